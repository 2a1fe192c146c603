/*
 * createLoadingDialog fills a tip view with the message, shows it in a dialog and hands that
 * dialog back; closeDialog dismisses it, so the caller keeps the returned dialog to close it
 * later.
 */
package com.nornetia.machine.games.prizeclaw.us.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.nornetia.machine.games.prizeclaw.us.R;

public class WeiboDialogUtils {

    /** Shows a loading spinner with the message and returns its dialog. */
    public static Dialog createLoadingDialog(Context context, String msg) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading_tip, null);
        TextView text = (TextView) view.findViewById(R.id.loading_tip_text);
        text.setText(msg);
        Dialog dialog = new Dialog(context, R.style.MyDialogStyle);
        // Touches outside the spinner do not close it; only a dismiss does.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        dialog.show();
        return dialog;
    }

    public static void closeDialog(Dialog dialog) {
        dialog.dismiss();
    }
}
