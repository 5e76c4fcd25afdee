/*
 * Persists picture sizes per camera id in the picsizes table. Rows with userset 0 hold sizes
 * reported by the camera; rows with userset 1 hold the size the user chose, and insertUserset
 * keeps one per camera. insertListSize merges a reported list into the stored rows, skipping sizes
 * already present. insertUserset and getUserset write and read the chosen size. Methods that take
 * a db run on the caller's handle; the others open their own and release it through
 * DBService.closeDatabase.
 */
package cn.talnovex.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Camera;

import cn.talnovex.domain.PictureViewSize;

import java.util.ArrayList;
import java.util.List;

public class TDPicSizes
{
    public final static String TABLENAME = "picsizes";

    public final static String ID = "_id";
    public final static String CAMERAID = "cameraid";
    public final static String WIDTH = "width";
    public final static String HEIGHT = "height";
    public final static String USERSET = "userset";

    public String getCreateSQL()
    {
        StringBuffer s = new StringBuffer();
        s.append("create table if not exists ").append(TABLENAME).append("(")
                .append(ID).append(" integer primary key autoincrement,")
                .append(CAMERAID).append(" integer,")
                .append(WIDTH).append(" integer,")
                .append(HEIGHT).append(" integer,")
                .append(USERSET).append(" integer")
                .append(")");
        return s.toString();
    }

    public void insertListSize(List<Camera.Size> sizes, int cameraid)
    {
        // Loaded before this method takes its own handle, because findAllUnSetSize opens and
        // releases one itself. It holds userset 0 rows of every camera, and contains relies on
        // PictureViewSize.equals.
        List<PictureViewSize> old = findAllUnSetSize();
        SQLiteDatabase db = DBService.getReadableDatabase();
        try
        {
            db.beginTransaction();
            // All inserts share one transaction and are committed only if none throws. A reported
            // size equal to a stored one is skipped; the others are inserted with userset 0.
            for (Camera.Size s : sizes)
            {
                PictureViewSize ps = new PictureViewSize(cameraid, s.width, s.height , 0);
                if (!old.contains(ps))
                {
                    insertSize(ps,db);
                }
            }
            db.setTransactionSuccessful();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            db.endTransaction();
            DBService.closeDatabase(db);
        }
    }

    /**
     * Writes every field of ps, userset included; no transaction or release here, so the caller
     * owns both.
     */
    public void insertSize(PictureViewSize ps,SQLiteDatabase db)
    {
        ContentValues cv = new ContentValues();
        cv.put(CAMERAID, ps.getCameraid());
        cv.put(HEIGHT, ps.getHeight());
        cv.put(WIDTH, ps.getWidth());
        cv.put(USERSET, ps.getUserset());
        db.insert(TABLENAME, null, cv);
    }

    public List<PictureViewSize> findAllUnSetSize()
    {
        List<PictureViewSize> list = new ArrayList<PictureViewSize>();
        SQLiteDatabase db = DBService.getReadableDatabase();
        try
        {
            if(db.isOpen())
            {
                // Only rows with userset 0, across all camera ids.
                Cursor cursor = db.query(TABLENAME, null, USERSET + "=?", new String[]{0+""}, null, null, null);
                while (cursor.moveToNext())
                {
                    PictureViewSize size = new PictureViewSize();
                    size.setCameraid(cursor.getInt(cursor.getColumnIndex(CAMERAID)));
                    size.setWidth(cursor.getInt(cursor.getColumnIndex(WIDTH)));
                    size.setHeight(cursor.getInt(cursor.getColumnIndex(HEIGHT)));
                    size.setUserset(cursor.getInt(cursor.getColumnIndex(USERSET)));
                    list.add(size);
                }
                cursor.close();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            DBService.closeDatabase(db);
        }
        return list;
    }
    
    /**
     * 插入用户设置的大小
     */
    public void insertUserset(PictureViewSize ps,int cameraid)
    {
        SQLiteDatabase db = DBService.getWritableDatabase();
        try
        {
        	db.beginTransaction();
            // Sets userset on the caller's own object before saving it, so ps is changed as a side
            // effect.
            ps.setUserset(1);
            // Checked on the same handle inside the transaction, so the check and the write see
            // the same state.
            if(findUserset(db,cameraid)) {
            	ContentValues cv = new ContentValues();
                cv.put(CAMERAID, ps.getCameraid());
                cv.put(HEIGHT, ps.getHeight());
                cv.put(WIDTH, ps.getWidth());
                cv.put(USERSET, ps.getUserset());
                // Only this camera's userset row is replaced.
                db.update(TABLENAME, cv, USERSET+"=? and "+CAMERAID+"=?", new String[]{1+"",cameraid+""});
            } else {
            	insertSize(ps,db);
            }
            db.setTransactionSuccessful();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
        	db.endTransaction();
            DBService.closeDatabase(db);
        }
    }
    
    /**
     * A failed query returns false, which makes insertUserset insert a new row instead of
     * updating.
     */
    public boolean findUserset(SQLiteDatabase db,int cameraid) {
    	boolean userset = false;
    	try {
			Cursor cursor = db.query(TABLENAME, null, USERSET+"=? and "+CAMERAID+"=?", new String[]{1+"",cameraid+""}, null, null, null);
			if(cursor.moveToNext()) {
				userset = true;
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return userset;
    }
    
    /**
     * The camera's userset row, or null when the user chose no size for it.
     */
    public PictureViewSize getUserset(int cameraid)  {
    	PictureViewSize size = null;
    	 SQLiteDatabase db = DBService.getReadableDatabase();
    	 try
         {
             if(db.isOpen())
             {
                 Cursor cursor = db.query(TABLENAME, null, CAMERAID + "=? and " + USERSET + "=?", new String[]{cameraid+"", 1+""}, null, null, null);
                 // If several rows match, the last one read is returned.
                 while (cursor.moveToNext())
                 {
                	 size = new PictureViewSize();
                     size.setCameraid(cursor.getInt(cursor.getColumnIndex(CAMERAID)));
                     size.setWidth(cursor.getInt(cursor.getColumnIndex(WIDTH)));
                     size.setHeight(cursor.getInt(cursor.getColumnIndex(HEIGHT)));
                     size.setUserset(cursor.getInt(cursor.getColumnIndex(USERSET)));
                 }
                 
                 cursor.close();
             }
         }
         catch (Exception e)
         {
             e.printStackTrace();
         }
         finally
         {
             DBService.closeDatabase(db);
         }
    	
		return size;
    }
}
