/*
 * Lists the shadow tables, computes the retention cutoff from the database's own time, and deletes
 * aged rows from one named table at a time. Any table name without the shadow prefix is rejected.
 * All statements run through the "ShadowTable" builder.
 */
package de.braretix.onx.common.deletion.persistence.ibatis;

import com.google.common.collect.ImmutableList;

import de.braretix.onx.common.deletion.persistence.ShadowTableDAO;
import de.braretix.onx.common.integration.persistence.StatementBuilderFactory;
import de.braretix.onx.common.integration.persistence.ibatis.IbatisStandardResultBuilder;
import de.braretix.onx.common.integration.persistence.ibatis.IbatisStatementBuilder;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class IbatisShadowTableDAO implements ShadowTableDAO {
    private static final Logger LOG = LoggerFactory.getLogger(IbatisShadowTableDAO.class);
    private final IbatisStatementBuilder _ibatisStatementBuilder;

    @Autowired
    public IbatisShadowTableDAO(final StatementBuilderFactory statementBuilderFactory) {
        _ibatisStatementBuilder = statementBuilderFactory.ibatistStatementBuilder("ShadowTable");
    }

    @Override
    public ImmutableList<String> getShadowTableNames() {
        return ((IbatisStandardResultBuilder) _ibatisStatementBuilder.select("getShadowTableNames")
                .noParam()).asList();
    }

    @Override
    public DateTime getDeleteBeforeDate(final int maxAgeInMinutes) {
        // Example: a database time of 10:00 with maxAgeInMinutes 1440 yields 10:00 on the previous
        // day.
        DateTime now = (DateTime) ((IbatisStandardResultBuilder) _ibatisStatementBuilder
                .select("getDBTime").noParam()).asOptional().get();
        return now.minusMinutes(maxAgeInMinutes);
    }

    @Override
    public int deleteOldRecords(final String tableName, final DateTime deleteBeforeDate) {
        // The check ignores case, so "SH_orders" passes. A name such as "orders" is logged as an
        // error and yields 0 before any statement runs, which matters because the table name
        // reaches the delete statement as a parameter.
        if (!tableName.toLowerCase().startsWith("sh_")) {
            LOG.error("deleteOldRecords called with a table name that is not a shadow table!");
            return 0;
        }
        return _ibatisStatementBuilder.delete("deleteOldRecords")
                .param("tableName", tableName, "deleteBeforeDate", deleteBeforeDate).intValue();
    }
}
