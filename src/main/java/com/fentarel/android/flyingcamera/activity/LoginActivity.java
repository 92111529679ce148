/*
 * Shows the sign-in screen, checks the typed account and password on the device, and sends a login
 * request on a background thread. The reply comes back to mHandler on the main thread. initUI
 * binds the views and input filters, setListener routes the four clickable views to onClick, and
 * login() builds the JSON request. The account text is kept in accountValue so the handler can
 * store it with the server's reply. On result code 0 the user data is written to shared
 * preferences before SettingsActivity opens.
 */
package com.fentarel.android.flyingcamera.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.fentarel.android.flyingcamera.R;
import com.fentarel.android.flyingcamera.library.EditTextWithEye;
import com.fentarel.android.flyingcamera.library.ProgressDialog;
import com.fentarel.android.flyingcamera.util.SharedPreferencesUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends LoginBaseAcitivity {
    private EditText et_account;
    private EditTextWithEye et_password;
    private Button bt_login, bt_register, bt_forget_password;
    private ImageView iv_finish;

    /**
     * Captured when login() runs and read later by mHandler, so the stored user name is what was
     * typed at submit time, even if the field changes while the request is in flight.
     */
    private String accountValue;
    private String passwordValue;

    @Override
    protected void setContainer() {
        setContentView(R.layout.activity_login);
    }

    @Override
    protected void init() {
        initUI();
    }

    private void initUI() {
        mProgressDialog = new ProgressDialog(this);
        et_account = getView(R.id.account);
        et_password = getView(R.id.password);
        bt_login = getView(R.id.login);
        bt_register = getView(R.id.bt_register);
        bt_forget_password = getView(R.id.forget_password);
        iv_finish = getView(R.id.iv_finish);

        // Each pattern is a character class that matches anything outside the allowed set:
        // letters, digits, '.', '@' and '_' for the account, and letters, digits and '_' for the
        // password.
        et_account.addTextChangedListener(new EditTextWatcher(et_account, "[^a-zA-Z0-9.@_]"));
        et_password.addTextChangedListener(new EditTextWatcher(et_password, "[^a-zA-Z0-9_]"));
    }

    @Override
    protected void setListener() {
        bt_login.setOnClickListener(this);
        bt_register.setOnClickListener(this);
        bt_forget_password.setOnClickListener(this);
        iv_finish.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_finish:
                finish();
                break;
            case R.id.login:
                login();
                break;
            case R.id.bt_register:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.forget_password:
                startActivity(new Intent(this, ForgetPwdActivity.class));
                break;
            default:
                break;
        }
        // The base click handling runs after this screen's own cases, including after finish() for
        // iv_finish.
        super.onClick(v);
    }

    /**
     * 用户登录
     */
    private void login() {
        // Hides the soft keyboard for this window before a validation toast or the waiting dialog
        // appears.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        //email
        accountValue = et_account.getText().toString();
        //password
        passwordValue = et_password.getText().toString();
        // Checks run in this order and stop at the first failure, so only one toast shows. For
        // example, a filled account with password "abc12" gives password_length and sends no
        // request. The e-mail format is checked last.
        if (TextUtils.isEmpty(accountValue)) {
            showDebugToast(R.string.user_name_tip);
        } else if (TextUtils.isEmpty(passwordValue)) {
            showDebugToast(R.string.user_password_tip);
        } else if (passwordValue.length() < 6) {
            showDebugToast(R.string.password_length);
        } else if (!checkEmail(accountValue)) {
            showDebugToast(R.string.format_wrong);
        } else {
            showProgressDialog(R.string.waiting);
            JSONObject params = new JSONObject();
            try {
                params.put("type", "login");
                params.put("userName", accountValue);
                params.put("passWord", passwordValue);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The 1 passed here matches the case 1 branch in mHandler, which closes the dialog
            // shown above.
            RequestRunnable registerRunnable = new RequestRunnable(
                    "login", params, 1, mHandler);
            new Thread(registerRunnable).start();
        }
    }

    /**
     * 记录登录用户信息
     */
    private void saveInfo(JSONObject json, String username) throws JSONException {
        // A blank or whitespace-only nickName falls back to the typed user name, so "  " stores
        // the account text as the nickname. getString throws JSONException when a key is absent,
        // and the handler's catch receives it.
        String nickname = json.getString("nickName").trim().equals("") ? username : json.getString("nickName").trim();
        SharedPreferencesUtil.put(mContext, "userName", username);
        SharedPreferencesUtil.put(mContext, "isLogin", true);
        SharedPreferencesUtil.put(mContext, "nickName", nickname);
        SharedPreferencesUtil.put(mContext, "token", json.getString("token"));
        SharedPreferencesUtil.put(mContext, "userId", json.getString("userId"));
    }


    /**
     * Created as a field on the main thread, so it handles messages on the main looper. arg1
     * carries a response code, and obj is read as the JSON reply only when that code is 200.
     */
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
                            // Only result code 0 saves the session. Codes 2 and 3 get their own
                            // messages, and any other code shows the database warning.
                            if (resultCode.equals("0")) {
                                saveInfo(obj, accountValue);
                                showDebugToast(R.string.user_login_success);
                                Intent intent = new Intent(LoginActivity.this, SettingsActivity.class);
                                // With CLEAR_TOP and SINGLE_TOP, a SettingsActivity already in the
                                // task is brought forward and the activities above it are cleared,
                                // instead of a new copy being stacked.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                intent.putExtra("nav_index",5);
                                startActivity(intent);
                            } else if (resultCode.equals("2")) {
                                showDebugToast(R.string.user_not_exists);
                            } else if (resultCode.equals("3")) {
                                showDebugToast(R.string.login_password_error);
                            } else {
                                showDebugToast(R.string.database_abnormal_warning);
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
