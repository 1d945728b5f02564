package com.ellebex.toro.admin.shared.server.superoperty;

import com.ellebex.superoperty.SuperopertyContainer;
import com.ellebex.superoperty.uicomponent.DomainPropertyEditorPane;

import org.springframework.stereotype.Component;

/**
 * Starts the settings editor screen (wingS) of a domain's admin over the program's container.
 */
@Component
public class SettingsEditorStart {

	private final SuperopertyContainer _container;

	public SettingsEditorStart(final SuperopertyContainer container) {
		_container = container;
	}

	/**
	 * @return the screen for one admin's session; the admin has all rights in the domain
	 */
	public DomainPropertyEditorPane start(final String domain) {
		return new DomainPropertyEditorPane(_container, domain);
	}
}
