/*
 * Base attachment that holds data, name and content type. Subclasses supply only the content id,
 * which drives both the file name prefix and equality.
 */
package de.braretix.mail;

import com.google.common.base.Objects;
import com.google.common.io.ByteSource;

import org.apache.commons.io.FilenameUtils;

public abstract class AbstractAttachment implements EmailAttachment {

    private final String _fileName;
    private final String _contentType;
    private final ByteSource _attachmentData;

    protected AbstractAttachment(final ByteSource attachmentData, final String fileName, final String contentType) {
        _attachmentData = attachmentData;
        _contentType = contentType;
        _fileName = fileName;
    }

    @Override
    public ByteSource getAttachmentData() {
        return _attachmentData;
    }

    @Override
    public String getContentType() {
        return _contentType;
    }

    @Override
    public String getFileName() {
        // Strips any directory part, replaces '?' and adds the content id as a prefix when there
        // is one; e.g. "img/a?.png" with id "x1" gives "x1_a_.png".
        String basename = FilenameUtils.getName(_fileName).replace('?', '_');
        String contentId = getContentId();
        return ((contentId != null) ? contentId + "_" : "") + basename;
    }

    /**
     * Final, so equality rests on the content id alone: attachments without one equal only
     * themselves, and two with the same id are equal whatever their data.
     */
    @Override
    public final boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof EmailAttachment)) {
            return false;
        }
        String ocid = ((EmailAttachment) obj).getContentId();
        String contentId = getContentId();
        return (contentId != null) && (ocid != null) && contentId.equals(ocid);
    }

    @Override
    public final int hashCode() {
        // Matches equals: all attachments without a content id share one hash, and equal ids give
        // equal hashes.
        return Objects.hashCode(getContentId());
    }
}
