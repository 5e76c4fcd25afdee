// Stand-in for the phone's media provider: MediaStore's images table (authority "media").
package cn.talnovex.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;

public class MediaStoreProvider extends ContentProvider {

	private static final String TABLE = "images";
	private SQLiteDatabase mDatabase;

	@Override
	public boolean onCreate() {
		mDatabase = SQLiteDatabase.create(null);
		mDatabase.execSQL("create table " + TABLE + " (_id integer primary key autoincrement, _data text,"
				+ " _display_name text, mime_type text, datetaken integer, date_added integer, bucket_display_name text)");
		return true;
	}

	/** content://media/external/images/media/42 selects row 42 on top of the given selection. */
	private static String where(Uri uri, String selection) {
		return TextUtils.isDigitsOnly(uri.getLastPathSegment())
				? DatabaseUtils.concatenateWhere(selection, MediaStore.Images.Media._ID + "=?") : selection;
	}

	private static String[] whereArgs(Uri uri, String[] selectionArgs) {
		return TextUtils.isDigitsOnly(uri.getLastPathSegment())
				? DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { uri.getLastPathSegment() }) : selectionArgs;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return mDatabase.query(TABLE, projection, where(uri, selection), whereArgs(uri, selectionArgs), null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = mDatabase.insert(TABLE, null, values);
		return id < 0 ? null : ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return mDatabase.update(TABLE, values, where(uri, selection), whereArgs(uri, selectionArgs));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return mDatabase.delete(TABLE, where(uri, selection), whereArgs(uri, selectionArgs));
	}

	@Override
	public String getType(Uri uri) {
		// Every URI gets this fixed type, whereas the real media provider answers a directory type
		// for the table and the row's own MIME type for one image.
		return "image/jpeg";
	}

	/** A row's picture is read from its _data file. */
	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		try (Cursor cursor = query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null)) {
			if (!cursor.moveToFirst()) {
				throw new FileNotFoundException(uri.toString());
			}
			// The file opens read-only whatever the mode, whereas the real provider honours write
			// modes.
			return ParcelFileDescriptor.open(new File(cursor.getString(0)), ParcelFileDescriptor.MODE_READ_ONLY);
		}
	}
}
