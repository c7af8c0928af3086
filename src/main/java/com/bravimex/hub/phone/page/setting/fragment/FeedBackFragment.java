/*
 * Feedback form with fields for name, ada, phone, email and message. The send button is enabled
 * only when name, ada and message are filled and at least one of phone or email is filled. On
 * click, each filled contact field is validated; a failure shows a dialog and focuses that field.
 * A valid form runs FeedBackTask behind a progress dialog, shows a toast with the result, and pops
 * the fragment on success.
 */
package com.bravimex.hub.phone.page.setting.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.bravimex.common.lib.DialogManager;
import com.bravimex.hub.phone.R;
import com.bravimex.hub.phone.page.login.widget.ClearEditText;
import com.bravimex.hub.phone.page.setting.BaseFragmentActivity;
import com.bravimex.hub.phone.page.setting.component.FeedBackTask;
import com.bravimex.hub.phone.util.CheckTools;
import com.bravimex.hub.phone.widget.CommonToast;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.model.User;

public class FeedBackFragment extends Fragment implements View.OnClickListener, TextWatcher{
	
	private ClearEditText sa_edit_name, sa_edit_ada, sa_edit_phone, sa_edit_email;
	private EditText sa_edit_feedback;
	private ImageView sa_btn_send;
    private Dialog dialog = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.sa_fragment_feedback, container, false);
		// Views must exist before bindEvent attaches the watchers. initData runs last, so its
		// setText calls pass through onTextChanged.
		init(view);
		bindEvent();
		initData();
		return view;
	}
	
	private void init(View view){
		sa_edit_name = (ClearEditText) view.findViewById(R.id.sa_edit_name);
		sa_edit_ada = (ClearEditText) view.findViewById(R.id.sa_edit_ada);
		sa_edit_phone = (ClearEditText) view.findViewById(R.id.sa_edit_phone);
		sa_edit_email = (ClearEditText) view.findViewById(R.id.sa_edit_email);
		sa_edit_feedback = (EditText) view.findViewById(R.id.sa_edit_feedback);
		sa_btn_send = (ImageView) view.findViewById(R.id.sa_btn_send);
		// Stays disabled until onTextChanged finds every required field filled.
		sa_btn_send.setEnabled(false);
	}
		
	private void initData(){
		User user = ShellSDK.getInstance().getCurrentLoginUser();
		if(user != null){
			if(TextUtils.isEmpty(user.getSpouseName())){
				sa_edit_name.setText(user.getName());
			}else{
				// A non-empty spouse name is appended after a single space.
				sa_edit_name.setText(user.getName() + " " + user.getSpouseName());
			}
			sa_edit_ada.setText(user.getAda()+"");
		}
	}
	
	private void bindEvent(){
		sa_btn_send.setOnClickListener(this);
		sa_edit_ada.addTextChangedListener(this);
		sa_edit_name.addTextChangedListener(this);
		sa_edit_email.addTextChangedListener(this);
		sa_edit_phone.addTextChangedListener(this);
		sa_edit_feedback.addTextChangedListener(this);
	}
	
	public void sendFeedBack(){
		final String name = sa_edit_name.getText().toString();
		final String ada = sa_edit_ada.getText().toString();
		final String phone = sa_edit_phone.getText().toString();
		final String email = sa_edit_email.getText().toString();
		final String content = sa_edit_feedback.getText().toString();
		// Only phone filled checks the phone; only email filled checks the email. Reached from the
		// enabled send button, the else branch sees both filled and checks both.
		if(!TextUtils.isEmpty(phone) && TextUtils.isEmpty(email))
		{
			if(!checkPhone(phone))
			{
				return;
			}
		}
		else if (TextUtils.isEmpty(phone) && !TextUtils.isEmpty(email))
		{
			if(!checkEmail(email))
			{
				return;
			}
		}
		else
		{
			if(!checkPhone(phone))
			{
				return;
			}
			if(!checkEmail(email))
			{
				return;
			}
		}
		// Declared final so the task's callback can close it.
		final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), null, "Loading...");
		
		FeedBackTask task = new FeedBackTask(ada, name, email, phone, content){
			// Runs on the main thread once doInBackground returns, so it may touch views and
			// dialogs.
			protected void onPostExecute(FeedBackTaskResult result) {
				super.onPostExecute(result);
				progressDialog.cancel();
				if (result.getError() != null) {
					// show error hint
					Toast.makeText(getActivity(), "意见反馈失败", Toast.LENGTH_SHORT).show();
				} else {
					new CommonToast(getActivity(), "意见反馈成功", null);
					((BaseFragmentActivity)getActivity()).popFragment();
				}
			}
		};
		task.execute();
	}

	@Override
	public void onClick(View v) {
		sendFeedBack();
	}
	
	private void showDialog(Activity activity, String str) {
        // The dialog is kept in a field so its own OK button can dismiss it.
        DialogManager.DialogEntity entity = new DialogManager.DialogEntity();
        entity.centerBtnText = "确定";
        entity.centerListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(dialog != null){
					dialog.dismiss();
				}
			}
		};
		entity.isToast = false;
        entity.message = str;
        dialog = DialogManager.createDialog(activity, entity);
        dialog.show();
    }
	
	private void requestForcus(EditText editText){
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		String text = editText.getText().toString();
		// Places the caret after any existing text.
		editText.setSelection(TextUtils.isEmpty(text) ? 0 : text.length());
	}
	
	private void dealError(EditText editText, String msg){
		showDialog(getActivity(), msg);
		requestForcus(editText);
	}
	
	private boolean checkPhone(String phone){
		// Character.digit gives -1 for a non-digit. For example, "0123" passes, "2123" fails, and
		// "+86…" fails because the sign is not 0 or 1.
		int phoneLeadingNumber = Character.digit(phone.charAt(0), 10);
		if((phoneLeadingNumber == 0 || phoneLeadingNumber ==1) && phone.length() <= 16){
			return true;
		} else{
			dealError(sa_edit_phone, getString(R.string.sa_input_phone_number_error));
			return false;
		}
	}
	
	private boolean checkEmail(String email){
		boolean result = CheckTools.checkEmail(email);
		if(!result){
			// On failure, shows the error dialog and moves focus to the email field.
			dealError(sa_edit_email, getString(R.string.sa_input_error));
		}
		return result;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// One watcher is shared by all five fields, so it re-reads every field rather than the
		// changed text alone.
		String name = sa_edit_name.getText().toString();
		String ada = sa_edit_ada.getText().toString();
		String phone = sa_edit_phone.getText().toString();
		String email = sa_edit_email.getText().toString();
		String feedback = sa_edit_feedback.getText().toString();
		if(TextUtils.isEmpty(name) 
				|| TextUtils.isEmpty(ada) 
				|| !singleContactSelect(phone, email)
				|| TextUtils.isEmpty(feedback)){
			sa_btn_send.setEnabled(false);
		}else{
			sa_btn_send.setEnabled(true);
		}
	}
	
	private boolean singleContactSelect(String phone, String email){
		// True when at least one of phone or email is filled.
		return !TextUtils.isEmpty(phone) || !TextUtils.isEmpty(email);
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}

}
