/*
 * Copies what a URL returns into the app's data folder under the given file name, replacing an
 * earlier copy. A failure is only logged, so callers get no error, and if the URL cannot be opened
 * the earlier copy is left as it was.
 */
package com.obnolix.comarcadelasidra;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Downloads the feed's photos into the app's data folder, where ShowLocation reads them.
 */
public class ImageManager {

	private final String PATH = "/data/data/com.obnolix.comarcadelasidra/";

	public void DownloadFromUrl(String imageURL, String fileName) {
		File file = new File(PATH + fileName);
		// The name may include a subfolder, so its parent folders are created first.
		file.getParentFile().mkdirs();
		try (InputStream is = new URL(imageURL).openStream()) {
			Files.copy(is, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			Log.e("ImageManager", "No se ha podido descargar " + imageURL, e);
		}
	}
}
