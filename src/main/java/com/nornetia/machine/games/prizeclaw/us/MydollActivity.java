/*
 * Shows the doll screen, whose only wiring is the back image that closes the activity.
 */
package com.nornetia.machine.games.prizeclaw.us;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

public class MydollActivity extends BaseActivity {

    private ImageView wdww_fh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mydoll);
        init();
        onclicks();
    }

    /**
     * Must run before onclicks, which attaches the listener to wdww_fh.
     */
    public void init(){
        wdww_fh = findViewById(R.id.wdww_fh);
    }

    public void onclicks(){
        wdww_fh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

}
