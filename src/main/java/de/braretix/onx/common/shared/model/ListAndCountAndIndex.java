/*
 * Extends ListAndCount with an int index carried alongside the items and the total count.
 */
package de.braretix.onx.common.shared.model;

import com.google.common.base.MoreObjects;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.Collection;

@SuppressFBWarnings(
	value = "EQ_DOESNT_OVERRIDE_EQUALS",
	justification = "unclear what side effects will appear if adding equals and hashcode after so many years...")
public class ListAndCountAndIndex<T> extends ListAndCount<T> {

	private static final long serialVersionUID = 7764461780806972265L;

	private int _index;

	public ListAndCountAndIndex() {
		// nothing to do
	}

	public ListAndCountAndIndex(final ListAndCount<T> l, final int index) {
		// The ListAndCount argument matches the Collection overload, so its elements are copied
		// and later changes to l do not reach this list.
		super(l.getMaxCount(), l);
		this._index = index;
	}

	public ListAndCountAndIndex(final int maxCount, final Collection<? extends T> data, final int index) {
		super(maxCount, data);
		this._index = index;
	}

	public int getIndex() {
		return this._index;
	}

	public void setIndex(final int index) {
		this._index = index;
	}

	@Override
	public String toString() {
		// Shows only the index, leaving out the elements and the max count.
		return MoreObjects.toStringHelper(this).add("index", this._index).toString();
	}
}
