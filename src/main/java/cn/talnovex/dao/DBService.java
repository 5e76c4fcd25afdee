/*
 * Serializes database access with one read-write lock shared by every caller. The helper-backed
 * getters serve the private database; the SD getters open the external copy by path. Readers share
 * the lock and a writer holds it alone. initDatabase must run first, because getReadableDatabase
 * and getWritableDatabase dereference mDBOpenHelper.
 */
package cn.talnovex.dao;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.talnovex.utils.DeviceUtils;

import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Static access point. Every get* call takes a lock that is only released by passing the returned
 * database to closeDatabase, even when null was returned. The get* calls wait for that lock without
 * holding the class monitor, so a holder can always reach closeDatabase.
 */
public class DBService {

	public static DBOpenHelper mDBOpenHelper;
	public static ReentrantReadWriteLock mLock;
	
	static {
		mLock =  new ReentrantReadWriteLock();
	}
	
	/**
	 * 初始化数据库
	 */
	public static void initDatabase() {	
		mDBOpenHelper = DBOpenHelper.getInstance();
	}
	/**
	 * 从本地SD卡得到可读的DB
	 * @return
	 */
	public static SQLiteDatabase getSDReadableDatabase() {
    	SQLiteDatabase database = null;
    	String sdDbPath = DeviceUtils.getSDDBPah();
    	if (!TextUtils.isEmpty(sdDbPath)) {
    		mLock.readLock().lock(); // 读锁，防止丢失更新
            try{
            	// If opening fails, the exception is printed and null is returned while the read
            	// lock stays held.
            	database = SQLiteDatabase.openDatabase(sdDbPath, null, SQLiteDatabase.OPEN_READONLY);
            	if(database != null) {
            		return database;
            	}
            }catch(Exception e)    {
                e.printStackTrace();
            }
    	}
		return database;
		
    }
	
	/**
	 * 从本地SD卡得到可写的DB
	 * @return
	 */
	public static SQLiteDatabase getSDWritableDatabase() {
		SQLiteDatabase database = null;
    	String sdDbPath = DeviceUtils.getSDDBPah();
    	if (!TextUtils.isEmpty(sdDbPath)) {
    		mLock.writeLock().lock(); // 写锁，防止丢失更新
            try{
            	database = SQLiteDatabase.openDatabase(sdDbPath, null, SQLiteDatabase.OPEN_READWRITE);
            	if(database != null) {
            		return database;
            	}
            }catch(Exception e)    {
                e.printStackTrace();
            }
    	}
		return database;
	}
	
    public static SQLiteDatabase getReadableDatabase()
    {
    	// Locked before the try, so the lock is held whether the helper call returns or throws.
    	mLock.readLock().lock(); // 读锁，防止丢失更新
        try
        {
            SQLiteDatabase sql = mDBOpenHelper.getReadableDatabase();
            if(sql!=null)
            {
                return sql;
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }
    public static SQLiteDatabase getWritableDatabase()    {
    	mLock.writeLock().lock(); // 写锁，防止丢失更新

        try
        {
            SQLiteDatabase sql = mDBOpenHelper.getWritableDatabase();
            if(sql!=null)
            {
                return sql;
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * synchronized so two releases cannot interleave; the branch depends on whether the write lock
     * is currently held.
     */
    public synchronized static void closeDatabase(SQLiteDatabase db) {
    	if (mLock.isWriteLocked()) {
    		try {
                if (db != null && db.isOpen()) {
                    db.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
    		mLock.writeLock().unlock(); // 解除写锁
    	}
    	else {
    		// The handle is closed only by the last reader. For example, two readers give a count
    		// of 2: the first release leaves the shared helper database open and unlocks (count
    		// 1), and the second closes it and unlocks.
    		final int readLockCount = mLock.getReadLockCount(); // 读锁的数量
    		
    		if(readLockCount <= 1 && db!= null && db.isOpen()) {
    	        db.close();
    		}
    		
    		// Guarded because unlocking a read lock with no read holds throws
    		// IllegalMonitorStateException.
    		if(readLockCount > 0) {
    			mLock.readLock().unlock();
    		}
    	}
    }
}
