// Stand-in for the Tencent LiteAV SDK (com.tencent.rtmp, com.tencent.ugc), a video player whose native code is
// ARM-only: the recording listener and the result it is given.
package com.tencent.ugc;

import android.os.Bundle;

public class TXRecordCommon {

    public interface ITXVideoRecordListener {
        void onRecordEvent(int event, Bundle param);

        void onRecordProgress(long milliSecond);

        void onRecordComplete(TXRecordResult result);
    }

    public static class TXRecordResult {
        public int retCode;
        public String descMsg;
        public String videoPath;
        public String coverPath;
    }
}
