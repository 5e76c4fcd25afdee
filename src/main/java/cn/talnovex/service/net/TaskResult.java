/*
 * Immutable pair built once in RequestTask.doInBackground and read by the finish listener; the
 * type of content depends on the parser used.
 */
package cn.talnovex.service.net;

/**
 * 请求结果：HTTP 状态码（请求未完成时为 0）与解析器返回的对象
 */
public class TaskResult {

	private int code;

	private Object content;

	public TaskResult(int code, Object content) {
		this.code = code;
		this.content = content;
	}

	public int getCode() {
		return code;
	}

	public Object getContent() {
		return content;
	}
}
