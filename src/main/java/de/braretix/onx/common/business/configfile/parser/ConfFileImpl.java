/*
 * Answers lookups against the parsed config by scanning its rules and option entries in file order
 * and matching each entry's path pattern against the asked path. Where several entries match, a
 * rule lookup and a single option value take the last match, while the listing methods return
 * every match. The immutable collections are set once in the constructor and never changed.
 */
package de.braretix.onx.common.business.configfile.parser;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import de.braretix.onx.authorization.business.PersonRole;
import de.braretix.onx.common.business.configfile.ConfFile;
import de.braretix.onx.common.business.configfile.boolexpr.BoolExpr;
import de.braretix.onx.common.business.configfile.pathmatcher.Path;
import de.braretix.onx.common.shared.model.NameAndParam;
import de.braretix.onx.container.business.OptionName;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A loaded config: rules and option entries in the order of the files, each with its path pattern.
 */
final class ConfFileImpl implements ConfFile {

    /**
     * Pattern and expression pairs, kept as a list because their order decides which match wins.
     */
    private final ImmutableList<Map.Entry<Path, BoolExpr>> _rules;
    private final ImmutableList<ConfOptionsFor> _options;
    private final ImmutableSet<PersonRole> _personRoles;
    private final ImmutableSet<PersonRole> _hiddenPersonRoles;
    private final ImmutableSet<NameAndParam> _authorities;

    ConfFileImpl(final ImmutableList<Map.Entry<Path, BoolExpr>> rules, final ImmutableList<ConfOptionsFor> options,
            final ImmutableSet<PersonRole> personRoles, final ImmutableSet<PersonRole> hiddenPersonRoles,
            final ImmutableSet<NameAndParam> authorities) {
        _rules = rules;
        _options = options;
        _personRoles = personRoles;
        _hiddenPersonRoles = hiddenPersonRoles;
        _authorities = authorities;
    }

    @Override
    public BoolExpr getAction(final Path fullpath) {
        BoolExpr action = BoolExpr.TRUE;
        for (final Map.Entry<Path, BoolExpr> rule : _rules) {
            if (rule.getKey().matches(fullpath)) {
                action = rule.getValue();
            }
        }
        return action;
    }

    @Override
    public boolean isActionPathDefined(final Path actionPath) {
        return _rules.stream().anyMatch(rule -> rule.getKey().matches(actionPath));
    }

    /**
     * Matching entries are merged in order, so a later entry overwrites an option an earlier one
     * set, while options only the earlier one set are kept.
     */
    @Override
    public ConfOptionsFor getConfOption(final Path fullpath) {
        final Map<OptionName<?>, Object> values = new LinkedHashMap<>();
        for (final ConfOptionsFor options : _options) {
            if (options.getPath().matches(fullpath)) {
                values.putAll(options.getValues());
            }
        }
        return new ConfOptionsFor(fullpath, ImmutableMap.copyOf(values));
    }

    /**
     * Falls back to the default only when no matching entry sets the option.
     */
    @Override
    public <T> T getConfigurationFor(final Path path, final OptionName<T> optionName, final T defaultValue) {
        final T value = getConfOption(path).get(optionName);
        return value != null ? value : defaultValue;
    }

    /**
     * Unlike getConfigurationFor, every matching entry's value is returned, earliest first.
     */
    @Override
    public <T> Iterable<T> getAllConfigurationsFor(final Path path, final OptionName<T> optionName) {
        final ImmutableList.Builder<T> values = ImmutableList.builder();
        for (final ConfOptionsFor options : _options) {
            final T value = options.get(optionName);
            if (value != null && options.getPath().matches(path)) {
                values.add(value);
            }
        }
        return values.build();
    }

    /**
     * Ignores the paths and returns the option's values from all entries in file order.
     */
    @Override
    public <T> ImmutableList<T> getAllConfigurationsForOption(final OptionName<T> optionName) {
        final ImmutableList.Builder<T> values = ImmutableList.builder();
        for (final ConfOptionsFor options : _options) {
            final T value = options.get(optionName);
            if (value != null) {
                values.add(value);
            }
        }
        return values.build();
    }

    @Override
    public ImmutableSet<PersonRole> getAllPersonRoles() {
        return _personRoles;
    }

    @Override
    public ImmutableSet<PersonRole> getHiddenPersonRoles() {
        return _hiddenPersonRoles;
    }

    @Override
    public ImmutableSet<NameAndParam> getAllAuthorities() {
        return _authorities;
    }
}
