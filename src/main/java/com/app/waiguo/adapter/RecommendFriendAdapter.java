/*
 * Binds a list of FriendEntity records to recommended-friend rows. Each row shows the friend's
 * name and city, an avatar and a country icon fetched through Volley, and a strip of coloured
 * labels. getView reuses or inflates a row and its ViewHolder, then sets click handlers that open
 * HomePageActivity for that friend. It then fills the text and images and hands the entity to
 * putLabel, whose label list showLabel turns into TextViews inside the row's linear_layout.
 */
package com.app.waiguo.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.app.waiguo.R;
import com.app.waiguo.activity.HomePageActivity;
import com.app.waiguo.application.WaiGuoApplication;
import com.app.waiguo.data.FriendEntity;
import com.app.waiguo.data.GoodLanguage;
import com.app.waiguo.data.LabelEntity;
import com.app.waiguo.data.Learning;
import com.app.waiguo.util.BitmapCache;
import com.app.waiguo.util.Util;

import java.util.ArrayList;
import java.util.List;

public class RecommendFriendAdapter extends BaseAdapter {

	/**
	 * May be null. getCount then reports 0, so the list never asks getItem or getView for a
	 * position.
	 */
	private List<FriendEntity> mFriendEntities = null;
	private LayoutInflater mInflater = null;
	private ImageLoader mImageLoader;
	/**
	 * Used to start the profile screen, to load colour resources and to create the label
	 * TextViews.
	 */
	private Context context;

	public RecommendFriendAdapter(List<FriendEntity> friendEntities,Context context) {
		mFriendEntities = friendEntities;
		mInflater = LayoutInflater.from(context);
		// Each adapter builds an ImageLoader on the app's one queue, backed by its own BitmapCache.
		RequestQueue mQueue = WaiGuoApplication.getInstance().getRequestQueue();
		mImageLoader = new ImageLoader(mQueue, new BitmapCache());
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null or empty list both give 0 rows.
		int count=0;
		if (null != mFriendEntities
		&& !mFriendEntities.isEmpty()) {
			count = mFriendEntities.size();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		// No bounds or null check: position must be below getCount().
		return mFriendEntities.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids change when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Held in a final local so the click listeners below open the friend shown at this
		// position.
		final FriendEntity friendEntity = mFriendEntities.get(position);
		// A recycled view with no ViewHolder tag is treated like no view at all and inflated
		// again.
		if (null != convertView
		&& null != convertView.getTag())
		{
			holder = (ViewHolder) convertView.getTag();
		}
		else
		{
			// Inflating against parent with attachToRoot false applies the parent's layout params
			// without adding the row; the ListView adds it.
			convertView = mInflater.inflate(R.layout.my_friend_item, parent,false);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.head_icon = (ImageView) convertView.findViewById(R.id.head_icon);
			holder.city_icon = (ImageView) convertView.findViewById(R.id.city_icon);
			holder.country_icon = (ImageView) convertView.findViewById(R.id.country_icon);
			holder.city = (TextView) convertView.findViewById(R.id.city);
			holder.linear_layout = (LinearLayout) convertView.findViewById(R.id.linear_layout);
			convertView.setTag(holder);
		}
		// Listeners are reset on every bind, not only on inflation, because a recycled row may now
		// show another friend; the new listener replaces the old one. The uid is passed as a
		// string and isMySelf as false.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, HomePageActivity.class);
				intent.putExtra("uid", String.valueOf(friendEntity.getId()));
				intent.putExtra("isMySelf", false);
			    context.startActivity(intent);
			}
		});
		// The label strip gets the same handler, so a tap on the labels also opens the friend's
		// profile.
		holder.linear_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, HomePageActivity.class);
				intent.putExtra("uid", String.valueOf(friendEntity.getId()));
				intent.putExtra("isMySelf", false);
			    context.startActivity(intent);
			}
		});
		holder.name.setText(friendEntity.getName());
		String city = friendEntity.getCity();
		// An empty or null city hides the icon and clears the text.
		if (TextUtils.isEmpty(city)) {
			holder.city_icon.setVisibility(View.GONE);
			holder.city.setText("");
		}else {
			holder.city_icon.setVisibility(View.VISIBLE);
			holder.city.setText(friendEntity.getCity());
		}
		String avatar = friendEntity.getAvatar();
		// No avatar URL shows a fixed drawable. Otherwise the URL is loaded with 0 as both default
		// and error image, so no placeholder is set.
		if (TextUtils.isEmpty(avatar)) {
			holder.head_icon.setImageResource(R.drawable.news_unselected);
		}else {
			final ImageLoader.ImageListener listener = ImageLoader.getImageListener(
					holder.head_icon, 0, 0);
			mImageLoader.get(friendEntity.getAvatar(), listener);
		}
		String country = friendEntity.getCountry();
		// The country string is turned into an icon address by Util. Only a non-empty result is
		// loaded into country_icon.
		String countryIcon = Util.getCountryIcon(context,country);
		if(!TextUtils.isEmpty(countryIcon)){
			final ImageLoader.ImageListener listener = ImageLoader.getImageListener(
					holder.country_icon, 0, 0);
			mImageLoader.get(countryIcon, listener);
		}
		// Labels are rebuilt on every bind from the current entity.
		ArrayList<LabelEntity> mLabelEntities = putLabel(friendEntity);
		showLabel(holder.linear_layout, mLabelEntities);
		return convertView;
	}
	
	/**
	 * Builds labels in a fixed order: up to 3 good-at languages (type 1), up to 3 learning
	 * languages (type 2), then education and career (both type 3) if non-empty. At most 8 labels.
	 * Example: 5 good-at, 1 learning, an education and an empty career give 3 + 1 + 1 = 5 labels.
	 */
	private ArrayList<LabelEntity> putLabel(FriendEntity friendEntity){
		ArrayList<GoodLanguage> goodAt = friendEntity.getGoodAt();
		ArrayList<LabelEntity> mLabelEntities = new ArrayList<LabelEntity>();
		if (null != goodAt
		&& !goodAt.isEmpty()) {
			int size=goodAt.size();
			// Caps the count so only the first three languages are used.
			if (size>3) {
				size=3;
			}
			for (int i = 0; i < size; i++) {
				GoodLanguage goodLanguage = goodAt.get(i);
				String lang_name = goodLanguage.getLang_name();
				LabelEntity mLabelEntity = new LabelEntity();
				mLabelEntity.setName(lang_name);
				mLabelEntity.setType(1);
				mLabelEntities.add(mLabelEntity);
			}
		}
		ArrayList<Learning> learningLang = friendEntity.getLearningLang();
		if (null!=learningLang
		&&!learningLang.isEmpty()) {
			int size=learningLang.size();
			if (size>3) {
				size=3;
			}
			for (int i = 0; i < size; i++) {
				Learning learning = learningLang.get(i);
				String lang_name = learning.getLang_name();
				LabelEntity mLabelEntity = new LabelEntity();
				mLabelEntity.setName(lang_name);
				mLabelEntity.setType(2);
				mLabelEntities.add(mLabelEntity);
			}
		}
		String edu = friendEntity.getEdu();
		if (!TextUtils.isEmpty(edu)) {
			LabelEntity mLabelEntity = new LabelEntity();
			mLabelEntity.setName(edu);
			mLabelEntity.setType(3);
			mLabelEntities.add(mLabelEntity);
		}
		String carrer = friendEntity.getCarrer();
		// Career uses type 3 like education, so both get the same blue styling.
		if (!TextUtils.isEmpty(carrer)) {
			LabelEntity mLabelEntity = new LabelEntity();
			mLabelEntity.setName(carrer);
			mLabelEntity.setType(3);
			mLabelEntities.add(mLabelEntity);
		}
		return mLabelEntities;
	}
	
	private void showLabel(LinearLayout layout,
			ArrayList<LabelEntity> mLabelEntities) {
		int size = mLabelEntities.size();
		// Clearing first keeps a recycled row from keeping the previous friend's labels.
		layout.removeAllViews();
		for (int i = 0; i < size; i++) {
			LabelEntity mLabelEntity = mLabelEntities.get(i);
			TextView label = new TextView(context);
			final String name = mLabelEntity.getName();
			int type = mLabelEntity.getType();
			// The type picks the background shape and text colour. Any other type leaves the
			// TextView's default look.
			switch (type) {
			case 1:
				label.setBackgroundResource(R.drawable.shape_textview_cart_green);
				ColorStateList green = context.getResources().getColorStateList(R.color.green_color);
				if (null!=green) {
					label.setTextColor(green);
				}
				break;
			case 2:
				label.setBackgroundResource(R.drawable.shape_textview_cart_red);
				ColorStateList red = context.getResources().getColorStateList(R.color.welcom_name_color);
				if (null!=red) {
					label.setTextColor(red);
				}
				break;
			case 3:
				label.setBackgroundResource(R.drawable.shape_textview_cart_blue);
				ColorStateList blue = context.getResources().getColorStateList(R.color.blue_color);
				if (null!=blue) {
					label.setTextColor(blue);
				}
				break;
			default:
				break;
			}
			// 8dp converted to pixels and used for both the right margin and the horizontal
			// padding. Each label is as wide as its text, so they sit side by side, and as high as the
			// strip.
			int dp = Util.dip2px(context, 8);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
			params.rightMargin=dp;
			label.setText(name);
			label.setPadding(dp, 0, dp, 0);
			label.setLayoutParams(params);
			layout.addView(label);
		}
	}

	/**
	 * Holds the row's child views, found once per inflation and stored as the row's tag.
	 */
	private class ViewHolder {
		public TextView name;
		public ImageView head_icon;
		public ImageView city_icon;
		public ImageView country_icon;
		public TextView city;
		public LinearLayout linear_layout;
	}
	
}
