/*
 * Spring service judging password strength by three rules: a configured minimum length, at least
 * one ASCII letter, and at least one character that is not an ASCII letter. isSecure requires all
 * three, and every check returns false for null.
 */
package de.braretix.onx.common.shared.util;

import org.jspecify.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class PasswordCheck
{
    private static final int ABSOLUTE_MIN_LENGTH = 8;
    private static final Logger LOG = LoggerFactory.getLogger(PasswordCheck.class);
    private static final String ALPHA_REGEX = ".*[a-zA-Z].*";
    /**
     * Any character outside a-z and A-Z counts, so digits, spaces and accented letters all satisfy
     * this rule; the surrounding .* is needed because matches() tests the whole string.
     */
    private static final String ADDITIONAL_CHAR_REGEX = ".*[^a-zA-Z].*";
    private final int _passwdMinLength;

    public PasswordCheck(@Value("${just.login.minPasswordLength}") final int passwdMinLength)
    {
        // Configured values below 8 are raised to 8, so the effective minimum is never under that
        // floor; 6 gives 8, while 12 stays 12.
        if (passwdMinLength < ABSOLUTE_MIN_LENGTH)
        {
            LOG.warn("The configured minimum pasword length of {} is shorter then {}", passwdMinLength, ABSOLUTE_MIN_LENGTH);
            LOG.warn("Will fall back to {}", ABSOLUTE_MIN_LENGTH);
            _passwdMinLength = ABSOLUTE_MIN_LENGTH;
        }
        else
        {
            _passwdMinLength = passwdMinLength;
        }
    }

    public boolean checkLength(final @Nullable String passwd)
    {
        return passwd != null && passwd.length() >= _passwdMinLength;
    }

    public boolean checkAlpha(final @Nullable String passwd)
    {
        if (passwd == null)
        {
            return false;
        }
        return passwd.matches(ALPHA_REGEX);
    }

    public boolean checkAdditionalChar(final @Nullable String passwd)
    {
        if (passwd == null)
        {
            return false;
        }
        return passwd.matches(ADDITIONAL_CHAR_REGEX);
    }

    public boolean isSecure(final @Nullable String passwd)
    {
        return checkLength(passwd) && checkAlpha(passwd) && checkAdditionalChar(passwd);
    }

}
