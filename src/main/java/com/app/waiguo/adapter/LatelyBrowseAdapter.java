/*
 * Binds FriendEntity items to rows of recently viewed users. Each row shows name, saying, the time
 * text Util.formatTime builds from updated_at, an avatar and a country flag. Both images are
 * fetched by URL through a Volley ImageLoader. Views are reused through a ViewHolder stored in
 * each row's tag.
 */
package com.app.waiguo.adapter;

import android.content.Context;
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
import com.app.waiguo.application.WaiGuoApplication;
import com.app.waiguo.data.FriendEntity;
import com.app.waiguo.util.BitmapCache;
import com.app.waiguo.util.Util;

import java.util.List;

public class LatelyBrowseAdapter extends BaseAdapter {
	private List<FriendEntity> mFriendEntities = null;
	private LayoutInflater mInflater = null;
	private Context context;

	private ImageLoader mImageLoader;

	public LatelyBrowseAdapter(List<FriendEntity> friendEntities, Context context) {
		mFriendEntities = friendEntities;
		mInflater = LayoutInflater.from(context);
		// Each instance uses the app's one Volley queue with its own BitmapCache.
		RequestQueue mQueue = WaiGuoApplication.getInstance().getRequestQueue();
		mImageLoader = new ImageLoader(mQueue, new BitmapCache());

		this.context = context;
	}

	@Override
	public int getCount() {
		// A null or empty list gives zero rows.
		return (mFriendEntities != null && !mFriendEntities.isEmpty()) ? mFriendEntities
				.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mFriendEntities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FriendEntity friendEntity = mFriendEntities.get(position);
		ViewHolder holder = null;
		// A view without a tag is inflated fresh, and its holder is stored in the tag for later
		// reuse.
		if (convertView == null || convertView.getTag() == null) {
			convertView = mInflater.inflate(R.layout.lately_browse_item,parent, false);
			holder = new ViewHolder();

			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.head_icon = (ImageView) convertView.findViewById(R.id.head_icon);
			holder.country_icon = (ImageView) convertView.findViewById(R.id.country_icon);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.user_desc = (TextView) convertView.findViewById(R.id.user_desc);

			holder.linear_layout = (LinearLayout) convertView.findViewById(R.id.linear_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.name.setText(friendEntity.getName());
		holder.user_desc.setText(friendEntity.getSaying());
		
		String icon =  friendEntity.getAvatar();
		  // With no avatar URL no request is made and the picture is cleared, so a recycled row
		  // does not keep another user's.
		  if(!TextUtils.isEmpty(icon)){
		      // Passing 0 for both resource ids means Volley's listener sets no placeholder or
		      // error image, so the view keeps its current picture until a bitmap arrives.
		      ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.head_icon, 0, 0);
		      mImageLoader.get(icon, listener);
		 	}else{
		 		holder.head_icon.setImageDrawable(null);
		 	}
		
		// updated_at is passed as is, and the row shows whatever text Util.formatTime returns for
		// it.
		String updated_at = friendEntity.getUpdated_at();
		String formatTime = Util.formatTime(context,updated_at);
		holder.time.setText(formatTime);
		
		int country_id = friendEntity.getCountry_id();
		String country = friendEntity.getCountry();
		
		// Prefer the country id; fall back to the country name
		String countryIcon;
		// An id above zero wins. For example, id 0 with a name set uses the name lookup instead.
		// Both lookups are overloads of Util.getCountryIcon.
		if(country_id > 0){
			countryIcon = Util.getCountryIcon(context, country_id);
		}else{
			countryIcon = Util.getCountryIcon(context, country);
			
		}
		// A null or empty flag URL skips the request and clears the flag.
		if (!TextUtils.isEmpty(countryIcon)) {
			ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.country_icon, 0, 0);
			mImageLoader.get(countryIcon, listener);
		} else {
			holder.country_icon.setImageDrawable(null);
		}
		return convertView;
	}

	private class ViewHolder {
		public TextView name;
		public ImageView head_icon;
		public ImageView country_icon;
		public TextView time;
		public TextView user_desc;
		public LinearLayout linear_layout;
	}
}
