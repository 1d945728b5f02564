package com.ellebex.superoperty;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Optional;

import org.jspecify.annotations.Nullable;

/**
 * A property of a container: the base property of a {@link MetaProperty}, or its property in one
 * domain (tenant), whose parent is the base property. A domain property inherits its parent's value
 * until a value is set on it. Values are stored at once, and readers see them on their next call.
 */
public class Property {

    private final SuperopertyContainer _container;
    private final MetaProperty _metaProperty;
    private final @Nullable Property _parentProperty;
    private final @Nullable String _domain;
    private final PropertyChangeSupport _changeSupport = new PropertyChangeSupport(this);

    /**
     * Null while the value is inherited; an empty Optional is a local value of null.
     */
    private volatile @Nullable Optional<String> _localValue;

    Property(final SuperopertyContainer container, final MetaProperty metaProperty, final @Nullable Property parentProperty,
            final @Nullable String domain, final @Nullable Optional<String> localValue) {
        _container = container;
        _metaProperty = metaProperty;
        _parentProperty = parentProperty;
        _domain = domain;
        _localValue = localValue;
    }

    /**
     * @return the converter's object for the string value
     */
    public @Nullable Object getValue() {
        return _metaProperty.getConverter().convertToObject(getStringValue());
    }

    /**
     * @return the local value, or the parent's value while it is inherited
     */
    public @Nullable String getStringValue() {
        final Optional<String> localValue = _localValue;
        if (localValue == null) {
            return _parentProperty != null ? _parentProperty.getStringValue() : null;
        }
        return localValue.orElse(null);
    }

    /**
     * Checks the value with the converter's checkValid, stores what it returns and tells the
     * listeners.
     *
     * @throws IllegalArgumentException with a message for the user when the converter rejects the value
     * @throws IllegalStateException for a domain property of a FINAL property
     */
    public synchronized void setStringValue(final @Nullable String value) throws IllegalArgumentException {
        if (_domain != null && _metaProperty.getInheritance() == InheritanceType.FINAL) {
            throw new IllegalStateException("final property " + _metaProperty.getName() + " cannot be set for " + _domain);
        }
        final String checked = _metaProperty.getConverter().checkValid(value);
        final String oldValue = getStringValue();
        _container.storeValue(this, checked);
        _localValue = Optional.ofNullable(checked);
        _changeSupport.firePropertyChange(_metaProperty.getName(), oldValue, checked);
    }

    /**
     * Drops the local value of a domain property, which then inherits its parent's value again.
     *
     * @throws IllegalStateException for a base property, which has nothing to inherit
     */
    public synchronized void clearLocalValue() {
        if (_parentProperty == null) {
            throw new IllegalStateException("base property " + _metaProperty.getName() + " has no value to inherit");
        }
        if (_localValue == null) {
            return;
        }
        final String oldValue = getStringValue();
        _container.clearValue(this);
        _localValue = null;
        _changeSupport.firePropertyChange(_metaProperty.getName(), oldValue, getStringValue());
    }

    public boolean isValueInherited() {
        return _localValue == null;
    }

    /**
     * @return the base property of a domain property, null for a base property
     */
    public @Nullable Property getParentProperty() {
        return _parentProperty;
    }

    /**
     * @return the domain of a domain property, null for a base property
     */
    public @Nullable String getDomain() {
        return _domain;
    }

    public MetaProperty getMetaProperty() {
        return _metaProperty;
    }

    /**
     * The listener hears of each change of a value set on or cleared from this property.
     */
    public void addPropertyChangeListener(final PropertyChangeListener listener) {
        _changeSupport.addPropertyChangeListener(listener);
    }
}
