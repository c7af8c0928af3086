/*
 * Shows a non-cancelable message or text-entry dialog with up to two buttons, configured through
 * setters that may be called before or after the dialog is shown. Each setter stores its value in
 * a field and, once the views exist, also pushes it to them; onViewCreated reads the stored fields
 * to build the first state, so values set before show() are applied there. Clicks on the
 * right-hand view go to the middle or the right listener depending on whether setMiddleBtnTv was
 * called, and in edit mode the typed text is then passed to the commit listener.
 */
package com.bravimex.hub.crm.phone.itera.views;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.bravimex.hub.crm.phone.R;
import com.bravimex.hub.crm.phone.itera.utils.ScreenUtils;
import com.bravimex.hub.shellsdk.ShellSDK;

public class CrmDialog extends DialogFragment {
    /**
     * Content modes for setContentType; any value other than CONTENT_TEXT shows the edit field,
     * but the commit callback fires only for exactly CONTENT_EDIT_TEXT.
     */
    public static final int CONTENT_TEXT = 0;//默认为内容text
    public static final int CONTENT_EDIT_TEXT = 1;//内容为edittext

    private View viewLine;
    private TextView titleTv, contentTv, leftTv, rightTv,labelTv;
    private EditText editContent;

    private String titleStr, contentStr, leftBtnStr, rightBtnStr, editHintContent,middleBtnStr;
    /**
     * Set only by setMiddleBtnTv and never cleared; when true the right-hand view acts as a single
     * middle button and its clicks go to the middle listener instead of the right one.
     */
    private boolean isMiddleBtn = false;
    private int contentType = CONTENT_TEXT;
    /**
     * A color of 0 means keep the layout's color; both colors are read only in onViewCreated.
     */
    private int rightBtnColor, leftBtnColor,editLength;
    private LeftBtnClickListener leftBtnClickListener;
    private RightBtnClickListener rightBtnClickListener;
    private EditCommitListener editCommitListener;
    private MiddleBtnClickListener middleBtnClickListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //去掉标题栏
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Clearing the window background leaves only the inflated layout's own background
            // visible.
            getDialog().getWindow().getDecorView().setBackground(null);
        }
        return inflater.inflate(R.layout.crm_dialog_normal_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //设置屏幕不可取消
        setCancelable(false);
        getDialog().getWindow();
        int screenWidth = ScreenUtils.getScreenWidth(ShellSDK.getInstance().getCurrentContext());
        int screenHeight = ScreenUtils.getScreenHeight(ShellSDK.getInstance().getCurrentContext());
        int windowWidth = 5 * screenWidth / 6;
        int windowHeight = 10 * screenHeight / 41;

        viewLine = view.findViewById(R.id.sc_dialog_view);
        titleTv = (TextView) view.findViewById(R.id.title_tv);
        contentTv = (TextView) view.findViewById(R.id.content_tv);
        labelTv = (TextView) view.findViewById(R.id.label_tv);
        editContent = (EditText) view.findViewById(R.id.content_edit);
        leftTv = (TextView) view.findViewById(R.id.left_tv);
        rightTv = (TextView) view.findViewById(R.id.right_tv);
        // Height comes from the shell's current context. For a 1920 px tall screen, windowHeight
        // is 10*1920/41 = 468 and the content minimum height is 5*468/9 = 260 px.
        contentTv.setMinHeight(5 * windowHeight / 9);
        contentTv.setGravity(Gravity.CENTER);

        // An empty stored title leaves the title view as the layout defines it.
        if (!TextUtils.isEmpty(titleStr)) {
            titleTv.setVisibility(View.VISIBLE);
            titleTv.setText(titleStr);
        }

        // In edit mode contentStr is not shown at all.
        if (contentType == CONTENT_TEXT) {
            contentTv.setVisibility(View.VISIBLE);
            editContent.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(contentStr)) {
                contentTv.setText(contentStr);
            }
        } else {
            contentTv.setVisibility(View.GONE);
            editContent.setVisibility(View.VISIBLE);
        }

        // The divider line is shown together with the left button, so without left text both keep
        // their layout visibility.
        if (!TextUtils.isEmpty(leftBtnStr)) {
            leftTv.setVisibility(View.VISIBLE);
            viewLine.setVisibility(View.VISIBLE);
            leftTv.setText(leftBtnStr);
        }

        if (!TextUtils.isEmpty(rightBtnStr)) {
            rightTv.setText(rightBtnStr);
        }

        // Middle text is applied after right text, so when both are set the middle label wins on
        // the shared right-hand view.
        if (!TextUtils.isEmpty(middleBtnStr)) {
            rightTv.setText(middleBtnStr);
        }

        if (rightBtnColor != 0) {
            rightTv.setTextColor(rightBtnColor);
        }

        if (leftBtnColor != 0) {
            leftTv.setTextColor(leftBtnColor);
        }

        // Setting a hint is what opens the soft keyboard; choosing the edit content type alone
        // does not.
        if (!TextUtils.isEmpty(editHintContent)) {
            editContent.setHint(editHintContent);
            showSoftKey();
        }



        leftTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (leftBtnClickListener != null) {
                    leftBtnClickListener.onClickLeftBtn();
                }
            }
        });

        rightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Listeners are read at click time, so they can be attached after show().
                if (isMiddleBtn) {
                    if (middleBtnClickListener != null) {
                        middleBtnClickListener.onClickMiddleBtn();
                    }
                }else {
                    if (rightBtnClickListener != null) {
                        rightBtnClickListener.onClickRightBtn();
                    }
                }
                // The commit callback runs after the button callback; an empty field yields an
                // empty string.
                if (editCommitListener != null && contentType == CONTENT_EDIT_TEXT){
                    editCommitListener.onEditCommit(editContent.getText().toString());
                }
            }
        });

    }

    /**
     * Before the view is created the view fields are null, so these setters only store the value
     * for onViewCreated; afterwards they also update the view at once.
     */
    public void setTitleTv(String str) {
        if (titleTv != null) {
            titleTv.setVisibility(View.VISIBLE);
            titleTv.setText(str);
        }
        this.titleStr = str;
    }

    public void setContentTv(String str) {
        if (contentTv != null) {
            contentTv.setVisibility(View.VISIBLE);
            contentTv.setText(str);
        }
        this.contentStr = str;
    }

    /**
     * After the view exists this moves focus to the field but does not open the keyboard; only
     * onViewCreated does that.
     */
    public void setEditContentHint(String str) {
        if (editContent != null) {
            editContent.setHint(str);
            editContent.setFocusable(true);
            editContent.requestFocus();
        }
        this.editHintContent = str;
    }

    public void setLeftBtnTv(String str) {
        if (leftTv != null) {
            leftTv.setVisibility(View.VISIBLE);
            leftTv.setText(str);
        }
        if (viewLine != null) {
            viewLine.setVisibility(View.VISIBLE);
        }
        this.leftBtnStr = str;
    }

    /**
     * Hides the left button and divider, marks isMiddleBtn and shows the text on the right-hand
     * view; from then on right listeners are no longer called.
     */
    public void setMiddleBtnTv(String str){
        if (leftTv != null) {
            leftTv.setVisibility(View.GONE);
        }
        if (viewLine != null) {
            viewLine.setVisibility(View.GONE);
        }
        isMiddleBtn = true;
        if (rightTv != null) {
            rightTv.setVisibility(View.VISIBLE);
            rightTv.setText(str);
        }
        this.middleBtnStr = str;
    }

    public void setRightBtnTv(String str) {
        if (rightTv != null) {
            rightTv.setVisibility(View.VISIBLE);
            rightTv.setText(str);
        }
        this.rightBtnStr = str;
    }

    /**
     * The label is not stored, so this and setLabelColor take effect only after the view has been
     * created.
     */
    public void setLabelTv(String label){
        if (labelTv != null){
            labelTv.setVisibility(View.VISIBLE);
            labelTv.setText(label);
        }
    }

    public void setLabelColor(int color){
        if (labelTv != null){
            labelTv.setVisibility(View.VISIBLE);
            labelTv.setTextColor(color);
        }
    }

/**
 * Read only in onViewCreated, so set it before the dialog is shown.
 */
public void setRightBtnColor(int color){
        this.rightBtnColor = color;
    }

    public void setLeftBtnColor(int color){
    this.leftBtnColor = color;
}

    /**
     * Read in onViewCreated to choose which content view is visible and at each right-hand click
     * to decide whether to report the edit text.
     */
    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public void setEditCommitListener(EditCommitListener editCommitListener) {
        this.editCommitListener = editCommitListener;
    }

    public void setLeftBtnClickListener(LeftBtnClickListener leftBtnClickListener) {
        this.leftBtnClickListener = leftBtnClickListener;
    }

    public void setRightBtnClickListener(RightBtnClickListener rightBtnClickListener) {
        this.rightBtnClickListener = rightBtnClickListener;
    }

    public void setMiddleBtnClickListener(MiddleBtnClickListener middleBtnClickListener){
        this.middleBtnClickListener = middleBtnClickListener;
    }

    public interface EditCommitListener {
        void onEditCommit(String editContent);
    }
    public interface LeftBtnClickListener {
        void onClickLeftBtn();
    }

    public interface RightBtnClickListener {
        void onClickRightBtn();
    }
    public interface MiddleBtnClickListener{
        void onClickMiddleBtn();
    }

    private void showSoftKey() {
        // toggleSoftInput flips the keyboard state rather than forcing it open; it needs the
        // fragment attached to an activity.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }



}
