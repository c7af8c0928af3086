/*
 * Base type for drawing extra decoration onto a wheel, given a canvas, two rectangles and a paint.
 */
package com.bravimex.hub.crm.phone.itera.views.wheelpicker.core;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public abstract class AbstractWheelDecor {
    
    public abstract void drawDecor(Canvas canvas, Rect rectDrawn, Rect rectIndicatorHead, Paint paint);
    
}
