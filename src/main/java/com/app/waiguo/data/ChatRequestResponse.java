/*
 * Pairs an int errorCode with one ChatEntity result, each stored and returned unchanged; result
 * stays null until set.
 */
package com.app.waiguo.data;

public class ChatRequestResponse {

	private int errorCode;

	private ChatEntity result;

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public ChatEntity getResult() {
		return result;
	}

	public void setResult(ChatEntity result) {
		this.result = result;
	}
}
