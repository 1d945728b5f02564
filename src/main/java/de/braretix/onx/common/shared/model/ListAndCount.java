package de.braretix.onx.common.shared.model;

import com.google.common.base.Function;
import com.google.common.base.MoreObjects;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@SuppressFBWarnings(
	value = "EQ_DOESNT_OVERRIDE_EQUALS",
	justification = "unclear what side effects will appear if adding equals and hashcode after so many years...")
public class ListAndCount<T> extends ArrayList<T> {

	private static final long serialVersionUID = 8839539381779271974L;

	private int _maxCount = 0;

	public ListAndCount(final int maxCount, final Collection<? extends T> data) {
		super(data);
		this._maxCount = maxCount;
	}

	public ListAndCount(final int maxCount, final Iterable<? extends T> data) {
		// this(maxCount) uses maxCount only as the initial capacity and leaves the count at 0, so
		// it is assigned again here.
		this(maxCount);
		this._maxCount = maxCount;
		Iterables.addAll(this, data);
	}

	public ListAndCount() {
		// nothing to do
	}

	public ListAndCount(final int initialCapazity) {
		super(initialCapazity);
	}

	/**
	 * Cuts a page from the full list and uses its size as maxCount. For size 10, offset 8 and
	 * count 5 the page holds elements 8 and 9 and maxCount is 10. An offset at or past the end, or
	 * a count of 0 or less, gives an empty page. A negative count fails in the ArrayList
	 * constructor.
	 */
	public ListAndCount(final List<? extends T> originalList, final int offset, final int count) {
		super(count);
		this._maxCount = originalList.size();
		if (offset < this._maxCount && count > 0) {
			this.addAll(originalList.subList(offset, Math.min(offset + count, this._maxCount)));
		}
	}

	/**
	 * get maximum value, that can be obtained of the list without specified limit and without offset<br />
	 * This is also known as 'totalResults' or 'totalResultsAvailable'
	 */
	public int getMaxCount() {
		return _maxCount;
	}

	/**
	 * set maximum value, that can be obtained of the list without specified limit and without offset<br />
	 * This is also known as 'totalResults' or 'totalResultsAvailable'
	 */
	public void setMaxCount(final int maxCount) {
		this._maxCount = maxCount;
	}

	public static <T> ListAndCount<T> emptyListAndCount() {
		ListAndCount<T> result = new ListAndCount<T>(0);
		result.setMaxCount(0);
		return result;
	}

	@Override
	public String toString() {
		return MoreObjects
			.toStringHelper(this)
			.add("super", super.toString())
			.add("maxCount", this._maxCount)
			.toString();
	}

	public static <I, O> ListAndCount<O> transform(
			final ListAndCount<I> input,
			final Function<? super I, ? extends O> function) {
		// The lazy Lists.transform view is copied right away by the Collection constructor, so the
		// function runs once per element, here.
		return new ListAndCount<O>(input._maxCount, Lists.transform(input, function));
	}
}
