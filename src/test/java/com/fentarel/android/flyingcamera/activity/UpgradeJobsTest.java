/*
 * Tests the About page and the firmware upgrade end to end against a FirmwareServer, which serves
 * the manifest and package from a temporary folder, and a StandInDrone, which the app uploads to.
 * Each test writes the manifest it needs with manifest() and stores the versions the app thinks
 * the drone has. It then drives SettingsActivity or SplashActivity with clicks and waits with
 * await() until a toast, label or drone field changes. Network threads run in real time while the
 * looper's delayed steps run ahead. The server and drone are opened before each test and closed
 * after it.
 */
package com.fentarel.android.flyingcamera.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.Button;
import android.widget.TextView;

import com.fentarel.android.flyingcamera.R;
import com.fentarel.android.flyingcamera.SharePreference;
import com.fentarel.android.flyingcamera.entity.VersionInfo;
import com.fentarel.android.sdk.AppConfig;
import com.fentarel.standin.FirmwareServer;
import com.fentarel.android.sdk.StandInLink;
import com.fentarel.standin.StandInDrone;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Random;
import java.util.function.BooleanSupplier;

/** About and the firmware upgrade against the firmware stand-in and the stand-in drone on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeJobsTest {

	/**
	 * The folder is the firmware server's web root, and both the manifest path and the package
	 * name resolve inside it.
	 */
	@Rule
	public TemporaryFolder web = new TemporaryFolder();
	private final Context ctx = RuntimeEnvironment.getApplication();
	/**
	 * This is the app's configured manifest address. Its port decides where the server listens,
	 * and its path decides where manifest() writes.
	 */
	private final URI manifestUrl = URI.create(AppConfig.FIRMWARE_URL);
	private FirmwareServer server;
	private StandInDrone drone;

	@Before
	public void start() throws Exception {
		// The server runs on this machine, so the setup only works if the configured host is
		// local; this check fails fast otherwise.
		assertEquals("127.0.0.1", manifestUrl.getHost());
		// The server listens on the manifest's own port, so the app's requests reach it without
		// any configuration change.
		server = FirmwareServer.start(web.getRoot().toPath(), manifestUrl.getPort());
		// The drone from StandInLink.open is the one passed to StandInLink.close after the test.
		drone = StandInLink.open(ctx, StandInDrone.start(0, 6850)); // the app uploads to port 6850
	}

	@After
	public void stop() throws Exception {
		// JUnit runs this method after failed tests too, so the ports are freed for the next test.
		server.close();
		StandInLink.close(drone);
	}

	/** Runs the main looper until the condition holds, its clock 5x faster than real time (the upgrade waits seconds between steps). */
	private static void await(BooleanSupplier condition) throws InterruptedException {
		// The loop gives up after 60 s of real time. Each pass sleeps 10 ms in the loop update,
		// which gives background threads time between looper steps.
		for (long end = System.currentTimeMillis() + 60_000; System.currentTimeMillis() < end; Thread.sleep(10)) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.getAsBoolean()) return;
		}
		// The message includes the latest toast, because the app reports errors by toast and this
		// shows where the flow stopped.
		fail("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Writes a single firmware entry whose package URL points back at this same server. The forced
	 * flag is always "1", and the main test later reads it back from preferences.
	 */
	private void manifest(String branch, String camera, String esc, String flyingControl) throws Exception {
		String base = "http://127.0.0.1:" + manifestUrl.getPort() + "/";
		// substring(1) removes the path's leading slash, so the file is written relative to the
		// web root.
		Files.write(new File(web.getRoot(), manifestUrl.getPath().substring(1)).toPath(), ("<firmwares>"
				+ "<firmware name=\"" + branch + "\" version=\"1.2.3\" ServerPath=\"" + base + "fw_1.2.3.bin\" forced=\"1\">"
				+ "<camera version=\"" + camera + "\"/><esc version=\"" + esc + "\"/>"
				+ "<flyingcontrol version=\"" + flyingControl + "\"/></firmware></firmwares>").getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * The toast count is taken before the click and the wait is for it to rise, so a repeat of the
	 * same message text still counts as new.
	 */
	private String tap(SettingsActivity activity, int id) throws InterruptedException {
		int before = ShadowToast.shownToastCount();
		activity.findViewById(id).performClick();
		await(() -> ShadowToast.shownToastCount() > before);
		return ShadowToast.getTextOfLatestToast();
	}

	private String text(SettingsActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void aboutShowsVersionsThenFirmwareIsFoundDownloadedUploadedAndUpgraded() throws Exception {
		// A fixed seed gives the same 10,000 bytes on every run. The downloaded file and the
		// drone's received upload are compared against them.
		byte[] firmware = new byte[10_000];
		new Random(1).nextBytes(firmware);
		Files.write(new File(web.getRoot(), "fw_1.2.3.bin").toPath(), firmware);
		// what HomePageActivity stored when the drone was last connected
		SharePreference.setVersionInfo(ctx, new VersionInfo("1.0.0", "1.0.0", "1.0.0", "MAIN", "0"));

		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, new Intent().putExtra("nav_index", 4)).setup().get();
		// This label is awaited because it contains the serial number reported by the drone, which
		// the stored VersionInfo does not hold.
		await(() -> text(settings, R.id.tv_flying_control_version).equals("1.0.0 , SN: " + drone.camera.serial));
		assertEquals("1.0.0", text(settings, R.id.tv_esc_version));
		// The camera label adds the branch reported by the drone, not the stored one.
		assertEquals("1.0.0(" + drone.camera.branch + ")", text(settings, R.id.tv_camera_version));

		settings.findViewById(R.id.tv_upgrade).performClick();
		Button upgrade = settings.findViewById(R.id.bt_upgrade);
		// This entry has the same branch and equal versions, so the check must report that the
		// firmware is the same.
		manifest("main", "1.0.0", "1.0.0", "1.0.0");
		assertEquals(ctx.getString(R.string.up_version_same), tap(settings, R.id.bt_upgrade));
		// This entry is on a different branch, so it is refused as no update even though its
		// versions are newer, and the button stays on its first step.
		manifest("other", "1.1.0", "1.1.0", "1.1.0");
		assertEquals(ctx.getString(R.string.is_error_up_no_update), tap(settings, R.id.bt_upgrade));
		assertEquals(ctx.getString(R.string.up_tips_step1), upgrade.getText().toString());
		// Only the camera version is newer here (1.0.1 against the stored 1.0.0), so an update is
		// found and the button shows step 3 with the package version.
		manifest("main", "1.0.1", "1.1", "1.0.0"); // newer camera; a two-part version counts as 0
		upgrade.performClick();
		await(() -> upgrade.getText().toString().equals(ctx.getString(R.string.up_tips_step3) + "1.2.3"));
		// Finding the update copies the manifest's forced flag into the saved VersionInfo.
		assertEquals("1", SharePreference.getVersionInfo(ctx).getVersionForced());

		upgrade.performClick();
		// The status text reaching step 5 shows the download has finished before the file is read.
		await(() -> text(settings, R.id.tv_upgrade_status_text).equals(ctx.getString(R.string.up_tips_step5)));
		// The package is saved under external storage, and the last assertion checks it is deleted
		// once the upgrade ends.
		File downloaded = new File(Environment.getExternalStorageDirectory(), "BreezeDownload/fw_1.2.3.bin");
		assertArrayEquals(firmware, Files.readAllBytes(downloaded.toPath()));

		// on the drone's Wi-Fi: upload the package, then uncompress and upgrade ESC, autopilot, camera
		settings.findViewById(R.id.bt_upgrade_next).performClick();
		// Starting the upgrade opens a list dialog, and choosing item 0 starts the on-drone
		// upgrade.
		settings.findViewById(R.id.bt_start_upgrade).performClick();
		await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0);
		// a busy main thread: the governor's progress polls (every 200 ms) reach 100% and go on, their replies queue up
		await(() -> drone.camera.upgrading == 1 && drone.camera.progress > 0);
		while (drone.camera.progress < 100) Thread.sleep(5);
		// Sleeping without idling the looper leaves the progress replies queued, which is the case
		// the comment above describes.
		Thread.sleep(700);
		// The camera-upgrade toast appears only once the queued replies have been handled.
		await(() -> ctx.getString(R.string.up_will_upgrade_camera).equals(ShadowToast.getTextOfLatestToast()));
		Thread.sleep(1000); // nothing polls the camera's upgrade: late 100% replies sent no second autopilot upgrade (and poller)
		assertEquals("progress polls left running", 0, drone.camera.progress);
		// The upload's name and size must match the served package exactly, so a renamed or
		// truncated upload fails here.
		assertEquals("fw_1.2.3.bin", drone.camera.uploadName);
		assertEquals(firmware.length, drone.camera.uploadBytes);
		// After the upgrade, each of the first two device versions must equal the package's.
		assertArrayEquals(drone.camera.packageVersions[0], drone.camera.deviceVersions[0]);
		assertArrayEquals(drone.camera.packageVersions[1], drone.camera.deviceVersions[1]);
		// An upgrade clears the stored camera version, and the downloaded package is deleted.
		assertTrue(SharePreference.getVersionInfo(ctx).getCameraVersion().isEmpty());
		assertTrue(!downloaded.exists());
	}

	@Test
	public void splashChecksForFirmwareThenOpensTheAppOnce() throws Exception {
		// nothing stored from a drone yet: no check, the app opens after 2 s
		SplashActivity first = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// With no stored versions, the splash only opens its next screen after its delay, and
		// await drives the looper until that start appears.
		await(() -> shadowOf(first).peekNextStartedActivity() != null);
		// This first start is taken off the queue so that a second one would show up below.
		shadowOf(first).getNextStartedActivity();
		// Three more seconds of looper time must bring no second start, so the app opens only
		// once.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNull(shadowOf(first).getNextStartedActivity());

		// The package is 5000 zero bytes, because only the file's existence is checked.
		Files.write(new File(web.getRoot(), "fw_1.2.3.bin").toPath(), new byte[5000]);
		// Only the camera version is newer than the stored one, so the splash offers the update in
		// a dialog.
		manifest("main", "1.1.0", "1.0.0", "1.0.0");
		SharePreference.setVersionInfo(ctx, new VersionInfo("1.0.0", "1.0.0", "1.0.0", "MAIN", "0"));
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Accepting the update downloads the package, and the splash then goes on to the
		// disclaimer.
		await(() -> shadowOf(splash).peekNextStartedActivity() != null);
		assertTrue(new File(Environment.getExternalStorageDirectory(), "BreezeDownload/fw_1.2.3.bin").exists());
		assertEquals(LiabilityDisclaimerActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		// As in the first half, no second start may follow the update check.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNull(shadowOf(splash).getNextStartedActivity());
	}
}
