/*
 * Gson fills id from the response; the class offers only a getter.
 */
package com.app.waiguo.data;

/**
 * 扩展功能配置，id为1时表示附近的人
 */
public class ConfigEntity {
	private int id;

	public int getId() {
		return id;
	}
}
