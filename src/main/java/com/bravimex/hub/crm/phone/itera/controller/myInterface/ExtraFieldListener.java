/*
 * Callback contract through which an owner is handed an ExtraFieldItemView, with one hook for
 * deleting it and one for hiding it directly.
 */
package com.bravimex.hub.crm.phone.itera.controller.myInterface;

import com.bravimex.hub.crm.phone.itera.views.ExtraFieldView.ExtraFieldItemView;

public interface ExtraFieldListener {

    /**
     * 删除
     * @param extraFieldItemView
     */
    void deleteView(ExtraFieldItemView extraFieldItemView);

    /**
     * 直接隐藏
     * @param itemView
     */
    void hideDateView(ExtraFieldItemView itemView);
}
