/*
 * Stand-in for the maker's Kafka client library (de.braretix.kafka.client), which is not served:
 * only what the program calls. The program only hands it to the notification client's producer.
 */
package de.braretix.kafka.client;

import org.apache.kafka.clients.producer.Producer;

public class KafkaCleaningProducer<K, V> {

    private final Producer<K, V> _producer;

    public KafkaCleaningProducer(final Producer<K, V> producer) {
        _producer = producer;
    }
}
