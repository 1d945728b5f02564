/*
 * Checks, against the database of a real Spring Boot context, how a domain override of one
 * overridable property behaves in a SuperopertyContainer. Before each test one base row is
 * inserted by plain JDBC. After it, the container's domain rows are deleted before its base rows,
 * because the domain delete finds its rows through a subquery on the base rows and would match
 * nothing once those were gone. Freshly built containers over the same store show what was
 * persisted, not what one instance holds.
 */
package com.ellebex.superoperty;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatIllegalStateException;

import com.ellebex.superoperty.converter.BooleanConverter;
import com.ellebex.superoperty.converter.LongConverter;
import com.google.common.collect.Iterables;

import de.braretix.onx.JucoServerApplication;
import de.braretix.superoperty.IbatisPropertyStore;

import javax.sql.DataSource;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

@SpringBootTest(classes = JucoServerApplication.class)
class SuperopertyContainerTest {

    private static final String CONTAINER = "junit-container";

    @Autowired
    private IbatisPropertyStore _store;

    @Autowired
    private DataSource _dataSource;

    private JdbcTemplate _jdbc;

    @BeforeEach
    void insertOverridableRow() {
        _jdbc = new JdbcTemplate(_dataSource);
        // The row is overridable ('O'), uses LongConverter and has base value '5', so every
        // container starts with this as its only property.
        _jdbc.update("insert into superoperty_base_property (container_name, property_name, converter_class,"
                + " inheritance_type, default_value) values (?, 'junit/limit', ?, 'O', '5')", CONTAINER, LongConverter.class.getName());
    }

    @AfterEach
    void deleteRows() {
        _jdbc.update("delete from superoperty_domain_property where base_property_id in"
                + " (select id from superoperty_base_property where container_name = ?)", CONTAINER);
        _jdbc.update("delete from superoperty_base_property where container_name = ?", CONTAINER);
    }

    @Test
    void domainOverrideIsInheritedUntilSetAndClearedAgain() {
        final SuperopertyContainer container = new SuperopertyContainer(CONTAINER, _store, "1");
        // getOnlyElement fails unless the container holds exactly this one meta property, so
        // leftover rows under the container name would break the check.
        final MetaProperty meta = Iterables.getOnlyElement(container.getMetaProperties());
        final Property property = container.getDomainProperty(meta, "tenant");
        assertThat(property.isValueInherited()).isTrue();
        assertThat(property.getValue()).isEqualTo(5L);

        // Setting the domain value writes it through to the store: the base stays 5, and a new
        // container reads 7 for the same domain.
        property.setStringValue("7");
        assertThat(property.getValue()).isEqualTo(7L);
        assertThat(container.getBaseProperty(meta).getValue()).isEqualTo(5L);
        assertThat(new SuperopertyContainer(CONTAINER, _store, "1").getDomainProperty(meta, "tenant").getValue())
                .isEqualTo(7L);

        // Clearing deletes the override, so the value falls back to the base 5, and a new
        // container sees it as inherited as well.
        property.clearLocalValue();
        assertThat(property.isValueInherited()).isTrue();
        assertThat(property.getValue()).isEqualTo(5L);
        assertThat(new SuperopertyContainer(CONTAINER, _store, "1").getDomainProperty(meta, "tenant").isValueInherited())
                .isTrue();

        // A property defined as final with base value "true" refuses any domain value with
        // IllegalStateException; its base row is removed afterwards through the container name.
        final Property finalProperty = container.defineFinalProperty("junit/final", BooleanConverter.class, null, "", "true");
        assertThatIllegalStateException().isThrownBy(
                () -> container.getDomainProperty(finalProperty.getMetaProperty(), "tenant").setStringValue("false"));
    }
}
