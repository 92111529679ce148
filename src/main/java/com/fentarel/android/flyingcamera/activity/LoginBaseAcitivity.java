package com.fentarel.android.flyingcamera.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.EditText;

import com.fentarel.android.flyingcamera.base.BaseActivity;
import com.fentarel.android.flyingcamera.base.base64.AES;
import com.fentarel.android.flyingcamera.event.EventCenter;
import com.fentarel.android.flyingcamera.util.SharedPreferencesUtil;
import com.fentarel.android.sdk.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;

/**
 * Base of the account screens: e-mail check, input filter and the account-server request. Each
 * screen creates its own progress dialog in init().
 */
public abstract class LoginBaseAcitivity extends BaseActivity {

	@Override
	protected void initProgressDialog() {
	}

	@Override
	protected void addActivity() {
		mApplication.addActivity(this);
	}

	@Override
	protected boolean isApplyEventBus() {
		return false;
	}

	@Override
	protected void onEventComing(EventCenter eventCenter) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mApplication.removeActivity(this);
	}

	protected boolean checkEmail(String email) {
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	/**
	 * FlightLogSendFragment's watcher, under the name the account screens use: removes every
	 * character matching regEx (and surrounding blanks) as the user types.
	 */
	static class EditTextWatcher extends FlightLogSendFragment.EditTextWatcher {
		public EditTextWatcher(EditText editText, String regEx) {
			super(editText, regEx);
		}
	}

	/**
	 * POSTs the AES-encrypted params to the account server's <type> path and hands the reply to
	 * handler: what as given, arg1 the HTTP status (8001 bad JSON, 8002 network error, 8003 bad
	 * URL), obj the reply JSON.
	 */
	class RequestRunnable implements Runnable {
		private String type;
		private JSONObject params;
		private int what;
		private Handler handler;

		public RequestRunnable(String type, JSONObject params, int what, Handler handler) {
			this.type = type;
			this.params = params;
			this.what = what;
			this.handler = handler;
		}

		public void run() {
			Message msg = new Message();
			msg.what = what;
			HttpURLConnection urlConnection = null;
			DataOutputStream dos = null;
			BufferedReader br = null;
			try {
				URL url = new URL(AppConfig.REGISTER_URL + type);
				Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(AppConfig.LOG_PROXY_IP, 8082));
				urlConnection = (HttpURLConnection) url.openConnection(proxy);
				urlConnection.setRequestMethod("POST");
				urlConnection.setUseCaches(false);
				urlConnection.setDoInput(true);
				urlConnection.setDoOutput(true);
				urlConnection.setRequestProperty("content-type", "application/x-www-form-urlencoded");
				urlConnection.setRequestProperty("Accept", "application/json");
				String token = (String) SharedPreferencesUtil.get(mContext, "token", "");
				if (!TextUtils.isEmpty(token)) {
					urlConnection.addRequestProperty("token", token);
				}
				urlConnection.setReadTimeout(8000);
				urlConnection.setConnectTimeout(8000);
				urlConnection.setRequestProperty("Charset", "UTF-8");
				dos = new DataOutputStream(urlConnection.getOutputStream());
				dos.writeBytes(AES.encrypt(params.toString(), "YOUR_AES_KEY_16B"));
				dos.flush();
				dos.close();

				int response = urlConnection.getResponseCode();
				InputStream in = response >= 400 ? urlConnection.getErrorStream() : urlConnection.getInputStream();
				br = new BufferedReader(new InputStreamReader(in != null ? in : new ByteArrayInputStream(new byte[0])));
				StringBuilder result = new StringBuilder();
				String line;
				while ((line = br.readLine()) != null) {
					result.append(line);
				}
				br.close();
				urlConnection.disconnect();
				msg.arg1 = response;
				msg.obj = new JSONObject(result.toString());
			} catch (MalformedURLException e) {
				msg.arg1 = 8003;
			} catch (IOException e) {
				msg.arg1 = 8002;
			} catch (JSONException e) {
				// An error status keeps its code although its body is not JSON.
				if (msg.arg1 < 400) {
					msg.arg1 = 8001;
				}
			} finally {
				closeQuietly(dos);
				closeQuietly(br);
				if (urlConnection != null) {
					urlConnection.disconnect();
				}
			}
			handler.sendMessage(msg);
		}

		private void closeQuietly(Closeable c) {
			if (c == null) {
				return;
			}
			try {
				c.close();
			} catch (IOException ignored) {
			}
		}
	}
}
