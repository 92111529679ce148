/*
 * Checks that writeFileUTF8 replaces a file's contents while writeContent with its flag set to
 * true appends, and that getPercentage turns downloaded and total byte counts into a whole
 * percentage.
 */
package com.fentarel.android.flyingcamera.util;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void logFileIsCreatedThenAppended() throws Exception {
		String path = new File(tmp.getRoot(), "1.log").getPath();
		FileUtils.writeFileUTF8("old", path);
		// The second write replaces "old" instead of adding to it.
		FileUtils.writeFileUTF8("YC\n", path);
		// The degree sign takes two bytes in UTF-8, so a wrong encoding would change what is read
		// back.
		FileUtils.writeContent("row°\n", path, true);
		assertEquals("YC\nrow°\n", new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void downloadPercentage() {
		// 2048 of 4096 bytes is half, so 50.
		assertEquals(50, FileHelper.getPercentage(2048, 4096));
		assertEquals(100, FileHelper.getPercentage(4096, 4096));
		// Unknown content length (-1 from URLConnection).
		assertEquals(0, FileHelper.getPercentage(4096, -1));
	}
}
