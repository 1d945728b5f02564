/*
 * Sets a DBPerson's birthday visibility from the first mapped value, read as the name of a
 * BirthdayVisibility constant. An empty value maps to null, which is written only when
 * synchronizing. A name that matches no constant is logged, and the person is left unchanged.
 */
package de.braretix.onx.migration.business.mapper.commands;

import com.ellebex.toro.account.shared.model.settings.BirthdayVisibility;
import com.google.common.base.Strings;

import de.braretix.onx.migration.business.PersonImportService;
import de.braretix.onx.person.model.DBPerson;

import java.util.List;

public class BirthdayVisibilityCommand extends DBPersonImportCommand {

    @Override
    public void setValue(final DBPerson object, final List<Object> values, final SetCommand.ParameterAccessor parameterAccess) {
        final String value = SetCommands.getSingleString(values);
        try {
            // valueOf needs the exact, case-sensitive constant name; any other text throws the
            // IllegalArgumentException caught below.
            final BirthdayVisibility visibility = Strings.isNullOrEmpty(value) ? null : BirthdayVisibility.valueOf(value);
            if ( SetCommands.getSaveValuePredicate(parameterAccess.synchronize()).test(value) ) {
                object.setBirthdayVisibility(visibility);
            }
        } catch ( final IllegalArgumentException e ) {
            PersonImportService.IMPORT_LOG.error("Could not set birthday visibility with value " + value, e);
        }
    }
}
