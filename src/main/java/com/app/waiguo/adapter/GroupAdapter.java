/*
 * Binds GroupEntity items to list rows. An item with a non-empty title is drawn as a section
 * header, and any other item as a group row showing name, language, message count and member
 * count. Group rows take one of three colour themes for the message badge and language text,
 * chosen from the row position. Views are reused through a ViewHolder kept in the row tag, so each
 * branch sets the visibility of every view it touches, undoing whatever a recycled row showed.
 */
package com.app.waiguo.adapter;

import android.content.Context;
import android.graphics.Color;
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
import com.app.waiguo.data.GroupEntity;
import com.app.waiguo.util.BitmapCache;

import java.util.List;

public class GroupAdapter extends BaseAdapter {

    private List<GroupEntity> mGroups = null;
    private LayoutInflater mInflater = null;
    private Context context;
	private ImageLoader mImageLoader;

    public GroupAdapter(List<GroupEntity> groups,Context context) {
        mGroups = groups;
        mInflater = LayoutInflater.from(context);
        this.context = context;
        // Each instance uses the app's one request queue with a new BitmapCache, so cached
        // images are not shared with other adapters.
        RequestQueue mQueue = WaiGuoApplication.getInstance().getRequestQueue();
		mImageLoader = new ImageLoader(mQueue, new BitmapCache());
    }

    @Override
    public int getCount() {
        // A null or empty list gives zero rows, so getItem is never reached for it.
        return (mGroups != null && !mGroups.isEmpty()) ? mGroups.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mGroups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

    	GroupEntity groupEntity = mGroups.get(position);
        ViewHolder holder = null;

        // A view without a tag is inflated fresh rather than cast, so only views built by this
        // method are reused.
        if (convertView == null || convertView.getTag() == null) {
            convertView = mInflater.inflate(R.layout.adapter_group_item,parent, false);
            holder = new ViewHolder();

            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.msg_count = (TextView) convertView.findViewById(R.id.msg_count);
            holder.count = (TextView) convertView.findViewById(R.id.count);
            holder.language = (TextView) convertView.findViewById(R.id.language);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.image_select_type = (ImageView) convertView.findViewById(R.id.image_select_type);
            holder.linearLayout = (LinearLayout) convertView.findViewById(R.id.linearLayout);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        // Rows with a title are section headers
        String title = groupEntity.getTitle();
        if(!TextUtils.isEmpty(title)){
        	holder.title.setVisibility(View.VISIBLE);
        	holder.title.setText(title);
        	holder.image_select_type.setVisibility(View.GONE);
            holder.name.setVisibility(View.GONE);
            holder.msg_count.setVisibility(View.GONE);
            holder.count.setVisibility(View.GONE);
            holder.language.setVisibility(View.GONE);
        }else{
            holder.name.setVisibility(View.VISIBLE);
            holder.msg_count.setVisibility(View.VISIBLE);
            holder.count.setVisibility(View.VISIBLE);
            holder.language.setVisibility(View.VISIBLE);
            holder.image_select_type.setVisibility(View.VISIBLE);
            holder.title.setVisibility(View.GONE);
            // Position 0 is set to green here, the same result the modulo branch gives, since 0 %
            // 3 is 0.
            if(position == 0){
            	holder.msg_count.setBackgroundResource(R.drawable.green_pop);
            	holder.language.setTextColor(Color.parseColor("#57BCA1"));
            }else{
            	// Colours cycle by position: 1 blue, 2 orange, 3 green, 4 blue, and so on. Header
            	// rows still take up positions in this count, so they shift the colours of the
            	// rows after them.
            	int mod = position % 3;
            	switch(mod){
				case 0:
					holder.msg_count.setBackgroundResource(R.drawable.green_pop);
	            	holder.language.setTextColor(Color.parseColor("#57BCA1"));
					break;
				case 1:
					holder.msg_count.setBackgroundResource(R.drawable.blue_pop);
					holder.language.setTextColor(Color.parseColor("#42A7DF"));
					break;
				case 2:
					holder.msg_count.setBackgroundResource(R.drawable.orange_pop);
					holder.language.setTextColor(Color.parseColor("#FF9670"));
					break;
            	}
            }
            
            holder.name.setText(groupEntity.getName());
            holder.language.setText(groupEntity.getLanguage());
            // Concatenating with an empty string makes a CharSequence, so the count is shown as
            // its digits whatever its numeric type.
            holder.msg_count.setText(groupEntity.getMsgCount()+"");
            // Shows the member count followed by the localized person string, e.g. 12 followed by
            // that suffix.
            holder.count.setText(groupEntity.getUserCount()+context.getString(R.string.person));
        }
        return convertView;
    }
   
    private class ViewHolder {
    	public TextView name;
    	public TextView count;
    	public TextView msg_count;
    	public TextView title;
    	public TextView language;
    	public ImageView image_select_type;
    	public LinearLayout linearLayout;
    }
}
