/*
 * Wraps a Kafka listener container for one topic in a Spring lifecycle bean. The constructor
 * builds the container with a batch listener, and start, stop and isRunning forward to it. Each
 * poll result reaches the listener whole. It is logged at debug level through the subclass's
 * logger and passed to the subclass's process inside the callback of
 * transactionHelper.doInTransaction, with a new KafkaConsumerContext for each batch. getLog is
 * first called when a batch arrives, not during construction, so a subclass may return a logger
 * held in its own field.
 */
package de.braretix.onx.kafka;

import de.braretix.onx.common.shared.server.TransactionHelper;

import java.util.List;

import org.apache.kafka.clients.consumer.Consumer;
import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.ConsumerRecords;
import org.jspecify.annotations.Nullable;
import org.slf4j.Logger;
import org.springframework.context.SmartLifecycle;
import org.springframework.kafka.core.ConsumerFactory;
import org.springframework.kafka.listener.BatchMessageListener;
import org.springframework.kafka.listener.ContainerProperties;
import org.springframework.kafka.listener.KafkaMessageListenerContainer;
import org.springframework.kafka.support.Acknowledgment;

/**
 * Consumes one topic while the application context runs. Each polled batch is processed in one
 * database transaction; its offsets are committed after it. A batch whose processing throws is
 * retried by the container and, after the retries, logged and skipped.
 */
public abstract class AbstractKafkaConsumer<K, V> implements SmartLifecycle {

    /**
     * Built once in the constructor and never replaced, so the lifecycle methods below always act
     * on the same container.
     */
    private final KafkaMessageListenerContainer<K, V> _container;

    protected AbstractKafkaConsumer(final ConsumerFactory<K, V> consumerFactory,
        final TransactionHelper transactionHelper, final String topic) {
        final ContainerProperties properties = new ContainerProperties(topic);
        // Because wantsPollResult returns true, the container calls the three-argument onMessage
        // with the full ConsumerRecords, so process sees every partition of a poll at once.
        properties.setMessageListener(new BatchMessageListener<K, V>() {

            @Override
            public boolean wantsPollResult() {
                return true;
            }

            @Override
            public void onMessage(final ConsumerRecords<K, V> records, final @Nullable Acknowledgment acknowledgment,
                final Consumer<K, V> consumer) {
                getLog().debug("Processing {} records of topic {}", records.count(), topic);
                // process runs inside the helper's callback, so its database work belongs to the
                // transaction the helper manages; the null returned by the callback is not used.
                transactionHelper.doInTransaction(status -> {
                    process(records, new KafkaConsumerContext());
                    return null;
                });
            }

            @Override
            public void onMessage(final List<ConsumerRecord<K, V>> data) {
                // wantsPollResult: the container hands in the whole poll result instead
                throw new UnsupportedOperationException();
            }
        });
        _container = new KafkaMessageListenerContainer<>(consumerFactory, properties);
        // Names the container after the concrete subclass (a subclass FooConsumer gives a
        // container named FooConsumer), which tells the containers of different consumers apart.
        _container.setBeanName(getClass().getSimpleName());
    }

    protected abstract Logger getLog();

    protected abstract void process(ConsumerRecords<K, V> records, KafkaConsumerContext context);

    /**
     * SmartLifecycle beans start automatically by default once the context is refreshed, so
     * consumption begins here and not in the constructor.
     */
    @Override
    public void start() {
        _container.start();
    }

    @Override
    public void stop() {
        _container.stop();
    }

    @Override
    public boolean isRunning() {
        return _container.isRunning();
    }
}
