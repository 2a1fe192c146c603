/*
 * Lists rooms fetched from the server in a two-column pull-to-refresh grid, and opens the play
 * screen for a tapped room. onCreateView loads the saved bearer token, builds the grid, fetches
 * the room list and hooks the swipe gesture to fetch again. Each successful fetch refills
 * roomsList in place and posts runnable_sp, which rebuilds the adapter and attaches the like and
 * room-click listeners. A like animates the item, raises the shown count and posts a thumbs-up
 * request. A room click works out the coin price from the room's time window, stores the room key
 * and toy image in preferences, and starts MainActivity.
 */
package com.nornetia.machine.games.prizeclaw.us.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nornetia.machine.games.prizeclaw.us.MainActivity;
import com.nornetia.machine.games.prizeclaw.us.R;
import com.nornetia.machine.games.prizeclaw.us.adapter.RoomAdapter;
import com.nornetia.machine.games.prizeclaw.us.model.Rooms;
import com.nornetia.machine.games.prizeclaw.us.utils.Constants;
import com.nornetia.machine.games.prizeclaw.us.utils.FlowLikeView;
import com.nornetia.machine.games.prizeclaw.us.widget.GridSpacingItemDecoration;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class MostpopularFragment extends Fragment {
    private View view;
    private static final String TAG = "CollectionsFragment";
    private RoomAdapter adapter;
    /**
     * Static, so every instance of this class shares one reference and each onCreateView
     * overwrites it; runnable_sp sets its adapter.
     */
    private static RecyclerView recyclerview;
    private GridLayoutManager mLayoutManagersp;
    private SwipeRefreshLayout spswipeRefreshLayout;
    /**
     * One list object for the life of the fragment: it is cleared and refilled, never replaced, so
     * every adapter built in runnable_sp receives it and click positions index into it.
     */
    private List<Rooms> roomsList = new ArrayList<>();
    private Context context;
    /**
     * Created in onCreateView on the UI thread, so anything posted to it runs there; static, so a
     * newer instance of this class replaces it.
     */
    public static Handler handler;
    private SharedPreferences preferences;
    private String token = "";
    private Timer timer;
    private int dzs = 0;//点赞数量
    private SharedPreferences.Editor editor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_sp, container, false);
        preferences = getActivity().getSharedPreferences("JWT", Context.MODE_PRIVATE);
        // Falls back to "0" when no token is stored; the log prints only whether a real token was
        // found, never its value.
        token = preferences.getString("token", "0");
        Log.i("token++0+++", "token loaded: " + !"0".equals(token));
        context = getContext();
        handler = new Handler();
        // Order matters: the token must be loaded before send() builds its header, and initView
        // must run before send() and setListener() because the callbacks and the refresh listener
        // use recyclerview and spswipeRefreshLayout.
        initView();
        send();
        setListener();
        return view;
    }

    private void initView() {
        recyclerview = (RecyclerView) view.findViewById(R.id.sp_recycler);
        // Two columns, vertical scrolling, not reversed.
        mLayoutManagersp = new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false);
        recyclerview.setLayoutManager(mLayoutManagersp);
        recyclerview.addItemDecoration(new GridSpacingItemDecoration(2, 40, true));
        spswipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.sp_swipe_refresh);
        // The end offset is 24dp converted to pixels for this screen, e.g. 72px at density 3.0, so
        // the spinner rests 24dp below the top.
        spswipeRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources()
                        .getDisplayMetrics()));
    }

    private void setListener() {
        // Each pull runs send() again; onAfter switches the spinner off when that request
        // finishes.
        spswipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                send();
            }
        });
    }

    /**
     * 获取数据
     */
    private void send() {
        // Fetches the room list for id 3 with the bearer token; the result travels
        // parseNetworkResponse, then onResponse, then runnable_sp, and onAfter ends the refresh.
        String url = "https://game-server.example:8888/rooms?id=3";
        Log.e(TAG, "url：" + url);
        OkHttpUtils
                .get()
                .addHeader("Authorization", "Bearer " + token)
                .url(url)
                .id(100)
                .build()
                .execute(new Callback<List<Rooms>>() {
                    @Override
                    public List<Rooms> parseNetworkResponse(Response response, int id) throws Exception {
                        // Reads the whole body into a string; an OkHttp body can be consumed only
                        // once.
                        String roomcategory_id_obj = response.body().string();
                        Log.e(TAG, "roomcategory_id_obj:" + roomcategory_id_obj);
                        try {
                            // The body must be a JSON array of room objects and every field read
                            // below is required, so a missing key or a non-integer value for an
                            // int field throws JSONException, which is caught and turns the whole
                            // result into null.
                            JSONArray jsonArray = new JSONArray(roomcategory_id_obj);
                            List<Rooms> list = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                String key = jsonObject.getString("key");

                                String name = jsonObject.getString("name");
                                String perview_image = jsonObject.getString("perview_image");
                                int status = jsonObject.getInt("status");
                                int coin = jsonObject.getInt("coin");
                                int toy_id = jsonObject.getInt("toy_id");
                                String toy_image = jsonObject.getString("toy_image");
                                String toy_name = jsonObject.getString("toy_name");
                                String video = jsonObject.getString("video");
                                int origincoin = jsonObject.getInt("origincoin");
                                int acendtime = jsonObject.getInt("acendtime");
                                int acstarttime = jsonObject.getInt("acstarttime");
                                String won_images = jsonObject.getString("won_images");
                                int room_type = jsonObject.getInt("room_type");
                                int toy_status = jsonObject.getInt("toy_status");
                                int thumbs_up = jsonObject.getInt("thumbs_up");
                                int toy_win_count = jsonObject.getInt("toy_win_count");
                                // Copies each parsed field into a Rooms; won_images is stored
                                // through setWin_image.
                                Rooms rm = new Rooms();
                                rm.setCoin(coin);
                                rm.setKey(key);
                                rm.setName(name);
                                rm.setPerview_image(perview_image);
                                rm.setStatus(status);
                                rm.setToy_id(toy_id);
                                rm.setToy_name(toy_name);
                                rm.setVideo(video);
                                rm.setToy_image(toy_image);
                                rm.setOrigincoin(origincoin);
                                rm.setAcendtime(acendtime);
                                rm.setAcstarttime(acstarttime);
                                rm.setWin_image(won_images);
                                rm.setRoom_type(room_type);
                                rm.setToy_status(toy_status);
                                rm.setThumbs_up(thumbs_up);
                                rm.setToy_win_count(toy_win_count);
                                list.add(rm);
                            }
                            // An empty array gives an empty list, which still clears the grid in
                            // onResponse.
                            return list;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // A null result tells onResponse to keep the current rooms untouched.
                        return null;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(List<Rooms> response, int id) {
                        // Only a non-null result replaces the rooms; clear then addAll keeps the
                        // same list instance the adapters hold.
                        if (response != null) {
                            roomsList.clear();
                            roomsList.addAll(response);
                            // Posts the adapter rebuild to the UI-thread handler so it runs after
                            // this callback returns; onDestroy removes it if it is still queued.
                            handler.post(runnable_sp);
                        }
                    }

                    @Override
                    public void onAfter(int id) {
                        // Stops the pull-to-refresh spinner once the request has finished.
                        spswipeRefreshLayout.setRefreshing(false);
                    }
                });
    }


    Runnable runnable_sp = new Runnable() {
        @Override
        public void run() {
            // A fresh adapter in mode 1 is built for each load, but only while the fragment is
            // attached, since getContext() needs a host activity.
            if (isAdded()) {
                adapter = new RoomAdapter(getContext(), roomsList, 1);
                recyclerview.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
            //尚未创建适配器时不设置监听
            if (adapter == null) {
                return;
            }
            adapter.setmOnItemClickListener_dz(new RoomAdapter.OnItemClickListener_dz() {
                @Override
                public void onItemClick_dz(FlowLikeView view, final int position, TextView textView) {

                    Log.i(TAG, "position:" + position);
                    // Plays the like animation on the tapped item's view before anything is sent.
                    view.addLikeView();
                    Log.i(TAG, "roomsList.get(position).getToy_id():" + roomsList.get(position).getToy_id() + "   roomsList.get(position).getKey()" + roomsList.get(position).getKey());
                    // The count shown is raised at once rather than from the server reply, e.g.
                    // text "12" becomes "13"; the text must be a plain integer or parseInt throws.
                    int d = Integer.parseInt(String.valueOf(textView.getText()));
                    Log.i(TAG, "dzs:" + d);
                    d += 1;
                    textView.setText("" + d);
                    // Sends the like for this room's toy id and key; the reply does not touch the
                    // count shown.
                    senthumbsup(String.valueOf(roomsList.get(position).getToy_id()), roomsList.get(position).getKey());
                }
            });


            adapter.setOnItemClickListener(new RoomAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    try {


                        // Returns early when Constants.isFastClick(1000) is true; a position of -1
                        // below is treated as the first room.
                        if (Constants.isFastClick(1000)) return;
                        if (position == -1) {
                            position = 0;
                        }
                        int bc = 0;
                        // now is the current time from Constants parsed as an int and compared
                        // directly with the room's acstarttime and acendtime; a non-numeric value
                        // throws and is caught at the end.
                        int now[] = {Integer.parseInt(Constants.dataOne(Constants.getCurrentTime_Today()))};

                        Log.e(TAG, "i>>>>>>>" + position);
                        Log.e(TAG, "aa>>>>>>>" + now[0]);
                        Log.e(TAG, "roomsList.get(i).getAcstarttime()>>>>>>>" + roomsList.get(position).getAcstarttime());


                        final int i = position;



                        // Price bc: before the window origincoin applies, strictly inside it coin,
                        // after it origincoin again; e.g. start 1000, end 2000: now 500 gives
                        // origincoin, 1500 gives coin, 2500 gives origincoin, while now exactly
                        // 1000 or 2000 matches no branch and bc stays 0.
                        if (now[0] < roomsList.get(i).getAcstarttime()) {
                            bc = roomsList.get(i).getOrigincoin();
                        } else if (now[0] > roomsList.get(i).getAcstarttime() && now[0] < roomsList.get(i).getAcendtime()) {

                            bc = roomsList.get(i).getCoin();
                            // Seconds left in the window, e.g. 2000 - 1500 = 500; it is only
                            // logged.
                            int second[] = {roomsList.get(i).getAcendtime() - now[0]};
                            Log.e("M7", "second>>>>>>>" + second[0]);
                            Log.e("M7", "formatTimeBySecond(second[0])>>>>>>>" + Constants.formatTimeBySecond(second[0]));
                            if (second[0] > 0) {
                            }

                        } else if (now[0] > roomsList.get(i).getAcendtime()) {

                            bc = roomsList.get(i).getOrigincoin();
                        }

                        //拿到用户token
                        String token = getActivity().getSharedPreferences("JWT", Context.MODE_PRIVATE).getString("token", "0");
                        Log.i("token++0++", "token loaded: " + !"0".equals(token));
                        // The socket address carries the room key and the token as query
                        // parameters; the log below cuts it at "&token=" so the token is not
                        // printed.
                        String wh = "wss://game-server.example:8888/ws?room=" + roomsList.get(i).getKey() + "&token=" + token;
                        Log.i("websocketHost++++++", "" + wh.substring(0, wh.indexOf("&token=")));

                        //保存key

                        SharedPreferences preferences = getActivity().getSharedPreferences("Str", Context.MODE_PRIVATE);
                        // commit() writes synchronously, so the room key and the toy image URL
                        // below are stored before the new activity starts.
                        editor = preferences.edit();
                        editor.putString("key", "" + roomsList.get(i).getKey());
                        editor.commit();
                        //保存玩具图片url
                        preferences = getActivity().getSharedPreferences("wwxq", Context.MODE_PRIVATE);
                        editor = preferences.edit();
                        editor.putString("wwurl", "" + roomsList.get(i).getToy_image());
                        editor.commit();
                        //判断状态
                        Log.e(TAG, "roomsList.get(i).getStatus()      " + roomsList.get(i).getStatus());

                        // Only rooms with status 0 or 1 open MainActivity; any other status leaves
                        // the tap without effect.
                        if (roomsList.get(i).getStatus() == 1 || roomsList.get(i).getStatus() == 0) {
                            // The video URL, socket address, price and room details all go as
                            // string extras.
                            Intent it = new Intent(getContext(), MainActivity.class);
                            it.putExtra("url", roomsList.get(i).getVideo());
                            it.putExtra("wh", wh);
                            it.putExtra("bc", "" + bc);
                            it.putExtra("key", "" + roomsList.get(i).getKey());
                            it.putExtra("w_img", "" + roomsList.get(i).getWin_image());
                            it.putExtra("r_type", "" + roomsList.get(i).getRoom_type());
                            it.putExtra("toy_id", "" + roomsList.get(i).getToy_id());
                            startActivity(it);
                        }
                    } catch (Exception e) {
                        // Any exception in this handler, such as a bad index or number, is printed
                        // and the tap does nothing more.
                        e.printStackTrace();
                    }
                }
            });
        }
    };


    //点赞请求
    private void senthumbsup(String toy_id, String key) {
        // Posts the like as form fields toyid and room with the bearer token; the reply is only
        // logged and both outcomes leave the UI as it is.
        String url = "https://game-server.example:8888/toy/thumbsup";
        Log.e(TAG, "url：" + url);
        OkHttpUtils
                .post()
                .addHeader("Authorization", "Bearer " + token)
                .addParams("toyid", toy_id)
                .addParams("room", key)
                .url(url)
                .id(100)
                .build()
                .execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        String senthumbsup_obj = response.body().string();
                        Log.e(TAG, "senthumbsup_obj:" + senthumbsup_obj);
                        // Returning null leaves onResponse nothing to act on, and it does nothing.
                        return null;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(Object response, int id) {

                    }
                });
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        // Drops any runnable_sp still queued so it cannot run after the fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
