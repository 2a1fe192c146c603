// Stand-in for the Tencent LiteAV SDK (com.tencent.rtmp, com.tencent.ugc), a video player whose native code is
// ARM-only: the view a player renders into. Nothing is rendered here; it is an empty FrameLayout.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
