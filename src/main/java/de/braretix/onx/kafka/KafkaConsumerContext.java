package de.braretix.onx.kafka;

/**
 * Handed to {@link AbstractKafkaConsumer#process} with each polled batch. The program's consumers
 * read nothing from it.
 */
public final class KafkaConsumerContext {

    KafkaConsumerContext() {
    }
}
