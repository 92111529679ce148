/*
 * Resets a password using a code sent by e-mail. The user enters a new password and a six-digit
 * code, the account comes from the launching Intent's "account" extra, and a resetPasswordViaEmail
 * request is sent on a background thread. The reply reaches mHandler on the main thread, which
 * closes the waiting dialog and maps the result code to a message. On success it opens
 * LoginActivity.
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
import com.fentarel.android.flyingcamera.library.EditTextWithEye;
import com.fentarel.android.flyingcamera.library.ProgressDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPwdActivity extends LoginBaseAcitivity {
    private EditText mod_code;
    private EditTextWithEye mod_password;
    private Button mod_button;
    private ImageView iv_finish;

    private String codeValue, accountValue, passwordValue;

    @Override
    protected void setContainer() {
        setContentView(R.layout.activity_modifypwd);
    }

    @Override
    protected void init() {
        mProgressDialog = new ProgressDialog(this);

        mod_password = getView(R.id.mod_password);
        mod_code = getView(R.id.mod_code);
        iv_finish = getView(R.id.iv_finish);

        // The password allows letters, digits and '_', as at login. The code pattern matches any
        // non-digit.
        mod_password.addTextChangedListener(new EditTextWatcher(mod_password, "[^a-zA-Z0-9_]"));
        mod_code.addTextChangedListener(new EditTextWatcher(mod_code, "[^0-9]"));

        mod_button = getView(R.id.modify);
    }

    @Override
    protected void setListener() {
        mod_button.setOnClickListener(this);
        iv_finish.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Unlike LoginActivity, this screen runs the base click handling before its own cases.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_finish:
                finish();
                break;
            case R.id.modify:
                // Read from the launching Intent at click time, not when the screen is created.
                accountValue = getIntent().getStringExtra("account");
                passwordValue = mod_password.getText().toString();
                codeValue = mod_code.getText().toString();

                // Checks stop at the first failure. For example, password "secret1" with code
                // "12345" passes the first three checks, fails the six-digit check, and sends no
                // request.
                if (TextUtils.isEmpty(passwordValue)) {
                    showDebugToast(R.string.user_password_tip);
                } else if (TextUtils.isEmpty(codeValue)) {
                    showDebugToast(R.string.user_code_tip);
                } else if (passwordValue.length() < 6) {
                    showDebugToast(R.string.password_length);
                } else if (mod_code.length() != 6) {
                    showDebugToast(R.string.user_code_num_tip);
                } else {
                    showProgressDialog(R.string.waiting);
                    JSONObject params = new JSONObject();
                    try {
                        params.put("type", "resetPasswordViaEmail");
                        params.put("userName", accountValue);
                        params.put("passWord", passwordValue);
                        params.put("verCode", codeValue);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The 1 passed here matches the case 1 branch in mHandler.
                    RequestRunnable registerRunnable = new RequestRunnable(
                            "resetPasswordViaEmail", params,
                            1, mHandler);
                    new Thread(registerRunnable).start();
                }
                break;
            default:
                break;
        }
    }

    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            int response_code = msg.arg1;
            switch (msg.what) {
                case 1:
                    closeProgressDialog();
                    if (response_code == 200) {
                        JSONObject obj = (JSONObject) msg.obj;
                        try {
                            String resultCode = obj.getString("resultCode");
                            // 0 means success. Codes 2, 3 and 9 each have their own message, and
                            // any other code is reported as a wrong verification code.
                            if (resultCode.equals("0")) {
                                showDebugToast(R.string.modify_password_success);
                                Intent intent = new Intent(ModifyPwdActivity.this,
                                        LoginActivity.class);
                                // LoginActivity is started without finishing this screen, so this
                                // screen stays on the back stack.
                                startActivity(intent);
                            } else if (resultCode.equals("2")) {
                                showDebugToast(R.string.modifypwd_oldpwd_error);
                            } else if (resultCode.equals("3")) {
                                showDebugToast(R.string.modifypwd_newpwd_format_wrong);
                            } else if (resultCode.equals("9")) {
                                showDebugToast(R.string.database_abnormal_warning);
                            } else {
                                showDebugToast(R.string.user_code_error);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (response_code == 8001) {
                        showDebugToast(R.string.is_error_json);
                    } else if (response_code == 8002) {
                        showDebugToast(R.string.is_error_network);
                    } else {
                        showDebugToast(R.string.user_error_url);
                    }
                    break;

                default:
                    break;
            }
        }
    };

}
