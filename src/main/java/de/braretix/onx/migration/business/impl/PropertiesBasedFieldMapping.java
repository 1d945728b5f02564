/*
 * Maps source attribute names to target field names and keeps optional parameters per source
 * attribute, read from a Properties set or a UTF-8 resource location. Keys ending in ".parameter"
 * carry comma-separated key=value definitions, stored under the key without that suffix. Every
 * other key lists its target fields separated by commas. The lookup methods read these two maps.
 */
package de.braretix.onx.migration.business.impl;

import com.google.common.base.Charsets;
import com.google.common.base.Splitter;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.collect.Multimap;
import com.google.common.collect.Multimaps;

import de.braretix.onx.migration.business.FieldMapping;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.jspecify.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.ResourceUtils;

public class PropertiesBasedFieldMapping
		implements
			FieldMapping {

	private static final Logger LOG =
			LoggerFactory.getLogger(PropertiesBasedFieldMapping.class);

	private static final String PARAMETER_SUFFIX = ".parameter";

	/**
	 * Splits on commas, trims each piece and drops empty ones, so "a, b,,c" gives a, b and c.
	 */
	private static final Splitter VALUE_SPLITTER =
			Splitter.on(',').omitEmptyStrings().trimResults();

	/**
	 * A set-valued multimap, so a target listed twice for one source is kept once, and target
	 * order is not kept.
	 */
	protected Multimap<String, String> _fieldMapping = HashMultimap.create();

	protected Map<String, Properties> _fieldParameter = new HashMap<>();

	public PropertiesBasedFieldMapping(final Properties fieldMapping) {

		// For "mail = email, contactEmail" the mapping gets mail to both fields. For
		// "mail.parameter = lower=true, trim=yes" the parameters of "mail" become lower=true and
		// trim=yes. Any parameter value that contains a comma is split apart.
		for (final String name : fieldMapping.stringPropertyNames()) {
			if (name.endsWith(PARAMETER_SUFFIX)) {

				final String parameterDefinitions =
						fieldMapping.getProperty(name);
				if (parameterDefinitions != null) {
					final Properties parameters = new Properties();
					VALUE_SPLITTER.split(parameterDefinitions)
							.forEach(parameterDefinition -> loadPropertiesFromString(
									parameters, parameterDefinition));
					this._fieldParameter.put(
							StringUtils.removeEnd(name, PARAMETER_SUFFIX),
							parameters);
				}
			} else {
				final String fieldValuesDefinition =
						fieldMapping.getProperty(name);
				// A value that splits into nothing adds no entry, so that key is missing from
				// getSourceAttributeNames.
				this._fieldMapping.putAll(name, fieldValuesDefinition != null
						? VALUE_SPLITTER.split(fieldValuesDefinition)
						: ImmutableSet.of());
			}
		}
	}

	public PropertiesBasedFieldMapping(final String fieldsMappingFile)
			throws IOException {
		this(loadPropertiesFromFile(fieldsMappingFile));
	}

	/**
	 * Each comma-separated piece is parsed as its own properties text. A read failure is only
	 * logged, and that piece is left out.
	 */
	private static void loadPropertiesFromString(final Properties properties,
			final String input) {
		try {
			properties.load(new StringReader(input));
		} catch (final IOException ignored) {
			LOG.error("Error loading properties from input \"{}\"", input);
		}
	}

	/**
	 * ResourceUtils resolves "classpath:" locations, URLs and file paths. Both reader and stream
	 * are closed even when loading throws.
	 */
	private static Properties loadPropertiesFromFile(
			final String fieldsMappingFile) throws IOException {
		InputStreamReader reader = null;
		InputStream in = null;
		try {

			final Properties fieldMapping = new Properties();
			in = ResourceUtils.getURL(fieldsMappingFile).openStream();
			reader = new InputStreamReader(in, Charsets.UTF_8);
			fieldMapping.load(reader);
			return fieldMapping;
		} finally {
			IOUtils.closeQuietly(reader);
			IOUtils.closeQuietly(in);
		}
	}

	@Override
	public Set<String> getSourceAttributeNames() {
		// A live view of the multimap's keys, not a copy.
		return this._fieldMapping.keySet();
	}

	@Override
	public Iterable<String> getJuCoField(final String sourceAttributeName) {
		return this._fieldMapping.get(sourceAttributeName);
	}

	@Override
	public ImmutableSet<String> getJuCoFieldNames() {
		return ImmutableSet.copyOf(this._fieldMapping.values());
	}

	@Nullable
	@Override
	public Properties getAttributeParameters(final String sourceAttributeName) {
		return this._fieldParameter.get(sourceAttributeName);
	}

	@Nullable
	@Override
	public String
			getSourceAttributeNameByJucoField(final String jucoFieldName) {
		// The multimap is inverted on each call. If several sources map to the same field, which
		// one comes back follows hash order. Null when no source maps to it.
		final Multimap<String, String> invertedMultimap =
				Multimaps.invertFrom(this._fieldMapping, HashMultimap.create());
		return Iterables.getFirst(invertedMultimap.get(jucoFieldName), null);
	}
}
