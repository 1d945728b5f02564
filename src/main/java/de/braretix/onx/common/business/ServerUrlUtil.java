package de.braretix.onx.common.business;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * The addresses the pages build their links from (properties just.url.*).
 */
@Component
public class ServerUrlUtil {

    private final String _staticResourcePrefix;
    private final String _dynamicResourcePrefix;
    private final String _systemDomainPrefix;

    public ServerUrlUtil(@Value("${just.url.staticResourcePrefix}") final String staticResourcePrefix,
            @Value("${just.url.dynamicResourcePrefix}") final String dynamicResourcePrefix,
            @Value("${just.url.systemDomainPrefix}") final String systemDomainPrefix) {
        _staticResourcePrefix = staticResourcePrefix;
        _dynamicResourcePrefix = dynamicResourcePrefix;
        _systemDomainPrefix = systemDomainPrefix;
    }

    /**
     * @return what the addresses of unchanging resources (scripts, style sheets) start with
     */
    public String getStaticResourcePrefix() {
        return _staticResourcePrefix;
    }

    /**
     * @return what the addresses of the server's services start with
     */
    public String getDynamicResourcePrefix() {
        return _dynamicResourcePrefix;
    }

    /**
     * @return the address of the platform's entry, where users land who leave a page
     */
    public String getSystemDomainPrefix() {
        return _systemDomainPrefix;
    }
}
