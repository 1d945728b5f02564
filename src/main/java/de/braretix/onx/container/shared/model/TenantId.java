/*
 * Tenant id whose single text form is "TENANT," followed by the UUID. Jackson writes it through
 * asString and reads it through parseOrThrow, and the same text is the SQL and toString form.
 * parse wraps parseOrThrow into an Optional.
 */
package de.braretix.onx.container.shared.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.Optional;
import java.util.UUID;

import org.jspecify.annotations.Nullable;

/**
 * Id of a tenant. Its string form, also in JSON, is "TENANT,<uuid>".
 */
public class TenantId extends AbstractUUIDBasedId implements ItemId {

    /**
     * Derived from the ItemType name, so the text form always matches getType.
     */
    private static final String TENANT_PREFIX = ItemType.TENANT.name() + ",";
    private static final long serialVersionUID = 1L;

    public TenantId(final UUID id) {
        super(id);
    }

    /**
     * Null, or any input that parseOrThrow rejects, gives empty.
     */
    public static Optional<TenantId> parse(final @Nullable String s) {
        if (s == null) {
            return Optional.empty();
        }
        try {
            // Only IdParseException is caught here; parseOrThrow converts malformed UUIDs into
            // that type.
            return Optional.of(parseOrThrow(s));
        } catch (final IdParseException e) {
            return Optional.empty();
        }
    }

    /**
     * Jackson reads TenantIds through this. Surrounding whitespace is ignored; the prefix
     * "TENANT," is required.
     */
    @JsonCreator
    public static TenantId parseOrThrow(final String s) {
        // Example: " TENANT,<uuid> " is trimmed first. The prefix check is case-sensitive, so
        // "tenant,<uuid>" is rejected.
        final String trimmed = s.trim();
        if (!trimmed.startsWith(TENANT_PREFIX)) {
            throw new IdParseException(String.format("Input '%s' has wrong format. Must be of format '%sUUID'", s, TENANT_PREFIX));
        }
        try {
            return new TenantId(UUID.fromString(trimmed.substring(TENANT_PREFIX.length())));
        } catch (final IllegalArgumentException e) {
            // The IllegalArgumentException from UUID.fromString is rewrapped so that callers,
            // parse included, need to handle only IdParseException.
            throw new IdParseException(e);
        }
    }

    @Override
    public ItemType getType() {
        return ItemType.TENANT;
    }

    @JsonValue
    @Override
    public String asString() {
        return TENANT_PREFIX + getId();
    }

    @Override
    public String getSqlString() {
        return asString();
    }

    @Override
    public String toString() {
        return asString();
    }
}
