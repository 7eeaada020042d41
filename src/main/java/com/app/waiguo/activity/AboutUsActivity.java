/*
 * Shows an about screen with a fixed title and a version line built from the installed package's
 * version name. Tapping the back image closes it, and resume and pause are reported to the
 * analytics agent.
 */
package com.app.waiguo.activity;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.waiguo.R;
import com.app.waiguo.application.WaiGuoApplication;
import com.umeng.analytics.MobclickAgent;

public class AboutUsActivity extends Activity implements OnClickListener
{
  private TextView title;
  private TextView version_name;
  private ImageView back;
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // The no-title feature must be requested before setContentView, or the platform raises an
    // error.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.activity_about_us);
    title = (TextView)findViewById(R.id.title);
    title.setText(R.string.about_us);
    version_name = (TextView)findViewById(R.id.version_name);
    back = (ImageView)findViewById(R.id.back);
    back.setOnClickListener(this);
    String version = getVersion();
    // getVersion returns null when the package lookup fails, and then the layout's own text stays.
    if (!TextUtils.isEmpty(version)) {
      version_name.setText(version);
    }
    WaiGuoApplication.getInstance().addActivity(this);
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
  public void onClick(View v)
  {
    finish();
  }

  /**
   * Puts the version_name string resource in front of the package's versionName, so a prefix
   * "Version " and versionName "1.2" give "Version 1.2".
   */
  public String getVersion()
  {
    String version = null;
    try
    {
      PackageManager manager = this.getPackageManager();
      PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
      String name = info.versionName;
      version = getString(R.string.version_name) + name;
    } catch (NameNotFoundException e)
    {
      e.printStackTrace();
    }
    return version;
  }
}
