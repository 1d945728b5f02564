package com.ellebex.superoperty;

import com.google.common.collect.ImmutableList;

import de.braretix.superoperty.IbatisBaseProperty;
import de.braretix.superoperty.IbatisPropertyStore;
import de.braretix.superoperty.ImmutableBaseProperty;
import de.braretix.superoperty.ImmutableDomainProperty;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;

import org.jspecify.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The properties of one container, kept in the property store: a base row per property (its
 * definition and base value) and a row per domain that overrides the base value. All base rows of
 * the container are read when it is created, also rows that no code defines.
 */
public class SuperopertyContainer {
    private static final Logger LOG = LoggerFactory.getLogger(SuperopertyContainer.class);

    private final String _name;
    private final IbatisPropertyStore _store;
    private final String _version;
    private final Map<String, Property> _baseProperties = new ConcurrentSkipListMap<>();
    private final Map<String, Map<String, Property>> _domainProperties = new ConcurrentHashMap<>();

    /**
     * @param version the running program version, recorded as created and last-used version of the definitions
     */
    public SuperopertyContainer(final String name, final IbatisPropertyStore store, final String version) {
        _name = name;
        _store = store;
        _version = version;
        for (final ImmutableBaseProperty row : store.getBaseProperties(name)) {
            try {
                addBaseProperty(row, createConverter(
                        Class.forName(row.getConverterClass()).asSubclass(PropertyStringConverter.class),
                        row.getConverterConfig()));
            } catch (final ClassNotFoundException | ClassCastException | IllegalArgumentException e) {
                LOG.warn("property {} of container {} left out: {}", row.getPropertyName(), name, e.toString());
            }
        }
    }

    /**
     * Defines a property that domains cannot override. A missing base row is inserted with the
     * default value; an existing row gets the new definition and keeps its value.
     */
    public Property defineFinalProperty(final String name, final Class<? extends PropertyStringConverter> converterClass,
            final @Nullable String converterConfig, final String description, final String defaultValue) {
        final PropertyStringConverter converter = createConverter(converterClass, converterConfig);
        final IbatisBaseProperty definition = new IbatisBaseProperty();
        definition.setContainerName(_name);
        definition.setPropertyName(name);
        definition.setConverterClass(converterClass.getName());
        definition.setConverterConfig(converterConfig);
        definition.setDescription(description);
        definition.setDefaultValue(defaultValue);
        definition.setInheritanceType(InheritanceType.FINAL);
        definition.setCreatedVersion(_version);
        definition.setLastUsedVersion(_version);
        return addBaseProperty(_store.defineBaseProperty(definition), converter);
    }

    /**
     * @return the definitions of all properties of this container, ordered by name
     */
    public ImmutableList<MetaProperty> getMetaProperties() {
        return _baseProperties.values().stream().map(Property::getMetaProperty).collect(ImmutableList.toImmutableList());
    }

    public Property getBaseProperty(final MetaProperty metaProperty) {
        return _baseProperties.get(metaProperty.getName());
    }

    /**
     * @return the property in the domain, which inherits the base value until it is set
     */
    public Property getDomainProperty(final MetaProperty metaProperty, final String domain) {
        return _domainProperties.computeIfAbsent(domain, d -> new ConcurrentHashMap<>())
                .computeIfAbsent(metaProperty.getName(), name -> {
                    final Property base = getBaseProperty(metaProperty);
                    final MetaProperty meta = base.getMetaProperty();
                    final ImmutableDomainProperty row = meta.getInheritance() == InheritanceType.FINAL
                            ? null : _store.getDomainProperty(meta.getId(), domain);
                    return new Property(this, meta, base, domain,
                            row == null ? null : Optional.ofNullable(row.getOverriddenValue()));
                });
    }

    void storeValue(final Property property, final @Nullable String value) {
        final String domain = property.getDomain();
        if (domain == null) {
            _store.setBaseValue(property.getMetaProperty().getId(), value);
        } else {
            _store.setDomainValue(property.getMetaProperty().getId(), domain, value);
        }
    }

    void clearValue(final Property property) {
        _store.deleteDomainValue(property.getMetaProperty().getId(), property.getDomain());
    }

    private Property addBaseProperty(final ImmutableBaseProperty row, final PropertyStringConverter converter) {
        final Property property = new Property(this, new MetaProperty(row, converter), null, null,
                Optional.ofNullable(row.getDefaultValue()));
        _baseProperties.put(row.getPropertyName(), property);
        return property;
    }

    private static PropertyStringConverter createConverter(final Class<? extends PropertyStringConverter> converterClass,
            final @Nullable String converterConfig) {
        final PropertyStringConverter converter;
        try {
            converter = converterClass.getDeclaredConstructor().newInstance();
        } catch (final ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot create converter " + converterClass.getName(), e);
        }
        converter.setConfiguration(converterConfig);
        return converter;
    }
}
