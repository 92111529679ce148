/*
 * Drives the video cut and merge screens end to end under Robolectric. It checks the single row
 * each export adds to the edit-resource table, the exported bytes, and the gallery screen opened
 * afterwards. Each clip is an empty cache file, and its samples, duration, size and playback
 * length are registered with the sample extractor shadow and with Robolectric's retriever and
 * player shadows. An export finishes on the main looper, so after the confirm click each test
 * polls isFinishing while idling that looper.
 */
package com.fentarel.android.flyingcamera.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.fentarel.android.flyingcamera.R;
import com.fentarel.android.flyingcamera.activity.GalleryActivity;
import com.fentarel.android.flyingcamera.database.EditResourceDao;
import com.fentarel.android.flyingcamera.entity.EditResourceInfo;
import com.fentarel.android.flyingcamera.util.ImageFromVideoUtil;
import com.muzhi.camerasdk.library.views.HorizontalListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Cut and merge export through their screens; the results land in the edit_resource table. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SampleExtractorShadow.class)
public class VideoEditJobsTest {

    /**
     * Runs both before and after each test, so a test starts with no registered clips and leaves
     * none behind.
     */
    @Before
    @After
    public void resetStatics() throws Exception {
        SampleExtractorShadow.CLIPS.clear();
        // Clears the DAO's static singleton by reflection, so the next getInstance call creates a
        // new instance instead of reusing one from an earlier test.
        Field instance = EditResourceDao.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void cutExportsTheClipWithTheChosenEffectAndRecordsIt() throws Exception {
        String path = clip("cut.mp4", 10);
        VideoCutActivity activity = Robolectric.buildActivity(VideoCutActivity.class,
                new Intent().putExtra("path", path).putExtra("connectedStatus", true)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));

        HorizontalListView panel = activity.findViewById(R.id.video_edit_render_panel);
        int appColor = activity.getResources().getColor(R.color.app_color);
        // Child 2 of the strip is the third effect. Tapping it must paint its label in app_color
        // while child 0 keeps a different colour, which shows that the selection moved.
        tap(panel, 2);
        assertEquals(appColor, ((TextView) panel.getChildAt(2)).getCurrentTextColor());
        assertTrue(appColor != ((TextView) panel.getChildAt(0)).getCurrentTextColor());
        // back to no effect: the samples are copied (an effect needs the phone's GL and codecs)
        tap(panel, 0);
        activity.findViewById(R.id.video_edit_sure).performClick();
        waitUntil(activity::isFinishing);

        EditResourceInfo row = onlyEditedRow(activity);
        // The stored origin path is exactly the work directory constant followed by the stored
        // file name, with nothing inserted between them.
        assertEquals(ImageFromVideoUtil.OUTPUT_FILENAME_DIR_WORK + row.getFileName(), row.getFileNativeOriginUri());
        // The ten one-second samples of cut.mp4 are expected back as one byte per sample, holding
        // 0 to 9 in order.
        assertArrayEquals(new byte[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 },
                Files.readAllBytes(new File(row.getFileNativeOriginUri()).toPath()));
        assertBackToEditedAlbum(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void mergeJoinsThePartsInBreezeWorksAndRecordsIt() throws Exception {
        // These are two clips of 4 and 3 samples. The merged file should hold the first clip's
        // bytes 0 to 3 followed by the second clip's bytes 0 to 2, seven bytes in all.
        String[] parts = { clip("a.mp4", 4), clip("b.mp4", 3) };
        VideoMergeActivity activity = Robolectric.buildActivity(VideoMergeActivity.class,
                new Intent().putExtra("paths", parts)).setup().get();
        activity.findViewById(R.id.video_merge_sure).performClick();
        waitUntil(activity::isFinishing);

        File out = new File(onlyEditedRow(activity).getFileNativeOriginUri());
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "BreezeWorks"),
                out.getParentFile());
        assertArrayEquals(new byte[] { 0, 1, 2, 3, 0, 1, 2 }, Files.readAllBytes(out.toPath()));
        assertBackToEditedAlbum(shadowOf(activity).getNextStartedActivity());
    }

    /** A clip of one-second samples that the extractor, the retriever and the player all know. */
    public static String clip(String name, int seconds) throws Exception {
        // The file is left empty, and what the screens learn about it comes from the entries
        // registered below under the same absolute path.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        file.createNewFile();
        String path = file.getAbsolutePath();
        SampleExtractorShadow.addClip(path, seconds, 3);
        // The retriever reports the duration in milliseconds as a string, so 10 seconds becomes
        // "10000".
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, seconds * 1000 + "");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1280");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(seconds * 1000, 0));
        return path;
    }

    private static void tap(View view, int child) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // lays the strip out
        View target = ((HorizontalListView) view).getChildAt(child);
        // Aims at the horizontal centre of the chosen child, in the list's coordinates, at y 5.
        // The index counts the children currently laid out, not adapter positions.
        float x = target.getLeft() + target.getWidth() / 2f;
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 5, 0));
    }

    /** The export runs on a worker thread and ends on the main looper. */
    public static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // Polls up to 500 times with a 10 ms sleep, about five seconds, idling the main looper
        // each round so the completion posted there can run. The final assertion fails the test if
        // the condition never held.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static EditResourceInfo onlyEditedRow(android.content.Context context) {
        List<EditResourceInfo> rows = EditResourceDao.getInstance(context).queryAllResources();
        assertEquals(1, rows.size());
        assertEquals("MOV", rows.get(0).getFileType());
        assertEquals(1, rows.get(0).getFileHeaderId());
        return rows.get(0);
    }

    private static void assertBackToEditedAlbum(Intent next) {
        assertEquals(GalleryActivity.class.getName(), next.getComponent().getClassName());
        // The default of 0 differs from the expected 1, so an intent without the type extra fails
        // here.
        assertEquals(1, next.getIntExtra("type", 0));
    }
}
