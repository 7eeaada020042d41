package com.app.waiguo.activity;

import android.app.Activity;

public class NewFriendActivity extends Activity {
	public void clickAdd(int position) {}
}
