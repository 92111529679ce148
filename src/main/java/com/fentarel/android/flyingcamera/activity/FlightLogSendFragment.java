/*
 * Collects a contact name, phone number and comment from a form, checks them against a stored
 * login snapshot, and uploads them with a Base64 zip of up to five files from a log folder on
 * external storage. sendLog validates the fields, builds the JSON body, zips the logs on the
 * calling thread, and starts a RequestRunnable thread that posts the body through an HTTP proxy.
 * That thread reports back to mHandler with a Message whose arg1 carries the HTTP status or a
 * local error code. The handler then re-enables the send button and shows a toast.
 */
package com.fentarel.android.flyingcamera.activity;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fentarel.android.flyingcamera.R;
import com.fentarel.android.flyingcamera.base.BaseSupportFragment;
import com.fentarel.android.flyingcamera.base.base64.AES;
import com.fentarel.android.flyingcamera.util.SharedPreferencesUtil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class FlightLogSendFragment extends BaseSupportFragment {
	private EditText account, phone, comment;
	private Button send;
	private String accountValue, phoneValue, commentValue;
	private ArrayList<File> listFiles;
	/**
	 * Prefix that RequestRunnable joins with the request type, so the upload goes to baseUrl
	 * followed by "uploadFlightLog".
	 */
	public String baseUrl = com.fentarel.android.sdk.AppConfig.REGISTER_URL;
	/*** 是否登录*/
	private boolean isLogin;
	/*** 用户名称*/
	private String userName;
	/*** 昵称*/
	private String nickName;
	/*** 用户id*/
	private String userId;
	/*** token*/
	private String token;
	/**
	 * Folder whose files getZipFile packs; init sets it to a log directory under external storage,
	 * with a trailing slash.
	 */
	public String basePath;
	@Override
	protected void setContainer() {
		setContentView(R.layout.fragment_flight_log_send);
	}

	@Override
	protected void init() {
		this.account = (EditText) this.getView(R.id.account);
		this.phone = (EditText) this.getView(R.id.phone);
		this.comment = (EditText) this.getView(R.id.comment);
		this.send = (Button) this.getView(R.id.sendLog);
		// Strips every character other than digits and '+' from the phone field as the user types,
		// so "+1 (555)" becomes "+1555".
		this.phone.addTextChangedListener(new EditTextWatcher(this.phone,"[^0-9+]"));
		
		this.basePath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/BreezeCamLog/";

		// The login snapshot is read once here and used by sendLog and RequestRunnable, so a login
		// made after init is not picked up until init runs again.
		this.getLocalInfo();
	}

	@Override
	protected void setListener() {
		this.send.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.sendLog:
			sendLog();
			break;

		default:
			break;
		}
	}
	/**
	 * Built with the no-argument constructor, so it handles messages on the looper of the thread
	 * that constructs this fragment; RequestRunnable posts here from its worker thread so button
	 * and toast changes happen on that looper.
	 */
	private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // arg1 is either the HTTP status or a local code set by RequestRunnable: 8001 for a
            // JSON parse failure, 8002 for an I/O failure, 8003 for a bad URL.
            int i = msg.arg1;
			switch (msg.what) {
			case 1:
				// Re-enabled before any branch, so the button comes back whatever the outcome.
				FlightLogSendFragment.this.send.setClickable(true);
				// Only a 200 reply reads obj; any other status, and 8003, which has no branch of
				// its own, falls to the last else.
				if (i == 200 ) {
					JSONObject result = (JSONObject) msg.obj;
					try {
						String resultCode = result.getString("resultCode");
						if( resultCode.equals("0") ){
							showDebugToast(R.string.user_support_send_success) ;
						}else if( resultCode.equals("21") ){
							showDebugToast(R.string.flightlogsend_user_not_exist) ;
						}else if( resultCode.equals("26") ){
							showDebugToast(R.string.flightlogsend_failed) ;
						}else if( resultCode.equals("15") ){
							showDebugToast(R.string.flightlogsend_null) ;
						}else{
							// Unlisted codes show the code and the server's errorDesc joined by a
							// colon; if errorDesc is missing, getString throws and no toast is
							// shown.
							showDebugToast(resultCode+":"+result.getString("errorDesc")) ;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else if( i == 8001 ){
					showDebugToast(R.string.is_error_json);
				}else if( i == 8002 ){
					showDebugToast(R.string.is_error_network);
				}else{
					showDebugToast(R.string.user_error_url);
				}
				
				break;
			}
        }

    };

	/**
	 * Checks login, then emptiness of each field, then phone length, in that order, showing the
	 * toast of the first failing check and returning before anything is sent.
	 */
	private void sendLog(){
		accountValue = this.account.getText().toString();
		phoneValue = this.phone.getText().toString();
		commentValue = this.comment.getText().toString();
		if(!this.isLogin){
			showDebugToast(R.string.user_login_tip);
			return;
		}
		if(TextUtils.isEmpty(accountValue)){
			showDebugToast(R.string.user_name_tip);
			return;
		}
		if(TextUtils.isEmpty(phoneValue)){
			showDebugToast(R.string.user_phone_tip);
			return;
		}
		if(TextUtils.isEmpty(commentValue)){
			showDebugToast(R.string.user_comment_tip);
			return;
		}
		// The filtered phone needs at least 9 characters: "12345678" is refused, "123456789"
		// passes.
		if(phoneValue.length()<=8){
			showDebugToast(R.string.user_phone_length_tip);
			return;
		}
		// Stays disabled until mHandler gets the reply, so a second upload can't start meanwhile.
		FlightLogSendFragment.this.send.setClickable(false);
		JSONObject uploadFlightLog = new JSONObject();
		try {
			uploadFlightLog.put("type", "uploadFlightLog");
			uploadFlightLog.put("userId",userId);
			uploadFlightLog.put("contactName",accountValue);
			uploadFlightLog.put("contactPhone",phoneValue);
			uploadFlightLog.put("flightLogComments",commentValue);
			// getZipFile runs here on the calling thread before the worker starts; when it returns
			// null, org.json removes the key instead of storing a null.
			uploadFlightLog.put("flightLogData",getZipFile(basePath));
		} catch (JSONException e2) {
			e2.printStackTrace();
		}

		// what 1 matches the only case mHandler handles, and the type string also forms the URL
		// path.
		RequestRunnable uploadFlightLogRunnable = new RequestRunnable(uploadFlightLog,"uploadFlightLog",1);
		Thread uploadFlightLogThread = new Thread(uploadFlightLogRunnable);
		uploadFlightLogThread.start();
	}
	/**
	 * Sends one encrypted JSON request on a worker thread and reports the outcome to mHandler;
	 * result accumulates across reads, so each instance serves a single run.
	 */
	class RequestRunnable implements Runnable {
		private JSONObject params;
		private String result = "";
		private String type;
		private int what;
		public RequestRunnable(JSONObject params, String type,int what) {
			this.params = params;
			this.type = type;
			this.what = what;
		}
		public void run() {
			HttpURLConnection urlConnection = null;
			try {
				URL url = new URL(baseUrl + type);
				// Requests go through an HTTP proxy at LOG_PROXY_IP on port 8082 rather than a
				// direct connection.
				Proxy proxy = new Proxy(Proxy.Type.HTTP,new InetSocketAddress(com.fentarel.android.sdk.AppConfig.LOG_PROXY_IP, 8082));
				urlConnection = (HttpURLConnection) url.openConnection(proxy);
				
				//设置连接方法
				urlConnection.setRequestMethod("POST");
				//不使用缓存
				urlConnection.setUseCaches(false);
				//允许从服务器往客户端
				urlConnection.setDoInput(true);
				//允许从客户端往服务器送数据
				urlConnection.setDoOutput(true);
				urlConnection.setRequestProperty("content-type","application/x-www-form-urlencoded");
				urlConnection.setRequestProperty("Accept", "application/json");

				// The token header is added only when a token was stored, so a snapshot without
				// one sends no header.
				if(!TextUtils.isEmpty(token)){
					urlConnection.addRequestProperty("token", token);
				}

				//读取超时时间
				urlConnection.setReadTimeout(8000);
				//连接超时时间
				urlConnection.setConnectTimeout(8000);
				urlConnection.setRequestProperty("Charset", "UTF-8");
				// The whole JSON body, including the Base64 zip, is encrypted by AES.encrypt and
				// the resulting string is written as the request body.
				String requestParas = AES.encrypt(params.toString(),"YOUR_AES_KEY_16B");
				//发送加密后的JSON字符串给服务器
				DataOutputStream dos=new DataOutputStream(urlConnection.getOutputStream());
				// writeBytes keeps only the low eight bits of each char, so the encrypted string
				// must be single-byte text to arrive intact.
				dos.writeBytes(requestParas);
				
				dos.flush();		
				dos.close();

				//读取服务器响应
				int response = urlConnection.getResponseCode();
				InputStreamReader isr = new InputStreamReader(urlConnection.getInputStream());
				BufferedReader br = new BufferedReader(isr);
				String line;
				while ((line = br.readLine()) != null) {
					// Lines are joined without separators; for JSON this is harmless because line
					// breaks between tokens are only whitespace.
					result += line;
				}
				isr.close();
				Message msg = new Message();
				msg.what = what;
				msg.arg1 = response;
				// A body that is not a JSON object throws here before any message is sent, and the
				// catch reports 8001.
				msg.obj = new JSONObject(result);
				urlConnection.disconnect();
				mHandler.sendMessage(msg);
			} catch (MalformedURLException e) {
				Message msg = new Message();
				msg.what = what;
				msg.arg1 = 8003;
				mHandler.sendMessage(msg);
				e.printStackTrace();

			} catch (IOException e) {
				//通信异常
				Message msg = new Message();
				msg.what = what;
				msg.arg1 = 8002;
				mHandler.sendMessage(msg);
				e.printStackTrace();
			} catch (JSONException e) {
				//json格式异常
				Message msg = new Message();
				msg.what = what;
				msg.arg1 = 8001;
				mHandler.sendMessage(msg);
				e.printStackTrace();
			} finally {
				// Also on the error paths, the connection and its streams are let go.
				if (urlConnection != null) {
					urlConnection.disconnect();
				}
			}
		}
	}
	/**
	 * Zips up to five files from filePath into a fixed Log.zip under external storage, reads it
	 * back and returns it as Base64 text, or null when the folder can't be listed or a file step
	 * throws.
	 */
	private String getZipFile(String filePath) {
		String str = "";
		ArrayList<File> list = new ArrayList<File>();
		File f = new File(filePath);
		File[] fs = f.listFiles();
		// listFiles gives null when the path is not a readable directory, for example when the log
		// folder was never created.
		if(fs==null){
			return null;
		}
		
		// With more than five entries it takes the last five, starting from the end: for 7 entries
		// it picks fs[6], fs[5], fs[4], fs[3] and fs[2]; listFiles promises no order, so which
		// files count as last depends on the file system.
		if(fs.length>5){
			for (int i = 1; i <= 5; i++) {
				list.add(fs[fs.length-i]);
			}
		}else{
			for (int i = 0; i < fs.length; i++) {
				list.add(fs[i]);
			}
		}

		try {
			//输出流
			File file = new File(android.os.Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/"+"Log.zip");
			//创建文件
			if (!file.exists()) {
				file.createNewFile();
			}
			//ZipOutputStream  类：完成文件或文件夹的压缩
			ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file));
			// The nested finally blocks close each input and the zip stream even when a copy
			// throws; the exception still reaches the outer catch, which returns null.
			try {
			for (int i = 0; i < list.size(); i++) {
				//实例化文件列表
				File ff = list.get(i);
				//实例化文件输入流
				InputStream in = new FileInputStream(ff);
				try {
				//设置ZipEntry对象
				out.putNextEntry(new ZipEntry(ff.getName()));

				int temp = 0;
				//读取数据
				while ((temp = in.read()) != -1) {
					//写入数据
					out.write(temp);
				}
				} finally {
				//关闭输入流
				in.close();
				}
			}
			} finally {
			//关闭输出流
			out.close();
			}
			
			//上传文件
			File ffff = new File(android.os.Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/"+"Log.zip");

			// Reads the finished zip back into memory in 1000-byte chunks; len is how many bytes
			// each read filled, so the last partial chunk is written without stale bytes.
			InputStream in = new FileInputStream(ffff);
			ByteArrayOutputStream o = new ByteArrayOutputStream(1000);
			try {
			byte[] b = new byte[1000];
			int len = 0;
			while ((len = in.read(b)) != -1) {
				o.write(b, 0, len);
			}
			} finally {
				in.close();
			}
			// Base64.DEFAULT wraps its output with newline characters, and that wrapped text
			// becomes flightLogData.
			str = Base64.encodeToString(o.toByteArray(),Base64.DEFAULT);
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return str;
	}
	/**
	 * Removes every match of regEx from the watched field's text and trims the rest; only
	 * onTextChanged does any work.
	 */
	static class EditTextWatcher implements TextWatcher {
		private EditText editText;
		private String regEx;

		public EditTextWatcher() {
		}

		public EditTextWatcher(EditText editText, String regEx) {
			this.editText = editText;
			this.regEx = regEx;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			String editStr = editText.getText().toString();
			Pattern p = Pattern.compile(regEx);
			Matcher m = p.matcher(editStr);
			String str = m.replaceAll("").trim();
			// setText re-enters onTextChanged, but the cleaned text has no matches and is already
			// trimmed, so the second pass finds equal strings and stops; without this check each
			// change would loop.
			if (!editStr.equals(str)) {
				editText.setText(str);
				// After setText replaces the content, the cursor is moved to the end of the
				// cleaned text.
				editText.setSelection(str.length());
			}

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	}
	/**
	 * 获取本地登录信息
	 */
	private void getLocalInfo() {
		// The casts assume SharedPreferencesUtil returns the type of the default passed: Boolean
		// for isLogin and String for the rest.
		this.isLogin = (Boolean) SharedPreferencesUtil.get(mContext, "isLogin",false);
		this.userName = (String) SharedPreferencesUtil.get(mContext, "userName",	"");
		this.nickName = (String) SharedPreferencesUtil.get(mContext, "nickName",	"");
		this.userId = (String) SharedPreferencesUtil.get(mContext, "userId", "");
		this.token = (String) SharedPreferencesUtil.get(mContext, "token", "");
	}
}
