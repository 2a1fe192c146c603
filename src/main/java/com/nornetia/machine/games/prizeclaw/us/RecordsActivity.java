/*
 * Shows the user's caught toys. On creation it reads the JWT token, binds the ListView to
 * RoomrecordFragmnet.TowAdapter over tlists and requests GET /me/toys. Each element of the reply's
 * JSON array becomes a Tlist with image URL, name and time; the list is then sorted by time,
 * newest first, before the adapter is told to redraw. The back button just finishes the screen.
 */
package com.nornetia.machine.games.prizeclaw.us;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.nornetia.machine.games.prizeclaw.us.fragment.RoomrecordFragmnet;
import com.nornetia.machine.games.prizeclaw.us.model.Tlist;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的抓取记录：抓中的娃娃（图片、名称、多久以前），最新的在前
 */
public class RecordsActivity extends BaseActivity {

    private static final String TAG = RecordsActivity.class.getSimpleName();
    private Button but_records_fh;
    private ListView lv_records;
    /**
     * The adapter holds this list by reference, so it is cleared and refilled in place and never
     * replaced.
     */
    private List<Tlist> tlists = new ArrayList<>();
    private RoomrecordFragmnet.TowAdapter adapter;
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_records);
        SharedPreferences preferences = getSharedPreferences("JWT", MODE_PRIVATE);
        // "0" is the fallback token when none was saved, and it is still sent as the bearer value.
        token = preferences.getString("token", "0");

        but_records_fh = (Button) findViewById(R.id.but_records_fh);
        lv_records = (ListView) findViewById(R.id.lv_records);
        adapter = new RoomrecordFragmnet.TowAdapter(tlists, this);
        lv_records.setAdapter(adapter);
        but_records_fh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        send();
    }

    private void send() {
        String url = "https://api.example:8888/me/toys";
        Log.e(TAG, "url：" + url);
        OkHttpUtils.get()
                .addHeader("Authorization", "Bearer " + token)
                .url(url)
                .id(100)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e(TAG, "onError：" + e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONArray array = new JSONArray(response);
                            // Clearing before refilling keeps a repeated call from doubling the
                            // rows.
                            tlists.clear();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jsonObject = array.getJSONObject(i);
                                Tlist tlist = new Tlist();
                                // The server's key is spelled perview_image and must stay that way
                                // to match the reply.
                                tlist.setImg_url(jsonObject.getString("perview_image"));
                                tlist.setName(jsonObject.getString("name"));
                                tlist.setTime(jsonObject.getString("time"));
                                tlists.add(tlist);
                            }
                            //最新的在前
                            Collections.sort(tlists, new Comparator<Tlist>() {
                                @Override
                                public int compare(Tlist a, Tlist b) {
                                    // Comparing b to a gives descending order: times 1700 and 1800
                                    // end up as 1800 then 1700. Each time must parse as a long, or
                                    // NumberFormatException leaves the catch to skip
                                    // notifyDataSetChanged. Long.compare avoids the overflow that
                                    // subtracting two longs and casting to int could cause.
                                    return Long.compare(Long.parseLong(b.getTime()), Long.parseLong(a.getTime()));
                                }
                            });
                            adapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
