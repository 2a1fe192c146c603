package com.nornetia.machine.games.prizeclaw.us.utils;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

/** A TextView whose letters stand apart by a set spacing (in dp). Needs API 21; older systems show normal spacing. */
public class LetterSpacingTextView extends TextView {

    public LetterSpacingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSpacing(float spacing) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // letterSpacing is in ems: the dp spacing over the text size in px.
            setLetterSpacing(spacing * getResources().getDisplayMetrics().density / getTextSize());
        }
    }
}
