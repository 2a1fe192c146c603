/*
 * Receives WeChat payment results. onCreate reads the saved JWT token, creates the shared API
 * object in Constants.wx_api and passes it the launching intent; onNewIntent does the same for an
 * intent delivered to a running instance. onResp records a successful payment under ispay in the
 * payCode preferences and shows a toast on cancel or error.
 */
package com.nornetia.machine.games.prizeclaw.us.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.nornetia.machine.games.prizeclaw.us.utils.Constants;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private String token;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        preferences = getSharedPreferences("user", MODE_PRIVATE);
        // Only the JWT file ends up read; token falls back to "0" when none is saved.
        preferences = getSharedPreferences("JWT", MODE_PRIVATE);
        token = preferences.getString("token", "0");
        Log.i("token++0+++", "token loaded");
		// The object created here replaces Constants.wx_api, which WXEntryActivity also uses.
		Constants.wx_api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        Constants.wx_api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return the newest intent rather than the one that started the
		// activity.
		setIntent(intent);
        Constants.wx_api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);

		// Non-payment responses are ignored and leave the activity open.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			//支付成功之后记录这个信息
            if(resp.errCode == 0){//支付成功
				preferences = getSharedPreferences("payCode", MODE_PRIVATE);
				editor = preferences.edit();
				// ispay "1" marks a completed payment; cancel or error codes leave the stored
				// value as it was.
				editor.putString("ispay", "1");
				editor.commit();

			}else if(resp.errCode == -2){
            	Toast.makeText(this, "用户取消，支付失败", Toast.LENGTH_SHORT).show();
			}else if(resp.errCode == -1){
                Toast.makeText(this, "出现错误，支付失败", Toast.LENGTH_SHORT).show();
			}
            finish();
		}
	}
}
