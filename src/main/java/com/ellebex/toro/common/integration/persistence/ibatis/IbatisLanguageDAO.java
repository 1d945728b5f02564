/*
 * Runs the named Language statements of the iBATIS map through IbatisDAOUtil on the sqlMapClient
 * bean: the list of available languages, the list of all languages, and one language by id. Debug
 * output sits behind isDebugEnabled, so the joined list string is built only when debug logging is
 * on.
 */
package com.ellebex.toro.common.integration.persistence.ibatis;

import com.ellebex.toro.common.integration.persistence.LanguageDAO;
import com.ellebex.toro.common.shared.model.Language;
import com.ibatis.sqlmap.client.SqlMapClient;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service
public class IbatisLanguageDAO implements LanguageDAO {

    private static final Logger LOG = LoggerFactory.getLogger(IbatisLanguageDAO.class);

    private final SqlMapClient _sqlMapClient;

    @Autowired
    public IbatisLanguageDAO(@Qualifier("sqlMapClient") final SqlMapClient client) {
        _sqlMapClient = client;
    }

    @Override
    public List<Language> getAvailableLanguages() {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Getting all languages");
        }

        final List<Language> list = IbatisDAOUtil.wrappedQueryForList(Language.class, _sqlMapClient, "Language.getAvailableLanguages");

        if (LOG.isDebugEnabled()) {
            // StringUtils.join renders each Language with toString, separated by a comma and a
            // space.
            LOG.debug("Languages: " + StringUtils.join(list, ", "));
        }

        return list;
    }

    @Override
    public Language getById(final String id) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Getting language " + id);
        }

        // This casts the Object that the statement returns for the id. The LanguageDAO contract
        // expects null when no row matches.
        return (Language) IbatisDAOUtil.wrappedQueryForObject(_sqlMapClient, "Language.getById", id);
    }

    @Override
    public List<Language> getAllLanguages() {
        // Unlike getAvailableLanguages, this method logs nothing.
        return IbatisDAOUtil.wrappedQueryForList(Language.class, _sqlMapClient, "Language.getAllLanguages");
    }
}
