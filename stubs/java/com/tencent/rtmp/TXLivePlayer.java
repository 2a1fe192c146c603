// Stand-in for the Tencent LiteAV SDK (com.tencent.rtmp, com.tencent.ugc), a video player whose native code is
// ARM-only: a live stream player that keeps its play state and draws nothing. startPlay plays
// (auto play is always on), pause and resume follow, stopPlay ends it. A
// recording can run only while playing; as no frame is ever decoded, stopping it reports a result
// with no video.
package com.tencent.rtmp;

import android.content.Context;

import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.ugc.TXRecordCommon;

public class TXLivePlayer {
    private String url;
    private boolean playing;
    private boolean recording;
    private TXRecordCommon.ITXVideoRecordListener recordListener;

    public TXLivePlayer(Context context) {
    }

    public void setPlayerView(TXCloudVideoView view) {
    }

    public void setPlayListener(ITXLivePlayListener listener) {
    }

    public void enableHardwareDecode(boolean enable) {
    }

    public void setRenderRotation(int rotation) {
    }

    public void setRenderMode(int mode) {
    }

    public void setConfig(TXLivePlayConfig config) {
    }

    public void setAutoPlay(boolean autoPlay) {
    }

    public void setMute(boolean mute) {
    }

    public int startPlay(String playUrl, int playType) {
        url = playUrl;
        playing = true;
        return 0;
    }

    public int stopPlay(boolean clearLastFrame) {
        stopRecord();
        url = null;
        playing = false;
        return 0;
    }

    public void pause() {
        playing = false;
    }

    public void resume() {
        playing = url != null;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void seek(int seconds) {
    }

    public void setVideoRecordListener(TXRecordCommon.ITXVideoRecordListener listener) {
        recordListener = listener;
    }

    public int startRecord(int recordType) {
        if (!playing || recording) {
            return -1;
        }
        recording = true;
        return 0;
    }

    public int stopRecord() {
        if (!recording) {
            return -1;
        }
        recording = false;
        if (recordListener != null) {
            TXRecordCommon.TXRecordResult result = new TXRecordCommon.TXRecordResult();
            result.retCode = -1;
            result.descMsg = "nothing recorded: no video is decoded here";
            recordListener.onRecordComplete(result);
        }
        return 0;
    }
}
