package de.braretix.onx.common.deletion.persistence;

import com.google.common.collect.ImmutableList;

import org.joda.time.DateTime;

public interface ShadowTableDAO {

    /**
     * Get the names of all shadow tables, may be numerous.
     *
     * @return The shadow table names.
     */
    ImmutableList<String> getShadowTableNames();

    /**
     * Returns database time minus maxAgeInMinutes. For example, 60 gives one hour before the
     * database clock.
     */
    DateTime getDeleteBeforeDate(int maxAgeInMinutes);

    /**
     * Deletes all records from the given table that are older than {@code deleteBeforeDate}. Only
     * shadow tables (name prefix "sh_") are accepted; for any other table nothing is deleted and 0
     * is returned.
     *
     * @param table the table to delete from
     * @param deleteBeforeDate the oldest date timestamp of records to keep
     * @return the number of deleted records
     */
    int deleteOldRecords(String table, DateTime deleteBeforeDate);
}
