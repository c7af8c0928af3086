/*
 * Pairs an arbitrary object with an ImageView in two public fields.
 */
package com.bravimex.hub.crm.phone.itera.common.entity;

import android.widget.ImageView;

public class ItemInfo {

    public Object obj;
    public ImageView dragImgView;
}
