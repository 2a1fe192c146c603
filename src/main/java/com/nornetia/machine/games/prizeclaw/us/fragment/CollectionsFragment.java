/*
 * Shows rooms in a two-column grid loaded from a rooms endpoint with the stored JWT, and lets the
 * user like a toy or open a room. onCreateView reads the token, builds the grid, calls send() once
 * and then hooks pull-to-refresh to call send() again. send() parses the JSON array into Rooms,
 * refills roomsList in place and posts runnable_sp on the handler. runnable_sp binds a new
 * RoomAdapter over that shared list and attaches the like and item-click listeners. An item click
 * prices the room from its activity window, saves its key and toy image to preferences and starts
 * MainActivity; onDestroy drops queued posts.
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
import android.support.v7.widget.OrientationHelper;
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

public class CollectionsFragment extends Fragment {
    /**
     * Created anew in onCreateView, which runs on the main thread, so runnable_sp posted here runs
     * on that thread; onDestroy empties its queue.
     */
    public static Handler handler;
    private static final String TAG = "CollectionsFragment";
    /**
     * Static, so it keeps the last inflated grid until the next initView replaces it.
     */
    private static RecyclerView recyclerview;
    private GridLayoutManager mLayoutManagersp;
    private View view;
    private SwipeRefreshLayout spswipeRefreshLayout;
    /**
     * The one list instance handed to every RoomAdapter built here; send() refills it in place,
     * and the click handlers index it by adapter position, so its order must match what the grid
     * shows.
     */
    private List<Rooms> roomsList = new ArrayList<>();
    private Context context;
    private RoomAdapter adapter;
    private Timer timer;
    private SharedPreferences preferences;
    /**
     * Read once in onCreateView, falling back to "0" when the JWT preferences hold no token;
     * send() and senthumbsup() use this copy, while an item click reads the preference again.
     */
    private String token = "";
    private SharedPreferences.Editor editor;
    private int dzs=0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_sp, container, false);
        preferences = getActivity().getSharedPreferences("JWT", Context.MODE_PRIVATE);
        token = preferences.getString("token", "0");
        context = getContext();
        handler = new Handler();
        initView();
        // The first load happens before setListener; the refresh listener repeats the same
        // request.
        send();
        setListener();
        return view;
    }

    private void initView() {
        recyclerview = (RecyclerView) view.findViewById(R.id.sp_recycler);
        mLayoutManagersp = new GridLayoutManager(getContext(), 2, OrientationHelper.VERTICAL, false);
        recyclerview.setLayoutManager(mLayoutManagersp);
        recyclerview.addItemDecoration(new GridSpacingItemDecoration(2, 40, true));
        spswipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.sp_swipe_refresh);
        //设置下拉刷新时，header的位置
        spswipeRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
    }

    private void setListener() {
        //刷新监听
        spswipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                send();
            }
        });
    }

    /**
     * Fetches the room list with a Bearer token; request id 100 is passed to every callback but
     * never checked.
     */
    private void send() {
        String url = "https://api.example:8888/rooms?id=1";
        Log.e(TAG, "url：" + url);
        OkHttpUtils.get().addHeader("Authorization", "Bearer " + token + "").url(url).id(100).build().execute(new com.zhy.http.okhttp.callback.Callback<List<Rooms>>() {
            @Override
            public List<Rooms> parseNetworkResponse(Response response, int id) throws Exception {
                String roomcategory_id_obj = response.body().string();
                Log.e(TAG, "roomcategory_id_obj:" + roomcategory_id_obj);
                try {
                    // A body that is not a JSON array, or any entry missing one of these keys or
                    // holding a non-integer where getInt expects one, throws and lands in the
                    // catch, which returns null, so the previous list is kept rather than a
                    // partial one.
                    JSONArray jsonarray = new JSONArray(roomcategory_id_obj);
                    List<Rooms> list = new ArrayList<>();
                    for (int i = 0; i < jsonarray.length(); i++) {
                        JSONObject jsonObject = jsonarray.getJSONObject(i);
                        String rooms_key = jsonObject.getString("key");
                        String rooms_name = jsonObject.getString("name");
                        String perview_image = jsonObject.getString("perview_image");
                        int status = jsonObject.getInt("status");
                        int rooms_coin = jsonObject.getInt("coin");
                        int toy_id = jsonObject.getInt("toy_id");
                        String toy_image = jsonObject.getString("toy_image");
                        String toy_name = jsonObject.getString("toy_name");
                        String cam = jsonObject.getString("video");
                        int origincoin = jsonObject.getInt("origincoin");
                        int acendtime = jsonObject.getInt("acendtime");
                        int acstarttime = jsonObject.getInt("acstarttime");
                        String won_images = jsonObject.getString("won_images");
                        int room_type = jsonObject.getInt("room_type");
                        int toy_status = jsonObject.getInt("toy_status");
                        int thumbs_up = jsonObject.getInt("thumbs_up");
                        int toy_win_count = jsonObject.getInt("toy_win_count");
                        Rooms rooms = new Rooms();
                        rooms.setCoin(rooms_coin);
                        rooms.setKey(rooms_key);
                        rooms.setName(rooms_name);
                        rooms.setPerview_image(perview_image);
                        rooms.setStatus(status);
                        rooms.setToy_id(toy_id);
                        rooms.setToy_name(toy_name);
                        rooms.setVideo(cam);
                        rooms.setToy_image(toy_image);
                        rooms.setOrigincoin(origincoin);
                        rooms.setAcendtime(acendtime);
                        rooms.setAcstarttime(acstarttime);
                        rooms.setWin_image(won_images);
                        rooms.setRoom_type(room_type);
                        rooms.setToy_status(toy_status);
                        rooms.setThumbs_up(thumbs_up);
                        rooms.setToy_win_count(toy_win_count);
                        list.add(rooms);
                    }
                    return list;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(List<Rooms> response, int id) {
                // Null means parsing failed; an empty array still clears the list and rebinds an
                // empty grid.
                if (response != null) {
                    // Clearing and refilling keeps roomsList the same object that the adapter and
                    // the click handlers read.
                    roomsList.clear();
                    roomsList.addAll(response);
                    // Rebinding is posted through the handler so it runs on the thread that
                    // created it.
                    handler.post(runnable_sp);
                }
            }

            @Override
            public void onAfter(int id) {
                // Stops the spinner started by a pull-to-refresh.
                spswipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * 添加点赞
     *
     * @param toy_id
     * @param rooms_key
     */
    private void senthumbsup(String toy_id, String rooms_key) {
        // Sends toyid and room as form parameters; the reply is only logged and parsed to null,
        // and errors are ignored, so the count shown after a like is never corrected from the
        // server.
        String url = "https://api.example:8888/toy/thumbsup";
        Log.e(TAG, "url：" + url);
        OkHttpUtils.post()
                .addHeader("Authorization", "Bearer " + token + "")
                .addParams("toyid", toy_id)
                .addParams("room", rooms_key)
                .url(url).id(100).build().execute(new com.zhy.http.okhttp.callback.Callback() {
            @Override
            public Object parseNetworkResponse(Response response, int id) throws Exception {

                String senthumbsup_obj = response.body().string();
                Log.e(TAG, "senthumbsup_obj:" + senthumbsup_obj);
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

    /**
     * Runs after each successful load: while attached it replaces the adapter with a new one over
     * roomsList, then sets both click listeners on whichever adapter is current.
     */
    Runnable runnable_sp = new Runnable() {
        @Override
        public void run() {
            // Guards getContext() and the view, which are not available once the fragment has left
            // its activity.
            if (isAdded()) {
                adapter = new RoomAdapter(getContext(), roomsList, 1);
                recyclerview.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }

            // no adapter yet: the page closed before its first list arrived
            if (adapter == null) {
                return;
            }
            adapter.setmOnItemClickListener_dz(new RoomAdapter.OnItemClickListener_dz() {
                @Override
                public void onItemClick_dz(FlowLikeView mFlowLikeView, int position, TextView dzs_tv) {
                    Log.i(TAG, "position:" + position);
                    // 添加View到布局
                    mFlowLikeView.addLikeView();
                    Log.i(TAG, "roomsList.get(position).getToy_id():" + roomsList.get(position).getToy_id() + "   roomsList.get(position).getKey()" + roomsList.get(position).getKey());
                    // The count is read back from the TextView, so its text must be a plain
                    // integer or parseInt throws; the +1 is shown before the request is sent and
                    // is not undone if the request fails.
                    int dzs = Integer.parseInt(String.valueOf(dzs_tv.getText()));
                    Log.i(TAG, "dzs:" + dzs);
                    dzs_tv.setText(dzs + 1 + "");
                    senthumbsup(String.valueOf(roomsList.get(position).getToy_id()), roomsList.get(position).getKey());
                }
            });

            adapter.setOnItemClickListener(new RoomAdapter.OnItemClickListener() {
                @Override
                        public void onItemClick(View view, int position) {
                            try {
                                // Repeat taps are dropped whenever Constants.isFastClick(1000)
                                // reports one.
                                if (!Constants.isFastClick(1000)) {
                                    int i = position;
                                    // -1 is RecyclerView's NO_POSITION; mapping it to 0 opens the
                                    // first room instead.
                                    if (i == -1) {
                                        i = 0;
                                    }
                                    final int bc;
                                    // The current time from Constants is parsed as an int and
                                    // compared with acstarttime and acendtime, so all three must
                                    // use the same unit.
                                    final int[] now = {Integer.parseInt(Constants.dataOne(Constants.getCurrentTime_Today()))};

                                    Log.e(TAG, "i>>>>>>>" + i);
                                    Log.e(TAG, "aa>>>>>>>" + now[0]);
                                    Log.e(TAG, "roomsList.get(i).getAcstarttime()>>>>>>>" + roomsList.get(i).getAcstarttime());
                                    // Example with start 100 and end 200: now 50 gives origincoin,
                                    // 150 gives coin, 250 gives origincoin; now exactly 100 or 200
                                    // fits no branch and falls through to bc = 0.
                                    if (now[0] < roomsList.get(i).getAcstarttime()) {
                                        //表示活动未开始,这个时候应该展示原价
                                        bc = roomsList.get(i).getOrigincoin();
                                    } else if (now[0] > roomsList.get(i).getAcstarttime() && now[0] < roomsList.get(i).getAcendtime()) {
                                        //表示在活动进行中,这个时候应该展示活动价
                                        bc = roomsList.get(i).getCoin();
                                        // Time left in the activity window, computed here only for
                                        // logging.
                                        final int[] second = {roomsList.get(i).getAcendtime() - now[0]};
                                        Log.e("M7", "second>>>>>>>" + second[0]);
                                        Log.e("M7", "formatTimeBySecond(second[0])>>>>>>>" + Constants.formatTimeBySecond(second[0]));
                                        if (second[0] > 0) {
                                        }
                                    } else if (now[0] > roomsList.get(i).getAcendtime()) {
                                        //表示活动已结束,这个时候应该展示原价
                                        bc = roomsList.get(i).getOrigincoin();
                                    } else {
                                        bc = 0;
                                    }

                                    SharedPreferences preferences = getActivity().getSharedPreferences("JWT", Context.MODE_PRIVATE);
                                    // Read again on each tap, so a token saved after onCreateView
                                    // is used in the socket URL.
                                    String token = preferences.getString("token", "0");
                                    // The socket URL carries the room key and the token as query
                                    // parameters.
                                    String wh = "wss://api.example:8888/ws?room=" + roomsList.get(i).getKey() + "&token=" + token + "";
                                    SharedPreferences sp = getActivity().getSharedPreferences("Str", Context.MODE_PRIVATE);
                                    // Both preference writes happen before the status check, so
                                    // they are stored even when the room is not opened; commit()
                                    // writes synchronously on the main thread.
                                    editor = sp.edit();
                                    editor.putString("key", "" + roomsList.get(i).getKey() + "");
                                    editor.commit();
                                    SharedPreferences sharedPreferences = getActivity().getSharedPreferences("wwxq", Context.MODE_PRIVATE);
                                    editor = sharedPreferences.edit();
                                    editor.putString("wwurl", "" + roomsList.get(i).getToy_image() + "");
                                    editor.commit();
                                    Log.e(TAG, "roomsList.get(i).getStatus()      " + roomsList.get(i).getStatus());
                                    // Only status 0 or 1 opens the room; any other status just
                                    // leaves the two saved preferences behind.
                                    if (roomsList.get(i).getStatus() == 1 || roomsList.get(i).getStatus() == 0) {//如果房间是正常的
                                        Intent it = new Intent(getContext(), MainActivity.class);
                                        it.putExtra("url", roomsList.get(i).getVideo());
                                        it.putExtra("wh", wh);
                                        // Each extra is passed as a String, including bc, the room
                                        // type and the toy id, so MainActivity has to parse the
                                        // numeric ones.
                                        it.putExtra("bc", "" + bc);
                                        it.putExtra("key", "" + roomsList.get(i).getKey());
                                        it.putExtra("w_img", "" + roomsList.get(i).getWin_image());
                                        it.putExtra("r_type", "" + roomsList.get(i).getRoom_type());//房间类型
                                        it.putExtra("toy_id", "" + roomsList.get(i).getToy_id());
                                        startActivity(it);
                                    }
                                }
                            } catch (Exception e) {
                                // Any exception, such as an index past the end of roomsList, is
                                // printed and the tap does nothing.
                                e.printStackTrace();
                            }
                        }


                });

        }
    };

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        // Passing null removes every queued message and runnable, so a runnable_sp already waiting
        // does not run after destruction.
        handler.removeCallbacksAndMessages(null);//移除所有message
        super.onDestroy();
    }
}
