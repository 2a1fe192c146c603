package com.nornetia.machine.games.prizeclaw.us.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.nornetia.machine.games.prizeclaw.us.R;

/** A plain dialog without a title whose whole content is the caller's view, buttons included. */
public class RxDialogSureCancel extends Dialog {

    public RxDialogSureCancel(Context context) {
        super(context, R.style.MyDialog);
    }

    public void initView(View view) {
        setContentView(view);
    }
}
