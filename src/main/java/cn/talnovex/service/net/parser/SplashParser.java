/*
 * Builds a VersionBean with Gson from the content object, only when code is 200 and msg is exactly
 * "OK!"; otherwise it returns null.
 */
package cn.talnovex.service.net.parser;

import cn.talnovex.domain.VersionBean;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动页版本信息解析
 */
public class SplashParser implements IParser {


	@Override
	public Object parse(String jsonString) throws JSONException {
		
		JSONObject json = new JSONObject(jsonString);
		// getInt and getString throw JSONException when code or msg is absent.
		int code = json.getInt("code");
		String msg = json.getString("msg");
		VersionBean versionBean = null;
		if(code == 200 && "OK!".equals(msg)){
			versionBean = new Gson().fromJson(json.getJSONObject("content").toString() ,VersionBean.class );
		}
		return versionBean;
	}

}
