/*
 * Keeps one shared sort-mode picker. getInstance lazily creates a single instance, and
 * showSortModelPop builds one entry per string in the SortTypeArray resource, marks the current
 * type as selected and shows the list as a drop-down under the target view. The popup is held in a
 * static field, so while it is open no second popup is built. Tapping an entry reports its type
 * and dismisses, and every dismissal reports onCancel and clears the shared fields so the next
 * show rebuilds the popup.
 */
package com.bravimex.hub.crm.phone.itera.views;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.bravimex.hub.crm.phone.R;
import com.bravimex.hub.crm.phone.itera.common.entity.SortModelEntity;
import com.bravimex.hub.crm.phone.itera.views.adapters.CrmSortModelSelectAdapter;

import java.util.ArrayList;
import java.util.List;

public class SortModelPopDialog {

    private static SortModelPopDialog dialog;
    private static PopupWindow popupWindow;
    private List<SortModelEntity> entities;
    private CrmSortModelSelectAdapter selectAdapter;
    private boolean isShow = false;
    private Activity activity;

    public static SortModelPopDialog getInstance() {
        if (dialog == null) {
            dialog = new SortModelPopDialog();
        }

        return dialog;
    }

    public void showSortModelPop(Activity context, View target, final SortModelSelectCallback callback,
                                 int currentSelectType) {
        // initData reads resources through the activity field, so the field must be set before
        // that call; it is cleared right after so the instance holds no activity between shows.
        this.activity = context;
        initData(currentSelectType);
        this.activity = null;

        // Builds and shows a popup only when none is held; the static field is reset to null on
        // each dismissal.
        if (popupWindow == null) {
            View popupView = LayoutInflater.from(context).inflate(R.layout.crm_sort_model_select_popup_layout, null);

            ListView selectLv = (ListView) popupView.findViewById(R.id.crm_sort_model_select_lv);
            selectAdapter = new CrmSortModelSelectAdapter(context, entities);
            selectAdapter.setCallback(new CrmSortModelSelectAdapter.OnItemSelectCallback() {

                @Override
                public void onCallback(SortModelEntity entity) {
                    callback.onSelectResult(entity.getType());
                    // dismiss() also fires the dismiss listener below, so a selection is followed
                    // by onCancel as well.
                    SortModelPopDialog.this.dismiss();
                }
            });
            selectLv.setAdapter(selectAdapter);

            // The popup takes the target's width and wraps its content's height, then drops down
            // under the target.
            int w = target.getWidth();
            popupWindow = new PopupWindow(popupView, w, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    // Runs for every dismissal, by an outside touch or through dismiss(), and
                    // resets the shared state so the next showSortModelPop builds a new popup.
                    callback.onCancel();
                    isShow = false;
                    selectAdapter = null;
                    popupWindow = null;
                }
            });
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.showAsDropDown(target);
            isShow = true;
        }
    }

    private void initData(int currentSelectType) {
        entities = new ArrayList<SortModelEntity>();
        String[] arrays = activity.getResources().getStringArray(R.array.SortTypeArray);
        // Each resource string becomes one entry whose type is its index. For example,
        // currentSelectType 2 selects only the third entry, and a value outside the array's range
        // selects none.
        for (int i = 0; i < arrays.length; i++) {
            SortModelEntity entity = new SortModelEntity();
            if (currentSelectType == i) {
                entity.setSelect(true);
            } else {
                entity.setSelect(false);
            }
            entity.setType(i);
            entity.setName(arrays[i]);
            // Indexes 2 and 3 share one pair of icons, as do 4 and 5; indexes past 5 get no icon
            // ids set.
            if (i == 0) {
                entity.setSelectResourceId(R.drawable.crm_sort_by_letter_icon);
                entity.setUnSelectResourceId(R.drawable.crm_sort_by_letter_unselect_icon);
            } else if (i == 1) {
                entity.setSelectResourceId(R.drawable.crm_sort_by_export_date_icon);
                entity.setUnSelectResourceId(R.drawable.crm_sort_by_export_date_unselect);
            } else if (i == 2) {
                entity.setSelectResourceId(R.drawable.crm_sort_by_renewal_coupon_export_icon_select);
                entity.setUnSelectResourceId(R.drawable.crm_sort_by_renewal_coupon_export_icon_unselect);
            } else if (i == 3) {
                entity.setSelectResourceId(R.drawable.crm_sort_by_renewal_coupon_export_icon_select);
                entity.setUnSelectResourceId(R.drawable.crm_sort_by_renewal_coupon_export_icon_unselect);
            } else if (i == 4) {
                entity.setSelectResourceId(R.drawable.crm_sort_by_share_score_icon_select);
                entity.setUnSelectResourceId(R.drawable.crm_sort_by_share_score_icon_unselect);
            } else if (i == 5) {
                entity.setSelectResourceId(R.drawable.crm_sort_by_share_score_icon_select);
                entity.setUnSelectResourceId(R.drawable.crm_sort_by_share_score_icon_unselect);
            }
            entities.add(entity);
        }
    }

    public interface SortModelSelectCallback {

        void onSelectResult(int sortType);

        void onCancel();
    }

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean isShow) {
        this.isShow = isShow;
    }

    /**
     * Does nothing when no popup is held; popupWindow.dismiss() already runs the listener, which
     * clears these same fields.
     */
    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
            isShow = false;
        }
    }
}
