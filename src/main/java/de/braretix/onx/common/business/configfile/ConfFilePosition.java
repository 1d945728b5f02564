/*
 * Immutable location in a configuration file, made of file name, line and column and printed as
 * "name line:column". It can be built from an ANTLR token. The static toString renders a null
 * position as an empty string.
 */
package de.braretix.onx.common.business.configfile;

import org.antlr.runtime.Token;
import org.jspecify.annotations.Nullable;

public class ConfFilePosition {

    private final String _fileName;
    private final int _line;
    private final int _charInLine;

    public ConfFilePosition(final String fileName, final int line, final int charInLine) {
        _fileName = fileName;
        _line = line;
        _charInLine = charInLine;
    }

    public ConfFilePosition(final Token token) {
        // Takes the file name from the token's input stream source name. In ANTLR 3, lines count
        // from 1 and columns from 0.
        this(
                token.getInputStream().getSourceName(),
                token.getLine(),
                token.getCharPositionInLine());
    }

    public String getFileName() {
        return _fileName;
    }

    public int getLine() {
        return _line;
    }

    public int getCharInLine() {
        return _charInLine;
    }

    @Override
    public String toString() {
        return _fileName + " " + _line + ":" + _charInLine;
    }

    public static String toString(@Nullable final ConfFilePosition pos) {
        return pos == null ? "" : pos.toString();
    }
}
