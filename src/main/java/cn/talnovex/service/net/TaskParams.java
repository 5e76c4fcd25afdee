/*
 * A HashMap of strings; RequestTask reads only the first instance passed to execute.
 */
package cn.talnovex.service.net;

import java.util.HashMap;

/**
 * 请求参数：url 与 httpmethod
 */
public class TaskParams extends HashMap<String, String> {

	private static final long serialVersionUID = 1L;

}
