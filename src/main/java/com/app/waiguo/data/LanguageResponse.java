/*
 * Gson target for the language list that SettingsUserInfoActivity shows.
 */
package com.app.waiguo.data;

import java.util.ArrayList;

public class LanguageResponse extends BaseData {
	private ArrayList<SystemLanguage> result;

	public ArrayList<SystemLanguage> getResult() {
		return result;
	}
}
