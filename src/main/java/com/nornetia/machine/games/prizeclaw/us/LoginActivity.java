/*
 * Login screen. On creation it stores itself in the static instance field, so other screens can
 * close it after login, and creates and registers the shared WeChat API in Constants.wx_api,
 * replacing any earlier instance. The SMS button opens Login_smsActivity; the WeChat button sends
 * an auth request through that shared API.
 */
package com.nornetia.machine.games.prizeclaw.us;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.nornetia.machine.games.prizeclaw.us.utils.Constants;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 登录页：短信登录或微信登录；登录成功后由 Login_smsActivity / WXEntryActivity 关闭
 */
public class LoginActivity extends BaseActivity {

    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    public static Activity instance = null;
    private Button but_login_sms;
    private Button but_login_wx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        instance = this;
        //注册到微信
        Constants.wx_api = WXAPIFactory.createWXAPI(this, APP_ID, true);
        Constants.wx_api.registerApp(APP_ID);

        but_login_sms = (Button) findViewById(R.id.but_login_sms);
        but_login_wx = (Button) findViewById(R.id.but_login_wx);
        //短信登录
        but_login_sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, Login_smsActivity.class));
            }
        });
        //微信登录，结果回到 WXEntryActivity
        but_login_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SendAuth.Req req = new SendAuth.Req();
                // snsapi_userinfo requests the user-profile scope; WeChat returns the state value
                // "login" with its response, so the receiving screen can match the reply to this
                // request.
                req.scope = "snsapi_userinfo";
                req.state = "login";
                Constants.wx_api.sendReq(req);
            }
        });
    }
}
