/*
 * Builds the application's primary pooled JDBC data source from the JDBC.* properties, with
 * HikariCP pool sizes and timeouts taken from hikariCP.* properties or their defaults.
 */
package de.braretix.onx.datasource;

import com.zaxxer.hikari.HikariConfig;
import com.zaxxer.hikari.HikariDataSource;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;

@Configuration
public class DataSourceConfiguration {

	/**
	 * Declared static so the bean can be created without first instantiating the configuration
	 * class; Spring calls close on shutdown to release the pooled connections.
	 */
	@Primary
	@Bean(name = "dataSource", destroyMethod = "close")
	static DataSource dataSource(
			@Value("${JDBC.ConnectionURL}") final String connectionURL,
			@Value("${JDBC.Driver}") final String driverClassName,
			@Value("${JDBC.Username}") final String username,
			@Value("${JDBC.Password}") final String password,
			@Value("${hikariCP.maximumPoolSize:20}") final int maximumPoolSize,
			@Value("${hikariCP.minimumIdle:5}") final int minimumIdle,
			@Value("${hikariCP.connectionTimeout:30000}") final long connectionTimeout,
			@Value("${hikariCP.idleTimeout:600000}") final long idleTimeout,
			@Value("${hikariCP.maxLifetime:1800000}") final long maxLifetime) {
		final var config = new HikariConfig();
		config.setPoolName("defaultHikariCP");

		config.setJdbcUrl(connectionURL);
		config.setUsername(username);
		config.setPassword(password);
		config.setDriverClassName(driverClassName);
		// do not fail pool start-up if no initial connection can be established
		config.setInitializationFailTimeout(-1);

		// pool sizes
		config.setMaximumPoolSize(maximumPoolSize);
		// With the defaults the pool keeps at least 5 idle connections and at most 20 in total.
		config.setMinimumIdle(minimumIdle);

		// timeouts
		config.setConnectionTimeout(connectionTimeout);
		// Timeouts are in milliseconds: the defaults wait 30 s for a connection, retire idle
		// connections after 10 min and any connection after 30 min.
		config.setIdleTimeout(idleTimeout);
		config.setMaxLifetime(maxLifetime);

		return new HikariDataSource(config);
	}

}
