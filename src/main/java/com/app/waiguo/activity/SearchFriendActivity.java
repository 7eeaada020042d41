/*
 * Finds users by a chosen language. The first loadData(null) from onCreate opens
 * LearnLanguageActivity instead of posting, and the language id it returns is posted through the
 * inherited request.
 */
package com.app.waiguo.activity;

import android.content.Intent;

import com.app.waiguo.R;

/**
 * 按学习的语言找人：先在 LearnLanguageActivity 中选一种语言
 */
public class SearchFriendActivity extends MyFriendActivity {
	{
		url = "https://api.langpal.example/user/search";
		titleId = R.string.search;
	}

	@Override
	protected void loadData(String langId) {
		if (langId == null) {
			Intent intent = new Intent(this, LearnLanguageActivity.class);
			intent.putExtra("isFromSearch", true);
			startActivityForResult(intent, 0);
		} else {
			super.loadData(langId);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// If there is no data or no learingLangId extra, for example when the picker is backed out
		// of, the list stays empty.
		if (data != null && data.hasExtra("learingLangId")) {
			loadData(data.getStringExtra("learingLangId"));
		}
	}
}
