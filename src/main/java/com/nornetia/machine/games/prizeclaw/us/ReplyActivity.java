/*
 * Lets the user write a reply with up to three photos and post it to the server. A picked photo
 * goes from the gallery result to showImage, which saves a copy in the cache and claims the first
 * free of three slots. It then goes to send, whose multipart upload returns a URL that a runnable
 * stores on the main thread and shows as a thumbnail. The str fields mark which slots are taken
 * and the imgurl fields hold the returned addresses. The send button passes the text and s, their
 * comma-joined form, to sendtj.
 */
package com.nornetia.machine.games.prizeclaw.us;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nornetia.machine.games.prizeclaw.us.uppic.SDPathUtils;
import com.nornetia.machine.games.prizeclaw.us.utils.AppSharePreference;
import com.nornetia.machine.games.prizeclaw.us.utils.Constants;
import com.nornetia.machine.games.prizeclaw.us.utils.WeiboDialogUtils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state lives in instance fields except the loading dialog, which is static and so shared by
 * every instance of this activity.
 */
public class ReplyActivity extends BaseActivity {

    private static final String TAG = "ReplyActivity";

    private Context mContext;
    private ImageView replyFh;  //返回
    private ImageView replySend;  //发送
    private TextView replySeceiver;  //接收者
    private TextView replySender;  //发送者
    private TextView replyTime;  //时间
    private ImageView replySczp;  //上传照片
    private ImageView replyAdd1;  //第一张照片
    private ImageView replySc1;  //照片第一张删除
    private ImageView replyAdd2;  //第二张照片
    private ImageView replySc2;  //照片第二张删除
    private ImageView replySc3;  //照片第三张删除
    private ImageView replyAdd3;  //第三张照片
    private ImageView replyQd;  //图片按钮
    private EditText replyEtContext;  //输入内容
    private LinearLayout replyLlAdd;  //圆点和图片提示
    private LinearLayout replyLlImgs;  //图片区域
    private TextView replyTvImg1;  //第一个图片提示
    private TextView replyTvImg2;  //第二个图片提示
    private TextView replyTvImg3;  //第三个图片提示
    private RelativeLayout reply_add_r3;
    private RelativeLayout reply_add_r2;
    private RelativeLayout reply_add_r1;

    /**
     * A non-null value marks the slot as taken. It is set when the upload starts, before any URL
     * arrives, so a second pick during an upload goes to the next slot. It is cleared by the
     * slot's delete button and by a failed upload.
     */
    private String str1=null;  //记录第一张照片地址
    private String str2=null;  //记录第二张照片地址
    private String str3=null;  //记录第三张照片地址

    /**
     * Created in onActivityResult for each pick, and closed by the upload outcome, by the overflow
     * and decode-failure branches of showImage, and in onDestroy.
     */
    private static Dialog mWeiboDialog_fb;
    private String token="";   //用户token
    /**
     * Comma-joined addresses from images(). It is recomputed after each change to imgurl1..3 and
     * is empty while no photo has been uploaded.
     */
    private String s="";   //记录照片地址
    private Handler handler=null;
    /**
     * Read from the preference key "ui_id" and sent as the from field of the reply.
     */
    private String u_id="";
    private String name="";
    /**
     * Name of the cached copy: the current time in milliseconds followed by .JPEG, so each pick
     * gets its own file.
     */
    private String localImg; //本地图存放地址

    //发送照片
    private String imgurl1;//接收照片地址
    /**
     * Like imgurl1, set only by a successful upload for its slot and cleared only by its delete
     * button. A failed upload leaves it as it was.
     */
    private String imgurl2;
    private String imgurl3;

    private LinearLayout reply_ll;
    private RelativeLayout relativeLayout;
    /**
     * Request code that onActivityResult matches to tell a gallery pick from other results.
     */
    private static final int IMAGE = 1; //跳转相册
    private InputMethodManager mInputMethodManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reply);
        mContext = ReplyActivity.this;
        handler = new Handler();

        //获取用户token
        token  = String.valueOf(AppSharePreference.get(mContext, "token", token));
        //获取用户u_id
        u_id  = String.valueOf(AppSharePreference.get(mContext, "ui_id", u_id));
        //获取用户name
        name  = String.valueOf(AppSharePreference.get(mContext, "name", name));

        // initView must run first, because onClick attaches listeners to the views it binds.
        initView();
        onClick();

    }

    private void initView() {
        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        reply_ll = (LinearLayout) findViewById(R.id.reply_ll);
        relativeLayout = (RelativeLayout)findViewById(R.id.relativeLayout);
        replyFh = (ImageView) findViewById(R.id.reply_fh);
        replySend = (ImageView) findViewById(R.id.reply_send);
        replySeceiver = (TextView) findViewById(R.id.reply_seceiver);
        replySender = (TextView) findViewById(R.id.reply_sender);
        replyTime = (TextView) findViewById(R.id.reply_time);
        replySczp = (ImageView) findViewById(R.id.reply_sczp);
        replyAdd1 = (ImageView) findViewById(R.id.reply_add1);
        replySc1 = (ImageView) findViewById(R.id.reply_sc1);
        replyAdd2 = (ImageView) findViewById(R.id.reply_add2);
        replySc2 = (ImageView) findViewById(R.id.reply_sc2);
        replySc3 = (ImageView) findViewById(R.id.reply_sc3);
        replyAdd3 = (ImageView) findViewById(R.id.reply_add3);
        replyQd = (ImageView) findViewById(R.id.reply_qd);
        replyEtContext = (EditText) findViewById(R.id.reply_et_context);
        replyLlAdd = (LinearLayout) findViewById(R.id.reply_ll_add);
        replyLlImgs = (LinearLayout) findViewById(R.id.reply_ll_imgs);
        replyTvImg1 = (TextView) findViewById(R.id.reply_tv_img1);
        replyTvImg2 = (TextView) findViewById(R.id.reply_tv_img2);
        replyTvImg3 = (TextView) findViewById(R.id.reply_tv_img3);
        reply_add_r3 = (RelativeLayout) findViewById(R.id.reply_add_r3);
        reply_add_r2 = (RelativeLayout) findViewById(R.id.reply_add_r2);
        reply_add_r1 = (RelativeLayout) findViewById(R.id.reply_add_r1);
        //发送者
        replySender.setText(name);
        //时间
        replyTime.setText(Constants.getCurrentTime_Today());
    }

    private void onClick() {

        // Focusability is restored here because tapping reply_ll turns it off. Without it,
        // requestFocus would be refused and the keyboard would have no field to type into.
        replyEtContext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replyEtContext.setFocusable(true);
                replyEtContext.setFocusableInTouchMode(true);
                replyEtContext.requestFocus();
                replyEtContext.findFocus();
                mInputMethodManager.showSoftInput(replyEtContext,InputMethodManager.SHOW_FORCED);
            }
        });

        //隐藏键盘
        reply_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Making the field unfocusable drops its focus. The keyboard is hidden through the
                // field's window token.
                replyEtContext.setFocusable(false);
                if (mInputMethodManager.isActive()) {
                    mInputMethodManager.hideSoftInputFromWindow(
                            replyEtContext.getWindowToken(), 0);

                }
            }
        });

        //返回
        replyFh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //删除图片1
        replySc1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing both the path and the URL frees slot 1 for the next pick. images() then
                // joins only the remaining addresses, so the photo leaves s.
                str1=null;
                imgurl1=null;
                s=images();
                replyAdd1.setVisibility(View.GONE);
                replySc1.setVisibility(View.GONE);
                replyTvImg1.setVisibility(View.GONE);
                reply_add_r1.setVisibility(View.GONE);
            }
        });

        //删除图片2
        replySc2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                str2=null;
                imgurl2=null;
                s=images();
                replyAdd2.setVisibility(View.GONE);
                replySc2.setVisibility(View.GONE);
                replyTvImg2.setVisibility(View.GONE);
                reply_add_r2.setVisibility(View.GONE);
            }
        });

        //删除图片3
        replySc3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                str3=null;
                imgurl3=null;
                s=images();
                replyAdd3.setVisibility(View.GONE);
                replySc3.setVisibility(View.GONE);
                replyTvImg3.setVisibility(View.GONE);
                reply_add_r3.setVisibility(View.GONE);
            }
        });

        //回复
        replySend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only an exactly empty string is rejected. Text made only of spaces passes and is
                // sent.
                if (replyEtContext.getText().toString() == null || replyEtContext.getText().toString().equals("")) {
                    Toast.makeText(mContext, "The content can not be blank", Toast.LENGTH_SHORT).show();
                } else {
                    // s is passed as it stands, so a photo whose upload has not answered yet is
                    // not in the reply.
                    sendtj(replyEtContext.getText().toString(),s);
                }
            }
        });

        //发图片按钮
        replyQd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Swaps the hint row and this button for the image area. The upload button below
                // swaps them back.
                replyLlAdd.setVisibility(View.GONE);
                replyQd.setVisibility(View.GONE);
                replyLlImgs.setVisibility(View.VISIBLE);
            }
        });

        //上传图片
        replySczp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the gallery for images only. The result comes back to onActivityResult
                // under IMAGE.
                Intent intent = new Intent(Intent.ACTION_PICK,null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
                startActivityForResult(intent,IMAGE);
                // The panels are switched back as soon as the picker is launched, so on return the
                // hint row and button show and the image area is hidden.
                replyLlAdd.setVisibility(View.VISIBLE);
                replyQd.setVisibility(View.VISIBLE);
                replyLlImgs.setVisibility(View.GONE);
            }
        });
    }

    //相册
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick, another request code or a result without data leaves everything as it
        // was.
        if (requestCode == IMAGE && resultCode == RESULT_OK && data != null) {
            Uri selectedImage = data.getData();
            String[] filePathColumns = {MediaStore.Images.Media.DATA};
            // The content URI is resolved to a file path through the MediaStore DATA column,
            // because showImage decodes from a path.
            Cursor c = getContentResolver().query(selectedImage, filePathColumns, null, null, null);
            c.moveToFirst();
            int columnIndex = c.getColumnIndex(filePathColumns[0]);
            String imagePath = c.getString(columnIndex);
            showImage(imagePath);
            // The dialog is created after showImage returns. Every close in showImage and send is
            // posted to the main-thread handler and so runs only after this method ends, when the
            // dialog is already set.
            mWeiboDialog_fb = WeiboDialogUtils.createLoadingDialog(mContext,"Loading..." );
            c.close();
        }
    }

    private void showImage(String imaePath) {
        // decodeFile returns null for a file it cannot decode, which leads to the last branch.
        Bitmap bm = BitmapFactory.decodeFile(imaePath);
        localImg = System.currentTimeMillis() + ".JPEG";
        if (bm != null) {
            SDPathUtils.saveBitmap(bm, localImg);
            Log.e("本地图片绑定", SDPathUtils.getCachePath() + localImg);
            // Slots are tried in the order 1, 2, 3, taking the first whose path is null. For
            // example, with slot 1 deleted and slots 2 and 3 in use, the new photo goes to slot 1.
            if(str1 == null){
                str1 = SDPathUtils.getCachePath() + localImg;
                Log.e(TAG,str1);
                replyTvImg1.setVisibility(View.VISIBLE);
                // The hint for the slot shows at once; the thumbnail shows only after the server
                // returns a URL.
                send(str1,1);
            }else if(str2 ==null){
                str2 =SDPathUtils.getCachePath()+localImg;
                Log.e(TAG,str2);
                replyTvImg2.setVisibility(View.VISIBLE);
                send(str2,2);
            }else if(str3 == null){
                str3 =SDPathUtils.getCachePath()+localImg;
                Log.e(TAG,str3);
                replyTvImg3.setVisibility(View.VISIBLE);
                send(str3,3);
            }else{
                // All three paths are set: nothing is uploaded, and the dialog is closed with a
                // notice.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mWeiboDialog_fb != null) {
                            WeiboDialogUtils.closeDialog(mWeiboDialog_fb);
                        }
                        Toast.makeText(mContext,"Up to three",Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } else {
            // An undecodable pick only closes the dialog, with no message, and claims no slot.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (mWeiboDialog_fb != null) {
                        WeiboDialogUtils.closeDialog(mWeiboDialog_fb);
                    }
                }
            });
        }
    }

    //Addresses of the uploaded photos, comma separated, in the order of their places
    private String images() {
        // Each present address gets a leading comma, and the first character is then dropped. With
        // only imgurl2 = "a" and imgurl3 = "b", the join is ",a,b" and the result is "a,b". With
        // none, the empty string is returned as is.
        String joined = (imgurl1 == null ? "" : "," + imgurl1) + (imgurl2 == null ? "" : "," + imgurl2)
                + (imgurl3 == null ? "" : "," + imgurl3);
        return joined.isEmpty() ? joined : joined.substring(1);
    }

    //上传图片
    private void send(String filePath,final int slot) {
        // A new client is made per upload. enqueue runs the callbacks off the main thread, which
        // is why every view change below goes through handler.
        OkHttpClient client = new OkHttpClient();

        String url = "https://api.example:8888/upload";
        Log.e(TAG,"url："+url);
        MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        File f = new File(filePath);
        if (f != null) {
            // The file goes in the form field upload under its own name, declared as image/png.
            builder.addFormDataPart("upload", f.getName(), RequestBody.create(MEDIA_TYPE_PNG, f));
        }
        MultipartBody requestBody = builder.build();
        Request request = new Request.Builder()
                .addHeader("Authorization","Bearer "+token)
                .url(url)
                .post(requestBody)
                .build();
        //Upload failed: close the loading dialog, free the photo's place and say so
        final Runnable failed = new Runnable() {
            @Override
            public void run() {
                if (mWeiboDialog_fb != null) {
                    WeiboDialogUtils.closeDialog(mWeiboDialog_fb);
                }
                // The slot is chosen by the number captured from showImage. Only the path is
                // cleared, so the slot can take the next pick.
                if (slot == 1) {
                    str1 = null;
                    replyTvImg1.setVisibility(View.GONE);
                } else if (slot == 2) {
                    str2 = null;
                    replyTvImg2.setVisibility(View.GONE);
                } else if (slot == 3) {
                    str3 = null;
                    replyTvImg3.setVisibility(View.GONE);
                }
                Toast.makeText(mContext,"Upload failed",Toast.LENGTH_SHORT).show();
            }
        };
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network error is treated like a rejected upload.
                handler.post(failed);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                try {
                    // The body can be read only once, so it is kept in obj for logging and
                    // parsing.
                    String obj = response.body().string();
                    Log.i(TAG,"obj:"+obj);

                    JSONObject object = new JSONObject(obj);
                    int status = object.getInt("status");
                    // getString throws when url is missing. A reply without it then goes to the
                    // catch and counts as a failure, whatever its status.
                    final String url = object.getString("url");

                    if (status == 1) {
                        // The slot captured in this call decides which URL field and thumbnail the
                        // reply fills. Uploads running for different slots therefore do not
                        // overwrite each other.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mWeiboDialog_fb != null) {
                                    WeiboDialogUtils.closeDialog(mWeiboDialog_fb);
                                }
                                if(slot ==1){
                                    imgurl1= url;
                                    Log.i(TAG,"imgurl:"+imgurl1);
                                    // s is recomputed after the URL is stored, so the next send
                                    // includes this photo.
                                    s = images();
                                    if (imgurl1 != null) {
                                        reply_add_r1.setVisibility(View.VISIBLE);
                                        replyAdd1.setVisibility(View.VISIBLE);
                                        replySc1.setVisibility(View.VISIBLE);
                                        // Picasso loads the returned address into the thumbnail
                                        // and shows the error image if loading fails.
                                        Picasso.with(mContext)
                                                .load(imgurl1)
                                                .error(R.mipmap.error)
                                                .into(replyAdd1);
                                    }
                                }else if(slot == 2){
                                    imgurl2= url;
                                    Log.i(TAG,"imgurl:"+imgurl2);
                                    s = images();
                                    if (imgurl2 != null) {
                                        reply_add_r2.setVisibility(View.VISIBLE);
                                        replyAdd2.setVisibility(View.VISIBLE);
                                        replySc2.setVisibility(View.VISIBLE);
                                        Picasso.with(mContext)
                                                .load(imgurl2)
                                                .error(R.mipmap.error)
                                                .into(replyAdd2);
                                    }
                                }else if(slot == 3){
                                    imgurl3= url;
                                    Log.i(TAG,"imgurl:"+imgurl3);
                                    s = images();
                                    if (imgurl3 != null) {
                                        reply_add_r3.setVisibility(View.VISIBLE);
                                        replyAdd3.setVisibility(View.VISIBLE);
                                        replySc3.setVisibility(View.VISIBLE);
                                        Picasso.with(mContext)
                                                .load(imgurl3)
                                                .error(R.mipmap.error)
                                                .into(replyAdd3);
                                    }
                                }
                            }
                        });
                    } else {
                        // Any status other than 1 frees the slot and reports failure.
                        handler.post(failed);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.post(failed);
                }


            }
        });
    }

    //提交回复
    public void sendtj(String content,String images){

        // Posts the reply as a form. from is the user id, des and title are fixed, content is the
        // text, and images is the comma list, empty when there is no photo.
        String url = "https://api.example:8888/mess/";
        OkHttpClient okHttpClient = new OkHttpClient();
        RequestBody body = new FormBody.Builder()
                .add("from",""+u_id)
                .add("des","1")
                .add("title", "Prize Claw Reply")
                .add("content",""+content)
                .add("images",""+images)
                .build();
        Request request = new Request.Builder()
                .addHeader("Authorization","Bearer "+token)
                .url(url)
                .post(body)
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String obj = response.body().string();
                    Log.i(TAG,"obj:"+obj);

                    JSONObject object = new JSONObject(obj);
                    int status = object.getInt("status");

                    // Only status 1 closes the screen. Any other status, or a body that is not
                    // JSON, leaves the draft in place.
                    if (status == 1) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mContext,"Submitted successfully",Toast.LENGTH_SHORT).show();
                            }
                        });
                        // finish is called from the callback thread right after the toast is
                        // posted to the handler.
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }



    @Override
    protected void onDestroy() {
        // The dialog field is static, so it is closed here so that it does not outlive the screen.
        if (mWeiboDialog_fb != null) {
            WeiboDialogUtils.closeDialog(mWeiboDialog_fb);
        }
        // Drops the runnables already queued by the upload and reply callbacks, so they do not run
        // against the closing screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
