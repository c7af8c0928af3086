package com.bravimex.common.lib.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes files: logs into a folder, pictures into the album.
 */
public class FileUtil {
    private static FileUtil instance;

    public static synchronized FileUtil getInstance() {
        if (instance == null) {
            instance = new FileUtil();
        }
        return instance;
    }

    public boolean saveFileToPath(String dirPath, String fileName, byte[] data) {
        File dir = new File(dirPath);
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(dir, fileName));
            out.write(data);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /** Saves a Base64 picture (an optional "data:...," prefix is dropped) and lets the album see it. */
    public boolean saveBase64ToAlbum(Context context, String base64, String fileName, String dirPath) {
        try {
            String data = base64.contains(",") ? base64.substring(base64.indexOf(',') + 1) : base64;
            if (!saveFileToPath(dirPath, fileName, Base64.decode(data, Base64.DEFAULT))) {
                return false;
            }
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(dirPath, fileName))));
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
