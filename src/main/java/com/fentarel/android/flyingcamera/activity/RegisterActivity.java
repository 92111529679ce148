/*
 * Collects an account and password, checks them locally, then sends a "setAccount" request on a
 * background thread through RequestRunnable and handles the reply in mHandler. When registration
 * succeeds (resultCode "0"), a "login" request is sent at once with the same values, so the two
 * requests run in that order and share accountValue and passwordValue. A successful login stores
 * the session through saveInfo and opens SettingsActivity on its login tab.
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

public class RegisterActivity extends LoginBaseAcitivity{
	private EditText account;
	private EditTextWithEye password;
	private Button register;
	private ImageView iv_finish;

	@Override
	protected void setContainer() {
		setContentView(R.layout.activity_register);
	}

	@Override
	protected void init() {
		initUI();
	}

	private void initUI() {
		mProgressDialog = new ProgressDialog(this);
		account = (EditText) getView(R.id.account);
		password = (EditTextWithEye) getView(R.id.password);
		register = (Button) getView(R.id.register);
		iv_finish = (ImageView) getView(R.id.iv_finish);
		// Each watcher gets a pattern that matches any character outside the allowed set: letters,
		// digits, '.', '@' and '_' for the account, and letters, digits and '_' for the password.
		account.addTextChangedListener(new EditTextWatcher(account,"[^a-zA-Z0-9.@_]"));
		password.addTextChangedListener(new EditTextWatcher(password,"[^a-zA-Z0-9_]"));
	}

	@Override
	protected void setListener() {
		register.setOnClickListener(this);
		iv_finish.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_finish:
			finish();
			break;
		case R.id.register:
			register();
			break;
		}
		super.onClick(v);
	}

	/**
	 * These are fields because the login request and saveInfo run later in mHandler and need the
	 * values from this attempt.
	 */
	private String accountValue;
	private String passwordValue;

	private void register() {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		accountValue = account.getText().toString();
		passwordValue = password.getText().toString();
		if (TextUtils.isEmpty(accountValue)) {
			showDebugToast(R.string.user_name_tip);
		} else if (TextUtils.isEmpty(passwordValue)){
			showDebugToast(R.string.user_password_tip);
		} else if (passwordValue.length()<6){
			showDebugToast(R.string.password_length);
		}else if(!checkEmail(accountValue)){
			showDebugToast(R.string.format_wrong);
		}else {
			showProgressDialog(R.string.waiting);
			JSONObject param = new JSONObject();
			try {
				param.put("type", "setAccount");
				param.put("userName", accountValue);
				param.put("passWord", passwordValue);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The 1 comes back as msg.what on the reply, which routes it to the registration
			// branch of mHandler.
			RequestRunnable requestRunnable = new RequestRunnable("setAccount", param, 1,mHandler);
			new Thread(requestRunnable).start();
		}
	}
    
	/**
	 * The handler is created with the activity on the UI thread, so handleMessage runs there and
	 * can touch views. msg.what picks the request (1 register, 2 login) and msg.arg1 carries the
	 * status: 200 means a reply object is in msg.obj, while 8001 and 8002 map to the JSON and
	 * network messages.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			int code = msg.arg1;
			switch (msg.what) {
			case 1:
				if (code == 200) {
					JSONObject jo = (JSONObject) msg.obj;
					try {
						String resultCode = jo.getString("resultCode");
						if(resultCode.equals("0")){
							//注册成功后直接登录
							JSONObject param = new JSONObject();
							try {
								param.put("type", "login");
								param.put("userName", accountValue);
								param.put("passWord", passwordValue);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// The progress dialog stays open here; branch 2 closes it when the
							// login reply arrives.
							RequestRunnable runnable = new RequestRunnable("login", param, 2,mHandler);
							new Thread(runnable).start();
						}else if(resultCode.equals("2")){
							closeProgressDialog();
							showDebugToast(R.string.register_repeat_warning);
						}else{
							closeProgressDialog();
							showDebugToast(R.string.database_abnormal_warning);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (code == 8001) {
					closeProgressDialog();
					showDebugToast(R.string.is_error_json);
				} else if (code == 8002) {
					closeProgressDialog();
					showDebugToast(R.string.is_error_network);
				} else {
					closeProgressDialog();
					showDebugToast(R.string.user_error_url);
				}
				break;
			case 2:
				// The dialog is closed first so it is dismissed for every login outcome, including
				// non-200 codes, which show no message.
				closeProgressDialog();
				if (code == 200) {
					JSONObject jo = (JSONObject) msg.obj;
					try {
						String resultCode = jo.getString("resultCode");
						if(resultCode.equals("0")){
							//保存用户信息并跳转到settings页面
							saveInfo(jo,accountValue);
							showDebugToast(R.string.user_register_success);
							Intent intent =new Intent(RegisterActivity.this,SettingsActivity.class);
							// With these flags, an existing SettingsActivity in the task is
							// brought forward and the activities above it are cleared; nav_index 5
							// selects TabIndexLogin there.
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
							intent.putExtra("nav_index", 5);
							startActivity(intent);
						}else if(resultCode.equals("2")){
							showDebugToast(R.string.user_not_exists);
						}else if(resultCode.equals("3")){
							showDebugToast(R.string.login_password_error);
						}else{
							showDebugToast(R.string.database_abnormal_warning);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			default:
				break;
			}
		};
	};


	/**
	 * A blank nickname falls back to the account name, so nickName " " becomes the account. A
	 * missing key makes getString throw, and the exception ends in the handler's catch, which
	 * skips the success toast and the navigation.
	 */
	private void saveInfo(JSONObject jo,String account) throws JSONException {
		String nickName = jo.getString("nickName").trim();
		if(nickName.trim().equals("")){
			nickName = account;
		}
		SharedPreferencesUtil.put(mContext, "userName", account);
		SharedPreferencesUtil.put(mContext, "isLogin", true);
		SharedPreferencesUtil.put(mContext, "nickName", nickName);
		SharedPreferencesUtil.put(mContext, "token", jo.getString("token"));
		SharedPreferencesUtil.put(mContext, "userId", jo.getString("userId"));
	}

}
