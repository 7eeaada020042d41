/*
 * Holds one chat message as Gson reads it: the uid, the text, and the send time as a string.
 */
package com.app.waiguo.data;

/**
 * 一条聊天消息
 */
public class ChatEntity {
	private int uid;
	private String content;
	private String sendtime;

	public int getUid() {
		return uid;
	}

	public String getContent() {
		return content;
	}

	public String getSendtime() {
		return sendtime;
	}
}
