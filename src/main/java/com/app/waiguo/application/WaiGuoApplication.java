/*
 * Holds app-wide state: the token and uid statics, the single instance set in onCreate, a list of
 * activities that the screens register in their onCreate, and one lazily created Volley request
 * queue that the screens' requests share.
 */
package com.app.waiguo.application;

import android.app.Activity;
import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.util.LinkedList;
import java.util.List;

public class WaiGuoApplication extends Application
{
  /**
   * 登录后得到的用户令牌，每个接口都要带上
   */
  public static String token;
  /**
   * 登录用户的id
   */
  public static int uid;
  private static WaiGuoApplication instance;
  private List<Activity> activityList = new LinkedList<Activity>();
  private RequestQueue requestQueue;

  public static WaiGuoApplication getInstance()
  {
    return instance;
  }

  @Override
  public void onCreate()
  {
    super.onCreate();
    // The framework runs this before any activity's onCreate, so getInstance is non-null when the
    // screens call it.
    instance = this;
  }

  public void addActivity(Activity activity)
  {
    activityList.add(activity);
  }

  /**
   * 整个应用共用一个请求队列，它的线程只启动一次
   */
  public RequestQueue getRequestQueue()
  {
    if (requestQueue == null)
    {
      requestQueue = Volley.newRequestQueue(this);
    }
    return requestQueue;
  }
}
