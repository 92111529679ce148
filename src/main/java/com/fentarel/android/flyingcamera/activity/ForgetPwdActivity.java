/*
 * Lets a user ask for a password-reset email. onClick checks the email field, shows a progress
 * dialog, disables the send button and starts a RequestRunnable thread with a findPassword JSON
 * body. The reply comes back to mHandler, which closes the dialog and re-enables the button. It
 * then either opens ModifyPwdActivity with the email as the account or shows a toast for the
 * result code.
 */
package com.fentarel.android.flyingcamera.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.fentarel.android.flyingcamera.R;
import com.fentarel.android.flyingcamera.library.ProgressDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPwdActivity extends LoginBaseAcitivity {

	private EditText et_email;

	private Button bt_send_email;

	private ImageView iv_finish;

	private String emailValue;

	@Override
	protected void setContainer() {
		setContentView(R.layout.activity_forgetpwd);
	}

	@Override
	protected void init() {
		// Assigned here, before any click can reach showProgressDialog.
		mProgressDialog = new ProgressDialog(this);

		et_email = (EditText) getView(R.id.et_email);
		bt_send_email = (Button) getView(R.id.bt_send_email);
		iv_finish = (ImageView) getView(R.id.iv_finish);

		// Filters the field with a pattern that matches everything except letters, digits, '.',
		// '@' and '_'.
		et_email.addTextChangedListener(new EditTextWatcher(et_email, "[^a-zA-Z0-9.@_]"));

	}

	@Override
	protected void setListener() {
		bt_send_email.setOnClickListener(this);
		iv_finish.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bt_send_email:
			emailValue = et_email.getText().toString();
			// Empty input is refused before the format check, and each check has its own toast.
			if (TextUtils.isEmpty(emailValue)) {
				showDebugToast(R.string.user_email_tip);
				return;
			}
			if( !checkEmail(emailValue) ) {
				showDebugToast(R.string.format_wrong);
				return;
			}
			showProgressDialog(R.string.waiting);
			// Disabled until the handler's case 1 runs, so this button can't start a second
			// request meanwhile.
			bt_send_email.setClickable(false);
			JSONObject findPassword = new JSONObject();
			try {
				findPassword.put("type", "findPassword");
				findPassword.put("userName", emailValue);
			} catch (JSONException e2) {
				e2.printStackTrace();
			}
			// Given mHandler and the code 1, which is the one case the handler handles.
			RequestRunnable registerRunnable = new RequestRunnable("findPassword", findPassword, 1, mHandler);
			Thread registerThread = new Thread(registerRunnable);
			registerThread.start();
			break;
		case R.id.iv_finish:
			finish();
			break;
		}
	}

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // responseCode is the HTTP status or a local code; 8001 and 8002 have their own
            // toasts, and any other non-200 value shows the URL-error toast.
            int responseCode = msg.arg1;
            switch (msg.what) {
                case 1: {
                    closeProgressDialog();
                    bt_send_email.setClickable(true);
                    if (responseCode == 200) {
                        JSONObject obj = (JSONObject) msg.obj;
                        try {
                            String resultCode = obj.getString("resultCode");
                            if (resultCode.equals("0")) {
                                showDebugToast(R.string.send_email_success);
                                // emailValue is still the address from the click that started this
                                // request, and it is passed on as the account.
                                Intent intent = new Intent(ForgetPwdActivity.this,
                                        ModifyPwdActivity.class);
                                intent.putExtra("account", emailValue);
                                startActivity(intent);
                            } else if (resultCode.equals("3")) {
                                showDebugToast(R.string.forgetpwd_user_not_exist);
                            } else if (resultCode.equals("20")) {
                                showDebugToast(R.string.verification_code_error);
                            } else if (resultCode.equals("21")) {
                                showDebugToast(R.string.verification_code_expired);
                            } else if (resultCode.equals("22")) {
                                showDebugToast(R.string.reset_pwd_via_email_failed);
                            } else if (resultCode.equals("23")) {
                                showDebugToast(R.string.set_pwd_via_email_failed);
                            } else {
                                // Any result code not listed above shows the database warning
                                // toast.
                                showDebugToast(R.string.database_abnormal_warning);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else if( responseCode == 8001 ){
                        showDebugToast(R.string.is_error_json);
                    }else if( responseCode == 8002 ){
                        showDebugToast(R.string.is_error_network);
                    }else{
                        showDebugToast(R.string.user_error_url);
                    }
                    break;
                }
            }
        }
    };	
}
