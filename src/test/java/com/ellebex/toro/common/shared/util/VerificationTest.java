/*
 * Checks Verification.verifyEmail on well-formed addresses with plus, dot, underscore and hyphen
 * parts, and on malformed ones.
 */
package com.ellebex.toro.common.shared.util;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.jupiter.api.Test;

class VerificationTest {

    @Test
    void verifyEmail() {
        assertThat(Verification.verifyEmail("jane.doe+import@mail.company.example")).isTrue();
        assertThat(Verification.verifyEmail("j_doe-1@company-x.example")).isTrue();
        // what a misconfigured prefix, id or domain of the import generates
        assertThat(Verification.verifyEmail("jane doe@company.example")).isFalse();
        // These are rejected: an empty domain, a domain without a dot, a doubled dot, a leading
        // dot in the local part and a second at sign.
        assertThat(Verification.verifyEmail("jdoe@")).isFalse();
        assertThat(Verification.verifyEmail("jdoe@null")).isFalse();
        assertThat(Verification.verifyEmail("jdoe@company..example")).isFalse();
        assertThat(Verification.verifyEmail(".jdoe@company.example")).isFalse();
        assertThat(Verification.verifyEmail("jdoe@company.example@other.example")).isFalse();
    }
}
