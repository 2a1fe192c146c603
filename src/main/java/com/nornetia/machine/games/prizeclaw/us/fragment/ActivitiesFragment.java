/*
 * Shows a refreshable list of banner items loaded from a banner endpoint, plus a seven-day
 * check-in dialog and buttons that open the gold and lottery screens. Requests carry the token
 * stored under "JWT". Each response is parsed inside parseNetworkResponse, and UI work is posted
 * through a Handler. Tapping the check-in text calls send, which stores reward_map and scheckdays
 * and then shows the check-in dialog. Its claim button calls getcoin, and a status of 1 swaps that
 * dialog for a confirmation version. Both dialogs read reward_map and scheckdays, so send must
 * have completed before either dialog is built.
 */
package com.nornetia.machine.games.prizeclaw.us.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nornetia.machine.games.prizeclaw.us.DetailsActivity;
import com.nornetia.machine.games.prizeclaw.us.GoldActivity;
import com.nornetia.machine.games.prizeclaw.us.LotteryActivity;
import com.nornetia.machine.games.prizeclaw.us.MyinvitationActivity;
import com.nornetia.machine.games.prizeclaw.us.R;
import com.nornetia.machine.games.prizeclaw.us.adapter.ActivitiesAdapter;
import com.nornetia.machine.games.prizeclaw.us.dialog.RxDialogSureCancel;
import com.nornetia.machine.games.prizeclaw.us.model.BannerModel;
import com.nornetia.machine.games.prizeclaw.us.utils.Constants;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The dialog view fields below are reassigned every time a check-in dialog is built, so they
 * always point at the views of the most recent dialog, not the fragment layout.
 */
public class ActivitiesFragment extends Fragment  {

    private View view;
    private Context mContext;
    private SharedPreferences preferences;
    /**
     * Read once in onCreateView, with "0" when no token is stored, and sent as a Bearer header by
     * all three requests; a token saved later is not picked up until the view is created again.
     */
    private String token;
    private ImageView newlroomZcB;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ActivitiesAdapter madapter;
    private TextView tvDb,tvLd,tv_qd_jb;
    /**
     * Filled in place by the banner parser and handed by reference to each new adapter, so the
     * adapter and the item-click handler read the same list by position.
     */
    private List<BannerModel> mDatas = new ArrayList<>();
    private static final String TAG = "ActivitiesFragment";
    private SharedPreferences.Editor editor;
    private boolean ischeck=false;
    private RxDialogSureCancel rxDialogSureCancel_ischeck;
    private ImageView img_d1_ydq,img_d_claim,img_d_ok,img_d2_yqd,img_d3_yqd,img_d4_yqd,img_d5_yqd,img_d6_yqd,img_d7_yqd;
    /**
     * Comma-separated list from the login-status response; the first seven entries label the seven
     * days, and the entry at index scheckdays is shown as the amount received.
     */
    private String reward_map;
    private TextView tv_d_1,tv_d_2,tv_d_3,tv_d_4,tv_d_5,tv_d_6,tv_d_7;
    /**
     * Count of days already checked in, from the login-status response; it decides how many day
     * icons get the stamped image and whether a claim is allowed (only below 7).
     */
    private int scheckdays=0;
    /**
     * Created in onCreateView on the main thread, so runnables posted to it from network callbacks
     * run on the main thread where views can be touched.
     */
    private Handler handler_dialog=null;
    private  RelativeLayout rl_qd;
    /**
     * Static, so it is shared by every instance of this fragment and reassigned on each
     * onCreateView.
     */
    public static FirebaseAnalytics mFirebaseAnalytics;//谷歌分析
    private RxDialogSureCancel rxDialogSureCancel_register;
    public static List<?> images=new ArrayList<>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must be inflated before initView, which looks up its views from this field.
        view = inflater.inflate(R.layout.bf_layout, container, false);
        mContext = getActivity();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        initView();
        // Must exist before sendbn runs, because the banner parser posts runnablerv to this
        // handler.
        handler_dialog = new Handler();
        preferences = getActivity().getSharedPreferences("JWT", Context.MODE_PRIVATE);
        // Loaded before sendbn, because the banner request builds its Authorization header from
        // this field when it is called.
        token = preferences.getString("token","0");
        Log.i("token++0+++", "token loaded");
        onclick();
        sendbn();
        initListener();
        return view;

    }

    /**
     * Builds the post-claim version of the check-in dialog from the same layout. Day labels and
     * stamps are set as in getdialog_ischeck, but the claim button is hidden, OK is shown, the
     * rl_qd group is made invisible and the received amount is shown. Example: rewards
     * "10,20,30,40,50,60,70" with scheckdays 2 stamps days one and two and shows "You receive 30
     * coin".
     */
    private void getdialog_ischeck_ok(String rewards) {
        try {
            rxDialogSureCancel_ischeck = new RxDialogSureCancel(mContext);
            View view=LayoutInflater.from(mContext).inflate(R.layout.dialog_1, null);
            // Every step sits inside the try block. If rewards is null, or splits into fewer than
            // seven parts, the exception is caught and printed and no dialog is shown.
            String[] strarray=rewards.split(",");
            tv_qd_jb =(TextView) view.findViewById(R.id.tv_qd_jb);
            rl_qd=(RelativeLayout)view.findViewById(R.id.rl_qd);
            ImageView imageView1=(ImageView)view.findViewById(R.id.img1);
            imageView1.setImageDrawable(getResources().getDrawable(R.drawable.a1));
            final ImageView imageView2=(ImageView)view.findViewById(R.id.img2);
            imageView2.setImageDrawable(getResources().getDrawable(R.drawable.gb));
            tv_d_7= (TextView) view.findViewById(R.id.tv_d_7);
            tv_d_6= (TextView) view.findViewById(R.id.tv_d_6);
            tv_d_5= (TextView) view.findViewById(R.id.tv_d_5);
            tv_d_4= (TextView) view.findViewById(R.id.tv_d_4);
            tv_d_3= (TextView) view.findViewById(R.id.tv_d_3);
            tv_d_2= (TextView) view.findViewById(R.id.tv_d_2);
            tv_d_1= (TextView) view.findViewById(R.id.tv_d_1);
            tv_d_1.setText(""+strarray[0]);
            tv_d_2.setText(""+strarray[1]);
            tv_d_3.setText(""+strarray[2]);
            tv_d_4.setText(""+strarray[3]);
            tv_d_5.setText(""+strarray[4]);
            tv_d_6.setText(""+strarray[5]);
            tv_d_7.setText(""+strarray[6]);
            img_d1_ydq=(ImageView)view.findViewById(R.id.img_d_yqd1);
            img_d2_yqd=(ImageView)view.findViewById(R.id.img_d_yqd2);
            img_d3_yqd=(ImageView)view.findViewById(R.id.img_d_yqd3);
            img_d4_yqd=(ImageView)view.findViewById(R.id.img_d_yqd4);
            img_d5_yqd=(ImageView)view.findViewById(R.id.img_d_yqd5);
            img_d6_yqd=(ImageView)view.findViewById(R.id.img_d_yqd6);
            img_d7_yqd=(ImageView)view.findViewById(R.id.img_d_yqd7);
            img_d_claim=(ImageView)view.findViewById(R.id.img_d_claim);
            img_d_ok=(ImageView)view.findViewById(R.id.img_d_ok);
            // Stamps the first scheckdays day icons, with a value of 7 or more stamping all seven.
            // Zero or a negative count leaves every icon as the layout defines it; for example, 3
            // stamps days one to three.
            if(scheckdays == 1){
                img_d1_ydq.setImageDrawable(mContext.getResources().getDrawable(R.drawable.img_d_yqd));
            }else if(scheckdays == 2){
                img_d1_ydq.setImageDrawable(mContext.getResources().getDrawable(R.drawable.img_d_yqd));
                img_d2_yqd.setImageDrawable(mContext.getResources().getDrawable(R.drawable.img_d_yqd));
            }else if(scheckdays == 3){
                img_d1_ydq.setImageDrawable(mContext.getResources().getDrawable(R.drawable.img_d_yqd));
                img_d2_yqd.setImageDrawable(mContext.getResources().getDrawable(R.drawable.img_d_yqd));
                img_d3_yqd.setImageDrawable(mContext.getResources().getDrawable(R.drawable.img_d_yqd));
            }else if(scheckdays == 4){
                img_d1_ydq.setImageDrawable(mContext.getResources().getDrawable(R.drawable.img_d_yqd));
                img_d2_yqd.setImageDrawable(mContext.getResources().getDrawable(R.drawable.img_d_yqd));
                img_d3_yqd.setImageDrawable(mContext.getResources().getDrawable(R.drawable.img_d_yqd));
                img_d4_yqd.setImageDrawable(mContext.getResources().getDrawable(R.drawable.img_d_yqd));
            }else if(scheckdays == 5){
                img_d1_ydq.setImageDrawable(mContext.getResources().getDrawable(R.drawable.img_d_yqd));
                img_d2_yqd.setImageDrawable(mContext.getResources().getDrawable(R.drawable.img_d_yqd));
                img_d3_yqd.setImageDrawable(mContext.getResources().getDrawable(R.drawable.img_d_yqd));
                img_d4_yqd.setImageDrawable(mContext.getResources().getDrawable(R.drawable.img_d_yqd));
                img_d5_yqd.setImageDrawable(mContext.getResources().getDrawable(R.drawable.img_d_yqd));
            }else if(scheckdays == 6){
                img_d1_ydq.setImageDrawable(mContext.getResources().getDrawable(R.drawable.img_d_yqd));
                img_d2_yqd.setImageDrawable(mContext.getResources().getDrawable(R.drawable.img_d_yqd));
                img_d3_yqd.setImageDrawable(mContext.getResources().getDrawable(R.drawable.img_d_yqd));
                img_d4_yqd.setImageDrawable(mContext.getResources().getDrawable(R.drawable.img_d_yqd));
                img_d5_yqd.setImageDrawable(mContext.getResources().getDrawable(R.drawable.img_d_yqd));
                img_d6_yqd.setImageDrawable(mContext.getResources().getDrawable(R.drawable.img_d_yqd));
            }else if(scheckdays == 7){
                img_d1_ydq.setImageDrawable(mContext.getResources().getDrawable(R.drawable.img_d_yqd));
                img_d2_yqd.setImageDrawable(mContext.getResources().getDrawable(R.drawable.img_d_yqd));
                img_d3_yqd.setImageDrawable(mContext.getResources().getDrawable(R.drawable.img_d_yqd));
                img_d4_yqd.setImageDrawable(mContext.getResources().getDrawable(R.drawable.img_d_yqd));
                img_d5_yqd.setImageDrawable(mContext.getResources().getDrawable(R.drawable.img_d_yqd));
                img_d6_yqd.setImageDrawable(mContext.getResources().getDrawable(R.drawable.img_d_yqd));
                img_d7_yqd.setImageDrawable(mContext.getResources().getDrawable(R.drawable.img_d_yqd));
            }else if(scheckdays > 7){
                img_d1_ydq.setImageDrawable(mContext.getResources().getDrawable(R.drawable.img_d_yqd));
                img_d2_yqd.setImageDrawable(mContext.getResources().getDrawable(R.drawable.img_d_yqd));
                img_d3_yqd.setImageDrawable(mContext.getResources().getDrawable(R.drawable.img_d_yqd));
                img_d4_yqd.setImageDrawable(mContext.getResources().getDrawable(R.drawable.img_d_yqd));
                img_d5_yqd.setImageDrawable(mContext.getResources().getDrawable(R.drawable.img_d_yqd));
                img_d6_yqd.setImageDrawable(mContext.getResources().getDrawable(R.drawable.img_d_yqd));
                img_d7_yqd.setImageDrawable(mContext.getResources().getDrawable(R.drawable.img_d_yqd));
            }
            // Same gate as in getdialog_ischeck: below seven days a claim request of type "c" is
            // sent, otherwise a toast is shown. The button is hidden a few steps below in this
            // variant.
            img_d_claim.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e(TAG, "img_d_claim:");
                    if(scheckdays < 7){
                        getcoin("c");
                    }else {
                        Toast.makeText(getActivity(), "The number of rewards is full", Toast.LENGTH_SHORT).show();
                    }

                }
            });

            // Cancels the dialog. Because the dialog is made non-cancelable below, this close icon
            // and the OK button are the only ways to dismiss it.
            imageView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e(TAG, "imageView2:");
                    rxDialogSureCancel_ischeck.cancel();
                }
            });
            // Switches the layout into its result state: OK replaces claim, the rl_qd group is
            // hidden but still takes space, and the amount text is shown.
            img_d_ok.setVisibility(View.VISIBLE);
            img_d_claim.setVisibility(View.GONE);
            rl_qd.setVisibility(View.INVISIBLE);
            tv_qd_jb.setVisibility(View.VISIBLE);
            // Index scheckdays is zero-based, so it picks the entry after the last stamped day. An
            // index past the end of the split array throws, and the dialog is not shown.
            tv_qd_jb.setText("You receive "+strarray[scheckdays]+" coin");
            img_d_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rxDialogSureCancel_ischeck.cancel();
                }
            });
            // The content view is handed to the dialog only after all listeners and visibilities
            // are set. Back presses and outside touches are then disabled before showing it.
            rxDialogSureCancel_ischeck.initView(view);
            rxDialogSureCancel_ischeck.setCanceledOnTouchOutside(false);
            rxDialogSureCancel_ischeck.setCancelable(false);
            rxDialogSureCancel_ischeck.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Requests the banner list with bannertype "3". All work happens in parseNetworkResponse;
     * onError and onResponse are empty, so a failed request leaves mDatas and the list unchanged.
     */
    private void sendbn() {
            String url = "https://api.service.example:8888/banner";
            Log.e(TAG,"url："+url);
            OkHttpUtils.get()
                    .addHeader("Authorization","Bearer "+token)
                    .addParams("bannertype","3")
                     .url(url)
                     .id(100)
                     .build()
                     .execute(new Callback() {

            @Override
            public void onError(Call call, Exception e, int i) {
            }

            @Override
            public void onResponse(Object o, int i) {
            }

            @Override
            public Object parseNetworkResponse(Response response, int i) throws Exception {
                try {
                    // The body can be read as a string only once, so the same string is logged and
                    // then parsed.
                    String obj = response.body().string();
                    Log.e(TAG, "obj:"+obj);
                    JSONObject jsonO = new JSONObject(obj);
                    String imgurl;
                    // The list is cleared only after the body parses as a JSON object. If "banner"
                    // is then missing, the list stays empty and no rebuild is posted.
                    mDatas.clear();
                    JSONArray array = jsonO.getJSONArray("banner");
                    for (int  h = 0; h <array.length() ; h++) {
                        JSONObject jsonObject = array.getJSONObject(h);
                        // Each entry must have imgurl, linkurl, type, position and description. A
                        // missing key throws and stops the loop, keeping the models already added
                        // but skipping the rebuild.
                        imgurl = jsonObject.getString("imgurl");
                        String linkurl = jsonObject.getString("linkurl");
                        int type = jsonObject.getInt("type");
                        jsonObject.getInt("position");
                        String description = jsonObject.getString("description");
                        BannerModel model = new BannerModel();
                        model.setImageUrl(imgurl);
                        // linkurl is stored as the model's tips; the click handler reads it either
                        // as a keyword ("RECHARGE", "INVITE") or as a URL, depending on type.
                        model.setTips(linkurl);
                        model.setType(type);
                        model.setDescription(""+description);

                        mDatas.add(model);

                    }

                    // Rebuilding the list is done by posting runnablerv to handler_dialog, so the
                    // adapter is created on the main thread rather than on the thread that parsed
                    // the response.
                    new Thread(){
                        @Override
                        public void run() {
                            handler_dialog.post(runnablerv);

                        }
                    }.start();


                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returns null, so onResponse receives null; nothing reads the parsed result
                // except through mDatas.
                return null;
            }
        });

    }


    /**
     * Looks up the fragment-layout views; it must run after inflation and before onclick,
     * initListener and initRecylerView, which all use these fields.
     */
    private void initView() {
        newlroomZcB = (ImageView) view.findViewById(R.id.newlroom_zc_b);
        tvDb = (TextView) view.findViewById(R.id.tv_db);
        tvLd = (TextView) view.findViewById(R.id.tv_ld);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_b);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.bf_swipe_refresh);
    }



    /**
     * Wires the three fragment buttons: one opens GoldActivity, one starts the login-status
     * request, and one opens LotteryActivity.
     */
    private void onclick() {
        newlroomZcB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), GoldActivity.class);
                startActivity(intent);
            }
        });
        tvDb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // send runs only when Constants.isFastClick(1000) returns false, which keeps
                // repeated taps from firing several requests and dialogs.
                if (Constants.isFastClick(1000)==false) {
                    send();
                }
            }
        });
        tvLd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), LotteryActivity.class));
            }
        });
    }

    /**
     * Fetches the login status and posts the check-in dialog. Each getString/getBoolean/getInt
     * call, even one whose result is discarded, needs its key. A missing key throws before the
     * post, so no dialog appears.
     */
    private void send() {
            String url = "https://api.service.example:8888/loginstatus";
            Log.e(TAG,"url："+url);
            OkHttpUtils.get()
                    .addHeader("Authorization","Bearer "+token)
                    .url(url)
                    .id(100)
                    .build()
                    .execute(new Callback() {

                        @Override
                        public void onError(Call call, Exception e, int i) {
                        }

                        @Override
                        public void onResponse(Object o, int i) {
                        }


                        @Override
                        public Object parseNetworkResponse(Response response, int i) throws Exception {
                            try {
                                String obj = response.body().string();
                                Log.e(TAG, "obj:"+obj);
                                JSONObject jsonO = new JSONObject(obj);
                                jsonO.getString("invitedescription");
                                // reward_map and scheckdays are both assigned before
                                // runnableDialog is posted, so the dialog built on the main thread
                                // sees the values from this response.
                                ischeck = jsonO.getBoolean("ischeck");
                                jsonO.getBoolean("register");
                                jsonO.getInt("register_reward");
                                jsonO.getBoolean("replace");
                                reward_map = jsonO.getString("reward_map");
                                scheckdays = jsonO.getInt("scheckdays");
                                jsonO.getString("sharedescription");
                                jsonO.getString("version");
                                // Posted rather than called directly, so the dialog is built and
                                // shown on the handler's main thread.
                                handler_dialog.post(runnableDialog);


                            }  catch (Exception e) {
                                e.printStackTrace();
                            }
                            return null;
                        }
                    });

    }

    /**
     * Reads reward_map when it runs, not when it is posted, so it uses the latest value stored by
     * send.
     */
    Runnable runnableDialog = new Runnable() {
        @Override
        public void run() {
            getdialog_ischeck(reward_map);
        }
    };

    //签到的dialog
    private void getdialog_ischeck(String rewards) {
            // Builds and shows the check-in dialog before a claim: it shows the seven day labels
            // from rewards and stamps the days already done. Visibility of OK, claim, rl_qd and
            // the amount text is left as the layout defines it. Any exception, including fewer
            // than seven reward entries, is caught and leaves no dialog.
            try {
                rxDialogSureCancel_ischeck = new RxDialogSureCancel(mContext);
                View view=LayoutInflater.from(mContext).inflate(R.layout.dialog_1, null);
                // Only the first seven parts are read; extra entries are ignored here but can
                // still be picked by index in the confirmation dialog.
                String[] strarray=rewards.split(",");
                tv_qd_jb =(TextView) view.findViewById(R.id.tv_qd_jb);
                rl_qd=(RelativeLayout)view.findViewById(R.id.rl_qd);
                ImageView imageView1=(ImageView)view.findViewById(R.id.img1);
                imageView1.setImageDrawable(getResources().getDrawable(R.drawable.a1));
                final ImageView imageView2=(ImageView)view.findViewById(R.id.img2);
                imageView2.setImageDrawable(getResources().getDrawable(R.drawable.gb));
                tv_d_7= (TextView) view.findViewById(R.id.tv_d_7);
                tv_d_6= (TextView) view.findViewById(R.id.tv_d_6);
                tv_d_5= (TextView) view.findViewById(R.id.tv_d_5);
                tv_d_4= (TextView) view.findViewById(R.id.tv_d_4);
                tv_d_3= (TextView) view.findViewById(R.id.tv_d_3);
                tv_d_2= (TextView) view.findViewById(R.id.tv_d_2);
                tv_d_1= (TextView) view.findViewById(R.id.tv_d_1);
                tv_d_1.setText(""+strarray[0]);
                tv_d_2.setText(""+strarray[1]);
                tv_d_3.setText(""+strarray[2]);
                tv_d_4.setText(""+strarray[3]);
                tv_d_5.setText(""+strarray[4]);
                tv_d_6.setText(""+strarray[5]);
                tv_d_7.setText(""+strarray[6]);
                img_d1_ydq=(ImageView)view.findViewById(R.id.img_d_yqd1);
                img_d2_yqd=(ImageView)view.findViewById(R.id.img_d_yqd2);
                img_d3_yqd=(ImageView)view.findViewById(R.id.img_d_yqd3);
                img_d4_yqd=(ImageView)view.findViewById(R.id.img_d_yqd4);
                img_d5_yqd=(ImageView)view.findViewById(R.id.img_d_yqd5);
                img_d6_yqd=(ImageView)view.findViewById(R.id.img_d_yqd6);
                img_d7_yqd=(ImageView)view.findViewById(R.id.img_d_yqd7);
                img_d_claim=(ImageView)view.findViewById(R.id.img_d_claim);
                img_d_ok=(ImageView)view.findViewById(R.id.img_d_ok);
                // Same stamping rule as the confirmation dialog: scheckdays 5 stamps days one to
                // five, and any value above 7 is treated as 7.
                if(scheckdays == 1){
                    img_d1_ydq.setImageDrawable(mContext.getResources().getDrawable(R.drawable.img_d_yqd));
                }else if(scheckdays == 2){
                    img_d1_ydq.setImageDrawable(mContext.getResources().getDrawable(R.drawable.img_d_yqd));
                    img_d2_yqd.setImageDrawable(mContext.getResources().getDrawable(R.drawable.img_d_yqd));

                }else if(scheckdays == 3){
                    img_d1_ydq.setImageDrawable(mContext.getResources().getDrawable(R.drawable.img_d_yqd));
                    img_d2_yqd.setImageDrawable(mContext.getResources().getDrawable(R.drawable.img_d_yqd));
                    img_d3_yqd.setImageDrawable(mContext.getResources().getDrawable(R.drawable.img_d_yqd));

                }else if(scheckdays == 4){
                    img_d1_ydq.setImageDrawable(mContext.getResources().getDrawable(R.drawable.img_d_yqd));
                    img_d2_yqd.setImageDrawable(mContext.getResources().getDrawable(R.drawable.img_d_yqd));
                    img_d3_yqd.setImageDrawable(mContext.getResources().getDrawable(R.drawable.img_d_yqd));
                    img_d4_yqd.setImageDrawable(mContext.getResources().getDrawable(R.drawable.img_d_yqd));

                }else if(scheckdays == 5){
                    img_d1_ydq.setImageDrawable(mContext.getResources().getDrawable(R.drawable.img_d_yqd));
                    img_d2_yqd.setImageDrawable(mContext.getResources().getDrawable(R.drawable.img_d_yqd));
                    img_d3_yqd.setImageDrawable(mContext.getResources().getDrawable(R.drawable.img_d_yqd));
                    img_d4_yqd.setImageDrawable(mContext.getResources().getDrawable(R.drawable.img_d_yqd));
                    img_d5_yqd.setImageDrawable(mContext.getResources().getDrawable(R.drawable.img_d_yqd));
                }else if(scheckdays == 6){
                    img_d1_ydq.setImageDrawable(mContext.getResources().getDrawable(R.drawable.img_d_yqd));
                    img_d2_yqd.setImageDrawable(mContext.getResources().getDrawable(R.drawable.img_d_yqd));
                    img_d3_yqd.setImageDrawable(mContext.getResources().getDrawable(R.drawable.img_d_yqd));
                    img_d4_yqd.setImageDrawable(mContext.getResources().getDrawable(R.drawable.img_d_yqd));
                    img_d5_yqd.setImageDrawable(mContext.getResources().getDrawable(R.drawable.img_d_yqd));
                    img_d6_yqd.setImageDrawable(mContext.getResources().getDrawable(R.drawable.img_d_yqd));
                }else if(scheckdays == 7){
                    img_d1_ydq.setImageDrawable(mContext.getResources().getDrawable(R.drawable.img_d_yqd));
                    img_d2_yqd.setImageDrawable(mContext.getResources().getDrawable(R.drawable.img_d_yqd));
                    img_d3_yqd.setImageDrawable(mContext.getResources().getDrawable(R.drawable.img_d_yqd));
                    img_d4_yqd.setImageDrawable(mContext.getResources().getDrawable(R.drawable.img_d_yqd));
                    img_d5_yqd.setImageDrawable(mContext.getResources().getDrawable(R.drawable.img_d_yqd));
                    img_d6_yqd.setImageDrawable(mContext.getResources().getDrawable(R.drawable.img_d_yqd));
                    img_d7_yqd.setImageDrawable(mContext.getResources().getDrawable(R.drawable.img_d_yqd));
                }else if(scheckdays > 7){
                    img_d1_ydq.setImageDrawable(mContext.getResources().getDrawable(R.drawable.img_d_yqd));
                    img_d2_yqd.setImageDrawable(mContext.getResources().getDrawable(R.drawable.img_d_yqd));
                    img_d3_yqd.setImageDrawable(mContext.getResources().getDrawable(R.drawable.img_d_yqd));
                    img_d4_yqd.setImageDrawable(mContext.getResources().getDrawable(R.drawable.img_d_yqd));
                    img_d5_yqd.setImageDrawable(mContext.getResources().getDrawable(R.drawable.img_d_yqd));
                    img_d6_yqd.setImageDrawable(mContext.getResources().getDrawable(R.drawable.img_d_yqd));
                    img_d7_yqd.setImageDrawable(mContext.getResources().getDrawable(R.drawable.img_d_yqd));
                }
                // Claims are sent only while fewer than seven days are done. The request type "c"
                // is what makes a status-1 reply open the confirmation dialog in getcoin.
                img_d_claim.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.e(TAG, "img_d_claim:");
                        if(scheckdays < 7){
                            getcoin("c");

                        }else {
                            Toast.makeText(getActivity(), "The number of rewards is full", Toast.LENGTH_SHORT).show();
                        }

                    }
                });

                // The dialog is made non-cancelable below, so this close icon is the way out
                // before claiming.
                imageView2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.e(TAG, "imageView2:");

                        rxDialogSureCancel_ischeck.cancel();
                    }
                });



                // The dialog instance is kept in rxDialogSureCancel_ischeck so that the claim
                // result can cancel it later from handleMessage.
                rxDialogSureCancel_ischeck.initView(view);
                rxDialogSureCancel_ischeck.setCanceledOnTouchOutside(false);
                rxDialogSureCancel_ischeck.setCancelable(false);
                rxDialogSureCancel_ischeck.show();
            }catch (Exception e){
                e.printStackTrace();
            }
    }

    //领取
    private void getcoin(final String s) {
        // Sends the claim with parameter t set to s and handles the reply in parseNetworkResponse.
        // Status 0 shows an already-checked-in toast. Status 1 with s equal to "c" opens the
        // confirmation dialog. Any other status, or any other s, does nothing visible, and a parse
        // failure is only printed.
        String url = "https://api.service.example:8888/getcoin";
        Log.e(TAG,"url："+url);
        OkHttpUtils.get()
                .addHeader("Authorization","Bearer "+token)
                .addParams("t",s)
                .url(url)
                .id(100)
                .build()
                .execute(new Callback() {
                             @Override
                             public void onError(Call call, Exception e, int i) {
                             }

                             @Override
                             public void onResponse(Object o, int i) {
                             }


                             @Override
                             public Object parseNetworkResponse(Response response, int i) throws Exception {
                                 try {
                                     String obj = response.body().string();
                                     Log.e(TAG, "obj:" + obj);
                                     JSONObject jsonO = new JSONObject(obj);
                                     int status = jsonO.getInt("status");
                                     if (status==0){
                                         // A toast must be shown from a thread with a looper, so
                                         // it is posted to handler rather than shown from the
                                         // parsing thread.
                                         handler.post(new Runnable() {
                                             @Override
                                             public void run() {
                                                 Toast.makeText(mContext,"Already checked in, not repeatable",Toast.LENGTH_SHORT).show();
                                             }
                                         });
                                     }else if (status ==1 &&s.equals("c")){
                                         // Sends message 1 to handler from a new thread;
                                         // handleMessage then runs on handler's looper and
                                         // replaces the dialog.
                                         new Thread(new Runnable() {
                                             @Override
                                             public void run() {
                                                 Message message = new Message();
                                                 message.what = 1;
                                                 handler.sendMessage(message);
                                             }
                                         }).start();
                                     }


                                 }  catch (Exception e) {
                                     e.printStackTrace();
                                 }
                                 return null;
                             }
                         });

    }

    /**
     * Created as the fragment is constructed, so it is bound to that thread's looper. Message 1 is
     * the only one handled, and any other what value is ignored.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // The old dialog must be cancelled before getdialog_ischeck_ok runs, because that
                // method overwrites rxDialogSureCancel_ischeck. Without the cancel, the first
                // dialog would stay open and could no longer be reached.
                rxDialogSureCancel_ischeck.cancel();
                getdialog_ischeck_ok(reward_map);

            }
        }
    };
    /**
     * A banner response can arrive after the fragment is detached, when getActivity would give no
     * activity, so the list is rebuilt only while isAdded is true.
     */
    Runnable runnablerv = new Runnable() {
        @Override
        public void run() {
            if(isAdded()){
                initRecylerView();
            }
        }
    };


    /**
     * Creates a fresh adapter and layout manager on every banner load instead of updating the old
     * adapter. Passing mDatas by reference means the adapter shows whatever the parser last put in
     * the list.
     */
    private void initRecylerView() {
        //创建适配器,将数据源交给适配器
        madapter = new ActivitiesAdapter(getActivity(), mDatas);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        //将适配器设置到RecyclerView上
        mRecyclerView.setAdapter(madapter);
        // The tapped position indexes mDatas directly. Any exception inside, such as a stale
        // position after the list was cleared, is caught and printed.
        madapter.setOnItemClickListener(new ActivitiesAdapter.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(View view, int position) {
                                                try{
                                                    if (Constants.isFastClick(1000)==false) {
                                                    Log.e(TAG, "onItemClick:" + position);
                                                    // type 1 does nothing. Type 2 treats tips as a
                                                    // keyword that picks a screen. Types 3 and 4 open
                                                    // DetailsActivity with the type and tips as the url.
                                                    // Other types open nothing.
                                                    int ty = mDatas.get(position).getType();
                                                    Log.e(TAG, "ty:" + ty);
                                                    if (ty == 1) {
                                                        // type 1 has no action
                                                    } else if (ty == 2) {

                                                        // Only the exact strings "RECHARGE" and "INVITE"
                                                        // open a screen; any other tips value for type 2 is
                                                        // ignored.
                                                        if (mDatas.get(position).getTips().equals("RECHARGE")) {
                                                            Intent intent = new Intent(getActivity(), GoldActivity.class);
                                                            startActivity(intent);
                                                        } else if (mDatas.get(position).getTips().equals("INVITE")) {
                                                            startActivity(new Intent(getActivity(), MyinvitationActivity.class));
                                                        }

                                                    } else if (ty == 3) {
                                                        Intent intent = new Intent(getActivity(), DetailsActivity.class);
                                                        intent.putExtra("ty",3);
                                                        // Concatenation with an empty string turns a null
                                                        // tips value into the text "null" rather than
                                                        // passing null.
                                                        intent.putExtra("url",""+mDatas.get(position).getTips());
                                                        startActivity(intent);

                                                    } else if (ty == 4) {
                                                        Intent intent = new Intent(getActivity(), DetailsActivity.class);
                                                        intent.putExtra("ty",4);
                                                        intent.putExtra("url",""+mDatas.get(position).getTips());
                                                        startActivity(intent);

                                                    }
                                                    // Logged for every click that passes the fast-click
                                                    // gate, whatever the type, including type 1 and
                                                    // unknown types.
                                                    Bundle params = new Bundle();
                                                    params.putString("banner1_name", "banner1");
                                                    mFirebaseAnalytics.logEvent("banner1", params);
                                                }
                                                }catch (Exception e){
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
        );
        madapter.notifyDataSetChanged();
    }


    /**
     * Both listeners use views from initView, so this runs after initView in onCreateView.
     */
    private void initListener() {
        initPullRefresh();
        initLoadMoreListener();
    }

    /**
     * Tracks the last visible position on every scroll. The idle-state check at the end of the
     * list is computed, but its body is empty, so reaching the bottom triggers nothing.
     */
    private void initLoadMoreListener() {
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            int lastVisibleItem;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // madapter is assigned only after the first banner response, so this comparison
                // depends on the list having been built.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && (lastVisibleItem + 1) == madapter.getItemCount()) {
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The cast holds because initRecylerView installs WrapContentLinearLayoutManager,
                // which extends LinearLayoutManager.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                //获取最后一个可见的ItemPosition
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            }
        });
    }

    /**
     * Pull-to-refresh reloads banners through sendbn.
     */
    private void initPullRefresh() {
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                sendbn();
                // The spinner is stopped straight after the request is queued, not when the
                // response arrives, so the list may update after the indicator is gone.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Drops any pending toast or message 1 on handler, so no confirmation dialog is built for
        // a destroyed fragment.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * LinearLayoutManager that swallows IndexOutOfBoundsException during layout.
     */
    public class WrapContentLinearLayoutManager extends LinearLayoutManager {

        /**
         * All three constructors only forward to LinearLayoutManager; the class differs from its
         * parent only in onLayoutChildren.
         */
        public WrapContentLinearLayoutManager(Context context) {
            super(context);
        }

        public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        public WrapContentLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        /**
         * Only IndexOutOfBoundsException is caught and printed, so that layout pass does not crash
         * the app. Any other exception from the parent layout still propagates.
         */
        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
    }
}
