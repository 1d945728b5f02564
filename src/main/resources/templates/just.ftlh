<#-- The start page (HtmlScaffoldServlet): the shell the browser application starts in. -->
<!DOCTYPE html>
<html lang="${locale}">
<head>
    <meta charset="UTF-8">
    <title>${defaultTitle!}</title>
    <link rel="icon" href="${favIconUrl}" type="${favIconImageType}">
    <link rel="stylesheet" href="${jucoDesignResource}${nocacheSuffix}">
    <link rel="stylesheet" href="${defaultThemeResourceUri}${nocacheSuffix}">
<#list cssFiles as cssFile>
    <link rel="stylesheet" href="${cssFile}${nocacheSuffix}">
</#list>
    <script>
        window.justContext = ${justContext?replace("</", "<\\/")?no_esc};
        window.startConfig = {<#list startConfig.values as name, value>"${name}": "${value?js_string?no_esc}"<#sep>, </#list>};
        window.contextPath = "${contextPath?js_string?no_esc}";
        window.staticResourcePrefix = "${staticResourcePrefix?js_string?no_esc}";
        window.dynamicResourcePrefix = "${dynamicResourcePrefix?js_string?no_esc}";
        window.collectRequests = ${collectRequests?c};
        window.profileRequests = ${profileRequests?c};
<#if featureToggleJson??>
        window.featureToggles = ${featureToggleJson?no_esc};
</#if>
    </script>
</head>
<body>
    <div id="loading">
        <p>${loadingApplicationXPleaseWait}</p>
        <p>${htmlLoadingTextHint}</p>
        <button type="button" onclick="this.parentNode.style.display = 'none'">${hide}</button>
    </div>
<#list scriptFiles as scriptFile>
    <script src="${scriptFile}${nocacheSuffix}"></script>
</#list>
<#if customerJavaScript?has_content>
    <script>${customerJavaScript?no_esc}</script>
</#if>
<#if matomoURL?has_content>
    <script>
        var _paq = window._paq = window._paq || [];
<#if cookieBannerEnabled>
        _paq.push(['requireCookieConsent']);
</#if>
        _paq.push(['trackPageView']);
        (function () {
            var u = "${matomoURL?js_string?no_esc}";
            _paq.push(['setTrackerUrl', u + 'matomo.php']);
            _paq.push(['setSiteId', "${matomoSiteId?js_string?no_esc}"]);
            var g = document.createElement('script');
            g.async = true;
            g.src = u + 'matomo.js';
            document.head.appendChild(g);
        })();
    </script>
</#if>
</body>
</html>
