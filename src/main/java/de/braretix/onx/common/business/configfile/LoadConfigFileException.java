/*
 * Unchecked error raised while loading configuration files. It can carry the file position of the
 * problem, and constructors that take a position put it in front of the message.
 */
package de.braretix.onx.common.business.configfile;

import org.jspecify.annotations.Nullable;

public class LoadConfigFileException extends RuntimeException {

    public static final long serialVersionUID = 23L;
    private final @Nullable ConfFilePosition _pos;

    /**
     * Constructors without a position leave it null, so getPos() returns null.
     */
    public LoadConfigFileException() {
        _pos = null;
    }

    public LoadConfigFileException(final String message, @Nullable final Throwable cause) {
        super(message, cause);
        this._pos = null;
    }

    public LoadConfigFileException(final String message) {
        super(message);
        this._pos = null;
    }

    public LoadConfigFileException(final Throwable cause) {
        super(cause);
        this._pos = null;
    }

    public LoadConfigFileException(@Nullable final ConfFilePosition pos, final String message) {
        this(pos, message, null);
    }

    public LoadConfigFileException(@Nullable final ConfFilePosition pos, @Nullable final String message, @Nullable final Throwable cause) {
        // A null position gives an empty prefix, so the text starts with a space, for example "
        // bad value". A null message prints as "null".
        super(ConfFilePosition.toString(pos) + " " + message, cause);
        _pos = pos;
    }

    public LoadConfigFileException(@Nullable final ConfFilePosition pos, @Nullable final Throwable cause) {
        // The cause's message follows the position. With a null cause only the position remains,
        // for example "app.conf 3:7".
        super(ConfFilePosition.toString(pos) + (cause == null ? "" : " " + cause.getMessage()), cause);
        _pos = pos;
    }

    public @Nullable ConfFilePosition getPos() {
        return _pos;
    }

}
