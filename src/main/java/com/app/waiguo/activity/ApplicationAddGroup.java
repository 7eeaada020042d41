/*
 * Displays a group handed over in the launching intent and lets the user ask to join it. The
 * group's name, member count and icon fill the view; the icon is fetched through a Volley
 * ImageLoader backed by BitmapCache on the application's shared request queue. Pressing OK posts
 * the session token and group id. This activity is both the success and error listener: onResponse
 * finishes the screen when errorCode is 0, and a network failure or unparsable reply shows a
 * network-error toast.
 */
package com.app.waiguo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.android.volley.toolbox.StringRequest;
import com.app.waiguo.R;
import com.app.waiguo.application.WaiGuoApplication;
import com.app.waiguo.data.BaseResponse;
import com.app.waiguo.data.GroupEntity;
import com.app.waiguo.util.BitmapCache;
import com.app.waiguo.util.Util;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class ApplicationAddGroup extends Activity implements OnClickListener, Listener<String>, ErrorListener
{

  private ImageView icon;
  private TextView name;
  private TextView count;
  private Button ok_button;
  private GroupEntity groupEntity;
  private ImageLoader mImageLoader;

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    WaiGuoApplication.getInstance().addActivity(this);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.activity_add_group);
    RequestQueue mQueue = WaiGuoApplication.getInstance().getRequestQueue();
    // The loader is needed by initView for the icon request, so it is created before initView
    // runs.
    mImageLoader = new ImageLoader(mQueue, new BitmapCache());
    initView();
  }

  private void initView()
  {
    name = (TextView)findViewById(R.id.name);
    count = (TextView)findViewById(R.id.count);
    icon = (ImageView)findViewById(R.id.icon);
    ok_button = (Button)findViewById(R.id.ok_button);
    ok_button.setOnClickListener(this);
    Intent intent = getIntent();
    if (intent != null)
    {
      // Expects a GroupEntity stored as a Serializable under "data"; it is kept because onClick
      // later reads its id.
      groupEntity = (GroupEntity)intent.getSerializableExtra("data");
      name.setText(groupEntity.getName());
      int userCount = groupEntity.getUserCount();
      count.setText(String.valueOf(userCount));
      String iconString = groupEntity.getIcon();
      // A null or empty icon URL skips the load and leaves the layout's image.
      if (!TextUtils.isEmpty(iconString))
      {
        // Zero for both the default and error resource ids means no image is set while loading or
        // after a failed load.
        ImageListener listener = ImageLoader.getImageListener(icon, 0, 0);
        mImageLoader.get(iconString, listener);
      }
    }
  }

  @Override
  protected void onStart()
  {
    super.onStart();
  }

  @Override
  public void onResume()
  {
    super.onResume();
    MobclickAgent.onResume(this);
  }

  @Override
  public void onPause()
  {
    super.onPause();
    MobclickAgent.onPause(this);
  }

  @Override
  protected void onStop()
  {
    super.onStop();
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
  }

  @Override
  public void onClick(View v)
  {
    switch (v.getId())
    {
      case R.id.ok_button:
        RequestQueue mQueue = WaiGuoApplication.getInstance().getRequestQueue();
        StringRequest stringRequest = new StringRequest(Method.POST, "https://api.app-backend.example/usergroup/add",
            ApplicationAddGroup.this, ApplicationAddGroup.this)
        {
          @Override
          protected Map<String, String> getParams() throws AuthFailureError
          {
            Map<String, String> map = new HashMap<String, String>();
            map.put("token", WaiGuoApplication.token);
            map.put("groupId", String.valueOf(ApplicationAddGroup.this.groupEntity.getId()));
            // Util.putMap gets the map after token and groupId are in place and may add more
            // entries.
            Util.putMap(map);
            return map;
          }
        };
        mQueue.add(stringRequest);
        break;
    }
  }

  @Override
  public void onErrorResponse(VolleyError error)
  {
    Util.showToast(this, getString(R.string.network_error));
  }

  @Override
  public void onResponse(String response)
  {
    try
    {
      Gson gson = new Gson();
      BaseResponse baseResponse = gson.fromJson(response, BaseResponse.class);
      int errorCode = baseResponse.getErrorCode();
      // Any other errorCode keeps the screen open without a message.
      if (errorCode == 0)
      {
        this.finish();

      }
    } catch (Exception e)
    {
      // Reuses the network-error toast when Gson cannot parse the body or yields no object.
      onErrorResponse(null);
    }

  }
}
