/*
 * Runs the login screen. It restores the remembered username and password from the AccountInfo
 * preferences, decrypting them with AESEncode, and reflects the remember and auto-login flags on
 * two button-drawn checkboxes. startLogin runs a LoginThread with the given credentials. Every
 * JSON response shown here is read by handleLoginResult. On result 200 it reports success to
 * MLGame's login callback, stores the refresh token and, depending on the flags, the encrypted
 * credentials, then finishes. On any other result it reports the code and shows msg. A
 * registration reply reaches the same method through a regSucc Intent extra at creation or through
 * result code 15 in onActivityResult.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solnomex.utils.AESEncode;
import com.solnomex.utils.ResourceHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class Login extends Activity{
	
	private Button loginButton, forgetPasswordButton, logUserServiceButton, phoneLoginButton;
	EditText usernameInput,passwordInput;
	/**
	 * Plain buttons used as checkboxes. Their checked state is shown only by switching background
	 * drawables.
	 */
	Button rememberCheckbox, autoLoginCheckbox;
    private TextView toRegisterText;
	Dialog dialog;
	String savedUsername,savedPassword;
	/**
	 * rememberPassword comes from flag1 and autoLogin from flag2, and both default to true on a
	 * first run.
	 */
	boolean rememberPassword, autoLogin;
	/**
	 * Read from bAutoLogin, which defaults to false.
	 */
	private boolean autoLoginEnabled;
	SharedPreferences preferences;
	static {
		System.loadLibrary("MLFunc");
	}
	Handler handler = new LoginHandler(this);
	
	/**	显示消息	*/
	final void showMessage(int messageWhat, String message) {
		Message msg = new Message();
		msg.what = messageWhat;
		msg.obj = message;
		if (handler != null) {
			handler.sendMessage(msg);
		}
		
	}

	static void startLogin(Login login, String username, String password) {
		new LoginThread(login, username, password).start();
	}

	 /**
	  * Any parse error, including a 200 reply with no data object, reports -1 to the callback and
	  * shows a local string. Because getJSONObject throws before onSuccess, a reply without data
	  * never counts as a success.
	  */
	 final void handleLoginResult(String result) {
		 try {
			JSONObject loginJson= new JSONObject(result);
			int resultCode= loginJson.getInt("result");
			// onSuccess runs before refreshToken is read. A response without data.refreshToken
			// stores an empty token, as AutoLoginThread sends when none is stored, and still finishes.
			if(resultCode == 200) {
				//登陆成功直接结束
				MLGame.getInstance().getLoginCallback().onSuccess(loginJson.getJSONObject("data"));
				JSONObject obj =loginJson.getJSONObject("data");	// 获取REFRESHTOKEN
				preferences.edit().putString("refreshToken", obj.optString("refreshToken")).commit();
				
				if(rememberPassword) {	// 记住密码的保存
					String usernameText = usernameInput.getText().toString().trim();
					String passwordText = passwordInput.getText().toString().trim();
					// Both values are stored encrypted. If encryption fails, encrypt returns ""
					// and that is what gets stored.
					preferences.edit().putString("username", encrypt(usernameText)).commit();
					preferences.edit().putString("password", encrypt(passwordText)).commit();
					//自动登录的保存
					 if (this.autoLogin) {
						   // These two keys are only ever set to true here, and only when both
						   // remember and auto-login are on.
						   this.preferences.edit().putBoolean("bAutoLogin", true).commit();
						   this.preferences.edit().putBoolean("flag2", true).commit();
						   
					   }
				}
				else {
				   	// Without remember, only the stored password is blanked; the stored username
				   	// keeps its previous value.
				   	this.preferences.edit().putString("password", "").commit();	
				}
				finish();
			}else {
				MLGame.getInstance().getLoginCallback().onFailure(resultCode);
				showMessage(10,loginJson.getString("msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			MLGame.getInstance().getLoginCallback().onFailure(-1);
			showMessage(10, getString(ResourceHelper.getIdentifier(this, "R.string.ml_tt_login_7")));
		}
	 }
	 
	 /**
	  * If AESEncode throws, the result is an empty string, so the field it fills ends up blank.
	  */
	 private static String decrypt(String s) {
	   	 	String result = "";
	   	 	try {
	   	 		AESEncode aesEncode = new AESEncode();
	   	 		result = aesEncode.decrypt(s);
	   	 	}catch(Exception e) {
	   	 		e.printStackTrace();
	   	 	}
	   	 	return result;
	 }
	 /**
	  * Same empty-string fallback as decrypt.
	  */
	 private static String encrypt(String s) {

		   String result = "";
		   try {
			   AESEncode aesEncode = new AESEncode();
			   result = aesEncode.encrypt(s);

		   } catch (Exception e) {
		            e.printStackTrace();
		   }
		   return result;
			      
	 }
	     

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result Intent carries regSucc, username and password, the extras that GeneralRegist
		// passes up on code 15. The registration reply is then treated as a login response.
		if (resultCode == 15) { // 注册成功后回到登录界面
			Bundle bundle = data.getExtras();
			String resultStr = bundle.getString("regSucc");
		    this.usernameInput.setText(bundle.getString("username")); // 记录帐号密码
		    this.passwordInput.setText(bundle.getString("password"));
			handleLoginResult(resultStr);
			showMessage(10, getString(ResourceHelper.getIdentifier(this, "R.string.ml_tt_login_4"))); // 注册成功
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			this.setContentView(ResourceHelper.getIdentifier(this,
					"R.layout.sl_tt_login"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		/***********找到id*************/
		try {

			this.usernameInput = (EditText) this
					.findViewById(ResourceHelper.getIdentifier(this,
							"R.id.edt_general_name")); //选择用户名进行登录
			this.passwordInput = (EditText) this.findViewById(ResourceHelper
					.getIdentifier(this, "R.id.edt_psw"));
			this.rememberCheckbox = (Button) this
					.findViewById(ResourceHelper.getIdentifier(this,
							"R.id.btn_select1"));
			this.autoLoginCheckbox = (Button) this
					.findViewById(ResourceHelper.getIdentifier(this,
							"R.id.btn_select2"));
			this.rememberCheckbox.setBackgroundResource(ResourceHelper
					.getIdentifier(this, "R.drawable.ml_tt_check_2"));
			this.autoLoginCheckbox.setBackgroundResource(ResourceHelper
					.getIdentifier(this, "R.drawable.ml_tt_check_2"));
			
			this.loginButton = (Button) this.findViewById(ResourceHelper
					.getIdentifier(this, "R.id.btn_login"));
			this.toRegisterText = (TextView) this.findViewById(ResourceHelper
					.getIdentifier(this, "R.id.btn_toregist"));// 注册账号
			this.forgetPasswordButton = (Button) this
					.findViewById(ResourceHelper.getIdentifier(this,
							"R.id.btn_forgetmm"));// 忘记密码
            this.logUserServiceButton = (Button)this.findViewById(ResourceHelper.getIdentifier(this, "R.id.btn_log_user_service"));
            this.phoneLoginButton = (Button)this.findViewById(ResourceHelper.getIdentifier(this, "R.id.btn_phong_login"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		this.preferences = this.getSharedPreferences("AccountInfo", Context.MODE_PRIVATE);
		// flag1 and flag2 are read with a default of true, so a fresh install shows both boxes
		// checked.
		this.rememberPassword = this.preferences.getBoolean("flag1", true);
		this.autoLogin = this.preferences.getBoolean("flag2", true);
		this.autoLoginEnabled = this.preferences.getBoolean("bAutoLogin", false);
		// A missing entry reads as an empty string before decryption. Any decryption failure also
		// becomes an empty field.
		savedUsername = decrypt(this.preferences.getString("username", "").trim()); 
		savedPassword = decrypt(this.preferences.getString("password", "").trim());

		/***********自动登录选择右边的图片操作************/
		this.usernameInput.setText(savedUsername);
		// The password is filled in only when remember is on. Auto-login is shown as checked only
		// when remember is also on; otherwise both boxes are drawn unchecked.
		if (this.rememberPassword) {
			this.rememberCheckbox.setBackgroundResource(ResourceHelper.getIdentifier(this, "R.drawable.sl_tt_check_2"));
			this.passwordInput.setText(savedPassword);

			if (this.autoLogin) {
				this.autoLoginCheckbox.setBackgroundResource(ResourceHelper.getIdentifier(this, "R.drawable.sl_tt_check_2"));

			} else {
				this.autoLoginCheckbox.setBackgroundResource(ResourceHelper
						.getIdentifier(this, "R.drawable.sl_tt_check_1"));
			}
		} else {
			this.rememberCheckbox.setBackgroundResource(ResourceHelper.getIdentifier(this, "R.drawable.sl_tt_check_1"));
			this.autoLoginCheckbox.setBackgroundResource(ResourceHelper.getIdentifier(this, "R.drawable.sl_tt_check_1"));
		}
		
		
		Intent intent = getIntent();
		// Set when a registration screen opened Login after success. The typed credentials replace
		// the restored ones, and the reply then runs through the login path, which needs a data
		// object to succeed.
		if(intent.getStringExtra("regSucc") != null) {
			this.usernameInput.setText(intent.getStringExtra("username"));
			this.passwordInput.setText(intent.getStringExtra("password"));
		
			handleLoginResult(intent.getStringExtra("regSucc"));
			showMessage(10, getString(ResourceHelper.getIdentifier(this, "R.string.ml_tt_login_4")));
		}
		
		//事件监听器
		this.rememberCheckbox.setOnClickListener(new RememberPasswordClickListener(this));
		this.autoLoginCheckbox.setOnClickListener(new AutoLoginClickListener(this));
		this.loginButton.setOnClickListener(new LoginClickListener(this));
		this.toRegisterText.setOnClickListener(new ToRegistClickListener(this));
		this.forgetPasswordButton.setOnClickListener(new ForgetPasswordClickListener(this));
		this.logUserServiceButton.setOnClickListener(new UserServiceClickListener(this));
		this.phoneLoginButton.setOnClickListener(new PhoneLoginClickListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Dismisses the stored dialog only if it exists and is still visible.
		if (this.dialog != null && this.dialog.isShowing()) {
			this.dialog.dismiss(); // 关闭Dialog
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is swallowed. Other keys return false without the superclass seeing them.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return false;
	}

	/**
	 * Adds nothing beyond the superclass call.
	 */
	protected void onResume() {
		super.onResume();
	}
}
