/*
 * A compose screen for a message: the user types a title and a body, attaches up to three gallery
 * pictures, and submits the message with the sender's stored id and token. Picking a picture goes
 * through onActivityResult, which resolves the file path and passes it to showImage. showImage
 * caches a copy, claims the first free of three slots (str1 to str3) and has send upload it. A
 * successful upload stores the returned address in the matching imgurl field, and images() joins
 * those addresses into s, which the send button passes to sendtj. Network callbacks run off the
 * main thread, so their view changes are posted through handler.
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

public class NewMailActivity extends BaseActivity {

    private static final String TAG = "NewMailActivity";
    /**
     * Request code passed to startActivityForResult when the gallery is opened; onActivityResult
     * only acts when the returned code equals it.
     */
    private static final int IMAGE = 1;

    private Context mContext;

    private LinearLayout newmail_ll;
    private RelativeLayout relativeLayout;

    private ImageView nweMailFh;
    private ImageView newMailSend;
    private TextView newMailReceiver;
    private TextView newMailSender;
    private EditText newMailTitle;
    private ImageView newMailSczp;
    private LinearLayout newMailLlAdd;
    private ImageView newMailSc1;
    private ImageView newMailAdd1;
    private ImageView newMailSc2;
    private ImageView newMailAdd2;
    private ImageView newMailSc3;
    private ImageView newMailAdd3;
    private ImageView newMailQd;
    private EditText newMailEt;
    private LinearLayout newmailLlImgs;
    private TextView newmailTvImg1;
    private TextView newmailTvImg2;
    private TextView newmailTvImg3;
    private RelativeLayout new_mail_add_r1;
    private RelativeLayout new_mail_add_r2;
    private RelativeLayout new_mail_add_r3;

    /**
     * Cached file path of the picture in each of the three slots. Null marks a free slot:
     * showImage claims the first null one, and both the delete icon and a failed upload set it
     * back to null.
     */
    private String str1 = null;
    private String str2 = null;
    private String str3 = null;
    /**
     * Loading dialog shared through a static field, so it is not tied to one instance. It is
     * created after a picture is picked and closed by every upload outcome, by showImage when no
     * slot is free or decoding fails, and in onDestroy.
     */
    private static Dialog mWeiboDialog_fb;
    private String token = "";
    private String localImg;
    /**
     * Comma-joined upload addresses sent as the images field. It is recomputed by images()
     * whenever an imgurl field changes.
     */
    private String s = "";
    private String u_id = "";
    private String name = "";
    /**
     * Server addresses returned by the upload for each slot. Each stays null until that slot's
     * upload succeeds, and is set back to null when the slot is deleted.
     */
    private String imgurl1;
    private String imgurl2;
    private String imgurl3;
    /**
     * Created in onCreate on the main thread, so Runnables posted from OkHttp callback threads run
     * where views can be touched.
     */
    private Handler handler = null;
    private InputMethodManager mInputMethodManager;
    private InputMethodManager mInputMethodManager2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_mail);
        // Each stored value is turned into a string, with the field's current value as the
        // default. token goes into the Bearer header of both requests, u_id becomes the from
        // field, and name becomes the sender label.
        token = String.valueOf(AppSharePreference.get(this,"token",token));
        u_id = String.valueOf(AppSharePreference.get(this,"ui_id",u_id));
        name = String.valueOf(AppSharePreference.get(this,"name",name));
        Log.d(TAG,"token loaded");
        //全局Context
        mContext = this;
        // Must exist before any request is started, because every network callback posts through
        // it.
        handler = new Handler();
        //初始化视图
        initView();

        // Runs after initView, because the listeners are attached to the views that initView looks
        // up.
        onClick();

    }

    private void initView() {
        //初始化控制键盘类
        mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        mInputMethodManager2 = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        //布局
        newmail_ll = (LinearLayout) findViewById(R.id.newmail_ll);

        relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout);

        nweMailFh = (ImageView) findViewById(R.id.nwe_mail_fh);
        newMailSend = (ImageView) findViewById(R.id.new_mail_send);

        newMailReceiver = (TextView) findViewById(R.id.new_mail_receiver);
        newMailSender = (TextView) findViewById(R.id.new_mail_sender);

        newMailTitle = (EditText) findViewById(R.id.new_mail_title);

        newMailSczp = (ImageView) findViewById(R.id.new_mail_sczp);
        newMailLlAdd = (LinearLayout) findViewById(R.id.new_mail_ll_add);
        newMailSc1 = (ImageView) findViewById(R.id.new_mail_sc1);
        newMailAdd1 = (ImageView) findViewById(R.id.new_mail_add1);
        newMailSc2 = (ImageView) findViewById(R.id.new_mail_sc2);
        newMailAdd2 = (ImageView) findViewById(R.id.new_mail_add2);
        newMailSc3 = (ImageView) findViewById(R.id.new_mail_sc3);
        newMailAdd3 = (ImageView) findViewById(R.id.new_mail_add3);
        newMailQd = (ImageView) findViewById(R.id.new_mail_qd);
        newMailEt = (EditText) findViewById(R.id.new_mail_et);

        newmailLlImgs = (LinearLayout) findViewById(R.id.newmail_ll_imgs);
        newmailTvImg1 = (TextView) findViewById(R.id.newmail_tv_img1);
        newmailTvImg2 = (TextView) findViewById(R.id.newmail_tv_img2);
        newmailTvImg3 = (TextView) findViewById(R.id.newmail_tv_img3);

        new_mail_add_r1 = (RelativeLayout) findViewById(R.id.new_mail_add_r1);
        new_mail_add_r2 = (RelativeLayout) findViewById(R.id.new_mail_add_r2);
        new_mail_add_r3 = (RelativeLayout) findViewById(R.id.new_mail_add_r3);

        newMailSender.setText(name);
    }

    private void onClick() {

        //内容点击获取焦点
        newMailEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Focusability is restored here because a tap on the outer layout turns it off.
                // Only then can the field take focus and show the forced keyboard.
                newMailEt.setFocusable(true);
                newMailEt.setFocusableInTouchMode(true);
                newMailEt.requestFocus();
                newMailEt.findFocus();
                mInputMethodManager.showSoftInput(newMailEt, InputMethodManager.SHOW_FORCED);
            }
        });

        //消息标题点击获取焦点
        newMailTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                newMailTitle.setFocusable(true);
                newMailTitle.setFocusableInTouchMode(true);
                newMailTitle.requestFocus();
                newMailTitle.findFocus();
                mInputMethodManager2.showSoftInput(newMailTitle, InputMethodManager.SHOW_FORCED);

            }
        });

        //点击收回键盘
        newmail_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Turning focusability off keeps both fields from reacting until they are tapped
                // again. The keyboard is then hidden for each field's window.
                newMailEt.setFocusable(false);
                newMailTitle.setFocusable(false);
                if (mInputMethodManager.isActive()) {
                    mInputMethodManager.hideSoftInputFromWindow(newMailEt.getWindowToken(), 0);
                }

                if (mInputMethodManager2.isActive()) {
                    mInputMethodManager2.hideSoftInputFromWindow(newMailTitle.getWindowToken(), 0);
                }
            }
        });


        nweMailFh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        newMailSc1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears both the path and the address, so showImage can reuse slot 1 and its
                // address leaves s. For example, with addresses A, B and C, deleting slot 1 makes
                // s "B,C".
                str1 = null;
                imgurl1 = null;
                s = images();
                newMailAdd1.setVisibility(View.GONE);
                newMailSc1.setVisibility(View.GONE);
                newmailTvImg1.setVisibility(View.GONE);
                new_mail_add_r1.setVisibility(View.GONE);
            }
        });

        // Same as the slot 1 delete, for slot 2.
        newMailSc2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                str2 = null;
                imgurl2 = null;
                s = images();
                newMailAdd2.setVisibility(View.GONE);
                newMailSc2.setVisibility(View.GONE);
                newmailTvImg2.setVisibility(View.GONE);
                new_mail_add_r2.setVisibility(View.GONE);
            }
        });

        // Same as the slot 1 delete, for slot 3.
        newMailSc3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                str3 = null;
                imgurl3 = null;
                s = images();
                newMailAdd3.setVisibility(View.GONE);
                newMailSc3.setVisibility(View.GONE);
                newmailTvImg3.setVisibility(View.GONE);
                new_mail_add_r3.setVisibility(View.GONE);
            }
        });

        newMailSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //消息标题不能为空
                if (newMailTitle.getText().toString() == null ||
                        newMailTitle.getText().toString().equals("")) {
                    Toast.makeText(mContext, "The title can not be blank", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (newMailEt.getText().toString() == null ||
                        newMailEt.getText().toString().equals("")) {
                    Toast.makeText(mContext, "The content can not be blank", Toast.LENGTH_SHORT).show();
                } else {
                    sendtj(newMailTitle.getText().toString(), newMailEt.getText().toString(), s);
                }

            }
        });

        newMailQd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The confirm icon hides the picking row and shows the attachment labels instead.
                newMailLlAdd.setVisibility(View.GONE);
                newMailQd.setVisibility(View.GONE);
                newmailLlImgs.setVisibility(View.VISIBLE);
            }
        });

        newMailSczp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the gallery for a single image; the choice comes back to onActivityResult
                // under IMAGE. The attachment row is shown right away, before anything is chosen.
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, IMAGE);
                newMailLlAdd.setVisibility(View.VISIBLE);
                newMailQd.setVisibility(View.VISIBLE);
                newmailLlImgs.setVisibility(View.GONE);
            }
        });

    }

    /**
     * 打开图库获取资源路径
     *
     * @param requestCode 请求码
     * @param resultCode  返回码
     * @param data        返回数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or another request code leaves all state untouched, and in that case no
        // loading dialog is created.
        if (requestCode == IMAGE && resultCode == RESULT_OK && data != null) {
            Uri selectedImage = data.getData(); //获取系统返回的照片的Uri
            // Asks the media store for the DATA column of the picked Uri, which holds the file
            // path, and reads it from the first row.
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor c = getContentResolver().query(selectedImage, filePathColumn, null, null, null);//从系统表中查询指定Uri对应的照片
            c.moveToFirst();
            int columnIndex = c.getColumnIndex(filePathColumn[0]);
            String imagePath = c.getString(columnIndex);  //获取照片路径
            showImage(imagePath);
            // The dialog is created after showImage has returned. Upload results arrive later on
            // another thread and close it through handler.
            mWeiboDialog_fb = WeiboDialogUtils.createLoadingDialog(NewMailActivity.this, "Loading...");
            c.close();
        }
    }

    private void showImage(String imaePath) {
        // decodeFile returns null when the file cannot be decoded. In that case only the dialog
        // close is posted.
        Bitmap bm = BitmapFactory.decodeFile(imaePath);
        //存入本地
        localImg = System.currentTimeMillis() + ".JPEG";

        if (bm != null) {
            SDPathUtils.saveBitmap(bm, localImg);
            Log.e("本地图片绑定", SDPathUtils.getCachePath() + localImg);
            // Slots are tried in order 1, 2, 3. If slot 1 was deleted while slots 2 and 3 hold
            // pictures, the next pick goes into slot 1. The slot number goes to send, so the
            // callback writes back to the same slot.
            if (str1 == null) {
                str1 = SDPathUtils.getCachePath() + localImg;
                newmailTvImg1.setVisibility(View.VISIBLE);
                Log.e(TAG,str1);
                send(str1, 1);
            } else if (str2 == null) {
                str2 = SDPathUtils.getCachePath() + localImg;
                Log.e(TAG,str2);
                newmailTvImg2.setVisibility(View.VISIBLE);
                send(str2, 2);
            } else if (str3 == null) {
                str3 = SDPathUtils.getCachePath() + localImg;
                Log.e(TAG,str3);
                newmailTvImg3.setVisibility(View.VISIBLE);
                send(str3, 3);
            } else {
                // Posted rather than run directly, so it runs after onActivityResult has created
                // the dialog; closing at once would find no dialog or an earlier one.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mWeiboDialog_fb != null) {
                            WeiboDialogUtils.closeDialog(mWeiboDialog_fb);
                        }
                        Toast.makeText(mContext, "Up to three", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } else {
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

    //Addresses of the uploaded images, comma separated, in the order of their places
    private String images() {
        // Each present address is prefixed with a comma, then the leading comma is cut off. For
        // example, with imgurl1 null, imgurl2 "b" and imgurl3 "c", the joined string ",b,c"
        // becomes "b,c". When all are null the empty string is returned as is.
        String joined = (imgurl1 == null ? "" : "," + imgurl1) + (imgurl2 == null ? "" : "," + imgurl2)
                + (imgurl3 == null ? "" : "," + imgurl3);
        return joined.isEmpty() ? joined : joined.substring(1);
    }

    /**
     * Uploads one cached picture as the multipart form part "upload" with the Bearer token. It
     * returns at once, and the outcome arrives in the enqueued callback.
     */
    private void send(String str, final int imageIndex) {
        OkHttpClient client = new OkHttpClient();
        String url = "https://api.mailbox.example:8888/upload";
        Log.e(TAG, "url：" + url);
        final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");
        //创建RequestBody
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        File f = new File(str);
        if (f != null) {
            builder.addFormDataPart("upload", f.getName(), RequestBody.create(MEDIA_TYPE_PNG, f));
        }
        MultipartBody requestBody = builder.build();
        Request request = new Request.Builder()
                .addHeader("Authorization", "Bearer " + token)
                .url(url)
                .post(requestBody)
                .build();
        //Upload failed: close the loading dialog, free the image's place and say so
        final Runnable failed = new Runnable() {
            @Override
            public void run() {
                if (mWeiboDialog_fb != null) {
                    WeiboDialogUtils.closeDialog(mWeiboDialog_fb);
                }
                // The slot number picks which path to clear and which label to hide, so another
                // pick can fill that slot again. The slot's address field is not changed here.
                if (imageIndex == 1) {
                    str1 = null;
                    newmailTvImg1.setVisibility(View.GONE);
                } else if (imageIndex == 2) {
                    str2 = null;
                    newmailTvImg2.setVisibility(View.GONE);
                } else if (imageIndex == 3) {
                    str3 = null;
                    newmailTvImg3.setVisibility(View.GONE);
                }
                Toast.makeText(mContext, "Upload failed", Toast.LENGTH_SHORT).show();
            }
        };
        /*异步请求，回调操作*/
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network errors take the same failure path, run on the main thread.
                handler.post(failed);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // The body must be JSON with status and url. A missing key or non-JSON text
                    // makes getInt or getString throw, which leads to the failure path.
                    String obj = response.body().string();
                    Log.i(TAG, "obj:" + obj);
                    JSONObject object = new JSONObject(obj);
                    final int status = object.getInt("status");
                    final String url = object.getString("url");

                    // Only status 1 counts as success; any other value frees the slot through
                    // failed.
                    if (status == 1) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mWeiboDialog_fb != null) {
                                    WeiboDialogUtils.closeDialog(mWeiboDialog_fb);
                                }
                                // Stores the address in its slot, recomputes s, shows the
                                // thumbnail and its delete icon, and loads the picture from the
                                // address with Picasso, falling back to the error image.
                                if (imageIndex == 1) {
                                    imgurl1 = url;
                                    Log.i(TAG, "imgurl:" + imgurl1);
                                    s = images();
                                    if (imgurl1 != null) {
                                        new_mail_add_r1.setVisibility(View.VISIBLE);
                                        newMailAdd1.setVisibility(View.VISIBLE);
                                        newMailSc1.setVisibility(View.VISIBLE);
                                        Picasso.with(mContext)
                                                .load(imgurl1)
                                                .error(R.mipmap.error)
                                                .into(newMailAdd1);
                                    }
                                } else if (imageIndex == 2) {
                                    // Same as slot 1, for slot 2.
                                    imgurl2 = url;
                                    Log.i(TAG, "imgurl:" + imgurl2);
                                    s = images();
                                    if (imgurl2 != null) {
                                        new_mail_add_r2.setVisibility(View.VISIBLE);
                                        newMailAdd2.setVisibility(View.VISIBLE);
                                        newMailSc2.setVisibility(View.VISIBLE);
                                        Picasso.with(mContext)
                                                .load(imgurl2)
                                                .error(R.mipmap.error)
                                                .into(newMailAdd2);
                                    }
                                } else if (imageIndex == 3) {
                                    // Same as slot 1, for slot 3.
                                    imgurl3 = url;
                                    Log.i(TAG, "imgurl:" + imgurl3);
                                    s = images();
                                    if (imgurl3 != null) {
                                        new_mail_add_r3.setVisibility(View.VISIBLE);
                                        newMailAdd3.setVisibility(View.VISIBLE);
                                        newMailSc3.setVisibility(View.VISIBLE);
                                        Picasso.with(mContext)
                                                .load(imgurl3)
                                                .error(R.mipmap.error)
                                                .into(newMailAdd3);
                                    }
                                }
                            }
                        });

                    } else {
                        handler.post(failed);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.post(failed);
                }
            }
        });
    }

    //提交消息
    public void sendtj(final String title, final String content, String images) {
        // Posts the message as a form with from, a fixed des of "1", title, content and the
        // comma-joined image addresses, authorised with the same Bearer token.
        String url = "https://api.mailbox.example:8888/mess/";
        OkHttpClient okHttpClient = new OkHttpClient();
        //请求体
        RequestBody body = new FormBody.Builder()
                .add("from", "" + u_id)
                .add("des", "1")
                .add("title", "" + title)
                .add("content", "" + content)
                .add("images", "" + images)
                .build();

        Request request = new Request.Builder()
                .addHeader("Authorization", "Bearer " + token)
                .url(url)
                .post(body)
                .build();
        Call call = okHttpClient.newCall(request);
        // Only a JSON reply with status 1 shows the success message and closes the screen. Other
        // statuses, parse errors and network failures leave the screen as it is.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String obj = response.body().string();
                    Log.i(TAG, "obj:" + obj);
                    JSONObject object = new JSONObject(obj);
                    int status = object.getInt("status");
                    if (status == 1) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mContext, "Submitted successfully", Toast.LENGTH_SHORT).show();
                            }
                        });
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
        // The dialog is static, so it is closed here rather than left attached to a destroyed
        // activity.
        if (mWeiboDialog_fb != null) {
            WeiboDialogUtils.closeDialog(mWeiboDialog_fb);
        }

        // Drops Runnables still queued from upload callbacks, so they do not touch views after
        // destruction.
        handler.removeCallbacksAndMessages(null);

        super.onDestroy();
    }
}
