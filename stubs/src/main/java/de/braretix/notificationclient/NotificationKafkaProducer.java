/*
 * Stand-in for the maker's notification client library (de.braretix.notificationclient), which is
 * not served: only what the program calls, the constructor over a Kafka producer.
 */
package de.braretix.notificationclient;

import de.braretix.kafka.client.KafkaCleaningProducer;

public class NotificationKafkaProducer implements NotificationProducer {

    private final KafkaCleaningProducer<String, String> _kafkaProducer;

    public NotificationKafkaProducer(final KafkaCleaningProducer<String, String> kafkaProducer) {
        _kafkaProducer = kafkaProducer;
    }
}
