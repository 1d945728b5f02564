/*
 * Checks that a login JWT created by the service is accepted by the registered JWT filter and
 * resolves to its person, and that an expired one is refused. Requests are pushed straight through
 * the filter with mock servlet objects, without a running server.
 */
package de.braretix.onx.security.jwt;

import static org.assertj.core.api.Assertions.assertThat;

import de.braretix.jwtfilter.JwtAuthenticationFilter;
import de.braretix.onx.common.shared.model.PersonId;
import de.braretix.onx.container.shared.model.TenantId;
import de.braretix.onx.security.SecurityUtils;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.http.HttpHeaders;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

@SpringBootTest
class JwtServiceImplTest {

    @Autowired
    private JwtService _jwtService;
    @Autowired
    private FilterRegistrationBean<JwtAuthenticationFilter> _jwtFilter;

    @Test
    void aLoginJwtIsReadBackToItsPersonUntilItExpires() throws Exception {
        final PersonId personId = new PersonId(42);

        // With a lifetime of 60 the token is still valid when it is checked at once.
        assertThat(userOfRequestWith(_jwtService.createLoginJWT(personId, new TenantId(UUID.randomUUID()), 60)))
                .isEqualTo(personId);
        // A lifetime of -1 makes the token already expired, so the filter refuses it and no user
        // is seen.
        assertThat(userOfRequestWith(_jwtService.createLoginJWT(personId, null, -1))).isNull();
    }

    /**
     * @return the user SecurityUtils sees in a request with the bearer token, null if the request is refused
     */
    private PersonId userOfRequestWith(final String jwt) throws Exception {
        final MockHttpServletRequest request = new MockHttpServletRequest();
        request.addHeader(HttpHeaders.AUTHORIZATION, "Bearer " + jwt);
        final MockHttpServletResponse response = new MockHttpServletResponse();
        final AtomicReference<PersonId> user = new AtomicReference<>();
        // The chain lambda runs only if the filter lets the request through. It reads the user
        // during the filter's own call, while the authentication it set up is in place; if the
        // chain is never called, the reference stays null.
        _jwtFilter.getFilter().doFilter(request, response, (req, resp) -> user.set(SecurityUtils.getUserIdOrNull()));
        // A mock response starts at status 200, so a request that passed must leave it unchanged
        // and a refused one must have set 401.
        assertThat(response.getStatus()).isEqualTo(user.get() != null ? 200 : 401);
        return user.get();
    }
}
