package com.bravimex.hub.phone.view;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.bravimex.hub.phone.R;

/**
 * Texts and listener come from the most recently constructed Builder through a static field, not
 * from fragment arguments.
 */
public class CustomDialog extends DialogFragment  implements View.OnClickListener {
    private TextView leftTv;
    private TextView rightTv;
    private TextView titleTv;
    private TextView contentTv;
    private View splitView;

    private String title;
    private String  content;
    private String  leftTvStr;
    private String rightTvStr;
    private BtnClickListener btnClickListener;

    public CustomDialog() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A window feature must be requested before content is set, so this comes before the
        // inflate.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        if(Build.VERSION.SDK_INT >= 16){
            // setBackground exists only from API 16. Clearing the decor background leaves the
            // layout's own background as the only one drawn.
            getDialog().getWindow().getDecorView().setBackground(null);
        }
        return inflater.inflate(R.layout.first_enter_crm_dialog_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Back and outside touches do nothing. Only the two buttons close the dialog.
        setCancelable(false);
        leftTv = (TextView) view.findViewById(R.id.left_tv);
        titleTv = (TextView) view.findViewById(R.id.tv_1);
        contentTv = (TextView) view.findViewById(R.id.tv_2);
        splitView = view.findViewById(R.id.sc_dialog_view);
        rightTv =  (TextView) view.findViewById(R.id.right_tv);
        leftTv.setOnClickListener(this);
        rightTv.setOnClickListener(this);
        initView();
    }
    /**
     * 初始化view
     */
    private void initView() {
        // If no Builder exists, the layout's default texts stay, and the null listener means the
        // buttons only dismiss.
        if(Builder.builder == null){
            return;
        }
        btnClickListener = Builder.builder.btnClickListener;
        title = Builder.builder.title;
        content = Builder.builder.content;
        leftTvStr = Builder.builder.leftTvStr;
        rightTvStr = Builder.builder.rightTvStr;
        if(!TextUtils.isEmpty(title)){
            titleTv.setVisibility(View.VISIBLE);
            titleTv.setText(title);
        }else{
            titleTv.setVisibility(View.GONE);
        }
        // An empty content or right text keeps the layout's default text instead of blanking it.
        if(!TextUtils.isEmpty(content)){
            contentTv.setText(content);
        }
        // An empty left text hides both the left button and its divider, leaving a single right
        // button.
        if(!TextUtils.isEmpty(leftTvStr)){
            leftTv.setVisibility(View.VISIBLE);
            leftTv.setText(leftTvStr);
        }else{
            leftTv.setVisibility(View.GONE);
            splitView.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(rightTvStr)){
            rightTv.setText(rightTvStr);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Once this dialog is finished for good, drop the shared Builder so its listener is not kept.
        if (Builder.builder != null && Builder.builder.dialog == this
                && (getActivity() == null || !getActivity().isChangingConfigurations())) {
            Builder.builder = null;
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Left is cancel and right is confirm. The dialog is dismissed before the callback runs.
        if(viewId == leftTv.getId()){
            dismiss();
            if(null != btnClickListener){
                btnClickListener.onClickCancelBtn();
            }
        }else if(viewId == rightTv.getId()){
            dismiss();
            if(null != btnClickListener){
                btnClickListener.onClickConfirmBtn();
            }
        }
    }

    public interface BtnClickListener{

        void onClickConfirmBtn();

        void onClickCancelBtn();

    }


    /**
     * CustomDialog辅助提供构造方法，减少dialog设置属性时需要写的参数
     */
    public static class Builder{
        /**
         * Every new Builder overwrites this field, and initView reads it later, so build and show
         * one dialog at a time.
         */
        public static Builder builder;
        private CustomDialog dialog;
        private String title;
        private String  content;
        private String  leftTvStr;
        private BtnClickListener btnClickListener;
        private String rightTvStr;

        public Builder() {
            builder = this;
        }

        public String getTitle() {
            return title;
        }

        public Builder setTitle(String title) {
            builder.title = title;
            return this;
        }

        public String getContent() {
            return content;
        }

        public Builder setContent(String content) {
            builder.content = content;
            return this;
        }

        public String getLeftTvStr() {
            return leftTvStr;
        }

        public Builder setLeftTvStr(String leftTvStr) {
            builder.leftTvStr = leftTvStr;
            return this;
        }

        public String getRightTvStr() {
            return rightTvStr;
        }

        public Builder setRightTvStr(String rightTvStr) {
            this.rightTvStr = rightTvStr;
            return this;
        }

        public Builder create(){
            CustomDialog dialog = new CustomDialog();
            builder.dialog = dialog;
            return this;
        }


        public Builder setBtnClickListener(BtnClickListener listener){
            builder.btnClickListener = listener;
            return this;
        }

        /**
         * create() must be called first; otherwise dialog is null and this throws
         * NullPointerException.
         */
        public void showDialog(FragmentManager fragmentManager, String tag){
            dialog.show(fragmentManager, tag);
        }
    }
}
