/*
 * Stand-in for de.braretix.context.api.business.JustContextService of the maker's context library,
 * which is not served. Written from its caller, the start page: the context of the user of an
 * authorization context.
 */
package de.braretix.context.api.business;

import de.braretix.context.api.model.JustContext;
import de.braretix.onx.authorization.business.AuthorizationContext;
import de.braretix.onx.container.shared.model.TenantId;

public class JustContextService {

    public JustContext getContext(final AuthorizationContext authCtx) {
        return new JustContext(authCtx.getUserId().asProfileId().asString(),
                authCtx.getOptionalTenantId().map(TenantId::asString).orElse(null), authCtx.getLocale());
    }
}
