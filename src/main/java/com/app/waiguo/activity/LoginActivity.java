/*
 * Entry screen that logs in with email and password, stores the session on the application, and
 * routes onward. Clicking login validates locally first, checking the email format through
 * Util.isEmail and that the password is non-empty, before posting. On success, the token and uid
 * go into static fields on WaiGuoApplication that other screens send with their requests. If the
 * server's step data shows no learning language is set, the learn-language screen is opened for a
 * result, and the main screen opens only when it returns 100; otherwise the main screen opens
 * directly.
 */
package com.app.waiguo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.app.waiguo.R;
import com.app.waiguo.application.WaiGuoApplication;
import com.app.waiguo.data.HomePageEntity;
import com.app.waiguo.data.LoginResponse;
import com.app.waiguo.util.Util;
import com.app.waiguo.view.ClearEditText;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录，启动页
 */
public class LoginActivity extends Activity implements OnClickListener, Listener<String>, ErrorListener
{
  private ClearEditText editText_email;
  private EditText editText_password;
  private Context context;

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    WaiGuoApplication.getInstance().addActivity(this);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.activity_login);
    context = this;
    ((TextView)findViewById(R.id.title)).setText(R.string.login);
    // Back is hidden because this is the start page.
    findViewById(R.id.back).setVisibility(View.GONE);
    editText_email = (ClearEditText)findViewById(R.id.editText_email);
    editText_password = (EditText)findViewById(R.id.editText_password);
    findViewById(R.id.login_button).setOnClickListener(this);
    findViewById(R.id.forget_password).setOnClickListener(this);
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
      case R.id.forget_password:
        startActivity(new Intent(context, ForgetPasswordActivity.class).putExtra("title", getString(R.string.forget_password)));
        break;
      case R.id.login_button:
        final String email = editText_email.getText().toString().trim();
        // The password is not trimmed, unlike the email, so leading and trailing spaces count.
        final String password = editText_password.getText().toString();
        if (!Util.isEmail(email))
        {
          Util.showToast(context, getString(R.string.register_name_hint));
          break;
        }
        if (TextUtils.isEmpty(password))
        {
          Util.showToast(context, getString(R.string.password_null_hint));
          break;
        }
        RequestQueue mQueue = WaiGuoApplication.getInstance().getRequestQueue();
        StringRequest stringRequest = new StringRequest(Method.POST, "https://api.app-backend.example/login",
            LoginActivity.this, LoginActivity.this)
        {
          @Override
          protected Map<String, String> getParams() throws AuthFailureError
          {
            // No token is sent and Util.putMap is not called, unlike the other requests, since no
            // session exists yet.
            Map<String, String> map = new HashMap<String, String>();
            map.put("email", email);
            map.put("password", password);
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
    Util.showToast(context, getString(R.string.network_error));
  }

  @Override
  public void onResponse(String response)
  {
    LoginResponse loginResponse = new Gson().fromJson(response, LoginResponse.class);
    if (loginResponse.getErrorCode() != 0)
    {
      // Every nonzero error code produces the same generic toast.
      Util.showToast(context, getString(R.string.login_error));
      return;
    }
    HomePageEntity user = loginResponse.getResult();
    // Stored before navigating, so requests from the next screens carry the new session.
    WaiGuoApplication.token = user.getToken();
    WaiGuoApplication.uid = user.getId();
    if (loginResponse.getStep().getLearning() == 0)
    {
      // 还没有设置学习的语言，先去设置，完成后返回100
      startActivityForResult(new Intent(context, LearnLanguageActivity.class), 0);
    } else
    {
      startMain();
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // The request code is not checked; any other result, such as backing out, leaves the user on
    // the login screen.
    if (resultCode == 100)
    {
      startMain();
    }
  }

  private void startMain()
  {
    startActivity(new Intent(context, MainActivity.class));
    // Finishing removes the login screen from the back stack.
    finish();
  }
}
