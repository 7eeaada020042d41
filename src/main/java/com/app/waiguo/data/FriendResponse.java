/*
 * Gson target for the friend list. MyFriendActivity copies result into its list when errorCode is
 * 0.
 */
package com.app.waiguo.data;

import java.util.ArrayList;

public class FriendResponse extends BaseData {
	private ArrayList<FriendEntity> result;

	public ArrayList<FriendEntity> getResult() {
		return result;
	}
}
