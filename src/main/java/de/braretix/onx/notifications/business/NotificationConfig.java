package de.braretix.onx.notifications.business;

import de.braretix.kafka.client.KafkaCleaningProducer;
import de.braretix.notificationclient.NotificationKafkaProducer;
import de.braretix.notificationclient.NotificationProducer;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class NotificationConfig {
	private static final long THREADPOOL_KEEP_ALIVE_TIME_MINUTES = 10;

	@Bean
	public NotificationProducer notificationProducer(final KafkaCleaningProducer<String, String> kafkaProducer) {
		return new NotificationKafkaProducer(kafkaProducer);
	}

	@Bean(name = "notificationDispatcherThreadPool")
	public ExecutorService notificationDispatcherThreadPool(@Value("${toro.notificationDispatcher.maxThreads:5}") final int maxThreads) {
		// Up to maxThreads threads run at once, and every idle thread ends after 10 minutes. The
		// unbounded queue means tasks are never rejected; beyond maxThreads they wait in the queue.
		final ThreadPoolExecutor pool = new ThreadPoolExecutor(maxThreads, maxThreads, THREADPOOL_KEEP_ALIVE_TIME_MINUTES, TimeUnit.MINUTES, new LinkedBlockingQueue<>());
		pool.allowCoreThreadTimeOut(true);
		return pool;
	}
}
