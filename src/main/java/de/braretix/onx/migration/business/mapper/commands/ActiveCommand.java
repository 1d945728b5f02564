/*
 * Sets a person import model's active flag from the first mapped value. It picks one rule by which
 * parameter is non-empty, checking "active" first, then "inactive", then "inactive.bit". If none
 * is set, it reads the value as a plain boolean.
 */
package de.braretix.onx.migration.business.mapper.commands;

import com.google.common.base.Strings;

import de.braretix.onx.migration.shared.server.model.PersonImportModel;

import java.util.List;

public class ActiveCommand implements SetCommand<PersonImportModel<?>> {

    @Override
    public void set(final PersonImportModel<?> object, final List<Object> values, final SetCommand.ParameterAccessor parameterAccess) {
        final String activeParameterValue = parameterAccess.getParameter("active");
        final boolean active;
        // Priority example: with "active" set to "Y", the "inactive" parameter is ignored, and
        // values ["Y"] give true while ["N"] or an empty list give false.
        if ( Strings.isNullOrEmpty(activeParameterValue) ) {
            final String inactiveParameterValue = parameterAccess.getParameter("inactive");
            if ( Strings.isNullOrEmpty(inactiveParameterValue) ) {
                final String inactiveBitParameterValue = parameterAccess.getParameter("inactive.bit");
                if ( Strings.isNullOrEmpty(inactiveBitParameterValue) ) {
                    active = SetCommands.getByBooleanValue(values);
                } else {
                    // The bit check answers true when the value or the parameter cannot be
                    // decoded, so an unreadable value leaves the person inactive.
                    active = !SetCommands.isDisabledByInactiveBitValue(values, inactiveBitParameterValue);
                }
            } else {
                active = getByInactiveParameterValue(values, inactiveParameterValue);
            }
        } else {
            active = getByActiveParameterValue(values, activeParameterValue);
        }
        object.setActive(active);
    }

    private boolean getByActiveParameterValue(final List<Object> values, final String active) {
        return active.equals(SetCommands.getSingleString(values));
    }

    private boolean getByInactiveParameterValue(final List<Object> values, final String inactive) {
        // The person is active unless the trimmed value equals the parameter exactly; an empty
        // list reads as null here and so counts as active.
        return !inactive.equals(SetCommands.getSingleString(values));
    }
}
