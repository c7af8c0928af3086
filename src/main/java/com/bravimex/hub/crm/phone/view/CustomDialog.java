/*
 * Builds a themed dialog from an inflated layout with a bold title, either a message or a custom
 * content view, and up to two buttons. Callers chain the Builder setters, which only store values,
 * then call create(), which reads them once to fill in the views and show or hide them. The button
 * handlers read the stored listeners only when clicked, so a listener set after create() still
 * takes effect. Every button press calls its listener, if one is set, and then dismisses the
 * dialog.
 */
package com.bravimex.hub.crm.phone.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravimex.hub.crm.phone.R;

public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context);
	}

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Collects the dialog settings without touching any views, so the setters can be called in any
	 * order before create().
	 */
	public static class Builder {
		private Context context;
		private String message, confirm_btnText, cancel_btnText, title;
		private DialogInterface.OnClickListener confirm_btnClickListener;
		private DialogInterface.OnClickListener cancel_btnClickListener;
		private View contentView;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		/**
		 * Resolves the string resource through the builder's context straight away, so a later
		 * setMessage(String) call replaces it.
		 */
		public Builder setMessage(int message) {
			this.message = (String) context.getText(message);
			return this;
		}

		public Builder setTitle(int title) {
			this.title = (String) context.getText(title);
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		/**
		 * Used only when no message is set, because create() gives the message priority.
		 */
		public Builder setContentView(View view) {
			this.contentView = view;
			return this;
		}

		/**
		 * Set the positive button resource and it's listener
		 */
		public Builder setPositiveButton(int confirm_btnText,
				DialogInterface.OnClickListener listener) {
			this.confirm_btnText = (String) context.getText(confirm_btnText);
			this.confirm_btnClickListener = listener;
			return this;
		}

		public Builder setPositiveButton(String confirm_btnText,
				DialogInterface.OnClickListener listener) {
			this.confirm_btnText = confirm_btnText;
			this.confirm_btnClickListener = listener;
			return this;
		}

		/**
		 * Set the negative button resource and it's listener
		 * 
		 */
		public Builder setNegativeButton(int button_text,
				DialogInterface.OnClickListener listener) {
			this.cancel_btnText = (String) context.getText(button_text);
			this.cancel_btnClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String button_text,
				DialogInterface.OnClickListener listener) {
			this.cancel_btnText = button_text;
			this.cancel_btnClickListener = listener;
			return this;
		}

		@SuppressLint("Override")
		public CustomDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(context.LAYOUT_INFLATER_SERVICE);
			// The closures below capture this dialog so they can pass it to the callbacks and
			// dismiss it.
			final CustomDialog dialog = new CustomDialog(context,
					R.style.mystyle);
			// Inflated without a parent, so its size comes from the layout params given to
			// addContentView.
			View layout = inflater.inflate(R.layout.customdialog, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			((TextView) layout.findViewById(R.id.title)).setText(title);
			// 设置字体加粗
			((TextView) layout.findViewById(R.id.title)).getPaint()
					.setFakeBoldText(true);

			// Hidden whenever only one button is shown, along with giving that button the
			// single-button background.
			LinearLayout second_line = (LinearLayout) layout
					.findViewById(R.id.second_line);

			// set the confirm button
			if (confirm_btnText != null) {
				final Button confirm_btn = ((Button) layout
						.findViewById(R.id.confirm_btn));
				confirm_btn.setText(confirm_btnText);
				// 当只有一个按钮的时候，背景为单按钮的选中背景
				if (cancel_btnText == null) {
					confirm_btn.setBackgroundResource(R.drawable.single_btn_select);
					second_line.setVisibility(View.GONE);
				}
				// The callback runs before dismiss, and the dialog is dismissed whether or not a
				// listener was set.
				confirm_btn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (confirm_btnClickListener != null) {
							confirm_btnClickListener.onClick(dialog,
									DialogInterface.BUTTON_POSITIVE);
							dialog.dismiss();
						} else {
							dialog.dismiss();
						}
					}
				});

			} else {
				// if no confirm button just set the visibility to GONE
				layout.findViewById(R.id.confirm_btn).setVisibility(View.GONE);
			}
			// set the cancel button
			if (cancel_btnText != null) {
				final Button cancel_btn = ((Button) layout
						.findViewById(R.id.cancel_btn));
				cancel_btn.setText(cancel_btnText);
				// 当只有一个按钮的时候，背景为单按钮的选中背景
				if (confirm_btnText == null) {
					cancel_btn.setBackgroundResource(R.drawable.single_btn_select);
					second_line.setVisibility(View.GONE);
				}
				// Same pattern as the confirm button, reporting BUTTON_NEGATIVE to the listener.
				cancel_btn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (cancel_btnClickListener != null) {
							cancel_btnClickListener.onClick(dialog,
									DialogInterface.BUTTON_NEGATIVE);
							dialog.dismiss();
						} else {
							dialog.dismiss();
						}
					}
				});
			} else {
				// if no cancel button just set the visibility to GONE
				layout.findViewById(R.id.cancel_btn).setVisibility(View.GONE);
			}

			// set the content message
			if (message != null) {
				((TextView) layout.findViewById(R.id.message)).setText(message);
			} else if (contentView != null) {
				// if no message set
				// add the contentView to the dialog body
				((RelativeLayout) layout.findViewById(R.id.rl_content))
						.removeAllViews();
				((RelativeLayout) layout.findViewById(R.id.rl_content))
						.addView(contentView, new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			// Makes the filled layout the dialog's content. The dialog is returned without being
			// shown, so the caller must call show().
			dialog.setContentView(layout);
			return dialog;
		}
	}

}
