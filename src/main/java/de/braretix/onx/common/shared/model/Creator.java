/*
 * Factory contract in which a named creator builds a T from an optional parameter string. TO_NAME
 * maps creators to their names and passes null through.
 */
package de.braretix.onx.common.shared.model;

import com.google.common.base.Function;

import org.jspecify.annotations.Nullable;

public interface Creator<T> {

	Function<Creator<?>, String> TO_NAME = new Function<Creator<?>, String>() {
		@Override
		public @Nullable String apply(final Creator<?> input) {
			return input != null ? input.getName() : null;
		}
	};

	String getName();

	T create(@Nullable String param);
}
