/*
 * Fills in a missing "person.email" value for each import model before the import runs. For a
 * model without an imported email, it takes an id from the model through a visitor. It then reuses
 * the email already stored for the person mapped to the model's external id, or else generates
 * prefix + id + "@" + domain. A generated address is used only if it passes verification. An
 * assigned address replaces the model's email values and marks the field as pre-processed; prefix
 * and domain are required, which afterPropertiesSet enforces.
 */
package de.braretix.onx.migration.business.impl;

import com.ellebex.toro.common.shared.util.Verification;
import com.google.common.base.Strings;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import de.braretix.onx.common.shared.model.PersonId;
import de.braretix.onx.migration.business.ImportPreProcessor;
import de.braretix.onx.migration.business.PersonImportService;
import de.braretix.onx.migration.integration.persistence.PersonImportMappingDAO;
import de.braretix.onx.migration.shared.server.model.CSVPersonImportModel;
import de.braretix.onx.migration.shared.server.model.DatabasePersonImportModel;
import de.braretix.onx.migration.shared.server.model.GenericPersonImportModel;
import de.braretix.onx.migration.shared.server.model.LDAPPersonImportModel;
import de.braretix.onx.migration.shared.server.model.PersonImportModel;
import de.braretix.onx.migration.shared.server.model.PersonImportModelVisitor;
import de.braretix.onx.person.business.PersonService;
import de.braretix.onx.person.model.DBPerson;

import java.util.List;

import org.jspecify.annotations.Nullable;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.Assert;

/**
 * This {@link ImportPreProcessor} to add email addresses, if they are missing in the import. First looks for an existing email adress in the onx for the given user id. If non exists, an email address will be generated. The generation consist of appending the user's external id to the set prefix string and add the domain again to that string.
 */
public class EmailAddressImportPreProcessor implements ImportPreProcessor<PersonImportModel<?>>, InitializingBean {

    /**
     * Text placed before the id in generated addresses.
     */
    private String _emailPrefix;

    private String _emailDomain;

    private final PersonService _personService;

    private final PersonImportMappingDAO _importDAO;

    @Autowired
    public EmailAddressImportPreProcessor(final PersonService personService, final PersonImportMappingDAO importDao) {
        _personService = personService;
        _importDAO = importDao;

    }

    public void setEmailPrefix(final String emailPrefix) {
        _emailPrefix = emailPrefix;
    }

    public void setEmailDomain(final String emailDomain) {
        _emailDomain = emailDomain;
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        Assert.notNull(_emailPrefix, "Property 'emailPrefix' is required.");
        Assert.notNull(_emailDomain, "Property 'emailDomain' is required.");
    }

    @Override
    public void process(final List<? extends PersonImportModel<?>> importModels) {
        for (final PersonImportModel<?> personImportModel : importModels) {
            processSingleModel(personImportModel);
        }
    }

    private void processSingleModel(final PersonImportModel<?> importModel) {
        final List<Object> importedEmails = importModel.getImportedValues().get("person.email");
        // Only the first imported value counts; a missing key and an empty list both mean no
        // email.
        final String importedEmail = importedEmails != null ? (String)Iterables.getFirst(importedEmails, null) : null;

        // Models that already carry an email are left untouched.
        if (importedEmail == null) {
            final String externalId = importModel.accept(GetIdForEmailGenerationVisitor.INSTANCE);
            // A null or empty id only logs a warning, and the model keeps no email.
            if (!Strings.isNullOrEmpty(externalId)) {
                // The stored-address lookup uses the model's own external id, not the visitor's
                // id, which for LDAP models is the id without domain.
                String email = getSavedEmailAddress(String.valueOf(importModel.getExternalId()));
                if (email == null) {
                    // new profile -> generate email address
                    final String generatedEmail = generateEmailAddress(externalId);
                    // If the generated address fails verification, nothing is assigned.
                    if (Verification.verifyEmail(generatedEmail)) {
                        email = generatedEmail;
                    } else {
                        PersonImportService.IMPORT_LOG.warn("Generated email {} for user {} is not valid. Skipping email assignment.", generatedEmail, externalId);
                        // Returning here leaves the model's email unset and the field not marked
                        // as pre-processed.
                        return;
                    }
                }
                // replaceValues drops any previous email values, so the model holds exactly one.
                importModel.getImportedValues().replaceValues("person.email", Lists.newArrayList(email));
                importModel.addPreProcessedFieldName("person.email");
                PersonImportService.IMPORT_LOG.info("Assigning email address {} for user {}", email, externalId);
            } else {
                PersonImportService.IMPORT_LOG.warn("The imported profile {} does not have an external id. Skipping email assignment.", importModel.getPerson().getFullName());
            }
        }
    }

    @Nullable
    private String getSavedEmailAddress(final String externalId) {
        // Yields null when no internal id is mapped to the external id or no person is found for
        // it.
        final PersonId personId = _importDAO.getInternalId(externalId);
        if (personId != null) {
            final DBPerson dbPerson = _personService.getPersonById(personId);
            return dbPerson != null ? dbPerson.getEmail() : null;
        }
        return null;
    }

    private String generateEmailAddress(final String externalId) {
        return _emailPrefix + externalId + "@" + _emailDomain;
    }

    /**
     * Chooses the id used in generated addresses per model type: LDAP models give the id without
     * domain, and the other three types give their external id.
     */
    private enum GetIdForEmailGenerationVisitor implements PersonImportModelVisitor<String> {
        INSTANCE;

        @Override
        public String visitCSVPersonImportModel(final CSVPersonImportModel importModel) {
            return importModel.getExternalId();
        }

        @Override
        public String visitLDAPPersonImportModel(final LDAPPersonImportModel importModel) {
            return importModel.getExternalIdWithoutDomain();
        }

        @Override
        public String visitDatabasePersonImportModel(final DatabasePersonImportModel importModel) {
            return importModel.getExternalId();
        }

        @Override
        public String visitGenericPersonImportModel(final GenericPersonImportModel importModel) {
            return importModel.getExternalId();
        }
    }

}
