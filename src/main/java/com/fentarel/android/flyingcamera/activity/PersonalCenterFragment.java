/*
 * Reads the login flags from SharedPreferences on every resume and shows either the stored
 * nickname with a logout button or the not-logged-in text with a login button. Logging out
 * overwrites the stored values and redraws at once.
 */
package com.fentarel.android.flyingcamera.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fentarel.android.flyingcamera.R;
import com.fentarel.android.flyingcamera.base.BaseSupportFragment;
import com.fentarel.android.flyingcamera.util.SharedPreferencesUtil;

/**
 * Login tab of the settings: shows who is logged in (prefs written by Login/Register), opens the
 * login screen, and logs out.
 */
public class PersonalCenterFragment extends BaseSupportFragment {
	private TextView tv_user_name;
	private Button bt_login;
	private Button bt_logout;

	@Override
	protected void setContainer() {
		setContentView(R.layout.fragment_personal_center);
	}

	@Override
	protected void init() {
		tv_user_name = (TextView) getView(R.id.tv_user_name);
		bt_login = (Button) getView(R.id.bt_login);
		bt_logout = (Button) getView(R.id.bt_logout);
	}

	@Override
	protected void setListener() {
		bt_login.setOnClickListener(this);
		bt_logout.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Back from the login screen the state may have changed.
		showLoginState();
	}

	private void showLoginState() {
		// A missing key reads as false, so a fresh install shows the logged-out state.
		boolean isLogin = (Boolean) SharedPreferencesUtil.get(mContext, "isLogin", false);
		if (isLogin) {
			tv_user_name.setText((String) SharedPreferencesUtil.get(mContext, "nickName", ""));
		} else {
			tv_user_name.setText(R.string.settings_personal_not_login);
		}
		// Exactly one of the two buttons is visible at any time.
		bt_login.setVisibility(isLogin ? View.GONE : View.VISIBLE);
		bt_logout.setVisibility(isLogin ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bt_login:
			// The login screen writes the prefs; onResume redraws when the user comes back.
			startActivity(new Intent(getActivity(), LoginActivity.class));
			break;
		case R.id.bt_logout:
			SharedPreferencesUtil.put(mContext, "isLogin", false);
			// With the token empty, RequestRunnable stops adding a token header to account
			// requests. nickName stays stored but is not shown while isLogin is false.
			SharedPreferencesUtil.put(mContext, "token", "");
			SharedPreferencesUtil.put(mContext, "userId", "");
			// Redrawn here, since a click on this screen is not followed by onResume.
			showLoginState();
			break;
		}
	}
}
