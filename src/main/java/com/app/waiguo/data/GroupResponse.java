/*
 * Carries an int errorCode and a list of GroupEntity; getResult hands back the stored list itself,
 * not a copy, or null if none was set.
 */
package com.app.waiguo.data;

import java.util.ArrayList;

public class GroupResponse {

	private int errorCode;

	private ArrayList<GroupEntity> result;

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public ArrayList<GroupEntity> getResult() {
		return result;
	}

	public void setResult(ArrayList<GroupEntity> result) {
		this.result = result;
	}
}
