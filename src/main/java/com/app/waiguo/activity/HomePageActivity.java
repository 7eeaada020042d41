/*
 * Shows a user's profile: name, city, saying, avatar, country flag, the languages they are good at
 * with a level label, the languages they learn, and their groups. A single request sent from
 * onCreate with the uid from the intent fills everything in onResponse. Images load through a
 * Volley ImageLoader on the shared request queue. Tapping a group opens the join screen only when
 * the page is not the user's own, because the item listener is attached only then.
 */
package com.app.waiguo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.app.waiguo.R;
import com.app.waiguo.adapter.GroupAdapter;
import com.app.waiguo.application.WaiGuoApplication;
import com.app.waiguo.data.GoodLanguage;
import com.app.waiguo.data.GroupEntity;
import com.app.waiguo.data.HomePageEntity;
import com.app.waiguo.data.HomePageResponse;
import com.app.waiguo.data.Learning;
import com.app.waiguo.util.BitmapCache;
import com.app.waiguo.util.Util;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 用户主页：资料、擅长和学习的语言、加入的群组；别人的主页上点群组可以申请加入
 */
public class HomePageActivity extends Activity implements Listener<String>, ErrorListener, OnItemClickListener {
	/**
	 * Maps level 1..4 to index 0..3, so level 2 shows select_language_type2; a level outside 1..4
	 * throws ArrayIndexOutOfBoundsException in onResponse.
	 */
	private static final int[] LEVELS = {R.string.select_language_type1, R.string.select_language_type2,
			R.string.select_language_type3, R.string.select_language_type4};
	private ListView listView;
	private ImageLoader mImageLoader;
	private ArrayList<GroupEntity> groups;
	/**
	 * Defaults to false when the extra is absent, which makes groups clickable.
	 */
	private boolean isMySelf;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WaiGuoApplication.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_home_page);
		((TextView) findViewById(R.id.title)).setText(R.string.home_page);
		listView = (ListView) findViewById(R.id.listView);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		isMySelf = getIntent().getBooleanExtra("isMySelf", false);
		final String uid = getIntent().getStringExtra("uid");
		// Each activity instance gets its own ImageLoader with a fresh BitmapCache.
		mImageLoader = new ImageLoader(WaiGuoApplication.getInstance().getRequestQueue(), new BitmapCache());
		RequestQueue mQueue = WaiGuoApplication.getInstance().getRequestQueue();
		StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.langpal.example/user/home",
				this, this) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("token", WaiGuoApplication.token);
				map.put("id", uid);
				Util.putMap(map);
				return map;
			}
		};
		mQueue.add(stringRequest);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, ApplicationAddGroup.class);
		// groups is assigned in onResponse before the listener is attached, so it is set by the
		// time a row can be clicked.
		intent.putExtra("data", groups.get(position));
		startActivity(intent);
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		Util.showToast(this, getString(R.string.network_error));
	}

	@Override
	public void onResponse(String response) {
		HomePageResponse homePageResponse = new Gson().fromJson(response, HomePageResponse.class);
		// On a nonzero error code the page stays blank and no message is shown.
		if (homePageResponse.getErrorCode() != 0) {
			return;
		}
		HomePageEntity user = homePageResponse.getResult();
		((TextView) findViewById(R.id.name)).setText(user.getName());
		((TextView) findViewById(R.id.city)).setText(user.getCity());
		((TextView) findViewById(R.id.user_desc)).setText(user.getSaying());
		// Resource id 0 for both the default and error images means nothing is shown until, or
		// unless, the image loads.
		mImageLoader.get(user.getAvatar(), ImageLoader.getImageListener((ImageView) findViewById(R.id.head_icon), 0, 0));
		mImageLoader.get(Util.getCountryIcon(this, user.getCountry_id()),
				ImageLoader.getImageListener((ImageView) findViewById(R.id.country_icon), 0, 0));
		ArrayList<String> good = new ArrayList<String>();
		for (GoodLanguage goodLanguage : user.getGoodat()) {
			// For example, lang_name "English" with level 3 becomes "English(" plus the
			// select_language_type3 text plus ")".
			good.add(goodLanguage.getLang_name() + "(" + getString(LEVELS[goodLanguage.getLevel() - 1]) + ")");
		}
		ArrayList<String> learning = new ArrayList<String>();
		for (Learning learningLanguage : user.getLearning()) {
			learning.add(learningLanguage.getLang_name());
		}
		((TextView) findViewById(R.id.good_language)).setText(getString(R.string.good_language) + "：" + TextUtils.join("、", good));
		((TextView) findViewById(R.id.learn_language)).setText(getString(R.string.select_learn_title) + "：" + TextUtils.join("、", learning));
		groups = user.getMygroup();
		listView.setAdapter(new GroupAdapter(groups, this));
		// On the user's own page the groups are listed but clicking them does nothing.
		if (!isMySelf) {
			listView.setOnItemClickListener(this);
		}
	}
}
