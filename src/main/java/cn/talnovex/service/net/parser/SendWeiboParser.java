/*
 * Maps a share reply's error_code to a result: a matching ConstantData constant for the two token
 * codes or the password error, otherwise the inherited code string.
 */
package cn.talnovex.service.net.parser;

import cn.talnovex.dao.constant.ConstantData;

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
			// A missing error_code reads as -1, and only that case sets code to success; any other
			// unmatched value returns code unchanged.
			int return_code = result.optInt("error_code",-1);
			String error_msg = result.optString("error","");
			LogUtil.d(TAG, " return_code :" + return_code + "，msg:" + error_msg);
			if(ConstantData.ACCESSTOKEN_EXPIRED_CODE1 == return_code){
				// These three branches return a boxed int, while the final return gives a String.
				return ConstantData.ACCESSTOKEN_EXPIRED_CODE1;
			}
			if(ConstantData.ACCESSTOKEN_EXPIRED_CODE2 == return_code){
				return ConstantData.ACCESSTOKEN_EXPIRED_CODE2;
			}
			if(ConstantData.USER_PASSWORD_ERROR == return_code){
				return ConstantData.USER_PASSWORD_ERROR;
			}
			if(return_code == -1) {
				code = ConstantData.CODE_SUCCESS;
			}
		}
		return code;
	}

}
