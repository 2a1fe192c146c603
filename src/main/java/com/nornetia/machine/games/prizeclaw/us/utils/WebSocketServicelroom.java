package com.nornetia.machine.games.prizeclaw.us.utils;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.nornetia.machine.games.prizeclaw.us.LroomActivity;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * The lobby's ticker socket. One WebSocket at a time; every text frame it receives goes, on the
 * main thread, to LroomActivity.handlerweb as Message.obj.
 */
public class WebSocketServicelroom extends Service {

    private static final String TAG = "WebSocketServicelroom";
    private static final OkHttpClient client = new OkHttpClient();
    private static volatile WebSocket webSocket;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Connects to url, closing the socket open before. */
    public static void webSocketConnect(String url) {
        closeWebsocket(false);
        webSocket = client.newWebSocket(new Request.Builder().url(url).build(), new WebSocketListener() {
            @Override
            public void onMessage(WebSocket ws, final String text) {
                // Posted first so LroomActivity's handler is first touched on the main thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Message msg = Message.obtain();
                        msg.obj = text;
                        LroomActivity.handlerweb.sendMessage(msg);
                    }
                });
            }

            @Override
            public void onFailure(WebSocket ws, Throwable t, Response response) {
                Log.e(TAG, "onFailure", t);
            }
        });
    }

    /** Closes the socket (every caller passes false). */
    public static void closeWebsocket(boolean reconnect) {
        if (webSocket != null) {
            webSocket.close(1000, null);
            webSocket = null;
        }
    }
}
