package de.braretix.onx.datasource;

import com.ibatis.sqlmap.client.SqlMapClient;
import com.ibatis.sqlmap.client.SqlMapClientBuilder;
import com.ibatis.sqlmap.engine.impl.ExtendedSqlMapClient;
import com.ibatis.sqlmap.engine.transaction.TransactionManager;
import com.ibatis.sqlmap.engine.transaction.external.ExternalTransactionConfig;

import java.io.IOException;
import java.io.InputStream;

import javax.sql.DataSource;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.datasource.TransactionAwareDataSourceProxy;

@Configuration
public class SqlMapClientConfiguration {

	/**
	 * The iBatis client of all DAOs, built from sqlmap/sqlMapConfig.xml over the dataSource bean.
	 * Its transaction manager is EXTERNAL over a TransactionAwareDataSourceProxy: inside a Spring
	 * transaction the statements run on that transaction's connection and commit or roll back with
	 * it; outside one each statement commits on its own.
	 */
	@Bean(name = "sqlMapClient")
	static SqlMapClient sqlMapClient(final DataSource dataSource) throws IOException {
		final SqlMapClient client;
		try (InputStream config = new ClassPathResource("sqlmap/sqlMapConfig.xml").getInputStream()) {
			client = SqlMapClientBuilder.buildSqlMapClient(config);
		}
		final var transactionConfig = new ExternalTransactionConfig();
		transactionConfig.setDataSource(new TransactionAwareDataSourceProxy(dataSource));
		// auto-commit belongs to the Spring transaction, iBatis leaves it alone
		transactionConfig.setSetAutoCommitAllowed(false);
		((ExtendedSqlMapClient) client).getDelegate().setTxManager(new TransactionManager(transactionConfig));
		return client;
	}
}
