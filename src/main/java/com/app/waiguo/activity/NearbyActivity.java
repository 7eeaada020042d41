/*
 * Reuses MyFriendActivity unchanged except for the posted url and the title.
 */
package com.app.waiguo.activity;

import com.app.waiguo.R;

/**
 * 附近的人，由近到远
 */
public class NearbyActivity extends MyFriendActivity {
	{
		url = "https://api.langpal.example/user/nearby";
		titleId = R.string.nearby;
	}
}
