package de.braretix.onx.migration.business;

/**
 * Runs the configured import services one after another, by schedule or on demand.
 */
public interface ImportServiceQueue {

    void startImport();

    boolean isRunning();
}
