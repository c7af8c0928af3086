package com.bravimex.hub.crm.phone.itera.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * The "add a photo" picture of a customer without one: a grey disc with a plus.
 */
public class ImageUtils {

    public static Bitmap addIconHintBitmap(Context context) {
        int size = DisplayUtils.dp2px(context, 60);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.LTGRAY);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(size / 12f);
        canvas.drawLine(size / 4f, size / 2f, size * 3 / 4f, size / 2f, paint);
        canvas.drawLine(size / 2f, size / 4f, size / 2f, size * 3 / 4f, paint);
        return bitmap;
    }
}
