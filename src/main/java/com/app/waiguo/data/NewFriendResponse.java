/*
 * Adds a result list of NewFriendEntity requests to BaseData.
 */
package com.app.waiguo.data;

import java.util.ArrayList;

public class NewFriendResponse extends BaseData {
	private ArrayList<NewFriendEntity> result;

	public ArrayList<NewFriendEntity> getResult() {
		return result;
	}
}
