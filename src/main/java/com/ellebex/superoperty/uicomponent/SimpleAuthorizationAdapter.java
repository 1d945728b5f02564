/*
 * Answers every view and edit question of the interface with the one flag given to the
 * constructor, whatever the property name or domain: true grants all rights, false refuses all of
 * them.
 */
package com.ellebex.superoperty.uicomponent;

import java.io.Serializable;

/**
 * Gives the same answer to every question: all rights or none.
 */
public class SimpleAuthorizationAdapter implements AuthorizationAdapter, Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Set once in the constructor, so every answer stays the same for the adapter's whole life,
     * also after serialization.
     */
    private final boolean _allowed;

    public SimpleAuthorizationAdapter(final boolean allowed) {
        _allowed = allowed;
    }

    @Override
    public boolean mayViewBaseProperty(final String name) {
        return _allowed;
    }

    @Override
    public boolean mayViewDomainProperties(final String domain) {
        return _allowed;
    }

    @Override
    public boolean mayViewDomainProperty(final String name, final String domain) {
        return _allowed;
    }

    @Override
    public boolean mayEditDomainProperties(final String domain) {
        return _allowed;
    }

    @Override
    public boolean mayEditDomainProperty(final String name, final String domain) {
        return _allowed;
    }
}
