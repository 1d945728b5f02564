/*
 * Registers one PermissionRequestConnector bean, built from the just-permission.internal.url
 * property, which the authorization services get through their constructors; Spring creates it
 * once per application context.
 */
package de.braretix.onx.authorization.business.impl;

import de.braretix.permission.client.rest.PermissionRequestConnector;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class PermissionClientConfiguration {

	/**
	 * The client of the platform's permission server at just-permission.internal.url.
	 */
	@Bean
	public PermissionRequestConnector permissionRequestConnector(
			@Value("${just-permission.internal.url}") final String permissionUrl) {
		return new PermissionRequestConnector(permissionUrl);
	}
}
