/*
 * Delays Liquibase schema migrations until the database accepts connections: a startup validator
 * polls the data source, and a bean factory post-processor makes every SpringLiquibase bean depend
 * on that validator.
 */
package de.braretix.onx.datasource;

import java.util.stream.Stream;

import javax.sql.DataSource;

import liquibase.integration.spring.SpringLiquibase;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.beans.factory.config.BeanFactoryPostProcessor;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.jdbc.support.DatabaseStartupValidator;

@Configuration
public class AwaitDatabaseConnectionConfiguration {

	@Bean
	public DatabaseStartupValidator databaseStartupValidator(
			final DataSource dataSource,
			@Value("${JDBC.ConnectionURL}") final String jdbcUrl,
			@Value("${just.database.awaitTimeoutInS:60}") final int timeoutInS,
			@Value("${just.database.awaitIntervalInS:1}") final int intervalInS) {

		// waits for the database connection so that liquibase can depend on it
		final var dsv = new DatabaseStartupValidator();
		dsv.setDataSource(dataSource);
		// With the defaults of 60 and 1, the validator retries about once a second and fails
		// startup after 60 seconds without a connection.
		dsv.setTimeout(timeoutInS);
		dsv.setInterval(intervalInS);
		return dsv;
	}

	@Bean
	public BeanFactoryPostProcessor rewireBeanDependencies() {
		return beanFactory -> {
			final var liquibaseBeanNames = beanFactory.getBeanNamesForType(SpringLiquibase.class);
			// The dependency name must equal the validator's bean method name; definitions can
			// still be edited here because post-processors run before beans are created.
			Stream.of(liquibaseBeanNames).map(beanFactory::getBeanDefinition)
					.forEach(it -> it.setDependsOn("databaseStartupValidator"));
		};
	}
}
