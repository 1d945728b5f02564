/*
 * Declares the single operation that purges aged shadow-table records.
 */
package de.braretix.onx.common.deletion.business;

public interface ShadowTablesDeleteProcess {
    void deleteOldRecords();
}
