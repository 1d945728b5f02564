/*
 * Spring LDAP mapper that returns one named attribute of an LDAP entry as a string. It scans all
 * attributes and returns null when none has that name.
 */
package de.braretix.onx.migration.business.impl;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;

import org.apache.commons.lang3.ObjectUtils;
import org.jspecify.annotations.Nullable;
import org.springframework.ldap.core.AttributesMapper;

public class SingleAttributeMapper implements AttributesMapper<String> {

	private final String _attributeName;

	public SingleAttributeMapper(final String attributeName) {
		this._attributeName = attributeName;
	}

	@Nullable
	@Override
	public String mapFromAttributes(final Attributes attrs)
			throws NamingException {
		final NamingEnumeration<? extends Attribute> enumeration =
				attrs.getAll();

		while (enumeration.hasMore()) {
			final Attribute attribute = enumeration.next();
			final String attributeName = attribute.getID();
			// The name check is case-sensitive, and the first match's first value is returned. A
			// null value comes back as an empty string.
			if (this._attributeName.equals(attributeName)) {
				return ObjectUtils.toString(attribute.get());
			}
		}
		return null;
	}
}
