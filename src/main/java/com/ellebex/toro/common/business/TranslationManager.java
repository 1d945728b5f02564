package com.ellebex.toro.common.business;

import com.ellebex.toro.common.shared.model.BeanWithEditableName;
import com.ellebex.toro.common.shared.model.ServiceException;

import java.util.Collection;
import java.util.List;

/**
 * This manager translates a single word or complete collections with {@link BeanWithEditableName} beans
 * into a given language.
 */
public interface TranslationManager {

    public String getTranslation(String original, String languageCode) throws ServiceException;

    /**
     * Names are set on copies made with cloneX, not on the beans passed in. The copies are
     * returned in input order.
     */
    public <B extends BeanWithEditableName> List<B> translateList(List<B> list, String languageCode) throws ServiceException;

    public <B extends BeanWithEditableName> Collection<B> translateCollection(Collection<B> coll, String languageCode) throws ServiceException;



}
