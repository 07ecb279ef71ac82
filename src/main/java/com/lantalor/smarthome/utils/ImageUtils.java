package com.lantalor.smarthome.utils;

import com.lantalor.smarthome.api.SmartHomeApp;

import java.io.File;

/**
 * Where pictures are kept.
 */
public class ImageUtils {

	/**
	 * Path of the "images" folder in the app's cache directory, made if missing; the disk cache
	 * path given to BitmapUtils. Needs the running Application (after SmartHomeApp.onCreate).
	 */
	public static String getCacheDirectory() {
		File dir = new File(SmartHomeApp.getInstance().getCacheDir(), "images");
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

}
