/*
 * Attachment whose content id is computed once from the file name as passed, before getFileName
 * strips its directory. Equal ids make two such attachments equal.
 */
package de.braretix.mail;

import com.google.common.io.ByteSource;

import de.braretix.onx.util.server.MD5Util;

public class EmbeddedEmailAttachment extends AbstractAttachment {

    private final String _contentId;

    public EmbeddedEmailAttachment(final ByteSource attachmentData, final String fileName,
            final String contentType) {
        super(attachmentData, fileName, contentType);
        _contentId = MD5Util.getHexHash(fileName);
    }

    @Override
    public String getContentId() {
        return _contentId;
    }

}
