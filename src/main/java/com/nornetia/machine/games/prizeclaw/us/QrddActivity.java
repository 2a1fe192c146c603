/*
 * Android screen that lists the signed-in user's won prizes that have not been mailed yet, lets
 * the user tick some of them, and submits a mail order to a delivery address. onCreate reads the
 * bearer token and starts two independent requests: send() fills the static tlistList that
 * QrddAdapter displays, and sendad() fills the static address list and the address panel. The ship
 * button checks the selection and the address, then sendyj asks the server for the shipping cost.
 * That request's parser posts a code to handler: 2 opens a confirm dialog whose Confirm calls
 * send2, and 1 opens the recharge screen. A successful send2 posts 3, which shows a success
 * dialog, and it also reloads the prizes. Both list callbacks treat HTTP 401 as a logout.
 */
package com.nornetia.machine.games.prizeclaw.us;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nornetia.machine.games.prizeclaw.us.address.AddressInfo;
import com.nornetia.machine.games.prizeclaw.us.model.Tlist;
import com.nornetia.machine.games.prizeclaw.us.utils.SuperDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.BitmapCallback;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Network parsers run off the main thread and only touch the UI through handler or runOnUiThread,
 * except the list callbacks' onResponse, which the OkHttpUtils string callbacks deliver for
 * display.
 */
public class QrddActivity extends BaseActivity {

    private ListView lv_qrdd;
    private Button but_qrdd_qrfh;
    private ImageView qrdd_tjdz, qrdd_fh, ig_qrdd_xz;
    /**
     * Static, so the list outlives any one instance of this screen. It is cleared and refilled on
     * each prize response, and each entry's setBo flag is what the adapter, the select-all toggle
     * and the ship button all read as "ticked".
     */
    private static List<Tlist> tlistList = new ArrayList<Tlist>();
    /**
     * Static list of parsed addresses; entry 0 is both the one shown by default and the fallback
     * address id sent when no address bundle came with the intent.
     */
    private static List<AddressInfo> address = new ArrayList<>();
    /**
     * Static and replaced by a new adapter on every prize response; it is null until the first
     * response has been parsed.
     */
    private static QrddAdapter adapter;
    private TextView qrdd_dz, qrdd_name, qrdd_dh, qrdd_mf, qrdd_wu, ck_num;
    private static final String TAG = QrddActivity.class.getSimpleName();
    private LinearLayoutManager mLayoutManager;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    /**
     * addid and tid are filled by the ship-button click and read later by the dialog buttons,
     * which pass them to send2, so they must be set before any confirm dialog can appear.
     */
    private String addid = null;
    private String token;
    private String tid = null;
    private AddressInfo addressinfo;
    private Bundle b;
    /**
     * True means the next select-all tap ticks everything; each tap flips it.
     */
    private boolean isqx = true;
    private String provinces;
    private ItemTouchHelper itemTouchHelper;
    private RelativeLayout rl_quanxuan;
    private AlertDialog.Builder normalDialog_dh;
    private AlertDialog dialog_dh;
    private LinearLayout qrdd_ll;
    private int lastVisibleItem;
    /**
     * Number of ticked rows shown in ck_num after "✖️". It is reset to 0 on each prize response,
     * set to the list size or 0 by select-all, and moved by ±1 per row tap.
     */
    private int checkNum;
    /**
     * mf and str1 are written by sendyj's parser on a network thread and read on the main thread
     * when handler handles message 2.
     */
    private  int mf;
    private String str1;
    public static FirebaseAnalytics mFirebaseAnalytics;
    private InterstitialAd mInterstitialAd;
    /**
     * Shipping cost cached in the "yj" preferences under "shipcost"; the default 0 shows the
     * "free" text.
     */
    private int youfei;
    private String[] buttonTexts;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrdd);
        // Obtain the FirebaseAnalytics instance.

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // The interstitial starts loading here so that it may already be loaded when send2
        // succeeds; send2 only shows it if isLoaded() is true.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        preferences = getSharedPreferences("JWT", MODE_PRIVATE);
        // A missing token falls back to "0", which is then sent as "Bearer 0".
        token = preferences.getString("token", "0");
        Intent i1 = getIntent();
        provinces = i1.getStringExtra("address");
        // The bundle carries an AddressInfo under the key "address". When it is present, it
        // overrides address entry 0 both in the panel (sendad callback) and in addid (ship click).
        b = i1.getBundleExtra("address_id");
        Log.i("provinces++0+++", "" + provinces);
        // init must run before qrdd_mf is written below and before any network callback touches
        // the views.
        init();
        // The preferences field is reassigned to another file here and again in later code, so it
        // always holds whichever file was opened last.
        preferences = getSharedPreferences("yj", MODE_PRIVATE);
         youfei = preferences.getInt("shipcost",0);
        Log.i("youfei++0+++", "" + youfei);
        // For example, a cached shipcost of 30 shows "30 coins"; 0 or a negative value shows the
        // free string.
        if (youfei > 0) {
            qrdd_mf.setText(youfei+ " coins");
        } else {
            qrdd_mf.setText(""+getResources().getString(R.string.free));
        }
        // Both requests are asynchronous and may finish in either order; each one fills only its
        // own part of the screen.
        send();
        sendad();
        onclicks();
    }

    private void init() {
        mLayoutManager = new LinearLayoutManager(this);
        qrdd_dz = (TextView) findViewById(R.id.qrdd_dz);
        qrdd_name = (TextView) findViewById(R.id.qrdd_name);
        qrdd_dh = (TextView) findViewById(R.id.qrdd_dh);
        qrdd_mf = (TextView) findViewById(R.id.qrdd_mf);
        but_qrdd_qrfh = (Button) findViewById(R.id.but_qrdd_qrfh);
        qrdd_tjdz = (ImageView) findViewById(R.id.qrdd_tjdz);
        lv_qrdd = (ListView) findViewById(R.id.lv_qrdd);
        lv_qrdd.setVisibility(View.VISIBLE);
        qrdd_wu = (TextView) findViewById(R.id.qrdd_wu);
        qrdd_ll = (LinearLayout) findViewById(R.id.qrdd_ll);
        qrdd_fh = (ImageView) findViewById(R.id.qrdd_fh);
        ck_num = (TextView) findViewById(R.id.ck_num);
        rl_quanxuan = (RelativeLayout) findViewById(R.id.rl_quanxuan);
        ig_qrdd_xz = (ImageView) findViewById(R.id.ig_qrdd_xz);
    }

    /**
     * Callback for the prize list request; it parses a JSON array and rebuilds tlistList and the
     * adapter.
     */
    public class MyStringCallback extends StringCallback {

        @Override
        public void onBefore(Request request, int id) {
        }
        @Override
        public void onAfter(int id) {
        }
        /**
         * Returning true lets every status code reach parseNetworkResponse, where codes are sorted
         * by hand.
         */
        @Override
        public boolean validateReponse(Response response, int id) {
            return true;
        }
        @Override
        public String parseNetworkResponse(Response response, int id) throws IOException {
            // A 2xx response returns the body to onResponse. A 401 clears the "user" and "JWT"
            // preference files, opens the login screen and finishes this one. It then throws, so
            // onError runs instead of onResponse. Any other code also throws, with the code and
            // body in the message.
            if (response.code() >= 200 && response.code() < 300) {
                return response.body().string();
            } else if (response.code() == 401) {
                preferences = getSharedPreferences("user", MODE_PRIVATE);
                editor = preferences.edit();
                editor.clear();
                editor.commit();
                preferences = getSharedPreferences("JWT", MODE_PRIVATE);
                editor = preferences.edit();
                editor.clear();
                editor.commit();
                startActivity(new Intent(QrddActivity.this, LoginActivity.class));
                finish();
                throw new IOException("code is:" + response.code() + "\n" + response.body().string());
            } else {
                throw new IOException("code is:" + response.code() + "\n" + response.body().string());
            }
        }
        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            Log.e(TAG, "onError：" + e.getMessage());
        }
        @Override
        public void inProgress(float progress, long total, int id) {
            Log.e(TAG, "inProgress:" + progress);
        }
        @Override
        public void onResponse(String response, int id) {
            Log.e(TAG, "onResponse：complete");
            Log.e(TAG, "onResponse：" + response);
            // A body shorter than 5 characters, such as "[]", hides the list view.
            if (response.toString().length() < 5) {
                lv_qrdd.setVisibility(View.GONE);
            }
            // The list and the counter are cleared together so that the counter matches the rows,
            // which are all rebuilt unticked below.
            tlistList.clear();
            checkNum = 0;
            ck_num.setText("✖️" + checkNum);
            try {
                JSONArray array = new JSONArray(response);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    String perview_image =jsonObject.getString("perview_image");
                    String name = jsonObject.getString("name");
                    String time = jsonObject.getString("time");
                    int id_ = jsonObject.getInt("id");
                    int credit = jsonObject.getInt("credit");
                    int mail_status = jsonObject.getInt("mail_status");
                    // Only prizes with mail_status 0 are kept, so every row in tlistList has
                    // mail_status 0; entries with any other status are dropped.
                    if (mail_status ==0){
                        Tlist tlist= new Tlist();
                        tlist.setImg_url(perview_image);
                        tlist.setName(name);
                        tlist.setTime(time);
                        tlist.setId(id_);
                        tlist.setCredit(credit);
                        tlist.setMail_status(mail_status);
                        tlist.setBo(false);
                        tlistList.add(tlist);

                    }

                }
                // A new adapter is made over the same static list. If parsing throws before this
                // point, the list view keeps its previous adapter while tlistList already holds
                // the rows parsed so far.
                adapter = new QrddAdapter(tlistList, QrddActivity.this);
                lv_qrdd.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Joins the strings with commas and no spaces, used as the toyids parameter. For example,
     * ["12","7"] gives "12,7". It returns null for a null list and "" for an empty one.
     */
    public static String listToString(List<String> list) {
        if (list == null) {
            return null;
        }
        StringBuilder result = new StringBuilder();
        boolean first = true;
        //第一个前面不拼接","
        for (String string : list) {
            if (first) {
                first = false;
            } else {
                result.append(",");
            }
            result.append(string);
        }
        return result.toString();
    }

    /**
     * With isa true there are two buttons, and position 1 ("Confirm") calls send2 with the stored
     * tid and addid. With isa false the only button sits at position 0, so the dialog sends
     * nothing.
     */
    private void showDialogs(String string, final boolean isa) {

        //设置按钮
        if (isa){
          buttonTexts = new String[]{"Close", "Confirm"};
        }else{
            buttonTexts = new String[]{"Confirm"};
        }
        SuperDialog superDialog = new SuperDialog(this);
        // The dialog can be closed only through its buttons, not by an outside touch or the back
        // key.
        superDialog.setCanceledOnTouchOutside(false);
        superDialog.setCancelable(false);
        superDialog.setContent(string).setListener(new SuperDialog.onDialogClickListener() {
            @Override
            public void click(boolean isButtonClick, int position) {
                if (position == 1) {
                    send2(tid, addid);
                }
            }
        }).setButtonTexts(buttonTexts).show();

        superDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Toast.makeText(QrddActivity.this.getApplicationContext(), "cancel", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Custom dialog variant. Only the right button sends the order and it is visible only when isa
     * is true; the left button just dismisses.
     */
    private void showOneDialog(String string, final boolean isa) {
        final android.app.AlertDialog build = new android.app.AlertDialog.Builder(this).create();
        View v = getLayoutInflater().inflate(R.layout.layout_dialog_yj, null);
        build.setView(v,0,0,0,0);
        build.setCancelable(false);
        build.show();
        WindowManager manager = getWindowManager();
        Display display = manager.getDefaultDisplay();
        int width = display.getWidth();
        WindowManager.LayoutParams params = build.getWindow().getAttributes();
        // The dialog takes five sixths of the display width; for example, a 1080-pixel-wide
        // display gives 1080 - 180 = 900 pixels.
        params.width = width - width / 6;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity= Gravity.CENTER;
        build.getWindow().setAttributes(params);
        Button leftButton = (Button) v.findViewById(R.id.splash_dialog_left);
        Button rightButton = (Button) v.findViewById(R.id.splash_dialog_right);
        TextView warnMessage = (TextView) v.findViewById(R.id.warnmessage);
        Log.i(TAG, "str:" + string);
        if (isa){
            rightButton.setVisibility(View.VISIBLE);
        }else {
            rightButton.setVisibility(View.GONE);
        }
        warnMessage.setText(string);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                build.dismiss();
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send2(tid, addid);
                build.dismiss();
            }
        });
    }
    /**
     * adapter is null until a prize response has been parsed. In that case the catch stops a
     * select-all tap from crashing, but the counter text is then not updated, because the
     * exception comes first.
     */
    private void dataChanged() {
        try {
            adapter.notifyDataSetChanged();
            ck_num.setText("✖️" + checkNum);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onclicks() {
        //全选效果
        rl_quanxuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For example, with 4 prizes the first tap ticks all 4 and shows 4; the next tap
                // unticks all and shows 0.
                if (isqx) {
                    for (int i = 0; i < tlistList.size(); i++) {
                        tlistList.get(i).setBo(true);
                    }
                    checkNum = tlistList.size();
                    dataChanged();
                    isqx = false;
                } else {
                    for (int j = 0; j < tlistList.size(); j++) {
                        tlistList.get(j).setBo(false);
                    }
                    checkNum = 0;
                    dataChanged();
                    isqx = true;
                }
            }
        });
        //返回
        qrdd_fh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //提交寄送订单
        but_qrdd_qrfh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String  name="mail";
                String  text="onclick_mail";
                Bundle params = new Bundle();
                params.putString("mail_name",name);
                params.putString("mail_text",text);
                // The analytics event is logged before any check, so it fires even when nothing is
                // ticked.
                mFirebaseAnalytics.logEvent("mail_onclick",params);

                int selectedCount = 0;
                ArrayList<String> stringArrayList = new ArrayList<String>();
                // Ids are collected in list order from ticked rows only, and selectedCount equals
                // the number of ids gathered.
                for (int i = 0; i < tlistList.size(); i++) {
                    if (tlistList.get(i).getBo()) {
                        selectedCount++;
                        stringArrayList.add(String.valueOf(tlistList.get(i).getId()));
                    }
                }
                try {
                    tid = listToString(stringArrayList);
                    Log.e(TAG, "tid:" + tid);
                    if (selectedCount == 0) {
                        show_Toast(""+getResources().getString(R.string.Havenot_selected_the_doll));
                    } else {
                        // The address panel text is used as the test that an address exists;
                        // sendad's callback fills it only when at least one non-empty address was
                        // parsed.
                        if (qrdd_dz.getText().toString().length() >= 1 && !qrdd_dz.getText().toString().equals("")) {
                            // The bundle's address wins over the first fetched address, matching
                            // what the panel shows.
                            if (b != null) {
                                addressinfo = (AddressInfo) b.get("address");
                                addid = String.valueOf(addressinfo.getID());
                            } else {
                                addid = String.valueOf(address.get(0).getID());
                            }
                            // A single prize gets the one-button dialog, which cannot reach send2;
                            // two or more prizes go to the shipping-cost query first.
                            if (selectedCount == 1) {
                                showDialogs("Sorry, now we only support shippment with 2 or more prizes. Please catch one more and come back again!", false);
                            }else if (selectedCount>=2) {
                                sendyj(tid);
                            }
                        } else {
                            showDialogs("No address", false);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        //添加地址
        qrdd_tjdz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the add-address screen also finishes this one.
                startActivity(new Intent(QrddActivity.this, AddaddressActivity.class));
                finish();
            }
        });
        lv_qrdd.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every row in tlistList has mail_status 0, so every tap toggles. The holder comes
                // from the row's tag set in getView, and the counter moves by one in the direction
                // of the new checkbox state.
                if (tlistList.get(position).getMail_status()==0) {
                    QrddAdapter.ViewHolder viewHolder = (QrddAdapter.ViewHolder) view.getTag();
                    viewHolder.checkBox.toggle();                                //反转checkbox
                    tlistList.get(position).setBo(viewHolder.checkBox.isChecked());          //将checkbox的值保存到数组中
                    if (viewHolder.checkBox.isChecked() == true) {
                        checkNum++;
                    } else {
                        checkNum--;
                    }
                    ck_num.setText("✖️" + checkNum);
                }
            }
        });
    }

    /**
     * Posts the comma-joined toy ids and handles the reply in parseNetworkResponse on a network
     * thread; onResponse is left empty because the parser returns null. A JSON or network failure
     * lands in the empty onError, so the tap then shows nothing.
     */
    private void sendyj(String str) {
        String url = "https://api.service.example:8888/me/shipcost";
        Log.e(TAG, "url：" + url);
        Log.e(TAG, "str：" + str);
        OkHttpUtils.post()
                .addHeader("Authorization", "Bearer " + token)
                .addParams("toyids", str)
                .url(url)
                .id(100)
                .build()
                .execute(new Callback() {
                    @Override
                    public void onResponse(Object response, int id) {
                    }
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        String obj = response.body().string();
                        Log.e(TAG, "yjobj" + obj);
                        JSONObject object = new JSONObject(obj);
                         int  shipcost = object.getInt("shipcost");
                         int  status = object.getInt("status");
                         int  coin = object.getInt("coin");
                        Log.i(TAG, "status:"+status);
                         // When status is 1, a = coin - shipcost. For example, coin 100 and
                         // shipcost 30 give a = 70, so message 2 shows my_info formatted with
                         // "30". A shipcost of 0 formats "FREE" instead. Coin 20 and shipcost 30
                         // give a = -10, so message 1 opens the recharge screen.
                         if (status ==1){
                             Log.i(TAG, "shipcost:"+shipcost);
                             int a= coin-shipcost;
                             Log.i(TAG, "a:"+a);
                             if (a>=0){
                                 mf =shipcost;
                                 Log.i(TAG, "mf:"+mf);
                                  if (mf == 0){
                                      str1="FREE";
                                  }else {
                                      str1=String.valueOf(mf);
                                  }
                                 str1 = String.format(getResources().getString(R.string.my_info),str1);
                                 Log.i(TAG, "s:"+str1);
                                 // handler handles the message on the main thread it was created
                                 // on, so the dialog that uses str1 is built there and not on this
                                 // thread.
                                 new Thread(new Runnable() {
                                     @Override
                                     public void run() {
                                         Message    message=new Message();
                                         message.what=2;
                                         handler.sendMessage(message);
                                     }
                                 }).start();
                             }else if (a < 0){
                                 Log.i(TAG, "recharge:      >>>>>>"+a);
                                 Message    message=new Message();
                                 message.what=1;
                                 handler.sendMessage(message);
                             }
                         }else {
                             // parseNetworkResponse runs off the main thread
                             runOnUiThread(new Runnable() {
                                 @Override
                                 public void run() {
                                     Toast.makeText(QrddActivity.this, "time out", Toast.LENGTH_SHORT).show();
                                 }
                             });
                         }
                        return null;
                    }
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        //失败回调
                    }
                });

    }


    /**
     * Reloads the prize list; it is called at start, after a successful mail order and on
     * onRestart.
     */
    private void send() {
        String url = "https://api.service.example:8888/me/toys";
        Log.e(TAG, "url：" + url);
        OkHttpUtils.get()
                .addHeader("Authorization", "Bearer " + token)
                .url(url)
                .id(100)
                .build()
                .execute(new MyStringCallback());
    }

    /**
     * Loads the saved addresses for the panel and for the fallback address id.
     */
    private void sendad() {
        String url = "https://api.service.example:8888/me/address";
        Log.e(TAG, "url：" + url);
        OkHttpUtils.get()
                .addHeader("Authorization", "Bearer " + token)
                .url(url)
                .id(100)
                .build()
                .execute(new MyStringCallbackad());
    }

    /**
     * Callback for the address request; status handling matches MyStringCallback, including the
     * 401 logout.
     */
    public class MyStringCallbackad extends StringCallback {

        @Override
        public void onBefore(Request request, int id) {
        }
        @Override
        public void onAfter(int id) {
        }
        @Override
        public boolean validateReponse(Response response, int id) {
            return true;
        }
        @Override
        public String parseNetworkResponse(Response response, int id) throws IOException {
            if (response.code() >= 200 && response.code() < 300) {
                return response.body().string();
            } else if (response.code() == 401) {
                preferences = getSharedPreferences("user", MODE_PRIVATE);
                editor = preferences.edit();
                editor.clear();
                editor.commit();
                preferences = getSharedPreferences("JWT", MODE_PRIVATE);
                editor = preferences.edit();
                editor.clear();
                editor.commit();
                startActivity(new Intent(QrddActivity.this, LoginActivity.class));
                finish();
                throw new IOException("code is:" + response.code() + "\n" + response.body().string());
            } else {
                throw new IOException("code is:" + response.code() + "\n" + response.body().string());
            }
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
            if (response.toString().length() < 5) {
            }
            address.clear();
            try {
                JSONArray array = new JSONArray(response);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    int ID = jsonObject.getInt("ID");
                    String addre = jsonObject.getString("address");
                    String phone = jsonObject.getString("phone");
                    String Contact = jsonObject.getString("contact");
                    // Entries with an empty address string are skipped, so an account whose
                    // addresses are all blank shows the "no address" view.
                    if (!addre.equals("")) {
                        AddressInfo info = new AddressInfo();
                        info.setID(ID);
                        info.setAddress(addre);
                        info.setContact(Contact);
                        info.setPhone(phone);
                        address.add(info);
                    }
                }
                // The panel first shows entry 0, then the bundle's AddressInfo replaces it if one
                // was passed in.
                if (address.size() != 0) {
                    qrdd_ll.setVisibility(View.VISIBLE);
                    qrdd_wu.setVisibility(View.GONE);
                    qrdd_dz.setText(address.get(0).getAddress());
                    qrdd_name.setText(address.get(0).getContact());
                    qrdd_dh.setText(address.get(0).getPhone());
                    if (b != null) {
                        addressinfo = (AddressInfo) b.get("address");
                        qrdd_name.setText(addressinfo.getContact());
                        qrdd_dh.setText(addressinfo.getPhone());
                        qrdd_dz.setText(addressinfo.getAddress());
                    }
                } else {
                    qrdd_ll.setVisibility(View.GONE);
                    qrdd_wu.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Turns a Unix time in seconds, given as a string, into local "yyyy-MM-dd HH:mm:ss". The 1000L
     * makes the product a long: 1,700,000,000 × 1000 overflows an int but fits in a long. A
     * non-numeric string or a value beyond int range throws NumberFormatException.
     */
    public static String times(String time) {
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        int i = Integer.parseInt(time);
        String times = sdr.format(new Date(i * 1000L));
        return times;
    }

    /**
     * Adapter over the shared tlistList; getItem and getItemId both return the position rather
     * than the Tlist.
     */
    public static class QrddAdapter extends BaseAdapter {
        private List<Tlist> mlist;
        private Context mcontext;

        public QrddAdapter(List<Tlist> data, Context context) {
            mlist = data;
            mcontext = context;
        }

        @Override
        public int getCount() {
            return mlist.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: a new row stores its ViewHolder as the tag, and onItemClick later
            // reads the checkbox from that tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.lv_qrdd_item, null);
                holder.name = (TextView) convertView.findViewById(R.id.tv_x_name);
                holder.time = (TextView) convertView.findViewById(R.id.tv_x_time);
                holder.yyj = (Button) convertView.findViewById(R.id.bt_yyj);
                holder.img = (ImageView) convertView.findViewById(R.id.img_x);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.name.setText(mlist.get(position).getName());
            holder.time.setText(times(mlist.get(position).getTime()));
            // The checkbox is set from the stored flag each time, so a recycled row never keeps
            // another prize's tick.
            holder.checkBox.setChecked(mlist.get(position).getBo());
            //根据条件显示控件
            holder.yyj.setVisibility(View.GONE);
            ViewHolder finalHolder = holder;
            if (mlist.get(position).getMail_status() == 1) {
            } else if (mlist.get(position).getMail_status() == 0) {
            }
            // a reused row drops the last toy's picture; a late picture lands only in the row still showing its toy
            final String imgUrl = mlist.get(position).getImg_url();
            if (!imgUrl.equals(holder.img.getTag())) {
                holder.img.setImageDrawable(null);
                holder.img.setTag(imgUrl);
            }
            // A download starts on every getView call, including repeated calls for the same URL;
            // the tag check in onResponse decides whether the result is still wanted.
            OkHttpUtils.get()
                    .url(imgUrl)
                    .build()
                    .execute(new BitmapCallback() {

                        @Override
                        public void onError(Call call, Exception e, int id) {
                        }
                        @Override
                        public void onResponse(Bitmap response, int id) {
                            if (imgUrl.equals(finalHolder.img.getTag())) {
                                finalHolder.img.setImageBitmap(response);
                            }
                        }
                    });
            return convertView;
        }
        static class ViewHolder {
            public TextView name;
            public TextView time;
            public Button yyj;
            public ImageView img;
            public ImageView qrdd_wxz;
            public CheckBox checkBox;
        }
    }

    /**
     * Posts the toy ids and address id. On status 1 it posts message 3 for the success dialog,
     * logs analytics, reloads the prize list and unticks the current rows. Any other status, or a
     * failure, shows nothing.
     */
    private void send2(String str, String addid) {
        String url = "https://api.service.example:8888/me/mail";
        Log.e(TAG, "url：" + url);
        Log.e(TAG, "str：" + str);
        Log.e(TAG, "addid：" + addid);
        OkHttpUtils.post()
                .addHeader("Authorization", "Bearer " + token)
                .addParams("toyids", str)
                .addParams("address", addid)
                .url(url)
                .id(100)
                .build()
                .execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        String obj = response.body().string();
                        Log.i(TAG, "obj:" + obj);
                        JSONObject object = new JSONObject(obj);
                        int status = object.getInt("status");
                        if (status == 1) {
                            Message message = new Message();
                            message.what = 3;
                            handler.sendMessage(message);
                            String name = "confirmation_mailing";
                            Bundle params = new Bundle();
                            params.putString("confirmationmailing_name", name);
                            mFirebaseAnalytics.logEvent("confirmation_mailing", params);
                            // send() is asynchronous, so the untick loop below runs on the list as
                            // it is now; the reload later replaces it with rows that start
                            // unticked.
                            send();
                            for (int i = 0; i < tlistList.size(); i++) {
                                tlistList.get(i).setBo(false);
                            }
                            preferences = getSharedPreferences("Ad", MODE_PRIVATE);
                            boolean ads= preferences.getBoolean("ads", false);
                            boolean ads3 = preferences.getBoolean("ads3", false);
                            preferences = getSharedPreferences("role", MODE_PRIVATE);
                            int r = preferences.getInt("r", -1);
                            Log.i("ads++0+++", "" + ads+"   "+ads3 + r);
                            // The interstitial is shown only when the "role" value r is not 1,
                            // both "Ad" flags are true, and the ad has finished loading.
                            if (r != 1) {
                                if (ads && ads3) {
                                    if (mInterstitialAd.isLoaded()) {
                                        Log.d(TAG, "show");
                                        mInterstitialAd.show();
                                    } else {
                                        Log.d("TAG", "The interstitial wasn't loaded yet.");
                                    }
                                }
                            }
                        }
                        return null;
                    }

                    @Override
                    public void onResponse(Object response, int id) {

                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        //失败回调
                    }
                });
    }
    /**
     * Created when the activity instance is constructed on the main thread, so it delivers
     * network-thread messages there. Code 1 means not enough coins, code 2 means confirm shipping
     * with str1, and code 3 means the order succeeded.
     */
    Handler  handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                Toast.makeText(QrddActivity.this,"Your game coins are not enough! Are you sure you want to recharge?",Toast.LENGTH_SHORT).show();
                startActivity(new Intent(QrddActivity.this,GoldActivity.class));
            }else if (msg.what == 2){
                showDialogs(str1, true);
            } else if (msg.what == 3) {
                showDialog();
            }
        }
    };
    /**
     * The success dialog is kept in dialog_dh so that onDestroy can dismiss it.
     */
    private void showDialog() {
        normalDialog_dh = new AlertDialog.Builder(this);
        normalDialog_dh.setIcon(R.mipmap.icon);
        normalDialog_dh.setTitle("Information");
        normalDialog_dh.setMessage("Successful");
        normalDialog_dh.setPositiveButton(getResources().getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        dialog_dh = normalDialog_dh.setCancelable(false).create();
        dialog_dh.show();
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        send();
    }

    @Override
    protected void onDestroy() {
        // Pending messages are dropped so that a late network result cannot show a dialog or start
        // an activity after this screen is gone; the open success dialog is dismissed for the same
        // reason.
        handler.removeCallbacksAndMessages(null);
        if (dialog_dh != null) {
            dialog_dh.dismiss();
        }
        super.onDestroy();
    }

}
