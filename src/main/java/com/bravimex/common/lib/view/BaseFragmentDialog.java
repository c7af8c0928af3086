package com.bravimex.common.lib.view;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Base of the app's dialogs: the subclass gives the content view (onAttachView) and binds it
 * (initView); the size set by initDialogSize is applied when the dialog shows.
 */
public abstract class BaseFragmentDialog extends DialogFragment {
    protected Activity activity;
    /** The screen: getWidth() and getHeight() in pixels. */
    protected Display screenInfo;
    protected int width = WindowManager.LayoutParams.WRAP_CONTENT;
    protected int height = WindowManager.LayoutParams.WRAP_CONTENT;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
        screenInfo = activity.getWindowManager().getDefaultDisplay();
    }

    protected void initDialogSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = onAttachView(inflater, container, savedInstanceState);
        initView(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setLayout(width, height);
        }
    }

    public abstract View onAttachView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public abstract void initView(View view);
}
