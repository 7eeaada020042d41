/*
 * Lists the users who visited the current user's profile and opens a visitor's home page when
 * tapped. The list is fetched once in onCreate with the token as the only named parameter. The
 * list field is filled in onResponse and read in onItemClick.
 */
package com.app.waiguo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.app.waiguo.adapter.LatelyBrowseAdapter;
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
 * 最近浏览：谁访问过我，最近的在前
 */
public class LatelyBrowseActivity extends Activity implements Listener<String>, ErrorListener, OnItemClickListener {
	private ListView listView;
	/**
	 * Null until a successful response; before that the ListView has no adapter and therefore no
	 * rows to click.
	 */
	private ArrayList<FriendEntity> list;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WaiGuoApplication.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_center_layout);
		((TextView) findViewById(R.id.title)).setText(R.string.lately_browse);
		listView = (ListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		RequestQueue mQueue = WaiGuoApplication.getInstance().getRequestQueue();
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				"https://api.chat-service.example/visit/list", this, this) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("token", WaiGuoApplication.token);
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
		Intent intent = new Intent(this, HomePageActivity.class);
		// The id is converted to a string because HomePageActivity reads "uid" with
		// getStringExtra; isMySelf false makes that page's groups clickable.
		intent.putExtra("uid", String.valueOf(list.get(position).getId()));
		intent.putExtra("isMySelf", false);
		startActivity(intent);
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// Failures only show a toast, with no retry.
		Util.showToast(this, getString(R.string.network_error));
	}

	@Override
	public void onResponse(String response) {
		FriendResponse friendResponse = new Gson().fromJson(response, FriendResponse.class);
		// A nonzero error code leaves the list empty without a message.
		if (friendResponse.getErrorCode() == 0) {
			list = friendResponse.getResult();
			listView.setAdapter(new LatelyBrowseAdapter(list, this));
		}
	}
}
