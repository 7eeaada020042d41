package com.app.waiguo.activity;

import android.app.Activity;

public class ChatActivity extends Activity {
}
