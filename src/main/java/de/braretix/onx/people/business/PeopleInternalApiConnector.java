package de.braretix.onx.people.business;

/**
 * Calls the internal API of the people service.
 */
public interface PeopleInternalApiConnector {

    void publishAllUserGroups();

    void reindexAllUserGroups();

    /** @return whether the people service answers */
    boolean available();

    /** @return whether the people service runs this server's version, build numbers left out */
    boolean hasSameJucoVersion();
}
