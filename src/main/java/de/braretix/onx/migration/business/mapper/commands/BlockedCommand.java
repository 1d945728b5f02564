/*
 * Sets the blocked flag on a person import model, using the same chain as the active flag with the
 * sense reversed. A non-empty "blocked" parameter wins, then "unblocked", then "inactive.bit";
 * otherwise the first value is read as a boolean.
 */
package de.braretix.onx.migration.business.mapper.commands;

import com.google.common.base.Strings;

import de.braretix.onx.migration.shared.server.model.PersonImportModel;

import java.util.List;

public class BlockedCommand implements SetCommand<PersonImportModel<?>> {

    @Override
    public void set(final PersonImportModel<?> object, final List<Object> values, final SetCommand.ParameterAccessor parameterAccess) {
        final String blockedParameterValue = parameterAccess.getParameter("blocked");
        final boolean blocked;
        if ( Strings.isNullOrEmpty(blockedParameterValue) ) {
            final String unblockedParameterValue = parameterAccess.getParameter("unblocked");
            if ( Strings.isNullOrEmpty(unblockedParameterValue) ) {
                final String inactiveBitParameterValue = parameterAccess.getParameter("inactive.bit");
                if ( Strings.isNullOrEmpty(inactiveBitParameterValue) ) {
                    blocked = SetCommands.getByBooleanValue(values);
                } else {
                    // A missing or undecodable value counts as disabled, so the person ends up
                    // blocked.
                    blocked = SetCommands.isDisabledByInactiveBitValue(values, inactiveBitParameterValue);
                }
            } else {
                // Example: with "unblocked" set to "0", the value " 0 " trims to "0" and gives
                // false; any other value, including none, gives blocked.
                blocked = !unblockedParameterValue.equals(SetCommands.getSingleString(values));
            }
        } else {
            blocked = blockedParameterValue.equals(SetCommands.getSingleString(values));
        }
        object.setBlocked(blocked);
    }
}
