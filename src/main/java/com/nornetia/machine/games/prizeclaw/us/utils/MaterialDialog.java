package com.nornetia.machine.games.prizeclaw.us.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.nornetia.machine.games.prizeclaw.us.R;

/** A plain dialog without a title that shows the view it is given; the setters chain. */
public class MaterialDialog {

    private Dialog dialog;

    public MaterialDialog(Context context) {
        dialog = new Dialog(context, R.style.MyDialog);
    }

    public MaterialDialog setView(View view) {
        dialog.setContentView(view);
        return this;
    }

    public MaterialDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
