/*
 * Builds a profile screen that reads a saved bearer token, requests the user's profile and toy
 * list over HTTP, and posts the parsed results through a Handler to fill text views, the avatar
 * and a horizontal RecyclerView. Two switches restore and persist string flags in the "sw"
 * preferences, and a small marker's visibility follows a stored "coupon" flag. Rows open other
 * activities, while the exit button needs a double tap, which clears the "user" preferences,
 * removes the "token" entry through AppSharePreference and opens the login screen as a fresh task.
 * Views must be bound by init before the listeners and requests that use them. Both requests run
 * again in every onResume, and onDestroy drops pending posts.
 */
package com.nornetia.machine.games.prizeclaw.us.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nornetia.machine.games.prizeclaw.us.AboutActivity;
import com.nornetia.machine.games.prizeclaw.us.EnterinvitationActivity;
import com.nornetia.machine.games.prizeclaw.us.ContactUsActivity;
import com.nornetia.machine.games.prizeclaw.us.GoldActivity;
import com.nornetia.machine.games.prizeclaw.us.LoginActivity;
import com.nornetia.machine.games.prizeclaw.us.MyCouponActivity;
import com.nornetia.machine.games.prizeclaw.us.MyinvitationActivity;
import com.nornetia.machine.games.prizeclaw.us.MywwActivity;
import com.nornetia.machine.games.prizeclaw.us.MessageActivity;
import com.nornetia.machine.games.prizeclaw.us.R;
import com.nornetia.machine.games.prizeclaw.us.model.Tlist;
import com.nornetia.machine.games.prizeclaw.us.utils.AppSharePreference;
import com.nornetia.machine.games.prizeclaw.us.utils.DataCleanManager;
import com.nornetia.machine.games.prizeclaw.us.utils.LetterSpacingTextView;
import com.nornetia.machine.games.prizeclaw.us.utils.MLImageView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.kyleduo.switchbutton.SwitchButton;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.BitmapCallback;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class MeFragment extends Fragment {
    private static final String TAG = MeFragment.class.getSimpleName();
    /**
     * Static, so it is shared by every instance and outlives the fragment; each successful toy
     * response clears and refills it in place, and the adapter holds this same list by reference.
     */
    private static List<Tlist> tlistList_c = new ArrayList<Tlist>();
    private View view;
    /**
     * Reassigned in each onCreateView and read by the doll-row and logout handlers to log events.
     */
    public static FirebaseAnalytics mFirebaseAnalytics;
    private GestureDetector gestureDetector;
    private RecyclerView mRecyclerView;
    private CrvAdapter adapter;
    private LetterSpacingTextView tv_grzx_id;//id
    private RelativeLayout rl_my_coupon;//My Coupon
    private ImageView my_mc_dian;//My Coupon 的点
    private SwitchButton bgyy_kg;
    private SwitchButton yx_kg;//音效
    private ImageView zd_kg;
    private Button tuichu;//退出
    private TextView gr_tv_wwb;//wwb
    /**
     * Created in onCreateView; both network callbacks post their view updates to it, so it must
     * exist before send and sendww are called.
     */
    private Handler handler;//子线程更新UI
    private TextView grzx_name;
    private MLImageView grzx_tx;//头像
    private TextView gr_tv_rs;//人数
    private String token;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    /**
     * Profile values written by MyStringCallback.onResponse and read later by runnable_cf_me when
     * it runs on the handler.
     */
    private String avatar;
    private String coin;
    private int credit;
    private String name;
    private int hasinvitecount;
    private String ui_id;
    private String status;

    private RelativeLayout rl_gywm;//关于我们
    private RelativeLayout rl_wtfk;//问题反馈
    private RelativeLayout rl_sryqm;//输入邀请码
    private RelativeLayout rl_wdyqm;//我的邀请码
    private RelativeLayout rl_wdww;//我的娃娃
    private RelativeLayout rl_tczh;//退出账号
    private RelativeLayout rl_xx;//消息
    private RelativeLayout c_buy;
    private boolean isyx = false;
    private boolean isbgyy = false;
    /**
     * Holds the last read "coupon" flag and is also passed as the default when reading it again in
     * isnew.
     */
    private boolean dian = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.cf_layout, container, false);
        mFirebaseAnalytics=FirebaseAnalytics.getInstance(getActivity());
        //token请求
        preferences = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        preferences = getActivity().getSharedPreferences("JWT", Context.MODE_PRIVATE);
        // The token comes from the "JWT" store; when no entry exists the fallback "0" is used and
        // is still sent as "Bearer 0" in both requests.
        token = preferences.getString("token", "0");
        // Logs true only when a stored token was found, that is, when the value is not the "0"
        // fallback.
        Log.i("token++0+++", "" + !"0".equals(token));
        // Order matters: init binds every view that onclicks, isnew and the response runnables
        // touch, and the handler is created before the requests whose callbacks post to it.
        init();
        handler = new Handler();
        onclicks();//点击事件
        send();//网络  用户个人信息
        sendww();//网络  请求用户的玩偶列表
        return view;
    }

    public void init() {
        rl_wdww = (RelativeLayout) view.findViewById(R.id.rl_wdww);
        rl_wdyqm = (RelativeLayout) view.findViewById(R.id.rl_wdyqm);
        rl_sryqm = (RelativeLayout) view.findViewById(R.id.rl_sryqm);
        rl_xx = (RelativeLayout) view.findViewById(R.id.rl_xx);
        rl_my_coupon = (RelativeLayout) view.findViewById(R.id.rl_my_coupon);
        my_mc_dian = (ImageView) view.findViewById(R.id.my_mc_dian);
        rl_gywm = (RelativeLayout) view.findViewById(R.id.rl_gywm);
        rl_wtfk = (RelativeLayout) view.findViewById(R.id.rl_wtfk);
        bgyy_kg = (SwitchButton) view.findViewById(R.id.bgyy_kg);
        yx_kg = (SwitchButton) view.findViewById(R.id.yx_kg);
        zd_kg = (ImageView) view.findViewById(R.id.zd_kg);
        gr_tv_wwb = (TextView) view.findViewById(R.id.gr_tv_wwb);
        gr_tv_rs = (TextView) view.findViewById(R.id.gr_tv_rs);
        rl_tczh = (RelativeLayout) view.findViewById(R.id.rl_tczh);
        tuichu = (Button) view.findViewById(R.id.tuichu);
        grzx_tx = (MLImageView) view.findViewById(R.id.grzx_tx);
        tv_grzx_id = (LetterSpacingTextView) view.findViewById(R.id.tv_grzx_id);
        grzx_name = (TextView) view.findViewById(R.id.grzx_name);
        c_buy = (RelativeLayout) view.findViewById(R.id.c_buy);

//语音开关初始状态，"0" 与 "1" 均为开
        preferences = getActivity().getSharedPreferences("sw", Context.MODE_PRIVATE);
        // A missing key reads as "0", which checks the switch just like "1"; only "2" unchecks it,
        // and any other value leaves the layout's default state.
        String yy = preferences.getString("yy", "0");
        Log.i("yy++0++", "" + yy);
        if (yy.equals("1")) {
            bgyy_kg.setChecked(true);
        } else if (yy.equals("0")) {
            bgyy_kg.setChecked(true);
        } else if (yy.equals("2")) {
            bgyy_kg.setChecked(false);
        }
        // isnew must run after my_mc_dian is bound, which happens above.
        isnew();
//语音开关
        bgyy_kg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The listener is attached only after the initial setChecked, so restoring the
                // state writes nothing and shows no toast; from then on checked stores "1" and
                // unchecked "2", and commit writes synchronously before the value is read back and
                // logged.
                if (isChecked) {
                    preferences = getActivity().getSharedPreferences("sw", Context.MODE_PRIVATE);
                    editor = preferences.edit();
                    editor.putString("yy", "1");
                    editor.commit();
                    preferences = getActivity().getSharedPreferences("sw", Context.MODE_PRIVATE);
                    String yy = preferences.getString("yy", "0");
                    Log.i("yy++0++", "" + yy);
                    Toast.makeText(getActivity(), "on", Toast.LENGTH_SHORT).show();

                } else {
                    preferences = getActivity().getSharedPreferences("sw", Context.MODE_PRIVATE);
                    editor = preferences.edit();
                    editor.putString("yy", "2");
                    editor.commit();
                    preferences = getActivity().getSharedPreferences("sw", Context.MODE_PRIVATE);
                    String yy = preferences.getString("yy", "0");
                    Log.i("yy++0++", "" + yy);
                    Toast.makeText(getActivity(), "off", Toast.LENGTH_SHORT).show();
                }
            }
        });
//音效开关初始状态，"0" 与 "1" 均为开
        preferences = getActivity().getSharedPreferences("sw", Context.MODE_PRIVATE);
        // Same rule as for "yy": "0" or a missing key means checked, "2" means unchecked.
        String yx = preferences.getString("yx", "0");
        Log.i("yx++0++", "" + yx);
        if (yx.equals("1")) {
            yx_kg.setChecked(true);
        } else if (yx.equals("0")) {
            yx_kg.setChecked(true);
        } else if (yx.equals("2")) {
            yx_kg.setChecked(false);
        }
//音效开关
        yx_kg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Mirrors the other switch: checked stores "1" and unchecked stores "2" under "yx"
                // in the "sw" preferences, then reads it back for the log and shows a toast.
                if (isChecked) {
                    preferences = getActivity().getSharedPreferences("sw", Context.MODE_PRIVATE);
                    editor = preferences.edit();
                    editor.putString("yx", "1");
                    editor.commit();
                    preferences = getActivity().getSharedPreferences("sw", Context.MODE_PRIVATE);
                    String yx = preferences.getString("yx", "0");
                    Log.i("yx++0++", "" + yx);

                    Toast.makeText(getActivity(), "on", Toast.LENGTH_SHORT).show();
                } else {
                    preferences = getActivity().getSharedPreferences("sw", Context.MODE_PRIVATE);
                    editor = preferences.edit();
                    editor.putString("yx", "2");
                    editor.commit();
                    preferences = getActivity().getSharedPreferences("sw", Context.MODE_PRIVATE);
                    String yx = preferences.getString("yx", "0");
                    Log.i("yx++0++", "" + yx);
                    Toast.makeText(getActivity(), "off", Toast.LENGTH_SHORT).show();
                }
            }
        });
//滑出内容
        mRecyclerView = (RecyclerView) view.findViewById(R.id.id_recyclerview_horizontal);
        // Uses the subclass below so an IndexOutOfBoundsException during layout, which can occur
        // when the shared list changes while the list is being laid out, is printed instead of
        // crashing; items run horizontally.
        mRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
    }


    private void isnew() {
        //获取状态
        dian = Boolean.valueOf(String.valueOf(AppSharePreference.get(getActivity(), "coupon", dian)));
        Log.i(TAG, "dian>>>>>" + dian);
        if (dian) {
            my_mc_dian.setVisibility(View.VISIBLE);//显示
        } else {
            my_mc_dian.setVisibility(View.GONE);//隐藏
        }
    }

    public void onclicks() {
        c_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), GoldActivity.class));
            }
        });
//        我的优惠卷
        rl_my_coupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), MyCouponActivity.class));
            }
        });
//我的娃娃
        rl_wdww.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), MywwActivity.class));
                // After opening the doll screen, logs a "my_doll_two" analytics event carrying one
                // string parameter.
                Bundle params=new Bundle();
                params.putString("my_doll_two_name","my_doll_two");
                mFirebaseAnalytics.logEvent("my_doll_two",params);
            }
        });
//我的邀请码
        rl_wdyqm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), MyinvitationActivity.class));
            }
        });
//输入邀请码
        rl_sryqm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), EnterinvitationActivity.class));
            }
        });
//消息
        rl_xx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), MessageActivity.class));
            }
        });
//问题反馈
        rl_wtfk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ContactUsActivity.class));
            }
        });
//关于我们
        rl_gywm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), AboutActivity.class));
            }
        });
//退出
        tuichu.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The detector is assigned just below, still inside onclicks during onCreateView,
                // so it exists before any touch can reach this listener; its result decides
                // whether the touch is consumed.
                return gestureDetector.onTouchEvent(event);
            }
        });
        gestureDetector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Fires only after the double-tap timeout passes with no second tap, so a single
                // tap just shows the hint and does not log out.
                Toast.makeText(getActivity(), "" + getResources().getString(R.string.Double_click_to_exit), Toast.LENGTH_SHORT).show();
                return super.onSingleTapConfirmed(e);
            }
        //继承了 GestureDetector的onDoubleTap方法
        @Override
        public boolean onDoubleTap(MotionEvent e) {

            //清除登录信息
            preferences = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
            // Removes every entry in the "user" preferences, not only the login fields.
            editor = preferences.edit();
            editor.clear();
            editor.commit();
            //清除token
            AppSharePreference.remove(getActivity(), "token");
            //跳回登录界面
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            //不可后退
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // NEW_TASK together with CLEAR_TASK removes the existing activities, so pressing back
            // from the login screen cannot return here.
            startActivity(intent);
            //退出事件统计
            Bundle params=new Bundle();
            params.putString("logout_name","logout");
            //退出应用 清除目录缓存
            DataCleanManager.cleanApplicationData(getActivity(),"/storage/emulated/0/Android/data/com.nornetia.machine.games.prizeclaws/");
            mFirebaseAnalytics.logEvent("logout",params);
            return super.onDoubleTap(e);
        }
        //继承了 GestureDetector的onDoubleTapEvent方法
        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return super.onDoubleTapEvent(e);
        }
    });

        grzx_tx.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    });
}

    /**
     * okhttp
     * 请求用户的玩偶列表
     */
    private void sendww() {
        //请求地址
        String url = "https://api.example:8888/me/toys";
        // Sends a GET with the bearer token; the id 100 is shared with send and is only passed
        // back to the callbacks.
        Log.e(TAG, "url：" + url);
        OkHttpUtils
                .get()
                .addHeader("Authorization", "Bearer " + token)
                .url(url)
                .id(100)
                .build()
                .execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        try {
                            String obj = response.body().string();
                            Log.e(TAG, "obj:" + obj);
                            // Expects a top-level JSON array in which every element has all seven
                            // keys with the right types; one missing or mistyped key jumps to the
                            // catch and discards the whole batch, so an array of three whose
                            // second item lacks "logisticsid" yields nothing.
                            JSONArray jsonArray = new JSONArray(obj);
                            List<Tlist> toys = new ArrayList<Tlist>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String perview_image = jsonObject.getString("perview_image");
                                String name = jsonObject.getString("name");
                                String time = jsonObject.getString("time");
                                int id_ = jsonObject.getInt("id");
                                int credit = jsonObject.getInt("credit");
                                int mail_status = jsonObject.getInt("mail_status");//是否已邮寄
                                int logisticsid = jsonObject.getInt("logisticsid");//快递单号
                                Tlist tlist = new Tlist();
                                tlist.setImg_url(perview_image);
                                tlist.setName(name);
                                tlist.setTime(time);
                                tlist.setId(id_);
                                tlist.setCredit(credit);
                                tlist.setMail_status(mail_status);
                                // Every toy starts with bo set to false.
                                tlist.setBo(false);//boolean
                                tlist.setLogisticsid(logisticsid);//单号
                                toys.add(tlist);
                            }
                            return toys;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Null marks a body that could not be read or parsed, and onResponse
                        // treats it as "no update".
                        return null;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        // On null the shared list and the adapter are left as they were, and
                        // nothing is posted.
                        if (response != null) {
                            // The list is refilled in place before the post, so the adapter built
                            // in runnable_toy reads the new entries.
                            tlistList_c.clear();
                            tlistList_c.addAll((List<Tlist>) response);
                            handler.post(runnable_toy);
                        }
                    }
                });
    }

    Runnable runnable_toy = new Runnable() {
        @Override
        public void run() {
            // Builds a new adapter around the shared static list on every toy response and
            // attaches it to the view.
            adapter = new CrvAdapter(getActivity(), tlistList_c);
            mRecyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * okhttp
     * 用户个人信息
     */
    private void send() {
        //请求地址
        String url = "https://api.example:8888/me";
        Log.e(TAG, "url：" + url);
        // Same GET pattern as sendww, but the profile body is checked and parsed by
        // MyStringCallback.
        OkHttpUtils
                .get()
                .addHeader("Authorization", "Bearer " + token)
                .url(url)
                .id(100)
                .build()
                .execute(new MyStringCallback());
    }

    @Override
    public void onResume() {
        // onResume also follows the first onCreateView, so on first display each request is sent
        // twice; later resumes refresh the profile, the toys and the coupon marker after returning
        // from another screen.
        super.onResume();
        Log.d(TAG, "onResume:c");
        send();//网络  用户个人信息
        sendww();//网络  请求用户的玩偶列表
        isnew();
    }

    /**
     * 用户个人信息
     */
    public class MyStringCallback extends StringCallback {
        @Override
        public boolean validateReponse(Response response, int id) {
            //在这里可对response 进行校验  例如验签

            return true;

        }

        @Override
        public String parseNetworkResponse(Response response, int id) throws IOException {

            // Only 2xx returns the body; 401 and every other code throw an IOException carrying
            // the code and body, which reaches onError, so for example a 404 logs a message
            // starting "code is:404".
            if (response.code() >= 200 && response.code() < 300) {
                return response.body().string();
            } else if (response.code() == 401) {
                throw new IOException("code is:" + response.code() + "\n"
                        + response.body().string());
            } else {
                throw new IOException("code is:" + response.code() + "\n"
                        + response.body().string());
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
            Log.e(TAG, "onError：" + e.getMessage());
        }

        @Override
        public void onResponse(String response, int id) {
            Log.e(TAG, "onResponse：complete");
            Log.e(TAG, "onResponse：" + response);

            try {
                // All seven keys must be present with the expected types; if one is missing the
                // exception skips the post and the views keep their previous values.
                JSONObject jsonObject = new JSONObject(response);
                avatar = jsonObject.getString("avatar");
                coin = jsonObject.getString("coin");
                credit = jsonObject.getInt("credit");
                name = jsonObject.getString("name");
                hasinvitecount = jsonObject.getInt("hasinvitecount");
                ui_id = jsonObject.getString("ui_id");
                status = jsonObject.getString("status");
                Log.i("token+++", "" + !"0".equals(token));
                // The view update is posted to the handler, and runnable_cf_me reads the fields
                // assigned above.
                handler.post(runnable_cf_me);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void inProgress(float progress, long total, int id) {
            Log.e(TAG, "inProgress:" + progress);
        }
    }

    Runnable runnable_cf_me = new Runnable() {
        @Override
        public void run() {

            // Fills the views from the fields set in onResponse; the invite count is padded with
            // spaces, so 3 shows as " 3 ", and a coin value of "120" shows as "120 Coins".
            tv_grzx_id.setSpacing(1.0f);
            grzx_name.setText(name);
            gr_tv_rs.setText(" "+hasinvitecount+" ");
            tv_grzx_id.setText(ui_id);
            gr_tv_wwb.setText(coin + " Coins");
            // An empty avatar URL shows the bundled icon; otherwise the image is downloaded, and a
            // failed download leaves the current image unchanged.
            if (!avatar.equals("")) {
                //加载头像
                OkHttpUtils
                        .get()
                        .url(avatar)
                        .build()
                        .execute(new BitmapCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                            }

                            @Override
                            public void onResponse(Bitmap response, int id) {
                                grzx_tx.setImageBitmap(response);

                            }
                        });
            } else {
                grzx_tx.setImageDrawable(getResources().getDrawable(R.mipmap.icon_512));
            }
        }
    };

    /**
     * 忽略 RecyclerView 布局时数据变化引起的 IndexOutOfBoundsException
     */
    public class WrapContentLinearLayoutManager extends LinearLayoutManager {
        public WrapContentLinearLayoutManager(Context context) {
            super(context);
        }

        public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        public WrapContentLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }


        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            // Only IndexOutOfBoundsException is caught, and that layout pass is abandoned; any
            // other exception still propagates.
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 滑出内容
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        private MLImageView img_k1;

        public MyViewHolder(View view) {
            super(view);
            // Binds the single image view of the item_rv_h row.
            img_k1 = (MLImageView) view.findViewById(R.id.img_rv_item);
        }
    }

    public class CrvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Context mContext;
        private List<Tlist> datas;

        /**
         * Keeps the list reference it is given, not a copy, so the item count follows the list's
         * current size on each call.
         */
        public CrvAdapter(Context context, List<Tlist> datas) {
            this.mContext = context;
            this.datas = datas;

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view= LayoutInflater.from(mContext).inflate(R.layout.item_rv_h, parent, false);
            MyViewHolder holder = new MyViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            if (holder instanceof MyViewHolder) {
                try {
                    // An empty URL skips loading, so a recycled holder keeps the image of its
                    // earlier item; any exception is printed so one bad entry does not stop
                    // binding the others.
                    if (!datas.get(position).getImg_url().equals("")) {
                        Picasso.with(mContext).load(datas.get(position).getImg_url()).into(((MyViewHolder) holder).img_k1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }
    }

    @Override
    public void onDestroy() {
        // Passing null removes every pending runnable, so neither view-update runnable runs after
        // the fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
