package de.braretix.mail.freemarker;

/**
 * How &lt;@image&gt; puts an image into the rendered mail.
 */
public enum EmbedImage {

    /**
     * As an inline attachment of the mail; the output is its "cid:" URL.
     */
    CONTENT_ID

}
