/*
 * Pairs an int errorCode with one MyCenter result; the result stays null until set, so check it
 * before reading the counts.
 */
package com.app.waiguo.data;

public class MyCenterResponse {

	private int errorCode;

	private MyCenter result;

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public MyCenter getResult() {
		return result;
	}

	public void setResult(MyCenter result) {
		this.result = result;
	}

}
