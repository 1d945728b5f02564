package de.braretix.onx.container.shared.server.model;

import com.google.common.base.Function;

import de.braretix.onx.container.shared.model.Identifiable;
import de.braretix.onx.container.shared.model.ItemId;
import de.braretix.onx.util.shared.NullPermeableFunction;

import org.jspecify.annotations.Nullable;

/**
 * 
 * @param <I>
 *            type of the id identifying this item
 */
public interface Item<I extends ItemId> extends Identifiable<I> {
	static final Function<Item<?>, ItemId> GET_PARENT_ID = NullPermeableFunction
			.wrap(Item::getParentId);

	@Override
	I getId();

	@Nullable
	ItemId getParentId();

	/**
	 * @param <T>
	 *            type of the return value
	 */
	<T> T accept(final ItemVisitor<T> visitor);
}
