/*
 * Shows a room-browsing screen with two highlighted cards and a two-column grid of rooms. All
 * three are filled from the same /rooms endpoint, using a bearer token read from the "JWT"
 * preferences. send() loads the full list into roomsList; sendmostliked() and sendediterchoice()
 * add id=mostliked or id=editerchoice and fill rl_ml and rl_ec. Each result is handed to a
 * Runnable posted on the shared handler, which binds the views and wires the click listeners.
 * Tapping a card or grid item works out a coin price from the room's start/end window, saves the
 * room key and toy image to preferences, and opens MainActivity with a websocket address when the
 * room's status allows it. Like taps raise a count on screen and post to /toy/thumbsup without
 * reading the reply; fetches rerun in onResume and whenever the scroll view returns to the top.
 */
package com.nornetia.machine.games.prizeclaw.us.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nornetia.machine.games.prizeclaw.us.MainActivity;
import com.nornetia.machine.games.prizeclaw.us.R;
import com.nornetia.machine.games.prizeclaw.us.adapter.RoomAdapter;
import com.nornetia.machine.games.prizeclaw.us.model.Rooms;
import com.nornetia.machine.games.prizeclaw.us.utils.Constants;
import com.nornetia.machine.games.prizeclaw.us.utils.FlowLikeView;
import com.nornetia.machine.games.prizeclaw.us.widget.GridSpacingItemDecoration;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The view fields are set by initView before any fetch starts, and every UI update after a
 * response goes through a Runnable posted to handler rather than being done in the network
 * callback itself.
 */
public class AllFragment extends Fragment {

    private View view;
    /**
     * Full room list behind the grid. MyStringCallback clears and refills this same instance, and
     * each new RoomAdapter is given it, so the adapter and the click listeners index the same data
     * by position.
     */
    private List<Rooms> roomsList = new ArrayList<>();
    private RoomAdapter adapter;
    private static final String TAG = "AllFragment";
    /**
     * Views of the first highlighted card, bound by runnable_ec from element 0 of rl_ec (the
     * editerchoice result).
     */
    private TextView tvDzMl, tvAllIsks, tvDzZqs, tvDzName,
            tvDzJg1, tvDzJg2,tvDzDzs;
    private LinearLayout rlAll1;
    private LinearLayout llDjs;
    private TextView tvDzDjs;
    private ImageView imgDzPn, imgDzTu;


    /**
     * Views of the second highlighted card, bound by runnable_ml from element 0 of rl_ml (the
     * mostliked result); the "2" suffix marks this group.
     */
    private TextView tvDzMl2, tvAllIsks2, tvDzZqs2, tvDzName2,
            tvDzJg12, tvDzJg22,tvDzDzs2;
    private LinearLayout rlAll12;
    private LinearLayout llDjs2;
    private TextView tvDzDjs2;
    private ImageView imgDzPn2, imgDzTu2;

    private RelativeLayout imgAllIskx,imgAllIskx2;
    private FlowLikeView ml_fl,ec_fl;
    private NestedScrollView all_ns;
    /**
     * Static and reassigned in every onCreateView, so AllFragment.handler refers to the handler of
     * the most recently created instance. It is created there on the UI thread, so runnables
     * posted to it touch views on that thread.
     */
    public static Handler handler;
    private int  distance;
    private static RecyclerView recyclerview;
    private GridLayoutManager mLayoutManager;
    private ItemTouchHelper itemTouchHelper;
    private static Handler handler_sv = new Handler();
    private Timer timer;
    /**
     * Results of the mostliked and editerchoice requests. Only element 0 of each is shown, and an
     * empty list hides the matching card.
     */
    private List<Rooms> rl_ml = new ArrayList<>();
    private List<Rooms> rl_ec = new ArrayList<>();
    private Context context;
    private LinearLayout ml_dzs_ll, ec_dzs_ll;
    /**
     * Like counters for the two cards. They are reset to the server's thumbs_up each time a card
     * is rebound, then raised by one per tap.
     */
    private int ml_dzs, ec_dzs;
    private boolean isfast = true;
    private int dzs = 0;
    private SharedPreferences preferences;
    /**
     * Read once in onCreateView and used by the three list requests and by senthumbsup; it is "0"
     * when no token has been saved. The play-click handlers read it again from preferences at
     * click time.
     */
    private String token = "";
    private SharedPreferences.Editor editor;
    private SwipeRefreshLayout swipeRefreshLayout;
    private int lastVisibleItem;
    private static Random random =new  Random();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_all, container, false);


        // The token must be loaded here, before the requests below are built, because each request
        // copies it into its Authorization header when it is built.
        preferences = getActivity().getSharedPreferences("JWT", Activity.MODE_PRIVATE);
        token = preferences.getString("token","0");
        Log.i("token++0+++", "token loaded");
        context = getContext();
        // Created before the three fetches, whose callbacks post their runnables to this handler.
        handler = new Handler();
        // initView must run before the fetches so the view fields that runnable_ml, runnable_ec
        // and runnable_send write to are already set.
        initView();
        send();
        sendmostliked();
        sendediterchoice();

        return view;
    }

    private void initView() {
        tvDzMl = (TextView) view.findViewById(R.id.tv_dz_ml);
        rlAll1 = (LinearLayout) view.findViewById(R.id.rl_all_1);
        imgDzTu = (ImageView) view.findViewById(R.id.img_dz_tu);
        imgAllIskx =view.findViewById(R.id.img_all_iskx);
        tvAllIsks =view.findViewById(R.id.tv_all_isks);
        tvDzZqs =view.findViewById(R.id.tv_dz_zqs);
        tvDzName = (TextView) view.findViewById(R.id.tv_dz_name);
        tvDzJg1 = (TextView) view.findViewById(R.id.tv_dz_jg1);
        tvDzJg2 = (TextView) view.findViewById(R.id.tv_dz_jg2);
        // Strike-through marks the original price, which sits next to the discounted one while a
        // price window is active.
        tvDzJg2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//中划线
        tvDzDzs = view.findViewById(R.id.tv_dz_dzs);
        llDjs = (LinearLayout) view.findViewById(R.id.ll_djs);
        tvDzDjs = (TextView) view.findViewById(R.id.tv_dz_djs);
        imgDzPn = (ImageView) view.findViewById(R.id.img_dz_pn);





        tvDzMl2 = (TextView) view.findViewById(R.id.tv_dz_ml2);
        rlAll12 = (LinearLayout) view.findViewById(R.id.rl_all_1_2);
        imgDzTu2 = (ImageView) view.findViewById(R.id.img_dz_tu2);
        imgAllIskx2 =view.findViewById(R.id.img_all_iskx2);
        tvAllIsks2 =view.findViewById(R.id.tv_all_isks2);
        tvDzZqs2 =view.findViewById(R.id.tv_dz_zqs2);
        tvDzName2 = (TextView) view.findViewById(R.id.tv_dz_name2);
        tvDzJg12 = (TextView) view.findViewById(R.id.tv_dz_jg1_2);
        tvDzJg22 = (TextView) view.findViewById(R.id.tv_dz_jg2_2);
        tvDzJg22.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//中划线
        tvDzDzs2 = view.findViewById(R.id.tv_dz_dzs2);
        llDjs2 = (LinearLayout) view.findViewById(R.id.ll_djs2);
        tvDzDjs2 = (TextView) view.findViewById(R.id.tv_dz_djs2);
        imgDzPn2 = (ImageView) view.findViewById(R.id.img_dz_pn2);





        ec_dzs_ll = view.findViewById(R.id.ec_dzs_ll);
        ml_dzs_ll = view.findViewById(R.id.ml_dzs_ll);
        ec_fl = view.findViewById(R.id.ec_fl);
        ml_fl = view.findViewById(R.id.ml_fl);
        all_ns = view.findViewById(R.id.af_scrollView_a);
        recyclerview = (RecyclerView) view.findViewById(R.id.grid_recycler);
        //2是一行有多少列
        mLayoutManager = new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false);
        recyclerview.setLayoutManager(mLayoutManager);
        // Nested scrolling is off, so scrolling is driven by the outer NestedScrollView, whose
        // listener below reacts to it.
        recyclerview.setNestedScrollingEnabled(false);
        //设置俩个Item的距离
        recyclerview.addItemDecoration(new GridSpacingItemDecoration(2, 40, true));


        // Both checks run on every scroll event of the outer view. Reaching exactly the top reruns
        // all three fetches, and any position at or beyond 100 posts runnable_sx again, so a long
        // scroll past 100 posts it many times.
        all_ns.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                Log.i(TAG,"i1"+scrollY);
                // Every return to 0 sends three new requests; requests still in flight are not
                // cancelled, so replies may overlap.
                if (scrollY == 0){
                    Log.i(TAG,"刷新"+scrollY);
                    sendmostliked();
                    sendediterchoice();
                    send();
                }
                if (scrollY>=100){
                    handler.post(runnable_sx);
                }

            }
        });
    }

    private void setListener() {
    }

    /**
     * Fetches the mostliked subset. parseNetworkResponse turns the body into Rooms; onResponse
     * copies them into rl_ml and posts runnable_ml to redraw the second card.
     */
    private void sendmostliked() {
        String url = "https://clawgame.example:8888/rooms";
        Log.e(TAG,"url："+url);
        OkHttpUtils
                .get()
                .addHeader("Authorization", "Bearer " + token)
                .addParams("id","mostliked")
                .url(url)
                .id(100)
                .build()
                .execute(new Callback<List<Rooms>>() {


                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e(TAG,""+e.toString());
                    }

                    @Override
                    public List<Rooms> parseNetworkResponse(Response response, int id) throws Exception {

                        // The response body can be read only once, so the string is kept and used
                        // for both the log and the parse.
                        String string = response.body().string();
                        Log.e(TAG,"sendmostliked_obj:"+string);

                            // The body must be a JSON array. An object or malformed text throws
                            // here, no list is returned, and rl_ml keeps its previous contents.
                            JSONArray jsonArray = new JSONArray(string);

                        List<Rooms> list = new ArrayList<>();
                            for (int i = 0; i<jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                // Every key read below must be present, or getString/getInt throws
                                // JSONException and the whole list is lost. Unlike the full list,
                                // toy_status is not read here, so it is never set on these Rooms.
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
                                int thumbs_up = jsonObject.getInt("thumbs_up");
                                int toy_win_count = jsonObject.getInt("toy_win_count");
                                Rooms rooms = new Rooms();
                                rooms.setCoin(coin);
                                rooms.setKey(key);
                                rooms.setName(name);
                                rooms.setPerview_image(perview_image);
                                rooms.setStatus(status);
                                rooms.setToy_id(toy_id);
                                rooms.setToy_name(toy_name);
                                rooms.setVideo(video);
                                rooms.setToy_image(toy_image);

                                rooms.setOrigincoin(origincoin);
                                rooms.setAcendtime(acendtime);
                                rooms.setAcstarttime(acstarttime);
                                rooms.setWin_image(won_images);
                                rooms.setRoom_type(room_type);
                                rooms.setThumbs_up(thumbs_up);
                                rooms.setToy_win_count(toy_win_count);
                                list.add(rooms);

                            }
                            return list;
                    }

                    @Override
                    public void onResponse(List<Rooms> response, int id) {
                        // Cleared and refilled in place rather than replaced, so runnable_ml and
                        // the click listeners it installed, which read rl_ml when they run, see
                        // the newest data.
                        rl_ml.clear();
                        rl_ml.addAll(response);
                        // View binding is left to runnable_ml on the handler; this callback only
                        // swaps the data.
                        handler.post(runnable_ml);
                    }
                });
    }
    /**
     * Same flow as sendmostliked, but with id=editerchoice; it fills rl_ec and posts runnable_ec,
     * which redraws the first card.
     */
    private void sendediterchoice() {
        String url = "https://clawgame.example:8888/rooms";
        Log.e(TAG,"url："+url);
        OkHttpUtils
                .get()
                .addHeader("Authorization", "Bearer " + token)
                .addParams("id","editerchoice")
                .url(url)
                .id(100)
                .build()
                .execute(new Callback<List<Rooms>>() {


                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e(TAG,""+e.toString());
                    }

                    @Override
                    public List<Rooms> parseNetworkResponse(Response response, int id) throws Exception {

                        String string = response.body().string();
                        Log.e(TAG,"sendediterchoice_obj:"+string);

                        // A non-array or malformed body throws here, so rl_ec is left unchanged;
                        // like the mostliked parse, this one does not read toy_status.
                        JSONArray jsonArray = new JSONArray(string);

                        List<Rooms> list = new ArrayList<>();
                        for (int i = 0; i<jsonArray.length(); i++) {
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
                            int thumbs_up = jsonObject.getInt("thumbs_up");
                            int toy_win_count = jsonObject.getInt("toy_win_count");
                            Rooms rooms = new Rooms();
                            rooms.setCoin(coin);
                            rooms.setKey(key);
                            rooms.setName(name);
                            rooms.setPerview_image(perview_image);
                            rooms.setStatus(status);
                            rooms.setToy_id(toy_id);
                            rooms.setToy_name(toy_name);
                            rooms.setVideo(video);
                            rooms.setToy_image(toy_image);
                            rooms.setOrigincoin(origincoin);
                            rooms.setAcendtime(acendtime);
                            rooms.setAcstarttime(acstarttime);
                            rooms.setWin_image(won_images);
                            rooms.setRoom_type(room_type);
                            rooms.setThumbs_up(thumbs_up);
                            rooms.setToy_win_count(toy_win_count);
                            list.add(rooms);

                        }
                        return list;
                    }

                    @Override
                    public void onResponse(List<Rooms> response, int id) {
                        // Replaced in place, so listeners installed by an earlier runnable_ec run
                        // read the new element 0.
                        rl_ec.clear();
                        rl_ec.addAll(response);
                        handler.post(runnable_ec);
                    }
                });
    }


    /**
     * Records one like by POSTing toyid and room to /toy/thumbsup. The reply is only logged,
     * parseNetworkResponse returns null, and errors are dropped, so the count already raised on
     * screen stays as it is whether or not the request succeeds.
     */
    private void senthumbsup(String toy_id, String key) {
        String url = "https://clawgame.example:8888/toy/thumbsup";
        Log.e(TAG,"url："+url);
        OkHttpUtils
                .post()
                .addHeader("Authorization", "Bearer " + token)
                .addParams("toyid",toy_id)
                .addParams("room",key)
                .url(url)
                .id(100)
                .build()
                .execute(new Callback() {


                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {

                        String string = response.body().string();
                        Log.e(TAG,"senthumbsup_obj:"+string);


                        return null;
                    }

                    @Override
                    public void onResponse(Object response, int id) {

                    }
                });
    }



    /**
     * Fetches the full room list with no id parameter. MyStringCallback parses it, refills
     * roomsList and posts runnable_send to rebuild the grid.
     */
    private void send() {
        String url = "https://clawgame.example:8888/rooms";
        Log.e(TAG,"url："+url);
        OkHttpUtils
                .get()
                .addHeader("Authorization", "Bearer " + token)
                .url(url)
                .id(100)
                .build()
                .execute(new MyStringCallback());

    }



    /**
     * Shows a notice with one visible button, titled "Prompt information" and carrying str as its
     * message.
     */
    private void showOneDialog(String str) {
        final AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
        View view = getLayoutInflater().inflate(R.layout.layout_dialog_yj, null);
        dialog.setView(view, 0, 0, 0, 0);
        // Not cancelable, so back presses and outside taps leave it open; only the right button
        // closes it.
        dialog.setCancelable(false);
        dialog.show();
        // Dialog width is five sixths of the display width using integer division: for a 1080 px
        // display, 1080 - 1080/6 = 1080 - 180 = 900 px.
        int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = width - width / 6;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        // The size and centring are applied after show(), to the window the shown dialog uses.
        dialog.getWindow().setAttributes(params);

        Button leftButton = (Button) view.findViewById(R.id.splash_dialog_left);
        Button rightButton = (Button) view.findViewById(R.id.splash_dialog_right);

        TextView warnMessage = (TextView) view.findViewById(R.id.warnmessage);
        TextView dialog_tile = (TextView) view.findViewById(R.id.dialog_tile);
        warnMessage.setText(str);
        // The left button is hidden, so its listener below is set but cannot be tapped while the
        // button is GONE.
        leftButton.setVisibility(View.GONE);
        dialog_tile.setText("Prompt information");
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
    }

    /**
     * Scrolls the parent GrabFragment's static scroll view to y = 400. It does nothing when the
     * parent fragment is not a GrabFragment. The scroll listener posts it whenever scrollY is at
     * least 100.
     */
    Runnable runnable_sx = new Runnable() {
        @Override
        public void run() {
            if (getParentFragment() instanceof GrabFragment) {
                GrabFragment.scrollView_af.scrollTo(0, 400);
            }
        }
    };


    /**
     * Binds the second card from rl_ml.get(0): image, toy name, status label, price and countdown,
     * win count and like count. Both click listeners are replaced on each run, and both read rl_ml
     * at tap time.
     */
    Runnable runnable_ml = new Runnable() {
        @Override
        public void run() {
            if (rl_ml.size()>0){
                tvDzMl2.setVisibility(View.VISIBLE);
                rlAll12.setVisibility(View.VISIBLE);
                // Picasso is skipped for a null or empty preview URL, and the image view then
                // keeps whatever it showed before.
                if (rl_ml.get(0).getPerview_image()!=null&&!rl_ml.get(0).getPerview_image().isEmpty()) {
                    Picasso.with(context).load(rl_ml.get(0).getPerview_image()).into(imgDzTu2);
                }
                tvDzName2.setText(rl_ml.get(0).getToy_name());

                // Status 1 shows the idle label on the _l background, status 0 shows the playing
                // label, and any other value shows the maintain label; both of those use the _h
                // background.
                if (rl_ml.get(0).getStatus()==1){
                    imgAllIskx2.setBackground(context.getResources().getDrawable(R.drawable.shape_corner_all_item_l));
                    tvAllIsks2.setText(""+context.getResources().getString(R.string.idle));
                }else if(rl_ml.get(0).getStatus()==0){
                    tvAllIsks2.setText(""+context.getResources().getString(R.string.playing));
                    imgAllIskx2.setBackground(context.getResources().getDrawable(R.drawable.shape_corner_all_item_h));
                }else{
                    tvAllIsks2.setText(""+context.getResources().getString(R.string.maintain));
                    imgAllIskx2.setBackground(context.getResources().getDrawable(R.drawable.shape_corner_all_item_h));
                }
                // The current time from Constants must parse as an int, or NumberFormatException
                // escapes this runnable. It is compared directly with the room's acstarttime and
                // acendtime.
                int[] now = {Integer.parseInt(Constants.dataOne(Constants.getCurrentTime_Today()))};
                Log.e("M7","aa>>>>>>>"+now[0]);
                // Before the start, only the original price is shown. Strictly between start and
                // end, the discounted coin price is shown with the original struck through, plus a
                // countdown. After the end, only the original price is shown. Example: start 1000,
                // end 1600, now 1300 gives the coin price and a countdown of 1600 - 1300 = 300
                // seconds. When now equals start or end exactly, no branch runs and these views
                // keep their previous state.
                if (now[0]<rl_ml.get(0).getAcstarttime()){

                    llDjs2.setVisibility(View.GONE);
                    tvDzJg22.setVisibility(View.GONE);
                    tvDzJg12.setText(""+rl_ml.get(0).getOrigincoin());
                }else  if (now[0]>rl_ml.get(0).getAcstarttime()&&(now[0]<rl_ml.get(0).getAcendtime())){

                    llDjs2.setVisibility(View.VISIBLE);
                    tvDzJg22.setVisibility(View.VISIBLE);
                    tvDzJg22.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
                    tvDzJg12.setText(""+rl_ml.get(0).getCoin());
                    tvDzJg22.setText(""+rl_ml.get(0).getOrigincoin());
                    int[] second = new int[]{rl_ml.get(0).getAcendtime()-now[0]};
                    Log.e("M7","second>>>>>>>"+second[0]);
                                    Log.e("M7","formatTimeBySecond(second[0])>>>>>>>"+Constants.formatTimeBySecond(second[0]));
                                    if (second[0] > 0) {
                                        tvDzDjs2.setText(""+Constants.formatTimeBySecond(second[0]));
                                    }else {
                                        llDjs2.setVisibility(View.GONE);
                                        tvDzJg22.setVisibility(View.GONE);
                                        tvDzJg12.setText(""+rl_ml.get(0).getOrigincoin());
                                    }
                }else  if (now[0]>rl_ml.get(0).getAcendtime()){

                    llDjs2.setVisibility(View.GONE);
                    tvDzJg22.setVisibility(View.GONE);
                    tvDzJg12.setText(""+rl_ml.get(0).getOrigincoin());
                }


                // Shows the toy's win count from the same room record.
                tvDzZqs2.setText("Grabbed "+rl_ml.get(0).getToy_win_count()+" peices");
                tvDzDzs2.setText(""+rl_ml.get(0).getThumbs_up());
                // The counter restarts from the server value on every rebind, so taps counted on
                // screen since the last fetch are replaced by the fetched number.
                ml_dzs = rl_ml.get(0).getThumbs_up();
                // Each tap adds a floating like, raises the shown count by one and sends the like;
                // repeated taps are not limited.
                ml_dzs_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ml_fl.addLikeView();
                        ml_dzs++;
                        tvDzDzs2.setText(""+ml_dzs);
                        senthumbsup(String.valueOf(rl_ml.get(0).getToy_id()),rl_ml.get(0).getKey());
                    }
                });
                // The price is recomputed at tap time rather than taken from what was drawn, so a
                // window that has opened or closed since the card was bound is respected. bc stays
                // 0 when now equals start or end exactly.
                imgDzPn2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int bc=0;
                        int[] now = {Integer.parseInt(Constants.dataOne(Constants.getCurrentTime_Today()))};
                        if (now[0]<rl_ml.get(0).getAcstarttime()){
                            bc=rl_ml.get(0).getOrigincoin();
                        }else  if (now[0]>rl_ml.get(0).getAcstarttime()&&(now[0]<rl_ml.get(0).getAcendtime())){
                            bc = rl_ml.get(0).getCoin();
                            int[] second = new int[]{rl_ml.get(0).getAcendtime()-now[0]};
                            Log.e("M7","second>>>>>>>"+second[0]);
                            Log.e("M7","formatTimeBySecond(second[0])>>>>>>>"+Constants.formatTimeBySecond(second[0]));
                            if (second[0] > 0) {

                            }
                        }else  if (now[0]>rl_ml.get(0).getAcendtime()){
                            bc = rl_ml.get(0).getOrigincoin();
                        }

                        // The token is read again at tap time, so a token saved after this
                        // fragment was created is used here.
                        SharedPreferences preferences = getActivity().getSharedPreferences("JWT", Activity.MODE_PRIVATE);
                        String token = preferences.getString("token","0");
                        Log.i("token++0++", "token loaded");
                        // The room key and token are passed as query parameters of the websocket
                        // address; the log below cuts the string at "&token=" so only the room
                        // part is printed.
                        String wh = "wss://clawgame.example:8888/ws?room=" + rl_ml.get(0).getKey() + "&token=" + token;
                        // commit() writes synchronously, so the room key and toy image are stored
                        // before MainActivity starts. They are written even when the status check
                        // below blocks the launch.
                        getActivity().getSharedPreferences("Str", Activity.MODE_PRIVATE).edit().putString("key", "" + rl_ml.get(0).getKey()).commit();
                        getActivity().getSharedPreferences("wwxq", Activity.MODE_PRIVATE).edit().putString("wwurl", "" + rl_ml.get(0).getToy_image()).commit();
                        // the token part is left out of the log
                        Log.i("websocketHost++++++", "" + wh.substring(0, wh.indexOf("&token=")));
                        // Launches only for status 1, or for status 0 with a room_type other than
                        // 3. Any other status never opens the room, and nothing is shown to the
                        // user when a launch is blocked.
                        if (rl_ml.get(0).getStatus() == 1 || (rl_ml.get(0).getStatus() == 0 && rl_ml.get(0).getRoom_type() != 3)) {
                            // Every extra is passed as a String, including bc, toy_id and r_type,
                            // so the receiving activity must parse the numbers back.
                            Intent it = new Intent(getContext(), MainActivity.class);
                            it.putExtra("url", rl_ml.get(0).getVideo());
                            it.putExtra("wh", wh);
                            it.putExtra("bc", "" + bc);
                            it.putExtra("key", "" + rl_ml.get(0).getKey());
                            it.putExtra("w_img", "" + rl_ml.get(0).getWin_image());
                            it.putExtra("r_type", "" + rl_ml.get(0).getRoom_type());
                            it.putExtra("toy_id", "" + rl_ml.get(0).getToy_id());
                            startActivity(it);
                        }
                    }
                });

            }else {
                // An empty mostliked result hides both the section title and the card.
                tvDzMl2.setVisibility(View.GONE);
                rlAll12.setVisibility(View.GONE);
            }





        }
    };

    /**
     * Same binding as runnable_ml, but from rl_ec.get(0) into the first card's unsuffixed views,
     * with its own like counter ec_dzs.
     */
    Runnable runnable_ec = new Runnable() {
        @Override
        public void run() {
            if (rl_ec.size()>0){
                tvDzMl.setVisibility(View.VISIBLE);
                rlAll1.setVisibility(View.VISIBLE);
                if (rl_ec.get(0).getPerview_image()!=null&&!rl_ec.get(0).getPerview_image().isEmpty()) {
                    Picasso.with(context).load(rl_ec.get(0).getPerview_image()).into(imgDzTu);
                }
                tvDzName.setText(rl_ec.get(0).getToy_name());

                if (rl_ec.get(0).getStatus()==1){
                    imgAllIskx.setBackground(context.getResources().getDrawable(R.drawable.shape_corner_all_item_l));
                    tvAllIsks.setText(""+context.getResources().getString(R.string.idle));
                }else if(rl_ec.get(0).getStatus()==0){
                    tvAllIsks.setText(""+context.getResources().getString(R.string.playing));
                    imgAllIskx.setBackground(context.getResources().getDrawable(R.drawable.shape_corner_all_item_h));
                }else{
                    tvAllIsks.setText(""+context.getResources().getString(R.string.maintain));
                    imgAllIskx.setBackground(context.getResources().getDrawable(R.drawable.shape_corner_all_item_h));
                }
                int[] now = {Integer.parseInt(Constants.dataOne(Constants.getCurrentTime_Today()))};
                Log.e("M7","aa>>>>>>>"+now[0]);
                // Same three price windows as the second card; when now equals acstarttime or
                // acendtime exactly, the price and countdown views keep their previous state.
                if (now[0]<rl_ec.get(0).getAcstarttime()){

                    llDjs.setVisibility(View.GONE);
                    tvDzJg2.setVisibility(View.GONE);
                    tvDzJg1.setText(""+rl_ec.get(0).getOrigincoin());
                }else  if (now[0]>rl_ec.get(0).getAcstarttime()&&(now[0]<rl_ec.get(0).getAcendtime())){

                    llDjs.setVisibility(View.VISIBLE);
                    tvDzJg2.setVisibility(View.VISIBLE);
                    tvDzJg2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
                    tvDzJg1.setText(""+rl_ec.get(0).getCoin());
                    tvDzJg2.setText(""+rl_ec.get(0).getOrigincoin());
                    int[] second = new int[]{rl_ec.get(0).getAcendtime()-now[0]};
                    Log.e("M7","second>>>>>>>"+second[0]);
                                    Log.e("M7","formatTimeBySecond(second[0])>>>>>>>"+Constants.formatTimeBySecond(second[0]));
                                    if (second[0] > 0) {
                                        tvDzDjs.setText(""+Constants.formatTimeBySecond(second[0]));
                                    }else {
                                        llDjs.setVisibility(View.GONE);
                                        tvDzJg2.setVisibility(View.GONE);
                                        tvDzJg1.setText(""+rl_ec.get(0).getOrigincoin());
                                    }
                }else  if (now[0]>rl_ec.get(0).getAcendtime()){

                    llDjs.setVisibility(View.GONE);
                    tvDzJg2.setVisibility(View.GONE);
                    tvDzJg1.setText(""+rl_ec.get(0).getOrigincoin());
                }


                tvDzZqs.setText("Grabbed "+rl_ec.get(0).getToy_win_count()+" peices");
                tvDzDzs.setText(""+rl_ec.get(0).getThumbs_up());
                // Reset from the server value on each rebind, discarding taps counted on screen
                // since the last fetch.
                ec_dzs = rl_ec.get(0).getThumbs_up();
                ec_dzs_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ec_fl.addLikeView();
                        ec_dzs++;
                        tvDzDzs.setText(""+ec_dzs);
                        senthumbsup(String.valueOf(rl_ec.get(0).getToy_id()),rl_ec.get(0).getKey());
                    }
                });
                // The price is recomputed at tap time with the same window rule, and bc stays 0 at
                // an exact boundary.
                imgDzPn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int bc=0;
                        int[] now = {Integer.parseInt(Constants.dataOne(Constants.getCurrentTime_Today()))};
                        if (now[0]<rl_ec.get(0).getAcstarttime()){
                            bc=rl_ec.get(0).getOrigincoin();
                        }else  if (now[0]>rl_ec.get(0).getAcstarttime()&&(now[0]<rl_ec.get(0).getAcendtime())){
                            bc = rl_ec.get(0).getCoin();
                            int[] second = new int[]{rl_ec.get(0).getAcendtime()-now[0]};
                            Log.e("M7","second>>>>>>>"+second[0]);
                            Log.e("M7","formatTimeBySecond(second[0])>>>>>>>"+Constants.formatTimeBySecond(second[0]));
                            if (second[0] > 0) {

                            }
                        }else  if (now[0]>rl_ec.get(0).getAcendtime()){
                            bc = rl_ec.get(0).getOrigincoin();
                        }

                        SharedPreferences preferences = getActivity().getSharedPreferences("JWT", Activity.MODE_PRIVATE);
                        String token = preferences.getString("token","0");
                        Log.i("token++0++", "token loaded");
                        String wh = "wss://clawgame.example:8888/ws?room=" + rl_ec.get(0).getKey() + "&token=" + token;
                        // Stored synchronously before the launch check, so these values are saved
                        // even if the room is not opened.
                        getActivity().getSharedPreferences("Str", Activity.MODE_PRIVATE).edit().putString("key", "" + rl_ec.get(0).getKey()).commit();
                        getActivity().getSharedPreferences("wwxq", Activity.MODE_PRIVATE).edit().putString("wwurl", "" + rl_ec.get(0).getToy_image()).commit();
                        // the token part is left out of the log
                        Log.i("websocketHost++++++", "" + wh.substring(0, wh.indexOf("&token=")));
                        // The same launch rule as the second card: status 1, or status 0 with
                        // room_type not 3.
                        if (rl_ec.get(0).getStatus() == 1 || (rl_ec.get(0).getStatus() == 0 && rl_ec.get(0).getRoom_type() != 3)) {
                            Intent it = new Intent(getContext(), MainActivity.class);
                            it.putExtra("url", rl_ec.get(0).getVideo());
                            it.putExtra("wh", wh);
                            it.putExtra("bc", "" + bc);
                            it.putExtra("key", "" + rl_ec.get(0).getKey());
                            it.putExtra("w_img", "" + rl_ec.get(0).getWin_image());
                            it.putExtra("r_type", "" + rl_ec.get(0).getRoom_type());
                            it.putExtra("toy_id", "" + rl_ec.get(0).getToy_id());
                            startActivity(it);
                        }
                    }
                });

            }else {
                tvDzMl.setVisibility(View.GONE);
                rlAll1.setVisibility(View.GONE);
            }





        }
    };

    /**
     * Installs a new RoomAdapter over roomsList and attaches the like and item-click listeners.
     * When the fragment is not added, no adapter is created; if one exists from an earlier run,
     * the listeners are attached to it again, otherwise the runnable returns.
     */
    Runnable runnable_send = new Runnable() {
        @Override
        public void run() {

            if (isAdded()) {
                // A new adapter is built on every refresh instead of notifying the existing one;
                // the integer 1 is passed through as RoomAdapter's third argument.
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
                public void onItemClick_dz(FlowLikeView view, int position,TextView dzs) {
                    Log.i(TAG,"position:"+position);
                    view.addLikeView();
                    Log.i(TAG,"roomsList.get(position).getToy_id():"+ roomsList.get(position).getToy_id()+
                    "   roomsList.get(position).getKey()"+roomsList.get(position).getKey());
                    int dzs1 = Integer.parseInt(String.valueOf(dzs.getText()));
                    Log.i(TAG,"dzs:"+dzs1);
                    dzs1 = dzs1 + 1;
                    dzs.setText(""+dzs1);
                    senthumbsup(String.valueOf(roomsList.get(position).getToy_id()),roomsList.get(position).getKey());
                }
            });
            adapter.setOnItemClickListener(new RoomAdapter.OnItemClickListener() {
                public void onItemClick(View view, int position) {

                    try {
                        // Clicks for which Constants.isFastClick(1000) returns true are ignored,
                        // so only clicks it lets through open a room.
                        if (!Constants.isFastClick(1000)) {
                            int i;
                            // RecyclerView.NO_POSITION (-1) is mapped to the first room rather
                            // than used as an index.
                            if (position == RecyclerView.NO_POSITION) {
                                i = 0;
                            } else {
                                i = position;
                            }
                            int bc = 0;
                            int[] now = {Integer.parseInt(Constants.dataOne(Constants.getCurrentTime_Today()))};
                            Log.e(TAG, "i>>>>>>>" + i);
                            Log.e(TAG, "aa>>>>>>>" + now[0]);
                            Log.e(TAG, "roomsList.get(i).getAcstarttime()>>>>>>>" + roomsList.get(i).getAcstarttime());

                            // Same window rule as the cards. With acstarttime 500, acendtime 900
                            // and now 700, bc becomes the room's coin; with now 950 it becomes
                            // origincoin; with now exactly 500 or 900, bc stays 0.
                            if (now[0] < roomsList.get(i).getAcstarttime()) {
                                bc = roomsList.get(i).getOrigincoin();
                            } else if (now[0] > roomsList.get(i).getAcstarttime() && (now[0] < roomsList.get(i).getAcendtime())) {
                                bc = roomsList.get(i).getCoin();
                                int[] second = new int[]{roomsList.get(i).getAcendtime() - now[0]};
                                Log.e("M7", "second>>>>>>>" + second[0]);
                                Log.e("M7", "formatTimeBySecond(second[0])>>>>>>>" + Constants.formatTimeBySecond(second[0]));
                                if (second[0] > 0) {

                                }
                            } else if (now[0] > roomsList.get(i).getAcendtime()) {
                                bc = roomsList.get(i).getOrigincoin();
                            }


                            SharedPreferences preferences = getActivity().getSharedPreferences("JWT", Activity.MODE_PRIVATE);
                            String token = preferences.getString("token", "0");
                            Log.i("token++0++", "token loaded");
                            String wh = "wss://clawgame.example:8888/ws?room=" + roomsList.get(i).getKey() + "&token=" + token;
                            // the token part is left out of the log
                            Log.i("websocketHost++++++", "" + wh.substring(0, wh.indexOf("&token=")));

                            // The room key and toy image are committed before the status check, so
                            // they are stored even when the launch is blocked.
                            SharedPreferences preferences1 = getActivity().getSharedPreferences("Str", Activity.MODE_PRIVATE);
                            editor = preferences1.edit();
                            editor.putString("key", "" + roomsList.get(i).getKey());
                            editor.commit();
                            SharedPreferences preferences2 = getActivity().getSharedPreferences("wwxq", Activity.MODE_PRIVATE);
                            editor = preferences2.edit();
                            editor.putString("wwurl", "" + roomsList.get(i).getToy_image());
                            editor.commit();
                            Log.e(TAG, "roomsList.get(i).getStatus()      " + roomsList.get(i).getStatus());

                            // Launches for status 1, or for status 0 with room_type not 3; the
                            // extras mirror the card launch, all as Strings.
                            if (roomsList.get(i).getStatus() == 1 || (roomsList.get(i).getStatus() == 0 && roomsList.get(i).getRoom_type() != 3)) {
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
                        }
                    } catch (Exception e) {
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
        // 移除所有的消息以及Runnable
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
    /**
     * onResume also runs after the first onCreateView, so on first display each of the three
     * requests is sent twice. Later resumes refresh all three sections.
     */
    @Override
    public void onResume() {
        super.onResume();
        sendmostliked();
        sendediterchoice();
        send();
    }

    private static void scrollToPosition(final int position) {

        handler_sv.post(new Runnable() {

            @Override
            public void run() {
            }

        });

    }
    /**
     * Callback for the full-list request; the library delivers the body as a String to onResponse,
     * where it is parsed into roomsList.
     */
    public class MyStringCallback extends StringCallback {

        @Override
        public void onBefore(Request request, int id) {
        }


        public void onAfter(int id) {
        }

        @Override
        public void inProgress(float progress, long total, int id) {
            // Logs download progress only; the result is not affected.
            Log.e(TAG, "inProgress:" + progress);
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            Log.e(TAG,"onError："+e.getMessage());
        }

        @Override
        public void onResponse(String response, int id) {
            Log.e(TAG,"onResponse："+"complete");
            Log.e(TAG,"onResponse："+response);
            // A body shorter than 5 characters shows the maintenance dialog, but parsing still
            // continues. For example, "[]" (length 2) shows the dialog, then parses as an empty
            // array, clears roomsList and leaves the grid empty.
            if (response.toString().length()<5){
                showOneDialog("system maintenance");
            }
            try {

                JSONArray jsonArray = new JSONArray(response);

                // Cleared before the loop, so a JSONException partway through leaves a partial
                // list. runnable_send is then not posted, and the adapter is not rebuilt.
                roomsList.clear();
                for (int i = 0; i<jsonArray.length(); i++) {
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
                    // Only this parser reads toy_status, so a room missing that key throws and
                    // aborts the rest of the full list.
                    int toy_status = jsonObject.getInt("toy_status");
                    int thumbs_up = jsonObject.getInt("thumbs_up");
                    int toy_win_count = jsonObject.getInt("toy_win_count");
                    Rooms rooms = new Rooms();
                    rooms.setCoin(coin);
                    rooms.setKey(key);
                    rooms.setName(name);
                    rooms.setPerview_image(perview_image);
                    rooms.setStatus(status);
                    rooms.setToy_id(toy_id);
                    rooms.setToy_name(toy_name);
                    rooms.setVideo(video);
                    rooms.setToy_image(toy_image);

                    rooms.setOrigincoin(origincoin);
                    rooms.setAcendtime(acendtime);
                    rooms.setAcstarttime(acstarttime);
                    rooms.setWin_image(won_images);
                    rooms.setRoom_type(room_type);
                    rooms.setToy_status(toy_status);
                    rooms.setThumbs_up(thumbs_up);
                    rooms.setToy_win_count(toy_win_count);
                    roomsList.add(rooms);

                }
                // The grid rebuild is posted to the handler after roomsList holds every parsed
                // room.
                handler.post(runnable_send);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


}
