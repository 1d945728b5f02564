/*
 * Carries one recorded version of a host with its update process entries; iBATIS fills it through
 * setters on reading, and insertVersion reads its fields and processes and receives the new id
 * through setId.
 */
package de.braretix.onx.server.integration.persistence.model;

import com.google.common.collect.ImmutableSet;

import de.braretix.onx.server.model.JucoVersionId;

import java.util.Collection;
import java.util.Date;

/**
 * Mutable row model of a recorded version that iBATIS fills through the no-arg constructor and
 * the setters.
 */
public class DBJucoVersion {
    /**
     * Null until set, as are the other fields without a default; insertVersion sets it from the
     * generated key.
     */
    private JucoVersionId _id;
    private String _version;
    private String _hostname;
    private Date _createAt;
    /**
     * Starts empty, so a version read without processes, as getJucoVersion returns it, gives an
     * empty set rather than null.
     */
    private ImmutableSet<DBJucoVersionUpdateProcess> _processes = ImmutableSet.of();

    public JucoVersionId getId() {
        return _id;
    }

    public void setId(final JucoVersionId id) {
        _id = id;
    }

    public String getVersion() {
        return _version;
    }

    public void setVersion(final String version) {
        _version = version;
    }

    public String getHostname() {
        return _hostname;
    }

    public void setHostname(final String hostname) {
        _hostname = hostname;
    }

    public Date getCreateAt() {
        return _createAt;
    }

    public void setCreateAt(final Date createAt) {
        _createAt = createAt;
    }

    public ImmutableSet<DBJucoVersionUpdateProcess> getProcesses() {
        return _processes;
    }

    /**
     * The processes are copied into an immutable set, so entries equal by their equals collapse
     * into one.
     */
    public void setProcesses(final Collection<DBJucoVersionUpdateProcess> processes) {
        _processes = ImmutableSet.copyOf(processes);
    }
}
