// Stand-in for a vendor share library (served by no registry): picture helpers for sharing --
// download a network picture (to a Bitmap, or to a file whose path is returned), decode a file or
// stream with BitmapFactory, and encode a Bitmap as JPEG bytes.
package com.isoftstone.share.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Utils {
    private static final String TAG = "ShareUtils";
    private static final int TIMEOUT_MS = 15000;

    /** The picture at a network URL or a local file path, or null if it can't be read. */
    public Bitmap getBitmap(String path) {
        if (!isNetPic(path)) {
            return BitmapFactory.decodeFile(path);
        }
        HttpURLConnection connection = null;
        try {
            connection = open(path);
            InputStream in = connection.getInputStream();
            try {
                return InputStream2Bitmap(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            Log.w(TAG, "getBitmap " + path, e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public boolean isNetPic(String path) {
        return path != null && (path.toLowerCase().startsWith("http://") || path.toLowerCase().startsWith("https://"));
    }

    /** Downloads the picture to a file in the temporary directory; its path, or null on failure. */
    public String getSharePicture(String url) {
        HttpURLConnection connection = null;
        try {
            connection = open(url);
            File file = new File(System.getProperty("java.io.tmpdir"), "share_" + Integer.toHexString(url.hashCode()) + ".jpg");
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            Log.w(TAG, "getSharePicture " + url, e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        int code = connection.getResponseCode();
        if (code != HttpURLConnection.HTTP_OK) {
            connection.disconnect();
            throw new IOException("HTTP " + code + " for " + url);
        }
        return connection;
    }

    public static Bitmap InputStream2Bitmap(InputStream in) {
        return BitmapFactory.decodeStream(in);
    }

    public static byte[] bitmapToByte(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }
}
