/*
 * Carries an int errorCode and a list of MessageEntity; the getter returns the same mutable
 * ArrayList it stores, so callers editing it change this object's contents.
 */
package com.app.waiguo.data;

import java.util.ArrayList;

public class MessageResponse {

	private int errorCode;

	private ArrayList<MessageEntity> result;

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public ArrayList<MessageEntity> getResult() {
		return result;
	}

	public void setResult(ArrayList<MessageEntity> result) {
		this.result = result;
	}
}
