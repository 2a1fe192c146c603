package com.nornetia.machine.games.prizeclaw.us.utils;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.nornetia.machine.games.prizeclaw.us.LroomActivity;

import okhttp3.WebSocket;

/**
 * The lobby's ticker socket. One WebSocket at a time; every text frame it receives goes to
 * LroomActivity.handlerweb as Message.obj.
 */
public class WebSocketServicelroom extends Service {

    private static volatile WebSocket webSocket;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Connects to url, closing the socket open before. */
    public static void webSocketConnect(String url) {
        closeWebsocket(false);
        webSocket = WebSocketService.open(url, LroomActivity.handlerweb);
    }

    /** Closes the socket (every caller passes false). */
    public static void closeWebsocket(boolean reconnect) {
        if (webSocket != null) {
            webSocket.close(1000, null);
            webSocket = null;
        }
    }
}
