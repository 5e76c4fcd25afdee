/*
 * Read-only holder of one update check's version code, description and download link; nothing in
 * this class sets the fields.
 */
package cn.talnovex.domain;

/**
 * 版本信息：更新服务返回的 data，Gson 按字段名映射
 */
public class VersionBean {

	private int versionCode;

	private String description;

	private String url;

	public int getVersionCode() {
		return versionCode;
	}

	public String getDescription() {
		return description;
	}

	public String getUrl() {
		return url;
	}
}
