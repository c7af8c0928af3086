package com.bravimex.hub.crm.iteration.photo;

import java.io.File;

/**
 * Local file checks for the picture upload.
 */
public class NYFileUtil {

	public static boolean isFileExist(String path) {
		return path != null && new File(path).isFile();
	}
}
