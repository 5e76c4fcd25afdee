/*
 * Returns the inherited code without reading the given JSON string.
 */
package cn.talnovex.service.net.parser;

import org.json.JSONException;

/**
 * 分享微博解析
 */
public class TencentWeiboParser extends BaseParser{

	@Override
	public Object parse(String jsonString) throws JSONException {
		return code;
	}

}
