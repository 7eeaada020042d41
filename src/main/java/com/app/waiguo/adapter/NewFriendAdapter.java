/*
 * Lists incoming friend requests, each row showing the requester's name, request message, avatar,
 * a country flag and an accept button. The avatar and the flag both load through one Volley
 * ImageLoader backed by BitmapCache, and each is cleared when there is nothing to load. The
 * button's look and click handler depend on the request's status. Clicks are passed back to the
 * hosting NewFriendActivity with the row position, so the adapter must be created with that
 * activity as its context.
 */
package com.app.waiguo.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.app.waiguo.R;
import com.app.waiguo.activity.NewFriendActivity;
import com.app.waiguo.application.WaiGuoApplication;
import com.app.waiguo.data.NewFriendEntity;
import com.app.waiguo.util.BitmapCache;
import com.app.waiguo.util.Util;

import java.util.List;

/**
 * ListView adapter
 * 
 * 
 */
public class NewFriendAdapter extends BaseAdapter {

	private List<NewFriendEntity> mNewFriends = null;
	private LayoutInflater mInflater = null;
	private Context context;
	private ImageLoader mImageLoader;

	public NewFriendAdapter(List<NewFriendEntity> newFriends,
			Context context) {

		mNewFriends = newFriends;
		mInflater = LayoutInflater.from(context);
		this.context = context;

		RequestQueue mQueue = WaiGuoApplication.getInstance().getRequestQueue();
		mImageLoader = new ImageLoader(mQueue, new BitmapCache());
	}

	@Override
	public int getCount() {
		// Null and empty both give zero rows.
		return (null != mNewFriends && !mNewFriends.isEmpty()) ? mNewFriends
				.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mNewFriends.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		NewFriendEntity newFriend = mNewFriends.get(position);

		final ViewHolder holder;
		// A reused view without a tag is inflated afresh; otherwise the holder in the tag saves
		// the lookups.
		if (null == convertView || null == convertView.getTag()) {
			convertView = mInflater.inflate(R.layout.new_friend_item, parent,
					false);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.head_icon = (ImageView) convertView
					.findViewById(R.id.head_icon);
			holder.country = (ImageView) convertView
					.findViewById(R.id.country);
			holder.user_desc = (TextView) convertView
					.findViewById(R.id.user_desc);
			holder.ok_button = (TextView) convertView
					.findViewById(R.id.ok_button);
			holder.clever_item = (RelativeLayout) convertView
					.findViewById(R.id.clever_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.name.setText(newFriend.getUsername());
		holder.user_desc.setText(newFriend.getRequest_msg());

		String iconString = newFriend.getIcon();
		// The flag is looked up by numeric country id when it is positive, and otherwise by
		// country name; e.g. id 0 with a name set uses the name. The result is loaded as an image
		// address through ImageLoader.
		int country_id = newFriend.getCountry_id();
		String country_name = newFriend.getCountry();
		String country_res;
		if (country_id > 0) {
			country_res = Util.getCountryIcon(context, country_id);
		} else {
			country_res = Util.getCountryIcon(context, country_name);
		}
		  
		if (!TextUtils.isEmpty(iconString)) {

			ImageLoader.ImageListener imageListener = ImageLoader.getImageListener(
					holder.head_icon, 0, 0);
			mImageLoader.get(iconString, imageListener);

		} else {
			// Clearing keeps a reused row from showing the previous requester's avatar.
			holder.head_icon.setImageDrawable(null);
		}

		if (!TextUtils.isEmpty(country_res)) {

			ImageLoader.ImageListener imageListener = ImageLoader
					.getImageListener(holder.country, 0, 0);
			mImageLoader.get(country_res, imageListener);
		} else {
			// Likewise clears a flag left from an earlier row.
			holder.country.setImageDrawable(null);
		}

		// Status 1 marks a request that has already been accepted. The button shows the "already
		// added" label in grey with no background, and the click listener is removed.
		if (newFriend.getStatus() == 1) {
			ColorStateList csl = context.getResources()
					.getColorStateList(R.color.default_background_color);
			if (csl != null) {
				holder.ok_button.setTextColor(Color.parseColor("#CCCCCE"));
			}

			holder.ok_button.setBackgroundDrawable(null);
			holder.ok_button.setText(context.getString(R.string.already_add));
			holder.ok_button.setOnClickListener(null);

		} else {

			ColorStateList csl = context.getResources()
					.getColorStateList(R.color.white);
			if (csl != null) {
				holder.ok_button.setTextColor(csl);
			}
			holder.ok_button.setBackgroundResource(R.drawable.shape_textview_round_fill);
			// Padding is set after the background, since a background drawable can change a view's
			// padding; 10dp horizontally and half that vertically.
			int padding = Util.dip2px(context, 10);
			holder.ok_button.setPadding(padding, padding / 2, padding,
					padding / 2);
			holder.ok_button.setText(context.getString(R.string.agree));

			// A new listener is set on each bind and captures this row's position; the cast needs
			// the context to be a NewFriendActivity, or the click throws ClassCastException.
			holder.ok_button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					((NewFriendActivity) context).clickAdd(position);

				}
			});
		}

		return convertView;
	}

	/**
	 * Holds the row's child views, stored as the row's tag.
	 */
	private class ViewHolder {
		public RelativeLayout clever_item;
		public TextView name, ok_button, user_desc;
		public ImageView head_icon;
		public ImageView country;
	}

}
