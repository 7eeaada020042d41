/*
 * Binds a list of message entries to list-view rows, one row per entry, reusing inflated rows
 * through a holder kept in each row's tag. For each row, getView picks a display name, an avatar,
 * an unread-count badge, a relative send time and a one-line summary, falling back through several
 * fields of the entry for each. Avatars load asynchronously through a Volley ImageLoader backed by
 * BitmapCache, and time text comes from Util.formatTime by way of formatTime. The list is kept by
 * reference, so changes to it show only after notifyDataSetChanged.
 */
package com.app.waiguo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.app.waiguo.R;
import com.app.waiguo.application.WaiGuoApplication;
import com.app.waiguo.data.MessageEntity;
import com.app.waiguo.data.Userinfo;
import com.app.waiguo.util.BitmapCache;
import com.app.waiguo.util.Util;

import java.util.List;

/**
 * ListView adapter
 * 
 * 
 */
public class MessageAdapter extends BaseAdapter {

	/**
	 * Stored as given, not copied; getCount treats a null list like an empty one.
	 */
	private List<MessageEntity> mMessages = null;
	private LayoutInflater mInflater = null;
	private Context context;
	private ImageLoader mImageLoader;

	public MessageAdapter(List<MessageEntity> messages,
			Context context) {

		mMessages = messages;
		mInflater = LayoutInflater.from(context);
		this.context = context;

		// Each adapter instance builds its own image loader on the app's one request queue in
		// the constructor.
		RequestQueue mQueue = WaiGuoApplication.getInstance().getRequestQueue();
		mImageLoader = new ImageLoader(mQueue, new BitmapCache());
	}

	@Override
	public int getCount() {
		// Null and empty both give zero rows, so the list view then asks getView for no position.
		return (null != mMessages && !mMessages.isEmpty()) ? mMessages
				.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mMessages.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The row id is just the position, so an id follows the slot, not the entry, when the list
		// is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		MessageEntity messageEntity = mMessages.get(position);
		Userinfo userInfo=null;
		  int type= messageEntity.getType();
		  // userInfo is set only for entries whose uid differs from the app-wide current uid; for
		  // the user's own entries it stays null, and the name and avatar steps below skip it.
		  if(messageEntity.getUid()!=WaiGuoApplication.uid){
			  userInfo=messageEntity.getUserInfo();
		  }
		
		final ViewHolder holder;
		// A reused view without a tag is inflated afresh, as is a null one; otherwise the holder
		// in the tag saves the findViewById lookups.
		if (null == convertView || null == convertView.getTag()) {
			convertView = mInflater.inflate(R.layout.adapter_message_item, parent,
					false);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.head_icon = (ImageView) convertView
					.findViewById(R.id.head_icon);
			holder.user_desc = (TextView) convertView
					.findViewById(R.id.user_desc);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.count = (TextView) convertView
					.findViewById(R.id.count);
			convertView.setTag(holder);
			 
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
           
		// Name order is title, then userInfo's name whenever userInfo is set (even if empty), then
		// the user name. Example: title "A" and userInfo name "" give "", so the user name is
		// shown.
		String name = messageEntity.getTitle();
		   if(userInfo!=null){
			   name=userInfo.getName();
		   }

		if (TextUtils.isEmpty(name)) {
			name = messageEntity.getUserName();
		}
		 
		holder.name.setText(name);

		// Icon order is the entry's icon, then userInfo's avatar (only when userInfo is set), then
		// the friend info's avatar.
		String iconString = messageEntity.getIcon();

		if (TextUtils.isEmpty(iconString) && userInfo!=null){
			 iconString = userInfo.getAvatar();
		}

		if (TextUtils.isEmpty(iconString)) {
			Userinfo info = messageEntity.getFriendInfo();
			if (null != info) {
				iconString = info.getAvatar();
			}
		}

		// Types 100 and 101 always show a fixed drawable and ignore any icon URL. Other types load
		// the URL with no placeholder or error image (0, 0), or show no picture without one.
		switch (type) {
		case 100:
			holder.head_icon.setImageResource(R.drawable.friend_icon);
			break;
		 
		case 101:
			holder.head_icon.setImageResource(R.drawable.lately);
			break;
		default:
			if (!TextUtils.isEmpty(iconString)) {
				ImageLoader.ImageListener imageListener = ImageLoader.getImageListener(
						holder.head_icon,
						0, 0);
				mImageLoader.get(iconString, imageListener);
			} else {
				// Clearing the image keeps a reused row from showing the previous entry's avatar.
				holder.head_icon.setImageDrawable(null);
			}
			break;
		}
		int newsCount = messageEntity.getCount();

		// The badge shows only for positive counts, e.g. 3 shows "3"; zero or less hides it with
		// GONE so it takes no space.
		if (newsCount > 0) {
			holder.count.setText(newsCount + "");
			holder.count.setVisibility(View.VISIBLE);
		} else {
			holder.count.setVisibility(View.GONE);
		}

		String timeString = messageEntity.getSendtime();

		if (!TextUtils.isEmpty(timeString)) {
			timeString = formatTime(timeString);
			holder.time.setText(timeString);
		} else {
			// Cleared rather than skipped, so a reused row does not keep an old time.
			holder.time.setText("");
		}
		
		// msgType must be an integer string, or Integer.valueOf throws NumberFormatException.
		// Types 2 and 3 show fixed text; any other type shows the latest message, or nothing
		// when it is empty.
		if(!TextUtils.isEmpty( messageEntity.getMsgType())){
			int msg=Integer.valueOf(messageEntity.getMsgType());
			switch (msg) {
			case 2:
				holder.user_desc.setText(context.getString(R.string.msgType2));
				break;
			case 3:
				holder.user_desc.setText(context.getString(R.string.msgType3));
				break;

			default:
				String latest=messageEntity.getLatestMsg();
				 if(!TextUtils.isEmpty(latest)){
					 holder.user_desc.setText(latest);
				 }else{
					 holder.user_desc.setText("");
				 }
				break;
			}
			
		}else{
		
		// With no message type the summary is the content, then the latest message, then empty
		// text.
		String contentString = messageEntity.getContent();

		 if(TextUtils.isEmpty(contentString)){
			String latest=messageEntity.getLatestMsg();
			 if(!TextUtils.isEmpty(latest)){
				 holder.user_desc.setText(latest);
			 }else{
				 holder.user_desc.setText("");
			 }
		 }else{
			 holder.user_desc.setText(contentString);
		 }
		}
		
		return convertView;
	}

	/**
	 * Holds the row's child views; it is stored as the row's tag so reused rows skip the lookups.
	 */
	private class ViewHolder {
		 
		public TextView name, user_desc, time, count;
		public ImageView head_icon;
	}
	
	/**
	 * The relative-time rule lives in Util.formatTime, which the other lists use too.
	 */
	private String formatTime(String updated_at) {
		return Util.formatTime(context, updated_at);
	}


}
