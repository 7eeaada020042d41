package com.app.waiguo.activity;

import android.app.Activity;

public class GoodLanguageActivity extends Activity {
	public void selectItem(int position) {}
	public void startLanguageType(int position, int level) {}
}
