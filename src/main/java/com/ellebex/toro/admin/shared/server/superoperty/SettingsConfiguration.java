package com.ellebex.toro.admin.shared.server.superoperty;

import com.ellebex.superoperty.SuperopertyContainer;

import de.braretix.superoperty.IbatisPropertyStore;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.sql.init.dependency.DependsOnDatabaseInitialization;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class SettingsConfiguration {

	/**
	 * The name of the program's container in the property store.
	 */
	public static final String CONTAINER_NAME = "juco-server";

	/**
	 * Reads the container's rows when it is created, so it waits for the schema (Liquibase).
	 */
	@Bean
	@DependsOnDatabaseInitialization
	public SuperopertyContainer superopertyContainer(final IbatisPropertyStore store,
			@Value("${justconnect.version}") final String version) {
		return new SuperopertyContainer(CONTAINER_NAME, store, version);
	}

	@Bean
	public Settings settings(final SuperopertyContainer container) {
		return new SuperopertySettings(container);
	}
}
