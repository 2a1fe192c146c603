/*
 * Shows one won prize, passed in through Intent extras, and offers delivery, conversion to coins
 * or receipt confirmation depending on the numeric status in mil. onCreate reads the extras and a
 * bearer token, then initView binds the views, onclicks wires the back arrow, and setvelu fills
 * the fields and attaches per-status button actions. The three requests go through OkHttpUtils,
 * and their JSON is parsed in parseNetworkResponse on OkHttp's worker thread. UI work is handed
 * back through runOnUiThread or the shared Handler. onDestroy dismisses both dialogs and drops any
 * runnables still queued on that Handler.
 */
package com.nornetia.machine.games.prizeclaw.us;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nornetia.machine.games.prizeclaw.us.utils.AppSharePreference;
import com.nornetia.machine.games.prizeclaw.us.utils.Constants;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class OrderActivity extends BaseActivity {
    private static final String TAG = "OrderActivity";
    /**
     * Set to this in onCreate; used only to reach resources for button backgrounds.
     */
    private android.content.Context context;
    private AlertDialog.Builder normalDialog;
    private AlertDialog.Builder normalDialog_dh;
    /**
     * Kept as fields so onDestroy can dismiss whichever dialog is still showing.
     */
    private AlertDialog dialog;
    private AlertDialog dialog_dh;
    private ImageView ddFh;
    private LinearLayout ll_yj;
    private RelativeLayout relativeLayout;
    private ImageView ddTx;
    private TextView tvDdName;
    private TextView tvDdSl;
    private TextView tvDdBh;
    private TextView tvDdZt;
    private TextView tvDdLy;
    private TextView tvDdYd;
    private TextView tvDdTime;
    private TextView tvDdC;
    private TextView tvDdA;
    private TextView tvJyName;
    private TextView tvJyPh;
    private TextView tvYjDz;
    /**
     * Values from Intent extras. mil is a status code string that setvelu parses as 0 to 4, and
     * e_cion is the coin amount shown on the convert button and in its dialog.
     */
    private String name, time, img_url, mil, e_cion;
    /**
     * Default passed to AppSharePreference.get in onCreate; the result is appended to the date
     * line as the day count.
     */
    private String days = "15";
    /**
     * tid is sent to the exchange and confirm endpoints, and sendid to the logistics endpoint;
     * both default to 0 when the extra is absent.
     */
    private int tid, sendid;
    /**
     * Written on the network thread in duihuan and read later on the main thread by
     * runnableshowNormalDialog.
     */
    int coin;
    /**
     * Created in onCreate on the main thread, so runnables posted to it run on the main thread.
     */
    private Handler handler = null;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        context = this;
        handler = new Handler();
        Intent i = this.getIntent();
        name = i.getStringExtra("name");
        time = i.getStringExtra("time");
        img_url = i.getStringExtra("img_url");
        tid = i.getIntExtra("tid", 0);
        mil = i.getStringExtra("mil");
        sendid = i.getIntExtra("sendid", 0);
        e_cion = i.getStringExtra("e_cion");
        preferences = getSharedPreferences("JWT", MODE_PRIVATE);
        // Falls back to "0" when no token is stored; the value is sent as "Bearer <token>" in all
        // three requests.
        token = preferences.getString("token", "0");

        days = String.valueOf(AppSharePreference.get(context, "convert_time", days));
        Log.i("ct++0+++", "" + NewLroomActivity.ct);
        Log.i("days++0+++", "" + days);
        Log.i(TAG, "name:" + name + "time:" + time + "img_url:" + img_url + "tid:" + tid + "mil:" + mil + "sendid:" + sendid + "e_cion:" + e_cion);
        // initView must run before onclicks and setvelu, because both dereference the view fields
        // it assigns.
        initView();
        onclicks();
        setvelu();
    }

    private void initView() {
        ll_yj = (LinearLayout) findViewById(R.id.ll_yj);
        relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
        ddFh = (ImageView) findViewById(R.id.dd_fh);
        ddTx = (ImageView) findViewById(R.id.dd_tx);
        tvDdName = (TextView) findViewById(R.id.tv_dd_name);
        tvDdSl = (TextView) findViewById(R.id.tv_dd_sl);
        tvDdBh = (TextView) findViewById(R.id.tv_dd_bh);
        tvDdZt = (TextView) findViewById(R.id.tv_dd_zt);
        tvDdLy = (TextView) findViewById(R.id.tv_dd_ly);
        tvDdYd = (TextView) findViewById(R.id.tv_dd_yd);
        tvDdTime = (TextView) findViewById(R.id.tv_dd_time);
        tvDdC = (TextView) findViewById(R.id.tv_dd_c);
        tvDdA = (TextView) findViewById(R.id.tv_dd_a);
        tvJyName = (TextView) findViewById(R.id.tv_jy_name);
        tvJyPh = (TextView) findViewById(R.id.tv_jy_ph);
        tvYjDz = (TextView) findViewById(R.id.tv_yj_dz);
    }

    private void onclicks() {
        ddFh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Each status sets its own label, button styles and listeners. 0 means Pending, where delivery
     * opens QrddActivity and convert asks for confirmation. 1 means Shipping: logistics are loaded
     * and Confirm posts to the server. 2 is Pending with only convert active. 3 is Convert with no
     * actions. 4 means Received: logistics are shown and no actions are attached. Any other value
     * sets only the common fields.
     */
    private void setvelu() {
        tvDdSl.setText("1");
        tvDdName.setText(name);
        // Shows the formatted timestamp, a slash, the day count and a trailing space, for example
        // "<date>/15 ".
        tvDdBh.setText(Constants.getStandardDate(time) + "/" + days + " ");
        tvDdC.setText("Convert to " + e_cion + " coins");
        tvDdTime.setText(times(time));
        // mil must be a decimal integer string; it is parsed again in each branch until one
        // matches.
        if (Integer.parseInt(mil) == 0) {
            tvDdZt.setText("Pending");
            tvDdA.setText("Apply Delivery");
            tvDdA.setBackground(context.getResources().getDrawable(R.drawable.shape_corner_g_b));
            tvDdA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(OrderActivity.this, QrddActivity.class));
                }
            });
            tvDdC.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tap is ignored when Constants.isFastClick(1000) reports true.
                    if (!Constants.isFastClick(1000)) {
                        showDialog(String.valueOf(e_cion));
                    }
                }
            });
        } else if (Integer.parseInt(mil) == 1) {
            // Reveals the address block, which sendlogid fills once the logistics response
            // arrives.
            ll_yj.setVisibility(View.VISIBLE);
            sendlogid(String.valueOf(sendid));
            tvDdA.setText("Confirm");
            tvDdA.setBackground(context.getResources().getDrawable(R.drawable.shape_corner_g_yjz));
            tvDdC.setBackground(context.getResources().getDrawable(R.drawable.shape_corner_g_ysd));
            tvDdZt.setText("Shipping");
            tvDdA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    confirm(String.valueOf(tid));
                }
            });
        } else if (Integer.parseInt(mil) == 2) {
            tvDdA.setText("Apply Delivery");
            tvDdA.setBackground(context.getResources().getDrawable(R.drawable.shape_corner_g_ysd));
            tvDdC.setBackground(context.getResources().getDrawable(R.drawable.shape_corner_g_ydh));
            tvDdC.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!Constants.isFastClick(1000)) {
                        showDialog(String.valueOf(e_cion));
                    }
                }
            });
            tvDdZt.setText("Pending");
        } else if (Integer.parseInt(mil) == 3) {
            tvDdA.setBackground(context.getResources().getDrawable(R.drawable.shape_corner_g_ysd));
            tvDdC.setBackground(context.getResources().getDrawable(R.drawable.shape_corner_g_ysd));
            tvDdZt.setText("Convert");
        } else if (Integer.parseInt(mil) == 4) {
            ll_yj.setVisibility(View.VISIBLE);
            sendlogid(String.valueOf(sendid));
            tvDdA.setText("Confirmed");
            tvDdA.setBackground(context.getResources().getDrawable(R.drawable.shape_corner_g_ysd));
            tvDdC.setBackground(context.getResources().getDrawable(R.drawable.shape_corner_g_ysd));
            tvDdZt.setText("Received");
        }
        // The prize image is loaded for every status, after the branch above.
        Picasso.with(this).load(img_url).into(ddTx);
    }

    /**
     * Converts seconds since the epoch to device-local "yyyy-MM-dd HH:mm:ss". Multiplying by 1000L
     * widens to long before the product is formed; for example, 1700000000 * 1000 would overflow
     * int but fits in long. Integer.parseInt limits the input to the int range.
     */
    public static String times(String time) {
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        int a = Integer.parseInt(time);
        String times = sdr.format(new Date(a * 1000L));
        return times;
    }


    /**
     * GETs the shipment record for id s. The company, number, address, contact and phone keys are
     * all read with getString, so a missing key throws before any view is updated.
     */
    private void sendlogid(String s) {

        String url = "https://games-api.example:8888/logistics";
        Log.e("OrderActivity", "url：" + url);
        OkHttpUtils
                .get()
                .addHeader("Authorization", "Bearer " + token)
                .addParams("id", "" + s)
                .url(url)
                .id(100)
                .build()
                .execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        String str = response.body().string();
                        Log.i(TAG, str);
                        JSONObject obj = new JSONObject(str);
                        String company = obj.getString("company");
                        String number = obj.getString("number");
                        String address = obj.getString("address");
                        String contact = obj.getString("contact");
                        String phone = obj.getString("phone");
                        // View updates are marshalled to the UI thread because
                        // parseNetworkResponse runs off it.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                        // An empty company or tracking number shows the pending_upgrade string
                        // instead of a blank.
                        if (company.equals("")) {
                            tvDdLy.setText(""+getResources().getString(R.string.pending_upgrade));
                        } else {
                            tvDdLy.setText( company);
                        }
                        if (number.equals("")) {
                            tvDdYd.setText(""+getResources().getString(R.string.pending_upgrade));
                        } else {
                            tvDdYd.setText(number);
                        }
                        tvJyName.setText(contact);
                        tvJyPh.setText(phone);
                        tvYjDz.setText(address);
                            }
                        });
                        // Null is returned because all handling happens above; onResponse and
                        // onError are left empty.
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
     * POSTs the won toy id to convert the prize to coins. Only status 1 has an effect: it stores
     * the granted coin count and queues the result dialog. Any other status, or a failed request,
     * shows nothing.
     */
    private void duihuan(String s) {
        String url = "https://games-api.example:8888/toy/exchangecoin";
        Log.e("OrderActivity", "url：" + url);
        OkHttpUtils
                .post()
                .addHeader("Authorization", "Bearer " + token)
                .addParams("won_toy_id", "" + s)
                .url(url)
                .id(100)
                .build()
                .execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        String str = response.body().string();
                        Log.i(TAG, str);
                        JSONObject object = new JSONObject(str);
                        if (object.getInt("status") == 1) {
                            coin = object.getInt("coin");
                            // Posted through handler so that the dialog is built on the main
                            // thread; coin is assigned first so the runnable reads the new value.
                            handler.post(runnableshowNormalDialog);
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

    /**
     * POSTs the prize id to confirm receipt; on status 1, runnableUi greys out tvDdA on the main
     * thread.
     */
    private void confirm(String s) {
        String url = "https://games-api.example:8888/toy/confirm";
        Log.e("OrderActivity", "url：" + url);
        OkHttpUtils
                .post()
                .addHeader("Authorization", "Bearer " + token)
                .addParams("id", "" + s)
                .url(url)
                .id(100)
                .build()
                .execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        String str = response.body().string();
                        Log.i(TAG, str);
                        JSONObject obj = new JSONObject(str);
                        if (obj.getInt("status") == 1) {
                            handler.post(runnableUi);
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

    /**
     * Posted by confirm after a status 1 response; it changes only the background, and the
     * existing listener stays attached.
     */
    Runnable runnableUi=new  Runnable(){
        @Override
        public void run() {
            //更新界面
            tvDdA.setBackground(context.getResources().getDrawable(R.drawable.shape_corner_g_ysd));
        }

    };

    /**
     * Reads the coin field at run time, not at post time.
     */
    Runnable runnableshowNormalDialog = new Runnable() {
        @Override
        public void run() {
            showNormalDialog(coin);
        }
    };

    /**
     * Reports the granted coins. Closing the dialog greys out both buttons and replaces their
     * listeners with toasts, so a converted prize can no longer be converted again or sent to
     * QrddActivity from this screen.
     */
    private void showNormalDialog(int a) {
        normalDialog = new AlertDialog.Builder(this);
        normalDialog.setIcon(R.mipmap.icon);
        normalDialog.setTitle("Information");
        normalDialog.setMessage("You have successfully obtained " + a + " coins");
        normalDialog.setPositiveButton(getResources().getString(R.string.close),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        tvDdC.setBackground(context.getResources().getDrawable(R.drawable.shape_corner_g_ysd));
                        tvDdA.setBackground(context.getResources().getDrawable(R.drawable.shape_corner_g_ysd));
                        tvDdC.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Toast.makeText(OrderActivity.this,"Unable to redeem",Toast.LENGTH_SHORT).show();
                            }
                        });
                        tvDdA.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Toast.makeText(OrderActivity.this,"Has been redeemed and cannot be mailed",Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
        // Not cancelable, so only the Close button dismisses it and runs the button lock-down
        // above.
        dialog = normalDialog.setCancelable(false).create();
        dialog.show();
    }

    /**
     * Asks the user to confirm conversion for amount a. Close only dismisses; confirm sends tid to
     * duihuan.
     */
    private void showDialog(String a) {
        normalDialog_dh = new AlertDialog.Builder(this);
        normalDialog_dh.setIcon(R.mipmap.icon);
        normalDialog_dh.setTitle("Information");
        normalDialog_dh.setMessage("Are you sure you want convert your prize to " + a + "coins?");
        normalDialog_dh.setNegativeButton(getResources().getString(R.string.close),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        normalDialog_dh.setPositiveButton(getResources().getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The request is asynchronous, so this dialog closes at once and the
                        // result dialog appears later, only if the server returns status 1.
                        duihuan(String.valueOf(tid));
                        dialog.dismiss();
                    }
                });
        // Not cancelable, so the user must choose one of the two buttons.
        dialog_dh = normalDialog_dh.setCancelable(false).create();
        dialog_dh.show();
    }

    /**
     * Dismissing open dialogs before the window goes away prevents a leaked-window error.
     * removeCallbacksAndMessages(null) drops queued runnables, so a pending result dialog or
     * restyle does not run after destruction.
     */
    @Override
    protected void onDestroy() {
        if (dialog != null) {
            dialog.dismiss();
        }
        if (dialog_dh != null) {
            dialog_dh.dismiss();
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
