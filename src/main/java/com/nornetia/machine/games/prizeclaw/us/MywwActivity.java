/*
 * Shows the signed-in player's won prizes and profile. On creation it reads a stored deposit
 * period and a bearer token, binds the header views, then sends two GET requests. The toys reply
 * fills a static list that MywwAdapter renders, grouped by mail status, and tapping a row opens
 * OrderActivity with that row's fields. The profile reply fills the name, ID, coin and avatar
 * views, and both replies answer a 401 by wiping stored user and token data and switching to
 * LoginActivity. Leaving through the back icon, or returning through onRestart, may show an
 * interstitial ad depending on stored flags; onRestart also repeats both requests.
 */
package com.nornetia.machine.games.prizeclaw.us;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nornetia.machine.games.prizeclaw.us.model.Tlist;
import com.nornetia.machine.games.prizeclaw.us.utils.AppSharePreference;
import com.nornetia.machine.games.prizeclaw.us.utils.Constants;
import com.nornetia.machine.games.prizeclaw.us.utils.MLImageView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.BitmapCallback;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The deposit days, toy list and adapter are static so the static nested adapter can reach them,
 * which also means they outlive any one instance of this screen and are shared by all of them.
 */
public class MywwActivity extends BaseActivity {
    private static final String TAG = MywwActivity.class.getSimpleName();
    /**
     * Filled from the launching intent's "address" extra in onCreate.
     */
    private String address;
    private Context context;
    private ImageView img_myww_fh;
    private RelativeLayout rl;
    private TextView tv_ww_tx_days;
    private TextView wdww_name;
    private TextView wdww_zzcs;
    private Button wdww_youji;
    private MLImageView wdww_tx;
    /**
     * Binds each Tlist to an lv_item row. It reads the outer static days directly, so onCreate and
     * init must have set that value before rows are drawn.
     */
    public static class MywwAdapter extends BaseAdapter {
        private List<Tlist> mlist;
        private Context mcontext;
        /**
         * Keeps the list reference that is passed in, so changes made to that list appear after
         * notifyDataSetChanged; the context is used to load the button backgrounds.
         */
        public MywwAdapter(List<Tlist> list, Context context) {
            this.mlist = list;
            this.mcontext = context;
        }

        @Override
        public int getCount() {
            return mlist.size();
        }

        /**
         * Returns the position rather than the Tlist, so the item click listener reads tlistList
         * by position instead of calling getItem.
         */
        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            // Only a new row is inflated and searched with findViewById; a recycled row gets its
            // ViewHolder back from the view tag.
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.lv_item, null);
                holder.name = (TextView) view.findViewById(R.id.tv_x_name);
                holder.time = (TextView) view.findViewById(R.id.tv_x_time);
                holder.img = (ImageView) view.findViewById(R.id.img_x);
                holder.checkBox = (CheckBox) view.findViewById(R.id.checkbox);
                holder.but_yyj = (Button) view.findViewById(R.id.bt_yyj);
                holder.tv_jfsj = (TextView) view.findViewById(R.id.tv_jfsj);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            holder.name.setText(mlist.get(i).getName());
            // times turns the seconds string into a full date and time, e.g. "1500000000" becomes
            // a date in July 2017 in the device's time zone.
            holder.time.setText(times(mlist.get(i).getTime()));

            // This writes to the shared static days, so a value of "0" becomes "15" for every
            // later row and for the activity as well.
            if(days.equals("0")){
                days="15";
            }
            Log.i("days++0+++",""+days);
            // The label is the grab time as formatted by Constants.getStandardDate, a slash, then
            // the deposit limit in days.
            holder.tv_jfsj.setText(Constants.getStandardDate(mlist.get(i).getTime()) + "/" + days + " ");
            // The checkbox is hidden, but its checked state still follows the item's getBo flag,
            // which the list callback always sets to false.
            holder.checkBox.setVisibility(View.GONE);
            holder.checkBox.setChecked(mlist.get(i).getBo());
            // Maps mail_status to a label and background: 0 and 2 both show Pending, 1 Shipping, 3
            // Convert and 4 Received. Any other value sets neither, so a recycled row keeps what
            // its previous toy showed.
            if (mlist.get(i).getMail_status() == 0) {
                holder.but_yyj.setText("Pending");
                holder.but_yyj.setBackground(mcontext.getResources().getDrawable(R.drawable.shape_corner_g_));
            } else if (mlist.get(i).getMail_status() == 1) {
                holder.but_yyj.setText("Shipping");
                holder.but_yyj.setBackground(mcontext.getResources().getDrawable(R.drawable.shape_corner_g_yjz));
            } else if (mlist.get(i).getMail_status() == 2) {
                holder.but_yyj.setText("Pending");
                holder.but_yyj.setBackground(mcontext.getResources().getDrawable(R.drawable.shape_corner_g_));
            } else if (mlist.get(i).getMail_status() == 3) {
                holder.but_yyj.setText("Convert");
                holder.but_yyj.setBackground(mcontext.getResources().getDrawable(R.drawable.shape_corner_g_ydh));
            } else if (mlist.get(i).getMail_status() == 4) {
                holder.but_yyj.setText("Received");
                holder.but_yyj.setBackground(mcontext.getResources().getDrawable(R.drawable.shape_corner_g_ysd));
            }
            // The anonymous callback below can only capture a final local, so the holder is copied
            // here.
            final ViewHolder finalHolder = holder;
            // a reused row drops the last toy's picture; a late picture lands only in the row still showing its toy
            final String imgUrl = mlist.get(i).getImg_url();
            if (!imgUrl.equals(holder.img.getTag())) {
                holder.img.setImageDrawable(null);
                holder.img.setTag(imgUrl);
            }
            // A download starts on every bind, including when the same row is rebound while
            // scrolling. Errors are ignored, which leaves the image empty.
            OkHttpUtils
                    .get()
                    .url(imgUrl)
                    .build()
                    .execute(new BitmapCallback() {
                        @Override
                        public void onError(okhttp3.Call call, Exception e, int id) {
                        }

                        @Override
                        public void onResponse(Bitmap response, int id) {
                            if (imgUrl.equals(finalHolder.img.getTag())) {
                                finalHolder.img.setImageBitmap(response);
                            }
                        }
                    });
            return view;
        }

        /**
         * Holds the child views of one row so that recycled rows skip the lookups.
         */
        static class ViewHolder {
            public TextView name;
            public TextView time;
            public TextView tv_jfsj;
            public ImageView img;
            public CheckBox checkBox;
            public Button but_yyj;

        }
    }

    /**
     * Created and asked to load in onCreate. It is shown only from the back-icon handler or from
     * onRestart, and only if it has finished loading by then.
     */
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        address = getIntent().getStringExtra("address");
        Log.i("days++0+++",""+days);
        // The layout must be set before init looks up its views.
        setContentView(R.layout.activity_main2);
        context = this;
        // The handler is created on the main thread, so the list callback's post runs its update
        // there.
        handler = new Handler();
        // The current static days serves as the default, so with nothing stored the value stays
        // "15" on first use. String.valueOf turns a null into "null", which init then replaces
        // with "15".
        days = String.valueOf(AppSharePreference.get(context, "convert_time", days));

        preferences = getSharedPreferences("JWT", MODE_PRIVATE);
        // The default "0" applies when no token is stored; either way it is sent as the Bearer
        // header by send and sendbi.
        token = preferences.getString("token", "0");
        Log.i("token++0+++", "token loaded");

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        // Order matters here. init must bind the views before the request callbacks write to them,
        // and the static list is cleared first because it survives from any earlier instance of
        // this screen.
        init();
        tlistList.clear();
        send();
        sendbi();
        // Position indexes tlistList directly; this matches the rows because the adapter renders
        // that same list in the same order. Mail status and exchange coin are passed as strings.
        lv_myww.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(MywwActivity.this, OrderActivity.class);
                i.putExtra("name", tlistList.get(position).getName());
                i.putExtra("time", tlistList.get(position).getTime());
                i.putExtra("img_url", tlistList.get(position).getImg_url());
                i.putExtra("tid", tlistList.get(position).getId());
                i.putExtra("mil", String.valueOf(tlistList.get(position).getMail_status()));
                i.putExtra("sendid", tlistList.get(position).getLogisticsid());
                i.putExtra("e_cion", String.valueOf(tlistList.get(position).getExchange_coin()));
                startActivity(i);
            }
        });
    }

    private Handler handler;
    private ListView lv_myww;

    /**
     * This single field is reassigned to the "JWT", "Ad", "role" and "user" preference files as
     * each is needed, so it holds whichever file was read last.
     */
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private TextView wdwwId;
    private TextView wdwwCoins;
    private TextView dzhi;
    private RelativeLayout rl_dz;
    private RelativeLayout rl_youji;
    private String token;
    private TextView wdww_zqjl;
    /**
     * Replaced by a new adapter on each toys reply, always wrapping the same static tlistList.
     */
    private static MywwAdapter adapter;
    private static List<Tlist> tlistList =new ArrayList<>();

    /**
     * Binds views and click handlers and normalizes days, so it must run after onCreate has read
     * convert_time.
     */
    public void init() {
        tv_ww_tx_days = (TextView) findViewById(R.id.tv_ww_tx_days);
        // "0", an empty string and "null" all fall back to a 15-day limit.
        if(days.equals("0")||days.equals("")||days.equals("null")){
            days = "15";
        }
        Log.i("days++0+++", "" + days);
        tv_ww_tx_days.setText("Each item can be deposited for "+ days + " days. If the date expires, the item will exchange to coins automatically!\n" +
                "The items can only be delivered if you picked 2 or more, and the fee for postage is 80 coins each, please be noted.");
        wdwwId = (TextView) findViewById(R.id.wdww_id);
        wdwwCoins = (TextView) findViewById(R.id.wdww_coins);
        dzhi = (TextView) findViewById(R.id.tv_dizhi);
        wdww_zqjl = (TextView) findViewById(R.id.wdww_zqjl);
        wdww_zqjl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MywwActivity.this, RecordsActivity.class));
            }
        });

        rl_dz = (RelativeLayout) findViewById(R.id.rl_dz);
        lv_myww = (ListView) findViewById(R.id.lv_myww);

        img_myww_fh = (ImageView) findViewById(R.id.img_myww_fh);

        // finish() only asks for the activity to close, so the rest of this handler still runs.
        // The ad shows only when role is not 1, the Ad flags ads and ads4 are both true, and the
        // ad has loaded; every other case just closes the screen.
        img_myww_fh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                preferences = getSharedPreferences("Ad", MODE_PRIVATE);
                boolean ads = preferences.getBoolean("ads", false);
                boolean ads4 = preferences.getBoolean("ads4", false);
                preferences = getSharedPreferences("role", MODE_PRIVATE);
                int role = preferences.getInt("r", -1);
                Log.i("ads++0+++", ads + "   " + ads4 + role);
                if (role == 1||!ads) {
                } else {
                    if (!ads4) {

                    } else {
                        if (mInterstitialAd.isLoaded()) {
                            Log.d(TAG, "show");
                            mInterstitialAd.show();
                        } else {
                            Log.d("TAG", "The interstitial wasn't loaded yet.");
                        }
                    }
                }
            }
        });

        rl = (RelativeLayout) findViewById(R.id.rl_myww);
        wdww_name = (TextView) findViewById(R.id.wdww_name);
        wdww_zzcs = (TextView) findViewById(R.id.wdww_zzcs);
        wdww_youji = (Button) findViewById(R.id.wdww_youji);
        wdww_tx = (MLImageView) findViewById(R.id.wdww_tx);
        wdww_youji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MywwActivity.this, QrddActivity.class));
            }
        });
    }

    /**
     * Starts at "15" and is replaced in onCreate by the stored convert_time value. Being static,
     * it keeps its last value for the adapter and for later instances.
     */
    private static String days = "15";

    /**
     * Asks for the player's toys with the stored token and hands the reply to MyStringCallback.
     * sendbi uses the same id 100, so the two replies are told apart by their callback classes,
     * not by id.
     */
    private void send() {
        String url = "https://api.example:8888/me/toys";
        Log.e(TAG, "url：" + url);
        OkHttpUtils
                .get()
                .addHeader("Authorization", "Bearer " + token)
                .url(url)
                .id(100)
                .build()
                .execute(new MyStringCallback());
    }

    public class MyStringCallback extends StringCallback {
        @Override
        public boolean validateReponse(okhttp3.Response response, int id) {
            return true;
        }

        @Override
        public String parseNetworkResponse(okhttp3.Response response, int id) throws IOException {
            // A 2xx status returns the body for onResponse. A 401 clears the "user" and "JWT"
            // files, opens LoginActivity, closes this screen and then throws so that onError runs.
            // Any other status throws too; for example a 500 reaches onError with a message
            // starting "code is:500".
            if (response.code() >= 200 && response.code() < 300) {
                return response.body().string();
            } else if (response.code() == 401) {
                preferences = getSharedPreferences("user", MODE_PRIVATE);
                editor = preferences.edit();
                editor.clear();
                editor.commit();
                preferences = getSharedPreferences("JWT",MODE_PRIVATE);
                editor= preferences.edit();
                editor.clear();
                editor.commit();
                startActivity(new Intent(MywwActivity.this,LoginActivity.class));
                finish();
                throw new IOException("code is:" + response.code() + "\n" + response.body().string());
            } else {
                throw new IOException("code is:" + response.code() + "\n" + response.body().string());
            }


        }

        @Override
        public void onBefore(okhttp3.Request request, int id) {
        }

        @Override
        public void onAfter(int id) {
        }

        /**
         * Only logs, so the list keeps whatever rows it already had.
         */
        @Override
        public void onError(okhttp3.Call call, Exception e, int id) {
            e.printStackTrace();
            Log.e(TAG, "onError：" + e.getMessage());
        }

        @Override
        public void onResponse(String response, int id) {
            Log.e(TAG, "onResponse：complete");
            Log.e(TAG, "onResponse：" + response);
            // A body under five characters, such as "[]" when there are no toys, hides the list.
            // Parsing still goes on and sets the count, in that case to 0.
            if (response.toString().length() < 5) {
                lv_myww.setVisibility(View.GONE);
            }

            try {
                JSONArray array = new JSONArray(response);
                // Cleared only after the body has parsed as an array, so a reply that is not an
                // array keeps the old rows. A missing field makes a getter throw, which ends the
                // passes and skips the UI update.
                tlistList.clear();

                // The three passes over the same array build the order: status 0 first, then every
                // status above 1, then status 1. For example, statuses 1, 3, 0, 2 become rows 0,
                // 3, 2, 1.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    String perview_image = jsonObject.getString("perview_image");
                    String name = jsonObject.getString("name");
                    String time = jsonObject.getString("time");
                    int tlistId = jsonObject.getInt("id");
                    int credit = jsonObject.getInt("credit");
                    int mail_status = jsonObject.getInt("mail_status");
                    int logisticsid = jsonObject.getInt("logisticsid");
                    int exchange_coin = jsonObject.getInt("exchange_coin");
                    if (mail_status == 0) {
                        Tlist tlist = new Tlist();
                        tlist.setImg_url(perview_image);
                        tlist.setName(name);
                        tlist.setTime(time);
                        tlist.setId(tlistId);
                        tlist.setCredit(credit);
                        tlist.setMail_status(mail_status);
                        tlist.setBo(false);
                        tlist.setLogisticsid(logisticsid);
                        tlist.setExchange_coin(exchange_coin);
                        tlistList.add(tlist);
                    }
                }
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    String perview_image = jsonObject.getString("perview_image");
                    String name = jsonObject.getString("name");
                    String time = jsonObject.getString("time");
                    int tlistId = jsonObject.getInt("id");
                    int credit = jsonObject.getInt("credit");
                    int mail_status = jsonObject.getInt("mail_status");
                    int logisticsid = jsonObject.getInt("logisticsid");
                    int exchange_coin = jsonObject.getInt("exchange_coin");
                    // Any status above 1 (2, 3, 4 or higher) falls into this pass in reply order.
                    // A negative status matches none of the passes and is dropped.
                    if (mail_status > 1) {
                        Tlist tlist = new Tlist();
                        tlist.setImg_url(perview_image);
                        tlist.setName(name);
                        tlist.setTime(time);
                        tlist.setId(tlistId);
                        tlist.setCredit(credit);
                        tlist.setMail_status(mail_status);
                        tlist.setBo(false);
                        tlist.setLogisticsid(logisticsid);
                        tlist.setExchange_coin(exchange_coin);
                        tlistList.add(tlist);
                    }
                }
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    String perview_image = jsonObject.getString("perview_image");
                    String name = jsonObject.getString("name");
                    String time = jsonObject.getString("time");
                    int tlistId = jsonObject.getInt("id");
                    int credit = jsonObject.getInt("credit");
                    int mail_status = jsonObject.getInt("mail_status");
                    int logisticsid = jsonObject.getInt("logisticsid");
                    int exchange_coin = jsonObject.getInt("exchange_coin");
                    if (mail_status == 1) {
                        Tlist tlist = new Tlist();
                        tlist.setImg_url(perview_image);
                        tlist.setName(name);
                        tlist.setTime(time);
                        tlist.setId(tlistId);
                        tlist.setCredit(credit);
                        tlist.setMail_status(mail_status);
                        tlist.setBo(false);
                        tlist.setLogisticsid(logisticsid);
                        tlist.setExchange_coin(exchange_coin);
                        tlistList.add(tlist);
                    }
                }
                //更新主线程方法的ListView
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The count in the title covers only the rows kept by the three passes.
                        adapter = new MywwAdapter(tlistList, MywwActivity.this);
                        lv_myww.setAdapter(adapter);
                        adapter.notifyDataSetChanged();

                        wdww_zzcs.setText(" Grabbed  " + tlistList.size() + " Items");

                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void inProgress(float progress, long total, int id) {
            Log.e(TAG, "inProgress:" + progress);

        }
    }

    /**
     * Parses whole seconds as an int and widens to milliseconds with 1000L before building the
     * Date. Text that is not a number, or a value above 2147483647, throws NumberFormatException,
     * which getView does not catch. The default time zone applies.
     */
    public static String times(String time) {
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        int i = Integer.parseInt(time);
        String times = sdr.format(new Date(i * 1000L));
        return times;
    }

    /**
     * 时间戳（秒）转换成时间
     */
    public static Date timestampToDate(long timestamp) throws ParseException {
        // timestamp is a long, so multiplying by 1000 is done in long arithmetic. ParseException
        // is declared but nothing here throws it.
        Date d = new Date(timestamp * 1000);
        return d;
    }

    /**
     * 把毫秒时间戳转换成指定格式的String型
     * *long currentTime：要转换的long时间
     * * String formatType：要转换的string类型的时间格式
     */
    public static String longToString(long currentTime, String formatType)throws ParseException {
        // longToDate has already cut the time down to what formatType keeps, so the result equals
        // formatting currentTime directly with formatType.
        Date date = longToDate(currentTime, formatType); // long转Date
        String strTime = dateToString(date, formatType); // date转String
        return strTime;
    }

    /**
     * 把long型时间转换成Date型
     * *long currentTime：要转换的long时间
     * * String formatType：要转换的时间格式
     * *@throws ParseException 转换异常
     */
    public static Date longToDate(long currentTime, String formatType)throws ParseException {
        // Formatting and then parsing back drops whatever formatType does not show. With
        // "yyyy-MM-dd", for example, an afternoon time comes back as local midnight of the same
        // day.
        Date dateOld = new Date(currentTime);// 根据long类型的毫秒数生命一个date类型的时间
        String sDateTime = dateToString(dateOld, formatType);// 把date类型的时间转换为string
        Date date = stringToDate(sDateTime, formatType);// 把String类型转换为Date类型
        return date;
    }

    /**
     * 把字符串转为date
     *String strTime：要转换的string类型的时间，
     *String formatType时间格式
     *
     */
    public static Date stringToDate(String strTime, String formatType) throws ParseException {
        // parse reads from the start of strTime and throws ParseException when the text does not
        // match formatType. Default locale and time zone apply.
        SimpleDateFormat formatter = new SimpleDateFormat(formatType);
        Date date = formatter.parse(strTime);
        return date;
    }
    /**
     * 把date类型转换为String类型
     * Date data
     * String formatType
     * */
    public static String dateToString(Date data, String formatType) {
        // A new formatter is made on each call, using the default locale and time zone.
        return new SimpleDateFormat(formatType).format(data);
    }

    /**
     * Asks for the player's profile and hands the reply to MyStringCallback3; it runs at creation
     * and again on every restart.
     */
    private void sendbi() {
        String url = "https://api.example:8888/me";
        Log.e(TAG, "url：" + url);
        OkHttpUtils
                .get()
                .addHeader("Authorization", "Bearer " + token)
                .url(url)
                .id(100)
                .build()
                .execute(new MyStringCallback3());
    }

    public class MyStringCallback3 extends StringCallback {
        @Override
        public boolean validateReponse(okhttp3.Response response, int id) {
            return true;
        }

        @Override
        public String parseNetworkResponse(okhttp3.Response response, int id) throws IOException {
            // Same status handling as the toys callback, so a 401 from either request logs the
            // player out.
            if (response.code() >= 200 && response.code() < 300) {
                return response.body().string();
            } else if (response.code() == 401) {
                preferences = getSharedPreferences("user", MODE_PRIVATE);
                editor = preferences.edit();
                editor.clear();
                editor.commit();
                preferences = getSharedPreferences("JWT",MODE_PRIVATE);
                editor= preferences.edit();
                editor.clear();
                editor.commit();
                startActivity(new Intent(MywwActivity.this,LoginActivity.class));
                finish();
                throw new IOException("code is:" + response.code() + "\n" + response.body().string());
            } else {
                throw new IOException("code is:" + response.code() + "\n" + response.body().string());
            }
        }

        @Override
        public void onBefore(okhttp3.Request request, int id) {
        }

        @Override
        public void onAfter(int id) {
        }

        @Override
        public void onError(okhttp3.Call call, Exception e, int id) {
            e.printStackTrace();
            Log.e(TAG, "onError：" + e.getMessage());
        }

        @Override
        public void onResponse(String response, int id) {
            Log.e(TAG, "onResponse：complete");
            Log.e(TAG, "onResponse：" + response);
            try {
                // All fields are read before any view is written. A missing key throws, and the
                // catch leaves the name, ID and coin views unchanged.
                JSONObject object = new JSONObject(response);
                String avatar = object.getString("avatar");
                String coin = object.getString("coin");
                int credit = object.getInt("credit");
                String name = object.getString("name");
                int hasinvitecount = object.getInt("hasinvitecount");
                String ui_id = object.getString("ui_id");
                String status = object.getString("status");
                Log.i("token+++", "token present");
                wdww_name.setText("User:" + name);
                wdwwId.setText("Game ID:" + ui_id);
                wdwwCoins.setText(coin + " Coins");

                // An empty avatar shows the bundled icon. Otherwise the picture is downloaded, and
                // a failed download leaves the view unchanged.
                if (!avatar.equals("")) {
                    OkHttpUtils
                            .get()
                            .url(avatar)
                            .build()
                            .execute(new BitmapCallback() {
                                @Override
                                public void onError(okhttp3.Call call, Exception e, int id) {
                                }

                                @Override
                                public void onResponse(Bitmap response, int id) {
                                    wdww_tx.setImageBitmap(response);
                                }
                            });

                } else {
                    wdww_tx.setImageDrawable(getResources().getDrawable(R.mipmap.icon_512));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void inProgress(float progress, long total, int id) {
            Log.e(TAG, "inProgress:" + progress);

        }
    }

    /**
     * Returning to this screen refreshes the profile and the toy list. The interstitial then shows
     * only when role is not 1, the flags ads and ads10 are both true, and the ad has loaded.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        sendbi();
        send();

        preferences = getSharedPreferences("Ad", MODE_PRIVATE);
        boolean ads = preferences.getBoolean("ads", false);
        boolean ads10 = preferences.getBoolean("ads10", false);
        preferences = getSharedPreferences("role", MODE_PRIVATE);
        int role = preferences.getInt("r", -1);
        Log.i("ads++0+++", ads +"   "+ ads10  + role);
        if (role == 1||!ads) {
        } else {
            if (!ads10) {

            } else {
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
