/*
 * Runs the home screen of a claw-machine app. onCreate reads the saved JWT token and starts a
 * websocket service connected with that token. It then sends three asynchronous authenticated GET
 * requests: a login-status check, a banner list and a room-category list. The banner and category
 * replies are parsed inside parseNetworkResponse into fields, then posted to the instance handler:
 * what 1 rebuilds the banner carousel and what 2 builds the tabbed pager. The login-status reply
 * can log the user out on 401 or show an update dialog when the server version differs from the
 * installed one. The banner and its container are held in static fields so the static show and
 * hide methods can toggle them.
 */
package com.nornetia.machine.games.prizeclaw.us;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.nornetia.machine.games.prizeclaw.us.fragment.AllFragment;
import com.nornetia.machine.games.prizeclaw.us.fragment.CollectionsFragment;
import com.nornetia.machine.games.prizeclaw.us.fragment.GodFragment;
import com.nornetia.machine.games.prizeclaw.us.fragment.NewFragment;
import com.nornetia.machine.games.prizeclaw.us.fragment.PracticalFragment;
import com.nornetia.machine.games.prizeclaw.us.fragment.RechargeFragment;
import com.nornetia.machine.games.prizeclaw.us.model.BannerModel;
import com.nornetia.machine.games.prizeclaw.us.model.Category;
import com.nornetia.machine.games.prizeclaw.us.utils.Constants;
import com.nornetia.machine.games.prizeclaw.us.utils.GlideImageLoader;
import com.nornetia.machine.games.prizeclaw.us.utils.MaterialDialog;
import com.nornetia.machine.games.prizeclaw.us.utils.WebSocketServicelroom;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity also logs analytics events for the home page, the two navigation icons, tab
 * selections and banner taps, all through the shared static mFirebaseAnalytics.
 */
public class LroomActivity extends AppCompatActivity {

    private static Banner banner;
    /**
     * Receives websocket messages whose obj is a JSON string. The integer type field decides which
     * keys are read: type 3 expects an owner JSON text with avatar and name, plus status and
     * toyname, and type 0 expects content. A missing key or malformed text throws JSONException,
     * which is caught and printed, so one bad message does not stop later ones from being handled.
     */
    public static Handler handlerweb =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.i("msglroom+++",""+msg.obj.toString());
            try {
                JSONObject object=new JSONObject(msg.obj.toString());
                int type=object.getInt("type");
                if (type==3){
                    String owner=object.getString("owner");
                    // owner is read as text and parsed again as its own JSON object.
                    JSONObject object_owner=new JSONObject(owner);
                    String avatar=object_owner.getString("avatar");
                    String name=object_owner.getString("name");
                    boolean issuccess=object.getBoolean("status");
                    String toyname=object.getString("toyname");
                }
                if (type==0){
                    String fbmsg=object.getString("content");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    };
    private static final String TAG = "LroomActivity";
    /**
     * Assigned in onCreate to this activity and used by the static-free helpers that need a
     * Context, such as the back-key dialog and the version lookup.
     */
    private static Context context;
    private NestedScrollView scrollView;
    private String token;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    /**
     * Static so that showFABAnimation and hideFABAnimation can reach it without an instance; it is
     * null until init has run.
     */
    private static RelativeLayout rl_banner;
    /**
     * Starts empty and is replaced in sendbn by the fetched banner image URLs, which the handler
     * then hands to the banner.
     */
    public static List<?> images=new ArrayList<>();
    /**
     * A new dialog is created on each back-key press and stored here so the dialog's own buttons
     * can dismiss it.
     */
    private static MaterialDialog mMaterialDialog;
    private Intent websocketServiceIntentLroom;
    private String websocketHost;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Index i of titles labels page i of pages. Both lists are appended in setvp_lb and are read
     * live by the pager adapter.
     */
    private ArrayList<String> titles =new ArrayList<>();
    private ArrayList<Fragment> pages = new ArrayList<Fragment>();
    private Fragment god,all,newfg,pf,rf,sf;
    private ImageView img_payg,lroom_gr;
    private ImageView animationIV;
    private AnimationDrawable animationDrawable;
    private Context mContext;
    /**
     * Filled by sendtab in server order. setvp_lb reads only the first two entries.
     */
    private List<Category> categories=new ArrayList<>();
    private static ViewFlipper vf_notice_scroll;
    /**
     * Set in onCreate before any click listener or callback can fire, and shared with the static
     * parts of the class.
     */
    public static FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Order matters here. The token is read first because the websocket URL and all three requests
     * embed it. init must run before onclicks, which attaches listeners to views that init looks
     * up, and before sendbn, whose handler reconfigures the banner that init finds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lroom);
        this.context = this;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        preferences = getSharedPreferences("JWT", Context.MODE_PRIVATE);
        // With no saved token this falls back to "0", which is then sent as "Bearer 0" and placed
        // in the websocket query string.
        token = preferences.getString("token","0");

        mContext =this;
        websocketServiceIntentLroom=new Intent(this, WebSocketServicelroom.class);
        startService(websocketServiceIntentLroom);
        // The websocket host is kept in a field so onRestart can reconnect with the same
        // token-bearing URL.
        websocketHost="wss://api.clawgame.example:8888/ticker?token="+token;
        WebSocketServicelroom.webSocketConnect(websocketHost);

        init();
        onclicks();
        send();
        sendbn();
        sendtab();

        // Logs one homepage event per activity creation.
        Bundle params = new Bundle();
        params.putString("homepage_name", "homepage");
        mFirebaseAnalytics
                .logEvent("homepage", params);
    }

    /**
     * Looks up the views used elsewhere and starts the star animation. It also gives the banner
     * three placeholder slides so the carousel shows something until sendbn's reply replaces them.
     */
    public void init(){

        vf_notice_scroll = (ViewFlipper) findViewById(R.id.vf_notice_scroll);

        scrollView = (NestedScrollView) findViewById(R.id.scrollView);
        // Resets the scroll view to its top.
        scrollView.scrollTo(0, 0);
        animationIV = (ImageView) findViewById(R.id.iv_ggl);
        //加载动画
        animationIV.setImageResource(R.drawable.star_anim);
        // The cast only succeeds if star_anim is an animation-list drawable; any other drawable
        // type throws ClassCastException here.
        animationDrawable = (AnimationDrawable) animationIV.getDrawable();
        animationDrawable.start();

        rl_banner=(RelativeLayout)findViewById(R.id.rl_banner);

        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.vp_lb);

        // Converts a fixed 600 dp pager height to pixels: on a density of 2.0 the pager is 1200 px
        // tall, on 3.0 it is 1800 px.
        float density = getResources().getDisplayMetrics().density;

        int height = (int) (600 * density);
        // Uses LinearLayout.LayoutParams, so this assumes the pager's parent is a LinearLayout.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                height
        );
        viewPager.setLayoutParams(params);

        img_payg=(ImageView)findViewById(R.id.img_payg);
        lroom_gr=(ImageView)findViewById(R.id.lroom_gr);

        banner = (Banner) findViewById(R.id.banner);
        List<Integer> list = new ArrayList<>();
        list.add(R.drawable.shape_banner);
        list.add(R.drawable.shape_banner);
        list.add(R.drawable.shape_banner);
        // GlideImageLoader loads each slide. Here the slides are drawable resource ids, later they
        // are URL strings.
        banner.setImages(list)
                .setImageLoader(new GlideImageLoader())
                .start();

    }

    /**
     * Wires the two navigation icons. Each one opens its activity and then logs its own analytics
     * event.
     */
    public void onclicks(){

        img_payg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LroomActivity.this,MywwActivity.class));
                Bundle params = new Bundle();
                params.putString("my_doll_name", "my_doll");
                mFirebaseAnalytics
                        .logEvent("my_doll", params);
            }
        });


        lroom_gr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LroomActivity.this,PersonalActivity.class));
                Bundle params = new Bundle();
                params.putString("personal_center_name", "personal_center");
                mFirebaseAnalytics
                        .logEvent("personal_center", params);
            }
        });
    }

    /**
     * Runs on the main thread when the handler receives what 2, after sendtab has filled
     * categories. It needs at least two categories; with fewer, categories.get(1) throws
     * IndexOutOfBoundsException. The tab titles are the first two category names followed by a
     * localized string, and they pair in order with AllFragment, CollectionsFragment and
     * GodFragment.
     */
    public void setvp_lb(){

        // The "" + concatenation turns a null category name into the text "null" instead of
        // failing.
        titles.add(""+categories.get(0).getCategoryname());
        titles.add(""+categories.get(1).getCategoryname());
        titles.add(""+getResources().getString(R.string.Great_God));

        // These tabs are replaced when setupWithViewPager repopulates the bar from the adapter,
        // whose page titles come from the same titles list, so the labels stay the same.
        for (int i =0;i<titles.size();i++){
            tabLayout.addTab(tabLayout.newTab().setText(titles.get(i)));
        }
        all = new AllFragment();
        god=new GodFragment();
        newfg=new NewFragment();
        pf=new PracticalFragment();
        rf=new RechargeFragment();
        sf=new CollectionsFragment();
        pages.add(all);
        pages.add(sf);
        pages.add(god);

        // getItem returns the stored fragment instances rather than new ones, and getCount and
        // getPageTitle read the lists directly. The three lists therefore must stay the same
        // length and in matching order.
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages.get(position);
            }
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }
        });

        // A limit of 3 exceeds the number of pages, so all three fragments stay attached while the
        // user swipes between them.
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setupWithViewPager(viewPager);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Bundle params = new Bundle();
                // The event name is "tab" plus the tab text; for a tab titled Toys it becomes
                // "tabToys".
                params.putString("tab_name", "tab"+tab.getText());
                mFirebaseAnalytics
                        .logEvent("tab"+tab.getText(), params);
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Fetches the room categories. The reply is expected to be a top-level JSON array of objects,
     * each with categoryname and categoryid. Parsing happens in parseNetworkResponse, so
     * categories is complete before the what 2 message is posted. A parse exception skips that
     * post and is handed to the empty onError, which leaves the pager without tabs.
     */
    private void sendtab() {
        String url = "https://api.clawgame.example:8888/roomcategory";
        Log.e(TAG, "url\uff1a" + url);
        OkHttpUtils.get()
                .addHeader("Authorization", "Bearer " + token)
                .url(url)
                .id(100)
                .build()
                .execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        String obj = response.body().string();
                        Log.e(TAG, "roomcategory_obj:" + obj);
                        JSONArray jsonArray=new JSONArray(obj);
                        for (int i=0;i<jsonArray.length();i++){
                            JSONObject object = jsonArray.getJSONObject(i);
                            String categoryname=object.getString("categoryname");
                            int categoryid=object.getInt("categoryid");
                            Category category = new Category();
                            category.setCategoryname(categoryname);
                            category.setCategoryid(categoryid);
                            categories.add(category);
                        }
                        Message msg = new Message();
                        msg.what = 2;
                        handler.sendMessage(msg);
                        // Returning null means onResponse receives null, and it does nothing; all
                        // the work is done above.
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
     * Banner entries in server order. The banner click handler indexes this list by slide
     * position, so it must line up with the image URL list built from it.
     */
    private List<BannerModel> mDatas=new ArrayList<>();
    private String[] urls;

    /**
     * Fetches banners with the bannertype parameter set to 2. The reply must be an object whose
     * banner array holds imgurl, linkurl, type and position; a missing key makes getString or
     * getInt throw, and the message is never posted. linkurl is stored as the entry's tips and
     * later decides where a tap leads.
     */
    private void sendbn() {
        String url = "https://api.clawgame.example:8888/banner";
        Log.e(TAG, "url\uff1a" + url);
        OkHttpUtils.get()
                .addHeader("Authorization", "Bearer " + token)
                .addParams("bannertype","2")
                .url(url)
                .id(100)
                .build()
                .execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        String obj = response.body().string();
                        Log.e(TAG, "obj:" + obj);
                        JSONObject jsonObject=new JSONObject(obj);
                        JSONArray jsonArray=jsonObject.getJSONArray("banner");
                        for (int i=0;i<jsonArray.length();i++){

                            JSONObject object = jsonArray.getJSONObject(i);
                            String imageUrl=object.getString("imgurl");
                            String link=object.getString("linkurl");
                            int type= object.getInt("type");
                            int position= object.getInt("position");
                            BannerModel bannerModel=new BannerModel();
                            bannerModel.setImageUrl(imageUrl);
                            bannerModel.setTips(link);
                            bannerModel.setType(type);
                            mDatas.add(bannerModel);
                        }
                        // Copies the image URLs in the same order as mDatas. With three entries,
                        // urls has length 3 and the ith URL belongs to mDatas.get(i).
                        urls=new String[mDatas.size()];
                        Log.e(TAG, "mDatas.size():" + mDatas.size());
                        for (int i=0;i<mDatas.size();i++){
                            urls[i]=mDatas.get(i).getImageUrl();
                            Log.e(TAG, "  urls[i]" + mDatas.get(i).getImageUrl());
                        }
                        List<String> list = Arrays.asList(urls);
                        // Replaces the static images list with a new ArrayList rather than the
                        // fixed-size Arrays.asList view, then signals the main thread to rebuild
                        // the banner.
                        images=new ArrayList<>(list);
                        Message msg = new Message();
                        msg.what = 1;
                        handler.sendMessage(msg);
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
     * Created on the main thread along with the activity, so its messages run there. what 1
     * rebuilds the banner from images and mDatas, and what 2 builds the tabs. Other values are
     * ignored.
     */
    public Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what==1){
                List<Integer> list = new ArrayList<>();
                list.add(R.drawable.ban1);
                list.add(R.drawable.ban2);
                list.add(R.drawable.ban3);
                Log.e(TAG, "  list "+list.size());

                // Auto-play is stopped before the images and listener are swapped, and isAutoPlay
                // plus start below turn it back on.
                banner.stopAutoPlay();
                // Any exception while configuring the banner is caught and printed, so a bad image
                // list leaves the old banner in place instead of closing the screen.
                try {
                    banner.setImages(images)
                            .setImageLoader(new GlideImageLoader())
                            .setBannerAnimation(Transformer.DepthPage)
                            .isAutoPlay(true)
                            .setOnBannerListener(new OnBannerListener() {
                                @Override
                                public void OnBannerClick(int position) {
                                    Log.e(TAG,"onposition:"+position);
                                    if (position==0) {
                                        int ty = mDatas.get(position).getType();
                                        Log.e(TAG,"ty:"+ty);
                                        if (ty == 2) {
                                            if (mDatas.get(position).getTips().equals("RECHARGE")) {
                                                startActivity(new Intent(LroomActivity.this, GoldActivity.class));
                                            } else if (mDatas.get(position).getTips().equals("INVITE")) {
                                                startActivity(new Intent(LroomActivity.this, MyinvitationActivity.class));
                                            }
                                        }else if (ty==3){

                                            Intent intent=new Intent(LroomActivity.this,DetailsActivity.class);
                                            intent.putExtra("ty",3);
                                            intent.putExtra("url",""+mDatas.get(position).getTips());
                                            startActivity(intent);
                                        }else if (ty==4){

                                            Intent intent=new Intent(LroomActivity.this,DetailsActivity.class);
                                            intent.putExtra("ty",4);
                                            intent.putExtra("url",""+mDatas.get(position).getTips());
                                            startActivity(intent);
                                        }
                                        // The event is logged even when the entry's type matched
                                        // no branch.
                                        Bundle params = new Bundle();
                                        params.putString("banner1_name", "banner1");
                                        mFirebaseAnalytics
                                                .logEvent("banner1", params);
                                    }else if (position==1){
                                        int ty = mDatas.get(position).getType();
                                        Log.e(TAG,"ty:"+ty);
                                        if (ty == 2) {
                                            if (mDatas.get(position).getTips().equals("RECHARGE")) {
                                                startActivity(new Intent(LroomActivity.this, GoldActivity.class));
                                            } else if (mDatas.get(position).getTips().equals("INVITE")) {
                                                startActivity(new Intent(LroomActivity.this, MyinvitationActivity.class));
                                            }
                                        }else if (ty==3){

                                            Intent intent=new Intent(LroomActivity.this,DetailsActivity.class);
                                            intent.putExtra("ty",3);
                                            intent.putExtra("url",""+mDatas.get(position).getTips());
                                            startActivity(intent);
                                        }else if (ty==4){
                                            Intent intent=new Intent(LroomActivity.this,DetailsActivity.class);
                                            intent.putExtra("ty",4);
                                            intent.putExtra("url",""+mDatas.get(position).getTips());
                                            startActivity(intent);
                                        }
                                        // Position 1 is the only position that logs banner2;
                                        // positions 0, 2 and 3 all log banner1.
                                        Bundle params = new Bundle();
                                        params.putString("banner2_name", "banner2");
                                        mFirebaseAnalytics
                                                .logEvent("banner2", params);
                                    }else if (position==2){

                                        int ty = mDatas.get(position).getType();
                                        Log.e(TAG,"ty:"+ty);
                                        if (ty == 2) {
                                            if (mDatas.get(position).getTips().equals("RECHARGE")) {
                                                startActivity(new Intent(LroomActivity.this, GoldActivity.class));
                                            } else if (mDatas.get(position).getTips().equals("INVITE")) {
                                                startActivity(new Intent(LroomActivity.this, MyinvitationActivity.class));
                                            }
                                        }else if (ty==3){

                                            Intent intent=new Intent(LroomActivity.this,DetailsActivity.class);
                                            intent.putExtra("ty",3);
                                            intent.putExtra("url",""+mDatas.get(position).getTips());
                                            startActivity(intent);
                                        }else if (ty==4){

                                            Intent intent=new Intent(LroomActivity.this,DetailsActivity.class);
                                            intent.putExtra("ty",4);
                                            intent.putExtra("url",""+mDatas.get(position).getTips());
                                            startActivity(intent);
                                        }
                                        Bundle params = new Bundle();
                                        params.putString("banner1_name", "banner1");
                                        mFirebaseAnalytics
                                                .logEvent("banner1", params);
                                    }else if (position==3){
                                        int ty = mDatas.get(position).getType();
                                        Log.e(TAG,"ty:"+ty);
                                        if (ty == 2) {
                                            if (mDatas.get(position).getTips().equals("RECHARGE")) {
                                                startActivity(new Intent(LroomActivity.this, GoldActivity.class));
                                            } else if (mDatas.get(position).getTips().equals("INVITE")) {
                                                startActivity(new Intent(LroomActivity.this, MyinvitationActivity.class));
                                            }
                                        }else if (ty==3){

                                            Intent intent=new Intent(LroomActivity.this,DetailsActivity.class);
                                            intent.putExtra("ty",3);
                                            intent.putExtra("url",""+mDatas.get(position).getTips());
                                            startActivity(intent);
                                        }else if (ty==4){

                                            Intent intent=new Intent(LroomActivity.this,DetailsActivity.class);
                                            intent.putExtra("ty",4);
                                            intent.putExtra("url",""+mDatas.get(position).getTips());
                                            startActivity(intent);
                                        }
                                        Bundle params = new Bundle();
                                        params.putString("banner1_name", "banner1");
                                        mFirebaseAnalytics
                                                .logEvent("banner1", params);
                                    }
                                }
                            }).start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (msg.what==2){
                setvp_lb();
            }
        }
    };


    /**
     * Checks login status. MyStringCallback handles logout on 401 and the forced-update check on
     * success.
     */
    private void send() {
        String url = "https://api.clawgame.example:8888/loginstatus";
        Log.e(TAG, "url\uff1a" + url);
        OkHttpUtils.get()
                .addHeader("Authorization", "Bearer " + token)
                .url(url)
                .id(100)
                .build()
                .execute(new MyStringCallback());
    }

    @Override
    protected void onDestroy() {
        // Closes the websocket before the activity is torn down; onRestart reconnects it if the
        // activity comes back from the stopped state.
        WebSocketServicelroom.closeWebsocket(false);
        super.onDestroy();
    }

    /**
     * banner is non-null here because onCreate has already run init.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // start banner auto-play
        banner.startAutoPlay();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // stop banner auto-play
        banner.stopAutoPlay();
    }

    /**
     * The back key opens an exit confirmation. Confirm ends the whole process with System.exit(0),
     * and cancel or a touch outside only dismisses the dialog. Returns false for every key and
     * never calls the superclass method.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode==KeyEvent.KEYCODE_BACK){

            mMaterialDialog = new MaterialDialog(context);
            View inflate = LayoutInflater.from(context).inflate(R.layout.layout_dialog_tc, null);
            TextView tv_sure=(TextView) inflate.findViewById(R.id.tv_sure);
            TextView tv_cancel=(TextView) inflate.findViewById(R.id.tv_cancel);

            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mMaterialDialog.dismiss();
                }
            });
            tv_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mMaterialDialog.dismiss();
                    System.exit(0);
                }
            });
            mMaterialDialog.setCanceledOnTouchOutside(true);
            mMaterialDialog.setView(inflate)
                    .show();
        }
        return false;
    }

    /**
     * Static, so other classes can show the banner area. It requires this activity's init to have
     * run, since both fields are set there.
     */
    public static void showFABAnimation() {
        Log.e(TAG, "showFABAnimation");
        rl_banner.setVisibility(View.VISIBLE);
        banner.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the banner and its container with GONE, so they take no layout space until
     * showFABAnimation runs.
     */
    public static void hideFABAnimation() {
        Log.e(TAG, "hideFABAnimation");
        rl_banner.setVisibility(View.GONE);
        banner.setVisibility(View.GONE);
    }

    /**
     * Only logs each extra of the new intent as a key-value line. When the intent carries no
     * extras, the bundle is null and nothing is logged.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle bundle;
        // log every extra of the new intent
        bundle = intent.getExtras();
        StringBuilder builder = new StringBuilder();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                builder.append("\u952e\uff1a" + key + "-\u503c\uff1a" + value + "\n");
            }
            Log.e(TAG, builder.toString());
        }

    }

    /**
     * Callback for the login-status request. Because validateReponse returns true, every status
     * code reaches parseNetworkResponse, which sorts them itself. A 2xx status returns the body to
     * onResponse, and any other status throws IOException, which goes to onError. For example, a
     * 503 produces the message "code is:503" followed by the body.
     */
    public class MyStringCallback extends StringCallback {
        @Override
        public boolean validateReponse(Response response, int id) {
            return true;
        }

        @Override
        public String parseNetworkResponse(Response response, int id) throws IOException {

            if (response.code() >= 200 && response.code() <300){
                return response.body().string();
            }else if (response.code()==401){

                preferences = getSharedPreferences("user", MODE_PRIVATE);
                editor = preferences.edit();
                editor.clear();
                // commit writes synchronously, so the stored token is already gone when
                // LoginActivity starts.
                editor.commit();
                preferences = getSharedPreferences("JWT", MODE_PRIVATE);
                editor = preferences.edit();
                editor.clear();
                editor.commit();
                startActivity(new Intent(LroomActivity.this,LoginActivity.class));
                finish();
                throw new IOException("code is:"+response.code()+"\n"+response.body().string());
            }else {
                throw new IOException("code is:"+response.code()+"\n"+response.body().string());
            }
        }
        @Override
        public void onBefore(Request request, int id) {
        }

        @Override
        public void onAfter(int id) {

        }

        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            Log.e(TAG, "onError\uff1a" + e.getMessage());
        }

        /**
         * Expects firstlogin, replace and version keys; a missing key throws and the exception is
         * caught and printed. The update dialog appears only when replace is true and version is
         * not exactly equal to the local version name. Server 1.2 against local 1.1 shows it, and
         * so does 1.2 against 1.2.0. When replace is false, nothing happens whatever the versions
         * are.
         */
        @Override
        public void onResponse(String response, int id) {
            Log.e(TAG, "onResponse\uff1acomplete");
            Log.e(TAG, "onResponse\uff1a" + response );
            try {
                JSONObject object=new JSONObject(response);
                boolean result=object.getBoolean("firstlogin");
                boolean replace=object.getBoolean("replace");
                String version=object.getString("version");
                Log.i(TAG,"result:"+result);
                if (replace){
                    String localVersion=Constants.getLocalVersionName(context);
                    Log.e(TAG,"bb"+localVersion);
                    if (!version.equals(localVersion)){
                        // prompt the user to update or exit
                        Log.e(TAG,"showOneDialog");
                        showOneDialog();
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        @Override
        public void inProgress(float progress, long total, int id) {
            Log.e(TAG, "inProgress:" + (progress));

        }
    }

    /**
     * Reconnects using the URL built in onCreate, so the token in it is the one read at creation
     * time.
     */
    @Override
    protected void onRestart() {
        WebSocketServicelroom.webSocketConnect(websocketHost);
        super.onRestart();
    }


    /**
     * Shows a non-cancelable update dialog. Back and outside touches cannot close it, so the user
     * must pick one of its two buttons.
     */
    private void showOneDialog() {
        AlertDialog build = new AlertDialog.Builder(this).create();
        View view = getLayoutInflater().inflate(R.layout.layout_dialog_gx, null);
        build.setView(view,0,0,0,0);
        build.setCancelable(false);
        build.show();

        // The dialog is five sixths of the screen width: on a 1080 px wide display that is 1080 -
        // 180 = 900 px.
        int width = getWindowManager().getDefaultDisplay().getWidth();
        WindowManager.LayoutParams params = build.getWindow().getAttributes();
        params.width=width-(width/6);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        build.getWindow().setAttributes(params);
        Button left_btn = (Button) view.findViewById(R.id.splash_dialog_left);
        Button right_btn = (Button) view.findViewById(R.id.splash_dialog_right);
        TextView tvMessage = (TextView) view.findViewById(R.id.warnmessage);
        TextView tvTile = (TextView) view.findViewById(R.id.dialog_tile);

        // The left button ends the whole process through System.exit(0).
        left_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                System.exit(0);
                build.dismiss();
            }
        });
        right_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Builds the Play Store listing URL from the value returned by
                // Constants.getAppProcessName, then opens it with an ACTION_VIEW intent and
                // finishes this activity.
                String url = "https://play.google.com/store/apps/details?id="+Constants.getAppProcessName(context);

                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                LroomActivity.this.finish();
                build.dismiss();
            }
        });
    }
}
