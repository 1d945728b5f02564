/*
 * Stores and removes persons' external ids through iBatis statements obtained from the
 * StatementBuilderFactory under the name "PersonExternalId". Each person has at most one external
 * id per external system.
 */
package de.braretix.onx.integration.business.impl;

import com.google.common.collect.ImmutableMap;

import de.braretix.onx.common.integration.persistence.StatementBuilderFactory;
import de.braretix.onx.common.integration.persistence.ibatis.IbatisStatementBuilder;
import de.braretix.onx.common.shared.model.PersonId;
import de.braretix.onx.integration.business.PersonExternalIdService;
import de.braretix.onx.integration.shared.model.ExternalPersonId;
import de.braretix.onx.integration.shared.model.ExternalSystemId;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * The external ids in the table person_external_id.
 */
@Service
public class PersonExternalIdServiceImpl implements PersonExternalIdService {

    private final IbatisStatementBuilder _ibatisStatementBuilder;

    @Autowired
    public PersonExternalIdServiceImpl(final StatementBuilderFactory statementBuilderFactory) {
        _ibatisStatementBuilder = statementBuilderFactory.ibatistStatementBuilder("PersonExternalId");
    }

    @Override
    public void setExternalPersonId(final PersonId personId, final ExternalPersonId externalPersonId,
            final ExternalSystemId systemId, final boolean overwrite) {
        // The overwrite flag chooses the database-specific statement: "replace" when true,
        // "insertIfAbsent" when false. The person id is passed as the id object, while the system
        // and external ids are passed as their plain getId values.
        _ibatisStatementBuilder.insertDbSpecific(overwrite ? "replace" : "insertIfAbsent").param(ImmutableMap.of(
                "personId", personId, "systemId", systemId.getId(), "externalId", externalPersonId.getId()));
    }

    @Override
    public void removeExternalPersonId(final PersonId personId, final ExternalSystemId systemId) {
        // Deletes by person and system only, using the same parameter names and value forms as
        // setExternalPersonId, so the external id itself is not needed.
        _ibatisStatementBuilder.delete("delete").param("personId", personId, "systemId", systemId.getId());
    }
}
