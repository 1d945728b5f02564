package de.braretix.onx.common.business.configfile;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import de.braretix.onx.authorization.business.PersonRole;
import de.braretix.onx.common.business.configfile.boolexpr.BoolExpr;
import de.braretix.onx.common.business.configfile.parser.ConfOptionsFor;
import de.braretix.onx.common.business.configfile.pathmatcher.Path;
import de.braretix.onx.common.shared.model.NameAndParam;
import de.braretix.onx.container.business.OptionName;

public interface ConfFile {

    /**
     * Returns the action matching the given path if there are any rules that match. If multiple contradictory rules match, the last one wins. If none match, then the true value is returned.
     */
    public BoolExpr getAction(Path fullpath);

    /**
     * Returns true if there are any rules defined for the action path. Use this to distinguish between whether the access is allowed because there are no rules for this action, or whether the access is explicitly allowed by the configuration.
     */
    public boolean isActionPathDefined(final Path actionPath);

    public ConfOptionsFor getConfOption(Path fullpath);

    /**
     * Passes the option's own default value as the fallback to the three-argument overload.
     */
    public default <T> T getConfigurationFor(final Path path, final OptionName<T> optionName) {
        return getConfigurationFor(path, optionName, optionName.getDefaultValue());
    }

    public <T> T getConfigurationFor(final Path path, final OptionName<T> optionName, T defaultValue);

    public <T> Iterable<T> getAllConfigurationsFor(final Path path, final OptionName<T> optionName);

    /**
     * Takes no path, unlike the other lookups.
     */
    public <T> ImmutableList<T> getAllConfigurationsForOption(final OptionName<T> optionName);

    public ImmutableSet<PersonRole> getAllPersonRoles();

    ImmutableSet<PersonRole> getHiddenPersonRoles();

    ImmutableSet<NameAndParam> getAllAuthorities();

}
