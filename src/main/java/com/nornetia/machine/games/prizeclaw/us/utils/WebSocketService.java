package com.nornetia.machine.games.prizeclaw.us.utils;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.nornetia.machine.games.prizeclaw.us.MainActivity;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * The room's game socket. One WebSocket at a time; every text frame it receives goes to
 * MainActivity.handler_r as Message.obj.
 */
public class WebSocketService extends Service {

    private static final String TAG = "WebSocketService";
    private static final OkHttpClient client = new OkHttpClient();
    private static volatile WebSocket webSocket;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Connects to url, closing the socket open before. */
    public static void webSocketConnect(String url) {
        closeWebsocket();
        webSocket = open(url, MainActivity.handler_r);
    }

    /** A socket to url; every text frame it receives is sent to target (on target's thread) as Message.obj. */
    static WebSocket open(String url, final Handler target) {
        return client.newWebSocket(new Request.Builder().url(url).build(), new WebSocketListener() {
            @Override
            public void onMessage(WebSocket ws, String text) {
                target.sendMessage(target.obtainMessage(0, text));
            }

            @Override
            public void onFailure(WebSocket ws, Throwable t, Response response) {
                Log.e(TAG, "onFailure", t);
            }
        });
    }

    /** Sends a text frame; nothing is sent when no socket is open. */
    public static void sendMsg(String json) {
        if (webSocket != null) {
            webSocket.send(json);
        }
    }

    /** Closes the socket after the frames already queued are sent. */
    public static void closeWebsocket() {
        if (webSocket != null) {
            webSocket.close(1000, null);
            webSocket = null;
        }
    }
}
