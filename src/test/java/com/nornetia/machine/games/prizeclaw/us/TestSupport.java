package com.nornetia.machine.games.prizeclaw.us;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nornetia.machine.games.prizeclaw.us.utils.AppSharePreference;
import com.nornetia.machine.games.prizeclaw.us.utils.Constants;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import gameserver.GameServer;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** What the tests share: the stand-in server, a bounded wait on the main looper, the texts a screen shows. */
public final class TestSupport {

    private TestSupport() {
    }

    public static GameServer server() {
        return GameServer.start();
    }

    /** The network goes away: the stand-in's keeper thread, interrupted, stops it; server() starts a fresh one. */
    public static void serverDown() throws InterruptedException {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().equals("GameServer-8888")) {
                t.interrupt();
                t.join();
            }
        }
    }

    /** Runs the main looper (and its clock) in short steps until the condition holds; fails after about 15 s. */
    public static void idleUntil(Callable<Boolean> condition) {
        try {
            for (int i = 0; i < 300; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                Thread.sleep(50);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("condition not met in time");
    }

    /** Idles the main looper for the given time (Picasso and the timers deliver late). */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Every text shown in the view tree, in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    public static boolean shows(Activity activity, String text) {
        for (String t : texts(activity.getWindow().getDecorView())) {
            if (t.contains(text)) {
                return true;
            }
        }
        return false;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Builds the activity the given one asked the host to start, as the host would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + intent);
        }
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /**
     * Signs a player in through the server's SMS login and stores what Login_smsActivity stores,
     * for tests that start behind the login. Returns the token.
     */
    public static String signIn(String phone) throws Exception {
        server();
        OkHttpClient client = new OkHttpClient();
        client.newCall(new Request.Builder().url("https://app-server.example:8888/sms/get_verification_code")
                .post(new FormBody.Builder().add("phone", phone).build()).build()).execute().close();
        String body = client.newCall(new Request.Builder().url("https://app-server.example:8888/login?token="
                + server().smsCode(phone) + "&phone=" + phone.replace("+", "%2B") + "&c=sms").build())
                .execute().body().string();
        JSONObject obj = new JSONObject(body);
        Context context = RuntimeEnvironment.getApplication();
        String token = obj.getString("token");
        AppSharePreference.put(context, "token", token);
        AppSharePreference.put(context, "name", obj.getString("name"));
        AppSharePreference.put(context, "ui_id", obj.getInt("ui_id"));
        context.getSharedPreferences("JWT", Context.MODE_PRIVATE).edit().putString("token", token).commit();
        context.getSharedPreferences("user", Context.MODE_PRIVATE).edit()
                .putString("ui_id", obj.getString("ui_id")).putString("name", obj.getString("name"))
                .putString("coin", obj.getString("coin")).putString("avatar", obj.getString("avatar")).commit();
        return token;
    }

    /** On a device the uptime is long past the last guarded click; the host's clock restarts per test. */
    public static void longAfterLastClick() throws Exception {
        Field last = Constants.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, Long.MIN_VALUE / 2);
    }

    /** The WeChat app's answer, sent to the app's wxapi activity as WeChat sends it; builds that activity. */
    public static <T extends Activity> T weChatAnswers(BaseResp resp, Class<T> target) {
        Context app = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = target.getName();
        args.bundle = bundle;
        args.content = "weixin://sendresp";
        Context wechat = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        };
        if (!MMessageActV2.send(wechat, args)) {
            throw new AssertionError("the answer was not sent");
        }
        return Robolectric.buildActivity(target, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity())
                .setup().get();
    }
}
