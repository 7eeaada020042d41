/*
 * Shows a paged list of suggested friends in a pull-down view with refresh and load-more, a title
 * button for friend search, and a nearby-users link that only the server config can reveal.
 * loadData posts the page number and token, and onResponse either replaces or appends to
 * friendEntities and advances page. Every request reports to the same onResponse, so the type
 * field tells it whether the text is a friend page or the extension config. The config is
 * requested after each reply that leaves page at 2. Errors show a failure view whose button
 * restarts from page 1.
 */
package com.app.waiguo.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.app.waiguo.R;
import com.app.waiguo.activity.HomePageActivity;
import com.app.waiguo.activity.NearbyActivity;
import com.app.waiguo.activity.SearchFriendActivity;
import com.app.waiguo.adapter.RecommendFriendAdapter;
import com.app.waiguo.application.WaiGuoApplication;
import com.app.waiguo.data.ConfigEntity;
import com.app.waiguo.data.ConfigResponse;
import com.app.waiguo.data.FriendEntity;
import com.app.waiguo.data.FriendResponse;
import com.app.waiguo.pulldown.PullDownView;
import com.app.waiguo.util.Util;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyFriendFragment extends Fragment implements View.OnClickListener, Response.Listener<String>, Response.ErrorListener
        , AdapterView.OnItemClickListener, PullDownView.OnPullDownListener {

    private ImageView back;
    private ImageView title_right;
    private TextView title;
    private PullDownView mPullDownView;
    private ListView mListView;
    private View no_data;
    private View loading_failure;
    private Button load_button;
    private ProgressBar progressBar;
    private Context mContext;
    /**
     * Backs the adapter: it is replaced on a first-page reply, extended on later pages, and
     * indexed by onItemClick.
     */
    private ArrayList<FriendEntity> friendEntities = new ArrayList<>();
    private RecommendFriendAdapter mAdapter;
    /**
     * Next page to ask for. The first load sends 0 and leaves it at 1, and each successful
     * non-empty reply then adds 1.
     */
    private int page = 0;
    // Which request the answer being delivered belongs to: 1 = suggested friends, 2 = extension
    // config
    private int type;
    /**
     * Link to the nearby screen; it stays hidden until a config reply lists an entry with id 1.
     */
    private TextView textView_back;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contactsLayout = inflater.inflate(R.layout.my_friend_layout, container, false);
        mContext = getActivity();
        initView(contactsLayout);
        // Post-increment: page 0 is requested and the field becomes 1 before any reply, so that
        // reply counts as a first page in onResponse.
        loadData(page++);
        return contactsLayout;
    }

    /**
     * The parameter shadows the field, so the body sends the value captured at call time even if
     * the field changes before Volley builds the request.
     */
    private void loadData(final int page) {
        // All requests share this one flag, so each request sets it again as its answer is
        // delivered, and a refresh sent meanwhile can't make the config reply read as friends.
        type = 1;
        RequestQueue mQueue = WaiGuoApplication.getInstance().getRequestQueue();
        String url = "https://api.langpal.example/user/suggest";
        final StringRequest stringRequest = new StringRequest(Request.Method.POST, url, this, this) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("page", String.valueOf(page));
                map.put("token", WaiGuoApplication.token);
                Util.putMap(map);
                return map;
            }

            @Override
            protected void deliverResponse(String response) {
                type = 1;
                super.deliverResponse(response);
            }
        };
        mQueue.add(stringRequest);
    }

    private void initView(View view) {
        mPullDownView = (PullDownView) view.findViewById(R.id.pullDownView);
        mListView = mPullDownView.getListView();
        mListView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
        mPullDownView.setOnPullDownListener(this);
        no_data = view.findViewById(R.id.no_data);
        loading_failure = view.findViewById(R.id.loading_failure);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        load_button = (Button) view.findViewById(R.id.load_button);
        back = (ImageView) view.findViewById(R.id.back);
        title_right = (ImageView) view.findViewById(R.id.title_right);
        title_right.setOnClickListener(this);
        title_right.setVisibility(View.VISIBLE);
        title = (TextView) view.findViewById(R.id.title);
        title.setText(R.string.recommend);
        textView_back = (TextView) view.findViewById(R.id.textView_back);
        textView_back.setOnClickListener(this);
        back.setVisibility(View.GONE);
        // Retry after a failure: it starts over from page 1 and shows the spinner until the next
        // reply or error.
        load_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
                progressBar.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Any failed request, whether a friend page or the config, shows the same failure view.
        progressBar.setVisibility(View.GONE);
        loading_failure.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResponse(String response) {
        Gson gson = new Gson();
        progressBar.setVisibility(View.GONE);
        // Both pull indicators are ended on every reply, whichever request it answers and whatever
        // its error code.
        mPullDownView.notifyDidMore();
        mPullDownView.RefreshComplete();
        switch (type) {
            case 1:
                FriendResponse friendResponse = gson.fromJson(response, FriendResponse.class);
                ArrayList<FriendEntity> tempList = friendResponse.getResult();
                int errorCode = friendResponse.getErrorCode();
                if (errorCode == 0) {
                    if (!tempList.isEmpty()) {
                        // The field is still 1 for the initial load or a refresh, so the list is
                        // replaced; from 2 on, pages are appended. Example: the first reply
                        // arrives with page 1, the list is replaced and page becomes 2; a
                        // load-more then sends 2, its reply appends, and page becomes 3.
                        if (page > 1) {
                            friendEntities.addAll(tempList);
                            // addAll has already copied the elements into friendEntities, so
                            // clearing the parsed list leaves them in place.
                            tempList.clear();
                        } else {
                            friendEntities.clear();
                            friendEntities.addAll(tempList);
                        }
                        // An empty page leaves page unchanged, so the next load-more asks for the
                        // same page again.
                        page++;
                    }
                    // The adapter and click listener are set up once, on the first successful
                    // reply; later replies only notify the adapter that the list changed.
                    if (mAdapter == null) {
                        mAdapter = new RecommendFriendAdapter(friendEntities, mContext);
                        mListView.setAdapter(mAdapter);
                        mListView.setOnItemClickListener(this);
                    } else {
                        mAdapter.notifyDataSetChanged();
                    }
                    no_data.setVisibility(View.GONE);
                    loading_failure.setVisibility(View.GONE);
                } else
                    no_data.setVisibility(View.VISIBLE);
                // This holds after a non-empty first page from the initial load or a refresh. It
                // also holds after any other reply that leaves page at 2, such as an empty
                // load-more of page 2, and each such reply requests the extension config again.
                if (page == 2) {
                    // Set again when the reply is delivered, so it is parsed as ConfigResponse.
                    type = 2;
                    RequestQueue mQueue = WaiGuoApplication.getInstance().getRequestQueue();
                    String url = "https://api.langpal.example/config/extension";
                    final StringRequest stringRequest = new StringRequest(Request.Method.POST, url, this, this) {
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            Map<String, String> map = new HashMap<>();
                            map.put("token", WaiGuoApplication.token);
                            Util.putMap(map);
                            return map;
                        }

                        @Override
                        protected void deliverResponse(String response) {
                            type = 2;
                            super.deliverResponse(response);
                        }
                    };
                    mQueue.add(stringRequest);
                }
                break;
            case 2:
                ConfigResponse configResponse = gson.fromJson(response, ConfigResponse.class);
                ArrayList<ConfigEntity> ext = configResponse.getExt();
                // Only entries with id 1 have an effect, and they show the nearby link; other ids
                // are ignored, and nothing here hides the link again.
                for (int i = 0; i < ext.size(); i++) {
                    ConfigEntity configEntity = ext.get(i);
                    int id = configEntity.getId();
                    switch (id) {
                        case 1:
                            textView_back.setVisibility(View.VISIBLE);
                            break;
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // intent is declared inside this case but is in scope for the whole switch block, so
            // the next case reuses it.
            case R.id.textView_back:
                Intent intent;
                intent = new Intent(mContext, NearbyActivity.class);
                startActivity(intent);
                break;
            case R.id.title_right:
                intent = new Intent(mContext, SearchFriendActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), HomePageActivity.class);
        // The pull-down list has a header row, so item positions start at 1
        FriendEntity friendEntity = friendEntities.get(position - 1);
        intent.putExtra("uid", String.valueOf(friendEntity.getId()));
        intent.putExtra("isMySelf", false);
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh asks for page 1, and because page is 1 when the reply arrives, the list
        // is replaced rather than appended.
        page = 1;
        loadData(page);
    }

    @Override
    public void onMore() {
        // Sends the current page value, which after the first page has loaded is the next page not
        // yet shown.
        loadData(page);
    }
}
