/*
 * Shows the user's name, country with its flag, and education, and saves changes to country or
 * education. request() posts to an address and records in type whether the answer is a profile
 * load (1) or a save (2), and onResponse parses by that type. Country changes go through
 * SelectNationalityActivity and come back in onActivityResult; education changes come from a popup
 * list. Each successful save triggers a fresh profile load, so the screen shows the values the
 * server returns after the change.
 */
package com.app.waiguo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import com.app.waiguo.adapter.PopWindowAdapter;
import com.app.waiguo.application.WaiGuoApplication;
import com.app.waiguo.data.BaseResponse;
import com.app.waiguo.data.MyCenterResponse;
import com.app.waiguo.data.Userinfo;
import com.app.waiguo.util.BitmapCache;
import com.app.waiguo.util.Util;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人资料：姓名、国籍、学历，国籍和学历可以修改
 */
public class UserInfoActivity extends Activity implements OnClickListener, Listener<String>, ErrorListener {
	private TextView name;
	private TextView country;
	private TextView edu;
	private ImageView country_icon;
	private ImageLoader mImageLoader;
	private Userinfo userinfo;
	private PopupWindow popupWindow;
	/**
	 * 1 获取资料 2 保存修改
	 */
	private int type;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WaiGuoApplication.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_user_info);
		((TextView) findViewById(R.id.title)).setText(R.string.user_info);
		name = (TextView) findViewById(R.id.name);
		country = (TextView) findViewById(R.id.country);
		edu = (TextView) findViewById(R.id.edu);
		country_icon = (ImageView) findViewById(R.id.country_icon);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.country_layout).setOnClickListener(this);
		findViewById(R.id.edu_layout).setOnClickListener(this);
		// Flags are fetched through the shared request queue, with a BitmapCache created for this
		// activity.
		mImageLoader = new ImageLoader(WaiGuoApplication.getInstance().getRequestQueue(), new BitmapCache());
		request(1, "https://api.langpal.example/user/i", null, null);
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

	private void request(int requestType, String url, final String key, final String value) {
		// type is overwritten on every send, so the value seen in onResponse belongs to the most
		// recent request.
		type = requestType;
		RequestQueue mQueue = WaiGuoApplication.getInstance().getRequestQueue();
		StringRequest stringRequest = new StringRequest(Request.Method.POST, url, this, this) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("token", WaiGuoApplication.token);
				// key and value are both null for a load. For a save they form the single changed
				// field, such as edu or country_id.
				if (key != null) {
					map.put(key, value);
				}
				Util.putMap(map);
				return map;
			}
		};
		mQueue.add(stringRequest);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.country_layout:
			Intent intent = new Intent(this, SelectNationalityActivity.class);
			// userinfo is null until the first load succeeds; until then no country_id is passed
			// and the picker falls back to 0.
			if (userinfo != null) {
				intent.putExtra("country_id", userinfo.getCountry_id());
			}
			startActivityForResult(intent, 0);
			break;
		case R.id.edu_layout:
			showEducation(v);
			break;
		// Only back is left here, so this closes the screen.
		default:
			finish();
			break;
		}
	}

	/**
	 * 弹出学历列表，当前学历高亮
	 */
	private void showEducation(View anchor) {
		final List<String> list = Arrays.asList(getResources().getStringArray(R.array.education));
		PopWindowAdapter adapter = new PopWindowAdapter(list, this, false);
		// Highlights the row whose text equals the education shown. indexOf gives -1 when that
		// text is not one of the array's strings.
		adapter.notifyDataSetChanged(list.indexOf(edu.getText().toString()));
		ListView listView = new ListView(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// popupWindow is assigned below before the popup is shown, so it is set by the
				// time a row is clicked. The chosen string itself is posted as edu.
				popupWindow.dismiss();
				request(2, "https://api.langpal.example/user/update", "edu", list.get(position));
			}
		});
		// A focusable popup at full width and content height, dropped below the tapped row.
		popupWindow = new PopupWindow(listView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		popupWindow.showAsDropDown(anchor);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// SelectNationalityActivity sets RESULT_OK only from its finish button, so backing out
		// sends nothing. The default of 0 applies only if country_id is missing.
		if (resultCode == RESULT_OK && data != null) {
			request(2, "https://api.langpal.example/user/update", "country_id",
					String.valueOf(data.getIntExtra("country_id", 0)));
		}
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		Util.showToast(this, getString(R.string.network_error));
	}

	@Override
	public void onResponse(String response) {
		Gson gson = new Gson();
		switch (type) {
		case 1:
			MyCenterResponse centerResponse = gson.fromJson(response, MyCenterResponse.class);
			if (centerResponse.getErrorCode() == 0) {
				userinfo = centerResponse.getResult().getUserInfo();
				name.setText(userinfo.getName());
				country.setText(userinfo.getCountry());
				edu.setText(userinfo.getEdu());
				// Passing 0 for both placeholder resources leaves the icon unchanged while loading
				// and on failure.
				mImageLoader.get(Util.getCountryIcon(this, userinfo.getCountry_id()),
						ImageLoader.getImageListener(country_icon, 0, 0));
			}
			break;
		case 2:
			// 保存成功后重新获取资料
			if (gson.fromJson(response, BaseResponse.class).getErrorCode() == 0) {
				request(1, "https://api.langpal.example/user/i", null, null);
			}
			break;
		}
	}
}
