/*
 * Shows the signed-in user's saved shipping addresses and lets them pick, edit, add or delete one.
 * On create and on every restart, sendad fetches the list with the stored bearer token.
 * MyStringCallbackad then refills the static address list and, on the main thread, builds a fresh
 * MyAdapter, wires its edit and delete callbacks, and shows either the first entry in the header
 * views or the empty message. The adapter, the row click and both callbacks all index that one
 * list by position. Deleting goes through onshanchu and refetches on success, while a 401 on the
 * fetch clears the stored login and opens the login screen.
 */
package com.nornetia.machine.games.prizeclaw.us;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nornetia.machine.games.prizeclaw.us.address.AddressInfo;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddaddressActivity extends BaseActivity {
    private ImageView dzgl_fh;
    private Button qrdd_tjdz;
    private Button but_qrdd_qrfh;
    private Button addnew;
    private TextView qrdd_dh;
    private TextView qrdd_name;
    private TextView qrdd_dz;
    private TextView qrdd_mf;
    private SharedPreferences preferences;
    private String token;
    private MyAdapter adapter;
    private int lastVisibleItem;
    private Handler handler;
    private TextView qrdd_wu;
    private LinearLayout qrdd_ll;
    private ListView lv_qrdd;
    private SharedPreferences.Editor editor;
    private static final String TAG = QrddActivity.class.getSimpleName();
    private LinearLayoutManager mLayoutManager;
    private ItemTouchHelper itemTouchHelper;
    /**
     * Static so the static MyAdapter can read it directly. It is cleared and refilled on each
     * successful fetch, and row positions, the item click and the edit and delete callbacks all
     * index into it.
     */
    private static List<AddressInfo> address = new ArrayList<>();
    /**
     * Shipping cost read from the "yj" preferences. A positive value is shown as a number, and
     * anything else shows the "free" text.
     */
    private int youfei;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addaddress);
        handler=new Handler();
        preferences = getSharedPreferences("JWT", MODE_PRIVATE);
        // With no stored token this is "0", and every request then sends "Bearer 0".
        token = preferences.getString("token", "0");
        init();
        // The preferences field is reused for a different file here, so the token has to be read
        // before this reassignment.
        preferences = getSharedPreferences("yj", MODE_PRIVATE);
        youfei = preferences.getInt("shipcost", 0);
        Log.i("youfei++0+++", youfei + "");
        // For example, a stored shipcost of 30 shows "30", while 0 or a missing key shows the
        // localized free string.
        if (youfei >0){
            qrdd_mf.setText(youfei +"");
        }else {
            qrdd_mf.setText(getResources().getString(R.string.free)+"");
        }
        sendad();
        onclicks();

    }


    private void onclicks() {
        //地址管理返回按钮
        dzgl_fh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        addnew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AddaddressActivity.this, AddnewActivity.class));
            }
        });
        // Hands the chosen entry to QrddActivity as a Serializable under "address" inside a Bundle
        // stored as the "address_id" extra, the same shape AddnewActivity reads. Finishing closes
        // this screen once the choice is made.
        lv_qrdd.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(AddaddressActivity.this, QrddActivity.class);
                Bundle b = new Bundle();
                b.putSerializable("address", address.get(position));
                i.putExtra("address_id", b);
                startActivity(i);
                finish();
            }
        });

    }


    private void init() {
        dzgl_fh = (ImageView) findViewById(R.id.dzgl_fh);
        addnew = (Button) findViewById(R.id.addnew);
        qrdd_dz = (TextView) findViewById(R.id.qrdd_dz);
        qrdd_name = (TextView) findViewById(R.id.qrdd_name);
        qrdd_dh = (TextView) findViewById(R.id.qrdd_dh);
        qrdd_mf = (TextView) findViewById(R.id.qrdd_mf);
        but_qrdd_qrfh = (Button) findViewById(R.id.but_qrdd_qrfh);
        qrdd_tjdz = (Button) findViewById(R.id.qrdd_tjdz);
        lv_qrdd = (ListView) findViewById(R.id.lv_add);
        lv_qrdd.setVisibility(View.VISIBLE);
        qrdd_wu = (TextView) findViewById(R.id.qrdd_wu);
        qrdd_ll = (LinearLayout) findViewById(R.id.qrdd_ll);

    }

    /**
     * Deletes the address with the given ID by passing it as a query parameter on a DELETE
     * request. The enqueued callback runs on an OkHttp worker thread. Only a JSON reply with
     * status 1 triggers a refetch; a network failure, a body that is not JSON or any other status
     * leaves the list as it was shown.
     */
    public void onshanchu(String i) {
        String url = "https://api.clawgame.example:8888/me/address";
        url = url + "?id=" + i;
        Log.e(TAG, "url：" + url);
        Log.e(TAG, "str：" + i);
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .addHeader("Authorization", "Bearer " + token)
                .url(url)
                .delete()
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String obj = response.body().string();
                Log.i(TAG, "obj:" + obj);

                try {
                    JSONObject jsonObject = new JSONObject(obj);
                    int code = jsonObject.getInt("status");
                    // This runs on the worker thread, which is fine because sendad only queues
                    // another request, and its view updates are posted through handler.
                    if (code == 1)
                        sendad();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fetches every saved address with a GET carrying the bearer token, and MyStringCallbackad
     * handles the reply. It is called from onCreate, onRestart and after a successful delete.
     */
    private void sendad() {
        String url = "https://api.clawgame.example:8888/me/address";
        Log.e(TAG, "url：" + url);
        OkHttpUtils.get()
                .addHeader("Authorization", "Bearer " + token)
                .url(url)
                .id(100)
                .build()
                .execute(new MyStringCallbackad());

    }

    public class MyStringCallbackad extends StringCallback {
        @Override
        public boolean validateReponse(Response response, int id) {
            return true;
        }

        @Override
        public String parseNetworkResponse(Response response, int id) throws IOException {
            // For example, 200 returns the body for onResponse to parse. A 401 logs the user out,
            // and any other code such as 500 throws, so the request ends in onError and nothing on
            // screen changes.
            if (response.code() >= 200 && response.code() < 300) {

                return response.body().string();
            } else if (response.code() == 401) {
                // Session expired: clear stored login data and return to the login screen
                preferences = getSharedPreferences("user", MODE_PRIVATE);
                editor = preferences.edit();
                editor.clear();
                editor.commit();
                preferences = getSharedPreferences("JWT", MODE_PRIVATE);
                editor = preferences.edit();
                editor.clear();
                editor.commit();
                startActivity(new Intent(AddaddressActivity.this, LoginActivity.class));
                finish();
                // The throw still happens after the redirect, so onResponse never tries to parse
                // the error body as an address list.
                throw new IOException("code is:" + response.code() + "\n"
                        + response.body().string());

            } else {
                throw new IOException("code is:" + response.code() + "\n"
                        + response.body().string());
            }

        }

        @Override
        public void onBefore(Request request, int id) {

        }

        @Override
        public void onAfter(int id) {

        }

        @Override
        public void onError(Call call, final Exception e, int id) {
            e.printStackTrace();
            Log.e(TAG, "onError：" + e.getMessage());


        }

        @Override
        public void onResponse(String response, int id) {
            Log.e(TAG, "onResponse：complete");
            Log.e(TAG, "onResponse：" + response);
            if (response.toString().length() < 5) {
            }
            // The list is cleared first so that a refetch replaces the old entries instead of
            // appending to them. Entries whose address is empty are skipped, so positions count
            // only the kept entries. For example, if three entries arrive and the second has "",
            // the list holds two and row 1 is the server's third.
            address.clear();
            try {
                // If the body is not a JSON array or an entry lacks one of these keys, control
                // jumps to the catch below. The handler post is then skipped, so the views are not
                // rebuilt even though the list was already cleared.
                JSONArray array = new JSONArray(response);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    int ID = jsonObject.getInt("ID");
                    String addre = jsonObject.getString("address");
                    String post = jsonObject.getString("post");
                    String phone = jsonObject.getString("phone");
                    String Contact = jsonObject.getString("contact");
                    if (!addre.equals("")) {
                        AddressInfo addressInfo = new AddressInfo();
                        addressInfo.setID(ID);
                        addressInfo.setAddress(addre);
                        addressInfo.setContact(Contact);
                        addressInfo.setPhone(phone);
                        addressInfo.setPost(post);
                        address.add(addressInfo);
                    }
                }
                // handler was created in onCreate on the main thread, so this runnable touches the
                // views there. A new adapter is built on every fetch.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter = new MyAdapter(AddaddressActivity.this);
                        lv_qrdd.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        // Opens the form in edit mode with the same Bundle shape as the row click.
                        // This screen is not finished, so when the form closes onRestart refetches
                        // the list.
                        adapter.setOnItemEditClickListener(new MyAdapter.onItemListener() {
                            @Override
                            public void onEditClick(int position) {
                                Intent i = new Intent(AddaddressActivity.this, AddnewActivity.class);
                                Bundle b = new Bundle();
                                b.putSerializable("address", address.get(position));
                                i.putExtra("address_id", b);
                                startActivity(i);

                            }
                        });
                        adapter.setOnItemDeleteClickListenersc(new MyAdapter.onItemListenersc() {
                            @Override
                            public void onDeleteClicksc(final int position) {
                                // The entry is read when the delete button is tapped. Only the
                                // confirm button sends its ID to onshanchu; the close button just
                                // dismisses the dialog.
                                final AddressInfo a = address.get(position);
                                AlertDialog dialog = new AlertDialog.Builder(AddaddressActivity.this)
                                        .setTitle("" + getResources().getString(R.string.Delete_the_shipping_address))
                                        .setMessage("" + getResources().getString(R.string.Are_you))
                                        .setPositiveButton("" + getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                Log.i("           a.getID():", a.getID() + "");
                                                onshanchu(String.valueOf(a.getID()));
                                            }
                                        })
                                        .setNegativeButton("" + getResources().getString(R.string.close), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        })
                                        .create();
                                dialog.show();

                            }
                        });
                        // The header area mirrors the first kept entry, or is hidden in favour of
                        // the empty message when nothing was kept.
                        if (address.size() != 0) {

                            qrdd_ll.setVisibility(View.VISIBLE);

                            qrdd_wu.setVisibility(View.GONE);

                            qrdd_dz.setText(address.get(0).getAddress());
                            qrdd_name.setText(address.get(0).getContact());
                            qrdd_dh.setText(address.get(0).getPhone());
                        } else {

                            qrdd_ll.setVisibility(View.GONE);
                            qrdd_wu.setVisibility(View.VISIBLE);
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * Refetches whenever the user comes back to this screen, for example after AddnewActivity
     * finishes an add or an edit.
     */
    @Override
    protected void onRestart() {
        sendad();
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Static, yet it reads the outer static address list directly. getItem and getItemId return
     * fixed values, so every lookup goes through address.get(position) instead.
     */
    static class MyAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context context;

        public MyAdapter(Context context) {

            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        class ViewHolder {
            LinearLayout listViewItem;
            TextView name;
            TextView phone;
            TextView street;
            TextView provinces;
            CheckBox moren;
            Button shanchu;
            Button img_xiugai;
        }

        @Override
        public int getCount() {
            return address != null ? address.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Inflates a row and caches its views in a ViewHolder only when the list has no
            // recycled view to reuse; otherwise the holder is taken from the tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.myset_adress_list_item, null);

                viewHolder = new ViewHolder();

                viewHolder.name = (TextView) convertView.findViewById(R.id.qrdd_name);
                viewHolder.street = (TextView) convertView.findViewById(R.id.qrdd_dz);
                viewHolder.phone = (TextView) convertView.findViewById(R.id.qrdd_dh);

                viewHolder.shanchu = (Button) convertView.findViewById(R.id.but_item_sc);
                viewHolder.img_xiugai = (Button) convertView.findViewById(R.id.but_item_bj);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.name.setText(address.get(position).getContact());
            viewHolder.street.setText(address.get(position).getAddress());
            viewHolder.phone.setText(address.get(position).getPhone());

            // The listeners are set again on every bind so that a recycled row reports its current
            // position. The activity sets both callbacks right after creating the adapter.
            viewHolder.img_xiugai.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemEditListener.onEditClick(position);
                }
            });
            viewHolder.shanchu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemDeleteListenersc.onDeleteClicksc(position);
                }
            });


            return convertView;
        }

        private onItemListener mOnItemEditListener;


        public interface onItemListener {
            void onEditClick(int i);
        }

        public void setOnItemEditClickListener(onItemListener mOnItemEditListener) {

            this.mOnItemEditListener = mOnItemEditListener;
        }

        public interface onItemListenersc {
            void onDeleteClicksc(int i);
        }

        public void setOnItemDeleteClickListenersc(onItemListenersc mOnItemDeleteListenersc) {

            this.mOnItemDeleteListenersc = mOnItemDeleteListenersc;
        }

        private onItemListenersc mOnItemDeleteListenersc;


    }


}
