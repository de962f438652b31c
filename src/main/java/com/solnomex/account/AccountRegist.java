/*
 * Runs an account registration screen that collects a name, password and vcode, requests the vcode
 * behind a 60-second button countdown, and submits the registration on a background thread. Click
 * handling, message handling, the countdown and both network calls are handed to companion
 * classes, each built with this activity. The package-level static helpers take the activity as an
 * argument and work on its fields. Responses arrive as JSON strings whose "result" field means
 * success only at 200. A running countdown outlives the activity: onDestroy saves an absolute
 * deadline in the shared AccountInfo preferences, and onCreate restarts the countdown from
 * whatever time is left.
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
import android.widget.LinearLayout;

import com.solnomex.utils.CustomDialog;
import com.solnomex.utils.ResourceHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountRegist extends Activity{
	
	EditText accountNameInput,passwordInput, vcodeInput;
	Button vcodeButton, registButton, backToLoginButton, smsLoginButton, userServiceButton;
	Dialog dialog;
	/**
	 * True while a countdown runs. markCountingDown sets it, and updateVcodeButton clears it when
	 * called with zero or fewer seconds. startCountdown and requestVcode both do nothing while it
	 * is true.
	 */
	boolean countingDown;
	/**
	 * registType is 0 until markRegistType sets it to 2. leftTime is the seconds figure that
	 * onDestroy turns into the saved deadline, and handleVcodeResult forces it to 1 on a failed
	 * request.
	 */
	int registType, leftTime;
	LinearLayout registLayout;
	SharedPreferences  preferences;
	Handler handler = new AccountRegistHandler(this);
	
   private View.OnClickListener clickListener = new AccountRegistClickListener(this);
	
	/**
	 * The countingDown flag guards this method, but the flag is only set through markCountingDown,
	 * not here.
	 */
	final void startCountdown(int interval) {
		if (countingDown)
			return;

		new AccountRegistCountdownThread(this, interval).start();
	}

	/**
	 * Wraps the what code and the text in a new Message and queues it on handler. Every call in
	 * this class passes what 10.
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
	 * Draws one countdown tick. A positive value, such as 42, shows the alternate background with
	 * the remaining-time string formatted with 42. Zero or less restores the default background
	 * and label and clears countingDown, so requestVcode works again.
	 */
	static void updateVcodeButton(AccountRegist regist, int seconds) {
		if (seconds > 0) {
			regist.vcodeButton.setBackgroundResource(ResourceHelper.getIdentifier(regist, "R.drawable.sl_btn_get_vercode1"));
			regist.vcodeButton.setTextColor(Color.WHITE);
			regist.vcodeButton.setText(String.format(regist.getString(ResourceHelper.getIdentifier(regist,
					"R.string.ml_tt_left_times")), seconds));
			return;
		}
		regist.vcodeButton.setBackgroundResource(ResourceHelper.getIdentifier(regist, "R.drawable.sl_btn_get_vercode"));
		regist.vcodeButton.setText(regist.getString(ResourceHelper.getIdentifier(regist, "R.string.ml_tt_get_vercode")));
		regist.countingDown = false;
	}

	/**
	 * A result of 200 starts Login with the raw JSON under regSucc and then shows a CustomDialog
	 * over this screen. Any other result shows the server's msg. Text that is not JSON, or that
	 * lacks result or msg, throws JSONException and shows a local fallback string instead.
	 */
	static void handleRegistResult(AccountRegist regist, String result) {
		try {
			JSONObject object = new JSONObject(result);
			if (object.getInt("result") == 200) {
				// Both credentials default to empty, and Login receives those empty strings
				// whenever registType is not 2.
				String username = "";
				String password = "";
				// 只有该注册方式才把帐号密码带回登录界面
				if (regist.registType == 2) {
					username = regist.accountNameInput.getText().toString().trim();
					password = regist.passwordInput.getText().toString().trim();
				}
				Intent intent = new Intent(regist, Login.class);
				intent.putExtra("regSucc", result);
				intent.putExtra("username", username);
				intent.putExtra("password", password);
				regist.startActivity(intent);
				CustomDialog.Builder builder = new CustomDialog.Builder(regist);
				builder.setPositiveButton(new AccountRegistSuccessPositiveListener(regist), new AccountRegistSuccessDialogListener(regist));
				builder.create().show();
				return;
			}
			regist.showMessage(10, object.getString("msg"));
		} catch (JSONException e) {
			e.printStackTrace();
			regist.showMessage(10, regist.getString(ResourceHelper.getIdentifier(regist, "R.string.ml_tt_login_10")));
		}
	}

	/**
	 * A non-200 result sets leftTime to 1, so a save in onDestroy would store a deadline only one
	 * second ahead. The server's msg is shown for success and failure alike. Unparseable text is
	 * only logged, and no message is shown.
	 */
	static void handleVcodeResult(AccountRegist regist, String result) {
		try {
			JSONObject object = new JSONObject(result);
			if (object.getInt("result") != 200) {
				regist.leftTime = 1;
			}
			regist.showMessage(10, object.getString("msg"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Checks the fields in the order name, password, vcode and shows the prompt for the first
	 * empty one. Only when all three are non-empty does it start the request thread, with the
	 * arguments name, password, vcode.
	 */
	static void submitRegist(AccountRegist regist) {
		String name = regist.accountNameInput.getText().toString().trim();
		String password = regist.passwordInput.getText().toString().trim();
		String vcode = regist.vcodeInput.getText().toString().trim();
		if (name != null && !"".equals(name)) {
			if (password != null && !"".equals(password)) {
				if (vcode != null && !"".equals(vcode)) {
					new AccountRegistRequestThread(regist, name, password, vcode).start();
					return;
				}
				regist.showMessage(10, regist.getString(ResourceHelper.getIdentifier(regist, "R.string.ml_tt_login_11")));
				return;
			}
			regist.showMessage(10, regist.getString(ResourceHelper.getIdentifier(regist, "R.string.ml_tt_login_3")));
			return;
		}
		regist.showMessage(10, regist.getString(ResourceHelper.getIdentifier(regist, "R.string.ml_tt_login_2")));
	}

	/**
	 * Does nothing while countingDown is set. With a non-empty name it starts the 60-second
	 * countdown first and then the vcode thread. An empty name shows a prompt and starts neither.
	 */
	static void requestVcode(AccountRegist regist) {
		if (!regist.countingDown) {
			String name = regist.accountNameInput.getText().toString().trim();
			if (name != null && !"".equals(name)) {
				regist.startCountdown(60);
				new AccountRegistVcodeThread(regist, name).start();
				return;
			}
			regist.showMessage(10, regist.getString(ResourceHelper.getIdentifier(regist, "R.string.ml_tt_login_12")));
		}
	}

	static void markCountingDown(AccountRegist regist) {
		regist.countingDown = true;
	}

	/**
	 * 2 is the only registType value that makes handleRegistResult send the typed credentials to
	 * Login.
	 */
	static void markRegistType(AccountRegist regist) {
		regist.registType = 2;
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			setContentView(ResourceHelper.getIdentifier(this, "R.layout.sl_tt_reg_account"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The same AccountInfo file is used by the other account screens. Here it holds only the
		// vCodeLeftTime deadline.
		this.preferences = this.getSharedPreferences("AccountInfo", Context.MODE_PRIVATE);

		registLayout = (LinearLayout) findViewById(ResourceHelper
				.getIdentifier(this, "R.id.layout_account_reg"));

		userServiceButton = (Button) findViewById(ResourceHelper.getIdentifier(this, "R.id.btn_user_service"));// 用户服务条款
		smsLoginButton = (Button) findViewById(ResourceHelper.getIdentifier(this, "R.id.btn_to_smsLogin"));
		registButton = (Button) findViewById(ResourceHelper.getIdentifier(this, "R.id.btn_account_reg"));
		vcodeButton = (Button) findViewById(ResourceHelper.getIdentifier(this, "R.id.btn_getVcode"));

		accountNameInput = (EditText) findViewById(ResourceHelper.getIdentifier(this, "R.id.edt_account_name"));
		passwordInput = (EditText) findViewById(ResourceHelper.getIdentifier(this, "R.id.edt_account_pw"));
		vcodeInput = (EditText) findViewById(ResourceHelper.getIdentifier(this, "R.id.edt_account_vcode"));// 验证码
		backToLoginButton = (Button) findViewById(ResourceHelper.getIdentifier(this, "R.id.btn_regbackto_login"));
		userServiceButton.setOnClickListener(clickListener);
		smsLoginButton.setOnClickListener(clickListener);

		registButton.setOnClickListener(clickListener);
		vcodeButton.setOnClickListener(clickListener);
		backToLoginButton.setOnClickListener(clickListener);
		
		//恢复获取验证码后未走完的倒计时
		long leftMillis = this.preferences.getLong("vCodeLeftTime", 0L) - System.currentTimeMillis();
		// The stored value is an absolute deadline in ms. If the deadline is 30,000 ms away on
		// reopening, leftMillis is 30000 and the countdown resumes at 30. A stored 0 makes
		// leftMillis negative, so nothing restarts.
		if (leftMillis > 0L) {
			// Integer division drops the partial second, so 30,999 ms left resumes the countdown
			// at 30.
			startCountdown((int) leftMillis / 1000);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		 // While counting, the saved value is now plus leftTime seconds; a leftTime of 25 saves
		 // now + 25,000 ms. Otherwise it saves 0, which onCreate reads as nothing to resume.
		 // commit() writes synchronously before the activity is gone.
		 if (countingDown) {
		     preferences.edit().putLong("vCodeLeftTime", System.currentTimeMillis() + (1000 * leftTime)).commit();
		     } else {
		     preferences.edit().putLong("vCodeLeftTime", 0L).commit();
		     }	
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is reported as handled. Every other key returns false without reaching the
		// superclass.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return false;
	}
	
}
