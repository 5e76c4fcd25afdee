/*
 * Deserializes the text of the data field into a VersionBean with Gson; a missing or empty field
 * yields null.
 */
package cn.talnovex.service.net.parser;

import android.text.TextUtils;

import cn.talnovex.domain.VersionBean;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版本更新解析类
 */
public class VersionParser implements IParser {
	
	@Override
	public Object parse(String jsonString) throws JSONException {
		
		JSONObject json = new JSONObject(jsonString);
		// The null fallback lets TextUtils.isEmpty catch a missing field.
		String data = json.optString("data", null);
		VersionBean versionBean = null;
		if(!TextUtils.isEmpty(data)){
			versionBean = new Gson().fromJson(data, VersionBean.class);
		}
		return versionBean;
	}

}
