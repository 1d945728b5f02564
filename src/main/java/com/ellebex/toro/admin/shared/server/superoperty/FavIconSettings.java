package com.ellebex.toro.admin.shared.server.superoperty;

import java.net.URLConnection;

public interface FavIconSettings {

	String getFavIconUrl();

	/**
	 * The MIME type of the favicon, guessed from the file name of its URL, e.g. "image/png" for
	 * "/default-favicon.png"; "image/x-icon" when the name tells none.
	 */
	default String getFavIconImageType() {
		final String type = URLConnection.guessContentTypeFromName(getFavIconUrl());
		return type != null ? type : "image/x-icon";
	}
}
