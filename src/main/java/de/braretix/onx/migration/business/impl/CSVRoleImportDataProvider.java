/*
 * Produces one static role model per imported CSV person, pairing that person's id with the role
 * names read from their CSV row through the configured extractor. Results keep the order of
 * importedPersons, and a person whose row has no roles still yields a model with an empty role
 * set.
 */
package de.braretix.onx.migration.business.impl;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import de.braretix.onx.migration.shared.server.model.CSVPersonImportModel;

import java.util.List;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.util.Assert;

public class CSVRoleImportDataProvider
		implements StaticRoleImportPostProcessor.StaticRoleImportDataProvider<CSVPersonImportModel>, InitializingBean {

	/**
	 * Its IdMapper turns the raw CSV cell values into role names.
	 */
	private CSVMultiValueExtractor<String> _extractor;

	public void setCSVMultiValueExtractor(final CSVMultiValueExtractor<String> extractor) {
		_extractor = extractor;
	}

	@Override
	public void afterPropertiesSet() throws Exception {
		Assert.notNull(_extractor, "Property 'extractor' is required.");
	}

	@Override
	public Iterable<StaticRoleImportPostProcessor.StaticRoleImportModel> getAdditionalImportDataFor(
			final List<? extends CSVPersonImportModel> importedPersons) {
		final ImmutableList.Builder<StaticRoleImportPostProcessor.StaticRoleImportModel> result = ImmutableList.builder();

		for (final CSVPersonImportModel personImportModel : importedPersons) {
			// Exactly one model is added per person, even when that person's role set is empty.
			result.add(getImportedRoleNames(personImportModel));
		}

		return result.build();
	}

	private StaticRoleImportPostProcessor.StaticRoleImportModel getImportedRoleNames(final CSVPersonImportModel importedPerson) {
		final ImmutableSet<String> roleNames = _extractor.getValues(importedPerson.getRow());

		// Each model holds a single person id.
		return new StaticRoleImportPostProcessor.StaticRoleImportModel(ImmutableSet.of(importedPerson.getPerson().getId()),
				roleNames);
	}
}
