/*
 * The constructor builds the dialog from a fixed layout; setContent, setListener and
 * setButtonTexts fill it and return this, so the calls chain before show. setButtonTexts clears
 * the row and rebuilds it with one button per text. A click dismisses the dialog first and then
 * calls the listener with true and that button's index.
 */
package com.nornetia.machine.games.prizeclaw.us.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nornetia.machine.games.prizeclaw.us.R;

/**
 * A message with a row of buttons. A button closes the dialog and reports its index in the
 * texts given to setButtonTexts.
 */
public class SuperDialog extends Dialog {

    public interface onDialogClickListener {
        void click(boolean isButtonClick, int position);
    }

    private TextView content;
    private LinearLayout buttons;
    private onDialogClickListener listener;

    public SuperDialog(Context context) {
        super(context, R.style.MyDialog);
        setContentView(R.layout.dialog_super);
        content = (TextView) findViewById(R.id.super_content);
        buttons = (LinearLayout) findViewById(R.id.super_buttons);
    }

    public SuperDialog setContent(String text) {
        content.setText(text);
        return this;
    }

    public SuperDialog setListener(onDialogClickListener listener) {
        this.listener = listener;
        return this;
    }

    public SuperDialog setButtonTexts(String... texts) {
        buttons.removeAllViews();
        for (int i = 0; i < texts.length; i++) {
            // Each anonymous handler needs a final local, so each button keeps its own index and
            // not the loop's last value.
            final int position = i;
            Button button = new Button(getContext());
            button.setText(texts[i]);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    listener.click(true, position);
                }
            });
            // Width 0 with weight 1 splits the row evenly: three texts give three buttons, each a
            // third of the width.
            buttons.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        }
        return this;
    }
}
