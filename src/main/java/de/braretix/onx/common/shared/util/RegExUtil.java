package de.braretix.onx.common.shared.util;

public final class RegExUtil {

    private RegExUtil() {
    }

    /**
     * Takes a string of a list of wildcards separated by whitespace characters,
     * semicolons or commas.
     *
     * It is converted to a list of regex expressions separated by @code{|} so
     * that it can be used in regex matching or filtering.
     */
    public static String wildcardsListToRegExString(final String wildcards) {
        // Adjacent separators give empty tokens, which are skipped below. Input with no tokens
        // yields "".
        final String[] ws = wildcards.split("\\s|;|,");
        final StringBuffer r = new StringBuffer();
        boolean first = true;
        for (final String w : ws) {
            if (w.equals("")) {
                continue;
            }
            if (!first) {
                r.append("|");
            }
            // Each anchored pattern is wrapped in a group so that "|" alternates whole patterns.
            // For example, "*.txt;a?c" gives "(^(.*)\.txt$)|(^a(.)c$)".
            r.append("(");
            r.append(wildcardsToRegExString(w));
            r.append(")");
            first = false;
        }
        return r.toString();
    }

    public static String wildcardsToRegExString(final String w) {
        StringBuffer r = new StringBuffer();

        r.append('^');

        for (int i = 0; i < w.length(); i++) {
            char c = w.charAt(i);
            switch (c) {
            case '*':
                r.append("(.*)");
                break;
            case '?':
                r.append("(.)");
                break;
            // escape special regexp-characters
            case '(':
            case ')':
            case '[':
            case '{':
            case '\\':
            case '^':
            case '$':
            case '|':
            case '+':
            case '.':
                // Only the characters listed above are escaped. All others are copied verbatim.
                r.append('\\').append(c);
                break;
            default:
                r.append(c);
                break;
            }
        }

        r.append('$');
        return r.toString();
    }
}
