/*
 * Type handler for DeleteActionId values; it only passes DeleteActionId.class to its generic
 * long-id base class, which does the conversion.
 */
package de.braretix.onx.common.deletion.persistence.ibatis;

import de.braretix.onx.common.deletion.model.DeleteActionId;
import de.braretix.onx.common.integration.persistence.ibatis.AbstractLongIdTypeHandlerCallback;

public class DeleteActionIdTypeHandlerCallback
        extends AbstractLongIdTypeHandlerCallback<DeleteActionId> {
    public DeleteActionIdTypeHandlerCallback() {
        super(DeleteActionId.class);
    }
}
