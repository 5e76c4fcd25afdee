/*
 * Base for parsers that keep a reply's code and msg as shared state; subclasses write them while
 * parsing and callers read them back through getCode and getMsg.
 */
package cn.talnovex.service.net.parser;

import com.sina.weibo.sdk.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 抽象解析类， 所有的解析类要继承它
 */
public abstract class BaseParser implements IParser {

	/* 日志标识 */
	public static final String TAG = "Parser";

	/* 返回状态码 */
	protected String code = "100000";

	/* 错误消息内容 */
	protected String msg = "";

	/* 获取状态码 */
	public String getCode() {
		return code;
	}

	/* 设置状态码 */
	protected void setCode(String code) {
		this.code = code;
	}

	/* 获取错误消息 */
	public String getMsg() {
		return msg;
	}

	protected void setMsg(String msg) {
		this.msg = msg;
	}

	/* 解析返回内容 */
	protected void parseDataContent(String jsonString) throws JSONException {
		JSONObject result = new JSONObject(jsonString);
		if (result != null) {
			// Absent fields fall back to the fields' initial values, so a reply without code reads
			// as 100000 and one without msg as empty.
			code = result.optString("code", "100000");
			msg = result.optString("msg", "");
			LogUtil.d(TAG, getClass().getName() + " ret :" + code + msg);
		}
	}
}
