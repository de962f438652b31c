/*
 * Password change screen: it binds three buttons and three input fields to one shared click
 * listener. All UI updates go through a MotifyPasswordHandler by message id, so
 * ChangePasswordThread can report from its own thread. Its preferences are the same AccountInfo
 * file that MLGame reads.
 */
package com.solnomex.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.solnomex.utils.ResourceHelper;

public class MotifyPassword extends Activity {
    Button backToLoginButton;
    Button submitButton;
    Button findPasswordButton;
    EditText usernameEdit;
    EditText oldPasswordEdit;
    EditText newPasswordEdit;
    SharedPreferences preferences;
    /**
     * Managed by the handler: replaced on id 11 and dismissed on id 12.
     */
    Dialog loadingDialog;
    private int remainingSeconds;
    private boolean countingDown;

    /**
     * Built while the activity is constructed, so it uses that thread's looper, and
     * ChangePasswordThread's messages are handled there.
     */
    Handler handler = new MotifyPasswordHandler(this);
    private View.OnClickListener clickListener = new MotifyPasswordClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceHelper.getIdentifier(this, "R.layout.sl_tt_pw_setting"));
        findPasswordButton = (Button) this.findViewById(ResourceHelper.getIdentifier(this, "R.id.btn_to_findpw"));
        backToLoginButton = (Button) this.findViewById(ResourceHelper.getIdentifier(this, "R.id.btn_backto_login"));
        submitButton = (Button) this.findViewById(ResourceHelper.getIdentifier(this, "R.id.btn_setting_submit"));
        usernameEdit = (EditText) this.findViewById(ResourceHelper.getIdentifier(this, "R.id.edt_setting_username"));
        oldPasswordEdit = (EditText) this.findViewById(ResourceHelper.getIdentifier(this, "R.id.edt_setting_oldpw"));
        newPasswordEdit = (EditText) this.findViewById(ResourceHelper.getIdentifier(this, "R.id.edt_setting_newpw"));


        backToLoginButton.setOnClickListener(clickListener);
        findPasswordButton.setOnClickListener(clickListener);
        submitButton.setOnClickListener(clickListener);

        preferences = getSharedPreferences("AccountInfo", Context.MODE_PRIVATE);

    }

    /**
     * A fresh Message is queued rather than handled in place, so callers on any thread can use
     * this; nothing is sent if handler is null.
     */
    final void sendMessage(int msgId, String msgText) {
        Message m = new Message();
        m.what = msgId;
        m.obj = msgText;

        if (handler != null) {
            handler.sendMessage(m);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countingDown) {
            // Saves a deadline, not a duration: 30 seconds left gives the current time plus 30000
            // ms under vCodeLeftTimePw, while 0 marks no countdown.
            preferences.edit().putLong("vCodeLeftTimePw", System.currentTimeMillis() + remainingSeconds * 1000).commit();
        } else {
            preferences.edit().putLong("vCodeLeftTimePw", 0).commit();
        }


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is swallowed
        boolean handled = false;
        // super is not called, so back never reaches the default handling that would close the
        // screen; other keys return false unhandled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handled = true;
        }
        return handled;
    }

}
