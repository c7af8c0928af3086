/*
 * Runs a gesture-pattern setup screen where the user draws a pattern, then draws it again to
 * confirm it, and the confirmed pattern is saved through UserManager. LockPatternView callbacks
 * move a step counter from 1 to 4, and updateView redraws the buttons, tip text and input state
 * for the current step. choosePattern holds the first drawing and confirm records whether the
 * repeat matched it; both are cleared when the screen returns to step 1. Skipping, cancelling and
 * finishing all close the screen, first opening ProtocolAgreeActivity or MainActivity depending on
 * the boolean extras read in onCreate.
 */
package com.bravimex.hub.phone.page.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravimex.hub.phone.R;
import com.bravimex.hub.phone.page.login.widget.LockPatternView;
import com.bravimex.hub.phone.page.login.widget.LockPatternView.Cell;
import com.bravimex.hub.phone.page.login.widget.LockPatternView.DisplayMode;
import com.bravimex.hub.phone.page.login.widget.LockPatternView.OnPatternListener;
import com.bravimex.hub.phone.page.main.MainActivity;
import com.bravimex.hub.phone.page.protocol.ProtocolAgreeActivity;
import com.bravimex.hub.shellapp.manager.UserManager;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;

import java.util.ArrayList;
import java.util.List;

public class GestureSetupActivity  extends Activity implements OnPatternListener ,OnClickListener {
	private static final String TAG = "LockSetupActivity";
	
	/**
	 * Step 1 waits for the first drawing, step 2 shows it and enables Next, step 3 waits for the
	 * repeat, and step 4 shows whether the repeat matched.
	 */
	private static final int STEP_1 = 1;
	private static final int STEP_2 = 2;
	private static final int STEP_3 = 3;
	private static final int STEP_4 = 4;
	
	private LockPatternView lockPatternView;
	/**
	 * Null means no first drawing has been accepted yet, which is how onPatternDetected tells a
	 * first drawing from a repeat.
	 */
	private List<Cell> choosePattern;
	private RelativeLayout rl_back;
	private TextView tv_gusture_tip,tv_btn_dynamic,tv_btn_next;
	private Button btn_cancle;
	private RelativeLayout  rl_lock_title;
	private int step;
	
	private boolean firstSetupGusture=false;
	private boolean isforget=false;
	private boolean islogout=false;
	private boolean isrepeatsetup=false;
	
	private UserManager userManager;
	/**
	 * Set by onPatternDetected before step 4 is drawn, and read by updateView to choose between
	 * the match and mismatch layouts.
	 */
	private boolean confirm=false;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lock_setup);
		lockPatternView = (LockPatternView) findViewById(R.id.lock_pattern);
		lockPatternView.setOnPatternListener(this);
		rl_back = (RelativeLayout) findViewById(R.id.sa_rl_back);
			
		tv_gusture_tip = (TextView) findViewById(R.id.tv_gusture_tip);
		tv_btn_dynamic = (TextView) findViewById(R.id.tv_btn_dynamic);
		tv_btn_next =(TextView) findViewById(R.id.tv_btn_next);
		btn_cancle=(Button) findViewById(R.id.sa_btn_cancle);
		// The step 1 layout does not use userManager, so drawing it before userManager is fetched
		// below does not depend on that field.
		step = STEP_1;
		updateView();
		tv_btn_dynamic.setOnClickListener(this);
		tv_btn_next.setOnClickListener(this);
		btn_cancle.setOnClickListener(this);
		userManager = ComponentEngine.getInstance().getComponent(UserManager.class);
		Intent intent=getIntent();
		// Every extra defaults to false; when all are false, closing the screen opens no other
		// activity and only finishes.
		firstSetupGusture=intent.getBooleanExtra("firstSetupGusture",false);
		isforget=intent.getBooleanExtra("isforget",false);
		islogout=intent.getBooleanExtra("islogout",false);
		isrepeatsetup=intent.getBooleanExtra("isrepeatsetup",false);
		
	}

	/**
	 * Resetting choosePattern and confirm in step 1 makes any return to step 1 restart the whole
	 * setup from the first drawing.
	 */
	private void updateView() {
		switch (step) {
		case STEP_1:
			tv_btn_dynamic.setText(R.string.gustrue_pass);
			tv_btn_next.setText(R.string.gustrue_next);
			tv_btn_next.setEnabled(false);
			tv_gusture_tip.setVisibility(View.INVISIBLE);
			choosePattern = null;
			confirm = false;
			lockPatternView.clearPattern();
			lockPatternView.enableInput();
			showGesturetMessage(getString(R.string.lockpattern_setup_tip1),getResources().getColor(R.color.sa_black));
			break;
		case STEP_2:
			tv_btn_dynamic.setText(R.string.gustrue_reset);
			tv_btn_next.setText(R.string.gustrue_next);
			tv_btn_next.setEnabled(true);
			tv_gusture_tip.setVisibility(View.INVISIBLE);
			lockPatternView.disableInput();
			showGesturetMessage(getString(R.string.lockpattern_setup_tip1),getResources().getColor(R.color.sa_black));
			break;

		case STEP_3:
			tv_btn_dynamic.setText(R.string.gustrue_reset);
			tv_btn_next.setText(R.string.gustrue_next);
			tv_btn_next.setVisibility(View.VISIBLE);
			tv_btn_next.setEnabled(false);
			tv_gusture_tip.setVisibility(View.INVISIBLE);
			lockPatternView.clearPattern();
			lockPatternView.enableInput();
			
			showGesturetMessage(getString(R.string.lockpattern_setup_tip2),getResources().getColor(R.color.sa_black));
			break;
		case STEP_4:
			// On a match, Next becomes Confirm, and the pattern is saved only when that button is
			// pressed. On a mismatch, step stays 4 and choosePattern is kept, so the next drawing
			// is compared with the first one again. The wrong drawing is cleared after a 300 ms
			// delay.
			if (confirm) {
				tv_btn_next.setText(R.string.gustrue_confirm);
				tv_btn_next.setEnabled(true);
				tv_gusture_tip.setVisibility(View.INVISIBLE);
				lockPatternView.disableInput();
				userManager.setHadGustureSkip();
			}else{
				lockPatternView.setDisplayMode(DisplayMode.Wrong);
				lockPatternView.disableInput();
				showGesturetMessage(getString(R.string.lockpattern_reconfirm_error),getResources().getColor(R.color.gusture_tips));
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						myHandler.sendMessage(new Message());
					}
				}, 300);
			}
			
			break;
		default:
			break;
		}
	}
	
	/**
	 * Used by every step and error path to show tip text in the given color.
	 */
	private void showGesturetMessage(String msg,int color){
		tv_gusture_tip.setText(msg);
		tv_gusture_tip.setTextColor(color);
		tv_gusture_tip.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Cancel saves no pattern and only chooses which screen opens next. The skip flag is
		// marked only on first setup.
		case R.id.sa_btn_cancle:
			if (firstSetupGusture) {
				userManager.setHadGustureSkip();
				startActivity(new Intent(GestureSetupActivity.this, ProtocolAgreeActivity.class));
			}else 
			if (isforget||islogout) {
				startActivity(new Intent(GestureSetupActivity.this, MainActivity.class));
			}
			finish();
			break;
		case R.id.tv_btn_dynamic:
			// In step 1 this button skips setup, storing a null pattern and marking the skip. In
			// later steps it restarts from step 1.
			if (step == STEP_1) {
				userManager.setGusturePatten(null);
				userManager.setHadGustureSkip();
			
				if (firstSetupGusture) {
					startActivity(new Intent(GestureSetupActivity.this, ProtocolAgreeActivity.class));
				}else 
					if (isforget||islogout) {
						startActivity(new Intent(GestureSetupActivity.this, MainActivity.class));
					}
				finish();
			} else {
				step = STEP_1;
				updateView();
			}
			break;
		case R.id.tv_btn_next:
			// Step 3 disables Next, and a mismatch in step 4 leaves it disabled, so presses only
			// take effect in step 2 and after a confirmed match.
			if (step == STEP_2) {
				step = STEP_3;
				updateView();
			}else if(step == STEP_4){
				// Stores the first drawing, which the repeat has just been shown to equal.
				userManager.setGusturePatten(LockPatternView.patternToString(choosePattern));
				Toast.makeText(this,  getString(R.string.lockpattern_setup_complete), Toast.LENGTH_LONG).show();
				
				if (firstSetupGusture) {
					startActivity(new Intent(GestureSetupActivity.this, ProtocolAgreeActivity.class));
				}else 
					if (isforget||islogout) {
						startActivity(new Intent(GestureSetupActivity.this, MainActivity.class));
					}
				
				finish();
			}
			break;

		default:
			break;
		}

	}
	/**
	 * Receives the message sent after a 300 ms delay on each error path, clearing the wrong
	 * drawing and re-enabling input without changing step.
	 */
	Handler myHandler=new Handler() {
		public void handleMessage(Message msg) {
			lockPatternView.clearPattern();
			lockPatternView.enableInput();
			super.handleMessage(msg);
		}
	};
	
	@Override
	public void onPatternStart() {
		Log.d(TAG, "onPatternStart");
	}

	@Override
	public void onPatternCleared() {
		
		Log.d(TAG, "onPatternCleared");
	}

	@Override
	public void onPatternCellAdded(List<Cell> pattern) {
		
		Log.d(TAG, "onPatternCellAdded");
	}

	@Override
	public void onPatternDetected(List<Cell> pattern) {
		
		Log.d(TAG, "onPatternDetected");

		// A drawing of fewer than four cells leaves step and choosePattern unchanged. For example,
		// a three-cell repeat in step 3 keeps the stored first pattern and waits for another try.
		if (pattern.size() < 4) {
			lockPatternView.setDisplayMode(DisplayMode.Wrong);
			lockPatternView.disableInput();
			showGesturetMessage(getString(R.string.lockpattern_recording_incorrect_too_short),getResources().getColor(R.color.gusture_tips));
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					myHandler.sendMessage(new Message());
				}
			}, 300);
		} else {
			if (choosePattern == null) {
				// Copied into a new list so the stored pattern does not depend on the list object
				// the view passed in.
				choosePattern = new ArrayList<LockPatternView.Cell>(pattern);
				Log.d(TAG, "choosePattern size = " + choosePattern.size());
				step = 2;
				updateView();
				
			} else {
				Log.d(TAG, "choosePattern size = " + choosePattern.size());
				Log.d(TAG, "pattern size = " + pattern.size());
				// List.equals compares the two drawings element by element in order, so the same
				// cells drawn in another order count as a mismatch.
				if (choosePattern.equals(pattern)) {
					Log.d(TAG, "pattern size = " + pattern.size());
					confirm = true;
				} else {
					confirm = false;
				}
				step = STEP_4;
				updateView();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so this screen closes only through its buttons.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
