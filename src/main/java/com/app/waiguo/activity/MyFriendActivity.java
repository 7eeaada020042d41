/*
 * Shows a list of users fetched with one POST to url and titled by titleId. Subclasses change both
 * fields in instance initializers, which run after these field initializers and before the
 * framework calls onCreate. onCreate builds the adapter on friendEntities and then calls
 * loadData(null), which a subclass may override. The request reports back to this activity through
 * onResponse or onErrorResponse, and a successful response refills friendEntities in place.
 */
package com.app.waiguo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.app.waiguo.R;
import com.app.waiguo.adapter.RecommendFriendAdapter;
import com.app.waiguo.application.WaiGuoApplication;
import com.app.waiguo.data.FriendEntity;
import com.app.waiguo.data.FriendResponse;
import com.app.waiguo.util.Util;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 我的好友；附近的人和按语言搜索的结果也用这个页面，只是接口和标题不同
 */
public class MyFriendActivity extends Activity implements Listener<String>, ErrorListener {
	/**
	 * Read only when loadData builds a request, so the value a subclass sets in its initializer is
	 * the one posted to.
	 */
	protected String url = "https://api.langpal.example/user/friends";
	protected int titleId = R.string.my_friend;
	private ArrayList<FriendEntity> friendEntities = new ArrayList<FriendEntity>();
	private RecommendFriendAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WaiGuoApplication.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_center_layout);
		((TextView) findViewById(R.id.title)).setText(titleId);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		adapter = new RecommendFriendAdapter(friendEntities, this);
		((ListView) findViewById(R.id.listView)).setAdapter(adapter);
		// This is a virtual call, so a subclass's loadData decides what a null langId means.
		loadData(null);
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

	protected void loadData(final String langId) {
		RequestQueue mQueue = WaiGuoApplication.getInstance().getRequestQueue();
		StringRequest stringRequest = new StringRequest(Request.Method.POST, url, this, this) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("token", WaiGuoApplication.token);
				if (langId != null) {
					map.put("langId", langId);
				}
				Util.putMap(map);
				return map;
			}
		};
		mQueue.add(stringRequest);
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		Util.showToast(this, getString(R.string.network_error));
	}

	@Override
	public void onResponse(String response) {
		FriendResponse friendResponse = new Gson().fromJson(response, FriendResponse.class);
		if (friendResponse.getErrorCode() == 0) {
			// The list is refilled in place rather than replaced, because the adapter was built on
			// this same list object. A non-zero errorCode leaves the old rows on screen and shows
			// no message.
			friendEntities.clear();
			friendEntities.addAll(friendResponse.getResult());
			adapter.notifyDataSetChanged();
		}
	}
}
