/*
 * Trims a clip laid out by SampleExtractorShadow, where sample i holds the single byte i, so the
 * output file's bytes show exactly which samples MuxHelp copied. The trim start moves back to a
 * key frame while the end stays where it was asked.
 */
package com.fentarel.android.flyingcamera.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.fentarel.android.flyingcamera.util.ImageFromVideoUtil;
import com.fentarel.android.flyingcamera.video.effect.NoEffect;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SampleExtractorShadow.class)
public class MuxHelpTest {

    @After
    public void tearDown() {
        // CLIPS is static, so clearing it keeps clips from leaking into other tests.
        SampleExtractorShadow.CLIPS.clear();
    }

    @Test
    public void trimStartsAtTheKeyFrameAtOrBeforeBeginAndKeepsTheEnd() throws Exception {
        // 10 one-second samples, key frames at 0, 3, 6, 9 s
        SampleExtractorShadow.addClip("/sdcard/clip.mp4", 10, 3);
        MuxHelp help = new MuxHelp(RuntimeEnvironment.getApplication());
        help.setPath("/sdcard/clip.mp4");
        // Begin 3.5 s goes back to the key frame at 3 s; the end 6 s is kept, so samples 3 to 6
        // are copied.
        help.setTime(3500, 6000);
        help.MuxVideo(new NoEffect().getShader(null), null);

        File out = new File(help.getOutPutPath());
        // getParent drops the trailing slash, so one is added to match the work directory
        // constant.
        assertEquals(ImageFromVideoUtil.OUTPUT_FILENAME_DIR_WORK, out.getParent() + "/");
        assertArrayEquals(new byte[] { 3, 4, 5, 6 }, Files.readAllBytes(out.toPath()));
    }
}
