package de.braretix.onx.migration.business;

import com.google.common.collect.ImmutableSet;

import java.util.Properties;
import java.util.Set;

import org.jspecify.annotations.Nullable;

/**
 * Maps source attribute names to JuCo field names.
 */
public interface FieldMapping {

	Set<String> getSourceAttributeNames();

	/**
	 * One person data field can map to several JuCo fields, so more than one name may be returned.
	 */
	Iterable<String> getJuCoField(String personDataField);

	ImmutableSet<String> getJuCoFieldNames();

	/**
	 * @param attributeName
	 *            name of a source attribute
	 * @return parameters of a Logic Plug-In (or <code>null</code> if this is
	 *         not a Logic Plug-In or there are no parameters)
	 */
	@Nullable
	Properties getAttributeParameters(String attributeName);

	/**
     * Note: finds the first matching attribute only.
	 * 
	 * @param jucoField
	 *            JuCo field name
	 * @return source for JuCo field name or <code>null</code> iff there is no
	 *         known mapped source for the JuCo field name
	 */
	@Nullable
	String getSourceAttributeNameByJucoField(String jucoField);
}
