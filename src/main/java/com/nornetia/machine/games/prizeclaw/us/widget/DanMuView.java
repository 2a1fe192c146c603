/*
 * Scrolls short text items right to left across a container inflated from a layout, each on one of
 * five horizontal lanes. A caller either passes a list through setData and calls startDanmu, or
 * calls insertDanmu. A single worker thread reads the list and posts each item to a Handler, which
 * calls showDanmu on the thread that created the view. showDanmu inflates an item, clips its text,
 * picks a lane with getRandomTopMargin, and runs a TranslateAnimation built by AnimationHelper,
 * removing the item when the animation ends. existMarginValues and lastMarginValue carry lane
 * state between calls so that consecutive items tend to avoid the same lane.
 */
package com.nornetia.machine.games.prizeclaw.us.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nornetia.machine.games.prizeclaw.us.R;

import java.io.UnsupportedEncodingException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DanMuView extends RelativeLayout {

    private Context mContext;
    private RelativeLayout mContainerVG;
    private List<String> mList;
    // 控件实际可用的高度
    private int validHeightSpace;
    /**
     * Lane picked when the used set last reached three entries; after the set is cleared, the next
     * pick must differ from it.
     */
    private int lastMarginValue;

    /**
     * Top margins handed out since the last reset; holds at most three values before
     * getRandomTopMargin clears it.
     */
    private Set existMarginValues = new HashSet();

    /**
     * One worker thread, so tasks from repeated startDanmu calls run one after another, never in
     * parallel.
     */
    ExecutorService executorService = Executors.newFixedThreadPool(1);
    /**
     * Built without a Looper, so it binds to the thread that constructs the view; what 1 carries
     * the text to show, and other codes are ignored.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: {
                    String data = (String) msg.obj;
                    showDanmu(data);
                    break;
                }
                default:
                    break;
            }
        }
    };

    private View view;

    /**
     * Only sets up the superclass; mContext, view and mContainerVG stay null, so showDanmu needs
     * the two-argument constructor.
     */
    public DanMuView(Context context) {
        super(context);
    }

    public DanMuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        view = LayoutInflater.from(context).inflate(R.layout.danmu_view, null, false);
        mContainerVG = (RelativeLayout) view.findViewById(R.id.danmu);
        mContainerVG.setBackgroundDrawable(null);
        this.addView(view);

    }


    /**
     * Keeps a reference to the caller's list, which startDanmu later reads and clears from the
     * worker thread.
     */
    public void setData(List<String> list){
        mList = list;
    }

    /**
     * Shows data at once, then starts the worker, which also posts the first entry of mList if it
     * is non-empty; setData must have run first.
     */
    public void insertDanmu(String data){
        showDanmu(data);
        startDanmu();
    }

    public void startDanmu(){
        // Starting a run resets lane tracking, so the next items again choose freely among the
        // five lanes.
        existMarginValues.clear();
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                // Posts the entry at index 0 and then clears the list, so with no other writer the
                // next check sees size 0 and the loop ends after one message.
                for (int i = 0; i < Integer.MAX_VALUE; i++) {
                    int size = mList.size();
                    if (size == 0) {
                        break;
                    }
                    mHandler.obtainMessage(1, mList.get(i % size)).sendToTarget();
                    mList.clear();

                }
            }
        });

    }

    /**
     * Called by the Handler for posted items and directly by insertDanmu.
     */
    public void showDanmu(final String data) {
        // step1:加载一个弹幕View
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_danmu, null, false);
        final RelativeLayout danmu_container = (RelativeLayout) view.findViewById(R.id.danmu_container);
        final TextView danmu_text = (TextView) view.findViewById(R.id.danmu_text);
        final ImageView danmuImg = (ImageView) view.findViewById(R.id.danmu_img);
        // Clips to 80 GBK bytes, about 40 Latin or 20 Chinese characters, plus an ellipsis.
        String str = clipLongTextByChineseCount(data, 40);
        danmu_text.setText(str);
        // step2动态生成一个Margin
        final int leftMargin = mContainerVG.getRight() - mContainerVG.getLeft() - mContainerVG.getPaddingLeft();
        final int topMargin = getRandomTopMargin();
        // 必须是RelativeLayout下的LayoutParams
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.topMargin = topMargin;
        danmu_container.setLayoutParams(params);
        AnimationHelper helper = new AnimationHelper();
        // End x is minus the screen width, so the item leaves past the left edge; mContext must be
        // an Activity or the cast throws ClassCastException.
        Animation anim = helper.createTranslateAnim(mContext, leftMargin, -getScreenWidth((Activity)mContext));
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removing the item once it has crossed keeps finished items from piling up in the
                // container.
                mContainerVG.removeView(danmu_container);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        danmu_container.startAnimation(anim);
        mContainerVG.addView(danmu_container);
    }

    /**
     * 动态生成一个marginTop值，为了优化随机生成可能造成的多次重复，做了一下策略
     * 分析得出：上一处重复出现的位置肯定是刚刚被使用过的，所以在下次随机生成的时候可以将几率最大的上一处重复概率去掉，这样能保证效率。
     *
     */
    private int getRandomTopMargin() {
        // Five lanes; lane i gets top margin i * (validHeightSpace / 5), so 500 px gives 0, 100,
        // 200, 300 or 400.
        int number = 5;
        // Measured on first use after layout and then cached; a zero result is measured again on
        // the next call.
        if (validHeightSpace == 0) {
            this.validHeightSpace = (mContainerVG.getBottom() - mContainerVG.getTop())
                    - mContainerVG.getPaddingBottom() - mContainerVG.getTop();
        }
        int marginValue = 0;
        // 已用满3个位置时清空，并避开上一次的位置
        if (existMarginValues.size() == (number - 2)) {
            // Example: lanes 100, 300 and 0 were used with 0 stored last; the set empties and the
            // loop redraws until it gets anything but 0.
            existMarginValues.clear();
            do {
                // 随机获取一个0-4的整数
                int i = (int) (Math.random() * number);
                marginValue = i * (validHeightSpace / number);
            } while (lastMarginValue == marginValue);
            existMarginValues.add(marginValue);
        } else {
            do {
                // 随机获取一个0-4的整数
                int i = (int) (Math.random() * number);
                marginValue = i * (validHeightSpace / number);
                // Below 5 px of usable height every lane is 0, so 0 is used again.
            } while (existMarginValues.contains(marginValue) && validHeightSpace / number != 0);

            existMarginValues.add(marginValue);
            // Remembers the third distinct lane so the reset branch can avoid repeating it right
            // away.
            if (existMarginValues.size() == (number - 2)) {
                lastMarginValue = marginValue;
            }
        }
        return marginValue;
    }

    /**
     * Full width in pixels of the default display, read through Display.getWidth.
     */
    private int getScreenWidth(Context ctx) {
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getWidth();
    }



    /**
     * 限制字符长度，一个汉字相当于两个字符
     * @param str 传入的字符串
     * @param charNum 一行最大的英文字符数（中文更少）
     * @return 处理后的字符串
     */
    public static String clipLongTextByChineseCount(String str, int charNum){

        // Null passes through unchanged.
        if(str == null){
            return str;
        }
        try {
            byte[] bs_str;
            // GBK encodes ASCII as one byte and Chinese characters as two, which is how a Chinese
            // character counts double.
            bs_str = str.getBytes("GBK");
            // Strings under charNum*2+2 bytes are kept: with charNum 40 an 81-byte string stays,
            // while 82 ASCII letters become the first 80 plus "...".
            if(bs_str.length<charNum*2+2)
                return str;
            else{
                String return_str;
                // If byte charNum*2 splits a two-byte character, the tail decodes to a replacement
                // character that str does not contain, which the indexOf check detects.
                return_str = new String(bs_str,0,charNum*2,"GBK");
                // 截断位置落在双字节字符中间时少取一个字节
                if(str.indexOf(return_str)==-1)
                    return_str = new String(bs_str,0,charNum*2-1,"GBK") + "...";
                else
                return_str += "...";
                return return_str;
            }
        } catch (UnsupportedEncodingException e) {
            // If GBK were unavailable, the stack trace prints and the original string is returned.
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Maps 0 to about -0.37, 0.5 to 0.5 and 1 to about 1.37 (tan of ±π/3 halved, plus 0.5); the
     * curve is steep at both ends and flat in the middle, so an item moves fast on entry and exit,
     * slows near the centre, and runs about 37% of the distance past each endpoint.
     */
    public class DecelerateAccelerateInterpolator implements Interpolator {
        @Override
        public float getInterpolation(float input) {
            float rate = (input * 2 - 1) / 3;
            return (float) Math.tan(rate * Math.PI) / 2 + 0.5f;
        }
    }

    public class AnimationHelper {

        /**
         * Builds a horizontal move lasting 3000 ms per screen width travelled: from 1080 to -1080
         * on a 1080 px screen is 2160 px, so 6000 ms.
         */
        public Animation createTranslateAnim(Context context, int leftMargin, int rightMargin) {
            TranslateAnimation mAnimation = new TranslateAnimation(leftMargin, rightMargin, 0, 0);
            int screenWidth = getScreenWidth((Activity)context);
            long duration = (long) (Math.abs(rightMargin - leftMargin) * 1.0f / screenWidth * 3000);
            mAnimation.setDuration(duration);
            mAnimation.setInterpolator(new DecelerateAccelerateInterpolator());
            // Keeps the final transform until the end listener removes the item.
            mAnimation.setFillAfter(true);
            return mAnimation;
        }

    }
}
