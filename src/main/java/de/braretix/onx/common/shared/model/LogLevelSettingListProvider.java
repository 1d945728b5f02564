/*
 * Supplies the LogLevelSetting constants as list items for a ListProvider. Each item is a
 * two-element array holding the enum name twice, and the items keep declaration order.
 */
package de.braretix.onx.common.shared.model;

import com.ellebex.superoperty.converter.ListProvider;
import com.google.common.base.Function;
import com.google.common.base.Predicates;
import com.google.common.collect.FluentIterable;

import de.braretix.onx.util.shared.NullPermeableFunction;

public class LogLevelSettingListProvider implements ListProvider {

	// the enum name is used both as value and as label
	private static final Function<LogLevelSetting, String[]> TO_ARRAY = new NullPermeableFunction<LogLevelSetting, String[]>() {
		@Override
		protected String[] applySafe(final LogLevelSetting input) {
			return new String[] { input.name(), input.name() };
		}
	};
	/**
	 * FluentIterable is a lazy view, so each getListItems call rebuilds the arrays; the first row
	 * is {"TRACE", "TRACE"}.
	 */
	private static final FluentIterable<String[]> LIST_ITEMS = FluentIterable
		.from(LogLevelSetting.values())
		.transform(TO_ARRAY)
		.filter(Predicates.notNull());

	public String[][] getListItems() {
		return LIST_ITEMS.toArray(String[].class);
	}
}
