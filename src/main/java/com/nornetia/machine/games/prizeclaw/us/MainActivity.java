/*
 * Runs one claw-machine room: it plays two live video streams of the machine, sends joystick,
 * catch, start, leave and chat commands as small JSON objects through WebSocketService, and
 * redraws the room from JSON messages handled by the static handler_r. onCreate reads intent
 * extras and SharedPreferences, connects the socket, builds the views in setContentView and starts
 * playback. A round goes GAME_START, a 3-2-1 dialog beside a 40-second countdown, a catch sent by
 * the button or by the countdown's end, then GAME_WIN with a result dialog that closes itself
 * after 8 seconds. Most views and flags are static so static helpers and timers reach them;
 * onDestroy clears them and leaves the room.
 */
package com.nornetia.machine.games.prizeclaw.us;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nornetia.machine.games.prizeclaw.us.dialog.RxDialogSureCancel;
import com.nornetia.machine.games.prizeclaw.us.fragment.DetailsFragment;
import com.nornetia.machine.games.prizeclaw.us.fragment.RoomrecordFragmnet;
import com.nornetia.machine.games.prizeclaw.us.model.God;
import com.nornetia.machine.games.prizeclaw.us.utils.Constants;
import com.nornetia.machine.games.prizeclaw.us.utils.ImageHelper;
import com.nornetia.machine.games.prizeclaw.us.utils.MLImageView;
import com.nornetia.machine.games.prizeclaw.us.utils.MaterialDialog;
import com.nornetia.machine.games.prizeclaw.us.utils.WebSocketService;
import com.nornetia.machine.games.prizeclaw.us.utils.WeiboDialogUtils;
import com.nornetia.machine.games.prizeclaw.us.widget.DanMuView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveBase;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.ugc.TXRecordCommon;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.BitmapCallback;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the ITXLivePlayListener of both players, receiving onPlayEvent and onNetStatus, and as
 * the click listener of the root view, whose onClick does nothing.
 */
public class MainActivity extends FragmentActivity implements ITXLivePlayListener, View.OnClickListener {
    /**
     * Public and static so the static result-dialog listeners can log events too; it is assigned
     * at the very start of onCreate, before any other code here logs through it.
     */
    public static FirebaseAnalytics mFirebaseAnalytics;//谷歌打点
    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Default for mActivityType when the PLAY_TYPE extra is absent. checkPlayUrl accepts a URL
     * only under this type, and setContentView hides the progress bar and stop button under it.
     */
    public static final int ACTIVITY_TYPE_LIVE_PLAY = 2;   // 动态直播播放
    private static final int CACHE_STRATEGY_FAST = 1;   //极速
    private static final int CACHE_STRATEGY_SMOOTH = 2;   //流畅
    private static final int CACHE_STRATEGY_AUTO = 3;   //自动
    /**
     * Cache times in seconds given to TXLivePlayConfig by setCacheStrategy: FAST pins both bounds
     * to 1.0, SMOOTH fixes 5.0 with auto adjust off, and AUTO lets the cache range from 1.0 to
     * 5.0.
     */
    private static final float CACHE_TIME_FAST = 1.0f;
    private static final float CACHE_TIME_SMOOTH = 5.0f;
    private Button mBtnStop;
    private Button mBtnPlay;
    /**
     * mLivePlayer draws into mPlayerView and plays the URL passed to startPlayRtmp; mLivePlayer2
     * draws into mPlayerView2 and plays parms[0]. Both are created in setContentView when null and
     * set to null in onDestroy.
     */
    private TXLivePlayer mLivePlayer = null;
    private TXLivePlayer mLivePlayer2 = null;
    private TXLivePlayConfig mPlayConfig;
    private boolean mHWDecode = false;
    /**
     * Starts at 0, which matches no strategy, so the first setCacheStrategy call is not skipped by
     * its equality check.
     */
    private int mCacheStrategy = 0;
    private int mCurrentRenderMode;
    private int mCurrentRenderRotation;
    private boolean mVideoPlay;
    private boolean mVideoPause = false;
    private int mPlayType = 0;
    /**
     * Room key from the key extra, read a second time here; it is handed to RoomrecordFragmnet and
     * to RoomrecordsActivity.
     */
    private String getkey;
    /**
     * Coin cost from the bc extra, shown in tv_bc2 followed by the coins_entry string.
     */
    private String bc;
    //层叠布局
    private RelativeLayout mRootView;

    //视频控件
    private TXCloudVideoView mPlayerView;
    private TXCloudVideoView mPlayerView2;
    //日志浮层控件
    public TextView mLogViewStatus;
    public TextView mLogViewEvent;
    private ScrollView mScrollView;
    //录制进度控件
    private ProgressBar mRecordProgressBar;

    //日志消息缓冲
    protected StringBuffer mLogMsg = new StringBuffer("");
    private static final int THUMB_SIZE = 150;
    /**
     * appendEventLog trims mLogMsg from the front while it is longer than this many characters,
     * then appends.
     */
    private final int mLogMsgLenLimit = 3000;
    protected int mActivityType;

    //UI部分控件
    protected EditText mRtmpUrlView;
    private TextView mRecordTimeTV;
    private SeekBar mSeekBar;
    private TextView mTextDuration;
    private TextView mTextStart;
    /**
     * Time of the last seek release or accepted progress event; onPlayEvent drops progress events
     * that arrive within 500 ms of it.
     */
    private long mTrackingTouchTS = 0;
    private boolean mStartSeek = false;
    private SurfaceView mSurfaceView;

    /**
     * Set when mLivePlayer starts; onPlayEvent logs the time from it to the first rendered frame.
     */
    private long mStartPlayTS = 0;//播放起始时间

    /**
     * When true at record completion, the recorded video and cover files are deleted instead of
     * the activity closing; each streamRecord start sets it back to false.
     */
    private boolean mCancelRecordFlag = false;

    //动画
    private ImageView imageView;// 动画图片
    private TextView tabDetails, tabRecords;// 娃娃详情，抓取记录
    private List<Fragment> fragments;// Fragment的集合
    private ViewPager viewPager;
    private RoomrecordFragmnet twoFragmnet;
    /**
     * offset is the cursor's left margin within one tab half, currIndex the page last selected,
     * and bmpW the width of the tab_selected_bg bitmap; InitImageView sets offset and bmpW.
     */
    private int offset = 0; //偏移量
    private int currIndex = 0;
    private int bmpW;// 图片宽度

    private RelativeLayout rl_cv;
    private RelativeLayout cardView;
    /**
     * Static so the message handler and static helpers can update them: tv_yue and tv_yue2 show
     * the coin balance from type 10 messages, tv_bc2 the entry cost.
     */
    private static TextView tv_yue;
    private static TextView tv_yue2;
    private TextView tv_bc;
    private static TextView tv_bc2;
    private ImageView img_huan;
    //视角切换
    private boolean ishuan = false;


    private static MyDialog dialog;

    //软件盘
    private InputMethodManager imm;


    //游戏开始结束标识位
    private static boolean isStar = true;
    private static boolean isStar8 = true;

    //游戏开始结束图片
    private static ImageView go;

    //服务器
    private String wh;
    private String r_type;
    private String key;
    public String toy_id;
    private Intent websocketServiceIntent;
    /**
     * Chat lines in "name:message" form shown by MyAdapter; setContentView creates a new list each
     * time it runs.
     */
    private static List<String> data;
    /**
     * Created in onCreate on the main thread. It is public and static so code outside this class
     * can post to it; each msg.obj is parsed as one JSON message. getdjs and initView also use it
     * to run work on the main thread.
     */
    public static Handler handler_r = null;
    private static MyAdapter adapter;
    private ListView lv4;

    private ScrollView sl_play;
    private ImageView img_cshi;
    private TextView tv_gb;
    private static ImageView img_djs;
    private TextView tv_play_fjjl;

    //评论
    private RelativeLayout rl_pl;
    private static EditText et_pl;
    private static Button but_ok;
    private RelativeLayout video_frame;
    private LinearLayout ll_chzhi;
    //是否已点击开始游戏
    private boolean isgb = false;


    //当前玩家头像
    private static MLImageView img_room_tx;
    private static TextView tv_room_name;
    private static RelativeLayout rl_kx;
    private static TextView tv_room_iskx;
    private TextView tv_renshu;
    /**
     * Read from the role preferences key r, default -1; every interstitial ad check here requires
     * role != 1.
     */
    private static int role;

    private static RelativeLayout ksyx;

    private LinearLayout ll_pl;
    private static LinearLayout ll_zzw;
    private static LinearLayout ll_zhua;
    /**
     * Set true on GAME_READY and false when a round or result takes over; the start button only
     * logs it.
     */
    private static boolean iss = true;
    private static TextView textView;//倒计时时间

    //结果对话框
    private static RxDialogSureCancel rxDialogSureCancel_cg;

    private static TextView djs;


    /**
     * Viewer count shown in tv_fjrs: an AUDIENCE message replaces it, INROOM adds one and OUTROOM
     * takes one away.
     */
    private static int nums;
    /**
     * Filled by getinroom from the latest INROOM or OUTROOM owner; onout sends these three as its
     * owner object, and onRestart removes avatar3 from strings.
     */
    private static String avatar3;
    private static String name3;
    private static int ui_id3;
    /**
     * Name of the latest game owner, set by getowner and used in the type 3 GAME_WIN
     * bullet-comment texts.
     */
    private static String name;

    private PhoneStateListener mPhoneListener = null;
    private PhoneStateListener mPhoneListener2 = null;
    private static Dialog loadingDialog;
    /**
     * Counted down by getdjs's timer task to pick the next countdown image.
     */
    private static int countdownValue;

    //弹幕
    private static DanMuView danmu;
    private List<String> mList = new ArrayList<>();
    private String mUrl = "rtmp://stream.example/live1/s1";

    /**
     * playurl split on commas. onCreate reads parms[1], so the url extra needs at least two
     * entries; with fewer, onCreate throws.
     */
    private String[] parms;

    //游戏倒计时
    private static final long TIME = 40000;// 总时长
    private static final long INTERVAL = 1000;// 间隔时间
    private static MyCountDownTimer timer;

    //结果对话框倒计时
    private static final long TIME8 = 8000;// 总时长
    private static final long INTERVAL8 = 1000;// 间隔时间
    private static MyCountDownTimer8 timer8;


    //是否播放背景音乐
    private boolean isyy;
    private static boolean isyx;
    private MediaPlayer myMediaPlayer;

    private Boolean isLoaded;
    /**
     * Static so the timers and result dialog can play effects; onDestroy releases it and sets it
     * to null, and each play call first checks for null.
     */
    private static SoundPool pool;
    private static MLImageView img_room_wg_tx1;
    private static MLImageView img_room_wg_tx2;

    private static String imgurl1;
    /**
     * Holds the two viewer avatar views, img_room_wg_tx1 at index 0 and img_room_wg_tx2 at index
     * 1; initView adds them and onDestroy clears the list.
     */
    private static List<MLImageView> listmv = new ArrayList<>();

    /**
     * Avatar URLs of viewers in arrival order; getinroom reads the last entries to choose the two
     * avatars shown.
     */
    private static List<String> strings = new ArrayList<>();
    /**
     * Viewers listed by AUDIENCE messages; entries are appended and only onDestroy clears the
     * list.
     */
    private static List<God> godList = new ArrayList<>();

    private static InterstitialAd mInterstitialAd;

    /**
     * Ad switches from the Ad preferences, read in onCreate; ads together with ads8 allow the
     * interstitial after the quit button of the result dialog.
     */
    private static boolean ads = false;
    private static boolean ads8 = false;

    /**
     * Maps win, failed, countdown and countdown_go to the sample ids returned by SoundPool.load.
     */
    private static Map<String, Integer> poolMap;
    private SharedPreferences preferences;

    /**
     * Toy image URL from the w_img extra, shown in the preloading image and in the result dialog.
     */
    private static String w_img;
    private ImageView img_room_qcz;
    private static DisplayMetrics metrics;

    private ImageButton shang;
    private ImageButton xia;
    private ImageButton zuo;
    private ImageButton you;

    private static TextView tv_fjrs;

    private boolean iscvshow = true;
    /**
     * Set by the result dialog's play-again button, so the next own GAME_START logs game_again
     * instead of game and clears it.
     */
    private static boolean isag = false;
    //抓取
    private boolean iszhua = false;

    /**
     * curDate is stamped right after the socket connect in onCreate and bcurDate when the first
     * type 10 message arrives; their difference is the first-reply delay.
     */
    private static Date curDate;

    private static Date bcurDate;

    /**
     * Step of the three-image guide in getzhiyin: 0, 1 and 2 show successive images and the tap at
     * 2 closes it.
     */
    private int guideStep = 0;
    private SharedPreferences.Editor editor;

    private static boolean isFirstConnect = true;
    private static int mTargetScene = 0;
    private static int recLen = 0;
    private static final int pageSize = 2;
    public ImageView img_yujiazai;

    /**
     * Loading dialog created in onCreate; a type 10 message closes it.
     */
    private static Dialog mWeiboDialog;
    private static MaterialDialog mMaterialDialog;

    @Override
    @SuppressLint("HandlerLeak")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        //谷歌打点
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        //app广告SDK
        mInterstitialAd = new InterstitialAd(this);
        // The interstitial is loaded once here; each later show first checks isLoaded.
        mInterstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        //接收后台传的socket消息
        handler_r = new Handler() {
            @Override
            public void handleMessage(Message msg) {   //处理socket消息
                super.handleMessage(msg);
                Log.i(TAG, "" + msg.obj.toString());
                try {
                    // Every message must carry type, content, status, owner and audiences: each
                    // get call throws JSONException when its key is missing, and the catch below
                    // then drops the whole message.
                    JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        int  type =jsonObject.getInt("type");
                        String   content =jsonObject.getString("content");
                        boolean status =jsonObject.getBoolean("status");
                        String   owner =jsonObject.getString("owner");
                        String   audiences= jsonObject.getString("audiences");
                    Log.i("jsonObject+++","type:"+type+"  content: "+content+" status:  "+status+"  owner: "+owner);
                    // A type 4 GAME_START with status true switches this client into playing mode.
                    if (type ==4 && content.equals("GAME_START") && status){

                        if (isag){
                            Bundle params = new Bundle();
                            params.putString("game_again_name", "game_again");
                            mFirebaseAnalytics.logEvent("game_again", params);
                            isag = false;
                        }else {
                            Bundle params = new Bundle();
                            params.putString("game_name", "game");
                            mFirebaseAnalytics.logEvent("game", params);
                        }

                        // reset clears the owner area, getll shows the claw controls and starts
                        // the 40-second countdown, getdjs shows the 3-2-1 dialog over it, and
                        // getowner fills in the player; type 4 keeps getowner from adding a bullet
                        // comment.
                        reset();
                        getll();
                        getdjs();
                        getowner(owner,type);
                    }
                    //游戏是否通过
                    if (type ==4 && content.equals("GAME_WIN") && !status){
                        reset();
                        rl_kx.setVisibility(View.GONE);
                        ksyx.setBackground(context.getResources().getDrawable(R.drawable.kaishianniu_no));
                        tv_bc2.setVisibility(View.GONE);
                        iss = false;
                        // showResultDialog builds a dialog on the static context; it is skipped
                        // while the activity is finishing because a dialog cannot be shown on a
                        // window that is going away.
                        if(!isFinishing()){
                            showResultDialog(status);
                        }

                    }

                    // GAME_READY restores the start button image and cost label whatever its
                    // status says.
                    if (type ==4 && content.equals("GAME_READY")){
                        reset();
                        ksyx.setBackground(context.getResources().getDrawable(R.drawable.kaishianniu));
                        tv_bc2.setVisibility(View.VISIBLE);
                        iss = true;
                    }
                    // A won round: same screen changes as a loss, then the win dialog.
                    if (type ==4 && content.equals("GAME_WIN") && status){
                        reset();
                        rl_kx.setVisibility(View.GONE);
                        ksyx.setBackground(context.getResources().getDrawable(R.drawable.kaishianniu_no));
                        tv_bc2.setVisibility(View.GONE);
                        iss = false;
                        if(!isFinishing()){
                            showResultDialog(status);
                        }

                        // After a win, RoomrecordFragmnet gets UPDATELIST through its static
                        // handler1. A type 3 win below sends the same signal.
                        Message msg1 = new Message();
                        msg1.what = RoomrecordFragmnet.UPDATELIST;
                        Log.i(TAG,"发送"+msg1.what);
                        RoomrecordFragmnet.handler1.sendMessage(msg1);

                    }

                    // isStar is true while this client has no game countdown running. getll clears
                    // it, and a catch, the timer finishing or leaving the room sets it back. Another
                    // player's start is therefore shown only while this client is not playing itself.
                    if (isStar ){
                        if (type ==3  && content.equals("GAME_START")  && status){
                            reset();
                            rl_kx.setVisibility(View.GONE);
                            ksyx.setBackground(context.getResources().getDrawable(R.drawable.kaishianniu_no));
                            tv_bc2.setVisibility(View.GONE);
                            iss = false;
                            getowner(owner,type);
                        }
                    }

                    // A room-wide result. The bullet comment uses the static name, which is the
                    // last owner name set by getowner.
                    if (type ==3  && content.equals("GAME_WIN")){

                        if (status){
                            Message msg1 = new Message();
                            msg1.what = RoomrecordFragmnet.UPDATELIST;
                            Log.i(TAG,"发送"+msg1.what);
                            RoomrecordFragmnet.handler1.sendMessage(msg1);
                            danmu.insertDanmu(context.getResources().getString(R.string.congratulations) +" "+ name +" "+ context.getResources().getString(R.string.caught));
                        }else {
                            danmu.insertDanmu(context.getResources().getString(R.string.unfortunately) +" "+ name +"  "+ context.getResources().getString(R.string.did_not_catch));
                        }

                    }

                    // One viewer joined: the count rises and getinroom redraws the two viewer
                    // avatars.
                    if (type ==3  && content.equals("INROOM")){
                        Log.i(TAG,"nums1="+nums);
                        nums ++;
                        Log.i(TAG,"nums2="+nums);
                        tv_fjrs.setText(nums+"");
                        getinroom( owner,content);
                    }
                    // nums is allowed to go below zero while the label stops at 0: from 0 an
                    // OUTROOM gives -1 and shows 0, and a later INROOM gives 0 and still shows 0.
                    if (type ==3  && content.equals("OUTROOM")){
                        nums--;
                        if (nums < 0){
                            tv_fjrs.setText(0+"");
                        }else {
                            tv_fjrs.setText(nums+"");
                        }

                        getinroom( owner,content);
                    }

                    // The server's number replaces nums, and each listed owner becomes a God
                    // appended to godList, so a repeated AUDIENCE message adds the same viewers
                    // again.
                    if (type ==3  && content.equals("AUDIENCE")){
                        if (!audiences.equals("") && audiences != null){
                            JSONObject object = new JSONObject(audiences);
                            String owners= object.getString("owners");
                             int number= object.getInt("number");
                            nums = number;
                            Log.i(TAG,"number="+number);

                            Log.i(TAG,"nums="+nums);
                            if (!owners.equals("") && owners != null){
                                JSONArray jsonArray = new JSONArray(owners);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                    int userid =jsonObject1.getInt("ui_id");
                                    String  name =jsonObject1.getString("name");
                                    String  avatar =jsonObject1.getString("avatar");
                                    God god =  new God();
                                    god.setAvatar(avatar);
                                    god.setName(name);
                                    god.setUserid(userid);
                                    godList.add(god);

                                }

                            }

                        }

                        // Runs whether or not an audiences payload was present; with an empty
                        // godList it draws nothing.
                        getwg_tx();


                    }

                    // The closing brace and the next if share a line, but the type 10 test is a
                    // separate if, not an else branch.
                    if (type ==2){
                        gettype2(owner,content);
                    }if (type ==10){
                        // type 10 shows the owner in the first viewer avatar and carries the coin
                        // balance as content.
                        getwgowner(owner);
                        // Only the first type 10 after onCreate is timed. curDate is stamped right
                        // after webSocketConnect, so a first reply arriving more than 1100 ms
                        // later shows the network warning toast.
                        // isFirstConnect is reset only in onCreate, so reconnects from onRestart
                        // are not timed.
                        if (isFirstConnect){
                            bcurDate = new Date(System.currentTimeMillis());
                            Log.i(TAG,"2222222----------"+ String.valueOf(bcurDate));
                            long n = (bcurDate.getTime()-curDate.getTime());
                            Log.i(TAG,"n------------------------------------------"+n);
                            if (n > 1100){
                                Toast.makeText(context.getApplicationContext(), "" + context.getResources().getString(R.string.Worrying_network), Toast.LENGTH_SHORT).show();

                            }
                            isFirstConnect =false;
                        }
                        // The balance is shown in both labels as the Remaining text, the content
                        // value, a space and the coins text.
                        tv_yue.setText(context.getResources().getString(R.string.Remaining)+""+content+" "+ context.getResources().getString(R.string.coins));
                        tv_yue2.setText(context.getResources().getString(R.string.Remaining)+""+content+" "+ context.getResources().getString(R.string.coins));
                        Log.i(TAG,"              closeDialog");
                        if (mWeiboDialog != null) {
                            WeiboDialogUtils.closeDialog(mWeiboDialog);
                        }

                    }
                    // type 11 means the balance is too low: a toast, then the recharge screen is
                    // opened through the static context.
                    if (type ==11){
                        Toast.makeText(context.getApplicationContext(), "" + context.getResources().getString(R.string.I_am_not_enough_money), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(context.getApplicationContext(), GoldActivity.class);
                        context.startActivity(intent);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        };

       // preferences is reused for several files below; each getSharedPreferences call switches
       // which file it reads.
       preferences = getSharedPreferences("Ad", MODE_PRIVATE);
        ads =preferences.getBoolean("ads",false );
        ads8 =preferences.getBoolean("ads8",false );
        preferences = getSharedPreferences("role", MODE_PRIVATE);
        role = preferences.getInt("r",-1);

        // Reset on every creation so that only the first type 10 reply after this connect is
        // timed.
        isFirstConnect  = true;
        isNetworkAvailabl();

        //加载进度对话框
        mWeiboDialog = WeiboDialogUtils.createLoadingDialog(this, "Loading...");


        Constants.wx_api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        mCurrentRenderMode = 0;
        mCurrentRenderRotation = 0;

        // All room data comes from intent extras; r_type.equals below throws if the r_type extra
        // is absent.
        wh = getIntent().getStringExtra("wh");
        bc = getIntent().getStringExtra("bc");
        key = getIntent().getStringExtra("key");
        w_img = getIntent().getStringExtra("w_img");
        r_type = getIntent().getStringExtra("r_type");
        toy_id = getIntent().getStringExtra("toy_id");

        Log.i(TAG,"bc:"+bc+"key:"+key+"w_img:"+w_img+"r_type"+r_type+"toy_id"+toy_id);

        // Writes fb = "1" to op_fb on every entry; commit writes synchronously before going on.
        preferences = getSharedPreferences("op_fb", MODE_PRIVATE);
        editor = preferences.edit();
        editor.putString("fb","1");
        editor.commit();


        Bundle params = new Bundle();
        params.putString("room_name", "room");
        // The event name carries the room key, e.g. key "12" logs an event named room12.
        String keyname =  "room"+key;
        mFirebaseAnalytics.logEvent(keyname, params);


        //设置service
        websocketServiceIntent = new Intent(this, WebSocketService.class);
        // The service is started before connecting. Example: with r_type "2" and toy_id "7" the
        // URL is wh + "&toyid=7&version=1.0"; any other r_type connects nowhere here, and the
        // guide's last tap can still connect.
        startService(websocketServiceIntent);

        //连接socket
        if (r_type.equals("1")){
            WebSocketService.webSocketConnect(wh+"&version=1.0");
        }else if (r_type.equals("2")){
            WebSocketService.webSocketConnect(wh+"&toyid="+toy_id+"&version=1.0");
        }
        curDate = new Date(System.currentTimeMillis());
        Log.i(TAG,"1111111111---------"+curDate);

        // handler_r runs on the main thread, so no socket message is handled before onCreate
        // returns; context is therefore set before any handler code reads it.
        context = this;


        //判断是否开启背景音乐
 preferences = getSharedPreferences("sw", MODE_PRIVATE);
 String  yy =preferences.getString("yy","0" );
Log.i("yy++0++",""+yy);
        if (yy.equals("1")){
            isyy = true;
        }else if (yy.equals("0")){
            isyy = true;
        }else if (yy.equals("2")){
            isyy =false;
        }
            // The music loops until onStop or onDestroy stops it; onRestart creates a new player.
            if (isyy){
                myMediaPlayer	= MediaPlayer.create(this, R.raw.start_bg);
                myMediaPlayer.start();
                myMediaPlayer.setLooping(true);
            }

        //播放新手指引
        preferences = getSharedPreferences("zy", MODE_PRIVATE);
        String zy =  preferences.getString("zy_1","0");
        Log.i("zy++0++", ""+zy);
        if (zy.equals("0")){
            getzhiyin();
        }else if (zy.equals("1")){
            getzhiyin();
        }

        //音效
        poolMap = new HashMap<>();
        // At most four effects play at once, on the music stream.
        pool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);//第一个参数：允许同时播放的声音的个数；第二个参数：声音的类型；第三个参数：声音的质量（目前无效）
        poolMap.put("win", pool.load(this, R.raw.win, 1));//加载音频文件，第2个参数：第几个资源  第3个参数：优先级,一般都设为1
        poolMap.put("failed", pool.load(this, R.raw.failed, 1));
        poolMap.put("countdown", pool.load(this, R.raw.countdown, 1));
        poolMap.put("countdown_go", pool.load(this, R.raw.countdown_go, 1));
        pool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {

                Log.i("main", "音频池资源id为：" + sampleId + "的资源装载完成");
                // isLoaded becomes true when the finished sample's id equals the map size, 4.
                if (sampleId == poolMap.size()) {
                    //全部资源加载完毕
                    Log.i("main", "资源装载完成");
                    isLoaded = true;
                }
            }
        });


        //判断是否开启游戏音效
        preferences = getSharedPreferences("sw", MODE_PRIVATE);
        String  yx =preferences.getString("yx","0" );
        Log.i("yx++0++",""+yx);
        if (yx.equals("1")){
            isyx = true;
        }else if (yx.equals("0")){
            isyx = true;
        }else if (yx.equals("2")){
            isyx = false;
        }


        // Filled once with the display size; metrics is static.
        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);


        // mActivityType decides in checkPlayUrl which URLs are accepted; playurl holds the
        // comma-separated stream URLs.
        mActivityType = getIntent().getIntExtra("PLAY_TYPE", ACTIVITY_TYPE_LIVE_PLAY);
        playurl = getIntent().getStringExtra("url");
        getkey = getIntent().getStringExtra("key");

        Bundle bundle = new Bundle();
        Log.i(TAG,"getkey:"+getkey);
        bundle.putString("str", getkey); // 传递str字符串 到TwoFragment里去
        twoFragmnet = new RoomrecordFragmnet();
        twoFragmnet.setArguments(bundle); // 把str设置给Fragment

        parms = playurl.split(",");
        Log.i(TAG,"parms:"+parms);
        Log.i(TAG,"parms[0]:"+parms[0]);
        Log.i(TAG,"parms[1]:"+parms[1]);
        //初始化sdk播放参数
        mPlayConfig = new TXLivePlayConfig();


        // The custom setContentView inflates the layout, wires every view, creates both players
        // and applies the cache strategy.
        setContentView();


        // Asks for storage and camera permissions; its result is not used here.
        checkPublishPermission();

        registerForContextMenu(findViewById(R.id.btnPlay));

        // Starts both streams: mLivePlayer gets parms[1] and mLivePlayer2 gets parms[0].
        onplay(parms[1]);


    }


    /**
     * 提示当前网络类型
     */
    private void isNetworkAvailabl(){
        //或得连接管理器
        ConnectivityManager connectivityManager= (ConnectivityManager) this.getSystemService(CONNECTIVITY_SERVICE);
        //检查移动网络状态
        NetworkInfo mobile=connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // The mobile network info can be null on devices without one, so its state is taken only
        // when it exists.
        NetworkInfo.State gprs=mobile==null ? null : mobile.getState();
        //检查wifi网络状态
        NetworkInfo.State wifi=connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
        //如果是移动网络在连接或以连接就弹出toast
        if(gprs==NetworkInfo.State.CONNECTED || gprs==NetworkInfo.State.CONNECTING){
            // Both toasts can appear when mobile data and Wi-Fi are both connected or connecting.
            Toast.makeText(this, "" + getResources().getString(R.string.The_current_network_is_data_traffic), Toast.LENGTH_SHORT).show();
        }
        //如果是wifi网络在连接或以连接就弹出toast
        if(wifi==NetworkInfo.State.CONNECTED || wifi==NetworkInfo.State.CONNECTING){
            Toast.makeText(this, "" + getResources().getString(R.string.The_urrent_network_is_wifi), Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onBackPressed() {
        // Both streams are stopped before the default back handling finishes the activity.
        stopPlayRtmp();
        super.onBackPressed();
    }


    //检查并申请存储和摄像头权限
    private boolean checkPublishPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissions = new ArrayList<String>();
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.CAMERA);
            }

            if (permissions.size() != 0) {
                ActivityCompat.requestPermissions(this,
                        permissions.toArray(new String[0]),
                        100);
                return false;
            }
        }
        return true;
    }

    void initView() {
        img_yujiazai = findViewById(R.id.img_yujiazai);

        // Runs after the current main-thread work: it loads w_img into the preload image and then
        // hides that view.
        handler_r.post(new Runnable() {
            @Override
            public void run() {
                try {
                    new ImageHelper(context).display(img_yujiazai, w_img);
                    img_yujiazai.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        tv_play_fjjl = findViewById(R.id.tv_play_fjjl);
        tv_play_fjjl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, RoomrecordsActivity.class);
                intent.putExtra("key", getkey);
                startActivity(intent);
                Bundle params = new Bundle();
                params.putString("room_records_name", "room_records");
                mFirebaseAnalytics.logEvent("room_records", params);

            }
        });

        ll_pl = findViewById(R.id.ll_pl);
        img_cshi = findViewById(R.id.img_cshi);
        sl_play = (ScrollView) findViewById(R.id.sl_play);
        tv_gb = findViewById(R.id.tv_gb);
        img_djs = findViewById(R.id.img_djs);
        rl_pl = findViewById(R.id.rl_pl);
        et_pl = findViewById(R.id.et_pl);
        but_ok = findViewById(R.id.but_ok);
        video_frame = findViewById(R.id.video_frame);
        img_room_wg_tx1 = findViewById(R.id.img_room_wg_tx1);
        img_room_wg_tx2 = findViewById(R.id.img_room_wg_tx2);
        // The order sets the slots: index 0 is the owner or newest viewer, index 1 the other
        // viewer.
        listmv.add(img_room_wg_tx1);
        listmv.add(img_room_wg_tx2);
        cardView = (RelativeLayout) findViewById(R.id.fab_sheet);
        //评论
        ll_pl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        // The comment box is scrolled into view 200 ms after the tap, once the box
                        // is visible and the keyboard is rising.
                        sl_play.scrollTo(0, 550);
                    }
                }, 200);
                rl_pl.setVisibility(View.VISIBLE);

                et_pl.setFocusable(true);
                et_pl.setFocusableInTouchMode(true);
                //请求获得输入焦点
                et_pl.requestFocus();
                //弹出软键盘
                imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }

        });
        but_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty message only shows a toast; otherwise onpl sends it as a type 2 message
                // and the field is cleared.
                if (et_pl.getText().toString().equals("")){
                    Toast.makeText(MainActivity.this, "Please enter the message", Toast.LENGTH_SHORT).show();
                }else {
                    onpl(et_pl.getText().toString());
                    et_pl.setText("");
                }

            }
        });
        //点击屏幕隐藏
        video_frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tapping the video clears and hides the comment box and closes the keyboard if it
                // was opened.
                et_pl.setText("");
                et_pl.clearFocus();
                if (imm != null) {
                    imm.hideSoftInputFromWindow(et_pl.getWindowToken(), 0);
                }
                rl_pl.setVisibility(View.GONE);


            }
        });
        tv_gb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // nextInt(3) gives 0, 1 or 2, so when the role and ad switches allow it, the ad
                // shows for i of 1 or 2, two taps out of three on average.
                Random r = new Random();
                int i = r.nextInt(3);
                        // The ad flags are read fresh from preferences here, into locals that hide
                        // the static ads and role fields.
                        preferences = getSharedPreferences("Ad", MODE_PRIVATE);
                 boolean   ads =preferences.getBoolean("ads",false );
                 boolean   ads9 =preferences.getBoolean("ads9",false );
                    preferences = getSharedPreferences("role", MODE_PRIVATE);
                int  role = preferences.getInt("r",-1);
                Log.i("ads++0+++",ads+"   "+ads9+role);
                if (role != 1){
                    if (ads){
                        if (ads9){
                            Log.i("IIIIIIII++0+++",""+i);
                            if (i >= 1){
                                if (mInterstitialAd.isLoaded()) {
                                    Log.d(TAG, "show");
                                    mInterstitialAd.show();
                                } else {
                                    Log.d("TAG", "The interstitial wasn't loaded yet.");
                                }
                            }
                        }
                    }
                }

                // After the start button has been used, leaving needs the double press of exit;
                // otherwise the streams stop and the activity closes at once.
                if (isgb){
                    exit();
                }else {
                    stopPlayRtmp();
                    finish();
                }
            }
        });

        lv4 =  findViewById(R.id.lv4);

        rl_cv = findViewById(R.id.rl_cv);
        rl_cv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Toggles the details card and swaps the toggle's background between shouqi and
                // zhanshi.
                if(iscvshow){
                    cardView.setVisibility(View.GONE);
                    rl_cv.setBackground(getResources().getDrawable(R.drawable.shouqi));
                    iscvshow =false;
                }else {
                    cardView.setVisibility(View.VISIBLE);
                    rl_cv.setBackground(getResources().getDrawable(R.drawable.zhanshi));
                    iscvshow =true;
                }
            }
        });

        // The adapter reads the static data list, which setContentView created before calling
        // initView.
        adapter = new MyAdapter(this);
        lv4.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        tv_fjrs = findViewById(R.id.tv_fjrs);
        danmu = findViewById(R.id.danmu);
        mRtmpUrlView = (EditText) findViewById(R.id.roomid);
        mLogViewEvent = (TextView) findViewById(R.id.logViewEvent);
        mLogViewStatus = (TextView) findViewById(R.id.logViewStatus);

        img_room_qcz = findViewById(R.id.img_room_qcz);

        shang = findViewById(R.id.shang);
        xia = findViewById(R.id.xia);
        zuo = findViewById(R.id.zuo);
        you = findViewById(R.id.you);
        go = findViewById(R.id.go);
        ksyx = findViewById(R.id.ksyx);
        ll_zzw = findViewById(R.id.ll_zzw);
        ll_zhua = findViewById(R.id.ll_zhua);
        textView = findViewById(R.id.time);

        // InitImageView must run before InitViewPager, because the page listener copies offset and
        // bmpW when it is built.
        InitImageView();

        InitTextView();

        InitViewPager();

        tv_yue = findViewById(R.id.tv_yue);
        tv_yue2 = findViewById(R.id.tv_yue2);
        tv_bc = findViewById(R.id.tv_bc);
        tv_bc2 = findViewById(R.id.tv_bc2);
        // Shows the entry cost, e.g. bc "20" gives "20 " followed by the coins_entry text.
        tv_bc2.setText(bc + " "+ getResources().getString(R.string.coins_entry));

        img_huan = findViewById(R.id.img_huan);


        img_huan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Switches which camera view is visible; the flag also remaps the direction
                // buttons.
                if (ishuan){
                    mPlayerView.setVisibility(View.GONE);
                    mPlayerView2.setVisibility(View.VISIBLE);
                    ishuan = false;
                }else {
                    mPlayerView2.setVisibility(View.GONE);
                    mPlayerView.setVisibility(View.VISIBLE);
                    ishuan =  true;
                }
            }
        });


        //获取上一个用户的头像
        img_room_tx = findViewById(R.id.img_room_tx);
        tv_room_name = findViewById(R.id.tv_room_name);
        tv_room_iskx = findViewById(R.id.tv_room_iskx);
        rl_kx = findViewById(R.id.rl_kx);
        tv_renshu = findViewById(R.id.tv_reshu);

        ll_chzhi = findViewById(R.id.ll_chzhi);
        // Opens the recharge screen and logs room_reload.
        ll_chzhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, GoldActivity.class);
                startActivity(intent);
                Bundle params = new Bundle();
                params.putString("room_reloadr_name", "room_reload");
                mFirebaseAnalytics.logEvent("room_reload", params);
            }
        });

    }



    /**
     * Page 0 is a DetailsFragment and page 1 a new RoomrecordFragmnet created without arguments.
     */
    private void InitViewPager() {
        viewPager = (ViewPager) findViewById(R.id.vPager);
        fragments = new ArrayList<Fragment>();
        DetailsFragment detailsFragment = new DetailsFragment();

        fragments.add(detailsFragment);

        fragments.add(new RoomrecordFragmnet());

        viewPager.setAdapter(new myPagerAdapter(getSupportFragmentManager(), fragments));
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    /**
     * 初始化标签文字
     */
    private void InitTextView() {
        tabDetails = (TextView) findViewById(R.id.tab_1);
        tabRecords = (TextView) findViewById(R.id.tab_2);

        tabDetails.setText(""+ getResources().getString(R.string.Doll_details));
        tabRecords.setText(""+ getResources().getString(R.string.Recently_captured_the_record));


        // Each tab gets a listener holding its page index, 0 for details and 1 for records.
        tabDetails.setOnClickListener(new MyOnClickListener(0));
        tabRecords.setOnClickListener(new MyOnClickListener(1));


    }

    private void InitImageView() {
        imageView = (ImageView) findViewById(R.id.cursor);
        // 获取图片宽度
        bmpW = BitmapFactory.decodeResource(getResources(),
                R.drawable.tab_selected_bg).getWidth();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;// 获取分辨率宽度
        // Centres the cursor in one half of the screen.
        offset = (screenW / 2 - bmpW) / 2; // 计算偏移量
        // Example: screenW 1080 and bmpW 200 give offset = (540 - 200) / 2 = 170, so the cursor
        // starts 170 px from the left.
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        imageView.setImageMatrix(matrix);// 设置动画初始位置

    }

    //播放地址
    private String playurl;


    /**
     * Appends the current time in milliseconds to type, or returns only that time when type is
     * null.
     */
    private static String buildTransaction(final String type) {
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }


    /**
     * Set in onCreate to this activity; the static helpers, timers and handler use it for
     * resources, dialogs and starting activities.
     */
    private static Context context;


    /**
     * ScrollView调用此方法后会自动滚到底部
     *
     * @param scroll
     * @param inner
     */
    public static void scroll2Bottom(final ScrollView scroll, final View inner) {
        if (scroll == null || inner == null) {
            return;
        }
        // 内层高度超过外层
        int offset = inner.getMeasuredHeight() - scroll.getMeasuredHeight();
        if (offset < 0) {
            offset = 0;
        }
        scroll.scrollTo(0, offset);
    }

    /**
     * 滚动到底部
     */

    private void setsl() {

        // Posted so the scroll happens after the pending layout pass, when the content height is
        // final.
        sl_play.post(new Runnable() {
            @Override
            public void run() {
                sl_play.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });

    }

    /**
     * Order matters: data must exist before initView builds the adapter, initView must find danmu
     * before initData starts it, and both players must exist before setCacheStrategy configures
     * them.
     */
    public void setContentView() {
        super.setContentView(R.layout.activity_play);
        data = new ArrayList<String>();
        this.initView();
        this.initData();

        mRootView = (RelativeLayout) findViewById(R.id.root);
        if (mLivePlayer == null) {
            mLivePlayer = new TXLivePlayer(this);
        }
        if (mLivePlayer2 == null) {
            mLivePlayer2 = new TXLivePlayer(this);
        }
        // Each player gets its own call-state listener, which mutes it during a call; onDestroy
        // unregisters both.
        mPhoneListener = new TXPhoneStateListener(mLivePlayer);
        mPhoneListener2 = new TXPhoneStateListener(mLivePlayer2);
        TelephonyManager tm = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        tm.listen(mPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        tm.listen(mPhoneListener2, PhoneStateListener.LISTEN_CALL_STATE);

        mPlayerView = (TXCloudVideoView) findViewById(R.id.video_view);
        mPlayerView2 = (TXCloudVideoView) findViewById(R.id.video_view2);

        mRtmpUrlView.setHint(" 请输入或扫二维码获取播放地址");
        mRtmpUrlView.setText("");

        mVideoPlay = false;

        mLogViewStatus.setVisibility(View.GONE);
        mLogViewStatus.setMovementMethod(new ScrollingMovementMethod());
        mLogViewEvent.setMovementMethod(new ScrollingMovementMethod());

        mScrollView = (ScrollView) findViewById(R.id.scrollview);
        mScrollView.setVisibility(View.GONE);
        mRecordProgressBar = (ProgressBar) findViewById(R.id.record_progress);
        mRecordTimeTV = (TextView) findViewById(R.id.record_time);

        mBtnPlay = (Button) findViewById(R.id.btnPlay);
        mBtnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Uses parms[0]; while playing, onplay does not start this URL but toggles pause
                // or stops.
                onplay(parms[0]);

            }
        });
        mBtnStop = (Button) findViewById(R.id.btnStop);
        mBtnStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopPlayRtmp();
                mVideoPlay = false;
                mVideoPause = false;

                if (mTextStart != null) {
                    mTextStart.setText("00:00");
                }
                if (mSeekBar != null) {
                    mSeekBar.setProgress(0);
                    mSeekBar.setSecondaryProgress(0);
                }
            }
        });

        // A press sends the direction and marks that a move was made; release sends a stop through
        // onst. Returning true keeps the button receiving the release event. Only press and
        // release are handled, so a cancelled gesture sends no stop.
        shang.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Log.e(TAG, "down");
                            iszhua = true;
                            Log.e(TAG, "down_shang_iszhua"+iszhua);
                        // While ishuan is true each direction is turned one step: down becomes
                        // left, left becomes up, up becomes right and right becomes down.
                        if (ishuan){
                            onpaly("left");
                        }else {
                            onpaly("down");
                        }

                        break;
                    case MotionEvent.ACTION_UP:
                        Log.e(TAG, "up");
                        onst();

                        break;
                    default:
                }
                return true;
            }

        });

        xia.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Log.e(TAG, "down");
                            iszhua = true;
                            Log.e(TAG, "down_xia_iszhua"+iszhua);
                        if (ishuan){
                            onpaly("right");
                        }else {
                            onpaly("up");
                        }

                        break;
                    case MotionEvent.ACTION_UP:
                        Log.e(TAG, "up");
                        onst();
                        break;
                    default:
                }
                return true;
            }

        });

        zuo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Log.e(TAG, "down");
                            iszhua = true;
                            Log.e(TAG, "down_zuo_iszhua"+iszhua);
                        if (ishuan){
                            onpaly("up");
                        }else {
                            onpaly("left");
                        }

                        break;
                    case MotionEvent.ACTION_UP:
                        Log.e(TAG, "up");
                        onst();
                        break;
                    default:
                }
                return true;
            }

        });


        you.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Log.e(TAG, "down");
                            iszhua = true;
                            Log.e(TAG, "down_you_iszhua"+iszhua);
                        if (ishuan){
                            onpaly("down");
                        }else {
                            onpaly("right");
                        }

                        break;
                    case MotionEvent.ACTION_UP:
                        Log.e(TAG, "up");
                        onst();
                        break;
                    default:
                }
                return true;
            }

        });

        //抓
        go.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Log.e(TAG, "down");
                        Log.e(TAG, "down_go_iszhua"+iszhua);
                        if (iszhua){
                            iszhua = false;
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("type", 1);
                                jsonObject.put("content", "catch");
                                jsonObject.put("status",true);
                            } catch (JSONException e2) {
                                e2.printStackTrace();
                            }
                            Log.i("jsonObject", "" + jsonObject.toString());
                            WebSocketService.sendMsg(jsonObject.toString());
                            cancelTimer();
                            go.setImageDrawable(context.getResources().getDrawable(R.drawable.zhua_no));
                            isStar = true;
                        }

                        break;
                    case MotionEvent.ACTION_UP:
                        Log.e(TAG, "up");

                        break;
                    default:
                }
                return true;
            }

        });
        //房间布局显示和影藏
        ll_zzw.setVisibility(View.VISIBLE);
        ll_zhua.setVisibility(View.GONE);


        //开始游戏
        ksyx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "iss:"+iss);

                String name = "geme";
                String text = "onclick_geme";
                Bundle params = new Bundle();
                params.putString("geme_name", name);
                params.putString("geme_text", text);
                mFirebaseAnalytics.logEvent("geme_onclick", params);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("type", 4);
                    jsonObject.put("content", "GAME_START");
                    jsonObject.put("status", true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.i("jsonObject", "" + jsonObject.toString());
                try {
                    WebSocketService.sendMsg(jsonObject.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                isgb = true;

            }
        });

        mSeekBar = (SeekBar) findViewById(R.id.seekbar);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean bFromUser) {
                // Example: progress 125 seconds shows "02:05".
                mTextStart.setText(String.format("%02d:%02d", progress / 60, progress % 60));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

                mStartSeek = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // On release both players seek to the same second, and the release time is stored
                // so progress events in the next 500 ms are dropped.
                if (mLivePlayer != null) {
                    mLivePlayer.seek(seekBar.getProgress());
                }
                if (mLivePlayer2 != null) {
                    mLivePlayer2.seek(seekBar.getProgress());
                }
                mTrackingTouchTS = System.currentTimeMillis();
                mStartSeek = false;
            }
        });
        mTextDuration = (TextView) findViewById(R.id.duration);
        mTextStart = (TextView) findViewById(R.id.play_start);

        mTextDuration.setTextColor(Color.rgb(255, 255, 255));
        mTextStart.setTextColor(Color.rgb(255, 255, 255));


        // Applies the automatic 1 to 5 second cache to both players through mPlayConfig.
        setCacheStrategy(CACHE_STRATEGY_AUTO);

        View progressGroup = findViewById(R.id.play_progress);
        //直播时隐藏进度条和停止按钮
        if (mActivityType == ACTIVITY_TYPE_LIVE_PLAY) {
            progressGroup.setVisibility(View.GONE);
            mBtnStop.setVisibility(View.GONE);
        }

        View view = mPlayerView.getRootView();
        view.setOnClickListener(this);
    }

    /**
     * 摇杆停止
     */
    public void onst(){
        JSONObject jsonObject1 = new JSONObject();
        try {
            jsonObject1.put("type", 1);
            jsonObject1.put("content", "stop");
            jsonObject1.put("status", true);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("jsonObject", "" + jsonObject1.toString());
       //延迟100毫秒执行
        new Handler().postDelayed(new Runnable(){
            @Override
            public void run() {
                try {
                    WebSocketService.sendMsg(jsonObject1.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, 100);
    }
    /**
     * Sends one direction as {"type":1,"content":direction,"status":true} at once.
     */
    public void onpaly(String string){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", 1);
            jsonObject.put("content", string);
            jsonObject.put("status", true);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("jsonObject", "" + jsonObject.toString());
        WebSocketService.sendMsg(jsonObject.toString());
    }

    /**
     * Sends type 3 OUTROOM with an owner object built from ui_id3, avatar3 and name3, which hold
     * the last INROOM or OUTROOM user seen; onDestroy calls it before closing the socket.
     */
    public void onout(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", 3);
            jsonObject.put("content", "OUTROOM");
            JSONObject jsonObjecto =  new JSONObject();
            jsonObjecto.put("ui_id", ui_id3);
            jsonObjecto.put("avatar", avatar3);
            jsonObjecto.put("name", name3);
            jsonObject.put("owner", jsonObjecto);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("jsonObject", "" + jsonObject.toString());
                    WebSocketService.sendMsg(jsonObject.toString());


    }
    /**
     * Sends a chat line as type 2 with the text as content.
     */
    public void onpl(String string){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", 2);
            jsonObject.put("content", string);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("jsonObject", "" + jsonObject.toString());
        WebSocketService.sendMsg(jsonObject.toString());
    }
    /**
     * 初始化弹幕
     */
    private void initData() {
        // Starts the bullet-comment view on mList; later comments are added with insertDanmu.
        danmu.setData(mList);
        danmu.startDanmu();
    }



    /**
     * 显示当前玩家信息
     * @param owner
     */
    public static void getowner(String owner,int type){
        try {
            JSONObject jsonObject = new JSONObject(owner);
            int ui_id =  jsonObject.getInt("ui_id");
            final String avatar =  jsonObject.getString("avatar");
            name = jsonObject.getString("name");
            tv_room_name.setText(name);
            if (type == 3){
                danmu.insertDanmu(name +" "+ context.getResources().getString(R.string.Start_the_game));
            }

            img_room_tx.setVisibility(View.VISIBLE);
            if (!avatar.equals("")){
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
                                img_room_tx.setImageBitmap(response);
                            }
                        });
            }else {
                img_room_tx.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon));
            }


            rl_kx.setBackground(context.getResources().getDrawable(R.drawable.shape_corner_y_b_3));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the owner's avatar in the first viewer slot; an empty avatar URL shows the app icon.
     * Only JSON errors are caught.
     */
    public static void getwgowner(String owner){
        try {
            JSONObject jsonObject = new JSONObject(owner);
            int ui_id =  jsonObject.getInt("ui_id");
            final String avatar =  jsonObject.getString("avatar");
            // Taken now: the room may have closed and emptied listmv before the avatar arrives.
            final MLImageView mv = listmv.get(0);

            if (!avatar.equals("")){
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
                                mv.setImageBitmap(response);
                            }
                        });
            }else {
                listmv.get(0).setImageDrawable(context.getResources().getDrawable(R.mipmap.icon));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示观众头像
     */
    private static void getwg_tx(){
        Log.e(TAG, "godList.size()++++++" + godList.size());

        for (int i = 0; i < godList.size(); i++) {
            imgurl1 = godList.get(i).getAvatar();
            strings.add(imgurl1);
            // listmv has a place for the owner and for one viewer.
            if (i + 1 == listmv.size()){
              break;
            }
            Log.e(TAG, "i++++++" + i);
            Log.e(TAG, "imgurl1++++++" + imgurl1);
            if (!imgurl1.equals("")){
                // The place is taken now because the callback runs later, after the loop has
                // moved on and perhaps after the room has closed and emptied listmv.
                final MLImageView finalMv = listmv.get(i +1);
                OkHttpUtils
                        .get()
                        .url(imgurl1)
                        .build()
                        .execute(new BitmapCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {

                            }

                            @Override
                            public void onResponse(Bitmap response, int id) {
                                finalMv.setVisibility(View.VISIBLE);
                                finalMv.setImageBitmap(response);

                            }
                        });
            }else {
                listmv.get(i +1).setVisibility(View.VISIBLE);
                listmv.get(i +1).setImageDrawable(context.getResources().getDrawable(R.mipmap.icon));
            }
        }

    }

    /**
     * 聊天消息
     * @param owner
     * @param s
     */
    private static void gettype2(String owner,String s){
        try {
            JSONObject jsonObject = new JSONObject(owner);
            int ui_id =  jsonObject.getInt("ui_id");
            String avatar =  jsonObject.getString("avatar");
            String name2 = jsonObject.getString("name");
            Log.e(TAG, "name2++++++" + name2);
            Log.e(TAG, "s++++++" + s);

            data.add(name2+":"+s);
            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    /**
     * 房间内人数判断
     * @param owner
     * @param content
     */
    private static void getinroom(String owner,String content){
        try {

            JSONObject jsonObject = new JSONObject(owner);
            ui_id3 = jsonObject.getInt("ui_id");
            avatar3 = jsonObject.getString("avatar");
            name3 = jsonObject.getString("name");
            Log.e(TAG, "name3++++++" + name3);

            if (content.equals("INROOM")){

                danmu.insertDanmu(name3+" "+ context.getResources().getString(R.string.into_the_room));
                // Example: strings [a, b, c] and INROOM d give [a, b, c, d] and sn 4; d goes to
                // slot 1 and, with nums at least 2, c at sn - 2 goes to slot 2.
                strings.add(avatar3);
                final int sn = strings.size();
                Log.e(TAG, "sn++++++" + sn);
                Log.e(TAG, "strings++++++" + strings);
                if (!avatar3.equals("")){
                    Log.e(TAG, "avatar3++++++" + avatar3);
                    OkHttpUtils
                            .get()
                            .url(avatar3)
                            .build()
                            .execute(new BitmapCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {

                                }

                                @Override
                                public void onResponse(Bitmap response, int id) {
                                    img_room_wg_tx1.setImageBitmap(response);

                                }
                            });
                }else {
                    Log.e(TAG, "avatar3else++++++" + avatar3);
                    img_room_wg_tx1.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon));
                }

                 if (nums >=2){
                     String img1 = strings.get(sn - 2);
                     img_room_wg_tx2.setVisibility(View.VISIBLE);
                     if (!img1.equals("")){
                         Log.e(TAG, "img1++++++" + img1);
                         OkHttpUtils
                                 .get()
                                 .url(img1)
                                 .build()
                                 .execute(new BitmapCallback() {
                                     @Override
                                     public void onError(Call call, Exception e, int id) {

                                     }

                                     @Override
                                     public void onResponse(Bitmap response, int id) {
                                         img_room_wg_tx2.setImageBitmap(response);

                                     }
                                 });
                     }else {
                         Log.e(TAG, "img1else++++++" + img1);
                         img_room_wg_tx2.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon));
                     }

                 }

            }else if (content.equals("OUTROOM")){
                // remove(Object) drops the first equal entry, so with several viewers sharing an
                // avatar URL, or all having an empty one, the earliest such entry goes.
                strings.remove(avatar3);
                final int sn = strings.size();
                Log.e(TAG, "sn++++++" + sn);
                Log.e(TAG, "strings++++++" + strings);

                // One viewer left: the first stored URL goes into slot 1 and slot 2 is hidden.
                if (nums ==1){
                    String img_1 = strings.get(0);
                    if (!img_1.equals("")){
                        Log.e(TAG, "img_1++++++" + img_1);
                        OkHttpUtils
                                .get()
                                .url(img_1)
                                .build()
                                .execute(new BitmapCallback() {
                                    @Override
                                    public void onError(Call call, Exception e, int id) {

                                    }

                                    @Override
                                    public void onResponse(Bitmap response, int id) {
                                        img_room_wg_tx1.setImageBitmap(response);

                                    }
                                });
                    }else {
                        Log.e(TAG, "img_1else++++++" + img_1);
                        img_room_wg_tx1.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon));
                    }
                    img_room_wg_tx2.setVisibility(View.GONE);
                }

                // Two or more left: the newest URL goes into slot 2 and the one before it into
                // slot 1, e.g. [a, b, c] shows c and b.
                if (nums >= 2){
                    String img1 = strings.get(sn - 1);
                    img_room_wg_tx2.setVisibility(View.VISIBLE);
                    if (!img1.equals("")){
                        Log.e(TAG, "img1++++++" + img1);
                        OkHttpUtils
                                .get()
                                .url(img1)
                                .build()
                                .execute(new BitmapCallback() {
                                    @Override
                                    public void onError(Call call, Exception e, int id) {

                                    }

                                    @Override
                                    public void onResponse(Bitmap response, int id) {
                                        img_room_wg_tx2.setImageBitmap(response);

                                    }
                                });
                    }else {
                        Log.e(TAG, "img1else++++++" + img1);
                        img_room_wg_tx2.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon));
                    }
                    String img22 = strings.get(sn - 2);
                    img_room_wg_tx1.setVisibility(View.VISIBLE);
                    if (!img22.equals("")){
                        Log.e(TAG, "img1++++++" + img22);
                        OkHttpUtils
                                .get()
                                .url(img22)
                                .build()
                                .execute(new BitmapCallback() {
                                    @Override
                                    public void onError(Call call, Exception e, int id) {

                                    }

                                    @Override
                                    public void onResponse(Bitmap response, int id) {
                                        img_room_wg_tx1.setImageBitmap(response);

                                    }
                                });
                    }else {
                        Log.e(TAG, "img1else++++++" + img22);
                        img_room_wg_tx1.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon));
                    }


                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 房间布局显示和影藏
     */
    public static void reset(){
        ll_zzw.setVisibility(View.VISIBLE);
        ll_zhua.setVisibility(View.GONE);
        img_room_tx.setVisibility(View.GONE);
        tv_room_iskx.setText("");
        tv_room_name.setText("");
        rl_kx.setVisibility(View.GONE);
    }

    private static Timer timer1;
        /**
         * 开始游戏前的3秒倒计时对话框
         */
        public static void getdjs() {
            Log.e(TAG, "djs");
            //得到加载view
            final View v = LayoutInflater.from(context).inflate(R.layout.dialog_loading_djs, null);
            //加载布局
            LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_loading_view);
            final ImageView img_djs_d =  v.findViewById(R.id.img_djs);
            //创建自定义样式dialog
            loadingDialog = new Dialog(context,R.style.MyDialogStyle);
            // Back can close the dialog early; the timer still runs its steps, and a second
            // dismiss of the closed dialog is harmless.
            loadingDialog.setCancelable(true);

            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setContentView(
                    layout,
                    new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.FILL_PARENT,
                            ViewGroup.LayoutParams.FILL_PARENT));//设置布局

            timer1 = new Timer();
            countdownValue = 3;
             img_djs_d.setImageDrawable(context.getResources().getDrawable(R.drawable.countdown_3));
            //定义定时器
            TimerTask task = new TimerTask() {
                @Override
                public void run() {

                    // 切回主线程更新倒计时
                    handler_r.post(new Runnable() {
                        @Override
                        public void run() {

                            Log.e(TAG, "djs_run:"+countdownValue);
                            if(countdownValue == 3){

                                img_djs_d.setImageDrawable(context.getResources().getDrawable(R.drawable.countdown_2));

                            }else if(countdownValue == 2){
                                img_djs_d.setImageDrawable(context.getResources().getDrawable(R.drawable.countdown_1));

                            }else if(countdownValue == 1){


                                loadingDialog.dismiss();

                            }else if(countdownValue == 0){

                            }
                            if(countdownValue <= 0){
                                timer1.cancel();
                            }
                            countdownValue --;
                        }
                    });
                }
            };
            timer1.schedule(task, 1000, 1000);//1秒后开始调度，每次间隔1秒

            Window window = loadingDialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT; //宽
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT; //高
            window.setGravity(Gravity.CENTER);  //设置居中
            window.setAttributes(lp);
            window.setWindowAnimations(R.style.PopWindowAnimStyle);//设置动画
            loadingDialog.show();


    }
    /**
     * Shows the claw controls with the active catch image and starts the 40-second countdown only
     * when no countdown is running, marking this client as playing.
     */
    public static void getll(){
        ll_zzw.setVisibility(View.GONE);
        ll_zhua.setVisibility(View.VISIBLE);
        go.setImageDrawable(context.getResources().getDrawable(R.drawable.zhua));
        rl_kx.setVisibility(View.VISIBLE);

            //开始游戏倒计时
            if (isStar) {
                startTimer();
                isStar = false;
            }
        }

    /**
     * Builds the round's result dialog: a win plays the win sound and shows the won background and
     * icon, a loss plays the failed sound and hides the icon. It starts the 8-second countdown
     * that closes the dialog, and its two buttons quit or play again.
     */
    private static void showResultDialog(final boolean isStatus) {
        // 加载自定义对话框
        rxDialogSureCancel_cg = new RxDialogSureCancel(context);
        View view1 = LayoutInflater.from(context).inflate(R.layout.dialog_zqcg, null);
        ImageView img_zqcg_bg  = view1.findViewById(R.id.img_zqcg_bg);
        ImageView img_cg_bg = view1.findViewById(R.id.img_cg_bg);
        TextView tv_q = view1.findViewById(R.id.tv_q);
        // djs is static so MyCountDownTimer8 can write the seconds left into this dialog's text.
        djs = view1.findViewById(R.id.tv_djs);
        try {
            new ImageHelper(context).display(img_cg_bg, w_img);
        } catch (Exception e) {
            e.printStackTrace();
        }
        TextView tv_t = view1.findViewById(R.id.tv_t);

            //开始结果对话框倒计时
            if (isStar8) {
                startTimer8();
                isStar8 = false;
            }
        if (isStatus){
            if (isyx){
                if (pool != null){
                    // Plays at full left and right volume with priority 0, no loop and normal
                    // rate.
                    pool.play(poolMap.get("win") , 1, 1, 0, 0, 1);
                }
            }

            img_zqcg_bg.setImageDrawable(context.getResources().getDrawable(R.drawable.zqcg_bg));
            img_cg_bg.setVisibility(View.VISIBLE);
            img_cg_bg.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon));
        }else {

            if (isyx){
                if (pool != null){
                    pool.play(poolMap.get("failed") , 1, 1, 0, 0, 1);
                }
            }
            img_zqcg_bg.setImageDrawable(context.getResources().getDrawable(R.drawable.zqsb_bg));
            img_cg_bg.setVisibility(View.GONE);
        }




        // Quitting shows the waiting layout, sends type 4 GAME_CONSLE, stops the 8-second
        // countdown and closes the dialog; the interstitial then shows when role is not 1 and both
        // ads and ads8 are set.
        tv_q.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ll_zhua.setVisibility(View.GONE);
                ll_zzw.setVisibility(View.VISIBLE);

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("type", 4);
                    jsonObject.put("content", "GAME_CONSLE");
                    jsonObject.put("owner", "");
                    jsonObject.put("status",true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.i("jsonObject", "" + jsonObject.toString());
                try {
                    WebSocketService.sendMsg(jsonObject.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                    cancelTimer8();

                isStar8 = true;


                rxDialogSureCancel_cg.cancel();
                Log.i("ads++0+++",ads+"   "+ads8+role);
                if (role != 1){
                    if (ads){
                        if (ads8){
                            if (mInterstitialAd.isLoaded()) {
                                Log.d(TAG, "show");
                                mInterstitialAd.show();
                            } else {
                                Log.d("TAG", "The interstitial wasn't loaded yet.");
                            }
                        }
                    }
                }
            }
        });



        // Playing again sends type 4 GAME_START, marks isag for the next start's event, stops the
        // 8-second countdown and closes the dialog.
        tv_t.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = "geme_again";
                String text = "onclick_geme_again";
                Bundle params = new Bundle();
                params.putString("geme_again_name", name);
                params.putString("geme_again_text", text);
                mFirebaseAnalytics.logEvent("geme_again_onclick", params);

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("type", 4);
                    jsonObject.put("content", "GAME_START");
                    jsonObject.put("owner", "");
                    jsonObject.put("status",true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.i("jsonObject", "" + jsonObject.toString());
                try {
                    WebSocketService.sendMsg(jsonObject.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                isag = true;
                    cancelTimer8();

                isStar8 = true;

                rxDialogSureCancel_cg.cancel();
            }
        });



        // initView receives the inflated view; the dialog cannot be cancelled by touch or back, so
        // only the buttons or the countdown close it.
        rxDialogSureCancel_cg.initView(view1);
        rxDialogSureCancel_cg.setCanceledOnTouchOutside(false);
        rxDialogSureCancel_cg.setCancelable(false);
        rxDialogSureCancel_cg.show();


    }



    public String getInnerSDCardPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    /**
     * When not playing, starts both streams and stores whether the first started. When playing
     * with mPlayType 2, 3, 4 or 6 it toggles pause on each player; with mPlayType 0 or 1, which
     * checkPlayUrl assigns, it stops both streams.
     */
    public void onplay(String vd_url) {
        Log.d(TAG, "click playbtn isplay:" + mVideoPlay + " ispause:" + mVideoPause + " playtype:" + mPlayType);

        if (mVideoPlay)//如果视频开始播放
        {
            if (mPlayType == 2 || mPlayType == 3
                    || mPlayType == 4 || mPlayType == 6) {
                if (!mLivePlayer.isPlaying()) {
                    mLivePlayer.resume();
                    mBtnPlay.setBackgroundResource(R.drawable.play_pause);
                    mRootView.setBackgroundColor(getResources().getColor(R.color.bg));
                } else {
                    mLivePlayer.pause();
                    mBtnPlay.setBackgroundResource(R.drawable.play_start);
                }

                if (!mLivePlayer2.isPlaying()) {
                    mLivePlayer2.resume();
                    mBtnPlay.setBackgroundResource(R.drawable.play_pause);
                    mRootView.setBackgroundColor(getResources().getColor(R.color.bg));
                } else {
                    mLivePlayer2.pause();
                    mBtnPlay.setBackgroundResource(R.drawable.play_start);
                }
                mVideoPause = !mVideoPause;
            } else {
                stopPlayRtmp();
            }

        } else {
            mVideoPlay = startPlayRtmp(vd_url);

        }
    }

    /**
     * Records the first player's stream, type 1 passed to startRecord. Completion deletes the
     * files when mCancelRecordFlag is set, or stops playback and closes the activity when retCode
     * is 0. false stops recording and resets the time and progress display.
     */
    private void streamRecord(boolean runFlag) {
        if (runFlag) {

            mLivePlayer.setVideoRecordListener(new TXRecordCommon.ITXVideoRecordListener() {
                @Override
                public void onRecordEvent(int event, Bundle param) {
                }

                @Override
                public void onRecordProgress(long milliSecond) {
                    Log.d(TAG, "onRecordProgress:" + milliSecond);
                    // Example: 30000 ms shows "00:30" and sets progress to 50.
                    mRecordTimeTV.setText(String.format("%02d:%02d", milliSecond / 1000 / 60, milliSecond / 1000 % 60));
                    // progress is a percentage of 60 s. At 60000 ms it reaches 100 and the
                    // recording is stopped instead.
                    int progress = (int) (milliSecond * 100 / 60000);//60s
                    if (progress < 100) {
                        mRecordProgressBar.setProgress(progress);
                    } else {
                        mLivePlayer.stopRecord();
                    }
                }

                @Override
                public void onRecordComplete(TXRecordCommon.TXRecordResult result) {
                    Log.d(TAG, "onRecordComplete. errcode = " + result.retCode + ", errmsg = " + result.descMsg
                            + ", output = " + result.videoPath + ", cover = " + result.coverPath);

                    if (mCancelRecordFlag) {
                        if (result.videoPath != null) {
                            File f = new File(result.videoPath);
                            if (f.exists()) {
                                f.delete();
                            }
                        }
                        if (result.coverPath != null) {
                            File f = new File(result.coverPath);
                            if (f.exists()) {
                                f.delete();
                            }
                        }
                    } else if (result.retCode == 0) {
                        stopPlayRtmp();
                        finish();
                    }
                }
            });
            mCancelRecordFlag = false;
            mLivePlayer.startRecord(1);
        } else {
            mLivePlayer.stopRecord();
            mRecordTimeTV.setText("00:00");
            mRecordProgressBar.setProgress(0);
        }
    }

    /**
     * Same recording flow for the second player; it shares the time label, progress bar and
     * mCancelRecordFlag with streamRecord.
     */
    private void streamRecord2(boolean runFlag) {
        if (runFlag) {

            mLivePlayer2.setVideoRecordListener(new TXRecordCommon.ITXVideoRecordListener() {
                @Override
                public void onRecordEvent(int event, Bundle param) {
                }

                @Override
                public void onRecordProgress(long milliSecond) {
                    Log.d(TAG, "onRecordProgress:" + milliSecond);
                    mRecordTimeTV.setText(String.format("%02d:%02d", milliSecond / 1000 / 60, milliSecond / 1000 % 60));
                    int progress = (int) (milliSecond * 100 / 60000);//60s
                    if (progress < 100) {
                        mRecordProgressBar.setProgress(progress);
                    } else {
                        mLivePlayer2.stopRecord();
                    }
                }

                @Override
                public void onRecordComplete(TXRecordCommon.TXRecordResult result) {
                    Log.d(TAG, "onRecordComplete. errcode = " + result.retCode + ", errmsg = " + result.descMsg
                            + ", output = " + result.videoPath + ", cover = " + result.coverPath);

                    if (mCancelRecordFlag) {
                        if (result.videoPath != null) {
                            File f = new File(result.videoPath);
                            if (f.exists()) {
                                f.delete();
                            }
                        }
                        if (result.coverPath != null) {
                            File f = new File(result.coverPath);
                            if (f.exists()) {
                                f.delete();
                            }
                        }
                    } else if (result.retCode == 0) {
                        stopPlayRtmp();
                        finish();
                    }
                }
            });
            mCancelRecordFlag = false;
            mLivePlayer2.startRecord(1);
        } else {
            mLivePlayer2.stopRecord();
            mRecordTimeTV.setText("00:00");
            mRecordProgressBar.setProgress(0);
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    public void onDestroy() {
        // Drops queued messages and posts first, so no socket message or countdown step touches
        // views during teardown.
        handler_r.removeCallbacksAndMessages(null);
        // The game countdown is static: it must not run on and send a catch after the room is left.
        cancelTimer();
        // Reset because isStar is static and carries over to the next room.
        isStar = true;
        if (loadingDialog != null){
            loadingDialog.dismiss();
        }

        if (rxDialogSureCancel_cg != null){
            rxDialogSureCancel_cg.cancel();
        }
        //释放音频池资源
        if (pool != null){
            pool.release();
            pool = null;
        }


        // These lists are static and would otherwise keep this room's viewers and views for the
        // next room.
        strings.clear();
        godList.clear();
        listmv.clear();

        // The OUTROOM message goes out before the socket is closed on the next line.
        onout();
        //断开服务器
        WebSocketService.closeWebsocket();
        // The music player exists only when isyy was true in onCreate, so the release is guarded
        // by the same flag.
        if (isyy){
            myMediaPlayer.stop();
            myMediaPlayer.release();
        }

        if (mLivePlayer != null) {

            // stopPlay(true) stops each stream and clears its last frame before the references are
            // dropped.
            mLivePlayer.stopPlay(true);
            mLivePlayer = null;
        }

        if (mLivePlayer2 != null) {

            mLivePlayer2.stopPlay(true);
            mLivePlayer2 = null;
        }
        if (mPlayerView != null) {
            mPlayerView.onDestroy();
            mPlayerView = null;
        }

        if (mPlayerView2 != null) {
            mPlayerView2.onDestroy();
            mPlayerView2 = null;
        }
        mPlayConfig = null;

        Log.d(TAG, "vrender onDestroy");

        TelephonyManager tm = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        // Unregisters the call-state listeners registered in setContentView.
        tm.listen(mPhoneListener, PhoneStateListener.LISTEN_NONE);
        tm.listen(mPhoneListener2, PhoneStateListener.LISTEN_NONE);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (isyy){
            myMediaPlayer.stop();
        }

        if (mPlayType == 2 || mPlayType == 3 || mPlayType == 4
                || mPlayType == 6) {
            if (mLivePlayer != null) {
                mLivePlayer.pause();
            }
            if (mLivePlayer2 != null) {
                mLivePlayer2.pause();
            }
        } else {
            if (mPlayerView != null) {
                mPlayerView.onPause();
            }
            if (mPlayerView2 != null) {
                mPlayerView2.onPause();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mVideoPlay && !mVideoPause) {//视频播放暂停时点击返回又返回到当前页面时调用
            if (mPlayType == 2 || mPlayType == 3
                    || mPlayType == 4 || mPlayType == 6) {
                if (mLivePlayer != null) {
                    mLivePlayer.resume();
                }
                if (mLivePlayer2 != null) {
                    mLivePlayer2.resume();
                }
            } else {
                if (mPlayerView != null) {
                    mPlayerView.onResume();
                }
                if (mPlayerView2 != null) {
                    mPlayerView2.onResume();
                }
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        preferences = getSharedPreferences("Ad", MODE_PRIVATE);
        boolean ads = preferences.getBoolean("ads", false);
        boolean ads10 = preferences.getBoolean("ads10", false);
        preferences = getSharedPreferences("role", MODE_PRIVATE);
        int role = preferences.getInt("r", -1);
        Log.i("ads++0+++", ads + "   " + ads10 + role);
        if (role != 1) {
            if (ads) {
                if (ads10) {
                    if (mInterstitialAd.isLoaded()) {
                        Log.d(TAG, "show");
                        mInterstitialAd.show();
                    } else {
                        Log.d("TAG", "The interstitial wasn't loaded yet.");
                    }
                }
            }
        }

        strings.remove(avatar3);

                if (r_type.equals("1")){
                    WebSocketService.webSocketConnect(wh+"&version=1.0");
                }else if (r_type.equals("2")){
                    WebSocketService.webSocketConnect(wh+"&toyid="+toy_id+"&version=1.0");
                }



        Log.e(TAG, "isyy>>>>>"+isyy);
        if (isyy){
            // onStop called stop(), and a stopped MediaPlayer must be prepared again before it can
            // start, so a new one is created instead.
            myMediaPlayer.release();
            myMediaPlayer	= MediaPlayer.create(this, R.raw.start_bg);
            myMediaPlayer.start();
            myMediaPlayer.setLooping(true);
        }


    }




    @Override
    public void onClick(View view) {
    }


    /**
     * ***************************************以下为播放器相关代码*****************************************
     */

    // 检查播放地址是否合法，并确定播放类型
    private boolean checkPlayUrl(final String playUrl) {
        if (TextUtils.isEmpty(playUrl) || (!playUrl.startsWith("http://") && !playUrl.startsWith("https://") && !playUrl.startsWith("rtmp://") && !playUrl.startsWith("/"))) {
            return false;
        }
        switch (mActivityType) {
            case ACTIVITY_TYPE_LIVE_PLAY:
                if (playUrl.startsWith("rtmp://")) {
                    mPlayType = 0;
                } else if ((playUrl.startsWith("http://") || playUrl.startsWith("https://")) && playUrl.contains(".flv")) {
                    mPlayType = 1;
                } else {
                    return false;
                }
                break;
            default:
                return false;
        }
        return true;
    }

    protected void clearLog() {
        mLogMsg.setLength(0);
        mLogViewEvent.setText("");
        mLogViewStatus.setText("");
    }

    /**
     * Only message, prefixed with the time, goes into mLogMsg; logLine goes only to logcat.
     */
    protected void appendEventLog(int event, String message) {
        String logLine = "receive event: " + event + ", " + message;
        Log.d(TAG, logLine);
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        String date = sdf.format(new Date(System.currentTimeMillis()));
        // Each pass deletes up to the first newline, or one character when the buffer starts with
        // one, until the length is within the limit.
        while (mLogMsg.length() > mLogMsgLenLimit) {
            int idx = mLogMsg.indexOf("\n");
            if (idx == 0) {
                idx = 1;
            }
            mLogMsg = mLogMsg.delete(0, idx);
        }
        mLogMsg = mLogMsg.append("\n[" + date + "]" + message);
    }

    protected void enableQRCodeBtn(boolean bEnable) {
        Button btnScan = (Button) findViewById(R.id.btnScan);
        if (btnScan != null) {
            btnScan.setEnabled(bEnable);
        }
    }

    // 开始播放两路视频
    private boolean startPlayRtmp(String v_url) {
        boolean bPlaying = false;

        if (checkPlayUrl(v_url)) {
            clearLog();
            mLogMsg.append("liteav sdk version:" + TXLiveBase.getSDKVersionStr());
            mLogViewEvent.setText(mLogMsg);

            mBtnPlay.setBackgroundResource(R.drawable.play_pause);
            mRootView.setBackgroundColor(getResources().getColor(R.color.bg));
                mLivePlayer.setPlayerView(mPlayerView);
                mLivePlayer2.setPlayerView(mPlayerView2);
                mLivePlayer.setPlayListener(this);
                mLivePlayer2.setPlayListener(this);
                mLivePlayer.enableHardwareDecode(mHWDecode);//是否硬解


                mLivePlayer.setRenderRotation(mCurrentRenderRotation);
                mLivePlayer.setRenderMode(mCurrentRenderMode);

                mLivePlayer2.enableHardwareDecode(mHWDecode);//是否硬解
                mLivePlayer2.setRenderRotation(mCurrentRenderRotation);
                mLivePlayer2.setRenderMode(mCurrentRenderMode);
                mLivePlayer.setConfig(mPlayConfig);


                mLivePlayer.setAutoPlay(true);


                mLivePlayer2.setConfig(mPlayConfig);


                mLivePlayer2.setAutoPlay(true);


            mLivePlayer2.startPlay(parms[0], mPlayType);

                int result = mLivePlayer.startPlay(v_url, mPlayType);//mPlayType是在checkPlayUrl()函数里赋值的

                if (result != 0) {
                    mBtnPlay.setBackgroundResource(R.drawable.play_start);
                    bPlaying = false;
                } else {
                    appendEventLog(0, "点击播放按钮！播放类型：" + mPlayType);

                    Log.w("video render", "timetrack start play");
                    enableQRCodeBtn(false);
                    mStartPlayTS = System.currentTimeMillis();
                    bPlaying = true;
                }
            }
        return bPlaying;
        }

    /**
     * Clears each listener before stopping so no further play events reach this activity, then
     * resets both play flags.
     */
    private void stopPlayRtmp() {
        enableQRCodeBtn(true);

        mBtnPlay.setBackgroundResource(R.drawable.play_start);

        if (mLivePlayer != null) {
            mLivePlayer.stopRecord();
            mLivePlayer.setPlayListener(null);//播出清理
            mLivePlayer.stopPlay(true);
        }
        if (mLivePlayer2 != null) {
            mLivePlayer2.stopRecord();
            mLivePlayer2.setPlayListener(null);//播出清理
            mLivePlayer2.stopPlay(true);
        }

        mVideoPause = false;
        mVideoPlay = false;

    }

    // 处理播放事件
    @Override
    public void onPlayEvent(int event, Bundle param) {
        if (event == 2004) {//视频开始播放
            Log.d("AutoMonitor", "PlayFirstRender,cost=" + (System.currentTimeMillis() - mStartPlayTS));
        } else if (event == 2005) {//播放进度
            // Skipped while the user drags the seek bar, so the thumb does not jump under the
            // finger.
            if (mStartSeek) {
                return;
            }
            int progress = param.getInt("EVT_PLAY_PROGRESS");
            int duration = param.getInt("EVT_PLAY_DURATION");
            int playable = param.getInt("EVT_PLAYABLE_DURATION");

            long curTS = System.currentTimeMillis();
            // 避免滑动进度条松开的瞬间可能出现滑动条瞬间跳到上一个位置
            if (Math.abs(curTS - mTrackingTouchTS) < 500) {
                return;
            }
            mTrackingTouchTS = curTS;

            if (mSeekBar != null) {
                mSeekBar.setProgress(progress);
                mSeekBar.setSecondaryProgress(playable);
                Log.d(TAG, "progress " + progress + "secondary progress " + playable);
            }
            if (mTextStart != null) {
                mTextStart.setText(String.format("%02d:%02d", progress / 60, progress % 60));
            }
            if (mTextDuration != null) {
                mTextDuration.setText(String.format("%02d:%02d", duration / 60, duration % 60));
            }
            if (mSeekBar != null) {
                mSeekBar.setMax(duration);
            }
            return;
        } else if (event == -2301 || event == 2006) {//网络断开或播放结束
            stopPlayRtmp();
            mVideoPlay = false;
            mVideoPause = false;

            if (mTextStart != null) {
                mTextStart.setText("00:00");
            }
            if (mSeekBar != null) {
                mSeekBar.setProgress(0);
            }
        } else if (event == 2009) {
            // This event stops recording on both players.
            streamRecord(false);
            streamRecord2(false);
        }

        String msg = param.getString("EVT_MSG");
        appendEventLog(event, msg);
        if (mScrollView.getVisibility() == View.VISIBLE) {
            mLogViewEvent.setText(mLogMsg);
            scroll2Bottom(mScrollView, mLogViewEvent);
        }
        if (event < 0) {
            Toast.makeText(getApplicationContext(), param.getString("EVT_MSG"), Toast.LENGTH_SHORT).show();
        }
    }


            /**
             * Formats the status bundle into four rows of three left-aligned, padded columns.
             */
            protected String getNetStatusString(Bundle status) {
                String netStatus = String.format("%-14s %-14s %-12s\n%-14s %-14s %-12s\n%-14s %-14s %-12s\n%-14s %-12s %-12s",
                        "CPU:" + status.getString("CPU_USAGE"),
                        "RES:" + status.getInt("VIDEO_WIDTH") + "*" + status.getInt("VIDEO_HEIGHT"),
                        "SPD:" + status.getInt("NET_SPEED") + "Kbps",
                        "JIT:" + status.getInt("NET_JITTER"),
                        "FPS:" + status.getInt("VIDEO_FPS"),
                        "ARA:" + status.getInt("AUDIO_BITRATE") + "Kbps",
                        "QUE:" + status.getInt("CODEC_CACHE") + "|" + status.getInt("CACHE_SIZE"),
                        "DRP:" + status.getInt("CODEC_DROP_CNT") + "|" + status.getInt("DROP_SIZE"),
                        "VRA:" + status.getInt("VIDEO_BITRATE") + "Kbps",
                        "SVR:" + status.getString("SERVER_IP"),
                        "AVRA:" + status.getInt("SET_VIDEO_BITRATE"),
                        "PLA:" + status.getInt("EVT_PLAYABLE_DURATION"));

                return netStatus;
            }

            @Override
            public void onNetStatus(Bundle status) {
                // mLogViewStatus is hidden by setContentView, but its text is still refreshed on
                // each status update.
                String netStatus = getNetStatusString(status);
                mLogViewStatus.setText(netStatus);
                Log.d(TAG, "Current status, CPU:" + status.getString("CPU_USAGE") +
                        ", RES:" + status.getInt("VIDEO_WIDTH") + "*" + status.getInt("VIDEO_HEIGHT") +
                        ", SPD:" + status.getInt("NET_SPEED") + "Kbps" +
                        ", FPS:" + status.getInt("VIDEO_FPS") +
                        ", ARA:" + status.getInt("AUDIO_BITRATE") + "Kbps" +
                        ", VRA:" + status.getInt("VIDEO_BITRATE") + "Kbps");
            }

            //----------------------------------------------------------
            // 设置播放器缓存策略：极速、流畅、自动
            //----------------------------------------------------------
            public void setCacheStrategy(int nCacheStrategy) {
                if (mCacheStrategy == nCacheStrategy) {
                    return;
                }
                mCacheStrategy = nCacheStrategy;

                // 分以下三种模式：CACHE_STRATEGY_FAST，CACHE_STRATEGY_SMOOTH，CACHE_STRATEGY_AUTO
                switch (nCacheStrategy) {
                    case CACHE_STRATEGY_FAST:
                        mPlayConfig.setAutoAdjustCacheTime(true);
                        mPlayConfig.setMaxAutoAdjustCacheTime(CACHE_TIME_FAST);
                        mPlayConfig.setMinAutoAdjustCacheTime(CACHE_TIME_FAST);
                        mLivePlayer.setConfig(mPlayConfig);
                        mLivePlayer2.setConfig(mPlayConfig);
                        break;
                    case CACHE_STRATEGY_SMOOTH:
                        mPlayConfig.setAutoAdjustCacheTime(false);
                        mPlayConfig.setCacheTime(CACHE_TIME_SMOOTH);
                        mLivePlayer.setConfig(mPlayConfig);
                        mLivePlayer2.setConfig(mPlayConfig);
                        break;
                    case CACHE_STRATEGY_AUTO:
                        mPlayConfig.setAutoAdjustCacheTime(true);
                        mPlayConfig.setMaxAutoAdjustCacheTime(CACHE_TIME_SMOOTH);
                        mPlayConfig.setMinAutoAdjustCacheTime(CACHE_TIME_FAST);
                        mLivePlayer.setConfig(mPlayConfig);
                        mLivePlayer2.setConfig(mPlayConfig);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                if (requestCode == 100
                        && data != null && data.getExtras() != null && !TextUtils.isEmpty(data.getExtras().getString("result"))) {
                    String result = data.getExtras().getString("result");

                    if (mRtmpUrlView != null) {
                        mRtmpUrlView.setText(result);
                    }
                }
            }


        /**
         * Reuses the existing timer when there is one; cancelTimer sets it to null so the next
         * start builds a new one.
         */
        private static void startTimer () {
            if (timer == null) {
                timer = new MyCountDownTimer(TIME, INTERVAL);
            }
                timer.start();


        }


        private static void cancelTimer () {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }

    /**
     * Same pattern as startTimer for the 8-second result countdown.
     */
    private static void startTimer8 () {
        if (timer8 == null) {
            timer8 = new MyCountDownTimer8(TIME8, INTERVAL8);
        }
        timer8.start();


    }

    /**
     * 取消倒计时
     */
    private static void cancelTimer8 () {
        if (timer8 != null) {
            timer8.cancel();
            timer8 = null;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (isgb){
                exit();
            }else {
                stopPlayRtmp();
                finish();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }




    private long mExitTime;
    /**
     * The first call, or any call more than 2000 ms after the last prompt, only shows the warning
     * toast. A second call within 2000 ms stops playback and finishes.
     */
    public void exit(){
        if((System.currentTimeMillis()-mExitTime) > 2000) {
            Toast.makeText(this, ""+getResources().getString(R.string.Exit_will_not_be_able_to), Toast.LENGTH_SHORT).show();
            mExitTime = System.currentTimeMillis();
        } else {
            stopPlayRtmp();
            finish();
        }
    }
    /**
     * A three-step guide that cannot be cancelled; taps advance through the images using
     * guideStep. The third tap saves zy_1 = "2", connects the socket with the same r_type rules as
     * onCreate, and closes the dialog. The dialog is sized to the full display.
     */
    private void getzhiyin(){
        // The dialog is shown first and given its content at the end, sized to the display's width
        // and height.
        final  Dialog dialog = new Dialog(this, R.style.MyDialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();

        View viewDialog = LayoutInflater.from(this)
                .inflate(R.layout.dialog_zhiyin, null);
        final ImageView zhidao = viewDialog.findViewById(R.id.zhidao);
        zhidao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (guideStep == 0){
                    zhidao.setImageDrawable(getResources().getDrawable(R.drawable.x2));
                    guideStep++;
                }
                else if (guideStep == 1){
                    zhidao.setImageDrawable(getResources().getDrawable(R.drawable.x3));
                    guideStep++;
                }else if (guideStep == 2){
                    preferences = getSharedPreferences("zy", MODE_PRIVATE);
                    editor = preferences.edit();
                    editor.putString("zy_1","2");
                    editor.commit();
                    if (r_type.equals("1")){
                        WebSocketService.webSocketConnect(wh+"&version=1.0");
                    }else if (r_type.equals("2")){
                        WebSocketService.webSocketConnect(wh+"&toyid="+toy_id+"&version=1.0");
                    }
                    dialog.dismiss();
                    guideStep++;
                }
            }
        });
        Display d = this.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        int width = d.getWidth();
        int height = d.getHeight();
        ViewGroup.LayoutParams layoutParams =new ViewGroup.LayoutParams(width,height);

        dialog.setContentView(viewDialog,layoutParams);

    }

    /**
     * Draws ten numbers from 0 to 9 and prints whether each was added to the set or rejected as a
     * repeat.
     */
    private void testRandom3(){
        HashSet<Integer> integerHashSet=new HashSet<>();
        Random random=new Random();
        for(int i=0;i<10;i++){
            int randomInt=random.nextInt(10);
            System.out.println("生成的randomInt="+randomInt);
            if(!integerHashSet.contains(randomInt)){
                integerHashSet.add(randomInt);
                System.out.println("添加进HashSet的randomInt="+randomInt);
            }
            else {
                System.out.println("该数字已经被添加,不能重复添加");
            }
        }
        System.out.println("/////以上为testRandom3()的测试///////");
    }
    /**
     * Shows the static data list: getCount is 0 while data is null, and items carry no ids or
     * objects.
     */
    static class MyAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context context;

        public MyAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return data != null ? data.size() : 0;//如果data有值则返回data的大小，否则返回0
        }

        @Override
        public Object getItem(int i) {

            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder vh;
            if (view == null){
                view = inflater.inflate(R.layout.item4, null);
                vh = new ViewHolder();
                vh.name = (TextView) view.findViewById(R.id.list_item_text4);
                vh.str = (TextView) view.findViewById(R.id.list_item_textstr4);
                view.setTag(vh);
            }else {
                vh = (ViewHolder) view.getTag();
            }
            // Splits on every colon and shows the first two parts, e.g. "amy:hi:there" shows
            // "amy:" and "hi"; a line with nothing after its first colon has no second part.
            String[] all =  data.get(i).toString().split(":");
            vh.name.setText(all[0]+":");
            vh.str.setText(all[1]);
            return view;
        }
        class ViewHolder{
             TextView name;
             TextView str;

        }

    }

    /**
     * A dialog with the MyDialog style whose show() places it at the bottom, full width and
     * height, with no padding.
     */
    public static class MyDialog extends AlertDialog {
        Context mContext;

        public MyDialog(Context context) {
            super(context, R.style.MyDialog);
            mContext = context;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }

        @Override
        public void show() {
            super.show();
            /**
             * 设置宽度全屏，要在setContentView之后才有效果
             */
            android.view.WindowManager.LayoutParams params = getWindow().getAttributes();
            params.gravity = Gravity.BOTTOM;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            getWindow().getDecorView().setPadding(0,0,0,0);
            getWindow().setAttributes(params);
        }
    }

    /**
     * Game countdown. Each tick shows the whole seconds left, and the last three seconds play the
     * countdown sound when effects are on. When it ends it sends a catch, plays countdown_go,
     * shows the used claw image and marks this client as not playing.
     */
    public static class MyCountDownTimer extends CountDownTimer {
        /**
         *
         * @param millisInFuture
         *            The number of millis in the future from the call to
         *            {@link #start()} until the countdown is done and
         *            {@link #onFinish()} is called.
         * @param countDownInterval
         *            The interval along the way to receive
         *            {@link #onTick(long)} callbacks.
         */
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

            // 按秒显示
            long hms = millisUntilFinished / 1000;
            if (hms <= 40) {
                if (hms == 3) {
                    if (isyx){
                        if (pool != null){
                            pool.play(poolMap.get("countdown"), 1, 1, 0, 0, 1);
                        }
                    }
                }
                if (hms == 2) {
                    if (isyx){
                        if (pool!= null) {
                            pool.play(poolMap.get("countdown"), 1, 1, 0, 0, 1);
                        }
                    }
                }
                if (hms == 1) {
                    if (isyx){
                        if (pool != null) {
                            pool.play(poolMap.get("countdown"), 1, 1, 0, 0, 1);
                        }
                    }
                }


                textView.setText(String.format("%02ds", hms));
            } else {
                textView.setText(String.format("%02d:%02d", hms / 60, hms % 60));
            }
        }

        @Override
        public void onFinish() {
            // The catch is sent 100 ms after the end, whether or not a direction was pressed.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("type", 1);
                        jsonObject.put("content", "catch");
                        jsonObject.put("status",true);
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }
                    Log.i("jsonObject", "" + jsonObject.toString());
                    WebSocketService.sendMsg(jsonObject.toString());
                }
            }, 100);

            textView.setText("00s");
            if (isyx){
                if (pool != null){
                    pool.play(poolMap.get("countdown_go"), 1, 1, 0, 0, 1);
                }
            }
            go.setImageDrawable(context.getResources().getDrawable(R.drawable.zhua_no));
            cancelTimer();
                        isStar  = true;
        }


    }


    /**
     * Result-dialog countdown: each tick writes the seconds left into djs, and the end resets the
     * guard flag and closes the dialog.
     */
    public static class MyCountDownTimer8 extends CountDownTimer {
        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public MyCountDownTimer8(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

            // Example: 7500 ms left gives 7 and shows "07s".
            long hms = millisUntilFinished / 1000;
            if (hms <= 8) {
                djs.setText(String.format("%02ds", hms));
            } else {
                djs.setText(String.format("%02d:%02d", hms / 60, hms % 60));
            }
        }

        @Override
        public void onFinish() {
            try {
                new Handler().postDelayed(new Runnable() {

                    public void run() {

                    }
                }, 4000);

                djs.setText("0s");
                isStar8 = true;

                cancelTimer8();
                if (rxDialogSureCancel_cg !=null){
                    rxDialogSureCancel_cg.cancel();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


     /**
      * Mutes its player while a call rings or is active and unmutes it when the phone is idle. The
      * player is held weakly, so the registered listener does not keep a destroyed player alive.
      */
     static class TXPhoneStateListener extends PhoneStateListener {
        WeakReference<TXLivePlayer> mPlayer;

        public TXPhoneStateListener(TXLivePlayer player) {
            mPlayer = new WeakReference<TXLivePlayer>(player);
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            TXLivePlayer player = mPlayer.get();
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE://手机无任何状态时
                    if (player != null) {
                        player.setMute(false);
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK://接起电话或者播出电话时
                    if (player != null) {
                        player.setMute(true);
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING://电话进来时
                    if (player != null) {
                        player.setMute(true);
                    }
                    break;
                default:
                    break;
            }
        }
    }



    /**
     * Serves the fragments in list order; getItem returns null when the list is null or empty.
     */
    class myPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragmentList; // Fragment的集合

        public myPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
            super(fm);
            this.fragmentList = fragmentList;
        }

        @Override
        public Fragment getItem(int arg0) {
            if (fragmentList == null || fragmentList.size() == 0) {
                return null;
            } else {
                return fragmentList.get(arg0);
            }
        }

        @Override
        public CharSequence getPageTitle(int arg0) {

            return null;
        }

        @Override
        public int getCount() {

            return fragmentList == null ? 0 : fragmentList.size();
        }
    }


    /**
     * one and two are computed when this listener is constructed, so InitImageView must already
     * have set offset and bmpW; it runs before InitViewPager. one = offset * 2 + bmpW is about
     * half the screen width.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Example: offset 170 and bmpW 200 give one = 540 and two = 1080.
         */
        int one = offset * 2 + bmpW;// 平移量
        int two = one * 2;
        @Override
        public void onPageScrollStateChanged(int position) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int index) {
            // Slides the cursor from the old tab to the new one, and setFillAfter keeps it there.
            Animation animation = new TranslateAnimation(one * currIndex, one
                    * index, 0, 0);// 平移量
            currIndex = index; // 当前选中的页面
            animation.setFillAfter(true);
            animation.setDuration(300);
            imageView.startAnimation(animation);
            switch (index) {
                case 0:
                    tabDetails.setTextColor(getResources().getColor(R.color.black));
                    tabRecords.setTextColor(getResources().getColor(R.color.grey));
                    break;
                case 1:
                    // Selecting the records page logs room_winning_record and highlights its tab.
                    Bundle params = new Bundle();
                    params.putString("room_winning_record_name", "room_winning_record");
                    mFirebaseAnalytics.logEvent("room_winning_record", params);
                    tabRecords.setTextColor(getResources().getColor(R.color.black));
                    tabDetails.setTextColor(getResources().getColor(R.color.grey));
                    break;

            }

        }

    }

    /**
     * Colours the tabs for its index, then switches the pager; when the page changes,
     * setCurrentItem also fires onPageSelected, which moves the cursor.
     */
    private class MyOnClickListener implements View.OnClickListener {

        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {

            switch (index) {
                case 0:
                    tabDetails.setTextColor(getResources().getColor(R.color.black));
                    tabRecords.setTextColor(getResources().getColor(R.color.grey));
                    break;
                case 1:
                    Bundle params = new Bundle();
                    params.putString("room_winning_record_name", "room_winning_record");
                    mFirebaseAnalytics.logEvent("room_winning_record", params);
                    tabRecords.setTextColor(getResources().getColor(R.color.black));
                    tabDetails.setTextColor(getResources().getColor(R.color.grey));
                    break;

            }
            viewPager.setCurrentItem(index);

        }

    }
}
