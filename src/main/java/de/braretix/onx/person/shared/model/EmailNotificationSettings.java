package de.braretix.onx.person.shared.model;

import java.io.Serializable;

/**
 * A person's choice of e-mail notifications.
 */
public class EmailNotificationSettings implements Serializable {

    private static final long serialVersionUID = 1L;

    private final boolean _emailNotificationConcernMe;

    /**
     * @param emailNotificationConcernMe whether mails are sent about what concerns the person
     */
    public EmailNotificationSettings(final boolean emailNotificationConcernMe) {
        _emailNotificationConcernMe = emailNotificationConcernMe;
    }

    public boolean isEmailNotificationConcernMe() {
        return _emailNotificationConcernMe;
    }
}
