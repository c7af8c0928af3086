package com.bravimex.hub.crm.iteration.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerPic;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Shrinks a picture before its upload: at most 1280 px on the long side, JPEG quality 80, in place.
 */
public class BitmapCompressFormatUtil {

	private static final int MAX_SIDE = 1280;

	public static void compressImage2File(Context context, MstbCrmCustomerPic pic) {
		if (pic == null || pic.path == null || !new File(pic.path).isFile()) {
			return;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pic.path, options);
		int side = Math.max(options.outWidth, options.outHeight);
		if (side <= MAX_SIDE) {
			return;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = 1;
		while ((side + options.inSampleSize - 1) / options.inSampleSize > MAX_SIDE) {
			options.inSampleSize *= 2;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(pic.path, options);
		if (bitmap == null) {
			return;
		}
		try {
			FileOutputStream out = new FileOutputStream(pic.path);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			bitmap.recycle();
		}
	}
}
