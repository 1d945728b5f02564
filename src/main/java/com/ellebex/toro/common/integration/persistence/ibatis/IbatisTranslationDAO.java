/*
 * Looks up a translation with the Translation.getTranslation statement. The text and language code
 * are passed as a parameter map, and the single result is cast to String.
 */
package com.ellebex.toro.common.integration.persistence.ibatis;

import com.ellebex.toro.common.integration.persistence.TranslationDAO;
import com.google.common.collect.Maps;
import com.ibatis.sqlmap.client.SqlMapClient;

import java.util.Map;

import org.jspecify.annotations.Nullable;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service("translationDAO")
public class IbatisTranslationDAO implements TranslationDAO {


	private final SqlMapClient _sqlMapClient;



	@Autowired
	public IbatisTranslationDAO(@Qualifier("sqlMapClient") final SqlMapClient sqlMapClient) {
		_sqlMapClient = sqlMapClient;
	}

	@Override
	public String getTranslation(final String original, final @Nullable String languageCode) {
		final Map<String, String> params = Maps.newHashMap();
		params.put("original", original);
		// A null language code is still put into the HashMap, which accepts null values, so the
		// statement sees the languageCode key with a null value.
		params.put("languageCode", languageCode);
		return (String) IbatisDAOUtil.wrappedQueryForObject(_sqlMapClient, "Translation.getTranslation", params);
	}

}
