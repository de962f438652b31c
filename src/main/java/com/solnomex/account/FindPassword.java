/*
 * Runs a password-recovery screen: a username and a vcode are used to set a new password, and the
 * vcode request is gated by a 60-second countdown on its button. The countdown, the request
 * threads, the click listener and the handler are companion classes built with this activity, and
 * the static helpers act on its fields. Success means a JSON result of 200, after which the screen
 * opens Login and finishes itself. The countdown deadline is kept under its own preference key,
 * vCodeLeftTimePw, in the shared AccountInfo file, so it resumes independently of the registration
 * countdown.
 */
package com.solnomex.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.solnomex.utils.ResourceHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPassword extends Activity {
	
	Button findPasswordButton, retrieveSubmitButton, backToLoginButton, vcodeButton;
	EditText usernameInput,newPasswordInput,vcodeInput;
	Dialog dialog;
	/**
	 * Set through markCountingDown and cleared by updateVcodeButton at zero seconds. While it is
	 * true, a new countdown or vcode request is refused.
	 */
	boolean countingDown;
	/**
	 * Seconds that onDestroy converts into a saved deadline. handleVcodeResult sets it to 1 when
	 * the server rejects the request.
	 */
	int leftTime;
	SharedPreferences  preferences;
	Handler handler = new FindPasswordHandler(this);
	
	private View.OnClickListener clickListener = new FindPasswordClickListener(this);
	
	/**
	 * Returns at once if a countdown is already marked. Otherwise it starts a
	 * FindPasswordCountdownThread for interval seconds.
	 */
	final void startCountdown(int interval) {
		if (countingDown)
			return;

		new FindPasswordCountdownThread(this, interval).start();
	}

	/**
	 * Queues a new Message carrying the what code (always 10 here) and the text.
	 */
	final void showMessage(int messageWhat, String message) {
		Message msg = new Message();
		msg.what = messageWhat;
		msg.obj = message;
		if (handler != null) {
			handler.sendMessage(msg);
		}
	}

	/**
	 * With seconds above zero, for example 15, the button shows the alternate background and the
	 * remaining-time text for 15. At zero or below it gets back its default look and label, and
	 * countingDown is cleared.
	 */
	static void updateVcodeButton(FindPassword findPassword, int seconds) {
		if (seconds > 0) {
			findPassword.vcodeButton.setBackgroundResource(ResourceHelper.getIdentifier(findPassword, "R.drawable.sl_btn_get_vercode1"));
			findPassword.vcodeButton.setTextColor(Color.WHITE);
			findPassword.vcodeButton.setText(String.format(findPassword.getString(ResourceHelper.getIdentifier(findPassword,
					"R.string.ml_tt_left_times")), seconds));
			return;
		}
		findPassword.vcodeButton.setBackgroundResource(ResourceHelper.getIdentifier(findPassword, "R.drawable.sl_btn_get_vercode"));
		findPassword.vcodeButton.setText(findPassword.getString(ResourceHelper.getIdentifier(findPassword, "R.string.ml_tt_get_vercode")));
		findPassword.countingDown = false;
	}

	/**
	 * On 200 it shows the success string, opens Login and finishes this screen, so Back cannot
	 * return here. Other results show the server's msg. Malformed JSON shows a local fallback
	 * string.
	 */
	static void handleFindPasswordResult(FindPassword findPassword, String result) {
		try {
			JSONObject object = new JSONObject(result);
			if (object.getInt("result") == 200) {
				findPassword.showMessage(10, findPassword.getString(ResourceHelper.getIdentifier(findPassword, "R.string.ml_tt_login_20")));
				findPassword.startActivity(new Intent(findPassword, Login.class));
				findPassword.finish();
				return;
			}
			findPassword.showMessage(10, object.getString("msg"));
		} catch (JSONException e) {
			e.printStackTrace();
			findPassword.showMessage(10, findPassword.getString(ResourceHelper.getIdentifier(findPassword, "R.string.ml_tt_login_10")));
		}
	}

	/**
	 * Only a non-200 result touches leftTime. The server's msg is shown in every parsed case, and
	 * a parse failure is only logged.
	 */
	static void handleVcodeResult(FindPassword findPassword, String result) {
		try {
			JSONObject object = new JSONObject(result);
			if (object.getInt("result") != 200) {
				findPassword.leftTime = 1;
			}
			findPassword.showMessage(10, object.getString("msg"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The first empty field, checked in the order username, new password, vcode, gets its own
	 * prompt and stops the request. The thread takes its arguments as username, vcode, new
	 * password, which differs from the registration thread's order.
	 */
	static void submitFindPassword(FindPassword findPassword) {
		String username = findPassword.usernameInput.getText().toString().trim();
		String newPassword = findPassword.newPasswordInput.getText().toString().trim();
		String vcode = findPassword.vcodeInput.getText().toString().trim();
		if (username != null && !"".equals(username)) {
			if (newPassword != null && !"".equals(newPassword)) {
				if (vcode != null && !"".equals(vcode)) {
					new FindPasswordRequestThread(findPassword, username, vcode, newPassword).start();
					return;
				}
				findPassword.showMessage(10, findPassword.getString(ResourceHelper.getIdentifier(findPassword, "R.string.ml_tt_login_16")));
				return;
			}
			findPassword.showMessage(10, findPassword.getString(ResourceHelper.getIdentifier(findPassword, "R.string.ml_tt_login_15")));
			return;
		}
		findPassword.showMessage(10, findPassword.getString(ResourceHelper.getIdentifier(findPassword, "R.string.ml_tt_login_14")));
	}

	/**
	 * Refused while counting. With a non-empty username, the 60-second countdown starts before the
	 * vcode thread; without one, only a prompt is shown.
	 */
	static void requestVcode(FindPassword findPassword) {
		if (!findPassword.countingDown) {
			String username = findPassword.usernameInput.getText().toString().trim();
			if (username != null && !"".equals(username)) {
				findPassword.startCountdown(60);
				new FindPasswordVcodeThread(findPassword, username).start();
				return;
			}
			findPassword.showMessage(10, findPassword.getString(ResourceHelper.getIdentifier(findPassword, "R.string.ml_tt_login_12")));
		}
	}

	static void markCountingDown(FindPassword findPassword) {
		findPassword.countingDown = true;
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(ResourceHelper.getIdentifier(this, "R.layout.sl_tt_pw_retrieve"));

		this.backToLoginButton = (Button) findViewById(ResourceHelper.getIdentifier(this, "R.id.btn_backto_login"));
		this.findPasswordButton = (Button) findViewById(ResourceHelper.getIdentifier(this, "R.id.btn_find_pw"));
		
		this.retrieveSubmitButton = (Button) findViewById(ResourceHelper.getIdentifier(this, "R.id.btn_retrieve_submit"));
		this.vcodeButton = (Button) findViewById(ResourceHelper.getIdentifier(this,"R.id.btn_getVcode"));
		this.usernameInput = (EditText) findViewById(ResourceHelper.getIdentifier(this,"R.id.edt_retrieve_username"));
		this.newPasswordInput = (EditText) findViewById(ResourceHelper.getIdentifier(this,"R.id.edt_retrieve_pw"));
		this.vcodeInput = (EditText) findViewById(ResourceHelper.getIdentifier(this, "R.id.edt_pw_vcode"));
		
		
		this.backToLoginButton.setOnClickListener(clickListener);
		this.findPasswordButton.setOnClickListener(clickListener);
		this.retrieveSubmitButton.setOnClickListener(clickListener);
		this.vcodeButton.setOnClickListener(clickListener);

		this.preferences = this.getSharedPreferences("AccountInfo", Context.MODE_PRIVATE);
		//恢复获取验证码后未走完的倒计时
		long leftMillis = this.preferences.getLong("vCodeLeftTimePw", 0L) - System.currentTimeMillis();
		// A saved 0, or a deadline already passed, gives a value of zero or less, and no countdown
		// starts. A deadline 12,400 ms ahead resumes at 12.
		if (leftMillis > 0L) {
			startCountdown((int) leftMillis / 1000);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		 // Saves now + 1000 × leftTime while counting, and 0 otherwise. The separate key keeps
		 // this deadline apart from vCodeLeftTime on the registration screen.
		 if (countingDown) 
			 preferences.edit().putLong("vCodeLeftTimePw", System.currentTimeMillis() + (1000 * leftTime)).commit();
		 else {
			 preferences.edit().putLong("vCodeLeftTimePw", 0L).commit();
		 }
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 if (keyCode == KeyEvent.KEYCODE_BACK) {	// 按返回键无操作
			 return true;
		 }	
		return false;
	}
}
