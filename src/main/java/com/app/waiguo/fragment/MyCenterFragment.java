/*
 * Shows the signed-in user's personal-center menu: a profile row, then rows built from two
 * parallel resource arrays of icons and names. Each time the fragment resumes, it posts the token
 * to the server. On a success code it stores the returned counts in result and hands them to the
 * adapter. Row taps open the matching screen and pass those counts once a reply has arrived. The
 * new-friends and more screens are started for a result, so their return can refresh the counts or
 * close the host activity.
 */
package com.app.waiguo.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.app.waiguo.R;
import com.app.waiguo.activity.HomePageActivity;
import com.app.waiguo.activity.LatelyBrowseActivity;
import com.app.waiguo.activity.LearnLanguageActivity;
import com.app.waiguo.activity.MoreActivity;
import com.app.waiguo.activity.MyAccountActivity;
import com.app.waiguo.activity.MyFriendActivity;
import com.app.waiguo.activity.NewFriendActivity;
import com.app.waiguo.activity.UserInfoActivity;
import com.app.waiguo.adapter.MyCenterAdapter;
import com.app.waiguo.application.WaiGuoApplication;
import com.app.waiguo.data.MyCenter;
import com.app.waiguo.data.MyCenterEntity;
import com.app.waiguo.data.MyCenterResponse;
import com.app.waiguo.util.Util;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyCenterFragment extends Fragment implements AdapterView.OnItemClickListener, Response.Listener<String>, Response.ErrorListener {

    private TextView title;
    private ListView mListView;
    private MyCenterAdapter adapter;
    /**
     * Index 0 is the profile row and index i+1 holds entry i of the resource arrays; onItemClick
     * relies on list positions matching these indexes.
     */
    private ArrayList<MyCenterEntity> myCenterEntities;
    private Context context;
    /**
     * Last successful server reply; it is null until one arrives, so row taps check it before
     * reading counts.
     */
    private MyCenter result;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View centerLayout = inflater.inflate(R.layout.my_center_layout, container, false);
        // Kept for intents and the adapter; the fragment is attached to its activity by the time
        // the view is created, so getActivity is available here.
        context = getActivity();
        initView(centerLayout);
        return centerLayout;
    }

    private void initView(View view) {
        title = (TextView) view.findViewById(R.id.title);
        mListView = (ListView) view.findViewById(R.id.listView);
        title.setText(R.string.my_center);
        view.findViewById(R.id.back).setVisibility(View.GONE);
        // Icons and names are read by the same index, so center_names must have at least as many
        // entries as center_images or names[i] throws.
        TypedArray ar = getResources().obtainTypedArray(R.array.center_images);
        final int len = ar.length();
        int[] resIds = new int[len];
        myCenterEntities = new ArrayList<>();
        // Empty first entry: the row for the user's own profile
        MyCenterEntity entity = new MyCenterEntity();
        myCenterEntities.add(entity);
        String[] names = getResources().getStringArray(R.array.center_names);
        for (int i = 0; i < len; i++) {
            resIds[i] = ar.getResourceId(i, 0);
            MyCenterEntity centerEntity = new MyCenterEntity();
            centerEntity.setName(names[i]);
            centerEntity.setIcon_id(resIds[i]);
            myCenterEntities.add(centerEntity);
        }
        adapter = new MyCenterAdapter(myCenterEntities, context);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
        // Returns the typed array to the system; nothing reads it after the loop.
        ar.recycle();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only at creation, so the counts are fetched again whenever the
        // user comes back to this screen.
        request();
    }

    private void request() {
        // The app's one queue serves every call. The reply goes to this fragment's onResponse or
        // onErrorResponse.
        RequestQueue mQueue = WaiGuoApplication.getInstance().getRequestQueue();
        String url = "https://api.langpal.example/user/i";
        final StringRequest stringRequest = new StringRequest(Request.Method.POST, url, this, this) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("token", WaiGuoApplication.token);
                Util.putMap(map);
                return map;
            }
        };
        mQueue.add(stringRequest);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Positions follow myCenterEntities: 0 is the profile row and 1 to 7 are the
        // resource-array rows in order. For example, a tap on position 4 opens the recent-browse
        // screen with the visitor count if result is set, and with no count extra otherwise.
        switch (position) {
            case 0:
                Intent intent = new Intent(context, UserInfoActivity.class);
                startActivity(intent);
                break;
            case 1://动态
               intent = new Intent(context, HomePageActivity.class);
                intent.putExtra("uid", String.valueOf(WaiGuoApplication.uid));
                intent.putExtra("isMySelf", true);
                startActivity(intent);
                break;
            case 2://我的好友
                intent = new Intent(context, MyFriendActivity.class);
                if (result != null) {
                    intent.putExtra("count", String.valueOf(result.getFriendCount()));
                }

                startActivity(intent);
                break;
            case 3://新朋友
                intent = new Intent(context, NewFriendActivity.class);
                if (result != null) {
                    intent.putExtra("count", String.valueOf(result.getNewFriendCount()));
                }
                // The request code is the position, 3, which onActivityResult checks to fetch the
                // counts again.
                startActivityForResult(intent, position);
                break;
            case 4://最近浏览
                intent = new Intent(context, LatelyBrowseActivity.class);
                if (result != null) {
                    intent.putExtra("count", String.valueOf(result.getVisitorCount()));
                }
                startActivity(intent);
                break;
            case 5://学习的语言
                intent = new Intent(context, LearnLanguageActivity.class);
                intent.putExtra("isFromAbout", true);
                startActivity(intent);
                break;
            case 6://我的账户
                intent = new Intent(context, MyAccountActivity.class);
                startActivity(intent);
                break;
            case 7:
                intent = new Intent(context, MoreActivity.class);
                // Request code 7 has no branch of its own in onActivityResult; only the result
                // code from this screen matters there.
                startActivityForResult(intent, position);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 3 comes only from the new-friends row, whose screen may change the
        // new-friend count.
        if (requestCode == 3) {
            request();
        }
        // This is checked for every request code, so result code 101 from either screen started
        // for a result finishes the host activity.
        if (resultCode == 101) {
            getActivity().finish();
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {

    }

    @Override
    public void onResponse(String response) {
        Gson gson = new Gson();
        MyCenterResponse centerResponse = gson.fromJson(response, MyCenterResponse.class);
        // A non-zero code leaves result and the adapter as they were, so the previous counts stay
        // on screen.
        int errorCode = centerResponse.getErrorCode();
        if (errorCode == 0) {
            result = centerResponse.getResult();
            adapter.changeData(result);
        }
    }
}
