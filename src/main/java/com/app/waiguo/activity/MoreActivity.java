/*
 * Settings screen with about and logout entries. Logout clears the static session, opens the login
 * screen, and returns result code 101 to the caller before finishing. Back and any other click
 * simply finish.
 */
package com.app.waiguo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.app.waiguo.R;
import com.app.waiguo.application.WaiGuoApplication;
import com.umeng.analytics.MobclickAgent;

/**
 * 更多：关于我们，退出登录(返回101，关闭主界面)
 */
public class MoreActivity extends Activity implements OnClickListener
{
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    WaiGuoApplication.getInstance().addActivity(this);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.activity_more);
    ((TextView)findViewById(R.id.title)).setText(R.string.more);
    findViewById(R.id.back).setOnClickListener(this);
    findViewById(R.id.about_us).setOnClickListener(this);
    findViewById(R.id.logout).setOnClickListener(this);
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
    switch (v.getId())
    {
      case R.id.about_us:
        startActivity(new Intent(this, AboutUsActivity.class));
        break;
      case R.id.logout:
        // Clearing token and uid means later requests carry no session.
        WaiGuoApplication.token = null;
        WaiGuoApplication.uid = 0;
        startActivity(new Intent(this, LoginActivity.class));
        // Set before finish so that 101 reaches onActivityResult of a caller that started this
        // screen for a result.
        setResult(101);
        finish();
        break;
      default:
        finish();
        break;
    }
  }
}
