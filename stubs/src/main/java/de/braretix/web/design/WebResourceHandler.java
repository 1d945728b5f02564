/*
 * Stand-in for de.braretix.web.design.WebResourceHandler of the maker's web design library, which
 * is not served. Written from its caller, the start page: the current address of each of a set of
 * design resources (style sheets).
 */
package de.braretix.web.design;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import de.braretix.onx.design.shared.model.WebResource;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.Map;

public class WebResourceHandler {

    /**
     * @return for each resource its address below the request's context path
     */
    public Map<WebResource, String> getCurrentResourceNames(final ImmutableSet<WebResource> resources,
            final HttpServletRequest req, final HttpServletResponse resp) {
        return resources.stream().collect(ImmutableMap.toImmutableMap(resource -> resource,
                resource -> req.getContextPath() + "/" + resource.getPath()));
    }
}
