package com.app.waiguo.activity;

import android.app.Activity;

public class SettingsUserInfoActivity extends Activity {
}
