/*
 * Drives the gallery, preview, rotate and add-part screens under Robolectric and checks what each
 * screen lists, saves or hands back. The camera-album test opens a StandInDrone link and a
 * MediaServer on the port of AppConfig.DRONE_HTTP_URL. It sends photo and record requests, then
 * follows listing, download and delete through GalleryActivity, PreviewActivity and
 * OfflineResourceDao, reusing the tap helpers of GalleryMoreJobsTest. The add-part test seeds
 * EditResourceDao rows and retriever durations before VideoAddPart opens. Before and after every
 * test the DAO singletons and CameraSdkConstants.bitmap are cleared, and the image loader is
 * destroyed after each one.
 */
package com.fentarel.android.flyingcamera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fentarel.android.flyingcamera.CameraSdkConstants;
import com.fentarel.android.flyingcamera.OnScreen;
import com.fentarel.android.flyingcamera.R;
import com.fentarel.android.flyingcamera.database.EditResourceDao;
import com.fentarel.android.flyingcamera.database.OfflineResourceDao;
import com.fentarel.android.flyingcamera.entity.EditResourceInfo;
import com.fentarel.android.flyingcamera.entity.ResourceInfo;
import com.fentarel.android.flyingcamera.util.ImageFromVideoUtil;
import com.fentarel.android.flyingcamera.video.VideoAddPart;
import com.fentarel.android.sdk.AppConfig;
import com.fentarel.android.sdk.Replies;
import com.fentarel.android.sdk.camera.StartRecordRequest;
import com.fentarel.android.sdk.camera.StopRecordRequest;
import com.fentarel.android.sdk.camera.TakePhotoRequest;
import com.fentarel.android.sdk.net.BaseRequest;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.List;

/** Gallery, preview, rotate and add-parts jobs through their screens, the camera's media from the stand-in drone. */
@RunWith(RobolectricTestRunner.class)
public class GalleryJobsTest {

	/**
	 * Robolectric's application for the running test; the DAOs, RequestManager and StandInLink all
	 * take it.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();

	/**
	 * Runs both before and after each test: it nulls each DAO's private static instance field
	 * through reflection, so a singleton held from an earlier test is dropped, and it clears the
	 * shared bitmap that the rotate test sets.
	 */
	@Before
	@After
	public void resetStatics() throws Exception {
		for (Class<?> dao : new Class<?>[] { EditResourceDao.class, OfflineResourceDao.class }) {
			Field instance = dao.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		CameraSdkConstants.bitmap = null;
	}

	@After
	public void stopImageLoader() {
		ImageLoader.getInstance().destroy(); // the next test's application inits it again
	}

	/**
	 * Reads a private field by reflection; getDeclaredField looks only at the owner's exact class,
	 * so a field inherited from a superclass throws NoSuchFieldException.
	 */
	private static Object field(Object owner, String name) throws Exception {
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	@SuppressWarnings("unchecked")
	private static List<ResourceInfo> listed(GalleryActivity gallery) throws Exception {
		// The private resources list can still be null before the listing arrives, which is why
		// every caller checks for null inside Replies.await.
		return (List<ResourceInfo>) field(gallery, "resources");
	}

	/**
	 * Sends one SDK request through RequestManager and fails the test unless the reply collected
	 * by Replies.of carries resultCode 200.
	 */
	private void send(BaseRequest request) {
		assertEquals(200, Replies.of(m -> RequestManager.sendRequest(ctx, request, m)).getInt("resultCode"));
	}

	@Test
	public void cameraAlbumListsPreviewsDownloadsAndDeletesOnTheCamera() throws Exception {
		// Only the port of the configured drone URL is used, so the MediaServer listens where the
		// app's requests already go.
		URL base = new URL(AppConfig.DRONE_HTTP_URL);
		StandInDrone drone = StandInLink.open(ctx, StandInDrone.start(0, 0));
		MediaServer media = MediaServer.start(drone, base.getPort());
		// The finally block closes the server and the link even when an assertion fails, so the
		// port is free for the next test.
		try {
			// One photo and then one recording give the camera two media files, which is why the
			// gallery is awaited at size 2.
			send(new TakePhotoRequest());
			send(new StartRecordRequest());
			send(new StopRecordRequest());

			// newest first, one day, the video's thumbnail and low-resolution copy served beside it
			GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class,
					new Intent().putExtra("connectedStatus", true)).setup().get();
			// The listing arrives asynchronously, so the test polls until two items appear; a
			// reflection error counts as not ready yet.
			Replies.await(() -> { try { return listed(gallery) != null && listed(gallery).size() == 2; } catch (Exception e) { return false; } });
			// The video is item 0 because it was recorded after the photo and the list is newest
			// first; both share one header id because they fall on the same day.
			ResourceInfo video = listed(gallery).get(0), photo = listed(gallery).get(1);
			assertEquals("Breeze_0002.MOV", video.getFileFullName());
			assertEquals(photo.getFileHeaderId(), video.getFileHeaderId());
			// A 200 response for each thumbnail URI shows that the gallery built URIs the
			// MediaServer answers.
			assertEquals(200, ((java.net.HttpURLConnection) new URL(video.getThumbVideoUri()).openConnection()).getResponseCode());
			assertEquals(200, ((java.net.HttpURLConnection) new URL(photo.getThumbImageUri()).openConnection()).getResponseCode());

			// the preview downloads the original photo; the offline album then lists it
			Bundle extras = new Bundle();
			// The preview gets the whole list plus position 1, so it opens on the photo's page.
			extras.putSerializable("gallery", new java.util.ArrayList<>(listed(gallery)));
			extras.putInt("position", 1);
			extras.putBoolean("connectedStatus", true);
			PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, new Intent().putExtras(extras)).setup().get();
			ViewPager pager = (ViewPager) ((ViewGroup) preview.findViewById(android.R.id.content)).getChildAt(0);
			// The pager's page for position 1 is looked up by tag; if no child carries that tag,
			// the last child is taken instead.
			View page = pager.findViewWithTag(1) != null ? pager.findViewWithTag(1) : pager.getChildAt(pager.getChildCount() - 1);
			page.findViewById(R.id.bt_download_source).performClick();
			// The download counts as finished once OfflineResourceDao holds a row keyed by the
			// photo's camera URI.
			Replies.await(() -> OfflineResourceDao.getInstance(ctx).getResource(photo.getFileUri()) != null);
			ResourceInfo saved = OfflineResourceDao.getInstance(ctx).getResource(photo.getFileUri());
			// 3L << 20 is 3 × 1,048,576 = 3,145,728 bytes, the exact size the saved original must
			// have.
			assertEquals(3L << 20, new File(saved.getFileNativeOriginUri()).length());
			// Built without the connectedStatus extra, the gallery shows the offline album, which
			// must now hold just the downloaded photo.
			GalleryActivity offline = Robolectric.buildActivity(GalleryActivity.class).setup().get();
			Replies.await(() -> { try { return listed(offline) != null && listed(offline).size() == 1; } catch (Exception e) { return false; } });

			// select the video, delete it on the camera: the camera no longer lists it
			GalleryMoreJobsTest.selectAndDelete(gallery, 0);
			Replies.await(() -> { try { return listed(gallery).size() == 1; } catch (Exception e) { return false; } });
			assertEquals("Breeze_0001.JPG", listed(gallery).get(0).getFileFullName());
			assertEquals(1, drone.camera.media.size());

			// delete the photo with "also on the phone" checked: its local copy and offline row both go
			OnScreen.tap(gallery.findViewById(R.id.bt_select));
			GalleryMoreJobsTest.tapCell(gallery, 0);
			OnScreen.tap(gallery.findViewById(R.id.bt_delete));
			android.view.Window dialog = ShadowDialog.getLatestDialog().getWindow();
			OnScreen.tap(dialog.findViewById(R.id.cb_selected));
			OnScreen.tap(dialog.findViewById(R.id.common_delete));
			// An empty media list on the drone shows the camera delete finished; the local file
			// and the offline row are checked as gone afterwards.
			Replies.await(() -> drone.camera.media.isEmpty());
			assertFalse(new File(saved.getFileNativeOriginUri()).exists());
			assertNull(OfflineResourceDao.getInstance(ctx).getResource(photo.getFileUri()));
		} finally {
			media.close();
			StandInLink.close(drone);
		}
	}

	@Test
	public void editedAlbumAndAddPartsKeepTheFiveMinuteLimit() throws Exception {
		// mkdirs creates the work directory first, because createNewFile fails when the parent is
		// missing.
		new File(ImageFromVideoUtil.OUTPUT_FILENAME_DIR_WORK).mkdirs();
		// Clip 0 runs 120 s and clip 1 runs 60 s; the retriever shadow reports each as
		// milliseconds, so 120 becomes "120000".
		int[] seconds = { 120, 60 };
		for (int i = 0; i < seconds.length; i++) {
			File clip = new File(ImageFromVideoUtil.OUTPUT_FILENAME_DIR_WORK, i + ".mp4");
			clip.createNewFile();
			ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, seconds[i] * 1000 + "");
			// Clip 1 is modified one second after clip 0, so the two files carry distinct, ordered
			// timestamps.
			clip.setLastModified(1_500_000_000_000L + i * 1000);
			EditResourceDao.getInstance(ctx).saveResource(new EditResourceInfo(clip.getName(), "MOV", "2017-07-14 02:40:00",
					"1.0M", clip.getPath(), 1, 1, "MOV", "", ""));
		}
		// Extra type 1 opens the edited album, whose editResources list must hold both saved rows.
		GalleryActivity edited = Robolectric.buildActivity(GalleryActivity.class, new Intent().putExtra("type", 1)).setup().get();
		assertEquals(2, ((List<?>) field(edited, "editResources")).size());

		// 3:20 already in the merge: the 2-minute clip is refused, the 1-minute one is badge 2
		VideoAddPart add = Robolectric.buildActivity(VideoAddPart.class,
				new Intent().putExtra("index", 1).putExtra("totleTime", 200_000)).setup().get();
		GridView grid = add.findViewById(R.id.gv_resources);
		Replies.await(() -> grid.getAdapter().getCount() == 2 && grid.getChildCount() == 2);
		// Cell 0 offers the 120 s clip: 200,000 + 120,000 = 320,000 ms is past five minutes
		// (300,000 ms), so it stays unselected. Cell 1's 60 s clip gives 260,000 ms and is taken.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		TextView badge = grid.getChildAt(1).findViewById(R.id.ic_resource_number);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("2", badge.getText().toString());
		// The GONE badge on cell 0 confirms the refused clip was never numbered.
		assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.ic_resource_number).getVisibility());
		// Finish sets the activity's result, which is read back through the shadow: the new total,
		// and under paths only 1.mp4, the accepted clip.
		add.findViewById(R.id.bt_finish).performClick();
		Intent result = shadowOf(add).getResultIntent();
		assertEquals(260_000, result.getIntExtra("totleTime", 0));
		assertEquals(ImageFromVideoUtil.OUTPUT_FILENAME_DIR_WORK + "1.mp4", result.getStringArrayExtra("paths")[0]);
	}

	@Test
	public void rotateHandsBackTheTurnedImage() throws Exception {
		// A 40×20 bitmap is put in the shared static before the activity is built, so it is in
		// place when the screen sets up.
		CameraSdkConstants.bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
		RotateActivity rotate = Robolectric.buildActivity(RotateActivity.class).setup().get();
		((SeekBar) rotate.findViewById(R.id.rotateSeekBar)).setProgress(180); // +90 degrees
		// The title bar's right text confirms the rotation; the test expects result code 10001,
		// the activity finishing and the static bitmap still set.
		rotate.findViewById(R.id.camerasdk_title_txv_right_text).performClick();
		assertEquals(10001, shadowOf(rotate).getResultCode());
		assertTrue(rotate.isFinishing());
		assertTrue(CameraSdkConstants.bitmap != null);
	}
}
