/*
 * Pairs an int errorCode with one FriendRequest result; both are stored and returned unchanged,
 * and the result stays null until set.
 */
package com.app.waiguo.data;

public class FriendRequestResponse {

	private int errorCode;

	private FriendRequest result;

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public FriendRequest getResult() {
		return result;
	}

	public void setResult(FriendRequest result) {
		this.result = result;
	}
}
