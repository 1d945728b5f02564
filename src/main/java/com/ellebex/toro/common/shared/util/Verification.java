package com.ellebex.toro.common.shared.util;

public final class Verification {

    /**
     * A dot-atom local part (RFC 5322), "@" and a domain of at least two dot-separated labels of
     * letters, digits and inner hyphens.
     */
    private static final String EMAIL_REGEX = "[A-Za-z0-9!#$%&'*+/=?^_`{|}~-]+(\\.[A-Za-z0-9!#$%&'*+/=?^_`{|}~-]+)*"
        + "@[A-Za-z0-9]([A-Za-z0-9-]*[A-Za-z0-9])?(\\.[A-Za-z0-9]([A-Za-z0-9-]*[A-Za-z0-9])?)+";

    private Verification() {
    }

    public static boolean verifyEmail(final String email) {
        return email.matches(EMAIL_REGEX);
    }
}
