/*
 * Verifies an email address with a code that the server mails out, then either opens the password
 * reset screen or returns the verified address to its caller. "Get code" posts the address to the
 * send-mail endpoint and, on errorCode 0, starts a 60-second countdown on the button, driven by a
 * Handler message re-posted each second. "Next" posts the email and code to the check endpoint.
 * Both requests answer through this activity's onResponse, which tells them apart by requestType.
 * The "title", "button_text", "email" and "change" extras adjust the title, button label and
 * whether the email field is locked.
 */
package com.app.waiguo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.google.gson.JsonSyntaxException;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class ForgetPasswordActivity extends Activity implements OnClickListener, Listener<String>, ErrorListener
{

  private Button next_button;
  private Button get_code;
  private ClearEditText editText_email;
  private TextView titleTextView;
  private EditText editText_code;
  private TextView code_hint;
  private TextView code_error_hint;
  /**
   * 1 marks the check-code request and 2 the send-mail request; onResponse switches on this value.
   */
  private int requestType;
  private boolean change;
  /**
   * Seconds left before another code can be requested; at 0 or below the get-code button sends
   * again.
   */
  private int countDown;
  /**
   * True between onPause and onResume, so the handler stops counting while the screen is hidden.
   */
  private boolean isPause;
  private Context context;
  /**
   * True only when the intent carried a "title" extra; the mail request then includes the token if
   * the application holds one.
   */
  private boolean hasExtra;
  private String button_text;
  private String mEmail;
  private String mCode;

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    WaiGuoApplication.getInstance().addActivity(this);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.activity_forget_password);
    context = this;
    initView();
  }

  private void initView()
  {
    titleTextView = (TextView)findViewById(R.id.title);
    editText_email = (ClearEditText)findViewById(R.id.editText_email);
    editText_code = (EditText)findViewById(R.id.editText_password);
    code_hint = (TextView)findViewById(R.id.code_hint);
    code_error_hint = (TextView)findViewById(R.id.code_error_hint);
    next_button = (Button)findViewById(R.id.next_button);
    get_code = (Button)findViewById(R.id.get_code);
    editText_email.requestFocus();
    next_button.setOnClickListener(this);
    get_code.setOnClickListener(this);
    editText_code.addTextChangedListener(passwordWatcher);
    Intent intent = getIntent();
    // Without a "title" extra the other extras are ignored and the screen keeps its plain form.
    if (intent.hasExtra("title"))
    {
      hasExtra = true;
      String email = intent.getStringExtra("email");
      String title = intent.getStringExtra("title");
      button_text = intent.getStringExtra("button_text");
      titleTextView.setText(title);
      if (!TextUtils.isEmpty(button_text))
      {
        next_button.setText(button_text);
      }
      change = intent.getBooleanExtra("change", false);
      // The email is locked only when "change" is true and an email was given; hiding the clear
      // icon stops the locked text from being wiped.
      if (change && !TextUtils.isEmpty(email))
      {
        editText_email.setText(email);
        editText_email.setEnabled(false);
        editText_email.setClearIconVisible(false);
      }
    }
    findViewById(R.id.back).setOnClickListener(new OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        finish();
      }
    });

  }

  TextWatcher passwordWatcher = new TextWatcher()
  {

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {


    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {

    }

    @Override
    public void afterTextChanged(Editable s)
    {

    }
  };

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
    isPause = false;
    // A tick that arrives during a pause is not re-posted, so the countdown restarts here. The
    // hasMessages check avoids a second message chain that would count down twice as fast.
    if (countDown > 0 && !handler.hasMessages(0))
    {
      handler.sendEmptyMessageDelayed(0, 1000);
    }
  }

  @Override
  public void onPause()
  {
    super.onPause();
    MobclickAgent.onPause(this);
    isPause = true;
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
      case R.id.get_code:
        if (countDown <= 0)
        {
          final String mail = editText_email.getText().toString().trim();
          if (TextUtils.isEmpty(mail))
          {
            Util.showToast(context, getString(R.string.email_null_hint));
            break;
          } else if (!Util.isEmail(mail))
          {
            Util.showToast(context, getString(R.string.register_name_hint));
            break;
          }
          requestType = 2;
          RequestQueue mQueue = WaiGuoApplication.getInstance().getRequestQueue();
          StringRequest stringRequest = new StringRequest(Method.POST, "https://api.app-backend.example/sendMail",
              ForgetPasswordActivity.this, ForgetPasswordActivity.this)
          {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
              Map<String, String> map = new HashMap<String, String>();
              map.put("email", mail);
              if (hasExtra && WaiGuoApplication.token != null)
              {
                map.put("token", WaiGuoApplication.token);
              }
              return map;
            }

            // Both requests share this activity as listener, so setting requestType right before
            // delivery makes onResponse read the type of the request actually answering, even if
            // the other one was sent later.
            @Override
            protected void deliverResponse(String response)
            {
              requestType = 2;
              super.deliverResponse(response);
            }
          };
          mQueue.add(stringRequest);
        }
        break;
      case R.id.next_button:
        final String email = editText_email.getText().toString().trim();
        final String code = editText_code.getText().toString().trim();
        // Checks run in the order code, empty email, email format, and only the first failure is
        // reported.
        if (TextUtils.isEmpty(code))
        {
          code_error_hint.setText(R.string.code_null_hint);
          code_error_hint.setVisibility(View.VISIBLE);
          break;
        }
        if (TextUtils.isEmpty(email))
        {
          Util.showToast(context, getString(R.string.email_null_hint));
          break;
        }
        if (!Util.isEmail(email))
        {
          Util.showToast(context, getString(R.string.register_name_hint));
          break;
        }
        mEmail = email;
        mCode = code;
        // The hint is hidden and the code field emptied before sending, so after a wrong code the
        // user must type it again.
        code_error_hint.setVisibility(View.GONE);
        editText_code.setText("");
        requestType = 1;
        RequestQueue mQueue = WaiGuoApplication.getInstance().getRequestQueue();
        StringRequest stringRequest = new StringRequest(Method.POST, "https://api.app-backend.example/checkCode",
            ForgetPasswordActivity.this, ForgetPasswordActivity.this)
        {
          @Override
          protected Map<String, String> getParams() throws AuthFailureError
          {
            Map<String, String> map = new HashMap<String, String>();
            map.put("email", email);
            map.put("code", code);
            return map;
          }

          @Override
          protected void deliverResponse(String response)
          {
            requestType = 1;
            super.deliverResponse(response);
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
    Gson gson = new Gson();
    BaseResponse baseResponse;
    try
    {
      baseResponse = gson.fromJson(response, BaseResponse.class);
    } catch (JsonSyntaxException e)
    {
      baseResponse = null;
    }
    // An empty body parses to null and a syntax error is mapped to null, so both end in the
    // network-error toast.
    if (baseResponse == null)
    {
      onErrorResponse(null);
      return;
    }
    switch (requestType)
    {
      case 1:
        if (baseResponse.getErrorCode() == 0)
        {
          // A caller that set button_text to the select_language_save string gets result 100 with
          // the email under "text". Any other label, or none, opens ResetPasswordActivity with
          // request code 0 and passes email, code and change.
          if (!TextUtils.equals(button_text, getString(R.string.select_language_save)))
          {
            Intent intent = new Intent(this, ResetPasswordActivity.class);
            intent.putExtra("email", mEmail);
            intent.putExtra("code", mCode);
            intent.putExtra("change", change);
            this.startActivityForResult(intent, 0);
          } else
          {
            Intent data = new Intent();
            data.putExtra("text", mEmail);
            setResult(100, data);
            finish();
          }
        } else
        {
          code_error_hint.setText(R.string.code_erro);
          code_error_hint.setVisibility(View.VISIBLE);
        }
        break;
      case 2:
        if (baseResponse.getErrorCode() == 0)
        {
          code_hint.setVisibility(View.VISIBLE);
          // The button shows the count at once, for example "(60s)" after the sent text, and
          // switches to a fixed background color.
          countDown = 60;
          get_code.setText(getString(R.string.sent) + " (" + String.valueOf(countDown) + "s" + ")");
          get_code.setBackgroundColor(Color.parseColor("#C9C9C9"));
          handler.sendEmptyMessageDelayed(0, 1000);
        } else if (baseResponse.getErrorCode() == -2)
        {
          Util.showToast(context, getString(R.string.email_unregister));
        }
        break;
    }
  }

  /**
   * Each unpaused message lowers countDown by one and re-posts itself a second later. Starting
   * from 60, the first tick shows 59s, and the tick that reaches 0 restores the resend text and
   * background and posts nothing more. While paused, the message is dropped without counting.
   */
  Handler handler = new Handler()
  {
    public void handleMessage(android.os.Message msg)
    {
      super.handleMessage(msg);
      if (!isPause)
      {
        countDown--;
        if (countDown > 0)
        {
          get_code.setText(getString(R.string.sent) + " (" + String.valueOf(countDown) + "s" + ")");
          handler.sendEmptyMessageDelayed(0, 1000);
        } else
        {
          get_code.setText(R.string.afresh_code);
          get_code.setBackgroundColor(Color.parseColor("#F36E6F"));
        }
      }
    };
  };

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // Result 100 from the reset screen is passed on to this screen's caller without data, and this
    // screen closes as well.
    if (resultCode == 100)
    {
      setResult(100);
      finish();
    }
  };
}
