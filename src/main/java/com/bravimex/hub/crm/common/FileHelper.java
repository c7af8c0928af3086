package com.bravimex.hub.crm.common;

import android.content.Context;
import android.util.Base64;

import com.bravimex.hub.shellsdk.ShellSDK;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.IOUtils;

/**
 * Pictures of the CRM as files under the app's files directory (crm/<ownerAda>/<folder>/).
 */
public class FileHelper {

	/** Saves the picture in a new file and returns its path, or null when it cannot. */
	public static String saveBase64File(String base64, String ownerAda, String folder) {
		Context context = ShellSDK.getInstance().getCurrentContext();
		if (base64 == null || context == null) {
			return null;
		}
		File dir = new File(context.getFilesDir(), "crm/" + ownerAda + "/" + folder);
		if (!dir.exists() && !dir.mkdirs()) {
			return null;
		}
		File file = new File(dir, Utils.getUUID() + ".jpg");
		return saveBase64File(base64, file.getAbsolutePath()) ? file.getAbsolutePath() : null;
	}

	/** Writes the picture over the file at path. */
	public static boolean saveBase64File(String base64, String path) {
		if (base64 == null || path == null) {
			return false;
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(path);
			out.write(Base64.decode(base64, Base64.DEFAULT));
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return false;
		} finally {
			IOUtils.closeQuietly(out);
		}
	}

	/** The file's content in Base64, or null when it cannot be read. */
	public static String getBase64StringByUri(String path) {
		if (StringHelper.isEmpty(path)) {
			return null;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			return Base64.encodeToString(IOUtils.toByteArray(in), Base64.NO_WRAP);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			IOUtils.closeQuietly(in);
		}
	}

	public static boolean deleteFileByPath(String path) {
		if (path == null) {
			return false;
		}
		File file = new File(path);
		return file.exists() && file.delete();
	}
}
