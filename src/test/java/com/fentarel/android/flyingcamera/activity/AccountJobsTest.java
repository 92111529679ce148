/*
 * Drives the login, registration, forgotten-password and flight-log screens under Robolectric
 * while an AccountServer runs inside the test on the port of AppConfig.REGISTER_URL, so each
 * button press reaches a live server. Each test builds the activities it needs, fills their
 * EditTexts with fill, presses a button with tap and compares the toast that follows with a string
 * resource. Replies come back on other threads, so await keeps running the paused main looper in
 * real time until the toast appears. The server's accounts, uploads and verification codes are
 * then read directly to check what reached it, and register doubles as the setup step of later
 * tests.
 */
package com.fentarel.android.flyingcamera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fentarel.android.flyingcamera.R;
import com.fentarel.android.flyingcamera.database.DaoTest;
import com.fentarel.android.flyingcamera.database.FlyingLogDao;
import com.fentarel.android.flyingcamera.entity.LogInfo;
import com.fentarel.android.flyingcamera.util.SharedPreferencesUtil;
import com.fentarel.android.sdk.AppConfig;
import com.fentarel.android.sdk.util.SystemUtil;
import com.fentarel.standin.AccountServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.net.URI;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipInputStream;

/** Account screens, the Login tab and the flight-log upload against the account stand-in on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	/**
	 * The application context, used to read string resources and SharedPreferences; the tests
	 * expect to see through it what the activities stored, such as the token and the login flag.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();
	/**
	 * Started in startServer and closed in stopServer, so each test talks to the server it started
	 * itself.
	 */
	private AccountServer server;

	@Before
	public void startServer() throws Exception {
		// The app's proxy host must be the loopback host, or its requests would not reach the
		// server started below; the check fails fast otherwise.
		assertEquals("127.0.0.1", AppConfig.LOG_PROXY_IP);
		// URI.getPort returns -1 when the URL names no port, so REGISTER_URL is expected to carry
		// one.
		server = AccountServer.start(URI.create(AppConfig.REGISTER_URL).getPort());
	}

	@After
	public void stopServer() {
		server.close();
	}

	private static void await(BooleanSupplier condition) throws InterruptedException {
		// Polls for up to 10 s of wall-clock time: each round runs everything queued on the paused
		// main looper, so results posted from network threads get delivered, then checks the
		// condition and sleeps 10 ms.
		for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; Thread.sleep(10)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
		}
		// A timeout fails the test instead of returning, so callers never go on with the condition
		// unmet.
		fail("timed out");
	}

	/** Taps the view and returns the text of the next toast shown. */
	private String tap(Activity activity, int id) throws InterruptedException {
		// Counting toasts rather than reading the latest one tells two equal messages apart: two
		// format_wrong toasts in a row each raise the count by one.
		int before = ShadowToast.shownToastCount();
		activity.findViewById(id).performClick();
		await(() -> ShadowToast.shownToastCount() > before);
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Returns the activity so calls can nest: fill(fill(a, R.id.account, x), R.id.password, y)
	 * sets both fields before the tap.
	 */
	private static <T extends Activity> T fill(T activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
		return activity;
	}

	private String str(int id) {
		return ctx.getString(id);
	}

	private Intent register(String email, String password) throws InterruptedException {
		// Registers through the screen itself, so the account exists on the server for later
		// logins in the same test; the returned Intent is the screen's next started activity.
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		fill(fill(register, R.id.account, email), R.id.password, password);
		assertEquals(str(R.string.user_register_success), tap(register, R.id.register));
		return shadowOf(register).getNextStartedActivity();
	}

	@Test
	public void inputIsFilteredAndCheckedBeforeAnyRequest() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals(str(R.string.user_name_tip), tap(login, R.id.login));
		fill(fill(login, R.id.account, "pi lot!@example.com"), R.id.password, "12345");
		assertEquals("pilot@example.com", ((EditText) login.findViewById(R.id.account)).getText().toString());
		assertEquals(str(R.string.password_length), tap(login, R.id.login));
		// Six characters pass the length check, so the missing '@' is what gets reported.
		fill(fill(login, R.id.account, "pilot.example.com"), R.id.password, "123456");
		assertEquals(str(R.string.format_wrong), tap(login, R.id.login));

		ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
		assertEquals(str(R.string.user_email_tip), tap(forget, R.id.bt_send_email));
		assertEquals(str(R.string.format_wrong), tap(fill(forget, R.id.et_email, "pilot@"), R.id.bt_send_email));
		// No rejected input created an account on the server.
		assertTrue(server.accounts.isEmpty());
	}

	@Test
	public void registerLogsInThenLoginAndTheLoginTab() throws Exception {
		Intent settings = register("pilot@example.com", "secret_1");
		assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
		// Index 5 is the same Login tab the test opens further down with this extra.
		assertEquals(5, settings.getIntExtra("nav_index", -1));
		// the Settings already open is kept (with its connection extras), not recreated
		assertTrue((settings.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
		// Registration also logs in: the token the server issued for the account is the one stored
		// in preferences.
		assertEquals(server.accounts.get("pilot@example.com").token, SharedPreferencesUtil.get(ctx, "token", ""));

		RegisterActivity again = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		fill(fill(again, R.id.account, "pilot@example.com"), R.id.password, "secret_1");
		assertEquals(str(R.string.register_repeat_warning), tap(again, R.id.register));

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		fill(fill(login, R.id.account, "pilot@example.com"), R.id.password, "wrong_1");
		// A wrong password and an unknown user get different messages, so the screen tells the
		// server's two refusals apart.
		assertEquals(str(R.string.login_password_error), tap(login, R.id.login));
		fill(login, R.id.account, "nobody@example.com");
		assertEquals(str(R.string.user_not_exists), tap(login, R.id.login));
		fill(fill(login, R.id.account, "pilot@example.com"), R.id.password, "secret_1");
		assertEquals(str(R.string.user_login_success), tap(login, R.id.login));
		assertEquals(SettingsActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

		// Login tab: shows the user (nickname falls back to the e-mail), logs out, offers the login screen
		SettingsActivity tab = Robolectric.buildActivity(SettingsActivity.class, new Intent().putExtra("nav_index", 5)).setup().get();
		TextView user = tab.findViewById(R.id.tv_user_name);
		assertEquals("pilot@example.com", user.getText().toString());
		tab.findViewById(R.id.bt_logout).performClick();
		assertEquals(str(R.string.settings_personal_not_login), user.getText().toString());
		// The default true is returned only when no value is stored, so false here means logout
		// wrote false.
		assertEquals(false, SharedPreferencesUtil.get(ctx, "isLogin", true));
		tab.findViewById(R.id.bt_login).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void forgottenPasswordIsResetWithTheMailedCode() throws Exception {
		register("pilot@example.com", "secret_1");
		ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
		assertEquals(str(R.string.forgetpwd_user_not_exist), tap(fill(forget, R.id.et_email, "nobody@example.com"), R.id.bt_send_email));
		assertEquals(str(R.string.send_email_success), tap(fill(forget, R.id.et_email, "pilot@example.com"), R.id.bt_send_email));
		// The screen hands the e-mail on in the "account" extra; the test reuses this Intent to
		// build ModifyPwdActivity as the system would.
		Intent modifyIntent = shadowOf(forget).getNextStartedActivity();
		assertEquals("pilot@example.com", modifyIntent.getStringExtra("account"));

		// The code the server recorded for this address, read directly instead of from a mail.
		String code = server.verificationCode("pilot@example.com");
		ModifyPwdActivity modify = Robolectric.buildActivity(ModifyPwdActivity.class, modifyIntent).setup().get();
		fill(fill(modify, R.id.mod_password, "newpass_2"), R.id.mod_code, "123");
		assertEquals(str(R.string.user_code_num_tip), tap(modify, R.id.modify));
		// Picks a six-character code that differs from the real one, so the length check passes
		// and the server's mismatch answer is what shows.
		fill(modify, R.id.mod_code, code.equals("000000") ? "111111" : "000000");
		assertEquals(str(R.string.user_code_error), tap(modify, R.id.modify));
		fill(modify, R.id.mod_code, code);
		assertEquals(str(R.string.modify_password_success), tap(modify, R.id.modify));
		assertEquals(LoginActivity.class.getName(), shadowOf(modify).getNextStartedActivity().getComponent().getClassName());

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		fill(fill(login, R.id.account, "pilot@example.com"), R.id.password, "newpass_2");
		assertEquals(str(R.string.user_login_success), tap(login, R.id.login));
	}

	@Test
	public void flightLogPageListsFlightsAndSendsTheLogsOnceLoggedIn() throws Exception {
		// Resets the DAOs so the list holds exactly the one flight saved here; sendFromSupport
		// asserts a count of 1.
		DaoTest.resetDaos();
		LogInfo flight = new LogInfo();
		flight.setSn("SN42");
		flight.setStartTimestamp(1_500_000_000_000L);
		FlyingLogDao.getInstance(ctx).saveLogInfo(flight);
		// external storage as a phone has it: mounted, with Android/data (where the send zips the logs)
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new File(Environment.getExternalStorageDirectory(), "Android/data").mkdirs();
		// the flight's log where the home page writes it
		try (FileWriter w = new FileWriter(new File(SystemUtil.getDiskRootDir(ctx, "BreezeCamLog"), "1500000000000.log"))) {
			// The log is named after the flight's start timestamp, the same value saved in the
			// LogInfo; the upload check expects this name as the first zip entry.
			w.write("YC\nStartTime:1500000000000\n");
		}

		// The same steps before logging in are refused with user_login_tip; registering then logs
		// in for the second attempt.
		assertEquals(str(R.string.user_login_tip), sendFromSupport());
		register("pilot@example.com", "secret_1");
		assertEquals(str(R.string.user_support_send_success), sendFromSupport());

		// The contact name and phone typed in sendFromSupport arrive with the upload; the comment
		// text is not checked.
		AccountServer.Upload upload = server.uploads.get(0);
		assertEquals("Jane", upload.contactName);
		assertEquals("+123456789", upload.contactPhone);
		// The uploaded body is read as a zip archive whose first entry must be the log written
		// above.
		ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(upload.data));
		assertEquals("1500000000000.log", zip.getNextEntry().getName());
	}

	/** Settings > Support > flight log > send, as the user goes; returns the toast. */
	private String sendFromSupport() throws InterruptedException {
		// Index 3 opens the Support tab, where the flight-log button lives.
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, new Intent().putExtra("nav_index", 3)).setup().get();
		settings.findViewById(R.id.bt_flight_log).performClick();
		// Idling runs what the button posted before its views are looked up.
		shadowOf(Looper.getMainLooper()).idle();
		ListView flights = settings.findViewById(R.id.lv_flight_log);
		assertEquals(1, flights.getAdapter().getCount());
		// Each row's text ends with the flight's serial number.
		assertTrue(flights.getAdapter().getItem(0).toString().endsWith("SN42"));
		settings.findViewById(R.id.bt_send_flight_log).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The contact name goes into the field with id account on this page.
		fill(fill(fill(settings, R.id.account, "Jane"), R.id.phone, "+123456789"), R.id.comment, "drifts left");
		assertNotNull(settings.findViewById(R.id.sendLog));
		return tap(settings, R.id.sendLog);
	}
}
