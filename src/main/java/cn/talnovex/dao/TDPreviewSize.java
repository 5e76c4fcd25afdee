/*
 * Keeps preview sizes per camera id in the previewsizes table, with the same columns as the
 * picture size table. insertListSize merges a reported list, skipping sizes already stored.
 * findAllSize returns every row. This class only ever writes rows with userset 0.
 */
package cn.talnovex.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Camera;

import cn.talnovex.domain.PictureViewSize;

import java.util.ArrayList;
import java.util.List;

public class TDPreviewSize
{
    public final static String TABLENAME = "previewsizes";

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
        // Compared against every stored row of every camera, userset included, whereas the picture
        // size table compares only userset 0 rows.
        List<PictureViewSize> old = findAllSize();
        SQLiteDatabase db = DBService.getReadableDatabase();
        try
        {
            // One transaction for the batch: if any insert throws, endTransaction rolls back all
            // of them.
            db.beginTransaction();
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
     * Uses the caller's handle, with no transaction or release of its own.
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

    public List<PictureViewSize> findAllSize()
    {
        List<PictureViewSize> list = new ArrayList<PictureViewSize>();
        SQLiteDatabase db = DBService.getReadableDatabase();
        try
        {
            if(db.isOpen())
            {
                // No selection, so rows for all cameras are returned; a closed handle or a failure
                // yields an empty list.
                Cursor cursor = db.query(TABLENAME, null, null, null, null, null, null);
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
    
}
