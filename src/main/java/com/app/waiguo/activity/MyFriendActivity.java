package com.app.waiguo.activity;

import android.app.Activity;

public class MyFriendActivity extends Activity {
}
