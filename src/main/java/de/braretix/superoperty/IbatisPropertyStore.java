package de.braretix.superoperty;

import com.google.common.collect.ImmutableList;

import de.braretix.onx.common.integration.persistence.StatementBuilderFactory;
import de.braretix.onx.common.integration.persistence.ibatis.IbatisStatementBuilder;

import org.jspecify.annotations.Nullable;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

/**
 * The property store: one base row per container and property name, holding the definition and
 * the base value (column default_value), and one row per domain that overrides a base value.
 */
@Repository
public class IbatisPropertyStore {

  private final IbatisStatementBuilder _statements;

  @Autowired
  public IbatisPropertyStore(final StatementBuilderFactory statementBuilderFactory) {
    _statements = statementBuilderFactory.ibatistStatementBuilder("Superoperty");
  }

  public ImmutableList<ImmutableBaseProperty> getBaseProperties(final String containerName) {
    final ImmutableList<IbatisBaseProperty> rows = _statements
        .select("getBaseProperties").param(containerName).asList();
    return rows.stream().map(row -> new ImmutableBaseProperty(row, row.getLastUsedVersion()))
        .collect(ImmutableList.toImmutableList());
  }

  /**
   * Inserts the definition when its container has no row of its name. An existing row gets the
   * definition's converter, description, inheritance and last-used version, and keeps its value
   * and created version.
   *
   * @return the row as stored
   */
  public ImmutableBaseProperty defineBaseProperty(final IbatisBaseProperty definition) {
    if (_statements.update("updateBaseDefinition").param(definition) == 0) {
      _statements.update("insertBaseProperty").param(definition);
    }
    final IbatisBaseProperty row = _statements.select("getBaseProperty").param(definition).asObject();
    return new ImmutableBaseProperty(row, definition.getLastUsedVersion());
  }

  public void setBaseValue(final Long id, final @Nullable String value) {
    _statements.update("setBaseValue").param("id", id, "value", value);
  }

  /**
   * @return the override of the base property in the domain, null for none
   */
  public @Nullable ImmutableDomainProperty getDomainProperty(final Long basePropertyId, final String domain) {
    final IbatisDomainProperty row = _statements.select("getDomainProperty")
        .param(domainProperty(basePropertyId, domain, null)).asObject();
    return row == null ? null : new ImmutableDomainProperty(row);
  }

  public void setDomainValue(final Long basePropertyId, final String domain, final @Nullable String value) {
    final IbatisDomainProperty row = domainProperty(basePropertyId, domain, value);
    if (_statements.update("updateDomainValue").param(row) == 0) {
      _statements.update("insertDomainProperty").param(row);
    }
  }

  public void deleteDomainValue(final Long basePropertyId, final String domain) {
    _statements.delete("deleteDomainProperty").param(domainProperty(basePropertyId, domain, null));
  }

  private static IbatisDomainProperty domainProperty(final Long basePropertyId, final String domain,
      final @Nullable String value) {
    final IbatisDomainProperty row = new IbatisDomainProperty();
    row.setBasePropertyId(basePropertyId);
    row.setDomain(domain);
    row.setOverriddenValue(value);
    return row;
  }
}
