/*
 * Turns a JSON reply string into a result object whose type each parser chooses.
 */
package cn.talnovex.service.net.parser;

import org.json.JSONException;

/**
 * 解析接口
 */
public interface IParser {
	public Object parse(String jsonString) throws JSONException;
}
