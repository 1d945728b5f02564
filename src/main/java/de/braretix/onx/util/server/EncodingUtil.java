/*
 * Percent-encodes and decodes URL text as UTF-8 with the JDK URLEncoder and URLDecoder, logging
 * and returning the input unchanged if the charset is reported unsupported.
 */
package de.braretix.onx.util.server;

import com.google.common.base.Charsets;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class EncodingUtil {

    private static final Logger LOG = LoggerFactory.getLogger(EncodingUtil.class);

    private EncodingUtil() {
    }

    public static String encodeURL(final String toEncode) {
        try {
            return URLEncoder.encode(toEncode, Charsets.UTF_8.name());
        } catch (final UnsupportedEncodingException e) {
            LOG.error("Unexpected error while encoding url", e);
            return toEncode;
        }
    }

    public static String decodeURI(final String s) {
        try {
            // Plus signs are escaped first so they survive as literal pluses instead of becoming
            // spaces: a+b%20c decodes to a+b c.
            return URLDecoder.decode(s.replaceAll("\\+", "%2B"), Charsets.UTF_8.name());
        } catch (final UnsupportedEncodingException e) {
            LOG.error("Unexpected error while encoding url", e);
            return s;
        }
    }

    /**
     * Does the same as encodeURL, but encodes spaces as %20 instead of +.
     * 
     * @see java.net.URLEncoder#encode(String, String)
     */
    public static String encodeURI(final String s) {
        try {
            // URLEncoder already writes a literal plus as %2B, so any plus left in its output
            // stands for a space: a b becomes a%20b.
            return URLEncoder.encode(s, Charsets.UTF_8.name()).replaceAll("\\+", "%20");
        } catch (final UnsupportedEncodingException e) {
            LOG.error("Unexpected error while encoding url", e);
            return s;
        }
    }

}
