package de.braretix.onx.common.shared.model;

import org.jspecify.annotations.Nullable;

/**
 * Id-instances provide a logical identification to a certain persistent object.<br />
 * Id-instances thus can be assumed to be the same even for different distinct value-objects that conceptually
 * represent the same fact in the application domain, e.g. different instances representing the "UserId(123)" can be
 * assumed to be the same.<br />
 * Every instance of the id-class shall have the same physical semantic, i.e.
 * "Id in the system U over the application-domain A"<br />
 * Thereby Id itself represents a Identifying function:<br />
 * <code>Id: &delta;(U, A) &rarr; Id</code> with<br />
 * <code>for all u &isin; U: &delta;(U, A) &rArr; Id(a<sub>1</sub>) == Id(a<sub>2</sub>)</code>
 */
public abstract class LongId implements Id {

	private static final long serialVersionUID = 1L;
	private long _id;

	/**
	 * Leaves the id at 0.
	 */
	@Deprecated
	public LongId() {
	}

	public LongId(final long id) {
		this._id = id;
	}

	public final long getId() {
		return this._id;
	}

	public final Long idAsLongValue() {
		return Long.valueOf(this._id);
	}

	@Override
	public final boolean equals(final Object obj) {
		// Because getClass is compared, ids of different classes with the same number, such as
		// PersonId(5) and ProfileId(5), are never equal.
		return this == obj || obj != null && this.getClass().equals(obj.getClass()) && this._id == ((LongId) obj)._id;
	}

	@Override
	public final int hashCode() {
		// Folds the high and low halves of the long, then adds the class name hash, so equal
		// numbers in different id classes usually hash apart.
		return ((int) (this._id ^ this._id >>> 32)) + this.getClass().getName().hashCode();
	}

	@Override
	public String toString() {
		return Long.toString(this._id);
	}

	/**
	 * Null-tolerant: a null id gives a null Long.
	 */
	public static @Nullable Long value(final @Nullable LongId id) {
		return id != null ? id.idAsLongValue() : null;
	}
}
