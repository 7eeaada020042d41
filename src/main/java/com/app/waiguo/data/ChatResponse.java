/*
 * Holds an int errorCode and a list of ChatEntity; the getter returns the stored list itself, not
 * a copy, so changes made by callers are visible here.
 */
package com.app.waiguo.data;

import java.util.ArrayList;

public class ChatResponse {
	private int errorCode;

	private ArrayList<ChatEntity> result;

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public ArrayList<ChatEntity> getResult() {
		return result;
	}

	public void setResult(ArrayList<ChatEntity> result) {
		this.result = result;
	}

}
