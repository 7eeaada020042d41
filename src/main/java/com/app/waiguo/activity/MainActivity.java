/*
 * Hosts three fragments in R.id.content, switched by three bottom tabs. Each fragment is created
 * on its first visit and afterwards hidden and shown rather than replaced, so it keeps its state.
 * current holds the visible index.
 */
package com.app.waiguo.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

import com.app.waiguo.R;
import com.app.waiguo.application.WaiGuoApplication;
import com.app.waiguo.fragment.MyCenterFragment;
import com.app.waiguo.fragment.MyFriendFragment;
import com.app.waiguo.fragment.MyMessageFragment;
import com.umeng.analytics.MobclickAgent;

/**
 * 主界面：消息、推荐、我 三个页面，由底部三个按钮切换
 */
public class MainActivity extends Activity implements OnClickListener
{
  private View[] tabs;
  private Fragment[] fragments = new Fragment[3];
  /**
   * -1 means nothing is shown yet, so the first showTab(0) skips the hide step.
   */
  private int current = -1;

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    WaiGuoApplication.getInstance().addActivity(this);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.activity_main);
    tabs = new View[] {findViewById(R.id.tab_message), findViewById(R.id.tab_recommend), findViewById(R.id.tab_center)};
    for (View tab : tabs)
    {
      tab.setOnClickListener(this);
    }
    showTab(0);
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
    for (int i = 0; i < tabs.length; i++)
    {
      if (v == tabs[i])
      {
        showTab(i);
      }
    }
  }

  private void showTab(int index)
  {
    // Tapping the active tab again does nothing.
    if (index == current)
    {
      return;
    }
    FragmentTransaction transaction = getFragmentManager().beginTransaction();
    if (current >= 0)
    {
      transaction.hide(fragments[current]);
      tabs[current].setSelected(false);
    }
    // current still holds the old index here, so this runs only when leaving the message tab for
    // another one.
    if (current == 0)
    {
      // 离开消息页，停止定时刷新
      ((MyMessageFragment)fragments[0]).pause();
    }
    if (fragments[index] == null)
    {
      // Index 0 is messages, 1 is friends and 2 is the center page, matching the order of tabs.
      fragments[index] = index == 0 ? new MyMessageFragment() : index == 1 ? new MyFriendFragment() : new MyCenterFragment();
      transaction.add(R.id.content, fragments[index]);
    } else
    {
      transaction.show(fragments[index]);
    }
    transaction.commit();
    // The selected state marks the active tab in the bar.
    tabs[index].setSelected(true);
    current = index;
  }
}
