/*
 * Phone number and SMS code login screen. getPhoneVcode and smsLogin validate the trimmed input
 * and start VcodeRequestThread and SmsLoginThread. onVcodeResult and onSmsLoginResult parse JSON
 * responses, and messages go through an SmsLoginHandler by id. The code-button countdown survives
 * the screen being destroyed: its deadline is saved under vCodeLeftTime and the countdown is
 * restarted in onCreate.
 */
package com.solnomex.account;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.solnomex.utils.ResourceHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class SmsLogin extends Activity {

	private TextView phoneEdit;
	private TextView vcodeEdit;
	Button getVcodeButton;
	Button submitButton;
	Button serviceButton;
	Button loginModeButton;
	Button backToLoginButton;
	SharedPreferences preferences;
	/**
	 * Seconds left in the code countdown; onDestroy turns this into a deadline.
	 */
	int remainingSeconds;
	/**
	 * True while a countdown runs; getPhoneVcode and startCountdown do nothing while it is set,
	 * and updateVcodeButton clears it.
	 */
	boolean countingDown;

	Handler handler = new SmsLoginHandler(this);
	private View.OnClickListener clickListener = new SmsLoginClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(ResourceHelper.getIdentifier(this, "R.layout.sl_tt_sms_login"));

		preferences = getSharedPreferences("AccountInfo", Context.MODE_PRIVATE);
		phoneEdit = (TextView) this.findViewById(ResourceHelper.getIdentifier(this, "R.id.edt_sms_username"));
		vcodeEdit = (TextView) this.findViewById(ResourceHelper.getIdentifier(this, "R.id.edt_sms_vcode"));
		getVcodeButton = (Button) this.findViewById(ResourceHelper.getIdentifier(this, "R.id.sms_btn_getVcode"));
		submitButton = (Button) this.findViewById(ResourceHelper.getIdentifier(this, "R.id.btn_sms_submit"));
		serviceButton = (Button) this.findViewById(ResourceHelper.getIdentifier(this, "R.id.btn_user_service"));
		loginModeButton = (Button) this.findViewById(ResourceHelper.getIdentifier(this, "R.id.btn_sms_phong_login"));
		backToLoginButton = (Button) this.findViewById(ResourceHelper.getIdentifier(this, "R.id.btn_sms_backto_login"));

		getVcodeButton.setOnClickListener(clickListener);
		submitButton.setOnClickListener(clickListener);
		serviceButton.setOnClickListener(clickListener);
		loginModeButton.setOnClickListener(clickListener);
		backToLoginButton.setOnClickListener(clickListener);

		// Milliseconds until the saved deadline; a stored 0 or a past deadline gives zero or less,
		// so no countdown starts.
		long leftTime = preferences.getLong("vCodeLeftTime", 0) - System.currentTimeMillis();
		if (leftTime > 0){
			// The cast binds before the division, which is integer division: 45500 ms left gives
			// 45 seconds.
			startCountdown((int) leftTime / 1000);

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (countingDown) {
			// Stores when the countdown will end, for example now plus 20000 ms with 20 seconds
			// left, so time spent away from the screen is subtracted on return.
			preferences.edit().putLong("vCodeLeftTime", System.currentTimeMillis() + remainingSeconds * 1000).commit();
		} else {
			preferences.edit().putLong("vCodeLeftTime", 0).commit();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is swallowed
		boolean handled = false;
		// super is not called, so back does not close the screen; other keys return false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handled = true;
		}
		return handled;
	}

	/**
	 * Queues a fresh Message, so callers on background threads get their work run on the handler's
	 * thread.
	 */
	final void sendMessage(int msgId, String msgText) {
		Message m = new Message();
		m.what = msgId;
		m.obj = msgText;

		if (handler != null) {
			handler.sendMessage(m);
		}
	}

	// Shows the seconds left on the button, or resets it when the countdown is over
	void updateVcodeButton(int leftTime) {
		// A positive value shows the active background with the seconds filled into the format
		// string; zero or less restores the idle look and ends the countdown flag.
		if (leftTime > 0) {
			getVcodeButton.setBackgroundResource(ResourceHelper.getIdentifier(this, "R.drawable.sl_btn_get_vercode1"));
			getVcodeButton.setTextColor(Color.WHITE);
			getVcodeButton.setText(String.format(getString(ResourceHelper.getIdentifier(this,
					"R.string.ml_tt_left_times")), leftTime));
			return;
		}
		getVcodeButton.setBackgroundResource(ResourceHelper.getIdentifier(this, "R.drawable.sl_btn_get_vercode"));
		getVcodeButton.setText(getString(ResourceHelper.getIdentifier(this, "R.string.ml_tt_get_vercode")));
		countingDown = false;
	}

	void onVcodeResult(String result) {
		try {
			JSONObject json = new JSONObject(result);
			// A failed request drops remainingSeconds to 1; the server's msg is shown on success
			// and on failure.
			if (json.getInt("result") != 200) {
				remainingSeconds = 1;
			}
			sendMessage(10, json.getString("msg"));
		} catch (JSONException e) {
			ThrowableExtension.printStackTrace(e);
		}
	}

	void onSmsLoginResult(String result) {
		try {
			JSONObject json = new JSONObject(result);
			int code = json.getInt("result");
			// Success saves the new refresh token and sets both flags that MLGame.Login checks, so
			// the next login runs automatically; it then reports data and closes the screen.
			if (code == 200) {
				JSONObject data = json.getJSONObject("data");
				preferences.edit().putString("refreshToken", data.getString("refreshToken")).commit();
				preferences.edit().putBoolean("bAutoLogin", true).commit();
				preferences.edit().putBoolean("flag2", true).commit();
				MLGame.getInstance().getLoginCallback().onSuccess(data);
				finish();
				return;
			}
			// A non-200 result passes its code to the callback; a parse error passes -1 instead
			// and shows a resource string.
			MLGame.getInstance().getLoginCallback().onFailure(code);
			sendMessage(10, json.getString("msg"));
		} catch (JSONException e) {
			ThrowableExtension.printStackTrace(e);
			MLGame.getInstance().getLoginCallback().onFailure(-1);
			sendMessage(10, getString(ResourceHelper.getIdentifier(this, "R.string.ml_tt_login_10")));
		}
	}

	void setCountingDown() {
		countingDown = true;
	}

	protected void getPhoneVcode() {
		if (countingDown) {
			return;
		}

		String phoneText = phoneEdit.getText().toString().trim();
		if (TextUtils.isEmpty(phoneText)) {
			sendMessage(10, getString(ResourceHelper.getIdentifier(this, "R.string.ml_tt_login_12")));
			return;
		}
		// The 60-second countdown is started before the request thread, whatever the request's
		// outcome.
		startCountdown(60);
		new VcodeRequestThread(this, phoneText).start();
	}

	protected void smsLogin() {
		String phoneText = phoneEdit.getText().toString().trim();
		String vcodeText = vcodeEdit.getText().toString().trim();
		// The phone is checked before the code, and each gets its own toast on empty input.
		if (TextUtils.isEmpty(phoneText)) {
			sendMessage(10, getString(ResourceHelper.getIdentifier(this, "R.string.ml_tt_login_14")));
			return;
		}

		if (TextUtils.isEmpty(vcodeText)) {
			sendMessage(10, getString(ResourceHelper.getIdentifier(this, "R.string.ml_tt_login_11")));
			return;
		}
		new SmsLoginThread(this, phoneText, vcodeText).start();
	}

	private void startCountdown(int leftTime) {
		// A countdown that is already running is left alone rather than started twice.
		if (countingDown) {
			return;
		}

		new CountdownThread(this, leftTime).start();
	}

}
