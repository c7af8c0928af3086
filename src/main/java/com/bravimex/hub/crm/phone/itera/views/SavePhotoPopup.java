/*
 * Shows a bottom popup over an image with save and cancel actions. Saving snapshots what the view
 * has drawn as a bitmap and hands it to savePhoto, which writes a JPEG into a crm/savePic folder
 * on external storage, adds it to the gallery and asks the media scanner to index it. Both actions
 * close the popup, and a failed write is only logged.
 */
package com.bravimex.hub.crm.phone.itera.views;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravimex.hub.crm.iteration.photo.NYPopupWindowUtil;
import com.bravimex.hub.crm.phone.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SavePhotoPopup {

    public static void showSavePhotoPopupWindow(final Activity activity, final ImageView clickParentView) {
        final NYPopupWindowUtil pop = new NYPopupWindowUtil();
        View popContentView = LayoutInflater.from(activity).inflate(R.layout.save_photo_popup, null);
        TextView save_photo_Tv = (TextView) popContentView.findViewById(R.id.textView1);
        TextView cancel_Tv = (TextView) popContentView.findViewById(R.id.cancel_tv);
        cancel_Tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });

        save_photo_Tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clickParentView.setDrawingCacheEnabled(true);
                // Copies the drawing cache into a separate ARGB_8888 bitmap so the pixels stay
                // usable after the cache is turned off on the next line.
                Bitmap mBitmap = clickParentView.getDrawingCache().copy(Bitmap.Config.ARGB_8888, false);
                clickParentView.setDrawingCacheEnabled(false);
                try {
                    savePhoto(mBitmap, activity);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                pop.dismiss();
            }
        });

        pop.showScreenBottom(clickParentView, popContentView, -1, -1, 0, 0, null);
    }

    /**
     * 检查sd卡根目录有没有目录，没有先新建目录加入sd文件夹内，然后将照片保存，最后将保存好的照片插入相册并通知已更新
     */
    private static void savePhoto(Bitmap mBitmap, Activity context) throws IOException {
        String fullPath;
        // When storage is not mounted it falls back to a fixed sdcard path, where the file calls
        // below may throw to the caller's catch.
        if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            fullPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            fullPath = "/mnt/sdcard";
        }
        File dir = new File(fullPath + "/crm/savePic/");
        if (!dir.exists()) {
            dir.mkdirs();// 新参成路径
        }
        // The name is the current time in milliseconds, e.g. a clock value of 1234 gives 1234.jpg,
        // so saves made in different milliseconds get distinct files.
        String fileName = System.currentTimeMillis() + ".jpg";
        String filePath = fullPath + "/crm/savePic/" + fileName;
        File file = new File(fullPath + "/crm/savePic/", fileName);
        if (!file.exists()) {
            file.createNewFile();
        }
        FileOutputStream outStream = new FileOutputStream(file);
        BufferedOutputStream bos = new BufferedOutputStream(outStream);
        // Closing the buffered stream in finally also closes the file stream beneath it, even if
        // compress throws.
        try {
            //把mBitmap输出到文件流
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            bos.flush();
        } finally {
            bos.close();
        }
        try {
            // insertImage adds a gallery entry built from the file; its FileNotFoundException is
            // only logged, so the scan broadcast below still runs.
            MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // 最后通知图库更新
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.parse("file://" + filePath)));
    }
}
