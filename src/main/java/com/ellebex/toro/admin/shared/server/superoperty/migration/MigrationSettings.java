/*
 * Read-only view of the migration settings: whether persons and user groups are imported, the
 * import queue cron schedule, the batch size, the deactivation of users not imported after a
 * number of days, and the default static roles for imports.
 */
package com.ellebex.toro.admin.shared.server.superoperty.migration;

import com.ellebex.superoperty.Property;
import com.google.common.collect.ImmutableSet;

public interface MigrationSettings {

    String PATH_MIGRATION = "Settings/Migration";

    /**
     * Resolves to "Settings/Migration/Import".
     */
    String PATH_MIGRATION_IMPORT = PATH_MIGRATION + "/Import";

    boolean isImportPersonsEnabled();

    boolean isImportUserGroupsEnabled();

    String getImportQueueCronJobExpression();

    Property getImportQueueCronJobExpressionProperty();

    int getMigrationBatchSize();

    boolean isDeactivateNotImportedUsersEnabled();

    int getDeactivateNotImportedUsersAfterDays();

    Property getDeactivateNotImportedUsersCronJobExpressionProperty();

    ImmutableSet<String> getImportDefaultStaticRoles();
}
