package com.nornetia.machine.games.prizeclaw.us;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nornetia.machine.games.prizeclaw.us.country.CountryPicker;
import com.nornetia.machine.games.prizeclaw.us.fragment.AllFragment;
import com.nornetia.machine.games.prizeclaw.us.fragment.CollectionsFragment;
import com.nornetia.machine.games.prizeclaw.us.fragment.GrabFragment;
import com.nornetia.machine.games.prizeclaw.us.utils.AppSharePreference;
import com.nornetia.machine.games.prizeclaw.us.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.youth.banner.Banner;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Sign in by SMS and WeChat, the ad screen, the lobby and the older lobby. */
@RunWith(RobolectricTestRunner.class)
public class SignInLobbyTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        TestSupport.longAfterLastClick();
    }

    /** From the login screen to the SMS screen, with the given country picked from the list (or none). */
    private Login_smsActivity smsScreen(String country) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.but_login_sms).performClick();
        Login_smsActivity sms = TestSupport.next(login, Login_smsActivity.class);
        if (country != null) {
            sms.findViewById(R.id.rl_sms_country).performClick();
            TestSupport.idleFor(100);
            CountryPicker picker = (CountryPicker) sms.getSupportFragmentManager().findFragmentByTag("country");
            ListView list = picker.getView().findViewById(R.id.country_list);
            int i = 0;
            while (!list.getItemAtPosition(i).toString().startsWith(country + "  +")) {
                i++;
            }
            list.performItemClick(null, i, i);
            TestSupport.idleFor(100);
        }
        return sms;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    // Country, phone, code from the SMS log, continue: stored player, the ad opens, the login screens close.
    @Test
    public void smsSignInStoresThePlayerAndOpensTheAd() {
        Login_smsActivity sms = smsScreen("United States");
        assertEquals("+1", ((TextView) sms.findViewById(R.id.tv_sms_code)).getText().toString());
        type(sms, R.id.et_sms_phone, "5550100001");
        TextView send = sms.findViewById(R.id.tv_sms_send);
        send.performClick();
        TestSupport.idleUntil(() -> !send.isEnabled());
        assertTrue(send.getText().toString().endsWith(" S"));
        type(sms, R.id.et_sms_vcode, TestSupport.server().smsCode("+15550100001"));
        sms.findViewById(R.id.rl_sms_continue).performClick();
        TestSupport.idleUntil(sms::isFinishing);

        String token = TestSupport.server().tokenOf("+15550100001");
        assertEquals(token, app.getSharedPreferences("JWT", 0).getString("token", null));
        assertEquals(token, AppSharePreference.get(app, "token", null));
        assertTrue(app.getSharedPreferences("user", 0).getString("name", "").startsWith("Player"));
        assertTrue(LoginActivity.instance.isFinishing());
        TestSupport.next(sms, AdActivity.class);
    }

    // A wrong code signs nobody in and says so.
    @Test
    public void wrongCodeShowsTheFailureToast() {
        Login_smsActivity sms = smsScreen("United States");
        type(sms, R.id.et_sms_phone, "5550100002");
        sms.findViewById(R.id.tv_sms_send).performClick();
        TestSupport.idleUntil(() -> TestSupport.server().smsCode("+15550100002") != null);
        type(sms, R.id.et_sms_vcode, "0000" + TestSupport.server().smsCode("+15550100002"));
        sms.findViewById(R.id.rl_sms_continue).performClick();
        TestSupport.idleUntil(() -> sms.getString(R.string.Login_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(sms.isFinishing());
        assertNull(app.getSharedPreferences("JWT", 0).getString("token", null));
    }

    // Send-code needs both a phone and a country: with the country alone it asks for the phone and sends nothing.
    @Test
    public void emptyPhoneIsRefusedAndSendsNothing() {
        Login_smsActivity sms = smsScreen("Canada");
        sms.findViewById(R.id.tv_sms_send).performClick();
        TestSupport.idleFor(500);
        assertEquals("Please enter a phone number and select country and region", ShadowToast.getTextOfLatestToast());
        assertTrue(sms.findViewById(R.id.tv_sms_send).isEnabled());
        assertNull(TestSupport.server().smsCode("+1"));
    }

    // The callback stores the player, the old lobby opens, and a screen reading AppSharePreference gets the token.
    @Test
    public void weChatSignInOpensTheOldLobbyWithTheToken() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.but_login_wx).performClick();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wx-code-1";
        resp.state = "login";
        WXEntryActivity wx = TestSupport.weChatAnswers(resp, WXEntryActivity.class);
        TestSupport.idleUntil(login::isFinishing);
        String token = app.getSharedPreferences("JWT", 0).getString("token", "");
        assertTrue(token.startsWith("tk"));
        assertEquals(token, AppSharePreference.get(app, "token", null));
        assertTrue(app.getSharedPreferences("user", 0).getString("name", "").startsWith("WeChat"));
        TestSupport.next(wx, LroomActivity.class);

        // the messages screen asks with that token: the new player's unread welcome shows its dot
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        TestSupport.idleUntil(() -> messages.findViewById(R.id.message_contact_new_).getVisibility() == View.VISIBLE);

        // a code the callback refuses shows the failure toast
        resp.code = "";
        TestSupport.weChatAnswers(resp, WXEntryActivity.class);
        TestSupport.idleUntil(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    // The type-1 banner shows, SKIP counts down and opens the lobby.
    @Test
    public void adShowsItsBannerCountsDownAndSkipsToTheLobby() throws Exception {
        TestSupport.signIn("+15550100011");
        AdActivity ad = Robolectric.buildActivity(AdActivity.class).setup().get();
        ImageView image = ad.findViewById(R.id.ad_img);
        TestSupport.idleUntil(() -> image.getDrawable() != null);
        TextView skip = ad.findViewById(R.id.button2);
        assertTrue(skip.getText().toString().matches("SKIP +[0-9]+"));
        skip.performClick();
        assertTrue(ad.isFinishing());
        TestSupport.next(ad, NewLroomActivity.class);
    }

    // Without a tap the lobby opens by itself after 4 s.
    @Test
    public void adOpensTheLobbyAfterFourSeconds() throws Exception {
        TestSupport.signIn("+15550100012");
        AdActivity ad = Robolectric.buildActivity(AdActivity.class).setup().get();
        TestSupport.idleFor(3900);
        assertFalse(ad.isFinishing());
        TestSupport.idleFor(200);
        assertTrue(ad.isFinishing());
        TestSupport.next(ad, NewLroomActivity.class);
    }

    // Back within the 4 s closes the ad, and the lobby does not open after it.
    @Test
    public void backOnTheAdOpensNothingLater() throws Exception {
        TestSupport.signIn("+15550100015");
        ActivityController<AdActivity> controller = Robolectric.buildActivity(AdActivity.class).setup();
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        TestSupport.idleFor(5000);
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    // A tap on the ad (type 2, RECHARGE) opens the coin shop, and the lobby then does not open by itself.
    @Test
    public void tappingTheRechargeAdOpensTheShop() throws Exception {
        TestSupport.signIn("+15550100013");
        AdActivity ad = Robolectric.buildActivity(AdActivity.class).setup().get();
        TestSupport.idleUntil(() -> ((ImageView) ad.findViewById(R.id.ad_img)).getDrawable() != null);
        ad.findViewById(R.id.ad_img).performClick();
        assertEquals(GoldActivity.class.getName(), shadowOf(ad).getNextStartedActivity().getComponent().getClassName());
        TestSupport.idleFor(5000);
        assertNull(shadowOf(ad).getNextStartedActivity());
    }

    @Test
    public void tappingAWebPageAdOpensTheLobbyAndThePage() throws Exception {
        TestSupport.signIn("+15550100014");
        TestSupport.server().splashAd(3, "https://api.example:8888/page/news");
        try {
            AdActivity ad = Robolectric.buildActivity(AdActivity.class).setup().get();
            TestSupport.idleUntil(() -> ((ImageView) ad.findViewById(R.id.ad_img)).getDrawable() != null);
            ad.findViewById(R.id.ad_img).performClick();
            Intent page = shadowOf(ad).getNextStartedActivity(); // the last started first
            assertEquals(DetailsActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(3, page.getIntExtra("ty", 0));
            assertEquals("https://api.example:8888/page/news", page.getStringExtra("url"));
            assertEquals(NewLroomActivity.class.getName(), shadowOf(ad).getNextStartedActivity().getComponent().getClassName());
            assertTrue(ad.isFinishing());
        } finally {
            TestSupport.server().splashAd(2, "RECHARGE");
        }
    }

    private static RecyclerView grid(View root, int id) {
        return (RecyclerView) root.findViewById(id);
    }

    /** The grid row showing the toy's name. */
    private static View row(RecyclerView grid, String toy) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (TestSupport.texts(grid.getChildAt(i)).contains(toy)) {
                return grid.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + toy + " in " + TestSupport.texts(grid));
    }

    private NewLroomActivity lobby(String phone) throws Exception {
        TestSupport.signIn(phone);
        NewLroomActivity lobby = Robolectric.buildActivity(NewLroomActivity.class).setup().get();
        TestSupport.idleUntil(() -> {
            ViewPager pager = lobby.findViewById(R.id.vp_lb);
            return pager.getAdapter() != null && grid(pager.getChildAt(0), R.id.grid_recycler).getChildCount() == 4;
        });
        return lobby;
    }

    // Banners, the four category tabs and their grids, prices, statuses, the unread dot; a room opens the game.
    @Test
    public void lobbyShowsTheRoomsAndOpensOne() throws Exception {
        NewLroomActivity lobby = lobby("+15550100021");
        ViewPager pager = lobby.findViewById(R.id.vp_lb);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("Most popular", pager.getAdapter().getPageTitle(2));
        Banner banner = lobby.findViewById(R.id.banner);
        assertEquals(4, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());
        TestSupport.idleUntil(() -> lobby.findViewById(R.id.grab_newmess).getVisibility() == View.VISIBLE);

        View all = pager.getChildAt(0);
        RecyclerView rooms = grid(all, R.id.grid_recycler);
        View bunny = row(rooms, "Bunny");
        assertEquals("15", ((TextView) bunny.findViewById(R.id.tv_bi)).getText().toString());
        assertEquals("30", ((TextView) bunny.findViewById(R.id.tv_bi_2)).getText().toString());
        assertEquals(View.VISIBLE, row(rooms, "Panda").findViewById(R.id.img_all_out).getVisibility());
        assertTrue(TestSupport.texts(row(rooms, "Panda")).contains("Grabbed 0 peices"));
        assertTrue(TestSupport.texts(row(rooms, "Kitty")).contains(lobby.getString(R.string.maintain)));
        // the editor's choice card: the promotion price, the old price and the countdown in its own view
        assertEquals("15", ((TextView) all.findViewById(R.id.tv_dz_jg1)).getText().toString());
        assertTrue(((TextView) all.findViewById(R.id.tv_dz_djs)).getText().toString().matches("29d \\d\\d:\\d\\d:\\d\\d"));
        TestSupport.idleUntil(() -> grid(pager.getChildAt(1), R.id.sp_recycler).getChildCount() == 2
                && grid(pager.getChildAt(2), R.id.sp_recycler).getChildCount() == 2
                && grid(pager.getChildAt(3), R.id.sp_recycler).getChildCount() == 1);
        assertTrue(TestSupport.texts(pager.getChildAt(3)).contains("Coming soon"));

        ((ViewGroup) row(rooms, "Teddy Bear")).getChildAt(0).performClick();
        Intent game = shadowOf(lobby).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("r1", game.getStringExtra("key"));
        assertEquals("20", game.getStringExtra("bc"));
        assertTrue(game.getStringExtra("wh").endsWith("room=r1&token=" + TestSupport.server().tokenOf("+15550100021")));
        // Top pick (Bunny) after Teddy Bear: the room's tabs read Bunny's key
        all.findViewById(R.id.img_dz_pn).performClick();
        assertEquals("r2", app.getSharedPreferences("Str", 0).getString("key", null));
    }

    // A banner tap opens its target: the second banner (type 2, RECHARGE) the coin shop.
    @Test
    public void lobbyBannerOpensItsTarget() throws Exception {
        NewLroomActivity lobby = lobby("+15550100022");
        ViewGroup pages = (ViewGroup) ((Banner) lobby.findViewById(R.id.banner)).getChildAt(0);
        TestSupport.idleUntil(() -> ((ViewPager) pages).getAdapter().getCount() == 4);
        pages.getChildAt(1).performClick();
        assertEquals(GoldActivity.class.getName(), shadowOf(lobby).getNextStartedActivity().getComponent().getClassName());
    }

    private static int thumbs(String key) throws Exception {
        String body = new OkHttpClient().newCall(new Request.Builder().url("https://api.example:8888/rooms").build())
                .execute().body().string();
        JSONArray rooms = new JSONArray(body);
        for (int i = 0; i < rooms.length(); i++) {
            if (rooms.getJSONObject(i).getString("key").equals(key)) {
                return rooms.getJSONObject(i).getInt("thumbs_up");
            }
        }
        throw new AssertionError(key);
    }

    // The heart on a card counts one more, here and on the server.
    @Test
    public void likingAToyCountsOnTheServer() throws Exception {
        NewLroomActivity lobby = lobby("+15550100031");
        View kitty = row(grid(((ViewPager) lobby.findViewById(R.id.vp_lb)).getChildAt(0), R.id.grid_recycler), "Kitty");
        TextView count = kitty.findViewById(R.id.tv_all_item_dzs);
        int before = thumbs("r4");
        assertEquals("" + before, count.getText().toString());
        kitty.findViewById(R.id.flowLikeView).performClick();
        assertEquals("" + (before + 1), count.getText().toString());
        TestSupport.idleUntil(() -> thumbs("r4") == before + 1);
    }

    private LroomActivity oldLobby(String phone) throws Exception {
        TestSupport.signIn(phone);
        LroomActivity lobby = Robolectric.buildActivity(LroomActivity.class).setup().get();
        TestSupport.idleUntil(() -> ((ViewPager) lobby.findViewById(R.id.vp_lb)).getAdapter() != null);
        return lobby;
    }

    // The older lobby: banners, two categories and the Great God ranking; back asks before leaving.
    @Test
    public void oldLobbyShowsItsTabsAndAsksBeforeExit() throws Exception {
        LroomActivity lobby = oldLobby("+15550100041");
        ViewPager pager = lobby.findViewById(R.id.vp_lb);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Collections", pager.getAdapter().getPageTitle(1));
        assertEquals(lobby.getString(R.string.Great_God), pager.getAdapter().getPageTitle(2));
        TestSupport.idleUntil(() -> grid(pager.getChildAt(1), R.id.sp_recycler).getChildCount() == 2
                && TestSupport.texts(pager.getChildAt(2)).contains("Amy"));
        TestSupport.idleUntil(() -> ((ViewPager) ((Banner) lobby.findViewById(R.id.banner)).getChildAt(0)).getAdapter().getCount() == 4);
        GrabFragment.scrollView_af = null; // this process never opened the new lobby: scrolling past 100 px must not throw
        lobby.findViewById(R.id.af_scrollView_a).scrollTo(0, 200);
        TestSupport.idleFor(100);

        lobby.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        exit.findViewById(R.id.tv_cancel).performClick();
        assertFalse(exit.isShowing());
        assertFalse(lobby.isFinishing());
    }

    // /loginstatus with replace:true and another version asks for the update.
    @Test
    public void anotherVersionAsksForTheUpdate() throws Exception {
        TestSupport.server().release("2.0");
        try {
            oldLobby("+15550100042");
            TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().findViewById(R.id.splash_dialog_right) != null);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            TestSupport.server().release(null);
        }
    }

    // A token the server no longer knows: /loginstatus answers 401, the stored player is dropped and the login opens.
    @Test
    public void unknownTokenSendsBackToTheLogin() throws Exception {
        app.getSharedPreferences("JWT", 0).edit().putString("token", "expired").commit();
        LroomActivity lobby = Robolectric.buildActivity(LroomActivity.class).setup().get();
        TestSupport.idleUntil(lobby::isFinishing);
        assertNull(app.getSharedPreferences("JWT", 0).getString("token", null));
        assertEquals(LoginActivity.class.getName(), shadowOf(lobby).getNextStartedActivity().getComponent().getClassName());
    }

    /** A finger pulls the page's grid down; the spinner calls its listener on a drawn frame, and none is drawn here. */
    private static void pull(SwipeRefreshLayout swipe) throws Exception {
        long t = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int y = 60; y <= 450; y += 30) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 450, 0));
        assertTrue(spinning(swipe));
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    /** The spinner shows: still refreshing, or its circle (the layout's second child) not shrunk away. */
    private static boolean spinning(SwipeRefreshLayout swipe) {
        return swipe.isRefreshing() || swipe.getChildAt(1).getScaleX() > 0;
    }

    // A pull on Collections, Most popular and Coming soon reloads the page (with a like given since) and its spinner goes;
    // with the network down the spinner goes too and the page keeps its rooms.
    @Test
    public void pulledCategoryPagesReloadAndStopTheirSpinner() throws Exception {
        NewLroomActivity lobby = lobby("+15550100051");
        ViewPager pager = lobby.findViewById(R.id.vp_lb);
        TestSupport.idleUntil(() -> grid(pager.getChildAt(3), R.id.sp_recycler).getChildCount() == 1);
        RecyclerView all = grid(pager.getChildAt(0), R.id.grid_recycler);
        int teddy = thumbs("r1") + 1, kitty = thumbs("r4") + 1;
        row(all, "Teddy Bear").findViewById(R.id.flowLikeView).performClick();
        row(all, "Kitty").findViewById(R.id.flowLikeView).performClick();
        TestSupport.idleUntil(() -> thumbs("r1") == teddy && thumbs("r4") == kitty);
        String[] toys = {"", "Teddy Bear", "Teddy Bear", "Kitty"};
        try {
            for (boolean down : new boolean[]{false, true}) {
                if (down) {
                    TestSupport.serverDown();
                }
                for (int page = 1; page <= 3; page++) {
                    SwipeRefreshLayout swipe = pager.getChildAt(page).findViewById(R.id.sp_swipe_refresh);
                    pull(swipe);
                    TestSupport.idleUntil(() -> !spinning(swipe));
                    TestSupport.idleFor(100);
                    View room = row(grid(pager.getChildAt(page), R.id.sp_recycler), toys[page]);
                    assertEquals("" + (page < 3 ? teddy : kitty), ((TextView) room.findViewById(R.id.tv_all_item_dzs)).getText().toString());
                }
            }
        } finally {
            TestSupport.server();
        }
    }

    // Scrolled back to the top, the All page reloads its cards: until the new Most liked shows, its button opens the shown room.
    @Test
    public void mostLikedCardOpensTheShownRoomWhileItReloads() throws Exception {
        NewLroomActivity lobby = lobby("+15550100052");
        View all = ((ViewPager) lobby.findViewById(R.id.vp_lb)).getChildAt(0);
        TextView name = all.findViewById(R.id.tv_dz_name2);
        TestSupport.idleUntil(() -> "Teddy Bear".equals(name.getText().toString()));
        View bunny = row(grid(all, R.id.grid_recycler), "Bunny");
        for (int i = thumbs("r1") - thumbs("r2"); i >= 0; i--) {
            bunny.findViewById(R.id.flowLikeView).performClick();
        }
        TestSupport.idleUntil(() -> thumbs("r2") > thumbs("r1"));

        View scroll = all.findViewById(R.id.af_scrollView_a);
        scroll.scrollTo(0, 200);
        TestSupport.idleFor(100);
        scroll.scrollTo(0, 0);
        Thread.sleep(1000); // the answers reach the network threads; the main thread has not yet run
        all.findViewById(R.id.img_dz_pn2).performClick();
        assertEquals("r1", app.getSharedPreferences("Str", 0).getString("key", null));
        TestSupport.idleUntil(() -> "Bunny".equals(name.getText().toString()));
        // Bunny is in its promotion: the promotion price, and the countdown in its own view
        assertEquals("15", ((TextView) all.findViewById(R.id.tv_dz_jg1_2)).getText().toString());
        assertTrue(((TextView) all.findViewById(R.id.tv_dz_djs2)).getText().toString().matches("29d \\d\\d:\\d\\d:\\d\\d"));
    }

    // The player leaves before the pages' first room lists arrive: the late answers find no page and change nothing.
    @Test
    public void roomListsArrivingAfterThePagesClosedAreDropped() throws Exception {
        TestSupport.signIn("+15550100053");
        synchronized (TestSupport.server()) { // the stand-in answers each request under this lock: none is answered yet
            ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
            host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new AllFragment())
                    .add(android.R.id.content, new CollectionsFragment()).commitNow();
            host.pause().stop().destroy();
        }
        for (int i = 0; i < 20; i++) { // the answers arrive and reach the main thread
            Thread.sleep(50);
            TestSupport.idleFor(50);
        }
    }
}
