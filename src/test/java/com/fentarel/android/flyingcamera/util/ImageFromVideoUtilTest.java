/*
 * Under Robolectric, ShadowMediaMetadataRetriever answers only for paths registered beforehand, so
 * createThumbnail reads the duration and frame set up here, writes a thumbnail file and returns
 * the length in ms. stringForTime turns milliseconds into clock text.
 */
package com.fentarel.android.flyingcamera.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ImageFromVideoUtilTest {

    @Test
    public void thumbnailGivesTheLengthTheEditorsAddUp() {
        String dir = RuntimeEnvironment.getApplication().getCacheDir() + "/";
        // The registered key must equal dir plus file name, the path createThumbnail builds from
        // its two arguments.
        ShadowMediaMetadataRetriever.addMetadata(dir + "clip.mp4", MediaMetadataRetriever.METADATA_KEY_DURATION, "40000");
        ShadowMediaMetadataRetriever.addFrame(dir + "clip.mp4", 0, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        File thumb = new File(dir + "thumbs/clip.THM");
        assertEquals(40000, ImageFromVideoUtil.createThumbnail(dir, "clip.mp4", thumb));
        assertTrue(thumb.length() > 0);
        // a clip that can't be read counts 0 ms and gets no thumbnail
        File none = new File(dir + "thumbs/none.THM");
        assertEquals(0, ImageFromVideoUtil.createThumbnail(dir, "none.mp4", none));
        assertFalse(none.exists());

        // 280999 ms is 280.999 s; the fraction is dropped, giving 4 min 40 s.
        assertEquals("04:40", ImageFromVideoUtil.stringForTime(280999));
        // 3605000 ms is 1 h 0 min 5 s; with an hour the text grows an hour field.
        assertEquals("1:00:05", ImageFromVideoUtil.stringForTime(3605000));
    }
}
