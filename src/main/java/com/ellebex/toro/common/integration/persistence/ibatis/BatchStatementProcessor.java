/*
 * A callback that applies one item of type T using an iBATIS SqlMapClient.
 */
package com.ellebex.toro.common.integration.persistence.ibatis;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.sql.SQLException;

public interface BatchStatementProcessor<T> {

    public void process(SqlMapClient sqlMapClient, final T o) throws SQLException;

}
