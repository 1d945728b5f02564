package com.ellebex.toro.common.shared.server.storage;

import com.google.common.collect.ImmutableList;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestClient;
import org.springframework.web.client.RestClientException;

/**
 * Stores images on the platform's storage server and deletes them there. The storage server keeps
 * each image in the folder of its path, with a copy scaled to each requested width.
 */
@Service
public class StorageServerHelper {

    /** widths in pixels of the scaled copies of an image */
    public static final ImmutableList<Integer> DEFAULT_IMAGE_SIZES = ImmutableList.of(48, 128, 400);

    private static final String FILE_URI = "/files/{path}/{filename}";

    private final RestClient _restClient;

    @Autowired
    public StorageServerHelper(@Value("${just-storage.internal.url}") final String storageInternalUrl,
            final RestClient.Builder restClientBuilder) {
        _restClient = restClientBuilder.baseUrl(storageInternalUrl).build();
    }

    /**
     * Uploads the image as path/filename, with its copies of the given widths.
     *
     * @param overwrite whether an image of that name on the server is replaced; if false, it stays
     *            and the result is an error
     */
    public SaveImageResult saveFileOnStorageServer(final URLImageFile imageFile, final String path,
            final String filename, final List<Integer> sizes, final boolean overwrite) {
        final byte[] image;
        try (InputStream in = imageFile.getUrl().openStream()) {
            image = in.readAllBytes();
        } catch (final IOException e) {
            return SaveImageResult.error("Could not read " + imageFile.getUrl() + ": " + e.getMessage());
        }
        try {
            _restClient.put()
                    .uri(uri -> uri.path(FILE_URI).queryParam("sizes", sizes.toArray())
                            .queryParam("overwrite", overwrite).build(path, filename))
                    .contentType(MediaType.APPLICATION_OCTET_STREAM).body(image).retrieve().toBodilessEntity();
        } catch (final RestClientException e) {
            return SaveImageResult.error(e.getMessage());
        }
        return SaveImageResult.ok();
    }

    /** Deletes path/filename and its scaled copies; an image the server does not have is no error. */
    public void deleteFileOnStorageServerPermanently(final String path, final String filename) {
        _restClient.delete().uri(FILE_URI, path, filename).retrieve().toBodilessEntity();
    }
}
