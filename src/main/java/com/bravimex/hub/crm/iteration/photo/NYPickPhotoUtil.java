package com.bravimex.hub.crm.iteration.photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes a photo with the camera or picks one from the gallery; the file of the result is
 * currentFilePath.
 */
public class NYPickPhotoUtil {

	public static final int REQUEST_TAKE_PHOTO = 0x701;
	public static final int REQUEST_PICK_PHOTO = 0x702;

	public static String currentFilePath;

	/** A bottom popup: take photo, choose from the gallery, cancel. */
	public static void showSelectGalleryPhotoTakePhotoPopupWindow(final Activity activity, View anchor) {
		final NYPopupWindowUtil pop = new NYPopupWindowUtil();
		LinearLayout content = new LinearLayout(activity);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setBackgroundColor(Color.WHITE);
		String[] items = {"拍照", "从相册选择", "取消"};
		for (int i = 0; i < items.length; i++) {
			final int which = i;
			TextView item = new TextView(activity);
			item.setText(items[i]);
			item.setTextColor(Color.BLACK);
			item.setTextSize(17);
			item.setGravity(Gravity.CENTER);
			item.setPadding(0, 30, 0, 30);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pop.dismiss();
					if (which == 0) {
						takePhoto(activity);
					} else if (which == 1) {
						activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_PICK_PHOTO);
					}
				}
			});
			content.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		pop.showScreenBottom(anchor, content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0, null);
	}

	private static void takePhoto(Activity activity) {
		File dir = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "crm");
		dir.mkdirs();
		File file = new File(dir, System.currentTimeMillis() + ".jpg");
		currentFilePath = file.getAbsolutePath();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// a file: address may not leave the app (Android 7+): the camera writes through the app's file provider
		intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, activity.getPackageName() + ".crm.fileprovider", file));
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		activity.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
	}

	/**
	 * Handles the result of the camera or the gallery: a picked picture is copied to a file of the
	 * app first. Clipping is not offered (outputUri, width and height are unused).
	 */
	public static void activityResult(Activity activity, int requestCode, int resultCode, Intent data, Uri outputUri, int width, int height, IActivityResultHandler handler) {
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		if (requestCode == REQUEST_TAKE_PHOTO) {
			if (handler != null) {
				handler.pickPhotoFromTakePhotoSuccess();
			}
		} else if (requestCode == REQUEST_PICK_PHOTO && data != null && data.getData() != null) {
			try {
				File dir = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "crm");
				dir.mkdirs();
				File file = new File(dir, System.currentTimeMillis() + ".jpg");
				InputStream in = activity.getContentResolver().openInputStream(data.getData());
				try {
					OutputStream out = new FileOutputStream(file);
					try {
						byte[] buffer = new byte[8192];
						int n;
						while ((n = in.read(buffer)) > 0) {
							out.write(buffer, 0, n);
						}
					} finally {
						out.close();
					}
				} finally {
					in.close();
				}
				currentFilePath = file.getAbsolutePath();
				if (handler != null) {
					handler.pickPhotoFromGallerySuccess();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public interface IActivityResultHandler {
		public void pickPhotoFromGallerySuccess();
		public void pickPhotoFromTakePhotoSuccess();
		public void photoZoomClipSuccess();
	}
}
