/*
 * Reads labels for camera parameter values from the database copy on external storage, using the
 * tables named by the TB_ constants. findAllSupportItem maps each given value that appears in the
 * item column to that row's item_ch text. The instance is a lazily created singleton with no
 * synchronization.
 */
package cn.talnovex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.talnovex.utils.DataUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TDSDCamera {
	
	public final static String TB_ANTIBAND = "antiband"; // 防闪烁
	public final static String TB_WHITEBALANCE = "white"; // 白平衡
	public final static String TB_FLASHMODE = "flash"; // 闪光灯
	public final static String TB_FOCUSMODE = "focus"; // 聚焦模式
	public final static String TB_SCENEMODE = "scene"; // 场景模式
	public final static String TB_COLOREFFECT = "filter"; // 滤镜
	
	private final static String ITEM = "item";
	private final static String ITEM_EN = "item_en";
	private final static String ITEM_CH = "item_ch";
	private final static String ITEM_TW = "item_tw";
	
	private static TDSDCamera mTDSDCamera;
	
	private TDSDCamera() {

	}
	
	public static TDSDCamera getInstance() {
		if(mTDSDCamera == null) {
			mTDSDCamera = new TDSDCamera();
		}
		return mTDSDCamera;
	}
	
	/**
	 * 找出手机静态库支持的所有参数
	 * @param vaules 手机支持的参数值
	 * @param tableName 数据表名
	 * @return
	 */
	public Map<String, String> findAllSupportItem(List<String> vaules,String tableName) {
		Map<String, String> items = new HashMap<String, String>();
		
		// Without valid values no query is built and no database is opened, so an empty map is
		// returned.
		if(DataUtils.isValidate(vaules)) {
			// 每个参数值一个占位符
			StringBuilder itemBuilder = new StringBuilder("(");
			for (int i = 0; i < vaules.size(); i++) {
				itemBuilder.append("?,");
			}
			// Removes the trailing comma: three values give "(?,?,?)".
			itemBuilder.deleteCharAt(itemBuilder.length() - 1);
			itemBuilder.append(")");
			String item = itemBuilder.toString();
			
			SQLiteDatabase db = DBService.getSDReadableDatabase();
			try {
				if(db != null) {
					StringBuffer sql = new StringBuffer();
					// The table name goes straight into the SQL text; only the values are bound as
					// arguments.
					sql.append("select ").append(ITEM).append(",").append(ITEM_CH)
						.append(" from ").append(tableName).append(" where ").append(ITEM)
						.append(" in ").append(item);
					Cursor cursor = db.rawQuery(sql.toString(), vaules.toArray(new String[vaules.size()]));
					while (cursor.moveToNext()) {
						// Values absent from the table get no entry; if two rows share an item,
						// the later one read wins.
						items.put(cursor.getString(cursor.getColumnIndex(ITEM))
								, cursor.getString(cursor.getColumnIndex(ITEM_CH)));
					}
					cursor.close();
				}
				
				
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs even when db is null, so the lock taken by getSDReadableDatabase is
				// released.
				DBService.closeDatabase(db);
			}
		}
		
		return items;
	}

}
