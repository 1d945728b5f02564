package de.braretix.onx.design.shared.model;

/**
 * A design resource the browser loads, e.g. a style sheet.
 */
public interface WebResource {

    /**
     * @return the resource's path below the server's context path, e.g. "design/juco-main.css"
     */
    String getPath();
}
