/*
 * Sets a new password for an email and code passed in through the starting Intent, reusing the
 * login layout with the email locked and the forgot-password link hidden. Pressing the button
 * posts the email, the code and the typed password. onResponse reports success with result code
 * 100 and closes the screen, or shows the code error message for any non-zero errorCode. A network
 * failure only shows a toast and keeps the screen open.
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
import android.widget.Button;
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
import com.app.waiguo.data.BaseResponse;
import com.app.waiguo.util.Util;
import com.app.waiguo.view.ClearEditText;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 用验证过的邮箱和验证码设置新密码
 */
public class ResetPasswordActivity extends Activity implements OnClickListener, Listener<String>, ErrorListener
{
  private EditText editText_password;
  private Context context;
  private String email;
  private String code;

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    WaiGuoApplication.getInstance().addActivity(this);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.activity_login);
    context = this;
    // The email and code come only from the Intent; nothing on this screen can change them.
    Intent intent = getIntent();
    email = intent.getStringExtra("email");
    code = intent.getStringExtra("code");
    ((TextView)findViewById(R.id.title)).setText(R.string.reset_password);
    ClearEditText editText_email = (ClearEditText)findViewById(R.id.editText_email);
    editText_email.setText(email);
    // The field is disabled and its clear icon hidden, so the address shown is the one that will
    // be posted.
    editText_email.setEnabled(false);
    editText_email.setClearIconVisible(false);
    editText_password = (EditText)findViewById(R.id.editText_password);
    editText_password.setHint(R.string.new_password_hint);
    Button ok = (Button)findViewById(R.id.login_button);
    ok.setText(R.string.ok);
    ok.setOnClickListener(this);
    findViewById(R.id.forget_password).setVisibility(View.GONE);
    findViewById(R.id.back).setOnClickListener(new OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        finish();
      }
    });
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
    final String password = editText_password.getText().toString();
    // TextUtils.isEmpty is true for an empty field, so nothing is sent until at least one
    // character is typed. A password of only spaces still passes.
    if (TextUtils.isEmpty(password))
    {
      Util.showToast(context, getString(R.string.password_null_hint));
      return;
    }
    RequestQueue mQueue = WaiGuoApplication.getInstance().getRequestQueue();
    StringRequest stringRequest = new StringRequest(Method.POST, "https://api.app-backend.example/resetPassword",
        ResetPasswordActivity.this, ResetPasswordActivity.this)
    {
      @Override
      protected Map<String, String> getParams() throws AuthFailureError
      {
        // Unlike the other requests in these files, this body carries no token and skips
        // Util.putMap; it holds just these three fields.
        Map<String, String> map = new HashMap<String, String>();
        map.put("email", email);
        map.put("code", code);
        map.put("password", password);
        return map;
      }
    };
    mQueue.add(stringRequest);
  }

  @Override
  public void onErrorResponse(VolleyError error)
  {
    Util.showToast(context, getString(R.string.network_error));
  }

  @Override
  public void onResponse(String response)
  {
    if (new Gson().fromJson(response, BaseResponse.class).getErrorCode() == 0)
    {
      Util.showToast(context, getString(R.string.password_changed));
      // Result code 100 tells the caller the password changed. Any non-zero errorCode is reported
      // as a wrong code, whatever its cause.
      setResult(100);
      finish();
    } else
    {
      Util.showToast(context, getString(R.string.code_erro));
    }
  }
}
