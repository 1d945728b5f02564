package de.braretix.onx.migration.business.impl;

import de.braretix.onx.container.shared.model.TenantId;

import java.nio.file.Path;

/**
 * Builds per-tenant import paths by placing a directory named after the tenant id next to the
 * original file.
 */
public class ImportFilenameUtil {

    /**
     * @param originalFileName
     * @param tenantId
     * @return complete file path with tenantId-subdirectory inserted before actual
     *         filename
     */
    public static String getFilenameForTenant (TenantId tenantId, String originalFileName) {
        return getFilenameForTenant(tenantId, Path.of(originalFileName)).toString();
    }

    public static Path getFilenameForTenant (TenantId tenantId, Path originalFilePath) {
        var tenantDirectory = getTenantDirectory(tenantId, originalFilePath);

        // Only the last name element of the original path is kept: "/data/import/users.csv", for a
        // tenant whose id prints as 7, becomes "/data/import/7/users.csv".
        var filePathForTenant = tenantDirectory.resolve(originalFilePath.getFileName().toString());
        return filePathForTenant.toAbsolutePath();
    }

    /**
     * @param originalFilePath
     * @param tenantId
     * @return filpath where subdir for tenant should be located
     */
    public static Path getTenantDirectory (TenantId tenantId, Path originalFilePath) {
        // The tenant directory takes the place of the file name, so it sits beside the original
        // file.
        return originalFilePath.resolveSibling(tenantId.getId()
                .toString());
    }

}
