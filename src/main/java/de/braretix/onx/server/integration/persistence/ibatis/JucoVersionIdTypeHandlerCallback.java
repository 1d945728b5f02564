package de.braretix.onx.server.integration.persistence.ibatis;

import de.braretix.onx.common.integration.persistence.ibatis.AbstractLongIdTypeHandlerCallback;
import de.braretix.onx.server.model.JucoVersionId;

/**
 * Registers JucoVersionId with the shared long-id type handling used by iBATIS statements.
 */
public class JucoVersionIdTypeHandlerCallback extends AbstractLongIdTypeHandlerCallback<JucoVersionId> {
    public JucoVersionIdTypeHandlerCallback() {
        super(JucoVersionId.class);
    }
}
