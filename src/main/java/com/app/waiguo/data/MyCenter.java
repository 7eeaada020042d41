/*
 * Groups four int counts about a user with a Userinfo object, each behind a plain getter and
 * setter. Counts default to 0 and userInfo to null until set, so reading them before they are
 * filled yields zeros and a null userInfo rather than an error.
 */
package com.app.waiguo.data;

public class MyCenter {
	private int friendCount;
	private int groupCount;
	private int newFriendCount;
	private int visitorCount;
	private Userinfo userInfo;

	public int getFriendCount() {
		return friendCount;
	}

	public void setFriendCount(int friendCount) {
		this.friendCount = friendCount;
	}

	public int getGroupCount() {
		return groupCount;
	}

	public void setGroupCount(int groupCount) {
		this.groupCount = groupCount;
	}

	public int getNewFriendCount() {
		return newFriendCount;
	}

	public void setNewFriendCount(int newFriendCount) {
		this.newFriendCount = newFriendCount;
	}

	public int getVisitorCount() {
		return visitorCount;
	}

	public void setVisitorCount(int visitorCount) {
		this.visitorCount = visitorCount;
	}

	public Userinfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(Userinfo userInfo) {
		this.userInfo = userInfo;
	}

}
