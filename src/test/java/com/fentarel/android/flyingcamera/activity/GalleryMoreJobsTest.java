/*
 * Covers the gallery's remaining screens under Robolectric with SampleExtractorShadow installed.
 * These are the low-resolution video download from the preview, deletes of offline and edited
 * files, building a movie from edited clips, the merge editor's playback, scrubbing and part
 * delete, the edit home's two tabs, and the media player. The clip helper registers one file with
 * the extractor shadow, the retriever shadow and the file system, and editedRow adds its
 * EditResourceDao row, so tests seed clips before opening a screen. DAO singletons and the
 * extractor's CLIPS map are reset before and after each test, and GalleryJobsTest also calls
 * tapCell and selectAndDelete.
 */
package com.fentarel.android.flyingcamera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.VideoView;

import com.fentarel.android.flyingcamera.OnScreen;
import com.fentarel.android.flyingcamera.R;
import com.fentarel.android.flyingcamera.database.EditResourceDao;
import com.fentarel.android.flyingcamera.database.OfflineResourceDao;
import com.fentarel.android.flyingcamera.entity.EditResourceInfo;
import com.fentarel.android.flyingcamera.entity.ResourceInfo;
import com.fentarel.android.flyingcamera.util.ImageFromVideoUtil;
import com.fentarel.android.flyingcamera.video.SampleExtractorShadow;
import com.fentarel.android.flyingcamera.video.VideoCutActivity;
import com.fentarel.android.flyingcamera.video.VideoEditActivity;
import com.fentarel.android.flyingcamera.video.VideoMergeActivity;
import com.fentarel.android.sdk.AppConfig;
import com.fentarel.android.sdk.Replies;
import com.fentarel.android.sdk.camera.StartRecordRequest;
import com.fentarel.android.sdk.camera.StopRecordRequest;
import com.fentarel.android.sdk.net.RequestManager;
import com.fentarel.standin.MediaServer;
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
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The gallery's remaining jobs: .2nd download, local deletes, create movie, merge editor, edit home, player. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SampleExtractorShadow.class)
public class GalleryMoreJobsTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	/**
	 * Besides nulling the DAO singletons, this empties the extractor shadow's static CLIPS map,
	 * read through reflection, so clips added in one test are unknown to the next.
	 */
	@Before
	@After
	public void resetStatics() throws Exception {
		for (Class<?> dao : new Class<?>[] { EditResourceDao.class, OfflineResourceDao.class }) {
			Field instance = dao.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		Field clips = SampleExtractorShadow.class.getDeclaredField("CLIPS");
		clips.setAccessible(true);
		((Map<?, ?>) clips.get(null)).clear();
	}

	@After
	public void stopImageLoader() {
		ImageLoader.getInstance().destroy();
	}

	/**
	 * Same reflective read as in GalleryJobsTest: only fields declared on the object's exact class
	 * are found.
	 */
	private static Object field(Object owner, String name) throws Exception {
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	/**
	 * Advances the paused main looper by ms of simulated time, running the messages and animations
	 * due in that span; tests call it wherever the UI waits on delayed work.
	 */
	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** A clip the extractor (one-second samples), the retriever and the player all know. */
	static String clip(File file, int seconds) throws Exception {
		// Parent directories are created first, since createNewFile throws when they are missing.
		file.getParentFile().mkdirs();
		file.createNewFile();
		String path = file.getAbsolutePath();
		// addClip is private on the shadow, so it is invoked reflectively with the path, the
		// length in seconds and 1 as the last argument, matching the one-second samples.
		Method add = SampleExtractorShadow.class.getDeclaredMethod("addClip", String.class, int.class, int.class);
		add.setAccessible(true);
		add.invoke(null, path, seconds, 1);
		// Duration goes to the retriever as a millisecond string, so 10 s becomes "10000"; width
		// and height give every clip 1280×720, the size the merge test later passes to
		// surfaceChanged.
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, seconds * 1000 + "");
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1280");
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720");
		return path;
	}

	/**
	 * Saves an EditResourceDao row named after the file; type, date, size and the other fields are
	 * identical for every clip, so only the name and path differ.
	 */
	static void editedRow(String path) {
		EditResourceDao.getInstance(RuntimeEnvironment.getApplication()).saveResource(new EditResourceInfo(new File(path).getName(), "MOV",
				"2017-07-14 02:40:00", "1.0M", path, 1, 1, "MOV", "", ""));
	}

	/**
	 * Builds a one-pointer MotionEvent at x with y fixed at 5 and dispatches it straight to the
	 * view, with down time and event time both set to the current uptime.
	 */
	private static void touch(View view, int action, float x) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 5, 0));
	}

	/** A finger on the cell of gallery item n. */
	static void tapCell(GalleryActivity gallery, int n) {
		// OnScreen.cell finds the cb_checkbox of cell n in the gallery grid, and the tap lands on
		// it.
		OnScreen.tap(OnScreen.cell(gallery.findViewById(R.id.gv_resources), R.id.cb_checkbox, n));
	}

	/** Select mode, a tap on item n, Delete, and Delete in the dialog, as the user goes. */
	static void selectAndDelete(GalleryActivity gallery, int n) {
		OnScreen.tap(gallery.findViewById(R.id.bt_select));
		tapCell(gallery, n);
		OnScreen.tap(gallery.findViewById(R.id.bt_delete));
		// getLatestDialog must return the dialog that the delete tap just opened, so no other
		// dialog may appear in between.
		OnScreen.tap(ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.common_delete));
	}

	@Test
	public void previewDownloadsTheLowResolutionVideo() throws Exception {
		URL base = new URL(AppConfig.DRONE_HTTP_URL);
		StandInDrone drone = StandInLink.open(ctx, StandInDrone.start(0, 0));
		MediaServer media = MediaServer.start(drone, base.getPort());
		try {
			// One recording gives the camera a single video, so item 0 of the listing is that
			// video.
			for (com.fentarel.android.sdk.net.BaseRequest r : new com.fentarel.android.sdk.net.BaseRequest[] {
					new StartRecordRequest(), new StopRecordRequest() }) {
				assertEquals(200, Replies.of(m -> RequestManager.sendRequest(ctx, r, m)).getInt("resultCode"));
			}
			GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class,
					new Intent().putExtra("connectedStatus", true)).setup().get();
			// Only a non-null listing is awaited before item 0 is read, so the video must already
			// be in the list when it first appears.
			Replies.await(() -> { try { return field(gallery, "resources") != null; } catch (Exception e) { return false; } });
			@SuppressWarnings("unchecked")
			ResourceInfo video = ((List<ResourceInfo>) field(gallery, "resources")).get(0);

			// the play button of a video not yet downloaded offers the compressed copy
			Bundle extras = new Bundle();
			// The preview gets a one-item list with no position or connectedStatus extra.
			extras.putSerializable("gallery", new ArrayList<>(java.util.Collections.singletonList(video)));
			PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, new Intent().putExtras(extras)).setup().get();
			ViewPager pager = (ViewPager) ((ViewGroup) preview.findViewById(android.R.id.content)).getChildAt(0);
			// Page 0's video button opens a confirm dialog, and confirming it starts the download
			// of the compressed copy.
			pager.getChildAt(0).findViewById(R.id.ic_resource_video).performClick();
			ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.common_alert_dialog_confirm).performClick();
			Replies.await(() -> OfflineResourceDao.getInstance(ctx).getResource(video.getFileUri()) != null);
			File saved = new File(OfflineResourceDao.getInstance(ctx).getResource(video.getFileUri()).getFileNativeOriginUri());
			// The saved file must be one eighth of the camera file's byte count; for example,
			// 8,000,000 bytes gives 1,000,000, and integer division drops any remainder.
			assertEquals(drone.camera.media.get(0).bytes / 8, saved.length());
		} finally {
			media.close();
			StandInLink.close(drone);
		}
	}

	@Test
	public void offlineAndEditedFilesAreDeletedWithTheirRows() throws Exception {
		// The photo sits in the cache directory and its path is passed to the offline row, so the
		// delete must remove both the file and the row.
		File photo = new File(ctx.getCacheDir(), "Breeze_0001.JPG");
		photo.createNewFile();
		ResourceInfo offline = new ResourceInfo("Breeze_0001", "JPG", "Breeze_0001.JPG", "2017-07-14", "02:40:00",
				"2017-07-14 02:40:00", "1.0M", "http://127.0.0.1/DCIM/100MEDIA/Breeze_0001.JPG", "", "", "", "",
				photo.getPath(), 1, 1, "");
		OfflineResourceDao.getInstance(ctx).saveResource(offline);
		GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
		// The offline listing is awaited before selecting because selectAndDelete taps cell 0
		// straight away.
		Replies.await(() -> { try { return field(gallery, "resources") != null; } catch (Exception e) { return false; } });
		selectAndDelete(gallery, 0);
		assertFalse(photo.exists());
		assertTrue(OfflineResourceDao.getInstance(ctx).queryAllResources().isEmpty());

		// A 2 s clip in the work directory plus its EditResourceDao row; the edited album, opened
		// with type 1, must delete both the file and the list entry.
		String clip = clip(new File(ImageFromVideoUtil.OUTPUT_FILENAME_DIR_WORK, "del.mp4"), 2);
		editedRow(clip);
		GalleryActivity edited = Robolectric.buildActivity(GalleryActivity.class, new Intent().putExtra("type", 1)).setup().get();
		selectAndDelete(edited, 0);
		assertFalse(new File(clip).exists());
		assertTrue(((List<?>) field(edited, "editResources")).isEmpty());
	}

	@Test
	public void twoEditedClipsMakeAMovieInTheMergeEditor() throws Exception {
		// a.mp4 runs 4 s and b.mp4 3 s, so the movie totals 7 s, which the time label shows as
		// 00:07.
		String[] clips = { clip(new File(ImageFromVideoUtil.OUTPUT_FILENAME_DIR_WORK, "a.mp4"), 4),
				clip(new File(ImageFromVideoUtil.OUTPUT_FILENAME_DIR_WORK, "b.mp4"), 3) };
		for (String c : clips) editedRow(c);
		GalleryActivity edited = Robolectric.buildActivity(GalleryActivity.class, new Intent().putExtra("type", 1)).setup().get();
		@SuppressWarnings("unchecked")
		List<EditResourceInfo> rows = (List<EditResourceInfo>) field(edited, "editResources");
		OnScreen.tap(edited.findViewById(R.id.bt_select));
		// Cell 1 is tapped before cell 0, and the started intent's paths follow the tap order, so
		// row 1's path comes first.
		tapCell(edited, 1);
		tapCell(edited, 0);
		idle(300); // the create button slides in
		OnScreen.tap(edited.findViewById(R.id.bt_create_movies));
		// Robolectric records the started intent rather than opening the screen, so the merge
		// editor is built below from that same intent.
		Intent next = shadowOf(edited).getNextStartedActivity();
		assertEquals(VideoMergeActivity.class.getName(), next.getComponent().getClassName());
		String[] paths = next.getStringArrayExtra("paths");
		assertEquals(rows.get(1).getFileNativeOriginUri(), paths[0]);
		assertEquals(rows.get(0).getFileNativeOriginUri(), paths[1]);

		// the merge editor plays the parts once its surface is ready: the time label runs
		org.robolectric.android.controller.ActivityController<VideoMergeActivity> editor =
				Robolectric.buildActivity(VideoMergeActivity.class, next).setup();
		VideoMergeActivity merge = editor.get();
		SurfaceView screen = merge.findViewById(R.id.vv_screen);
		// Calling surfaceChanged on every registered callback at 1280×720 acts as the surface
		// becoming ready, which is what the editor waits for before playing.
		for (android.view.SurfaceHolder.Callback cb : shadowOf(screen).getFakeSurfaceHolder().getCallbacks()) {
			cb.surfaceChanged(screen.getHolder(), 0, 1280, 720);
		}
		// Looper time is advanced first; the poll then adds 50 ms per check until the label ends
		// in /00:07.
		idle(1100);
		TextView time = merge.findViewById(R.id.time);
		Replies.await(() -> { idle(50); return time.getText().toString().endsWith("/00:07"); });

		// scrub: three quarters along the strip is 5.25 s, 1.25 s into the second part
		View strip = merge.findViewById(R.id.sv_thumbnail);
		Object player = field(merge, "mPlayer");
		// The touch-down comes before the scroll, and the player's index and position are read
		// between the down and the up.
		touch(strip, MotionEvent.ACTION_DOWN, 100);
		// Three quarters of the scrollable range, mScrollWidth minus mScreenWidth, maps to 0.75 ×
		// 7000 ms = 5250 ms; subtracting part 0's 4000 ms leaves 1250 ms into part index 1.
		strip.scrollTo(((Integer) field(merge, "mScrollWidth") - (Integer) field(merge, "mScreenWidth")) * 3 / 4, 0);
		assertEquals(1, field(player, "index"));
		assertEquals(1250L, field(player, "currentPosition"));
		// Once the finger lifts, the player's currentPosition is expected to read -1.
		touch(strip, MotionEvent.ACTION_UP, 100);
		assertEquals(-1L, field(player, "currentPosition"));

		// delete the second part: one part of 4 seconds is left
		ViewGroup parts = merge.findViewById(R.id.container);
		// A touch-down on the part view with id 1 selects the second part before the delete button
		// is pressed.
		touch(parts.findViewById(1), MotionEvent.ACTION_DOWN, 1);
		merge.findViewById(R.id.video_merge_delete).performClick();
		// Removing b.mp4 leaves only a.mp4: one path and 4 s, stored as 4000 ms.
		assertEquals(1, ((List<?>) field(merge, "mFilePaths")).size());
		assertEquals(4000, field(merge, "mTotleTime"));
		editor.pause().stop().destroy(); // stops the player thread
	}

	@Test
	public void selectAllAfterTheLastClipOffersTheMovie() throws Exception {
		// Two 2 s clips; tapping the last cell and then Select all must still offer the create
		// button with both paths.
		for (String name : new String[] { "c.mp4", "d.mp4" }) editedRow(clip(new File(ImageFromVideoUtil.OUTPUT_FILENAME_DIR_WORK, name), 2));
		GalleryActivity edited = Robolectric.buildActivity(GalleryActivity.class, new Intent().putExtra("type", 1)).setup().get();
		OnScreen.tap(edited.findViewById(R.id.bt_select));
		tapCell(edited, 1);
		OnScreen.tap(edited.findViewById(R.id.bt_select_all));
		idle(300); // the create button slides in
		OnScreen.tap(edited.findViewById(R.id.bt_create_movies));
		Intent next = shadowOf(edited).getNextStartedActivity();
		// next is null when nothing was started, so the message names that failure instead of
		// surfacing a NullPointerException.
		assertTrue("no merge editor started", next != null && VideoMergeActivity.class.getName().equals(next.getComponent().getClassName()));
		assertEquals(2, next.getStringArrayExtra("paths").length);
	}

	@Test
	public void editHomeListsOriginalsAndParts() throws Exception {
		File root = Environment.getExternalStorageDirectory();
		// orig.mp4 sits directly in testvideo and part.mp4 in testvideo/part; each tab of the edit
		// home must list exactly one of them.
		String original = clip(new File(root, "testvideo/orig.mp4"), 5);
		String part = clip(new File(root, "testvideo/part/part.mp4"), 3);
		VideoEditActivity home = Robolectric.buildActivity(VideoEditActivity.class).setup().get();
		GridView grid = home.findViewById(R.id.gv_resources);
		// Each poll advances the looper 10 ms before checking for one grid item; the extra idle
		// afterwards lets the child view lay out before the tap.
		Replies.await(() -> { idle(10); return grid.getAdapter().getCount() == 1; });
		idle(10);
		OnScreen.tap(grid.getChildAt(0));
		Intent cut = shadowOf(home).getNextStartedActivity();
		assertEquals(VideoCutActivity.class.getName(), cut.getComponent().getClassName());
		assertEquals(original, cut.getStringExtra("path"));

		View tabs = home.findViewById(R.id.sc_control);
		// An ACTION_UP at three quarters of the control's width lands in its right half, which
		// switches the grid to the parts tab.
		touch(tabs, MotionEvent.ACTION_UP, tabs.getWidth() * 3 / 4f);
		idle(10);
		// The grid is looked up again after the switch, and its adapter is polled for the part.
		GridView parts = home.findViewById(R.id.gv_resources);
		Replies.await(() -> { idle(10); return parts.getAdapter().getCount() == 1; });
		idle(10);
		OnScreen.tap(parts.getChildAt(0));
		// A part opens the merge editor with its path first in paths, whereas an original opens
		// VideoCutActivity with a single path extra.
		Intent merge = shadowOf(home).getNextStartedActivity();
		assertEquals(VideoMergeActivity.class.getName(), merge.getComponent().getClassName());
		assertEquals(part, merge.getStringArrayExtra("paths")[0]);
	}

	@Test
	public void playerPlaysPausesAndSkipsALocalVideo() throws Exception {
		String path = clip(new File(ctx.getCacheDir(), "play.mp4"), 10);
		MediaPlayerActivity player = Robolectric.buildActivity(MediaPlayerActivity.class,
				new Intent().putExtra("path", path)).setup().get();
		VideoView screen = player.findViewById(R.id.vv_player);
		// The test calls the registered onPrepared listener itself with a null MediaPlayer, after
		// which the view must be playing.
		shadowOf(screen).getOnPreparedListener().onPrepared(null);
		assertTrue(screen.isPlaying());
		// Fast forward from the start must land at 3000 ms, a 3 s jump within the 10 s clip.
		player.findViewById(R.id.ffwd).performClick();
		assertEquals(3000, screen.getCurrentPosition());
		player.findViewById(R.id.pause).performClick();
		assertFalse(screen.isPlaying());
	}
}
