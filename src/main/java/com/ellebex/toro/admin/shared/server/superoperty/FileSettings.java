package com.ellebex.toro.admin.shared.server.superoperty;

import com.ellebex.superoperty.Property;

/**
 * The settings of file uploads.
 */
public interface FileSettings {

	/**
	 * A data size such as "250MB".
	 */
	Property driveUploadMaxFileSize();

	/**
	 * Comma-separated mime-types such as "image/*,video/*"; empty allows all files.
	 */
	Property driveUploadAllowedMimeTypes();
}
