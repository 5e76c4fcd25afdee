package cn.talnovex.service.net.parser;

import com.sina.weibo.sdk.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享微博解析
 */
public class SendWeiboParser extends BaseParser{

	@Override
	public Object parse(String jsonString) throws JSONException {
		JSONObject result = new JSONObject(jsonString);
		if (jsonString != null) {
			// With no error_code the value is -1 and code becomes 000000. The three listed error
			// codes return as Integer; everything else returns the code String.
			int return_code = result.optInt("error_code",-1);
			String error_msg = result.optString("error","");
			LogUtil.d(TAG, " return_code :" + return_code + "，msg:" + error_msg);
			if(21327 == return_code){
				return 21327;
			}
			if(21332 == return_code){
				return 21332;
			}
			if(21302 == return_code){
				return 21302;
			}
			if(return_code == -1) {
				code = "000000";
			}
		}
		return code;
	}

}
