/*
 * Drives the /html page through MockMvc with the JWT authentication filter added, so a bearer
 * token made by the JWT service decides the user and the tenant. Each test creates a person with a
 * language and requests the page with a login token for that person and a random tenant. It then
 * checks the rendered page, the logout redirect, or the terms-acceptance flow. The class is
 * transactional, so the persons created here are rolled back after each test.
 */
package com.ellebex.toro.server.resource;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.ellebex.superoperty.Property;
import com.ellebex.superoperty.SuperopertyContainer;
import com.ellebex.toro.admin.shared.server.superoperty.Settings;

import de.braretix.jwtfilter.JwtAuthenticationFilter;
import de.braretix.onx.JucoServerApplication;
import de.braretix.onx.common.business.ServerUrlUtil;
import de.braretix.onx.common.shared.model.PersonId;
import de.braretix.onx.container.shared.model.TenantId;
import de.braretix.onx.person.business.PersonService;
import de.braretix.onx.person.business.PersonWriteDataService;
import de.braretix.onx.person.model.DBPerson;
import de.braretix.onx.security.jwt.JwtService;

import java.util.UUID;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.http.HttpHeaders;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.context.WebApplicationContext;

@SpringBootTest(classes = JucoServerApplication.class)
@Transactional
class HtmlScaffoldServletTest {

    @Autowired
    private WebApplicationContext _context;
    @Autowired
    private FilterRegistrationBean<JwtAuthenticationFilter> _jwtFilter;
    @Autowired
    private JwtService _jwtService;
    @Autowired
    private PersonWriteDataService _personWriteDataService;
    @Autowired
    private PersonService _personService;
    @Autowired
    private Settings _settings;
    @Autowired
    private SuperopertyContainer _superoperty;
    @Autowired
    private ServerUrlUtil _serverUrlUtil;

    private MockMvc _mvc;
    /**
     * JUnit makes a new instance for each test, so every test gets a fresh random tenant; the page
     * must echo it, which shows the tenant comes from the token.
     */
    private final TenantId _tenant = new TenantId(UUID.randomUUID());

    @BeforeEach
    void setUp() {
        // MockMvc built from the context applies only the filters added here, so without this line
        // the token header would go unread.
        _mvc = MockMvcBuilders.webAppContextSetup(_context).addFilters(_jwtFilter.getFilter()).build();
    }

    /**
     * Builds a GET of /html that carries a login token for the person and this test's tenant as a
     * bearer Authorization header.
     */
    private MockHttpServletRequestBuilder page(final PersonId personId) {
        return get("/html").header(HttpHeaders.AUTHORIZATION, "Bearer " + _jwtService.createLoginJWT(personId, _tenant, 60));
    }

    /**
     * Stores a new person with only the language set and returns its id; that language must show
     * up as the page's lang attribute.
     */
    private PersonId person(final String languageId) {
        final DBPerson person = new DBPerson();
        person.setLanguageId(languageId);
        return _personWriteDataService.createPerson(person);
    }

    @Test
    void rendersForTheUserAndTenantOfTheTokenInTheUsersLanguageAndSendsAnonymousVisitorsToTheSystemDomain() throws Exception {
        final PersonId id = person("de");

        // Keeps the full HTML body of a successful request for the checks below.
        final String html = _mvc.perform(page(id)).andExpect(status().isOk()).andReturn().getResponse().getContentAsString();
        // The page must carry the user's language, the configured default site title, the user id
        // in its profile form, the token's tenant and a platform version entry. The bundle scripts
        // must appear in this order, though other text may lie between them.
        assertThat(html).contains("<html lang=\"de\">", "<title>" + _settings.getDefaultSiteTitle() + "</title>",
                "\"userId\":\"" + id.asProfileId().asString() + "\"", "\"tenantId\":\"" + _tenant.asString() + "\"",
                "\"PLATFORM_VERSION\": \"")
                .containsSubsequence("/context/bundles/context.bundle.js", "/notification/bundles/notification.bundle.js",
                        "/superdrive/bundles/superdrive.bundle.js", "/people/bundles/people.bundle.js",
                        "/search/bundles/search.bundle.js", "/admin/bundles/admin.bundle.js", "/chat/bundles/chat.bundle.js",
                        "/news/bundles/news.bundle.js", "/wiki/bundles/wiki.bundle.js");
        // Without a token, the same path redirects to the system domain prefix.
        _mvc.perform(get("/html")).andExpect(redirectedUrl(_serverUrlUtil.getSystemDomainPrefix()));
    }

    @Test
    void logoutEndsTheSessionAndHandsTheTokenBackToThePage() throws Exception {
        // Both requests share this session, so the logout request ends the session opened by the
        // first one.
        final MockHttpSession session = new MockHttpSession();
        _mvc.perform(page(person("de")).session(session)).andExpect(status().isOk());

        // The token is URL-encoded into the fragment: 'a#b' becomes 'a%23b', so its '#' cannot
        // start a second fragment.
        _mvc.perform(get("/html").session(session).param("logout", "true").param("token", "a#b"))
                .andExpect(redirectedUrl("html#a%23b"));
        assertThat(session.isInvalid()).isTrue();
    }

    @Test
    void theTermsGateTakesTheCurrentLoginCodeOnceAndRefusesAWrongOne() throws Exception {
        // Finds the setting by its meta-property name and takes its base property; orElseThrow
        // fails the test if no such setting exists.
        final Property required = _superoperty.getMetaProperties().stream()
                .filter(meta -> meta.getName().equals("Settings/Registration/terms acceptance required"))
                .map(_superoperty::getBaseProperty).findFirst().orElseThrow();
        // The gate is switched on for this test only; the finally block turns it off again so that
        // other tests see it off.
        required.setStringValue("true");
        try {
            final PersonId id = person("en");
            // With the gate on and no acceptance stored, the page redirects to the accept-terms
            // path, which ends in the current login code.
            final String code = loginCode(_mvc.perform(page(id)).andReturn().getResponse().getRedirectedUrl());
            // A wrong code (the right one plus 'x') is refused with a new redirect that carries
            // the next code, and the terms stay unaccepted.
            final String next = loginCode(_mvc.perform(page(id).param("acceptTerms", code + "x"))
                    .andReturn().getResponse().getRedirectedUrl());
            assertThat(_personService.getPersonById(id).getTermsAccepted()).isNull();

            // The current code is taken once: the terms are stored as accepted and the page
            // redirects to html with the token as its fragment.
            _mvc.perform(page(id).param("acceptTerms", next).param("token", "t")).andExpect(redirectedUrl("html#t"));
            assertThat(_personService.getPersonById(id).getTermsAccepted()).isTrue();
            // Sending the same code again just renders the page, because the terms are already
            // accepted.
            _mvc.perform(page(id).param("acceptTerms", next).param("token", "t")).andExpect(status().isOk());
        } finally {
            required.setStringValue("false");
        }
    }

    /**
     * Asserts that the redirect starts with the fixed accept-terms prefix, then strips it, leaving
     * the login code.
     */
    private static String loginCode(final String redirect) {
        assertThat(redirect).startsWith("/account/acceptTerms/");
        return redirect.substring("/account/acceptTerms/".length());
    }
}
