/*
 * Stores one text setting per setting type and camera type in the camera table. Reads take the
 * shared read lock. Writes run in one transaction under the write lock. insertData turns an empty
 * value into a delete, and otherwise updates the existing row or inserts one, depending on whether
 * a value was already stored.
 */
package cn.talnovex.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

public class TDCamera
{
    /**
     * Codes stored in the type column; together with cameratype they identify a row.
     */
    public final static int TYPE_CAMERATYPE = 0;
    public final static int TYPE_ANTIBAND = 1;
    public final static int TYPE_COLOREFF = 2;
    public final static int TYPE_FLASHMODE = 3;
    public final static int TYPE_FOCUSMODE = 4;
    public final static int TYPE_SCENEMODE = 5;
    public final static int TYPE_WHITEBMODE = 6;
    public final static int TYPE_LONGTOUCH = 7;
    public final static int TYPE_PICQUALITY = 8;

    public final static String TABLENAME = "camera";
    public final static String ID = "_id";
    public final static String TYPE = "type";
    public final static String DATA = "data";
    public final static String CAMERATYPE = "cameratype";

    /**
     * data is declared varchar(20), but SQLite does not enforce that length.
     */
    public String getCreateSQL()
    {
        StringBuffer s = new StringBuffer();
        s.append("create table if not exists ").append(TABLENAME).append("(")
                .append(ID).append(" integer primary key autoincrement,")
                .append(DATA).append(" varchar(20),")
                .append(TYPE).append(" integer,")
                .append(CAMERATYPE).append(" integer")
                .append(")");
        return s.toString();
    }
    
    /**
     * Opens a handle, queries it and releases it; returns null when no row matches or the query
     * fails.
     */
    public String getData(int type,int cameratype)
    {
    	SQLiteDatabase db = DBService.getReadableDatabase();
    	String data = getData(type,db,cameratype);
    	DBService.closeDatabase(db);
    	return data;
    }

    /**
     * The caller owns db. A null db throws NullPointerException, which is caught, so null is
     * returned. Only the first matching row is read.
     */
    public String getData(int type,SQLiteDatabase db,int cameratype)
    {
        String data = null;
        try
        {
            if(db.isOpen())
            {
                Cursor cursor = db.query(TABLENAME, null, TYPE + "=? and "+CAMERATYPE+"=?",
                        new String[]{type + "",cameratype+""}, null, null, null);

                if(cursor.moveToNext())
                {
                    data = cursor.getString(cursor.getColumnIndex(DATA));
                }
                cursor.close();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return data;
    }

    public void insertData(int type, String data,int cameratype)
    {
        SQLiteDatabase db = DBService.getWritableDatabase();
        // Reads the previous value on the same write-locked handle, before the transaction, to
        // choose between insert and update; because empty values are deleted rather than stored, a
        // present value is never empty.
        String old = getData(type,db,cameratype);

        try
        {
        	db.beginTransaction();
        	// Null or "" deletes the row: insertData(TYPE_FLASHMODE, "", 0) removes the flash
        	// setting for camera type 0.
        	if(TextUtils.isEmpty(data)) {
        		db.delete(TABLENAME, TYPE+"=? and "+CAMERATYPE+"=?", new String[]{type+"",cameratype+""});
        	} else {
        		ContentValues cv = new ContentValues();
                cv.put(TYPE, type);
                cv.put(DATA, data);
                cv.put(CAMERATYPE, cameratype);
                if(TextUtils.isEmpty(old))
                {
                    db.insert(TABLENAME, null, cv);
                }
                else
                {
                    db.update(TABLENAME, cv, TYPE + "=? and "+CAMERATYPE+"=?", new String[]{type + "",cameratype+""});
                }
        	}
            // If an exception skips this call, endTransaction rolls back and the table stays
            // unchanged.
            db.setTransactionSuccessful();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // The transaction must end before closeDatabase, because that call closes the handle
            // and releases the write lock.
            db.endTransaction();
            DBService.closeDatabase(db);
        }
    }
}
