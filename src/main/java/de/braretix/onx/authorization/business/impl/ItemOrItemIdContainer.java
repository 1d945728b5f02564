/*
 * Wraps either a loaded Item or just its ItemId behind one type, and the visitor chooses how each
 * case is handled.
 */
package de.braretix.onx.authorization.business.impl;

import com.google.common.base.Function;

import de.braretix.onx.container.shared.model.ItemId;
import de.braretix.onx.container.shared.server.model.Item;

abstract class ItemOrItemIdContainer {
	public interface Visitor<T> {
		T visit(Item<?> item);

		T visit(ItemId id);

	}

	/**
	 * Maps null to null, because the ItemContainer constructor would fail on null when reading the
	 * id.
	 */
	public static final Function<Item<?>, ItemContainer> FROM_ITEM = new Function<Item<?>, ItemContainer>() {
		@Override
		public ItemContainer apply(final Item<?> input) {
			return input != null ? new ItemContainer(input) : null;
		}
	};
	private final ItemId _id;

	protected ItemOrItemIdContainer(final ItemId id) {
		_id = id;
	}

	public final ItemId getId() {
		return _id;
	}

	public abstract <T> T accept(Visitor<T> visitor);

	/**
	 * Equality and hash use only the id, so an ItemContainer and an ItemIdContainer with the same
	 * id are equal and collapse into one element in a set.
	 */
	@Override
	public final int hashCode() {
		return _id.hashCode();
	}

	@Override
	public final boolean equals(final Object obj) {
		return this == obj || obj instanceof ItemOrItemIdContainer && _id.equals(((ItemOrItemIdContainer) obj)._id);
	}

	public static class ItemContainer extends ItemOrItemIdContainer {
		private final Item<?> _item;

		public ItemContainer(final Item<?> item) {
			super(item.getId());
			_item = item;
		}

		@Override
		public <T> T accept(final Visitor<T> visitor) {
			return visitor.visit(_item);
		}

	}

	public static class ItemIdContainer extends ItemOrItemIdContainer {
		public ItemIdContainer(final ItemId id) {
			super(id);
		}

		@Override
		public <T> T accept(final Visitor<T> visitor) {
			// Passes only the id, because no item is held.
			return visitor.visit(super._id);
		}
	}
}
