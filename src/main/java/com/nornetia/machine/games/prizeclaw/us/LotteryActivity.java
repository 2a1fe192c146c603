/*
 * Reads the bearer token that the SMS login saved in the "JWT" preferences and uses it for two
 * calls to the activity endpoints. The play button, and the coins button when either text field is
 * empty, ask the server for a URL and open it with an ACTION_VIEW intent. When both fields are
 * filled, the coins button sends them as a redemption code and a phone number. A successful
 * redemption clears both fields and shows a dialog that cannot be cancelled, giving the number of
 * coins, while a failure shows a "failure" toast. UI work from network callbacks is posted through
 * handler, and onDestroy clears that queue and any dialog still showing.
 */
package com.nornetia.machine.games.prizeclaw.us;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class LotteryActivity extends AppCompatActivity {
    private static final String TAG ="LotteryActivity";
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private RelativeLayout rlCj1;
    private ImageView cjFh;
    private ImageView idCjPlay;
    private TextView tv1;
    private EditText idEtCj1;
    private TextView tv2;
    private EditText idEtCj2;
    private ImageView idCjGetcoins;
    private String token;
    private Context mContext;
    /**
     * Created in onCreate on the main thread, so work posted from network callbacks runs on the UI
     * thread.
     */
    private Handler handler;
    private AlertDialog.Builder normalDialog;
    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lottery);
        mContext=this;
        handler=new Handler();
        preferences = getSharedPreferences("JWT", Context.MODE_PRIVATE);
        // Falls back to "0" when no login has been stored, so the request header becomes "Bearer
        // 0".
        token=preferences.getString("token","0");
        initView();
        onclick();
    }

    private void initView() {
        cjFh = (ImageView) findViewById(R.id.cj_fh);
        idCjPlay = (ImageView) findViewById(R.id.id_cj_play);
        rlCj1 = (RelativeLayout) findViewById(R.id.rl_cj_1);
        tv1 = (TextView) findViewById(R.id.tv1);
        idEtCj1 = (EditText) findViewById(R.id.id_et_cj1);
        tv2 = (TextView) findViewById(R.id.tv2);
        idEtCj2 = (EditText) findViewById(R.id.id_et_cj2);
        idCjGetcoins = (ImageView) findViewById(R.id.id_cj_getcoins);

    }

    private void onclick() {

        cjFh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        idCjPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendactivity();
            }
        });

        idCjGetcoins.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check uses the untrimmed text, so a field holding only spaces passes it and
                // is then sent trimmed as an empty value.
                if(idEtCj1.getText().toString().equals("") || idEtCj2.getText().toString().equals("")){
                    sendactivity();
                }else{
                    sendlottery(idEtCj1.getText().toString().trim(),idEtCj2.getText().toString().trim());
                }

            }
        });

    }




    /**
     * Asks the server for a URL with an authenticated GET request; a status of 1 opens that URL in
     * whatever app handles it.
     */
    private void sendactivity() {
        String url = "https://app-server.example:8888/activity";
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
                            JSONObject jsonO = new JSONObject(obj);
                            if(jsonO.getInt("status")==1) {
                                String url=jsonO.getString("url");
                                // If no installed app can handle the URI, startActivity throws
                                // ActivityNotFoundException, which the catch below absorbs.
                                Uri uri = Uri.parse(url);
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(intent);
                            }else{
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(LotteryActivity.this, "failure", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }

                        }catch (Exception e){
                            // Parse errors and a missing "status" or "url" are only printed, and
                            // no toast is shown.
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

    /**
     * Sends the redemption code and phone number as query parameters with the same bearer header
     * as sendactivity.
     */
    private void sendlottery(String str1, String  str2) {
        String url = "https://app-server.example:8888/activity/lottery";
        Log.e(TAG, "url：" + url);
        OkHttpUtils
                .get()
                .addHeader("Authorization", "Bearer " + token)
                .addParams("redemptioncode", "" + str1)
                .addParams("phone", "" + str2)
                .url(url)
                .id(100)
                .build()
                .execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        try {
                            String obj = response.body().string();
                            Log.e(TAG, "obj:" + obj);
                            JSONObject jsonO = new JSONObject(obj);
                            if(jsonO.getInt("status")==1){
                                // Declared final so the posted runnable can capture it.
                                final int number=jsonO.getInt("number");
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        idEtCj1.setText("");
                                        idEtCj2.setText("");
                                        // The fields are cleared before the dialog opens, so a
                                        // second tap on the coins button with empty fields goes to
                                        // sendactivity instead.
                                        showNormalDialog(number);
                                    }
                                });
                            }else{
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(LotteryActivity.this, "failure", Toast.LENGTH_SHORT).show();
                                    }
                                });

                            }

                        }catch (Exception e){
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

    /**
     * Builds the result dialog, so a number of 50 shows "You have successfully obtained 50 coins".
     * Because it cannot be cancelled, back and outside taps are ignored and only the close button
     * dismisses it. It is kept in a field so that onDestroy can dismiss it.
     */
    private void showNormalDialog(int number) {
        normalDialog = new AlertDialog.Builder(this);
        normalDialog.setIcon(R.mipmap.icon);
        normalDialog.setTitle("Information");
        normalDialog.setMessage("You have successfully obtained " + number + " coins");
        normalDialog.setPositiveButton(getResources().getString(R.string.close), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // 显示
        dialog = normalDialog.setCancelable(false).create();
        dialog.show();
    }
    @Override
    protected void onDestroy() {
        // Dismisses a dialog that is still showing so its window does not outlive the activity.
        if(dialog!=null){
            dialog.dismiss();
        }
        // Passing null drops every pending runnable, so a late toast or dialog does not run after
        // the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
