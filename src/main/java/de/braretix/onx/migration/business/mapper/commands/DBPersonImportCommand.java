/*
 * Base for commands that write into the DBPerson held by a person import model: set unwraps the
 * model through getPerson and passes the values and parameters on to the subclass's setValue.
 */
package de.braretix.onx.migration.business.mapper.commands;

import de.braretix.onx.migration.shared.server.model.PersonImportModel;
import de.braretix.onx.person.model.DBPerson;

import java.util.List;

public abstract class DBPersonImportCommand implements SetCommand<PersonImportModel<?>> {

    @Override
    public void set(final PersonImportModel<?> object, final List<Object> values, final SetCommand.ParameterAccessor parameterAccess) {
        setValue(object.getPerson(), values, parameterAccess);
    }

    protected abstract void setValue(DBPerson object, final List<Object> values, final SetCommand.ParameterAccessor parameterAccess);
}
