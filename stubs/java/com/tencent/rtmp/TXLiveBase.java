// Stand-in for the Tencent LiteAV SDK (com.tencent.rtmp, com.tencent.ugc), a video player whose native code is
// ARM-only: names the SDK version, here the stand-in's.
package com.tencent.rtmp;

public class TXLiveBase {

    public static String getSDKVersionStr() {
        return "stand-in (no video)";
    }
}
