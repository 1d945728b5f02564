package com.ellebex.superoperty.uicomponent;

/**
 * The rights of the editor's user: which properties the user may see and change, in all domains
 * or in one domain (tenant). Names are the properties' slash-separated names.
 */
public interface AuthorizationAdapter {

    boolean mayViewBaseProperty(String name);

    boolean mayViewDomainProperties(String domain);

    boolean mayViewDomainProperty(String name, String domain);

    boolean mayEditDomainProperties(String domain);

    boolean mayEditDomainProperty(String name, String domain);
}
