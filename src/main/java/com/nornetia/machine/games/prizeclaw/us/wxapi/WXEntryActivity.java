/*
 * Receives the result of a WeChat login request and turns the returned authorization code into a
 * signed-in session. onCreate hands the launching intent to the shared API in Constants.wx_api,
 * which calls back onResp; on success, send passes the code to the login server with an HTTP GET.
 * MyStringCallback parses the JSON reply, stores the token and profile in shared preferences, and
 * on status 1 opens LroomActivity and closes both this activity and the login screen. The activity
 * finishes right after onResp, and the HTTP reply reaches the callback later, asynchronously.
 */
package com.nornetia.machine.games.prizeclaw.us.wxapi;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.nornetia.machine.games.prizeclaw.us.BaseActivity;
import com.nornetia.machine.games.prizeclaw.us.LoginActivity;
import com.nornetia.machine.games.prizeclaw.us.LroomActivity;
import com.nornetia.machine.games.prizeclaw.us.utils.AppSharePreference;
import com.nornetia.machine.games.prizeclaw.us.utils.Constants;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONObject;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    private static final String TAG = WXEntryActivity.class.getSimpleName();
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Constants.wx_api must already exist; in the shown code WXPayEntryActivity.onCreate
        // assigns it.
        Constants.wx_api.handleIntent(getIntent(), this);
    }


    /**
     * 微信授权回调
     */
    private void send(String code) {
        String url = "https://login.example:8888/weixin_oauth_callback";
        Log.e(TAG,"url："+url);
        // The code goes as a query parameter, with "" + code turning null into "null"; request id
        // 100 is handed back to each callback method.
        OkHttpUtils.get()
                .addParams("code", "" + code)
                .url(url)
                .id(100)
                .build()
                .execute(new MyStringCallback());

    }


    public class MyStringCallback extends StringCallback {

        @Override
        public void onBefore(Request request, int id) {
        }

        @Override
        public void onAfter(int id) {
        }

        /**
         * Network or HTTP failures only log and show a short failure toast; nothing is stored.
         */
        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            Log.e(TAG, "onError：" + e.getMessage());
            Toast.makeText(WXEntryActivity.this, "失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response, int id) {
            Log.e(TAG, "onResponse：complete");

            Log.e(TAG, "onResponse：received");

            try {
                // Every field is read before anything is written, so a missing key or a wrong type
                // throws JSONException into the catch below and leaves stored data untouched.
                JSONObject obj = new JSONObject(response);
                String avatar = obj.getString("avatar");
                String coin = obj.getString("coin");
                // The value is discarded; the call only requires credit to be present and numeric.
                obj.getInt("credit");
                String name = obj.getString("name");
                String token = obj.getString("token");
                String ui_id = obj.getString("ui_id");
                String status = obj.getString("status");

                Log.i("token+++", "token received");
                // token存入JWT文件，清空user文件后重新写入用户信息
                preferences = getSharedPreferences("JWT", MODE_PRIVATE);
                editor = preferences.edit();
                editor.putString("token", token);
                editor.commit();
                AppSharePreference.put(WXEntryActivity.this, "token", token);
                AppSharePreference.put(WXEntryActivity.this, "name", name);
                AppSharePreference.put(WXEntryActivity.this, "ui_id", ui_id);
                preferences =getSharedPreferences("user",MODE_PRIVATE);
                editor = preferences.edit();
                // Clearing and committing first drops every old key in user, then the same editor
                // writes the four new profile values in a second commit.
                editor.clear();
                editor.commit();

                editor.putString("ui_id", ui_id);
                editor.putString("name", name);
                editor.putString("coin", coin);
                editor.putString("avatar", avatar);
                editor.commit();

                // Status is checked only after saving, so profile and token are stored even when
                // status is not 1; a non-numeric status throws into the catch.
                if (Integer.parseInt(status) == 1) {  //登陆成功
                    startActivity(new Intent(WXEntryActivity.this, LroomActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    finish();
                    // LoginActivity.instance must be set, since it is dereferenced here.
                    LoginActivity.instance.finish();
                } else {
                    Toast.makeText(WXEntryActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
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


    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Denied and cancelled logins only log; every branch then reaches finish below.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                Log.i("WXTest", "onResp ERR_AUTH_DENIED");
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Log.i("WXTest", "onResp ERR_USER_CANCEL ");
                break;
            case BaseResp.ErrCode.ERR_OK:
                Log.i("WXTest", "onResp OK");
                // Only authorization responses carry a code; other ERR_OK responses are just
                // logged.
                if (resp instanceof SendAuth.Resp) {
                    SendAuth.Resp newResp = (SendAuth.Resp) resp;
                    String code = newResp.code;
                    Log.i("WXTest", "onResp code = " + code);
                    send(code);

                }
                break;
            default:
                Log.i("WXTest", "onResp default errCode " + resp.errCode);
                break;
        }
        // Finishes on every result; the request started by send continues, and its callback runs
        // afterwards.
        finish();
    }
}
