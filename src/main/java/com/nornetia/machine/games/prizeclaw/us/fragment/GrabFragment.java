/*
 * Builds the claw-game home screen: on view creation it starts loading an interstitial ad, reads
 * the stored token, starts and connects the websocket service, binds views, and fires three GET
 * requests for banners, room categories and messages. Each request parses its body inside
 * parseNetworkResponse and fills shared fields (mDatas and images, categories, messages and
 * isnew). It then hands UI work to the handler: message 1 rebuilds the banner, message 2 builds
 * the category tabs, and a posted Runnable toggles the new-message dot. init must run before any
 * response arrives, because those paths use views it looks up. Lifecycle callbacks pause and
 * resume banner autoplay, refetch messages on resume, and clear the handler queue on destroy.
 */
package com.nornetia.machine.games.prizeclaw.us.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.nornetia.machine.games.prizeclaw.us.DetailsActivity;
import com.nornetia.machine.games.prizeclaw.us.GoldActivity;
import com.nornetia.machine.games.prizeclaw.us.MessageActivity;
import com.nornetia.machine.games.prizeclaw.us.MyinvitationActivity;
import com.nornetia.machine.games.prizeclaw.us.R;
import com.nornetia.machine.games.prizeclaw.us.model.BannerModel;
import com.nornetia.machine.games.prizeclaw.us.model.Category;
import com.nornetia.machine.games.prizeclaw.us.popu.CommonPopupWindow;
import com.nornetia.machine.games.prizeclaw.us.utils.Constants;
import com.nornetia.machine.games.prizeclaw.us.utils.GlideImageLoader;
import com.nornetia.machine.games.prizeclaw.us.utils.MaterialDialog;
import com.nornetia.machine.games.prizeclaw.us.utils.WebSocketServicelroom;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.zhy.http.okhttp.OkHttpUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页抓娃娃 fragment
 */
public class GrabFragment extends Fragment {
    /**
     * Log tag used for every request, response and click trace in this fragment.
     */
    private static final String TAG = "GrabFragment";
    private static RelativeLayout af_rl;
    public static NestedScrollView scrollView_af;
    private View view;
    private AnimationDrawable animationDrawable;
    /**
     * Set to the hosting activity in onCreateView and later passed to the tab adapter in setvp_lb.
     */
    private static Context context;
    private static String content_url;
    private static CommonPopupWindow popupWindow;

    private InterstitialAd mInterstitialAd;
    private ImageView animationIV;
    private ImageView id_lottery;
    private static Banner banner;
    /**
     * Banner entries in the order the server returned them. The click listener indexes this list
     * by banner position, so it must stay aligned with images.
     */
    private static List<BannerModel> mDatas = new ArrayList<>();
    /**
     * Temporary array of image URLs built from mDatas before it is copied into images.
     */
    private String[] urls;
    /**
     * Image URLs taken from mDatas in the same order. Each banner response replaces it with a new
     * list, which message 1 hands to the banner.
     */
    public static List<?> images = new ArrayList();
    private static RelativeLayout rl_banner;
    private ImageView lroom_gr;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * titles and pages are parallel lists given to the tab adapter, so tab i shows titles[i] over
     * pages[i].
     */
    private ArrayList<String> titles = new ArrayList<>();
    private ArrayList<Fragment> pages = new ArrayList<>();
    private MyAFragmentAdapter mAdapter;
    /**
     * setvp_lb fills the pager with all, sf, mp and pv in that order, matched to the first four
     * category names.
     */
    private Fragment all, rf, sf, mp, pv, pf, god, newfg;
    /**
     * Appended to by sendtab in response order; setvp_lb reads indexes 0 to 3.
     */
    private List<Category> categories = new ArrayList<>();
    private static ViewFlipper vf_notice_scroll;
    private SharedPreferences preferences;
    private String token;
    private static MaterialDialog mMaterialDialog;
    private SharedPreferences.Editor editor;
    private long firstTime = 0;
    public static FirebaseAnalytics mFirebaseAnalytics;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment. what
     * 1 means images and mDatas hold fresh banner data; what 2 means categories has been filled.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {

                //轮播条数据
                List<Integer> lists = new ArrayList<>();
                lists.add(R.drawable.ban1);
                lists.add(R.drawable.ban2);
                lists.add(R.drawable.ban3);
                Log.e(TAG, "  list " + lists.size());
                // Autoplay is stopped before the new image list is applied; isAutoPlay(true) and
                // start() below turn it back on with the new set.
                banner.stopAutoPlay();
                try {
                    banner.setImages(images)
                            .setImageLoader(new GlideImageLoader())
                            .setBannerAnimation(Transformer.DepthPage)
                            .isAutoPlay(true)

                            .setOnBannerListener(new OnBannerListener() {
                                @Override
                                public void OnBannerClick(int position) {
                                    Log.e(TAG, "onposition:" + position);
                                    // Every position branch maps the entry's type the same way. 1
                                    // does nothing. 2 treats tips as a keyword: RECHARGE opens
                                    // GoldActivity, INVITE opens MyinvitationActivity, and any
                                    // other value does nothing. 3 and 4 open DetailsActivity with
                                    // ty and tips as the url extra. Positions above 3 have no
                                    // branch and do nothing.
                                    if (position == 0) {
                                        // Safe to index because the banner shows images, which
                                        // sendbn builds with one URL per mDatas entry. For
                                        // example, three entries make positions 0 to 2.
                                        int ty = mDatas.get(position).getType();
                                        Log.e(TAG, "ty:" + ty);
                                        if (ty == 1) {
                                            //类型1不跳转
                                        } else if (ty == 2) {
                                            // tips holds the linkurl field. For type 2 it is
                                            // compared as a keyword, not opened as a URL.
                                            if (mDatas.get(position).getTips().equals("RECHARGE")) {
                                                startActivity(new Intent(getActivity(), GoldActivity.class));
                                            } else if (mDatas.get(position).getTips().equals("INVITE")) {
                                                startActivity(new Intent(getActivity(), MyinvitationActivity.class));

                                            }
                                        } else if (ty == 3) {
                                            Intent intent = new Intent(getActivity(), DetailsActivity.class);
                                            intent.putExtra("ty", 3);
                                            // Prepending "" makes the extra a String even if
                                            // getTips returns null, which would become the text
                                            // "null".
                                            intent.putExtra("url", "" + mDatas.get(position).getTips());
                                            startActivity(intent);
                                        } else if (ty == 4) {
                                            Intent intent = new Intent(getActivity(), DetailsActivity.class);
                                            intent.putExtra("ty", 4);
                                            intent.putExtra("url", "" + mDatas.get(position).getTips());
                                            startActivity(intent);
                                        }
                                        // The analytics event is logged after any navigation,
                                        // including for type 1 and unmatched keywords.
                                        Bundle params = new Bundle();
                                        params.putString("banner1_name", "banner1");
                                        mFirebaseAnalytics.logEvent("banner1", params);
                                    } else if (position == 1) {
                                        int ty = mDatas.get(position).getType();
                                        Log.e(TAG, "ty:" + ty);
                                        if (ty == 1) {
                                            //类型1不跳转
                                        } else if (ty == 2) {
                                            if (mDatas.get(position).getTips().equals("RECHARGE")) {
                                                startActivity(new Intent(getActivity(), GoldActivity.class));
                                            } else if (mDatas.get(position).getTips().equals("INVITE")) {
                                                startActivity(new Intent(getActivity(), MyinvitationActivity.class));

                                            }
                                        } else if (ty == 3) {
                                            Intent intent = new Intent(getActivity(), DetailsActivity.class);
                                            intent.putExtra("ty", 3);
                                            intent.putExtra("url", "" + mDatas.get(position).getTips());
                                            startActivity(intent);
                                        } else if (ty == 4) {
                                            Intent intent = new Intent(getActivity(), DetailsActivity.class);
                                            intent.putExtra("ty", 4);
                                            intent.putExtra("url", "" + mDatas.get(position).getTips());
                                            startActivity(intent);
                                        }

                                        // Only position 1 reports the banner2 event name;
                                        // positions 0, 2 and 3 report banner1.
                                        Bundle params = new Bundle();
                                        params.putString("banner2_name", "banner2");
                                        mFirebaseAnalytics.logEvent("banner2", params);
                                    } else if (position == 2) {
                                        int ty = mDatas.get(position).getType();
                                        Log.e(TAG, "ty:" + ty);
                                        if (ty == 1) {
                                            //类型1不跳转
                                        } else if (ty == 2) {
                                            if (mDatas.get(position).getTips().equals("RECHARGE")) {
                                                startActivity(new Intent(getActivity(), GoldActivity.class));
                                            } else if (mDatas.get(position).getTips().equals("INVITE")) {
                                                startActivity(new Intent(getActivity(), MyinvitationActivity.class));

                                            }
                                        } else if (ty == 3) {
                                            Intent intent = new Intent(getActivity(), DetailsActivity.class);
                                            intent.putExtra("ty", 3);
                                            intent.putExtra("url", "" + mDatas.get(position).getTips());
                                            startActivity(intent);
                                        } else if (ty == 4) {
                                            Intent intent = new Intent(getActivity(), DetailsActivity.class);
                                            intent.putExtra("ty", 4);
                                            intent.putExtra("url", "" + mDatas.get(position).getTips());
                                            startActivity(intent);
                                        }
                                        Bundle params = new Bundle();
                                        params.putString("banner1_name", "banner1");
                                        mFirebaseAnalytics.logEvent("banner1", params);


                                    } else if (position == 3) {
                                        int ty = mDatas.get(position).getType();
                                        Log.e(TAG, "ty:" + ty);
                                        if (ty == 1) {
                                            //类型1不跳转
                                        } else if (ty == 2) {
                                            if (mDatas.get(position).getTips().equals("RECHARGE")) {
                                                startActivity(new Intent(getActivity(), GoldActivity.class));
                                            } else if (mDatas.get(position).getTips().equals("INVITE")) {
                                                startActivity(new Intent(getActivity(), MyinvitationActivity.class));

                                            }
                                        } else if (ty == 3) {
                                            Intent intent = new Intent(getActivity(), DetailsActivity.class);
                                            intent.putExtra("ty", 3);
                                            intent.putExtra("url", "" + mDatas.get(position).getTips());
                                            startActivity(intent);
                                        } else if (ty == 4) {
                                            Intent intent = new Intent(getActivity(), DetailsActivity.class);
                                            intent.putExtra("ty", 4);
                                            intent.putExtra("url", "" + mDatas.get(position).getTips());
                                            startActivity(intent);
                                        }
                                        Bundle params = new Bundle();
                                        params.putString("banner1_name", "banner1");
                                        mFirebaseAnalytics.logEvent("banner1", params);


                                    }
                                }
                            })
                            .start();
                } catch (Exception e) {
                    // If setting up or starting the banner throws, the error is only printed and
                    // autoplay stays stopped until the next onStart.
                    e.printStackTrace();
                }

            }
            if (msg.what == 2) {
                //判断fragment的状态
                if (isAdded()) {
                    // Runs only while the fragment is attached, because setvp_lb uses the child
                    // fragment manager. A category response that arrives after detach is dropped.
                    setvp_lb();
                }

            }
        }
    };
    private ArrayList<com.nornetia.machine.games.prizeclaw.us.model.Message> messages;
    private boolean isnew = false;
    private ImageView grab_newmess;
    private String websocketHost;
    /**
     * websocket
     */
    private Intent websocketServiceIntentLroom;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept in a field because init looks up every child view through it.
        view = inflater.inflate(R.layout.af_layout, container, false);
        // Stored in a static field so it can be passed to the tab adapter later.
        context = getActivity();

        //加载首页插屏广告
        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // Starts loading the ad as soon as the view is created.
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        //谷歌统计
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        // The token comes from the private "JWT" preferences and defaults to "0" when none is
        // stored. It is sent as the Bearer header on all three requests and in the websocket query
        // string.
        preferences = getActivity().getSharedPreferences("JWT", Context.MODE_PRIVATE);
        token = preferences.getString("token", "0");
        af_rl = (RelativeLayout) view.findViewById(R.id.af_rl);
        //开启websocket
        websocketServiceIntentLroom = new Intent(getActivity(), WebSocketServicelroom.class);
        // The service is started before webSocketConnect, which is a static call on the service
        // class.
        getActivity().startService(websocketServiceIntentLroom);
        websocketHost = "wss://server.example:8888/ticker?token=" + token;
        Log.e(TAG, "websocketHost connect");
        WebSocketServicelroom.webSocketConnect(websocketHost);

        // init must run first because the handler and response callbacks use banner, tabLayout,
        // viewPager and grab_newmess, which it assigns. The three requests run in parallel, so
        // their responses can arrive in any order.
        init();
        onclicks();
        sendbn();
        sendtab();
        sendMessage();
        return view;
    }


    /**
     * Looks up views, starts the star animation, fixes the pager height, and shows a placeholder
     * banner until the server data arrives.
     */
    public void init() {
        grab_newmess = (ImageView) view.findViewById(R.id.grab_newmess);
        id_lottery = (ImageView) view.findViewById(R.id.id_lottery);
        vf_notice_scroll = (ViewFlipper) view.findViewById(R.id.vf_notice_scroll);
        scrollView_af = (NestedScrollView) view.findViewById(R.id.af_scrollView);
        // Starts the outer scroll view at the top; tab selection resets it the same way.
        scrollView_af.scrollTo(0, 0);
        animationIV = (ImageView) view.findViewById(R.id.iv_ggl);
        animationIV.setImageResource(R.drawable.star_anim);
        // The cast requires star_anim to inflate as an AnimationDrawable; any other drawable type
        // throws ClassCastException here.
        animationDrawable = (AnimationDrawable) animationIV.getDrawable();
        animationDrawable.start();
        rl_banner = (RelativeLayout) view.findViewById(R.id.rl_banner);
        tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
        viewPager = (ViewPager) view.findViewById(R.id.vp_lb);

        // Converts a fixed height of 600 dp to pixels. For example, density 3.0 gives 1800 px and
        // density 1.5 gives 900 px.
        float density = getResources().getDisplayMetrics().density;
        int height = (int) (600 * density);

        // LinearLayout.LayoutParams is used, so the pager is expected to sit inside a
        // LinearLayout.
        viewPager.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        lroom_gr = (ImageView) view.findViewById(R.id.newlroom_zc);
        banner = (Banner) view.findViewById(R.id.banner);


        // Three identical placeholder drawables fill the banner until message 1 replaces them with
        // the server URLs.
        List<Integer> lists = new ArrayList<>();
        lists.add(R.drawable.shape_banner);
        lists.add(R.drawable.shape_banner);
        lists.add(R.drawable.shape_banner);
        banner.setImages(lists)
                .setImageLoader(new GlideImageLoader())
                .start();
    }

    /**
     * Wires the two header buttons. It is called after init because it uses views that init
     * assigns.
     */
    public void onclicks() {
        lroom_gr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click goes through only when Constants.isFastClick(1000) returns false,
                // which guards against repeated taps.
                if (!Constants.isFastClick(1000)) {
                    startActivity(new Intent(getActivity(), GoldActivity.class));
                    //谷歌统计
                    Bundle params = new Bundle();
                    params.putString("personal_center_name", "personal_center");
                    // Although this button opens GoldActivity, the event it logs is
                    // personal_center.
                    mFirebaseAnalytics.logEvent("personal_center", params);
                }
            }
        });
        // Opens the message list; onResume then refetches messages when the user comes back, so
        // the dot is updated.
        id_lottery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), MessageActivity.class));
            }
        });
    }

    /**
     * Needs at least four entries in categories; fewer makes the get calls below throw
     * IndexOutOfBoundsException on the handler's thread. Called only from message 2 while the
     * fragment is attached.
     */
    public void setvp_lb() {
        // Clears the old pages and tabs before the new adapter is installed.
        pages.clear();
        tabLayout.removeAllTabs();
        // Prepending "" turns a null category name into the text "null" instead of passing null to
        // the adapter.
        titles.add("" + categories.get(0).getCategoryname());
        titles.add("" + categories.get(1).getCategoryname());
        titles.add("" + categories.get(2).getCategoryname());
        titles.add("" + categories.get(3).getCategoryname());
        all = new AllFragment();
        god = new GodFragment();
        newfg = new NewFragment();
        pf = new PracticalFragment();
        rf = new RechargeFragment();
        sf = new CollectionsFragment();
        mp = new MostpopularFragment();
        pv = new PreviewFragment();
        pages.add(all);
        pages.add(sf);
        pages.add(mp);
        pages.add(pv);
        // The child fragment manager is used because these pages are nested inside this fragment.
        mAdapter = new MyAFragmentAdapter(getChildFragmentManager(), pages, context, titles);
        viewPager.setAdapter(mAdapter);
        // A limit of 4 is at least the number of pages, so all four page fragments stay created
        // once built.
        viewPager.setOffscreenPageLimit(4);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(0);
        // Replaces each tab's default view with the adapter's view for that index. Tab 0's view is
        // marked selected by hand so it matches setCurrentItem(0).
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                View v = mAdapter.getView(i);
                if (i == 0) {
                    v.setSelected(true);
                }
                tab.setCustomView(v);
            }
        }
        // Besides switching pages, each tab selection scrolls the outer scroll view back to the
        // top, so a new page is not shown mid-scroll.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                scrollView_af.scrollTo(0, 0);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    //分类
    private void sendtab() {
        // Expects a JSON array of objects with categoryname and categoryid, such as two elements
        // giving two Category entries. After the loop it sends message 2.
        String url = "https://server.example:8888/roomcategory";
        Log.e(TAG, "url：" + url);
        OkHttpUtils.get()
                .addHeader("Authorization", "Bearer " + token)
                .url(url)
                .id(100)
                .build()
                .execute(new com.zhy.http.okhttp.callback.Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        // The body is read once here; if parsing throws, message 2 is never sent
                        // and no tabs are built.
                        String roomcategory_obj = response.body().string();
                        Log.e(TAG, "roomcategory_obj:" + roomcategory_obj);
                        JSONArray jsonArray = new JSONArray(roomcategory_obj);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String categoryname = jsonObject.getString("categoryname");
                            int categoryid = jsonObject.getInt("categoryid");
                            Category category = new Category();
                            category.setCategoryname(categoryname);
                            category.setCategoryid(categoryid);
                            // Appends without clearing first, so each call adds its results after
                            // any categories already held.
                            categories.add(category);
                        }
                        Message msg = new Message();
                        msg.what = 2;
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

    //banner
    private void sendbn() {
        // Requests banners with bannertype 2. It expects an object whose banner array holds
        // imgurl, linkurl, type and position for each entry.
        String url = "https://server.example:8888/banner";
        Log.e(TAG, "url：" + url);
        OkHttpUtils.get()
                .addHeader("Authorization", "Bearer " + token)
                .addParams("bannertype", "2")
                .url(url)
                .id(100)
                .build()
                .execute(new com.zhy.http.okhttp.callback.Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        String obj = response.body().string();
                        Log.e(TAG, "obj:" + obj);
                        JSONObject jsonObject = new JSONObject(obj);
                        JSONArray jsonArray = jsonObject.getJSONArray("banner");
                        // Cleared before refilling so mDatas reflects only this response.
                        mDatas.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            String imgurl = jsonObject1.getString("imgurl");
                            String linkurl = jsonObject1.getString("linkurl");
                            int type = jsonObject1.getInt("type");
                            // The value is thrown away, but getInt still throws if position is
                            // missing or not a number, which aborts the whole parse.
                            jsonObject1.getInt("position");
                            BannerModel bannerModel = new BannerModel();
                            bannerModel.setImageUrl(imgurl);
                            bannerModel.setTips(linkurl);
                            bannerModel.setType(type);
                            mDatas.add(bannerModel);
                        }
                        // Copies the image URLs in mDatas order. For example, three entries give a
                        // three-element urls array and a three-URL images list, keeping the click
                        // indexes aligned.
                        urls = new String[mDatas.size()];
                        Log.e(TAG, "mDatas.size():" + mDatas.size());
                        for (int i = 0; i < mDatas.size(); i++) {
                            urls[i] = mDatas.get(i).getImageUrl();
                            Log.e(TAG, "  urls[i]" + mDatas.get(i).getImageUrl());
                        }
                        List<String> list = Arrays.asList(urls);
                        // A new ArrayList is built because Arrays.asList returns a fixed-size view
                        // over urls.
                        images = new ArrayList(list);
                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);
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

    //消息
    private void sendMessage() {
        // Always requests the first page (offset 0) and uses it only to decide whether any message
        // is unread.
        String url = "https://server.example:8888/mess?offset=0";
        Log.e(TAG, "url：" + url);
        OkHttpUtils.get()
                .addHeader("Authorization", "Bearer " + token)
                .url(url)
                .id(100)
                .build()
                .execute(new com.zhy.http.okhttp.callback.Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        try {
                            String obj = response.body().string();
                            int code = response.code();
                            Log.e(TAG, "obj:" + obj + "     code" + code);
                            Gson gson = new Gson();
                            Type listType = new TypeToken<ArrayList<com.nornetia.machine.games.prizeclaw.us.model.Message>>() {
                            }.getType();
                            // Gson maps the body to a list of Message. For a body of "null",
                            // fromJson returns null and the loop below throws, which the catch
                            // absorbs.
                            messages = gson.fromJson(obj, listType);
                            isnew = false;
                            // isnew becomes true if any message has status 0. For example,
                            // statuses 1, 0, 1 give true, and an empty list gives false.
                            for (com.nornetia.machine.games.prizeclaw.us.model.Message p : messages) {
                                if (p.getStatus() == 0) {
                                    isnew = true;
                                }
                                Log.e(TAG, "p.getStatus()" + p.getStatus());
                            }
                            // Visibility is changed through the handler so the view is touched on
                            // the handler's looper thread, not the response thread.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (isnew) {
                                        grab_newmess.setVisibility(View.VISIBLE);
                                    } else {
                                        grab_newmess.setVisibility(View.GONE);
                                    }
                                }
                            });
                        } catch (Exception e) {
                            // On any failure the error is printed and the dot keeps its current
                            // visibility.
                            e.printStackTrace();
                        }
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
    public void onStart() {
        // banner is assigned in init during onCreateView, which runs before onStart, so it is set
        // here.
        super.onStart();
        //开始轮播
        banner.startAutoPlay();

    }

    @Override
    public void onStop() {
        // Pauses the banner while the fragment is not visible; onStart resumes it.
        super.onStop();
        //结束轮播
        banner.stopAutoPlay();

    }

    @Override
    public void onDestroy() {
        // Drops pending banner and tab messages and the posted dot update so none of them run
        // after destroy.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    //生命周期重新请求消息
    @Override
    public void onResume() {
        super.onResume();
        // Also runs on the first resume, so messages are requested twice at startup: once from
        // onCreateView and once here.
        sendMessage();
    }
}
