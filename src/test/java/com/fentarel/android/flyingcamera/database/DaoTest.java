/*
 * Exercises OfflineResourceDao, EditResourceDao and FlyingLogDao against each test's own
 * application database. Each DAO keeps a static instance, so resetDaos clears those fields by
 * reflection before every test and getInstance then opens a fresh database. The tests save rows,
 * then check which rows the list queries return and in what order, and that lookups and deletes by
 * key agree with the list.
 */
package com.fentarel.android.flyingcamera.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.fentarel.android.flyingcamera.entity.EditResourceInfo;
import com.fentarel.android.flyingcamera.entity.LogInfo;
import com.fentarel.android.flyingcamera.entity.ResourceInfo;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

/** The three tables' writes and reads as the gallery, the video editor and the flight log use them. */
@RunWith(RobolectricTestRunner.class)
public class DaoTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private final Context ctx = RuntimeEnvironment.getApplication();

	/** The DAOs keep the first context they get; each test has a new application (and database). */
	public static void resetDaos() throws Exception {
		// The three classes are listed by hand. A new DAO with the same static field must be added
		// here, and a renamed field makes getDeclaredField throw NoSuchFieldException.
		for (Class<?> dao : new Class<?>[] {OfflineResourceDao.class, EditResourceDao.class, FlyingLogDao.class}) {
			java.lang.reflect.Field instance = dao.getDeclaredField("instance");
			instance.setAccessible(true);
			// The target object may be null because the field is static.
			instance.set(null, null);
		}
	}

	@Before
	public void newDatabase() throws Exception {
		resetDaos();
	}

	/**
	 * Builds a ResourceInfo with fixed metadata. Only the remote URI, the local origin path and
	 * the downloaded flag vary, and the thumbnail URI is the remote URI plus ".thm".
	 */
	private ResourceInfo offline(String uri, String origin, int downloaded) {
		return new ResourceInfo("a.jpg", "JPG", "a.jpg", "2017-01-02", "10:00:00", "2017-01-02 10:00:00", "1.0M",
				uri, "JPG", uri + ".thm", "", "", origin, 7, downloaded, "");
	}

	@Test
	public void offlineAlbumListsOnlyDownloadedFilesStillOnDisk() throws Exception {
		OfflineResourceDao dao = OfflineResourceDao.getInstance(ctx);
		String kept = tmp.newFile("kept.jpg").getPath();
		// There is one row for each case: a downloaded file present on disk, a downloaded file
		// that was never created, and a row that was not downloaded and has no local path.
		dao.saveResource(offline("http://cam/kept.jpg", kept, 1));
		dao.saveResource(offline("http://cam/gone.jpg", new File(tmp.getRoot(), "gone.jpg").getPath(), 1));
		dao.saveResource(offline("http://cam/thumb.jpg", "", 0));

		List<ResourceInfo> album = dao.queryAllResources();
		// Only the first row is listed, because the second row's file does not exist and the third
		// row was not downloaded.
		assertEquals(1, album.size());
		assertEquals(kept, album.get(0).getFileNativeOriginUri());
		// Only the downloaded row counts as having an origin; the row that was not downloaded does
		// not.
		assertTrue(dao.hasOriginResource("http://cam/kept.jpg"));
		assertFalse(dao.hasOriginResource("http://cam/thumb.jpg"));
		assertEquals(kept, dao.getFileNativeOriginUri("http://cam/kept.jpg"));
		assertEquals("http://cam/kept.jpg.thm", dao.getResource("http://cam/kept.jpg").getThumbImageUri());

		dao.deleteResource(album.get(0));
		// Deleting the listed object also removes the row that is found by its remote URI.
		assertNull(dao.getResource("http://cam/kept.jpg"));
		assertTrue(dao.queryAllResources().isEmpty());
	}

	@Test
	public void editedAlbumListsHeaderZeroThenOneNewestFirst() throws Exception {
		EditResourceDao dao = EditResourceDao.getInstance(ctx);
		String[] paths = new String[3];
		// Real files are created so the query's on-disk check keeps these rows. The fourth row's
		// path adds ".x" to a real name, so no file exists for it.
		for (int i = 0; i < 3; i++) paths[i] = tmp.newFile("clip" + i + ".mp4").getPath();
		// The seventh argument is 0 or 1. The list puts the 0 row first, then the 1 rows by the
		// long argument from largest down: clip2 (3) before clip0 (1).
		dao.saveResource(new EditResourceInfo("clip0", "MOV", "2017-01-02", "1M", paths[0], 1L, 1, "MOV", "", ""));
		dao.saveResource(new EditResourceInfo("clip1", "MOV", "2017-01-02", "1M", paths[1], 2L, 0, "MOV", "", ""));
		dao.saveResource(new EditResourceInfo("clip2", "MOV", "2017-01-02", "1M", paths[2], 3L, 1, "MOV", "", ""));
		dao.saveResource(new EditResourceInfo("lost", "MOV", "2017-01-02", "1M", paths[0] + ".x", 4L, 1, "MOV", "", ""));

		List<EditResourceInfo> album = dao.queryAllResources();
		assertEquals(3, album.size());
		assertEquals("clip1", album.get(0).getFileName());
		assertEquals("clip2", album.get(1).getFileName());
		assertEquals("clip0", album.get(2).getFileName());
		// getResource finds rows by file path.
		assertEquals("clip2", dao.getResource(paths[2]).getFileName());

		dao.deleteResource(album.get(1));
		// Deleting the listed clip2 removes the row that paths[2] finds.
		assertNull(dao.getResource(paths[2]));
		assertEquals(2, dao.queryAllResources().size());
	}

	@Test
	public void flightLogGivesOneRowPerFlightNewestFirst() {
		FlyingLogDao dao = FlyingLogDao.getInstance(ctx);
		// Two records share the start time 1000, so they form one flight, and start time 2000 is a
		// second flight.
		long[] starts = {1000L, 1000L, 2000L};
		for (int i = 0; i < starts.length; i++) {
			LogInfo record = new LogInfo();
			record.setStartTimestamp(starts[i]);
			// The record timestamps are 1000, 1001 and 2002, so every row has a distinct record
			// time.
			record.setRecordTimestamp(starts[i] + i);
			record.setLatitude(225432100 + i);
			record.setLongitude(-1140579000);
			record.setVoltage(11800);
			record.setSn("SN42");
			dao.saveLogInfo(record);
		}

		// The result holds one row per start timestamp, largest first, and with a limit of 10 both
		// flights are returned.
		List<LogInfo> flights = dao.GetLogInfos(10);
		assertEquals(2, flights.size());
		assertEquals(2000L, flights.get(0).getStartTimestamp());
		// The 2000 flight has only the record with i = 2, so its latitude is 225432100 + 2.
		assertEquals(225432102, flights.get(0).getLatitude(), 0);
		assertEquals(-1140579000, flights.get(0).getLongitude(), 0);
		assertEquals(11800, flights.get(0).getVoltage());
		assertEquals(1000L, flights.get(1).getStartTimestamp());
		// The argument caps how many flights are returned.
		assertEquals(1, dao.GetLogInfos(1).size());
	}
}
