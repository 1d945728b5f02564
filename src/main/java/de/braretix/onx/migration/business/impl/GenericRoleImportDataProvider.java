/*
 * Supplies the role data for generic imports: for each model, one entry pairs that person's id
 * with the model's roles, in input order.
 */
package de.braretix.onx.migration.business.impl;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import de.braretix.onx.migration.business.ImportException;
import de.braretix.onx.migration.shared.server.model.GenericPersonImportModel;

import java.util.List;

public class GenericRoleImportDataProvider implements StaticRoleImportPostProcessor.StaticRoleImportDataProvider<GenericPersonImportModel> {
    @Override
    public Iterable<StaticRoleImportPostProcessor.StaticRoleImportModel> getAdditionalImportDataFor(final List<? extends GenericPersonImportModel> importedData) throws ImportException {
        // Each entry holds a one-person id set, so persons with equal role sets are not grouped.
        return importedData.stream()
                           .map(data -> new StaticRoleImportPostProcessor.StaticRoleImportModel(ImmutableSet.of(data.getPerson().getId()), data.getRoles()))
                           .collect(ImmutableList.toImmutableList());
    }
}
