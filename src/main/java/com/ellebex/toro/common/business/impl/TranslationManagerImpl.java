/*
 * Translates bean names one at a time through TranslationDAO. translateCollection copies each bean
 * with cloneX, sets the copy's name to the DAO translation of the original name, and collects the
 * copies in a new ArrayList, so the input beans are left unchanged. translateList reuses that
 * method, and its cast holds because the result is always that ArrayList.
 */
package com.ellebex.toro.common.business.impl;

import com.ellebex.toro.common.business.TranslationManager;
import com.ellebex.toro.common.integration.persistence.TranslationDAO;
import com.ellebex.toro.common.shared.model.BeanWithEditableName;
import com.ellebex.toro.common.shared.model.ServiceException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class TranslationManagerImpl implements
		TranslationManager {

	private final TranslationDAO _translationDAO;

	@Autowired
	public TranslationManagerImpl(final TranslationDAO translationDAO) {
		_translationDAO = translationDAO;
	}

	@Override
	public String getTranslation(final String original, final String languageCode) throws ServiceException {
		return _translationDAO.getTranslation(original, languageCode);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <B extends BeanWithEditableName> Collection<B> translateCollection(final Collection<B> coll, final String languageCode) throws ServiceException {
		final List<B> result = new ArrayList<B>(coll.size());
		for (final BeanWithEditableName bean : coll) {
			//Works as each bean in the collection is of type B
			final B newBean = (B) bean.cloneX();
			// Each bean costs one DAO query, so a list of n beans makes n queries.
			newBean.setName(getTranslation(bean.getName(), languageCode));
			result.add(newBean);
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <B extends BeanWithEditableName> List<B> translateList(final List<B> list, final String languageCode) throws ServiceException {
		return (List<B>) translateCollection(list, languageCode);
	}


}
