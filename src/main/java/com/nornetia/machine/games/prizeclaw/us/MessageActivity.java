/*
 * Offers links to a contact screen and a help screen, and shows a "new" indicator on each of them.
 * The help indicator follows the "ishp" value in AppSharePreference and is checked again in
 * onRestart, so a change made on another screen shows on return. The contact indicator depends on
 * a message list that is fetched once in onCreate with the stored token. Gson turns the response
 * into Message objects, and any entry with status 0 sets isnew, which a runnable posted to the
 * main-thread handler then applies to the indicator.
 */
package com.nornetia.machine.games.prizeclaw.us;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nornetia.machine.games.prizeclaw.us.model.Message;
import com.nornetia.machine.games.prizeclaw.us.utils.AppSharePreference;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.lang.reflect.Type;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

public class MessageActivity extends BaseActivity {
    private static final String TAG ="MessageActivity" ;
    private ImageView messageFh;
    private ImageView idMessageSetting;
    private RelativeLayout relativeLayout;
    private LinearLayout messageLlContact;
    private ImageView messageContactNew;
    private LinearLayout messageLlHelp;
    private ImageView messageHelpNew;
    private ArrayList<Message> messages;
    private Context context;
    /**
     * Loaded in onCreate from the "token" entry that the SMS login writes to AppSharePreference;
     * with no login saved it stays "", so the header becomes "Bearer ".
     */
    private  String token = "";
    private Handler handler = null;
    /**
     * Set only to true, as soon as one fetched message has status 0; nothing in this class sets it
     * back to false.
     */
    private boolean isnew=false;
    private String ishp="0";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        context=this;
        token=String.valueOf(AppSharePreference.get(context, "token", ""));
        handler=new Handler();
        initView();
        onClick();
        sendMessage();
    }

    private void initView() {
        relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
        messageFh = (ImageView) findViewById(R.id.message_fh);
        idMessageSetting = (ImageView) findViewById(R.id.id_message_setting);
        messageLlContact = (LinearLayout) findViewById(R.id.message_ll_contact);
        messageContactNew = (ImageView) findViewById(R.id.message_contact_new_);
        messageLlHelp = (LinearLayout) findViewById(R.id.message_ll_help);
        messageHelpNew = (ImageView) findViewById(R.id.message_help_new_);
        // Must run after the lookups above because it changes messageHelpNew.
        ishp();

    }
    /**
     * "0", which is also the default, shows the help indicator and "1" hides it; any other value
     * leaves the visibility unchanged.
     */
    private void ishp(){
        ishp= String.valueOf(AppSharePreference.get(this,"ishp","0"));
        if(ishp.equals("0")){
            messageHelpNew.setVisibility(View.VISIBLE);
        }
        else if(ishp.equals("1")){
            messageHelpNew.setVisibility(View.GONE);
        }
    }

    private void onClick() {
        messageFh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        messageLlContact.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MessageActivity.this,ContactUsActivity.class));        }
        });
        messageLlHelp.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MessageActivity.this, HelpActivity.class));

            }
        });

    }
    private void sendMessage() {
        // Asks for the message list starting at offset 0 with the bearer token.
        String url = "https://app-server.example:8888/mess?offset=0";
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
                            int code=response.code();
                            Log.e(TAG, "obj:" + obj+"     code"+code);
                            Gson gson = new Gson();
                            Type listType = new TypeToken<ArrayList<Message>>(){}.getType();
                            // The body is expected to be a JSON array of Message. Anything else
                            // throws, the catch below handles it, and the contact indicator keeps
                            // its layout visibility.
                            messages=gson.fromJson(obj, listType);
                            // For statuses [1, 0, 1], the second entry sets isnew, so the contact
                            // indicator becomes visible.
                            for(Message p:messages){
                                if(p.getStatus()==0){
                                    isnew=true;
                                }
                                Log.e(TAG, "p.getStatus()" + p.getStatus());
                            }
                            // Views are touched only inside this posted runnable so the change
                            // runs on the main thread.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if(isnew){
                                        messageContactNew.setVisibility(View.VISIBLE);
                                    }
                                    else{
                                        messageContactNew.setVisibility(View.GONE);
                                    }
                                }
                            });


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

    @Override
    protected void onRestart() {
        super.onRestart();
        // Checks "ishp" again when the user comes back, for example from HelpActivity, so the help
        // indicator reflects the current stored value.
        ishp();
    }
}
