/*
 * Robolectric tests that build the gallery, preview, video cut, rotate, player, video edit,
 * add-part, merge, settings, account and start screens, then check that named views are visible
 * inside the window and respond to taps and drags. Each check first calls root, which idles the
 * main looper and draws the decor view so that layouts and pager scrolls have settled. Views are
 * then matched by id name with assertOnScreen and driven with the OnScreen helpers tap, drag and
 * cell. resetStatics runs before and after every test to clear the DAOs and the shared
 * CameraSdkConstants.bitmap, and stopImageLoader tears down the ImageLoader singleton, so no test
 * sees another's state. Some tests first write clip files through GalleryMoreJobsTest and
 * VideoEditJobsTest helpers, so the screen they open has media to list or edit.
 */
package com.fentarel.android.flyingcamera.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fentarel.android.flyingcamera.CameraSdkConstants;
import com.fentarel.android.flyingcamera.R;
import com.fentarel.android.flyingcamera.database.DaoTest;
import com.fentarel.android.flyingcamera.database.EditResourceDao;
import com.fentarel.android.flyingcamera.entity.ResourceInfo;
import com.fentarel.android.flyingcamera.rangbar.RangeBar;
import com.fentarel.android.flyingcamera.util.ImageFromVideoUtil;
import com.fentarel.android.flyingcamera.video.SampleExtractorShadow;
import com.fentarel.android.flyingcamera.video.VideoCutActivity;
import com.fentarel.android.flyingcamera.video.VideoEditJobsTest;
import com.fentarel.android.sdk.StandInLink;
import com.fentarel.standin.StandInDrone;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import static com.fentarel.android.flyingcamera.OnScreen.assertOnScreen;
import static com.fentarel.android.flyingcamera.OnScreen.cell;
import static com.fentarel.android.flyingcamera.OnScreen.drag;
import static com.fentarel.android.flyingcamera.OnScreen.tap;

/** Gallery, preview, video editing, settings and account screens: what their jobs use is on the window, and works by touch. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SampleExtractorShadow.class)
public class GallerySettingsScreensOnWindowTest {

	/**
	 * Runs both before and after each test: clearing at the start guards against statics left by
	 * other test classes, and clearing at the end keeps the bitmap that the rotate test sets from
	 * reaching later tests.
	 */
	@Before
	@After
	public void resetStatics() throws Exception {
		DaoTest.resetDaos();
		// RotateActivity is started with this static holding its image, so it has to be nulled
		// between tests.
		CameraSdkConstants.bitmap = null;
	}

	@After
	public void stopImageLoader() {
		// ImageLoader.getInstance() is process-wide; destroying it lets the screens of the next
		// test configure it again from scratch.
		ImageLoader.getInstance().destroy();
	}

	/**
	 * Robolectric's main looper runs posted work only as its clock is advanced, so this advances
	 * the clock by ms and runs every task due in that span.
	 */
	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** The activity's window after its pending frames: a pager's scroll lands where a phone draws it. */
	private static View root(android.app.Activity activity) {
		// The 500 ms lets posted layout and animation callbacks run; a 1x1 canvas is enough to
		// drive a full draw pass, since layout has already fixed the views' sizes, and the final
		// 100 ms runs whatever that pass posted.
		idle(500);
		View window = activity.getWindow().getDecorView();
		window.draw(new android.graphics.Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
		idle(100);
		return window;
	}

	/**
	 * Used for negative checks: isShown is false if this view or any ancestor is not VISIBLE, and
	 * getGlobalVisibleRect is false when the view's rectangle is clipped away completely, for
	 * example at zero size or scrolled out of its parent.
	 */
	private static boolean onWindow(View view) {
		return view.isShown() && view.getGlobalVisibleRect(new Rect());
	}

	@Test
	public void galleryChecksCellsByTapAndOffersCreateMovieOnlyForTwoMovs() throws Exception {
		// Writes two clips into the work directory and records each one as an edited row, so the
		// gallery opened with type 1 shows two cells.
		for (String name : new String[] { "a.mp4", "b.mp4" }) {
			GalleryMoreJobsTest.editedRow(GalleryMoreJobsTest.clip(new File(ImageFromVideoUtil.OUTPUT_FILENAME_DIR_WORK, name), 2));
		}
		GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, new Intent().putExtra("type", 1)).setup().get();
		View window = root(gallery);
		assertOnScreen(window, "iv_finish", "sc_control", "bt_select", "gv_resources");
		View create = gallery.findViewById(R.id.bt_create_movies);
		// Before selection starts, the delete button is hidden and the create-movie button is not
		// on the window.
		assertFalse(gallery.findViewById(R.id.bt_delete).isShown() || onWindow(create));

		// Tapping select turns on selection mode. The create-movie button appears only while
		// exactly two cells are checked: it is absent with one, shown with two, and gone again
		// once the second cell is unchecked.
		tap(gallery.findViewById(R.id.bt_select));
		assertOnScreen(window, "bt_cancel", "bt_select_all", "bt_delete");
		GalleryMoreJobsTest.tapCell(gallery, 0);
		CheckBox first = cell(gallery.findViewById(R.id.gv_resources), R.id.cb_checkbox, 0).findViewById(R.id.cb_checkbox);
		assertTrue(first.isChecked());
		assertFalse(onWindow(create));
		GalleryMoreJobsTest.tapCell(gallery, 1);
		// The 400 ms waits give the create button's change of visibility time to run on the looper
		// before it is checked.
		idle(400);
		assertOnScreen(window, "bt_create_movies");
		GalleryMoreJobsTest.tapCell(gallery, 1);
		idle(400);
		assertFalse(onWindow(create));

		// the delete dialog shows its words and both buttons inside it
		tap(gallery.findViewById(R.id.bt_delete));
		// The dialog has its own window, so its decor view, not the activity's, is the root for
		// the on-screen checks.
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		idle(100);
		assertOnScreen(dialog, "cb_selected", "common_cancel", "common_delete");
		assertEquals(gallery.getString(R.string.cancel), ((TextView) dialog.findViewById(R.id.common_cancel)).getText().toString());
		assertEquals(gallery.getString(R.string.common_delete), ((TextView) dialog.findViewById(R.id.common_delete)).getText().toString());
		// Cancelling the dialog leaves selection mode on; iv_finish is tapped twice before the
		// gallery is expected to be finishing.
		tap(dialog.findViewById(R.id.common_cancel));
		tap(gallery.findViewById(R.id.iv_finish));
		tap(gallery.findViewById(R.id.iv_finish));
		assertTrue(gallery.isFinishing());
	}

	@Test
	public void photoPreviewOffersTheOriginalAndNoThumbDownload() throws Exception {
		ResourceInfo photo = new ResourceInfo("Breeze_0001", "JPG", "Breeze_0001.JPG", "2017-07-14", "02:40:00",
				"2017-07-14 02:40:00", "1.0M", "http://127.0.0.1:1/DCIM/100MEDIA/Breeze_0001.JPG", "", "", "", "", "", 1, 1, "");
		Bundle extras = new Bundle();
		// The single photo goes into an ArrayList, which is Serializable, under the "gallery" key
		// that PreviewActivity reads.
		extras.putSerializable("gallery", new ArrayList<>(Collections.singletonList(photo)));
		PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, new Intent().putExtras(extras)).setup().get();
		View window = root(preview);
		assertOnScreen(window, "iv_resource_preview", "bt_download_source");
		// The content view's first child is the pager, and the pager's first child is the page for
		// the one photo.
		ViewPager pager = (ViewPager) ((ViewGroup) preview.findViewById(android.R.id.content)).getChildAt(0);
		assertFalse(pager.getChildAt(0).findViewById(R.id.bt_download_thumb).isShown());
	}

	@Test
	public void cutTrimsTheRangeTheUserDrags() throws Exception {
		// The later arithmetic treats this clip as one minute long.
		String path = VideoEditJobsTest.clip("trim.mp4", 60);
		VideoCutActivity cut = Robolectric.buildActivity(VideoCutActivity.class,
				new Intent().putExtra("path", path).putExtra("connectedStatus", true)).setup().get();
		idle(1100);
		View window = root(cut);
		assertOnScreen(window, "vv_screen", "time", "sv_thumbnail", "red_line", "video_edit_close", "video_edit_cut",
				"video_edit_cutleft", "video_edit_cutright", "video_edit_render", "video_edit_sure");
		RangeBar range = cut.findViewById(R.id.rangebar1);
		// The range bar stays hidden until the cut button is tapped.
		assertFalse(range.isShown());

		tap(cut.findViewById(R.id.video_edit_cut));
		idle(100);
		assertOnScreen(root(cut), "rangebar1");
		// the right thumb, two seconds along, dragged to the window's right edge: about 16 s
		Field end = VideoCutActivity.class.getDeclaredField("mCutEnd");
		end.setAccessible(true);
		int[] at = new int[2];
		range.getLocationInWindow(at);
		float right = at[0] + end.getInt(cut); // a tick is a pixel
		drag(window, right - 2, at[1] + range.getHeight() / 2f, window.getWidth() - 4 - right);
		// The multiplication comes before the division so that integer division does not zero the
		// result. For example, mCutEnd 213 on an 800 px bar gives 213 * 60000 / 800 = 15975 ms,
		// which lies inside the accepted 15 to 17 s.
		int endMs = end.getInt(cut) * 60_000 / range.getWidth(); // ten thumbnails, 800 px for the minute
		assertTrue(endMs > 15_000 && endMs < 17_000);

		tap(cut.findViewById(R.id.video_edit_sure));
		// Saving ends with the activity finishing, so the test polls for that before it reads the
		// DAO.
		VideoEditJobsTest.waitUntil(cut::isFinishing);
		// The DAOs were reset before the test, so the first resource row is the cut's output.
		File out = new File(EditResourceDao.getInstance(cut).queryAllResources().get(0).getFileNativeOriginUri());
		// Byte i is expected for second i. For example, endMs 15975 gives 15 + 1 = 16 bytes, 0
		// through 15.
		byte[] samples = new byte[endMs / 1000 + 1]; // one a second, from the start up to the dragged end
		for (int i = 0; i < samples.length; i++) samples[i] = (byte) i;
		assertArrayEquals(samples, Files.readAllBytes(out.toPath()));
	}

	@Test
	public void rotateTurnsBothWaysAndThePlayerEditHomeAddPartsAndMergeShowTheirControls() throws Exception {
		// RotateActivity takes its image from this static, so a 40x20 bitmap is placed there
		// before the activity is built.
		CameraSdkConstants.bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
		RotateActivity rotate = Robolectric.buildActivity(RotateActivity.class).setup().get();
		assertOnScreen(root(rotate), "camerasdk_title_imv_left_icon", "camerasdk_title_txv_right_text", "rotateSeekBar", "rotateImageView");
		SeekBar bar = rotate.findViewById(R.id.rotateSeekBar);
		assertEquals(90, bar.getProgress()); // level
		assertEquals(180, bar.getMax()); // -90..+90 degrees

		MediaPlayerActivity player = Robolectric.buildActivity(MediaPlayerActivity.class,
				new Intent().putExtra("path", new File(RuntimeEnvironment.getApplication().getCacheDir(), "x.mp4").getPath())).setup().get();
		assertOnScreen(root(player), "vv_player", "rew", "pause", "ffwd", "mediacontroller_progress", "time", "time_current");

		// The edit home lists a clip from the external testvideo folder; the grid fills
		// asynchronously, so Replies.await idles the looper on each poll until one cell exists.
		GalleryMoreJobsTest.clip(new File(android.os.Environment.getExternalStorageDirectory(), "testvideo/orig.mp4"), 5);
		com.fentarel.android.flyingcamera.video.VideoEditActivity home =
				Robolectric.buildActivity(com.fentarel.android.flyingcamera.video.VideoEditActivity.class).setup().get();
		GridView grid = home.findViewById(R.id.gv_resources);
		com.fentarel.android.sdk.Replies.await(() -> { idle(10); return grid.getChildCount() == 1; });
		assertOnScreen(root(home), "iv_finish", "next", "sc_control", "gv_resources");
		assertTrue(onWindow(grid.getChildAt(0)));
		// Recording an edited part row gives VideoAddPart's grid the single cell that is awaited
		// below.
		GalleryMoreJobsTest.editedRow(GalleryMoreJobsTest.clip(new File(ImageFromVideoUtil.OUTPUT_FILENAME_DIR_WORK, "part.mp4"), 2));
		com.fentarel.android.flyingcamera.video.VideoAddPart add = Robolectric.buildActivity(com.fentarel.android.flyingcamera.video.VideoAddPart.class,
				new Intent().putExtra("index", 1).putExtra("totleTime", 1000)).setup().get();
		GridView parts = add.findViewById(R.id.gv_resources);
		com.fentarel.android.sdk.Replies.await(() -> { idle(10); return parts.getChildCount() == 1; });
		assertOnScreen(root(add), "iv_finish", "bt_finish", "gv_resources");
		// The merge screen gets two clip paths as a String array under "paths".
		String[] movie = { VideoEditJobsTest.clip("m1.mp4", 4), VideoEditJobsTest.clip("m2.mp4", 3) };
		assertOnScreen(root(Robolectric.buildActivity(com.fentarel.android.flyingcamera.video.VideoMergeActivity.class,
				new Intent().putExtra("paths", movie)).setup().get()), "vv_screen", "time", "sv_thumbnail", "video_merge_close",
				"video_merge_add", "video_merge_delete", "video_merge_sure");
	}

	@Test
	public void settingsTabsAndPagesShowEachControlWithItsWord() throws Exception {
		// The StandInDrone is linked to the app's SDK for the settings that talk to the drone, and
		// is closed in finally so that a failed assertion does not leave it running.
		StandInDrone drone = StandInLink.open(RuntimeEnvironment.getApplication(), StandInDrone.start(0, 0));
		try {
			// nav_index picks the section. In HomePageJobsTest, the drawer items map to indices in
			// this order: drone 0, camera 1, upgrade 2, support 3, info 4, login 5.
			SettingsActivity camera = Robolectric.buildActivity(SettingsActivity.class, new Intent().putExtra("nav_index", 1)).setup().get();
			View window = root(camera);
			assertOnScreen(window, "iv_finish", "iv_option_drone", "iv_option_camera", "iv_option_common_settings",
					"iv_option_support", "iv_option_about", "iv_option_login", "rb_video_mode_fhd", "rb_video_mode_hd", "rb_video_mode_uhd");
			tap(camera.findViewById(R.id.rb_video_mode_hd));
			// Choosing HD has to reach the drone: the test waits until the StandInDrone's camera
			// reports a 1280 video width.
			com.fentarel.android.sdk.Replies.await(() -> drone.camera.videoWidth == 1280);

			tap(camera.findViewById(R.id.iv_option_common_settings));
			assertOnScreen(root(camera), "rb_metric", "rb_imperial");
			// ib_next_view moves to the next common-settings page; channel six is awaited as
			// checked, the state that page starts with here.
			tap(camera.findViewById(R.id.ib_next_view));
			root(camera);
			CompoundButton one = camera.findViewById(R.id.rb_wifi_channel_one), six = camera.findViewById(R.id.rb_wifi_channel_six);
			com.fentarel.android.sdk.Replies.await(() -> six.isChecked());
			assertOnScreen(window, "rb_wifi_channel_one", "rb_wifi_channel_six");
			tap(one);
			assertTrue(one.isChecked() && !six.isChecked()); // one group: one channel checked while the dialog asks

			SettingsActivity drones = Robolectric.buildActivity(SettingsActivity.class, new Intent().putExtra("nav_index", 0)).setup().get();
			root(drones);
			// Each row holds a fragment class followed by the id names of its controls. The rows
			// must follow the pager's page order, because each pass ends with a tap on next.
			Object[][] pages = { { DroneRenameFragment.class, "et_name_customization" },
					{ DroneControlModesFragment.class, "rb_drone_mode_first", "rb_drone_mode_second" },
					{ DroneHeightAndDistanceFragment.class, "sb_distance", "sb_height" },
					{ DroneOutdoorFlightSettingsFragment.class, "sb_homeward_height", "sb_speed" },
					{ DroneGeoFenceFragment.class, "sb_height", "sb_distance" },
					{ DroneCompassCalibrationFragment.class, "bt_start", "tv_calibration_notice" },
					{ DroneTaskConfigurationFragment.class, "sb_pilot", "sb_selfie", "sb_orbit", "sb_journey", "sb_follow_me", "sb_fpv" } };
			for (Object[] page : pages) {
				for (int i = 1; i < page.length; i++) { // the pages share ids: each looked up in its own page
					View control = SettingsScreensTest.page(drones, (Class<?>) page[0],
							drones.getResources().getIdentifier((String) page[i], "id", drones.getPackageName()));
					// The check is rooted at the control's parent, so a same-named id on another
					// page cannot satisfy it.
					assertOnScreen((View) control.getParent(), (String) page[i]);
				}
				tap(drones.findViewById(R.id.ib_next_view));
				root(drones);
			}
			SettingsActivity about = Robolectric.buildActivity(SettingsActivity.class, new Intent().putExtra("nav_index", 4)).setup().get();
			assertOnScreen(root(about), "tv_app_version", "tv_camera_version", "tv_esc_version", "tv_flying_control_version", "tv_upgrade");
			tap(about.findViewById(R.id.tv_upgrade));
			// Tapping upgrade shows only the first step's button.
			assertOnScreen(root(about), "bt_upgrade"); // the other steps' views wait for their turn
			assertFalse(about.findViewById(R.id.bt_start_upgrade).isShown() || about.findViewById(R.id.bt_upgrade_next).isShown());
			SettingsActivity support = Robolectric.buildActivity(SettingsActivity.class, new Intent().putExtra("nav_index", 3)).setup().get();
			// On the support page, the flight-log button and then the send button open the form
			// whose fields are checked below.
			tap(support.findViewById(R.id.bt_flight_log));
			tap(support.findViewById(R.id.bt_send_flight_log));
			assertOnScreen(root(support), "account", "phone", "comment", "sendLog");
		} finally {
			// Closing the link here runs whether or not the assertions above passed.
			StandInLink.close(drone);
		}
	}

	@Test
	public void accountScreensMaskThePasswordAndStartScreensFillTheWindow() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertOnScreen(root(login), "iv_finish", "account", "password", "login", "bt_register", "forget_password");
		EditText password = login.findViewById(R.id.password);
		assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
		int[] at = new int[2];
		password.getLocationInWindow(at);
		drag(password.getRootView(), at[0] + password.getWidth() - 8, at[1] + password.getHeight() / 2f, 0); // the eye
		assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);

		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		assertOnScreen(root(register), "iv_finish", "account", "password", "register");
		assertTrue(((EditText) register.findViewById(R.id.password)).getTransformationMethod() instanceof PasswordTransformationMethod);
		ModifyPwdActivity modify = Robolectric.buildActivity(ModifyPwdActivity.class, new Intent().putExtra("account", "a@b.cd")).setup().get();
		assertOnScreen(root(modify), "iv_finish", "mod_code", "mod_password", "modify");
		assertTrue(((EditText) modify.findViewById(R.id.mod_password)).getTransformationMethod() instanceof PasswordTransformationMethod);
		assertOnScreen(root(Robolectric.buildActivity(ForgetPwdActivity.class).setup().get()), "iv_finish", "et_email", "bt_send_email");

		// Robolectric's WebView takes no size (its frame goes to a provider that keeps none); the layout pins it above the buttons
		assertOnScreen(root(Robolectric.buildActivity(LiabilityDisclaimerActivity.class).setup().get()), "tv_agree", "tv_disagree");
		TestDestinationsActivity waypoints = Robolectric.buildActivity(TestDestinationsActivity.class).setup().get();
		View ack = waypoints.findViewById(R.id.tv_ack_info), status = waypoints.findViewById(R.id.tv_status_info);
		root(waypoints);
		assertTrue(ack.getTop() >= status.getBottom());
		assertEquals(((View) ack.getParent()).getWidth(), ack.getWidth());
	}
}
