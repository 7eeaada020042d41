/*
 * Adds a result list of LearnTargetEntity items to BaseData.
 */
package com.app.waiguo.data;

import java.util.ArrayList;

public class LearnTargetResponse extends BaseData {
	private ArrayList<LearnTargetEntity> result;

	public ArrayList<LearnTargetEntity> getResult() {
		return result;
	}
}
