/*
 * Shows one room's recent catches by hosting a RoomrecordFragmnet; the room number comes in as
 * intent extra "key" and is written to prefs "Str" before the fragment is added, because the
 * fragment reads it from there.
 */
package com.nornetia.machine.games.prizeclaw.us;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.nornetia.machine.games.prizeclaw.us.fragment.RoomrecordFragmnet;

/**
 * 房间记录：房间里最近的抓中记录（extra "key" = 房间号）
 */
public class RoomrecordsActivity extends BaseActivity {

    private Button but_roomrecords_fh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_roomrecords);
        //RoomrecordFragmnet 从 Str/key 读房间号
        getSharedPreferences("Str", MODE_PRIVATE).edit().putString("key", getIntent().getStringExtra("key")).commit();
        getSupportFragmentManager().beginTransaction().add(R.id.fl_roomrecords, new RoomrecordFragmnet()).commit();

        but_roomrecords_fh = (Button) findViewById(R.id.but_roomrecords_fh);
        but_roomrecords_fh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
