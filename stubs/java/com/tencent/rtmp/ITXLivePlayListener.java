// Stand-in for the Tencent LiteAV SDK (com.tencent.rtmp, com.tencent.ugc), a video player whose native code is
// ARM-only: told of a player's events and network status.
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXLivePlayListener {

    void onPlayEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
