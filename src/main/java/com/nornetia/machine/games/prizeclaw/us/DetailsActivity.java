/*
 * Shows a detail view chosen by the "ty" extra. A value of 3 loads the "url" extra in a WebView
 * with a loading dialog around each page, and 4 displays it as an image through ImageHelper. Any
 * other value leaves both views as the layout set them. The back icon and the back key both finish
 * the screen.
 */
package com.nornetia.machine.games.prizeclaw.us;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.nornetia.machine.games.prizeclaw.us.bitmap.MyBitmapUtils;
import com.nornetia.machine.games.prizeclaw.us.utils.ImageHelper;
import com.nornetia.machine.games.prizeclaw.us.utils.WeiboDialogUtils;

public class DetailsActivity extends BaseActivity {
    private static final String TAG = "DetailsActivity";
    private ImageView d_iv;
    private MyBitmapUtils utils;
    private int ty;
    private String url,token;
    private Context context;
    private WebView d_wv;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private Dialog mWeiboDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);
        utils = new MyBitmapUtils();
        // Defaults to 0 when the extra is absent, which matches neither branch below.
        ty=getIntent().getIntExtra("ty",0);
        url=getIntent().getStringExtra("url");
        context = this;
        // The token comes from the "JWT" preferences file with "0" as the default, which is a
        // different store from the AppSharePreference the other screens read.
        preferences = getSharedPreferences("JWT",MODE_PRIVATE);
        token = preferences.getString("token","0");
        Log.i("token++0+++", "token loaded");
        d_iv=(ImageView)findViewById(R.id.d_iv);
        d_wv=(WebView)findViewById(R.id.d_wv);
        WebSettings set = d_wv.getSettings();
        if (ty==3){
            d_iv.setVisibility(View.GONE);
            d_wv.setVisibility(View.VISIBLE);
            d_wv.loadUrl(""+url);
            d_wv.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }
            });

            // A wide viewport with overview mode zooms out so the page's full width fits the
            // screen.
            set.setUseWideViewPort(true);
            set.setLoadWithOverviewMode(true);
            // The loading dialog opens when a page starts only if none is already showing, so
            // several starts before a finish share one dialog. It closes when a page finishes.
            d_wv.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    if (mWeiboDialog == null || !mWeiboDialog.isShowing()) {
                        mWeiboDialog = WeiboDialogUtils.createLoadingDialog(DetailsActivity.this, "Loading...");
                    }
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    if(mWeiboDialog != null) {
                        WeiboDialogUtils.closeDialog(mWeiboDialog);
                    }
                }
            });
        }
        if (ty==4){
            d_iv.setVisibility(View.VISIBLE);
            d_wv.setVisibility(View.GONE);
            // Any exception thrown while starting the image display is printed, and the screen
            // stays open.
            try {
                new ImageHelper(context).display(d_iv , url);
            }catch (Exception e){
                e.printStackTrace();
            }
        }


        findViewById(R.id._fh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    //按返回键，关闭当前界面
    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        // Only the first press event (repeat count 0) finishes the screen. Repeats from a held key
        // and all other keys go to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
