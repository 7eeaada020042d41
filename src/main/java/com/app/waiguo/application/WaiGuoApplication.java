package com.app.waiguo.application;

import android.app.Activity;
import android.app.Application;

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

  public static WaiGuoApplication getInstance()
  {
    return instance;
  }

  @Override
  public void onCreate()
  {
    super.onCreate();
    instance = this;
  }

  public void addActivity(Activity activity)
  {
    activityList.add(activity);
  }
}
