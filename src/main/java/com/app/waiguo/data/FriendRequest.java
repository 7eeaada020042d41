/*
 * Holds a single count that Gson reads from the response.
 */
package com.app.waiguo.data;

/**
 * 新朋友请求或访客的数量
 */
public class FriendRequest {
	private int count;

	public int getCount() {
		return count;
	}
}
