/*
 * Shows one message passed in by Intent extras: the locally stored user name, the content, the
 * creation time and up to three images taken from a comma-separated "images" string. onCreate
 * reads the extras and the stored "name" and "token" before initView and onClick, because both of
 * those use the split image list. It then calls sendbug so the server is told this message id was
 * opened. Tapping an image opens PngActivity with that image's URL, the back icon finishes the
 * screen, and the reply icon opens ReplyActivity.
 */
package com.nornetia.machine.games.prizeclaw.us;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nornetia.machine.games.prizeclaw.us.utils.AppSharePreference;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class BugFeedbackActivity extends BaseActivity {
    private static final String TAG = "BugFeedbackActivity";
    private String name,time,title,cont,id_,token,imgs;
    private ImageView bugFReply,bugFFh,bf_img1,bf_img2,bf_img3;
    private TextView bugFReceiver,bugFSender,bugFTime,bugFTvContent;
    private RelativeLayout relativeLayout;
    private Context context;
    private List<String> list;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bug_feedback);
        context = this;
        time=getIntent().getStringExtra("CreatedAt");
        title=getIntent().getStringExtra("title");
        cont=getIntent().getStringExtra("content");
        imgs=getIntent().getStringExtra("images");
        id_=getIntent().getStringExtra("id");
        // Spaces are stripped before splitting, so "a.png, b.png" becomes ["a.png", "b.png"]. An
        // empty string gives the one-element list [""], which initView treats as no image.
        // Arrays.asList returns a fixed-size list.
        list= Arrays.asList(imgs.replace(" ","").split(","));
        name = String.valueOf(AppSharePreference.get(this, "name",""));
        // String.valueOf turns whatever is stored into text, so with no stored token the header
        // sendbug builds is just "Bearer ".
        token = String.valueOf(AppSharePreference.get(this, "token",""));
        initView();
        onClick();
        sendbug(id_);
    }

    private void initView() {
        relativeLayout=(RelativeLayout) findViewById(R.id.relativeLayout);
        bugFFh=(ImageView)findViewById(R.id.bug_f_fh);
        bugFReply=(ImageView)findViewById(R.id.bug_f_reply);
        bugFReceiver=(TextView)findViewById(R.id.bug_f_receiver);
        bugFSender=(TextView)findViewById(R.id.bug_f_sender);
        bugFTime=(TextView)findViewById(R.id.bug_f_time);
        bugFTvContent=(TextView)findViewById(R.id.bug_f_tv_content);
        bf_img1=(ImageView)findViewById(R.id.bf_img1);
        bf_img2=(ImageView)findViewById(R.id.bf_img2);
        bf_img3=(ImageView)findViewById(R.id.bf_img3);
        // Each index from 0 to 2 fills its own ImageView and makes it visible only when that entry
        // is non-empty. Entries after the third are ignored, and a failed load shows the error
        // mipmap instead.
        for (int i=0;i<list.size();i++){
            if (i==0&&!list.get(i).equals("")){
                bf_img1.setVisibility(View.VISIBLE);
                Picasso.with(context).load(list.get(i)).error(R.mipmap.error).into(bf_img1);
            }
            if (i==1&&!list.get(i).equals("")){
                bf_img2.setVisibility(View.VISIBLE);
                Picasso.with(context).load(list.get(i)).error(R.mipmap.error).into(bf_img2);
            }
            if (i==2&&!list.get(i).equals("")){
                bf_img3.setVisibility(View.VISIBLE);
                Picasso.with(context).load(list.get(i)).error(R.mipmap.error).into(bf_img3);

            }
        }
        // The sender line shows the name stored on this device, not a value from the message
        // extras.
        bugFSender.setText(name);
        bugFTvContent.setText(cont);
        bugFTime.setText(time);
    }

    private void onClick() {
        bf_img1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i=new Intent(BugFeedbackActivity.this,PngActivity.class);
                // Each listener reads a fixed index, so the three image views map to list
                // positions 0, 1 and 2.
                i.putExtra("img",list.get(0));
                startActivity(i);
            }
        });
        bf_img2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i=new Intent(BugFeedbackActivity.this,PngActivity.class);
                i.putExtra("img",list.get(1));
                startActivity(i);
            }
        });
        bf_img3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i=new Intent(BugFeedbackActivity.this,PngActivity.class);
                i.putExtra("img",list.get(2));
                startActivity(i);
            }
        });
        bugFFh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        bugFReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(BugFeedbackActivity.this,ReplyActivity.class));
            }
        });

    }

    //标记已读
    private void sendbug(final String id){
        // The id is appended as the query parameter of a GET request that, as the comment above
        // says, marks the message as read.
        String url = "https://wwjus.game.example:8888/mess/read?id="+id;
        Log.e(TAG,"url："+url);
        String header = "Bearer "+token;
        OkHttpUtils
                .get()
                .addHeader("Authorization",header)
                .url(url)
                .id(100)
                .build()
                .execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        try {
                            String obj = response.body().string();
                            int code = response.code();
                            Log.e(TAG,"obj:" + obj + "     code" + code);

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
}
