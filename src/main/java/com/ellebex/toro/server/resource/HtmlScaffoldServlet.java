/*
 * Serves the web client's HTML start page as a Spring MVC controller that fills a model for the
 * "just" view. handleRequest first handles logout and terms-acceptance requests through redirect,
 * then applies the signed-in user's stored language and loads the authorization context. It then
 * fills the model with localized texts, resource prefixes, CSS and script bundle URLs, the
 * serialized context, the customer script and tracking settings. getScriptFiles picks script
 * bundles from the user's app configuration, and renderJust sets the response headers. Whenever a
 * redirect has been sent, null is returned so that no view is rendered.
 */
package com.ellebex.toro.server.resource;

import static org.apache.commons.lang3.StringUtils.isNotBlank;

import com.ellebex.toro.admin.shared.server.superoperty.Settings;
import com.ellebex.toro.common.shared.i18n.BasicMessages;
import com.google.common.base.Charsets;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Maps;
import com.google.common.io.Resources;

import de.braretix.context.api.business.JustContextService;
import de.braretix.context.api.model.JustContext;
import de.braretix.onx.appswitcher.business.AppConfigService;
import de.braretix.onx.appswitcher.model.UserCoreAppConfig;
import de.braretix.onx.authorization.business.AuthorizationContext;
import de.braretix.onx.authorization.business.FrontendLoginService;
import de.braretix.onx.authorization.business.SessionAuthorizationContextProvider;
import de.braretix.onx.common.business.I18nService;
import de.braretix.onx.common.business.ServerUrlUtil;
import de.braretix.onx.common.presentation.shared.config.StringStartConfigurationField;
import de.braretix.onx.common.rest.JucoObjectMapper;
import de.braretix.onx.common.shared.i18n.BasicConstants;
import de.braretix.onx.common.shared.model.PersonId;
import de.braretix.onx.design.business.ThemeService;
import de.braretix.onx.design.shared.model.StaticWebResource;
import de.braretix.onx.design.shared.model.Theme;
import de.braretix.onx.design.shared.model.ThemeWebResource;
import de.braretix.onx.design.shared.model.WebResource;
import de.braretix.onx.person.business.PersonService;
import de.braretix.onx.person.model.DBPerson;
import de.braretix.onx.security.SecurityUtils;
import de.braretix.onx.tracking.TrackingService;
import de.braretix.onx.tracking.model.TrackingSettings;
import de.braretix.web.design.WebResourceHandler;

import freemarker.template.TemplateException;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import org.gwtwidgets.server.spring.ServletUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.jspecify.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.web.servlet.LocaleResolver;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.Controller;

/**
 * Provides a complete html scaffold with all required files for just-connect.
 */
@Service( "htmlScaffoldServlet" )
public class HtmlScaffoldServlet implements Controller {
    private static final Logger LOG = LoggerFactory.getLogger(HtmlScaffoldServlet.class);
    private static final String SERVLET_PATH = "html";
    /**
     * Classpath resource whose text is embedded into the page; when it is absent, the page gets an
     * empty string.
     */
    private static final String CUSTOMER_JAVASCRIPT_FILE = "custom.js";

    private final Settings _settings;
    private final String _version;

    @Autowired
    private I18nService _i18nService;
    @Autowired
    private ServerUrlUtil _serverUrlUtil;
    @Autowired
    private SessionAuthorizationContextProvider _authorizationContextProvider;
    @Autowired
    private PersonService _personService;
    @Autowired
    private FrontendLoginService _loginService;
    @Autowired
    private WebResourceHandler _webResourceHandler;
    @Autowired
    private ThemeService _themeService;
    @Autowired
    private TrackingService _trackingService;
    @Autowired
    private LocaleResolver _localeResolver;

    /**
     * Used as a plain string prefix, so it must end with a separator: "/libs/" gives
     * "/libs/just-client-libs.bundle.css".
     */
    @Value("${just.client.libs.path}")
    private String _justClientLibsPath;

    @Value("${just-context.libs.url}")
    private String _justContextLib;

    /**
     * Each bundle URL below has a default, and a blank value leaves that bundle out of the script
     * list, except for search and the per-app bundles, which are added unchecked.
     */
    @Value("${just-notification.libs.url:/notification/bundles/notification.bundle.js}")
    private String _justNotificationLib;

    @Value("${just-people.app.url:/people/bundles/people.bundle.js}")
    private String _peopleAppUrl;

    @Value("${just-search.app.url:/search/bundles/search.bundle.js}")
    private String _searchAppUrl;

    @Value("${just-news.app.url:/news/bundles/news.bundle.js}")
    private String _newsAppUrl;

    @Value("${just-wiki.app.url:/wiki/bundles/wiki.bundle.js}")
    private String _wikiAppUrl;

    @Value("${just-chat.app.url:/chat/bundles/chat.bundle.js}")
    private String _chatAppUrl;

    @Value("${just-admin.app.url:/admin/bundles/admin.bundle.js}")
    private String _adminAppUrl;

    @Autowired
    private JustContextService _justContextService;

    @Autowired
    private JucoObjectMapper _jucoObjectMapper;

    @Autowired
    private AppConfigService _appConfigService;

    private final boolean _collectRequests;
    private final boolean _profileRequests;

    /**
     * Request collection defaults to on and request profiling to off when those properties are
     * unset; both flags are only passed to the template.
     */
    @Autowired
    public HtmlScaffoldServlet(final Settings settings,
                               @Value("${justconnect.version}") final String version,
                               @Value("${collectRequests:true}") final boolean collectRequests,
                               @Value("${profileRequests:false}") final boolean profileRequests) {
        super();
        _settings = settings;
        _version = version;
        _collectRequests = collectRequests;
        _profileRequests = profileRequests;
    }

    /**
     * Reads the resource again on every call, without caching; a missing resource and a read
     * failure both return an empty string, and only the read failure is logged.
     */
    private String loadCustomerJavaScript() {
        try {
            final URL url;
            try {
                // Guava throws IllegalArgumentException when the resource is not on the classpath,
                // which counts as "no customer script" here.
                url = Resources.getResource(CUSTOMER_JAVASCRIPT_FILE);
            } catch (IllegalArgumentException e) {
                return "";
            }
            return Resources.toString(url, Charsets.UTF_8);
        } catch (final IOException e) {
            LOG.error("Cold not load customer specific JavaScript", e);
        }

        return "";
    }

    @Override
    public @Nullable ModelAndView handleRequest(final HttpServletRequest req, final HttpServletResponse resp)
            throws IOException, TemplateException, JSONException {

        // Stores the response for ServletUtils, so this must run before any service call that may
        // read it.
        ServletUtils.setResponse(resp);

        // Any non-blank logout parameter ends the session and redirects, skipping page rendering
        // entirely.
        if (isNotBlank(req.getParameter("logout"))) {
            _loginService.logout(req, resp);
            return redirect(req, resp);
        }

        final Optional<DBPerson> currentUser;
        {
            // set user locale and handle user language
            currentUser = Optional.ofNullable(SecurityUtils.getUserIdOrNull())
                    .map(userId -> _personService.getPersonById(userId));

            currentUser
                    .map(DBPerson::getLanguageId)
                    .ifPresent(languageId -> {
                        _localeResolver.setLocale(req, resp,
                                org.springframework.util.StringUtils.parseLocaleString(languageId));
                    });
        }
        final AuthorizationContext authCtx = _authorizationContextProvider.getAuthorizationContextForCurrentUser(req, resp);

        final PersonId userId = authCtx.getUserId();

        final String locale = authCtx.getLocale();

        BasicConstants basicConst = _i18nService.createProxy(BasicConstants.class, locale);

        final Theme defaultTheme = _themeService.getDefaultTheme();

        final HashMap<String, Object> model = Maps.newHashMap();

        // When the settings require it, a non-blank acceptTerms code is applied first; a
        // successful call redirects, and a failing call falls through to the check below.
        if (_settings.isTermsAcceptanceRequired()) {
            final String loginCode = req.getParameter("acceptTerms");

            if (isNotBlank(loginCode)) {
                try {
                    _personService.acceptTerms(userId, loginCode);
                    return redirect(req, resp);
                } catch (final RuntimeException x) {
                    // nothing to do then
                }
            }

            final DBPerson user = _personService.getPersonById(userId);

            // A missing person skips this check; a person whose flag is false or null is sent to
            // the acceptance page with a freshly generated login code.
            if ((user != null) && !Boolean.TRUE.equals(user.getTermsAccepted())) {
                // If the user did not accept the terms yet, redirect to accept terms...
                resp.sendRedirect("/account/acceptTerms/"
                        + _personService.generateLoginCode(userId));
                // The redirect has already been written, so null tells Spring MVC not to render a
                // view.
                return null;
            }
        }

        final BasicMessages basicMsg = _i18nService.createProxy(BasicMessages.class, locale);

        final StartConfiguration startConfig = new StartConfiguration();

        model.put("startConfig", startConfig);

        model.put("loadingApplicationXPleaseWait", basicMsg.loadingApplicationXPleaseWait(_settings.getDefaultSiteTitle()));

        model.put("htmlLoadingTextHint", basicConst.htmlLoadingTextHint());
        model.put("staticResourcePrefix", _serverUrlUtil.getStaticResourcePrefix());
        model.put("dynamicResourcePrefix", _serverUrlUtil.getDynamicResourcePrefix());
        model.put("defaultTitle", _settings.getDefaultSiteTitle());
        model.put("locale", locale);
        model.put("hide", basicConst.hide());

        // no cache suffix is appended to resource URLs
        model.put("nocacheSuffix", "");

        // The version reaches the client through the start configuration object, which was put
        // into the model above; it is not a separate model entry.
        startConfig.set(StringStartConfigurationField.PLATFORM_VERSION, _version);

        model.put("collectRequests", _collectRequests);

        model.put("profileRequests", _profileRequests);

        model.put("favIconUrl", _settings.getFavIconUrl());
        model.put("favIconImageType", _settings.getFavIconImageType());

        // The default theme is asked for together with the main stylesheet, so that one lookup
        // returns the current resource names of both.
        final ThemeWebResource defaultThemeResource = ThemeWebResource.of(defaultTheme.getId());

        {
            //juco main css
            final ImmutableSet.Builder<WebResource> cssResources = ImmutableSet.builder();
            cssResources.add(StaticWebResource.JUCO_MAIN_CSS);
            cssResources.add(defaultThemeResource);
            final Map<WebResource, String> cssResourceMap
                    = _webResourceHandler.getCurrentResourceNames(cssResources.build(), req, resp);
            final String mainCss = cssResourceMap.get(StaticWebResource.JUCO_MAIN_CSS);
            model.put("jucoDesignResource", mainCss);
            model.put("defaultThemeResource", defaultThemeResource);
            model.put("defaultThemeResourceUri", cssResourceMap.get(defaultThemeResource));

            ImmutableSet.Builder<String> cssFiles = ImmutableSet.<String>builder()
                    .add(_justClientLibsPath + "just-client-libs.bundle.css");
            model.put("cssFiles", cssFiles.build());
        }
        {
            //just context and script bundles
            final JustContext justContext = _justContextService.getContext(authCtx);
            // The context is written into the page as a JSON string produced by the application's
            // object mapper.
            model.put("justContext", _jucoObjectMapper.writeValueAsString(justContext));

            ImmutableSet<String> scriptFiles = getScriptFiles(authCtx);
            //fill in bundles
            model.put("scriptFiles", scriptFiles);
        }

        model.put("contextPath", req.getContextPath());

        model.put("customerJavaScript", loadCustomerJavaScript());

        final TrackingSettings trackingSettings = _trackingService.getTrackingSettings(authCtx);
        // Missing tracking values become empty strings, so the template always receives a string
        // for both keys.
        model.put("matomoURL", Objects.requireNonNullElse(trackingSettings.getMatomoUrl(), ""));
        model.put("matomoSiteId", Objects.requireNonNullElse(trackingSettings.getMatomoSiteId(), ""));
        model.put("cookieBannerEnabled", trackingSettings.isCookieBannerEnabled());

        putEnabledFeatureToggles(model);

        return renderJust(resp, model);
    }

    /**
     * The set keeps insertion order and drops duplicates, so a URL listed twice appears only at
     * its first position. With the default URLs, a non-blank context lib, and ADMIN and WIKI
     * configured, the order is context lib, notification, superdrive, people, search, admin, wiki.
     */
    private ImmutableSet<String> getScriptFiles(AuthorizationContext authCtx) {
        final ImmutableSet.Builder<String> scriptBuilder = ImmutableSet.builder();
        if (isNotBlank(_justContextLib)) {
            scriptBuilder.add(_justContextLib);
        }
        if (isNotBlank(_justNotificationLib)) {
            scriptBuilder.add(_justNotificationLib);
        }
        // Superdrive and search are always included; the remaining bundles depend on configuration
        // or on the user's apps.
        scriptBuilder.add("/superdrive/bundles/superdrive.bundle.js");
        if (isNotBlank(_peopleAppUrl)) {
            scriptBuilder.add(_peopleAppUrl);
        }
        // search is a base app
        scriptBuilder.add(_searchAppUrl);

        // load optional apps based on app config
        _appConfigService.getAvailableCoreAppsConfigs(authCtx).forEach((UserCoreAppConfig app) -> {
            switch (app.getApp()) {
            case ADMIN:
                scriptBuilder.add(_adminAppUrl);
                break;
            case CONVERSATIONS:
                scriptBuilder.add(_chatAppUrl);
                break;
            case NEWS:
                scriptBuilder.add(_newsAppUrl);
                break;
            case WIKI:
                scriptBuilder.add(_wikiAppUrl);
                break;
            case DRIVE:
            case PEOPLE:
            case SOCIAL:
                // no additional bundle for these apps
                break;
            default:
                // An app value not handled above throws an exception that propagates out of
                // handleRequest, so no page is rendered.
                throw new IllegalArgumentException(app + " is unknown");
            }
        });
        return scriptBuilder.build();
    }

    /**
     * With a token, this redirects to the relative path "html#" plus the URL-encoded token (token
     * "a b" gives "html#a+b"), which puts the token in the fragment; without one, it redirects to
     * the system domain prefix.
     */
    private @Nullable ModelAndView redirect(final HttpServletRequest req, final HttpServletResponse resp)
            throws IOException {
        final String token = req.getParameter("token");

        if (isNotBlank(token)) {
            resp.sendRedirect(SERVLET_PATH + "#" + URLEncoder.encode(token, Charsets.UTF_8));
        } else {
            resp.sendRedirect(_serverUrlUtil.getSystemDomainPrefix());
        }

        // Always null, because sendRedirect has already committed the response.
        return null;
    }

    private ModelAndView renderJust(final HttpServletResponse resp, final Map<String, ?> model) {
        resp.setContentType("text/html");
        // add cache-control header with "max-age=0" and "no-store" options for this response
        resp.setHeader("Cache-Control", "max-age=0, no-store");

        // Force HTTP caches to store separate versions based on the "User-Agent" header value.
        resp.setHeader("Vary", "User-Agent");

        // "just" is the view name the ModelAndView is resolved by; the model keys put in
        // handleRequest are the names the template reads.
        return new ModelAndView("just", model);
    }

    private void putEnabledFeatureToggles(Map<String, Object> model) {
        // The builder is built without entries at this point, so the JSON key is added only when
        // entries are put into it before build.
        ImmutableMap.Builder<String, Boolean> builder = ImmutableMap.builder();
        final ImmutableMap<String, Boolean> featureToggle = builder.build();
        if (!featureToggle.isEmpty()) {
            // JSONObject turns the map of toggle names to booleans into a JSON object string for
            // the page.
            model.put("featureToggleJson", new JSONObject(featureToggle).toString());
        }
    }

}
