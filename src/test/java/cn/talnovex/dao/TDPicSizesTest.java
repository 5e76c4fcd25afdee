/*
 * Checks how picture and preview sizes are stored for each camera. Reopening a camera adds no
 * duplicate rows. A chosen size is kept per camera id and replaced when chosen again. A writer
 * that arrives while another thread holds the database open still finishes.
 */
package cn.talnovex.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.database.sqlite.SQLiteDatabase;

import cn.talnovex.domain.PictureViewSize;
import cn.talnovex.service.PicsizeService;
import cn.talnovex.service.PrvsizeService;
import cn.talnovex.service.manager.CameraManager;
import cn.talnovex.ui.CameraScreenTestBase;

import org.junit.Test;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.locks.LockSupport;

public class TDPicSizesTest extends CameraScreenTestBase {

	@Test
	public void eachCameraSizeIsStoredOnceHoweverOftenItOpens() {
		// Two switches end on the starting camera, so one camera's sizes are read twice; the
		// totals show they were not stored again.
		CameraManager.getInstance().changeCamera();
		CameraManager.getInstance().changeCamera();
		// The stand-in's back and front cameras offer 5 picture and 4 preview sizes each.
		assertEquals(10, PicsizeService.getInstance().findAllUnsetSize().size());
		assertEquals(8, PrvsizeService.getInstance().findAllSize().size());
	}

	@Test
	public void eachCameraKeepsItsOwnChosenSize() {
		PicsizeService sizes = PicsizeService.getInstance();
		assertNull(sizes.getUserset(1));
		sizes.insertUsersetByCameraId(new PictureViewSize(0, 640, 480, 1), 0);
		sizes.insertUsersetByCameraId(new PictureViewSize(1, 320, 240, 1), 1);
		// A second choice for camera 0 replaces 640 with 1280, and camera 1 keeps 320.
		sizes.insertUsersetByCameraId(new PictureViewSize(0, 1280, 960, 1), 0);
		assertEquals(320, sizes.getUserset(1).getWidth());
		assertEquals(1280, sizes.getUserset(0).getWidth());
	}

	@Test
	public void aWriterWaitingForAReaderLetsItClose() throws Exception {
		CountDownLatch reading = new CountDownLatch(1);
		Thread reader = new Thread(() -> {
			SQLiteDatabase db = DBService.getReadableDatabase();
			reading.countDown();
			// The reader keeps the database open for half a second after letting the writer start,
			// so the write arrives while it is held.
			LockSupport.parkNanos(500_000_000L);
			DBService.closeDatabase(db);
		});
		Thread writer = new Thread(() -> PicsizeService.getInstance()
				.insertUsersetByCameraId(new PictureViewSize(0, 640, 480, 1), 0));
		// Daemon threads keep a stuck pair from holding the JVM open, and the five-second joins
		// bound the wait.
		reader.setDaemon(true);
		writer.setDaemon(true);
		reader.start();
		reading.await();
		writer.start();
		reader.join(5000);
		writer.join(5000);
		assertFalse(reader.isAlive() || writer.isAlive());
	}
}
