/*
 * Lets the user pick which languages to learn and, for each one, which learning targets, then
 * sends the choice to the server. Three POST requests all report back to the same onResponse and
 * onErrorResponse, so the type field records which reply is expected. The language list (1) is
 * loaded first and is followed by the user's saved selection (3) unless the screen was opened from
 * search. The finish button submits the choice (2). Targets for a language are picked in
 * LearnTargetActivity, which is launched with the list position as request code; its returned list
 * is merged into hashMap and learnMap. From search, only one language may be chosen, and tapping
 * it returns straight to the caller.
 */
package com.app.waiguo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.app.waiguo.R;
import com.app.waiguo.adapter.LearnLanguageAdapter;
import com.app.waiguo.application.WaiGuoApplication;
import com.app.waiguo.data.BaseResponse;
import com.app.waiguo.data.Info;
import com.app.waiguo.data.LanguageResponse;
import com.app.waiguo.data.LearnTargetEntity;
import com.app.waiguo.data.Learning;
import com.app.waiguo.data.SystemLanguage;
import com.app.waiguo.data.UserSelectResponse;
import com.app.waiguo.util.Util;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class LearnLanguageActivity extends Activity implements
		Listener<String>, ErrorListener, OnClickListener {
	private ListView listView;
	private Button finish_button;
	private ImageView title_right;
	private TextView title;
	/**
	 * Chosen languages: the key is the language id as a string, and the value is the comma-joined
	 * ids of its targets, or null while a language is ticked but has no targets yet. formatParams
	 * turns this map into the submit parameter.
	 */
	private HashMap<String, String> hashMap = new HashMap<String, String>();
	/**
	 * 1 学习语言列表 2 提交学习目标 3 获取用户选择
	 */
	private int type;
	
	/**
	 * 用于设置或显示   学习目标
	 */
	private HashMap<Integer, Learning> learnMap = new HashMap<Integer, Learning>();
	private Context context;
	private boolean isFromAbout;
	private boolean isOnlySetting;
	private boolean isInvisible;
	private boolean isFromSearch;
	private View loading_failure;
	private View no_data;
	private ProgressBar progressBar;
	private Button load_button;
	private LearnLanguageAdapter adapter;
	/**
	 * Language list from the last successful load; positions in it match the adapter rows and the
	 * request codes used by startLanguageType.
	 */
	private ArrayList<SystemLanguage> list;
	/**
	 * 选择项的最大值
	 */
	private int maxSize = 3;
	/**
	 * 记录被点击项的语种id
	 */
	private int id;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WaiGuoApplication.getInstance().addActivity(this);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_select_learn);
		initView();
	}

	private void initView() {
		context = this;
		Intent intent = getIntent();
		if(intent!=null&&intent.hasExtra("isFromAbout"))
		{
			isFromAbout = intent.getBooleanExtra("isFromAbout", false);
		}
		if(intent!=null&&intent.hasExtra("isFromSearch"))
		{
			isFromSearch = intent.getBooleanExtra("isFromSearch", false);
			// From search only one language may be picked; this limit is handed to the adapter
			// when the list arrives.
			maxSize=1;
		}
		if(intent.hasExtra("isOnlySetting")){
			isOnlySetting = intent.getBooleanExtra("isOnlySetting", false);
		}
		if(intent.hasExtra("isInvisible")){
			isInvisible = intent.getBooleanExtra("isInvisible", false);
		}
		title_right = (ImageView)findViewById(R.id.language_more);
		title = (TextView)findViewById(R.id.title);
		title.setText(R.string.select_learn_title);
		listView = (ListView) findViewById(R.id.listView);
		finish_button = (Button) findViewById(R.id.finish_button);
		finish_button.setOnClickListener(this);
		title_right.setOnClickListener(this);
		no_data = findViewById(R.id.no_data);
		loading_failure = findViewById(R.id.loading_failure);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		load_button = (Button) findViewById(R.id.load_button);
		if(!isFromSearch)
		{
			title_right.setVisibility(View.VISIBLE);
		}
		else
		{
			finish_button.setVisibility(View.GONE);
		}
		// isInvisible overrides the visibility set just above and hides the more-languages button
		// in every case.
		if(isInvisible)
		{
			title_right.setVisibility(View.GONE);
		}
		loadData();
		findViewById(R.id.back).setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		load_button.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadData();
				// Retry sends the language-list request again and shows the spinner; the failure
				// view stays until a successful reply hides it.
				progressBar.setVisibility(View.VISIBLE);
			}
		});

	}

	/**
	 * 加载学习语种列表
	 */
	private void loadData() {
		// Unlike the other two requests, this one does not set type again in deliverResponse, so
		// onResponse parses its reply by whatever type holds at delivery.
		type = 1;
		RequestQueue mQueue = WaiGuoApplication.getInstance().getRequestQueue();
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				"https://api.lingo-learn.example/config/languages", this, this) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("token", WaiGuoApplication.token);
				Util.putMap(map);
				return map;
			}
		};
		mQueue.add(stringRequest);
	}

	public void startLanguageType(int position) {
		Intent intent = new Intent(this, LearnTargetActivity.class);
		SystemLanguage sl = list.get(position);
		// Remembers the language id, because onActivityResult only receives the position as
		// requestCode and needs the id to find the matching learnMap entry.
		id = sl.getId();
		intent.putExtra("id", String.valueOf(id));
		
		//如果用户已经选择了学习目标，在此也要将学习目标带过去
		Learning learning = learnMap.get(id);
		if(null!=learning){
			// Passing the saved targets lets the next screen show them as already selected.
			intent.putExtra("learning", learning);
		}
		
		// The list position doubles as the request code; onActivityResult uses it to update that
		// adapter row.
		startActivityForResult(intent, position);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 100 from the target screen is passed on to this screen's caller, and this
		// screen closes too.
		if (resultCode == 100) {
			Intent intent = new Intent();
			setResult(100, intent);
			this.finish();
		} else {
			// Data is null when the target screen closed without setting a result, for example
			// through its back button; nothing changes then.
			if (null != data) {
				ArrayList<LearnTargetEntity> idList = (ArrayList<LearnTargetEntity>) data
						.getSerializableExtra("idList");
				int size = idList.size();
				
				StringBuffer stringBuffer = null;
				if(size>0)
				{
					stringBuffer = new StringBuffer();
					
					//根据id  获取细分学习目标
					Learning learningLocal = learnMap.get(id);
					//新建一个集合
					ArrayList<Info> tempArrayList = new ArrayList<Info>();
					// Builds the comma list and the Info objectives in one pass; for returned ids
					// 4 and 7 the buffer ends as "4,7,".
					for (int i = 0; i < size; i++) {
						LearnTargetEntity learnObjectivesEntity = idList.get(i);
						int _id = learnObjectivesEntity.getId();
						stringBuffer.append(_id);
						stringBuffer.append(",");
						Info info = new Info();
						info.setId(learnObjectivesEntity.getId());
						info.setName(learnObjectivesEntity.getName());
						tempArrayList.add(info);
					}
					
					//如果之前选择过
					if(null!=learningLocal)
					{
						// Replaces the earlier objectives instead of merging, so the stored set is
						// exactly what was returned.
						learningLocal.setObjectives(tempArrayList);
					}
					else//之前没选择过
					{
						Learning newLearning = new Learning();
						newLearning.setObjectives(tempArrayList);
						learnMap.put(id, newLearning);
					}
					
					LearnTargetEntity tempLearn = idList.get(0);
					String name = null;
					// The row label is the first target's name, with an ellipsis added when more
					// than one was picked.
					if(size>1)
					{
						name = tempLearn.getName()+"\u2026";
					}
					else
					{
						name = tempLearn.getName();
					}
					adapter.changeType(requestCode,name);
					// Drops the trailing comma, so "4,7," becomes "4,7"; size is above zero here,
					// so the buffer is never empty.
					String id_string = stringBuffer.substring(0, stringBuffer.length() - 1);
					SystemLanguage item = list.get(requestCode);
					//将id也记录，用于执行相应操作
					hashMap.put(String.valueOf(item.id), id_string);
					
				}
				else
				{
					// An empty returned list clears the language from both maps, so it is no
					// longer submitted.
					hashMap.remove(String.valueOf(id));
					learnMap.remove(id);
				}
			}
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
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
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// All three requests share this error listener, so a failed submit or a failed
		// saved-selection fetch also shows the load-failure view.
		progressBar.setVisibility(View.GONE);
		loading_failure.setVisibility(View.VISIBLE);
	}

	@Override
	public void onResponse(String response) {
		progressBar.setVisibility(View.GONE);
		Gson gson = new Gson();
		switch (type) {
		case 1:
			LanguageResponse languageResponse = gson.fromJson(response,
					LanguageResponse.class);
			if (languageResponse.getErrorCode()==0) {
				list = languageResponse.getResult();
				adapter = new LearnLanguageAdapter(list, this,maxSize);
				listView.setAdapter(adapter);
				no_data.setVisibility(View.GONE);
				loading_failure.setVisibility(View.GONE);
			} else {
				no_data.setVisibility(View.VISIBLE);
			}
			
			// The saved selection is fetched after the list even when the list reply carried an
			// error code, and never when choosing for search.
			if(!isFromSearch)
			{
				getUserSelect();
			}
			
			break;

		case 2:
			BaseResponse baseResponse = gson.fromJson(response,
					BaseResponse.class);
			if(0==baseResponse.getErrorCode())
			{
				// There are three outcomes. From the about path the screen just closes. During
				// setup it opens the user-info screen and stays open. In settings-only mode it
				// returns the adapter's names as the result before closing.
				if(!isFromAbout)
				{
					//继续完善用户信息，此页面不结束
					if(!isOnlySetting)
					{
						Intent intent = new Intent(context,SettingsUserInfoActivity.class);
						// This break skips the finish() below, so this screen stays in the back
						// stack under the user-info screen.
						startActivityForResult(intent, 0);
						break;
					}
					else
					{
						Intent intent = new Intent(context,SearchFriendActivity.class);
						ArrayList<String> arrayList = adapter.getArrayList();
						intent.putStringArrayListExtra("name", arrayList);
						// The intent only carries result data, with the chosen names under "name".
						setResult(0,intent);
					}
				}
				finish();
			}
			break;
			
		case 3:
			UserSelectResponse userSelectResponse = gson.fromJson(response,
					UserSelectResponse.class);
			//学习目标
			ArrayList<Learning> learningLang = userSelectResponse.getLearning();
			// The reply lists one entry per language-target pair; this loop groups the entries by
			// language.
			int size = learningLang.size();
			for(int i =0;i<size;i++)
			{
			    Learning mLearning = learningLang.get(i);
				int idLang = mLearning.getLang_id();
				StringBuffer stringBuffer = null;
				Learning learning = new Learning();
				ArrayList<Info> arrayList = new ArrayList<Info>();
				learning.setLang_id(idLang);
				arrayList.clear();
				arrayList.add(mLearning.getTargetInfo());
				stringBuffer = new StringBuffer();
				int id = mLearning.getTargetInfo().getId();
				stringBuffer.append(String.valueOf(id));
				stringBuffer.append(",");
				// Every later entry with the same language is merged into the current one and
				// removed, so the outer loop meets each language only once.
				for(int j =i+1;j<size;j++)
				{
					mLearning = learningLang.get(j);
					int lang_id = mLearning.getLang_id();
					//属于同一种语言
					if(idLang==lang_id)
					{
						arrayList.add(mLearning.getTargetInfo());
						id = mLearning.getTargetInfo().getId();
						stringBuffer.append(String.valueOf(id));
						stringBuffer.append(",");
						// j-- and size-- keep the scan in step after removal: the element that
						// slid into slot j is checked next, and the outer bound shrinks. For
						// example, (lang 1, target 5), (lang 2, target 3), (lang 1, target 8)
						// yields 1 → "5,8" and 2 → "3".
						learningLang.remove(j--);
						size--;
					}
					
				}
				
				learning.setObjectives(arrayList);
				learnMap.put(idLang, learning);
				String id_string = stringBuffer.substring(0, stringBuffer.length() - 1);
				hashMap.put(String.valueOf(idLang), id_string);
				if (null != adapter) {
					// Skipped when the list failed to load and no adapter exists; the maps still
					// keep the saved selection.
					adapter.notifyDataSetChanged(learnMap);
				}
			}
			
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.finish_button:
			// From search, the first entry of the adapter's list is returned under learingLangId;
			// with nothing selected, the screen closes without a result.
			if(isFromSearch)
			{
				Intent intent = new Intent();
				ArrayList<String> arrayList = adapter.getArrayList();
				if(arrayList.size()>0)
				{
					String string = arrayList.get(0);
					intent.putExtra("learingLangId", string);
					setResult(0, intent);
				}
				finish();
			}
			else
			{
				// Submits only when at least one language is chosen and every chosen language has
				// targets; a null value marks a language that is ticked but has no targets.
				if (!hashMap.isEmpty()&&!hashMap.containsValue(null)) {
					// 添加学习目标
					type = 2;
					RequestQueue mQueue = WaiGuoApplication.getInstance().getRequestQueue();
					// 添加学习语种
					StringRequest stringRequest = new StringRequest(
							Request.Method.POST, "https://api.lingo-learn.example/learning/add",
							this, this) {
						@Override
						protected Map<String, String> getParams()
								throws AuthFailureError {
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("token", WaiGuoApplication.token);
							map.put("targets", formatParams());
							Util.putMap(map);
							return map;
						}

						@Override
						protected void deliverResponse(String response) {
							// Sets type again at delivery, in case another request changed it
							// after this one was queued.
							type = 2;
							super.deliverResponse(response);
						}
					};
					mQueue.add(stringRequest);
				} else {
					Util.showToast(this, this.getString(R.string.unselected_learn));
				}
			}
			break;
		case R.id.language_more:
			Intent intent = new Intent(context, GoodLanguageActivity.class);
			// Opens the extra-languages screen; this screen stays open beneath it.
			intent.putExtra("isFromAbout", true);
			startActivity(intent);
			break;
		}
	}

	/**
	 * 格式化请求接口的参数 示例： "1_2|2_1|3_2"
	 */
	private String formatParams() {
		Set<Entry<String, String>> entries = hashMap.entrySet();
		Entry<String, String> next;
		String key;
		String value;
		StringBuffer stringBuffer = new StringBuffer();
		String append = null;
		for (Iterator<Entry<String, String>> iterator = entries.iterator(); iterator
				.hasNext();) {
			next = iterator.next();
			key = next.getKey();
			value = next.getValue();
			System.out.println("key= " + next.getKey() + " and value= "
					+ next.getValue());
			// Each entry becomes id_targets|, so {"1":"2", "3":"4,5"} gives "1_2|3_4,5|" before
			// the last pipe is cut. Entry order follows HashMap iteration.
			stringBuffer.append(key);
			stringBuffer.append("_");
			stringBuffer.append(value);
			stringBuffer.append("|");
		}
		// With no entries the buffer is empty, and null is returned.
		if (!TextUtils.isEmpty(stringBuffer)) {
			append = stringBuffer.substring(0, stringBuffer.length() - 1);
		}
		System.out.println("append==>" + append);
		return append;
	}

	public void selectItem(int position) {
		if(list!=null)
		{
			SystemLanguage systemLanguage = list.get(position);
			int id = systemLanguage.getId();
			// Tapping a row toggles the language. Either way its stored targets are dropped, so a
			// re-ticked language needs targets again before submit.
			if (hashMap.containsKey(String.valueOf(id))) {
				hashMap.remove(String.valueOf(id));
			} else {
				hashMap.put(String.valueOf(id), null);
			}
			if (learnMap.containsKey(id)) {
				learnMap.remove(id);
			}
			if(isFromSearch)
			{
				// From search, a tap selects the language and returns at once through the
				// finish-button path.
				onClick(finish_button);
			}
		}
	}

	/**
	 * 获取用户的选择内容
	 */
	private void getUserSelect() {
		type = 3;
		RequestQueue mQueue = WaiGuoApplication.getInstance().getRequestQueue();
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				"https://api.lingo-learn.example/user/select", this, this) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("token", WaiGuoApplication.token);
				Util.putMap(map);
				return map;
			}

			@Override
			protected void deliverResponse(String response) {
				// Makes onResponse parse this reply as the saved selection even if type was
				// changed in the meantime.
				type = 3;
				super.deliverResponse(response);
			}
		};
		mQueue.add(stringRequest);
	}

}
