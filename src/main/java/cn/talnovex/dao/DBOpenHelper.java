/*
 * Singleton SQLiteOpenHelper for the app's private database file. Creating it opens the file at
 * once, so onCreate or onUpgrade run immediately and build the camera, picture size and preview
 * size tables from SQL supplied by their services. Upgrading from version 1 also deletes the
 * database copy on external storage and queues a background task that copies the bundled asset
 * database there.
 */
package cn.talnovex.dao;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.talnovex.VcameraApp;
import cn.talnovex.service.CameraService;
import cn.talnovex.service.CopyAssetFileTask;
import cn.talnovex.service.PicsizeService;
import cn.talnovex.service.PrvsizeService;
import cn.talnovex.service.manager.ThreadManager;
import cn.talnovex.utils.DeviceUtils;

import java.io.File;

public class DBOpenHelper extends SQLiteOpenHelper {
	
	public final static String DBNAME = "vcamera_run.db";
	public static final int VERSION = 2;
	
	private static DBOpenHelper mDBOpenHelper;

	private DBOpenHelper() {
		// Depends on VcameraApp.mVcameraApp already being set, since it supplies the context.
		super(VcameraApp.getAppContext(), DBNAME, null, VERSION);
		// 为了保证DB文件不为空
		getReadableDatabase();
	}
	
	public static DBOpenHelper getInstance() {
		// Lazy creation with no synchronization, so the first call should come from one thread, as
		// VcameraApp.onCreate does through DBService.initDatabase.
		if(mDBOpenHelper == null) {
			mDBOpenHelper = new DBOpenHelper();
			mDBOpenHelper.init();
		}
		return mDBOpenHelper;
	}
	
	/**
	 * 初始化DB数据文件
	 */
	private void init() {
		// Reads the static field rather than this; that works only because getInstance assigns the
		// field before calling init.
		SQLiteDatabase db = mDBOpenHelper.getReadableDatabase();
		if (db.isOpen()) {
			db.close();
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CameraService.getInstance().getCreateSQL());
		db.execSQL(PicsizeService.getInstance().getCreateSQL());
		db.execSQL(PrvsizeService.getInstance().getCreateSQL());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Runs the table creation on the existing file and then the per-version steps; for
		// oldVersion 1 and newVersion 2, v1to2 runs after the creates.
		onCreate(db);
		
		if (oldVersion < 2) {
			// Failures in the copy step are only printed, so the upgrade still completes and the
			// file is still marked as version 2.
			try {
				v1to2();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * V1到V2的DB数据升级
	 */
	private void v1to2() {
		copyCameraDB();
	}

	/**
	 * 拷贝数据库到SD卡
	 */
	private void copyCameraDB() {
		String dbSDPath = DeviceUtils.getSDDBPah();
        File sdFile = new File(dbSDPath);
        // Deletes the existing external copy first so the asset copy starts from nothing.
        if (sdFile != null && sdFile.exists()) {
			sdFile.delete();
		}
        
        CopyAssetFileTask task = new CopyAssetFileTask.Builder()
			.setAssetFiles(new String[] {DeviceUtils.getAssetsDbPath()})
			.setRootPath(DeviceUtils.getExternalStorage())
			.setNeedClear(true)
			.build();
        
        // The copy runs on another thread, so the external file may not exist yet when onUpgrade
        // returns.
        ThreadManager.getManager().execTaskInThread(task);
	}

}
