/*
 * Holds an int errorCode behind a getter; no setter exists.
 */
package com.app.waiguo.data;

/**
 * Json对象转换基类
 * 
 * 
 */
public class BaseData {
	private int errorCode;

	public int getErrorCode() {
		return errorCode;
	}

}
