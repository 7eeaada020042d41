/*
 * Shows the learning targets of one language as tappable labels, lets the user add a new target by
 * typing it, and returns the chosen targets to the caller. The language id arrives as the id
 * extra, and an optional learning extra marks targets the user already had as selected. Two POST
 * requests share onResponse and are told apart by the type field: 1 fetches the targets and 2 adds
 * one. Selection is held both in each entity's select flag and in selectArrayList, which
 * finishLearnTarget hands back under idList.
 */
package com.app.waiguo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.app.waiguo.R;
import com.app.waiguo.application.WaiGuoApplication;
import com.app.waiguo.data.AddTargetResponse;
import com.app.waiguo.data.Info;
import com.app.waiguo.data.LearnTargetEntity;
import com.app.waiguo.data.LearnTargetResponse;
import com.app.waiguo.data.Learning;
import com.app.waiguo.util.Util;
import com.app.waiguo.view.PredicateLayout;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LearnTargetActivity extends Activity implements Listener<String>,ErrorListener, OnClickListener
{
	private TextView title;
	private EditText editText;
	private Button finish_button;
	private ArrayList<LearnTargetEntity> list;
	private PredicateLayout linear_layout;
	
	/**
	 * Chosen entities in the order they were picked; this list is returned as the idList result.
	 */
	private ArrayList<LearnTargetEntity> selectArrayList = new ArrayList<LearnTargetEntity>();
	
	/**
	 * Ids of previously chosen targets, used as a set (key and value are equal); addTargetToView
	 * marks matching entities as selected.
	 */
	private HashMap<Integer, Integer> hashMap = new HashMap<Integer, Integer>();
	private int type;
	/**
	 * Indexed like list, so a label's view id finds both its TextView and its entity.
	 */
	private TextView[] textViews;
	private String langId;
	private String addName;
	private Context context;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		WaiGuoApplication.getInstance().addActivity(this);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_learn_target);
		Intent intent = getIntent();
		langId = intent.getStringExtra("id");
		//如果有参数表示  此次操作是在修改用户的学习目标
		if(intent.hasExtra("learning"))
		{
			Learning learning = (Learning) intent.getSerializableExtra("learning");
			ArrayList<Info> objectives = learning.getObjectives();
			int size = objectives.size();
			// Only the ids are kept here; names come from the server's target list.
			for(int i=0;i<size;i++)
			{
				Info info = objectives.get(i);
				int id = info.getId();
				hashMap.put(id, id);
			}
		}
		context =this;
		initView();
	}

	private void initView() {
		editText = (EditText) findViewById(R.id.editText);
		title = (TextView)findViewById(R.id.title);
		title.setText(R.string.select_learn_objectives);
		finish_button = (Button) findViewById(R.id.finish_button);
		linear_layout = (PredicateLayout)findViewById(R.id.linear_layout);
		finish_button.setOnClickListener(this);
		
		// Marks the first reply as the target list.
		type = 1;
		
		RequestQueue mQueue = WaiGuoApplication.getInstance().getRequestQueue();
		StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.lingo-learn.example/target/get", this, this){
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("token", WaiGuoApplication.token);
				map.put("langId", langId);
				Util.putMap(map);
				return map;
			}
		};
		mQueue.add(stringRequest);
		
		editText.setOnEditorActionListener(new OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
			       String text = editText.getText().toString();
			       // Adding waits until the list has loaded, because the new target from the reply
			       // is appended to it.
			       if(!TextUtils.isEmpty(text) && null != list)
			       {
			    	   addName = text;
			    	   addTarget(text);
			       }
					}
				// Returning false leaves the keyboard's default Done handling in place.
				return false;
			}
		});

		
		findViewById(R.id.back).setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		
	}

	public void startLanguageType(int position )
	{
		Intent intent = new Intent(this, LanguageTypeActivity.class);
		// The position is used as the request code; the result is not processed here.
		startActivityForResult(intent, position);
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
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
		// Both requests report failure the same way, with a network-error toast.
		Util.showToast(context, getString(R.string.network_error));
	}

	@Override
	public void onResponse(String response) {
		Gson gson = new Gson();
		LearnTargetResponse objectivesResponse;
		AddTargetResponse addTargetResponse;
		
		switch (type) {
		case 1:
			objectivesResponse = gson.fromJson(response, LearnTargetResponse.class);
			list = objectivesResponse.getResult();
			addTargetToView();
			break;

		case 2:
			addTargetResponse = gson.fromJson(response, AddTargetResponse.class);
			if(addTargetResponse.getErrorCode()== 0)
			{
				LearnTargetEntity newTarget = addTargetResponse.getResult();
				// The new target arrives selected, so the rebuild below adds it to
				// selectArrayList.
				newTarget.setSelect(true);
				list.add(newTarget);
				
				//添加成功后，还需要将list重新添加到view中
				linear_layout.removeAllViews();
				editText.setText("");
				addTargetToView();
			}
			
			break;
		}
	}
	
	private void addTargetToView()
	{
		int size = list.size();
		// The array is recreated on each rebuild so it keeps the same length as list.
		textViews = new TextView[size];
		
		for(int i=0;i<size;i++)
		{
			LearnTargetEntity learnObjectivesEntity = list.get(i);
			int id = learnObjectivesEntity.getId();
			// Ids from the learning extra set the flag; entries that are already flagged stay
			// selected.
			if(hashMap.containsKey(id))
			{
				learnObjectivesEntity.setSelect(true);
			}
			String name = learnObjectivesEntity.getName();
			boolean isSelect = learnObjectivesEntity.isSelect();
			
			
			TextView textView = new TextView(context);
			textViews[i] = textView;
			textView.setOnClickListener(this);
			// The view id is the list index, which onClick uses to look up the entity.
			textView.setId(i);
			textView.setText(name);
			// A dp value converted to pixels is passed as the text size.
			int dip2px = Util.dip2px(context, 6.0F);

			textView.setTextSize(dip2px);
			if(isSelect)
			{
				ColorStateList colorStateList = getBaseContext().getResources().getColorStateList(R.color.white);
				if(colorStateList!=null)
				{
					textView.setTextColor(colorStateList);
				}
				textView.setBackgroundResource(R.drawable.shape_textview_fill);
				// A rebuild passes over already-selected entries again, so the contains check
				// keeps each one listed once.
				if(!selectArrayList.contains(learnObjectivesEntity))
				{
					selectArrayList.add(learnObjectivesEntity);//之前的选择项
				}
			}
			else
			{
				ColorStateList colorStateList = getBaseContext().getResources().getColorStateList(R.color.green_color);
				if(colorStateList!=null)
				{
					textView.setTextColor(colorStateList);
				}
				textView.setBackgroundResource(R.drawable.shape_textview_cart_green);
				selectArrayList.remove(learnObjectivesEntity);
			}

			linear_layout.addView(textView);
		}
		
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id)
		{
		case R.id.finish_button:
			finishLearnTarget();
			break;

		default:
			// Any view other than the finish button is a label, and its id is its index in list
			// and textViews.
			if(null!=list)
			{
				TextView textView  = textViews[id];
				LearnTargetEntity learnObjectivesEntity = list.get(id);
				boolean select = learnObjectivesEntity.isSelect();
				// A tap toggles both the label's look and the select flag, and keeps
				// selectArrayList in step.
				if(!select)
				{
					ColorStateList colorStateList = getBaseContext().getResources().getColorStateList(R.color.white);
					if(colorStateList!=null)
					{
						textView.setTextColor(colorStateList);
					}
					textView.setBackgroundResource(R.drawable.shape_textview_fill);
					selectArrayList.add(learnObjectivesEntity);
				}
				else
				{
					textView.setBackgroundResource(R.drawable.shape_textview_cart_green);
					ColorStateList colorStateList = getBaseContext().getResources().getColorStateList(R.color.green_color);
					if(colorStateList!=null)
					{
						textView.setTextColor(colorStateList);
					}
					selectArrayList.remove(learnObjectivesEntity);
				}
				learnObjectivesEntity.setSelect(!select);
			}
			break;
		}
		
	}
	
	private void addTarget(final String string) {
		type = 2;
		RequestQueue mQueue = WaiGuoApplication.getInstance().getRequestQueue();
		StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.lingo-learn.example/target/add", this, this){
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("token", WaiGuoApplication.token);
				map.put("langId", langId);
				map.put("name", string);
				Util.putMap(map);
				return map;
			}
		};
		mQueue.add(stringRequest);
	}
	

	
	
	/**
	 * 结束此页面，返回已经选择的学习目标集合
	 */
	private void finishLearnTarget()
	{
		Intent intent = new Intent();
		// Returned with result code 0; LearnLanguageActivity reads idList when data is present and
		// treats an empty list as clearing the language.
		intent.putExtra("idList", selectArrayList);
		setResult(0, intent);
		finish();
	}
}
