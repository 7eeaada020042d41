/*
 * One row of the message list, carrying display text together with the userInfo and friendInfo
 * objects of the people involved. The type field decides which kind of row it is. Only type,
 * count, userName and latestMsg have setters, so a caller can update an existing row's count, name
 * and latest text in place. Every other field, including uid, to_uid, key, msgType and sendtime,
 * is only read here.
 */
package com.app.waiguo.data;

/**
 * 消息列表的一项 type 100 新朋友 101 最近浏览，其他为聊天和官方通知
 */
public class MessageEntity {
	private int type;
	private int uid;
	private int to_uid;
	private int count;
	private String key;
	private String title;
	private String userName;
	private String icon;
	private String content;
	private String latestMsg;
	private String msgType;
	private String sendtime;
	private Userinfo userInfo;
	private Userinfo friendInfo;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getUid() {
		return uid;
	}

	public int getTo_uid() {
		return to_uid;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getKey() {
		return key;
	}

	public String getTitle() {
		return title;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getIcon() {
		return icon;
	}

	public String getContent() {
		return content;
	}

	public String getLatestMsg() {
		return latestMsg;
	}

	public void setLatestMsg(String latestMsg) {
		this.latestMsg = latestMsg;
	}

	public String getMsgType() {
		return msgType;
	}

	public String getSendtime() {
		return sendtime;
	}

	public Userinfo getUserInfo() {
		return userInfo;
	}

	public Userinfo getFriendInfo() {
		return friendInfo;
	}
}
