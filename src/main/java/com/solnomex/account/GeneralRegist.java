/*
 * Runs a plain registration screen with a name and a password, pre-filled on creation with a
 * generated name and a random six-digit password. submitRegist records the current channel and
 * sends both fields on a GeneralRegistRequestThread. handleRegistResult reads the JSON reply and,
 * on result 200, opens Login with the raw reply and shows a success dialog. Clicks, touches and
 * messages go to companion classes built with this activity. When a screen started from here
 * returns result code 15, that result is passed up to this screen's own caller.
 */
package com.solnomex.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.mlgame.sdk.MLSDK;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;

public class GeneralRegist extends Activity{
	
	 EditText nameInput, passwordInput;
	 Button regToBackLoginButton, autoCreateButton,generalRegButton,saveRegButton;
	 Dialog dialog;
	 /**
	  * Empty until submitRegist stores the SDK's current channel number in it as decimal text,
	  * refreshed on every submit.
	  */
	 String channelId = "";
	 LinearLayout registLayout;
	 private SharedPreferences preferences;
	 /**
	  * 0 until markRegistType sets it to 1. Only 1 makes handleRegistResult send the typed
	  * credentials to Login.
	  */
	 int registType;
	 Handler handler = new GeneralRegistHandler(this);
	 private View.OnClickListener clickListener = new GeneralRegistClickListener(this);
	 private View.OnTouchListener touchListener = new GeneralRegistTouchListener(this);

	 /**
	  * Fills both fields with a suggested account, overwriting whatever was typed.
	  */
	 final void generateCode() {
	 	 // Math.random() is below 1.0, so the index runs from 0 to 23 and always falls inside the
	 	 // 24-letter string.
	 	 char charWord = "ABCDEFGHJKLMNPQRSTUVWXYZ".charAt((int)(Math.random() * 24.0D));	// 随机取一个字母
	 	 // Tenths of a second since the epoch, minus a fixed offset. If the milliseconds divided
	 	 // by 100 equal 14515776123, time is 123 and the name could be K123.
	 	 long time = System.currentTimeMillis() / 100L - 14515776000L;	// 数字字符
	 	 String name = String.valueOf(charWord) + time;
		 // nextInt(899999) yields 0 to 899998, so adding 100000 gives 100000 to 999998, always six
		 // digits.
		 String password = Integer.toString(new SecureRandom().nextInt(899999) + 100000);	
		 this.nameInput.setText(name);
		 this.passwordInput.setText(password);

	 }

	 final void showMessage(int messageWhat, String message) {
		 Message msg = new Message();
		 msg.what = messageWhat;
		 msg.obj = message;
		 if (this.handler != null)
			 this.handler.sendMessage(msg);
	 }

	 /**
	  * Success starts Login with the reply under regSucc and then shows a CustomDialog here. A
	  * non-200 result shows msg. Unparseable text, or text missing result or msg, shows the local
	  * fallback.
	  */
	 static void handleRegistResult(GeneralRegist regist, String result) {
		 try {
			 JSONObject object = new JSONObject(result);
			 if (object.getInt("result") == 200) {
				 String username = "";
				 String password = "";
				 // 只有该注册方式才把帐号密码带回登录界面
				 if (regist.registType == 1) {
					 username = regist.nameInput.getText().toString().trim();
					 password = regist.passwordInput.getText().toString().trim();
				 }
				 Intent intent = new Intent(regist, Login.class);
				 intent.putExtra("regSucc", result);
				 intent.putExtra("username", username);
				 intent.putExtra("password", password);
				 regist.startActivity(intent);
				 CustomDialog.Builder builder = new CustomDialog.Builder(regist);
				 builder.setPositiveButton(new GeneralRegistSuccessPositiveListener(regist), new GeneralRegistSuccessDialogListener(regist));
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
	  * A missing name gets its prompt before a missing password does. Nothing is sent unless both
	  * are non-empty.
	  */
	 static void submitRegist(GeneralRegist regist) {
		 String name = regist.nameInput.getText().toString().trim();
		 String password = regist.passwordInput.getText().toString().trim();
		 if (name != null && !"".equals(name)) {
			 if (password != null && !"".equals(password)) {
				 regist.channelId = Integer.toString(MLSDK.getInstance().getCurrChannel());
				 new GeneralRegistRequestThread(regist, name, password).start();
				 return;
			 }
			 regist.showMessage(10, regist.getString(ResourceHelper.getIdentifier(regist, "R.string.ml_tt_login_8")));
			 return;
		 }
		 regist.showMessage(10, regist.getString(ResourceHelper.getIdentifier(regist, "R.string.ml_tt_login_2")));
	 }

	 static void markRegistType(GeneralRegist regist) {
		 regist.registType = 1;
	 }
	 
	 /**
	  * Result code 15 is relayed unchanged, Intent and all, to whoever started this screen, and
	  * this screen then closes. Any other code is ignored.
	  */
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 super.onActivityResult(requestCode, resultCode, data);
	
		 if (resultCode == 15) {
			 setResult(15, data);
			 finish();
		 }
			
	 }

	 protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 
		 try {
			 setContentView(ResourceHelper.getIdentifier(this, "R.layout.ml_tt_reg_general"));	 
		 }catch(Exception e) {
			 e.printStackTrace();
		 }
		 
		 this.preferences = getSharedPreferences("AccountInfo", Context.MODE_PRIVATE);
		 
		 this.registLayout = (LinearLayout)findViewById(ResourceHelper.getIdentifier(this, "R.id.layout_general_reg"));
		 this.generalRegButton = (Button)findViewById(ResourceHelper.getIdentifier(this, "R.id.btn_general_reg"));
		 this.saveRegButton = (Button)findViewById(ResourceHelper.getIdentifier(this, "R.id.btn_tosave_reg"));
		 this.autoCreateButton = (Button)findViewById(ResourceHelper.getIdentifier(this, "R.id.btn_auto_create"));
		 this.nameInput = (EditText)findViewById(ResourceHelper.getIdentifier(this, "R.id.edt_general_name"));
		 this.passwordInput = (EditText)findViewById(ResourceHelper.getIdentifier(this, "R.id.edt_general_pw"));
		 this.regToBackLoginButton = (Button)findViewById(ResourceHelper.getIdentifier(this, "R.id.btn_regtoback_login"));
			 
		 this.generalRegButton.setOnClickListener(this.clickListener);
		 this.autoCreateButton.setOnClickListener(this.clickListener);
		 this.regToBackLoginButton.setOnClickListener(this.clickListener);
		 this.saveRegButton.setOnClickListener(this.clickListener);

		 this.generalRegButton.setOnTouchListener(this.touchListener);
		 this.regToBackLoginButton.setOnTouchListener(this.touchListener);
		 this.autoCreateButton.setOnTouchListener(this.touchListener);
		 this.saveRegButton.setOnTouchListener(this.touchListener);
		 
		 // Runs on every creation, so the fields start filled in each time the screen is built.
		 generateCode();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Closes the dialog field only if it is set and still showing when the activity is
		// destroyed.
		if (this.dialog != null && this.dialog.isShowing())
			this.dialog.dismiss();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes Back. All other keys return false and skip the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			return true;
		return false;
	}
}
