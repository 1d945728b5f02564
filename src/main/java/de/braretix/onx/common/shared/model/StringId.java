package de.braretix.onx.common.shared.model;

import com.google.common.base.Function;
import com.google.common.base.Objects;

import de.braretix.onx.util.shared.NullPermeableFunction;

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
public abstract class StringId implements Id {

	public static final Function<StringId, String> TO_STRING = new NullPermeableFunction<StringId, String>() {
		@Override
		protected String applySafe(final StringId input) {
			return input.getId();
		}
	};

	private static final long serialVersionUID = 1L;
	private final String _id;

	public StringId(final String id) {
		this._id = id;
	}

	public final String getId() {
		return this._id;
	}

	@Override
	public final boolean equals(final Object obj) {
		// Because getClass is compared, ids of different classes never match. Two null ids of the
		// same class are equal through Objects.equal.
		return this == obj || obj != null && this.getClass().equals(obj.getClass())
			&& Objects.equal(this._id, ((StringId) obj)._id);
	}

	@Override
	public final int hashCode() {
		// Hashing includes the class, so the same string in two id types usually hashes apart.
		return Objects.hashCode(this._id, this.getClass());
	}

	@Override
	public String toString() {
		// Returns the raw id, which is null if the id was built with null.
		return this._id;
	}
}
