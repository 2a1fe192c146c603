/*
 * Loads a ranking into a RecyclerView one page at a time. onCreateView resets godList and nomore,
 * builds the GodAdapter over godList and requests the first page. The scroll listener asks for
 * another page whenever the last visible row is the adapter's last row. sendgod sends the list's
 * size as the offset; loading keeps a single request in flight and nomore stops all requests after
 * an empty page. The footer is set to loading before each request and back to pull-up or no-more
 * when it ends.
 */
package com.nornetia.machine.games.prizeclaw.us.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nornetia.machine.games.prizeclaw.us.R;
import com.nornetia.machine.games.prizeclaw.us.adapter.GodAdapter;
import com.nornetia.machine.games.prizeclaw.us.model.God;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 大神榜 ("Great God"): players ranked by toys caught, from GET /god?offset=N (a JSON array of
 * {name, avatar, catchcount}). The next page is asked for whenever the adapter's footer row is on
 * screen; an empty page means everything is loaded.
 */
public class GodFragment extends Fragment {

    private static final String TAG = "GodFragment";
    private View view;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private GodAdapter adapter;
    // GodAdapter keeps this list by reference and appends to it in AddgodFooterItem.
    private List<God> godList = new ArrayList<>();
    private String token;
    /**
     * True from sending a request until its reply or error, so scroll events in between are
     * ignored.
     */
    private boolean loading = false;
    /**
     * Set only by an empty page; onCreateView clears it again when the view is rebuilt.
     */
    private boolean nomore = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_god, container, false);
        SharedPreferences preferences = getActivity().getSharedPreferences("JWT", Context.MODE_PRIVATE);
        token = preferences.getString("token", "0");
        recyclerView = (RecyclerView) view.findViewById(R.id.god_recycler);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The fragment can outlive its view, so the list is emptied here before a new adapter is
        // built over it and the first page is fetched again from offset 0.
        godList.clear();
        nomore = false;
        adapter = new GodAdapter(getActivity(), godList);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // Also called after a layout that changes the visible rows. The list cannot be
                // changed from inside that layout, so the request is posted.
                if (layoutManager.findLastVisibleItemPosition() + 1 == adapter.getItemCount()) {
                    rv.post(new Runnable() {
                        @Override
                        public void run() {
                            sendgod();
                        }
                    });
                }
            }
        });
        sendgod();
        return view;
    }

    //上拉加载更多
    private void sendgod() {
        // This guard makes repeated calls from scroll events harmless: at most one request runs at
        // a time, and none run after the end is reached.
        if (loading || nomore) {
            return;
        }
        loading = true;
        adapter.changeMoreStatus(GodAdapter.LOADING_MORE);
        String url = "https://api.clawgame.example:8888/god";
        Log.e(TAG, "url：" + url + " offset " + godList.size());
        OkHttpUtils.get()
                .addHeader("Authorization", "Bearer " + token)
                .addParams("offset", "" + godList.size())
                .url(url)
                .id(100)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e(TAG, "onError：" + e.getMessage());
                        // Clearing loading and resetting the footer lets the next scroll to the
                        // end retry the same offset.
                        loading = false;
                        adapter.changeMoreStatus(GodAdapter.PULLUP_LOAD_MORE);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, "onResponse：" + response);
                        // Cleared before parsing, so even a malformed reply leaves the next scroll
                        // free to retry.
                        loading = false;
                        // Rows are parsed into a separate list first, so a malformed reply adds
                        // nothing to godList.
                        List<God> page = new ArrayList<>();
                        try {
                            JSONArray array = new JSONArray(response);
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jsonObject = array.getJSONObject(i);
                                God god = new God();
                                god.setName(jsonObject.getString("name"));
                                god.setAvatar(jsonObject.getString("avatar"));
                                god.setCatchcount(jsonObject.getInt("catchcount"));
                                page.add(god);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            adapter.changeMoreStatus(GodAdapter.PULLUP_LOAD_MORE);
                            return;
                        }
                        // An empty array marks the end; nomore then blocks every further call
                        // until the view is recreated.
                        if (page.isEmpty()) {
                            nomore = true;
                            adapter.changeMoreStatus(GodAdapter.NO_MORE);
                        } else {
                            // The adapter appends to the shared godList, so godList.size(), and
                            // with it the next offset, grows by the page length.
                            adapter.AddgodFooterItem(page);
                            adapter.changeMoreStatus(GodAdapter.PULLUP_LOAD_MORE);
                        }
                    }
                });
    }
}
