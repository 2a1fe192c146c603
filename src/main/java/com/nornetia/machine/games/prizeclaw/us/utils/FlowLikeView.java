/*
 * Each addLikeView adds a new heart image and animates it for 1.5 seconds, and its end action
 * removes that heart. Hearts from rapid taps overlap, and only hearts still moving stay as
 * children.
 */
package com.nornetia.machine.games.prizeclaw.us.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nornetia.machine.games.prizeclaw.us.R;

import java.util.Random;

/**
 * The like button: each addLikeView() sends a heart up from its bottom centre, drifting
 * sideways and fading out, and removes it when it is gone.
 */
public class FlowLikeView extends RelativeLayout {

    private final Random random = new Random();

    public FlowLikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addLikeView() {
        final ImageView heart = new ImageView(getContext());
        heart.setImageResource(R.drawable.flow_like_heart);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.addRule(CENTER_HORIZONTAL);
        addView(heart, params);
        // Width and height are read when the tap comes, so before layout both are 0 and the heart
        // only fades in place. The sideways shift lies between minus and plus half the width:
        // nextFloat 0.9 on a 200 px view gives (0.9 - 0.5) * 200 = 80 px to the right.
        heart.animate()
                .translationY(-getHeight())
                .translationX((random.nextFloat() - 0.5f) * getWidth())
                .alpha(0f)
                .setDuration(1500)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        removeView(heart);
                    }
                });
    }
}
