/*
 * Shows the account email and lets the user change it or their password, both through
 * ForgetPasswordActivity configured by extras. Changing the email starts that screen for a result;
 * when it returns 100 with the verified address in "text", the address is saved by a second
 * request. type records the pending request. newEmail keeps the submitted address so a successful
 * save can display it without fetching again.
 */
package com.app.waiguo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.app.waiguo.R;
import com.app.waiguo.application.WaiGuoApplication;
import com.app.waiguo.data.BaseResponse;
import com.app.waiguo.data.MyCenterResponse;
import com.app.waiguo.util.Util;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的账户：显示邮箱，更换邮箱或修改密码都经过邮箱验证
 */
public class MyAccountActivity extends Activity implements OnClickListener, Listener<String>, ErrorListener
{
  private TextView email;
  /**
   * 1 获取账户 2 保存新邮箱
   */
  private int type;
  /**
   * Set just before the save request and read in onResponse case 2.
   */
  private String newEmail;

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    WaiGuoApplication.getInstance().addActivity(this);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.activity_my_account);
    ((TextView)findViewById(R.id.title)).setText(R.string.my_account);
    email = (TextView)findViewById(R.id.email);
    findViewById(R.id.back).setOnClickListener(this);
    findViewById(R.id.change_email).setOnClickListener(this);
    findViewById(R.id.change_password).setOnClickListener(this);
    request(1, "https://api.langpal.example/user/i", null);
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

  /**
   * The parameter shadows the newEmail field; getParams uses the parameter, which is null for the
   * initial load, so no email key is sent then.
   */
  private void request(int requestType, String url, final String newEmail)
  {
    type = requestType;
    RequestQueue mQueue = WaiGuoApplication.getInstance().getRequestQueue();
    StringRequest stringRequest = new StringRequest(Request.Method.POST, url, this, this)
    {
      @Override
      protected Map<String, String> getParams() throws AuthFailureError
      {
        Map<String, String> map = new HashMap<String, String>();
        map.put("token", WaiGuoApplication.token);
        if (newEmail != null)
        {
          map.put("email", newEmail);
        }
        Util.putMap(map);
        return map;
      }
    };
    mQueue.add(stringRequest);
  }

  @Override
  public void onClick(View v)
  {
    // Built on every click but used only by the two change cases.
    Intent intent = new Intent(this, ForgetPasswordActivity.class);
    switch (v.getId())
    {
      case R.id.change_email:
        // 验证新邮箱，验证通过后带回邮箱
        intent.putExtra("title", getString(R.string.change_email));
        // Relabels the other screen's button as save for this use.
        intent.putExtra("button_text", getString(R.string.select_language_save));
        startActivityForResult(intent, 0);
        break;
      case R.id.change_password:
        intent.putExtra("title", getString(R.string.change_password));
        // Passes whatever the email view currently shows, which is the loaded address only once
        // the first request has succeeded.
        intent.putExtra("email", email.getText().toString());
        // Started without a result, so the email shown here is not affected.
        intent.putExtra("change", true);
        startActivity(intent);
        break;
      default:
        finish();
        break;
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // The request code is not checked; any result other than 100, or no data, saves nothing.
    if (resultCode == 100 && data != null)
    {
      newEmail = data.getStringExtra("text");
      request(2, "https://api.langpal.example/user/update", newEmail);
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
    Gson gson = new Gson();
    switch (type)
    {
      case 1:
        MyCenterResponse centerResponse = gson.fromJson(response, MyCenterResponse.class);
        if (centerResponse.getErrorCode() == 0)
        {
          // The address is read from result, then userInfo, then email.
          email.setText(centerResponse.getResult().getUserInfo().getEmail());
        }
        break;
      case 2:
        if (gson.fromJson(response, BaseResponse.class).getErrorCode() == 0)
        {
          // The new address is shown locally rather than reloaded.
          email.setText(newEmail);
        } else
        {
          // Every nonzero error code is reported as the email being taken.
          Util.showToast(this, getString(R.string.email_taken));
        }
        break;
    }
  }
}
