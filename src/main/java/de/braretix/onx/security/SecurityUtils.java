package de.braretix.onx.security;

import com.ellebex.toro.common.shared.model.NotLoggedInException;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Strings;

import de.braretix.jwtfilter.JwtAuthenticationToken;
import de.braretix.onx.common.shared.model.PersonId;
import de.braretix.onx.common.shared.model.ProfileId;
import de.braretix.onx.container.shared.model.TenantId;
import de.braretix.onx.person.model.DBPerson;
import de.braretix.onx.security.model.JustConnectUser;
import de.braretix.onx.security.jwt.JwtService;
import de.braretix.onx.security.model.JustConnectUserAuthenticationToken;

import java.util.Objects;
import java.util.Optional;

import org.jspecify.annotations.Nullable;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;

/** Utility methods for accessing Spring Security structs. */
public final class SecurityUtils {
    private SecurityUtils() {
    }

    /**
     * Retrieves the currently logged-in user from the local security context.
     *
     * @return the currently logged in user or {@code null}
     */
    public static @Nullable Authentication getAuthenticationOrNull() {
        return SecurityContextHolder.getContext().getAuthentication();
    }

    /**
     * Retrieve the user Id from an authentication object.
     *
     * @param auth The authentication
     * @return The user's {@link PersonId} or {@code null} in case no userId could be detected
     */
    public static @Nullable PersonId getUserIdOrNull(final @Nullable Authentication auth) {
        if (auth == null) {
            return null;
        }

        // Order matters: JWT tokens are resolved from their principal string before the
        // JustConnectUser checks below are tried.
        if (auth instanceof JwtAuthenticationToken) {
            return ProfileId.parseNonnull((String) auth.getPrincipal()).asPersonId();
        }

        // Principal is checked before details. Details covers tokens like the one built by
        // doManualLogin(DBPerson), whose principal is the email.
        final Object principal = auth.getPrincipal();
        if (principal instanceof JustConnectUser) {
            return ProfileId.parseNonnull(((JustConnectUser) principal).getProfileId()).asPersonId();
        }

        final Object details = auth.getDetails();
        if (details instanceof JustConnectUser) {
            return ProfileId.parseNonnull(((JustConnectUser) details).getProfileId()).asPersonId();
        }

        return null;
    }

    /**
     * Returns the tenant id of the current authentication context if present and can be retrieved from the current
     * authentication object.
     *
     * @return the current tenant id.
     */
    public static Optional<TenantId> getTenantId() {
        final Authentication auth = getAuthenticationOrNull();

        if (auth == null) {
            return Optional.empty();
        }

        return parseTenantIdFromAuthentication(auth);
    }

    /**
     * Only a JustConnectUserAuthenticationToken carries a tenant, read from the custom claim
     * JwtService.TENANT_ID_KEY. A missing claim gives empty.
     * TenantId.parse already returns an Optional, so the trailing orElse flattens the nested
     * result.
     */
    private static Optional<TenantId> parseTenantIdFromAuthentication(final Authentication auth) {
        if (auth instanceof JustConnectUserAuthenticationToken) {
            final JustConnectUserAuthenticationToken token = (JustConnectUserAuthenticationToken) auth;
            return Optional.ofNullable(token.getCustomJwtClaims().get(JwtService.TENANT_ID_KEY))
                           .map(Object::toString)
                           .map(TenantId::parse)
                           .orElse(Optional.empty());
        }

        return Optional.empty();
    }

    /**
     * Same lookup order as getUserIdOrNull: principal first, then details. Null if neither holds a
     * JustConnectUser.
     */
    public static @Nullable JustConnectUser getJustConnectUser(final @Nullable Authentication auth) {
        if (auth == null) {
            return null;
        }

        final Object principal = auth.getPrincipal();
        if (principal instanceof JustConnectUser) {
            return (JustConnectUser) principal;
        }

        final Object details = auth.getDetails();
        if (details instanceof JustConnectUser) {
            return (JustConnectUser) details;
        }

        return null;
    }

    /**
     * Email must be present, or requireNonNull throws. A missing password hash becomes an empty
     * string. Blocked and deleted are passed negated, active is passed twice, and the tenant is
     * null when the person has none.
     */
    public static JustConnectUser getJustConnectUser(final DBPerson dbPerson) {
        return new JustConnectUser(
            dbPerson.getId().asProfileId().asString(),
            Objects.requireNonNull(dbPerson.getEmail()),
            Strings.nullToEmpty(dbPerson.getPasswordHash()),
            dbPerson.isActive(),
            !dbPerson.isBlocked(),
            !dbPerson.isDeleted(),
            dbPerson.isActive(),
            dbPerson.getTenantId() != null ? dbPerson.getTenantId().asString() : null);
    }

    /**
     * Returns the user Id from the current security context referenced via {@link
     * org.springframework.security.core.context.SecurityContextHolder}.
     *
     * @return The user's {@link PersonId}
     */
    public static @Nullable PersonId getUserIdOrNull() {
        return getUserIdOrNull(getAuthenticationOrNull());
    }

    /**
     * Returns true, if the user is currently logged in according to {@link #getUserIdOrNull()}.
     *
     * @return true, if a user is logged in
     */
    public static boolean isAuthenticatedUser() {
        // An authentication that yields no user id counts as not logged in, even if it is marked
        // authenticated.
        return getUserIdOrNull() != null;
    }

    /**
     * Returns the user Id from the current security context referenced via {@link SecurityContextHolder}.
     *
     * @return The user's {@link PersonId}
     * @throws NotLoggedInException in case no userId could be detected
     */
    public static PersonId getNonnullUserId() throws NotLoggedInException {
        @Nullable
        final PersonId userId = getUserIdOrNull();
        if (userId == null) {
            throw new NotLoggedInException();
        }
        return userId;
    }

    public static PersonId getUserId(final JustConnectUser justConnectUser) {
        return ProfileId.parseNonnull(justConnectUser.getProfileId()).asPersonId();
    }

    /**
     * Performs a "manual" login of the given authentication, e.g. setting it as the current {@link SecurityContextHolder} context.
     *
     * @param authentication the authentication
     */
    @VisibleForTesting
    public static void doManualLogin(final Authentication authentication) {
        SecurityContextHolder.getContext().setAuthentication(authentication);
    }

    /**
     * Mutates the existing JustConnectUser's tenant, then replaces the authentication with a new
     * JustConnectUserAuthenticationToken wrapping that same user.
     */
    public static void loginToTenant(final TenantId tenantId) {
        final SecurityContext context = SecurityContextHolder.getContext();
        final Authentication auth = context.getAuthentication();
        final JustConnectUser justConnectUser = getJustConnectUser(auth);

        if (justConnectUser != null) {
            justConnectUser.setTenantId(tenantId.asString());
        }

        context.setAuthentication(new JustConnectUserAuthenticationToken(justConnectUser));
    }

    /**
     * Performs a "manual" login using data from the given {@link DBPerson} instance.
     *
     * <p>In case of {@code null} values passed, the security context will be cleared to perform a logout.
     *
     * @param dbPerson The person to be logged in
     */
    @VisibleForTesting
    public static void doManualLogin(final @Nullable DBPerson dbPerson) {
        // A null person logs out by clearing the whole context, not just its authentication.
        if (dbPerson == null) {
            SecurityContextHolder.clearContext();
        } else {
            final JustConnectUser justConnectUser = getJustConnectUser(dbPerson);
            // The principal here is the email, so the user id can only be resolved from the
            // details set below.
            final UsernamePasswordAuthenticationToken token = new UsernamePasswordAuthenticationToken(
                dbPerson.getEmail(),
                justConnectUser.getPassword(),
                justConnectUser.getAuthorities());
            // getUserIdOrNull and getJustConnectUser find the user here, in the details.
            token.setDetails(justConnectUser);
            doManualLogin(token);
        }
    }
}
