/*
 * Immutable pair of a name and an optional parameter, used as a value key. equals and hashCode
 * compare both parts through one shared array. toString renders name(param), or just the name when
 * there is no parameter.
 */
package de.braretix.onx.common.shared.model;

import com.google.common.base.Function;

import java.io.Serializable;
import java.util.Arrays;

import org.jspecify.annotations.Nullable;

public final class NameAndParam implements Serializable {

	public final static String PLACEHOLDER = "_";
	/**
	 * Produces a NameAndParam with a null param, and maps null input to null.
	 */
	public static final Function<String, NameAndParam> FROM_STRING_NO_PARAM = new Function<String, NameAndParam>() {
		@Override
		public @Nullable NameAndParam apply(final String input) {
			return input != null ? new NameAndParam(input, null) : null;
		}
	};

	private static final long serialVersionUID = 1L;

	private final String _name;
	private final @Nullable String _param;

	/**
	 * Takes the name from the creator, so keys built this way match Creator.getName.
	 */
	public NameAndParam(final Creator<?> creator, final @Nullable String param) {
		this(creator.getName(), param);
	}

	public NameAndParam(final String name, final @Nullable String param) {
		this._name = name;
		this._param = param;
	}

	/**
	 * equals and hashCode both go through this array, which keeps them consistent; Arrays.equals
	 * treats two null params as equal.
	 */
	private Object[] getHashObjects() {
		return new Object[] { this._name, this._param };
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(this.getHashObjects());
	}

	@Override
	public boolean equals(final @Nullable Object obj) {
		return this == obj
			|| obj != null && obj instanceof NameAndParam
			&& Arrays.equals(this.getHashObjects(), ((NameAndParam) obj).getHashObjects());
	}

	public String getName() {
		return this._name;
	}

	public @Nullable String getParam() {
		return this._param;
	}

	@Override
	public String toString() {
		// For example, name "role" with param "42" gives "role(42)", while an empty param string
		// still gives "role()".
		return this._param != null ? this._name + "(" + this._param + ")" : this._name;
	}

}
