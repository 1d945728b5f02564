package com.ellebex.toro.admin.shared.server.superoperty;

import com.ellebex.superoperty.converter.ListProvider;

import de.braretix.onx.common.shared.model.TimeZone;

import java.util.Arrays;

/**
 * The time zones for the setting "Settings/Default Timezone". The enum name is both value and
 * label, because the list editor stores the label.
 */
public class TimeZoneListProvider implements ListProvider {

	@Override
	public String[][] getListItems() {
		return Arrays.stream(TimeZone.values()).map(zone -> new String[] { zone.name(), zone.name() })
				.toArray(String[][]::new);
	}
}
