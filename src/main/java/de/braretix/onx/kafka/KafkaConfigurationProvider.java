package de.braretix.onx.kafka;

import de.braretix.kafka.client.KafkaCleaningProducer;

import java.util.Map;
import java.util.UUID;

import org.apache.kafka.clients.consumer.ConsumerConfig;
import org.apache.kafka.clients.producer.KafkaProducer;
import org.apache.kafka.clients.producer.Producer;
import org.apache.kafka.common.serialization.StringDeserializer;
import org.apache.kafka.common.serialization.StringSerializer;
import org.apache.kafka.common.serialization.UUIDDeserializer;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.autoconfigure.kafka.KafkaProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.kafka.config.ConcurrentKafkaListenerContainerFactory;
import org.springframework.kafka.core.ConsumerFactory;
import org.springframework.kafka.core.DefaultKafkaConsumerFactory;

/**
 * The program's Kafka clients, configured by the spring.kafka properties (broker
 * spring.kafka.bootstrap-servers): consumers named for their job, the string producer (also under
 * the notification client's producer) and the container factory of the SCIM attributes listener.
 */
@Configuration
public class KafkaConfigurationProvider {

    private final KafkaProperties _kafkaProperties;

    @Autowired
    public KafkaConfigurationProvider(final KafkaProperties kafkaProperties) {
        _kafkaProperties = kafkaProperties;
    }

    /**
     * Consumers of String keys and values in the consumer group of the given name.
     */
    public ConsumerFactory<String, String> stringConsumer(final String name) {
        final Map<String, Object> properties = _kafkaProperties.buildConsumerProperties();
        properties.put(ConsumerConfig.GROUP_ID_CONFIG, name);
        properties.put(ConsumerConfig.CLIENT_ID_CONFIG, name);
        return new DefaultKafkaConsumerFactory<>(properties, new StringDeserializer(), new StringDeserializer());
    }

    @Bean(name = "KAFKA_STRING_PRODUCER")
    public Producer<String, String> kafkaStringProducer() {
        return new KafkaProducer<>(_kafkaProperties.buildProducerProperties(), new StringSerializer(),
            new StringSerializer());
    }

    /**
     * The notification client's producer, over the string producer.
     */
    @Bean
    public KafkaCleaningProducer<String, String> kafkaCleaningProducer(
        @Qualifier("KAFKA_STRING_PRODUCER") final Producer<String, String> producer) {
        return new KafkaCleaningProducer<>(producer);
    }

    /**
     * Records keyed by a person's uid with a JSON value; the listener id is the consumer group.
     */
    @Bean
    public ConcurrentKafkaListenerContainerFactory<UUID, String> scimMappedAttributesListenerContainerFactory() {
        final ConcurrentKafkaListenerContainerFactory<UUID, String> factory =
            new ConcurrentKafkaListenerContainerFactory<>();
        factory.setConsumerFactory(new DefaultKafkaConsumerFactory<>(_kafkaProperties.buildConsumerProperties(),
            new UUIDDeserializer(), new StringDeserializer()));
        return factory;
    }
}
