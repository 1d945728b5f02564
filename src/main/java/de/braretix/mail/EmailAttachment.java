package de.braretix.mail;

import com.google.common.io.ByteSource;

import org.jspecify.annotations.Nullable;

/**
 * Data and metadata of one mail attachment.
 */
public interface EmailAttachment {

    /**
     * @return Stream for the Attachment
     */
    ByteSource getAttachmentData();

    /**
     * @return Name of the Attachmentfile, if this Attachment is an Embedded Image, the
     *         filename/contenId is a MD5-Hash of the Path to the picture
     */
    String getFileName();

    /**
     * @return Contenttype of the attachment
     */
    String getContentType();

    /**
     * An attachment that should be embedded in the Mail-Body, for example an Image, then you will
     * need a contentId. Else returns null.
     * 
     * @return the ContenId of the embedded image
     */
    @Nullable
    String getContentId();

}
