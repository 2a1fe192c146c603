/*
 * Runs MainActivity under Robolectric with the same intent extras and shared preferences that a
 * room card writes, then plays the claw game against the test server over OkHttp. Each test signs
 * players in through TestSupport, launches the room with open, and polls the UI with
 * TestSupport.idleUntil and idleFor while network threads deliver answers. Peer opens a second
 * websocket into the same room, so a test can read the frames the app sends and cause arrivals,
 * departures and spending. open stores the room controller in a field, and every test pauses,
 * stops and destroys the room through it. music collects each MediaPlayer the shadow creates, so a
 * test can check playback across lifecycle changes.
 */
package com.nornetia.machine.games.prizeclaw.us;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nornetia.machine.games.prizeclaw.us.dialog.RxDialogSureCancel;
import com.nornetia.machine.games.prizeclaw.us.fragment.RoomrecordFragmnet;
import com.nornetia.machine.games.prizeclaw.us.model.Tlist;
import com.nornetia.machine.games.prizeclaw.us.widget.DanMuView;

import com.tencent.rtmp.TXLivePlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;
import org.robolectric.shadows.util.DataSource;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/** The room (MainActivity) opened as a room card opens it, played against the stand-in server's claw machine. */
@RunWith(RobolectricTestRunner.class)
public class RoomGameTest {

    /**
     * This client is static so that the static nested Peer can share it with open and with the
     * winners-list requests.
     */
    private static final OkHttpClient HTTP = new OkHttpClient();
    /**
     * JUnit builds a new test instance for each test, so this list starts empty every time. Index
     * 0 is the first track the room starts, and index 1 is the track started when the player
     * returns to the room.
     */
    private final List<MediaPlayer> music = new ArrayList<>();
    /**
     * open sets this field, and tests drive pause, stop, restart and destroy through it.
     */
    private ActivityController<MainActivity> room;

    @Before
    public void setUp() {
        TestSupport.server();
        Context c = RuntimeEnvironment.getApplication();
        // The host's part: the media info of the background music MediaPlayer.create opens.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + c.getPackageName() + "/"
                + R.raw.start_bg), new ShadowMediaPlayer.MediaInfo(3000, 0));
        // The listener records each player that MediaPlayer.create builds, in creation order.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> music.add(player));
    }

    @After
    public void tearDown() {
        // Only the chat test turns real view animations on, and this resets the setting so the
        // next test runs without them.
        ShadowView.setUseRealViewAnimations(false);
    }

    /** Opens the room as AllFragment's card click does: the prefs it writes and the extras it puts. */
    private MainActivity open(String key) throws Exception {
        // The room is looked up in the same /rooms list that the lobby loads.
        JSONArray rooms = new JSONArray(HTTP.newCall(new Request.Builder()
                .url("https://clawgame.example:8888/rooms").build()).execute().body().string());
        // The loop keeps the last entry whose key matches. If no key matches, r stays null and the
        // getInt below throws NullPointerException.
        JSONObject r = null;
        for (int i = 0; i < rooms.length(); i++) {
            if (rooms.getJSONObject(i).getString("key").equals(key)) {
                r = rooms.getJSONObject(i);
            }
        }
        Context c = RuntimeEnvironment.getApplication();
        // The time is in epoch seconds, the same unit the room's acstarttime and acendtime use.
        long now = System.currentTimeMillis() / 1000;
        // The promotion price applies only strictly inside the window. For example, a room with
        // coin 15 and origincoin 30 passes "15" while its promotion runs and "30" before or after
        // it.
        int bc = now > r.getInt("acstarttime") && now < r.getInt("acendtime") ? r.getInt("coin") : r.getInt("origincoin");
        // When nobody has signed in, the token falls back to "0", and that value still goes into
        // the socket address.
        String token = c.getSharedPreferences("JWT", Context.MODE_PRIVATE).getString("token", "0");
        // The room's tabs read the key from Str, and the toy picture URL from wwxq.
        c.getSharedPreferences("Str", Context.MODE_PRIVATE).edit().putString("key", key).commit();
        c.getSharedPreferences("wwxq", Context.MODE_PRIVATE).edit().putString("wwurl", r.getString("toy_image")).commit();
        Intent it = new Intent(c, MainActivity.class);
        it.putExtra("url", r.getString("video"));
        // The room's own socket omits the version=1.0 parameter that Peer adds.
        it.putExtra("wh", "wss://clawgame.example:8888/ws?room=" + key + "&token=" + token);
        // Every extra is passed as a String, so numbers are converted with "" + value.
        it.putExtra("bc", "" + bc);
        it.putExtra("key", key);
        it.putExtra("w_img", r.getString("won_images"));
        it.putExtra("r_type", "" + r.getInt("room_type"));
        it.putExtra("toy_id", "" + r.getInt("toy_id"));
        // setup() runs create, start, resume and visible, so the room is live when this returns.
        room = Robolectric.buildActivity(MainActivity.class, it).setup();
        // Draining this intent keeps later started-activity checks from finding the permission
        // screen first.
        shadowOf(room.get()).getNextStartedActivity(); // the storage and camera permission request
        return room.get();
    }

    private static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * A null target reads a static field of MainActivity, as the "pool" lookups do. Otherwise only
     * the runtime class is searched, so a field declared in a superclass throws
     * NoSuchFieldException.
     */
    private static Object field(Object o, String name) throws Exception {
        Field f = (o == null ? MainActivity.class : o.getClass()).getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** Another player in the same room, on a device of their own: a bare socket that records its frames. */
    static class Peer extends WebSocketListener {
        /**
         * OkHttp's reader thread adds frames here, and the test thread takes them with a timed
         * poll.
         */
        final BlockingQueue<JSONObject> frames = new LinkedBlockingQueue<>();
        final WebSocket ws;

        Peer(String phone, String key) {
            // newWebSocket returns before the connection opens, so frames arrive only later
            // through onMessage.
            ws = HTTP.newWebSocket(new Request.Builder().url("wss://clawgame.example:8888/ws?room=" + key + "&token="
                    + TestSupport.server().tokenOf(phone) + "&version=1.0").build(), this);
        }

        @Override
        public void onMessage(WebSocket w, String text) {
            try {
                // Text that is not a JSON object throws on the socket's thread instead of being
                // queued.
                frames.add(new JSONObject(text));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }

        /**
         * Every frame that does not match is consumed and lost, so a later await cannot find it.
         * The 10 s limit restarts on each frame, so steady traffic can stretch the total wait.
         */
        JSONObject await(int type, String content) throws Exception {
            for (JSONObject f; (f = frames.poll(10, TimeUnit.SECONDS)) != null; ) {
                if (f.getInt("type") == type && f.getString("content").equals(content)) {
                    return f;
                }
            }
            throw new AssertionError("no frame " + type + " " + content);
        }
    }

    /** A press on a direction or catch button: the touch goes down and comes up again. */
    private static void press(MainActivity a, int id) {
        // The DOWN and UP events share the same point (1, 1), and the UP event time is 50 ms
        // later, so the button's touch handling sees one complete press.
        View v = a.findViewById(id);
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /**
     * The wait requires a showing dialog of the result type, so an earlier dialog of another type,
     * such as the loading one, cannot satisfy it.
     */
    private static Dialog resultDialog() {
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof RxDialogSureCancel
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void enteringShowsBalanceViewersGuideAndMusic() throws Exception {
        // The two peers join and are seen in the room before this player opens it, so the room
        // starts with three people.
        TestSupport.signIn("+15556060011");
        TestSupport.signIn("+15556060012");
        String token = TestSupport.signIn("+15556060001");
        Peer peer = new Peer("+15556060011", "r1");
        peer.await(3, "INROOM");
        Peer second = new Peer("+15556060012", "r1");
        second.await(3, "INROOM");
        Context c = RuntimeEnvironment.getApplication();
        // A device without a mobile radio has no network info of that type.
        shadowOf((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        MainActivity a = open("r1");
        // The balance arrives asynchronously, so the test waits for "100" before asserting exact
        // texts.
        TestSupport.idleUntil(() -> text(a, R.id.tv_yue).contains("100"));
        assertEquals("Remaining 100 coins", text(a, R.id.tv_yue));
        assertEquals("20 coins / play", text(a, R.id.tv_bc2));
        TestSupport.idleFor(500); // two viewers' avatars and one place for them
        // The count of 3 is this player plus the two peers.
        assertEquals("3", text(a, R.id.tv_fjrs));
        assertEquals(View.VISIBLE, a.findViewById(R.id.img_room_wg_tx2).getVisibility());
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // getShownDialogs keeps the order of showing: the loading dialog first, then the guide.
        assertFalse(dialogs.get(0).isShowing()); // the loading dialog
        assertTrue(dialogs.get(1).isShowing()); // the first-run guide
        assertTrue(music.get(0).isPlaying());
        assertTrue(((TXLivePlayer) field(a, "mLivePlayer")).isPlaying());
        // No MainActivity log line may contain the player's token.
        for (ShadowLog.LogItem line : ShadowLog.getLogsForTag("MainActivity")) {
            assertFalse(line.msg.contains(token));
        }
        // A call mutes both camera streams: each player's listener is registered.
        List<Object> listened = new ArrayList<>();
        TelephonyManager tm = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
        // The shadow's private registration map is keyed by listener, and each listener holds its
        // player through a WeakReference named mPlayer.
        for (Object listener : ((Map<?, ?>) field(shadowOf(tm), "phoneStateRegistrations")).keySet()) {
            listened.add(((WeakReference<?>) field(listener, "mPlayer")).get());
        }
        assertTrue(listened.contains(field(a, "mLivePlayer")) && listened.contains(field(a, "mLivePlayer2")));

        peer.ws.close(1000, null);
        second.ws.close(1000, null);
        // Once both peers close, only this player remains, and the second viewer's avatar is
        // hidden.
        TestSupport.idleUntil(() -> text(a, R.id.tv_fjrs).equals("1"));
        assertEquals(View.GONE, a.findViewById(R.id.img_room_wg_tx2).getVisibility());
        room.pause().stop().restart().start().resume(); // back to the room: new music, the stopped player released
        // The END state means the first track was released, not just paused.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(music.get(0)).getState());
        assertTrue(music.get(1).isPlaying());
        room.pause().stop().destroy();
    }

    @Test
    public void guideAndMusicStayOffWhenThePrefsSaySo() throws Exception {
        TestSupport.signIn("+15556060002");
        Context c = RuntimeEnvironment.getApplication();
        // Both entries set to "2" are what the test name calls the prefs saying so: the guide and
        // the music are both expected off.
        c.getSharedPreferences("zy", Context.MODE_PRIVATE).edit().putString("zy_1", "2").commit();
        c.getSharedPreferences("sw", Context.MODE_PRIVATE).edit().putString("yy", "2").commit();
        MainActivity a = open("r1");
        TestSupport.idleUntil(() -> text(a, R.id.tv_yue).contains("100"));
        // Exactly one dialog ever shown means the guide was never created.
        assertEquals(1, ShadowDialog.getShownDialogs().size()); // only the loading dialog
        assertTrue(music.isEmpty());
        room.pause().stop().destroy();
    }

    @Test
    public void rightThenCatchWinsAndQuitReadiesTheMachine() throws Exception {
        TestSupport.signIn("+15556060003");
        // This is the name stored at sign-in, which is later matched against the server's winners
        // list.
        String name = RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE)
                .getString("name", "");
        MainActivity a = open("r1");
        TestSupport.idleUntil(() -> text(a, R.id.tv_yue).contains("100"));
        a.findViewById(R.id.img_huan).performClick(); // the other camera: the down button moves right
        assertEquals(View.VISIBLE, a.findViewById(R.id.video_view).getVisibility());
        a.findViewById(R.id.ksyx).performClick();
        // Starting the game charges 20 coins in r1, so the balance goes from 100 to 80.
        TestSupport.idleUntil(() -> text(a, R.id.tv_yue).contains("80"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_zhua).getVisibility());
        assertTrue(ShadowDialog.getLatestDialog().isShowing()); // 3-2-1
        TestSupport.idleFor(1000);
        // One second into the game's 40 s countdown, the timer reads between 30 and 39 seconds.
        assertTrue(text(a, R.id.time).matches("3\\ds"));
        press(a, R.id.xia);
        press(a, R.id.go);
        Dialog result = resultDialog();
        assertEquals(View.VISIBLE, result.findViewById(R.id.img_cg_bg).getVisibility());
        // A null target reads MainActivity's static sound pool.
        Object pool = field(null, "pool");
        assertTrue(shadowOf((android.media.SoundPool) pool).wasResourcePlayed(R.raw.win));
        JSONArray won = new JSONArray(HTTP.newCall(new Request.Builder()
                .url("https://backend.example:8888/room/r1/won").build()).execute().body().string());
        assertEquals(name, won.getJSONObject(0).getString("name"));
        TestSupport.idleUntil(() -> TestSupport.shows(a, name));
        // A count taken before both fetches land could be one list short.
        TestSupport.idleFor(1000); // the type 4 and the type 3 GAME_WIN each fetch the list
        assertEquals(won.length(), ((ListView) a.findViewById(R.id.lv)).getAdapter().getCount());

        // tv_q quits the result. The machine counts as ready again once tv_bc2, the price line,
        // shows.
        result.findViewById(R.id.tv_q).performClick();
        assertFalse(result.isShowing());
        TestSupport.idleUntil(() -> a.findViewById(R.id.tv_bc2).getVisibility() == View.VISIBLE);
        room.pause().stop().destroy();
    }

    @Test
    public void theCountdownsEndGrabsAndPlayAgainPaysAgain() throws Exception {
        TestSupport.signIn("+15556060004");
        // With sw/yx set to "2", a lost game is expected to play no failure sound, as checked
        // below.
        RuntimeEnvironment.getApplication().getSharedPreferences("sw", Context.MODE_PRIVATE).edit()
                .putString("yx", "2").commit();
        MainActivity a = open("r1");
        TestSupport.idleUntil(() -> text(a, R.id.tv_yue).contains("100"));
        a.findViewById(R.id.ksyx).performClick();
        TestSupport.idleUntil(() -> text(a, R.id.tv_yue).contains("80"));
        // 40.5 s covers the whole 40 s countdown with a margin. When it runs out, the claw grabs
        // by itself and the result opens with no win background.
        TestSupport.idleFor(40500);
        Dialog result = resultDialog();
        assertEquals(View.GONE, result.findViewById(R.id.img_cg_bg).getVisibility());
        assertFalse(shadowOf((android.media.SoundPool) field(null, "pool")).wasResourcePlayed(R.raw.failed));

        // tv_t plays again and charges again, so the balance goes from 80 to 60.
        result.findViewById(R.id.tv_t).performClick();
        TestSupport.idleUntil(() -> text(a, R.id.tv_yue).contains("60"));
        press(a, R.id.you);
        press(a, R.id.go);
        resultDialog();
        room.pause().stop().destroy();
    }

    @Test
    public void leavingMidGameLeavesNothingRunning() throws Exception {
        TestSupport.signIn("+15556060009");
        MainActivity first = open("r1");
        TestSupport.idleUntil(() -> text(first, R.id.tv_yue).contains("100"));
        first.findViewById(R.id.ksyx).performClick();
        // This polls the server's own count for up to 300 × 20 ms = 6 s, so the charge is known to
        // be recorded whatever the UI shows.
        for (int i = 0; i < 300 && TestSupport.server().coins("+15556060009") != 80; i++) {
            Thread.sleep(20);
        }
        synchronized (TestSupport.server()) { // the avatar asked for with the new balance comes after leaving
            TestSupport.idleUntil(() -> text(first, R.id.tv_yue).contains("80"));
            room.pause().stop().destroy();
        }
        // A full second of wall time lets the held answers go out and their callbacks be posted
        // after the room is gone.
        long late = System.currentTimeMillis() + 1000;
        TestSupport.idleUntil(() -> System.currentTimeMillis() > late);
        TestSupport.idleFor(15000); // a countdown left running would be well along by now

        MainActivity a = open("r2"); // 15 coins a game
        // The 80 coins carry over from the abandoned game.
        TestSupport.idleUntil(() -> text(a, R.id.tv_yue).contains("80"));
        a.findViewById(R.id.ksyx).performClick();
        // r2 charges 15, so the balance goes from 80 to 65.
        TestSupport.idleUntil(() -> text(a, R.id.tv_yue).contains("65"));
        TestSupport.idleFor(1000);
        assertTrue(text(a, R.id.time).matches("3\\ds")); // this game's own 40 s
        room.pause().stop().destroy();
    }

    @Test
    public void tooFewCoinsOpensTheRechargeScreen() throws Exception {
        TestSupport.signIn("+15556060005");
        Peer spender = new Peer("+15556060005", "r3"); // the same player spends the coins on another device
        // Each round is a raw GAME_START, a catch, then a wait for GAME_WIN. Four paid rounds
        // bring the balance down to the 0 that the wait below expects.
        for (int i = 0; i < 4; i++) {
            spender.ws.send("{\"type\":4,\"content\":\"GAME_START\",\"status\":true}");
            spender.await(4, "GAME_START");
            spender.ws.send("{\"type\":1,\"content\":\"catch\",\"status\":true}");
            spender.await(4, "GAME_WIN");
        }
        spender.ws.close(1000, null);
        MainActivity a = open("r1");
        // The spaces matter: "Remaining 100 coins" does not contain " 0 ", but a zero balance
        // does.
        TestSupport.idleUntil(() -> text(a, R.id.tv_yue).contains(" 0 "));
        a.findViewById(R.id.ksyx).performClick();
        TestSupport.idleUntil(() -> "Not enough coins".equals(ShadowToast.getTextOfLatestToast()));
        TestSupport.next(a, GoldActivity.class);
        room.pause().stop().destroy();
    }

    @Test
    public void chatReachesEveryoneAndArrivalsRunOnTheDanmu() throws Exception {
        TestSupport.signIn("+15556060016");
        TestSupport.signIn("+15556060006");
        String name = RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE)
                .getString("name", "");
        MainActivity a = open("r1");
        TestSupport.idleUntil(() -> text(a, R.id.tv_yue).contains("100"));
        ShadowView.setUseRealViewAnimations(true); // a danmu line stays until a drawn animation ends
        Peer peer = new Peer("+15556060016", "r1");
        // The INROOM frame carries the newcomer's owner name, which the room shows followed by "
        // entered the room".
        JSONObject joined = peer.await(3, "INROOM");
        TestSupport.idleUntil(() -> TestSupport.shows(a, joined.getJSONObject("owner").getString("name")
                + " entered the room"));

        a.findViewById(R.id.ll_pl).performClick();
        EditText et = a.findViewById(R.id.et_pl);
        // Pressing send with an empty field only shows the toast, and nothing goes to the socket.
        a.findViewById(R.id.but_ok).performClick();
        assertEquals("Please enter the message", ShadowToast.getTextOfLatestToast());
        et.setText("hello");
        a.findViewById(R.id.but_ok).performClick();
        // The chat goes out as a type 2 frame whose owner is this player.
        JSONObject line = peer.await(2, "hello");
        assertEquals(name, line.getJSONObject("owner").getString("name"));
        TestSupport.idleUntil(() -> TestSupport.shows(a, "hello"));
        // The room's own copy of the line is prefixed with the sender's name and a colon.
        assertTrue(TestSupport.shows(a, name + ":"));

        DanMuView danmu = a.findViewById(R.id.danmu);
        danmu.setData(new ArrayList<>(Collections.singletonList("Welcome")));
        danmu.startDanmu();
        ((ExecutorService) field(danmu, "executorService")).submit(() -> { }).get(); // the list is handed over
        TestSupport.idleUntil(() -> TestSupport.shows(a, "Welcome"));
        DanMuView unlaid = new DanMuView(a, null); // not laid out: no height for lanes yet
        // The first call runs on the main thread and the second on another thread, and the second
        // must return within 10 s.
        unlaid.showDanmu("first");
        CompletableFuture.runAsync(() -> unlaid.showDanmu("second")).get(10, TimeUnit.SECONDS); // a hang fails
        peer.ws.close(1000, null);
        room.pause().stop().destroy();
    }

    @Test
    public void tabsShowTheToyAndTheRoomsRecords() throws Exception {
        TestSupport.signIn("+15556060007");
        MainActivity a = open("r1");
        TestSupport.idleFor(500);
        // The tab waits until the toy picture has loaded into details_img.
        TestSupport.idleUntil(() -> ((ImageView) a.findViewById(R.id.details_img)).getDrawable() != null);
        a.findViewById(R.id.tab_2).performClick();
        TestSupport.idleUntil(() -> TestSupport.shows(a, "Amy"));
        // A row scrolled away and reused: a late avatar stays off it, and the old one is not shown meanwhile.
        JSONArray won = new JSONArray(HTTP.newCall(new Request.Builder()
                .url("https://backend.example:8888/room/r1/won").build()).execute().body().string());
        List<Tlist> rows = new ArrayList<>();
        // The second row gets an empty avatar, so reusing a view for it must not keep the first
        // row's picture.
        for (String avatar : new String[]{won.getJSONObject(0).getString("avatar"), ""}) {
            Tlist t = new Tlist();
            t.setName("Amy");
            t.setTime("" + System.currentTimeMillis() / 1000);
            t.setImg_url(avatar);
            rows.add(t);
        }
        RoomrecordFragmnet.TowAdapter rowsAdapter = new RoomrecordFragmnet.TowAdapter(rows, a);
        ListView lv = a.findViewById(R.id.lv);
        // The view for position 0 is rebound to position 1 before position 0's avatar load can
        // finish, as a scrolled list would reuse it.
        View row = rowsAdapter.getView(0, null, lv);
        rowsAdapter.getView(1, row, lv);
        ImageView img = row.findViewById(R.id.img_x);
        // This captures what position 1 left on the reused view, so it can be compared after the
        // late load.
        Drawable icon = img.getDrawable();
        // A fresh view asks for the same avatar. Once its drawable appears, the earlier load has
        // surely finished.
        ImageView other = rowsAdapter.getView(0, null, lv).findViewById(R.id.img_x); // asks for the same avatar later
        TestSupport.idleUntil(() -> other.getDrawable() != null);
        TestSupport.idleFor(100);
        // The late avatar did not land on the reused row.
        assertSame(icon, img.getDrawable());
        rowsAdapter.getView(0, row, lv);
        // Rebinding to position 0 clears the image at once instead of showing position 1's picture
        // while the avatar loads.
        assertNull(img.getDrawable());

        a.findViewById(R.id.tv_play_fjjl).performClick();
        // The records screen lists at least two winners, Amy and Bob.
        RoomrecordsActivity records = TestSupport.next(a, RoomrecordsActivity.class);
        TestSupport.idleUntil(() -> TestSupport.shows(records, "Amy") && TestSupport.shows(records, "Bob"));
        room.pause().stop().destroy();
    }

    @Test
    public void leavingTellsTheOthersAndStopsThePlayers() throws Exception {
        TestSupport.signIn("+15556060018");
        TestSupport.signIn("+15556060008");
        String name = RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE)
                .getString("name", "");
        MainActivity a = open("r1");
        TestSupport.idleUntil(() -> text(a, R.id.tv_yue).contains("100"));
        Peer peer = new Peer("+15556060018", "r1");
        // The count of 2 is this player and the peer.
        TestSupport.idleUntil(() -> text(a, R.id.tv_fjrs).equals("2"));
        TXLivePlayer player = (TXLivePlayer) field(a, "mLivePlayer");

        // tv_gb leaves the room: the activity finishes and the live stream stops before destroy
        // runs.
        a.findViewById(R.id.tv_gb).performClick();
        assertTrue(a.isFinishing());
        assertFalse(player.isPlaying());
        room.pause().stop().destroy();
        // After destroy, the peer receives OUTROOM naming this player.
        assertEquals(name, peer.await(3, "OUTROOM").getJSONObject("owner").getString("name"));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(music.get(0)).getState());
        peer.ws.close(1000, null);
    }
}
