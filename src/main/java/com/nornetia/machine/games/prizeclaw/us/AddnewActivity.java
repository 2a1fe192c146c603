/*
 * Form for adding a new shipping address or editing one passed in from the address list. When the
 * intent carries an "address_id" bundle, its AddressInfo fills the four fields, and saving sends a
 * PUT with that ID through onxiugai. Otherwise saving POSTs a new address through onsend. Both
 * requests use the bearer token from the "JWT" preferences and get back to the main thread through
 * handler. They finish the screen on a server status of 1, or run saveFailed and keep the form.
 * Finishing returns to the list screen, whose onRestart refetches the addresses.
 */
package com.nornetia.machine.games.prizeclaw.us;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nornetia.machine.games.prizeclaw.us.address.AddressInfo;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class AddnewActivity extends BaseActivity {

    private static final String TAG = AddnewActivity.class.getSimpleName();
    /**
     * editText holds the contact, editText3 the phone, editText4 the address and editText5 the
     * post value, as the save handler maps them to request fields.
     */
    private EditText editText, editText3, editText4, editText5;
    private TextView xdz_bc;
    private ImageView xdz_fh;
    private SharedPreferences preferences;
    private String token;
    private SharedPreferences.Editor editor;
    private AddressInfo myAddress;
    private Handler handler;
    private AddressInfo addressinfo;
    private String provinces;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addnew);
        handler = new Handler();
        preferences = getSharedPreferences("JWT", MODE_PRIVATE);
        // Falls back to "0" when no token is stored, which is then sent as "Bearer 0".
        token = preferences.getString("token", "0");
        Intent i1 = getIntent();
        provinces = i1.getStringExtra("address");
        Bundle b = i1.getBundleExtra("address_id");
        init();
        onclicks();
        // An existing address was passed in: fill the form for editing
        if (b != null) {
            // Reads the AddressInfo that the list screen put under "address". A non-null
            // addressinfo is what switches the save button to the update path.
            addressinfo = (AddressInfo) b.get("address");
            addressinfo.getAddress();

            editText.setText(addressinfo.getContact());
            editText3.setText(addressinfo.getPhone());
            editText4.setText(addressinfo.getAddress());
            editText5.setText(addressinfo.getPost());

        }
    }

    private void init() {
        editText = (EditText) findViewById(R.id.editText);
        editText3 = (EditText) findViewById(R.id.editText3);
        editText4 = (EditText) findViewById(R.id.editText4);
        editText5 = (EditText) findViewById(R.id.editText5);
        editText5.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        xdz_bc = (TextView) findViewById(R.id.xdz_bc);
        xdz_fh = (ImageView) findViewById(R.id.xdz_fh);

    }

    private void onclicks() {
        xdz_fh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
        xdz_bc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Every field must hold at least one character, and whitespace counts, so a single
                // space passes this check.
                if (editText.getText().toString().length() >= 1 &&
                        editText3.getText().toString().length() >= 1 &&
                        editText4.getText().toString().length() >= 1 &&
                        editText5.getText().toString().length() >= 1) {
                    // The choice of request is made here: an AddressInfo passed in means update by
                    // its ID, and none means create.
                    if (addressinfo != null) {
                        onxiugai(String.valueOf(addressinfo.getID()),
                                editText4.getText().toString(),
                                editText.getText().toString(),
                                editText3.getText().toString(),
                                editText5.getText().toString()
                        );
                    } else {
                        onsend(editText4.getText().toString(), editText.getText().toString(), editText3.getText().toString(), editText5.getText().toString());

                    }
                } else {
                    Toast.makeText(AddnewActivity.this.getBaseContext(), "" + getResources().getString(R.string.Please_fill_in_the_consignee_information), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    // A save that failed: say so and keep the form, with what was typed, for another try
    private Runnable saveFailed = new Runnable() {
        @Override
        public void run() {
            Toast.makeText(AddnewActivity.this.getBaseContext(), "" + getResources().getString(R.string.sorry_), Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Updates an address by sending the ID and the four fields as a form body in a PUT request.
     * The enqueued callbacks run on an OkHttp worker thread, so the toast and finish are posted
     * through handler.
     */
    public void onxiugai(String id, String address, String contact, String phones, String post) {
        String url = "https://api.clawgame.example:8888/me/address";
        Log.e(TAG, "url：" + url);
        OkHttpClient okHttpClient = new OkHttpClient();
        RequestBody requestBody = new FormBody.Builder()
                .add("id", id)
                .add("address", address)
                .add("contact", contact)
                .add("phone", phones)
                .add("post", post)
                .build();
        Request request = new Request.Builder()
                .addHeader("Authorization", "Bearer " + token)
                .url(url)
                .put(requestBody)
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure keeps the form open with what was typed, so the user can
                // retry.
                handler.post(saveFailed);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String obj = response.body().string();
                    Log.i(TAG, "obj:" + obj);
                    JSONObject jsonObject = new JSONObject(obj);
                    // Only status 1 counts as saved; for example, status 0 runs saveFailed and the
                    // screen stays open.
                    if (jsonObject.getInt("status") == 1) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(AddnewActivity.this.getBaseContext(), "" + getResources().getString(R.string.Successfully_modified), Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        });

                    } else {
                        handler.post(saveFailed);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.post(saveFailed);
                }
            }
        });
    }


    /**
     * Creates an address by POSTing the four fields with no id. All reply handling happens in
     * parseNetworkResponse, and onResponse is left empty.
     */
    public void onsend(String add1, String first_name, String phone, String post) {

        String url = "https://api.clawgame.example:8888/me/address";

        Log.e(TAG, "url：" + url);
        OkHttpUtils.post()
                .addHeader("Authorization", "Bearer " + token)
                .addParams("address", add1)
                .addParams("contact", first_name)
                .addParams("phone", phone)
                .addParams("post", post)
                .url(url)
                .id(100)
                .build()
                .execute(new com.zhy.http.okhttp.callback.Callback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        handler.post(saveFailed);
                    }

                    @Override
                    public void onResponse(Object response, int id) {

                    }

                    @Override
                    public Object parseNetworkResponse(Response value, int id) throws Exception {
                        // A body that is not JSON or has no status throws out of this method, and
                        // the library then routes it to onError, which runs saveFailed. The null
                        // return value is never used.
                        String obj = value.body().string();
                        Log.i(TAG, "obj:" + obj);
                        JSONObject jsonObject = new JSONObject(obj);
                        if (jsonObject.getInt("status") == 1) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(AddnewActivity.this.getBaseContext(), "" + getResources().getString(R.string.Added_successfully) , Toast.LENGTH_SHORT).show();
                                    finish();
                                }
                            });


                        } else {
                            handler.post(saveFailed);
                        }
                        return null;
                    }


                });

    }

    @Override
    protected void onDestroy() {
        // Drops pending posts so that a reply arriving late does not show a toast or call finish
        // on a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
