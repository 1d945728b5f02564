/*
 * Holds a named badge field of a BadgeFieldType together with a list of string contents. The name
 * and type are fixed, while setContentList can replace the list. getContent renders the list as
 * one comma-separated string. equals and hashCode include the current list, so replacing it
 * changes the hash of an instance already stored in a hash-based collection.
 */
package de.braretix.onx.common.shared.model;

import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.common.collect.ImmutableList;

import de.braretix.onx.util.shared.NullPermeableFunction;

import java.io.Serializable;

public class BadgeField implements Serializable {

	/**
	 * NullPermeableFunction calls applySafe, and the override reads the name without a null check.
	 */
	public static final Function<BadgeField, String> TO_NAME = new NullPermeableFunction<BadgeField, String>() {
		@Override
		protected String applySafe(final BadgeField input) {
			return input.getName();
		}
	};

	private static final long serialVersionUID = 1L;
	/**
	 * skipNulls drops null entries, so [a, null, b] joins to "a,b"; a null list itself makes join
	 * throw.
	 */
	private static final Joiner CONTENT_LIST_JOINER = Joiner.on(',').skipNulls();

	private final String _name;
	private final BadgeFieldType _type;
	private ImmutableList<String> _contentList;

	public BadgeField(final String name, final BadgeFieldType type, final ImmutableList<String> contents) {
		this._name = name;
		this._type = type;
		this._contentList = contents;
	}

	public String getName() {
		return this._name;
	}

	public BadgeFieldType getType() {
		return this._type;
	}

	public String getContent() {
		return CONTENT_LIST_JOINER.join(this._contentList);
	}

	public void setContentList(final ImmutableList<String> contentList) {
		this._contentList = contentList;
	}

	public ImmutableList<String> getContentList() {
		return this._contentList;
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(
			this._name,
			this._type,
			this._contentList);
	}

	@Override
	public boolean equals(final Object obj) {
		// Requires exactly the same class, so a subclass instance never equals a plain BadgeField.
		return this == obj || obj != null && this.getClass() == obj.getClass() && this.equalsBadgeField((BadgeField) obj);
	}

	private boolean equalsBadgeField(final BadgeField other) {
		return Objects.equal(this._name, other.getName())
			&& Objects.equal(this._type, other.getType())
			&& Objects.equal(this._contentList, other.getContentList());
	}

	@Override
	public String toString() {
		return MoreObjects
			.toStringHelper(this)
			.add("name", this._name)
			.add("type", this._type)
			.add("contentList", this._contentList)
			.toString();
	}
}
