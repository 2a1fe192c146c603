/*
 * Robolectric tests that drive the lobby's third tab and the screens it opens, each test signing
 * in with its own phone number so accounts on the shared test server do not collide. A test builds
 * activities with Robolectric.buildActivity, clicks or touches their views, and then waits with
 * TestSupport.idleUntil or idleFor for asynchronous results. It asserts on views, toasts, dialogs,
 * the application's shared preferences and cache directory, and on balances, SMS codes and orders
 * read back from TestSupport.server().
 */
package com.nornetia.machine.games.prizeclaw.us;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nornetia.machine.games.prizeclaw.us.utils.AppSharePreference;
import com.nornetia.machine.games.prizeclaw.us.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/** The lobby's "me" tab, profile, settings, sign out, invitations, coupons, recharge, about. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

    /**
     * Robolectric's application; the tests read the shared preferences and cache directory the
     * screens wrote through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Runs before every test; the same accessor is used later to read coins, SMS codes and
        // orders.
        TestSupport.server();
    }

    /** Signs the player in and opens the lobby's "me" tab, waiting for the profile from /me. */
    private NewLroomActivity meTab(String phone) throws Exception {
        // Helper that builds the lobby and selects tab index 2. It treats a coins label ending in
        // "Coins" as the sign that the profile has loaded, so callers can assert on profile views
        // right away.
        TestSupport.signIn(phone);
        NewLroomActivity lobby = Robolectric.buildActivity(NewLroomActivity.class).setup().get();
        ((TabLayout) lobby.findViewById(R.id.tl_newlroom)).getTabAt(2).select();
        TextView coins = lobby.findViewById(R.id.gr_tv_wwb);
        TestSupport.idleUntil(() -> coins.getText().toString().endsWith("Coins"));
        return lobby;
    }

    private static void doubleTap(View view) {
        // Builds two down/up pairs at the same point (5, 5). With t = 1000 the events come at
        // 1000, 1050, 1150 and 1200: each press lasts 50 ms, and the second press starts 100 ms
        // after the first release.
        long t = SystemClock.uptimeMillis();
        long[] times = {t, t + 50, t + 150, t + 200};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) {
            // Each event uses the same value for its down time and its event time.
            view.dispatchTouchEvent(MotionEvent.obtain(times[i], times[i], actions[i], 5, 5, 0));
        }
    }

    private static String text(Activity a, int id) {
        // Throws ClassCastException if the id does not name a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    // Name, letter-spaced ID, coins, invited count and avatar, all from /me.
    @Test
    public void meTabShowsTheProfile() throws Exception {
        String phone = "+15551800001";
        NewLroomActivity lobby = meTab(phone);
        // The stored player id; the profile's ID and name are both built from it.
        String uiId = String.valueOf(AppSharePreference.get(app, "ui_id", ""));
        assertEquals(uiId, text(lobby, R.id.tv_grzx_id));
        // A positive letter spacing is how the test checks that the ID is shown spaced out.
        assertTrue(((TextView) lobby.findViewById(R.id.tv_grzx_id)).getLetterSpacing() > 0);
        assertEquals("Player" + uiId, text(lobby, R.id.grzx_name));
        assertEquals("100 Coins", text(lobby, R.id.gr_tv_wwb));
        // trim() allows padding around the invited count.
        assertEquals("0", text(lobby, R.id.gr_tv_rs).trim());
        ImageView avatar = lobby.findViewById(R.id.grzx_tx);
        // Waits until the avatar has loaded as a bitmap.
        TestSupport.idleUntil(() -> avatar.getDrawable() instanceof BitmapDrawable);
    }

    // The switches store "2" for off and "1" for on; the stored value sets them next time.
    @Test
    public void soundSwitchesAreStored() throws Exception {
        NewLroomActivity lobby = meTab("+15551800002");
        View music = lobby.findViewById(R.id.bgyy_kg);
        View sound = lobby.findViewById(R.id.yx_kg);
        // On a fresh sign-in, background music starts on.
        assertTrue(((Checkable) music).isChecked());
        music.performClick();
        assertEquals("off", ShadowToast.getTextOfLatestToast());
        // Two clicks turn sound off and back on, so "yx" ends at "1" after having been "2".
        sound.performClick();
        sound.performClick();
        SharedPreferences sw = app.getSharedPreferences("sw", Context.MODE_PRIVATE);
        assertEquals("2", sw.getString("yy", ""));
        assertEquals("1", sw.getString("yx", ""));
        // A new profile screen has to restore both switches from the "sw" store.
        PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        assertFalse(((Checkable) personal.findViewById(R.id.bgyy_kg)).isChecked());
        assertTrue(((Checkable) personal.findViewById(R.id.yx_kg)).isChecked());
    }

    // A double tap signs out: the stores are cleared, the cache emptied, the login opens as a new task.
    @Test
    public void doubleTapSignsOutFromTheMeTab() throws Exception {
        NewLroomActivity lobby = meTab("+15551800003");
        File cached = new File(app.getCacheDir(), "old.jpg");
        // A file placed in the cache so the test can check that sign out removes it.
        assertTrue(cached.createNewFile());
        doubleTap(lobby.findViewById(R.id.tuichu));
        Intent login = shadowOf(lobby).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The flags must equal exactly this pair; any extra flag fails the test.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        assertTrue(app.getSharedPreferences("user", Context.MODE_PRIVATE).getAll().isEmpty());
        assertEquals("", AppSharePreference.get(app, "token", ""));
        assertFalse(cached.exists());
    }

    // The older profile screen's sign out also clears the JWT token and finishes every open screen;
    // its profile load writes no token to the log.
    @Test
    public void personalScreenSignOutFinishesTheRest() throws Exception {
        // The token is kept so the log can be searched for it.
        String token = TestSupport.signIn("+15551800004");
        // The gold screen is opened first and left open; sign out on the profile screen must
        // finish it too.
        GoldActivity gold = Robolectric.buildActivity(GoldActivity.class).setup().get();
        PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        View out = personal.findViewById(R.id.tuichu);
        long t = SystemClock.uptimeMillis();
        // A single tap: one down/up pair, followed by a 500 ms wait with no second tap, only shows
        // the double-click hint.
        out.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        out.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        TestSupport.idleFor(500);
        assertEquals(personal.getString(R.string.Double_click_to_exit), ShadowToast.getTextOfLatestToast());
        // Every log line is checked, so the token must not appear in any log line at all.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg.contains(token));
        }
        assertFalse(personal.isFinishing());

        // The second gesture is a real double tap on the same view.
        doubleTap(out);
        assertTrue(gold.isFinishing());
        assertTrue(personal.isFinishing());
        assertTrue(app.getSharedPreferences("JWT", Context.MODE_PRIVATE).getAll().isEmpty());
        assertEquals(LoginActivity.class.getName(), shadowOf(personal).getNextStartedActivity().getComponent().getClassName());
    }

    // A session the server no longer knows (401) sends the profile screen back to the login.
    @Test
    public void unknownSessionReturnsToLogin() throws Exception {
        // commit() writes the unknown token synchronously before the screen is built, so the
        // screen's first profile request uses it.
        app.getSharedPreferences("JWT", Context.MODE_PRIVATE).edit().putString("token", "expired").commit();
        PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        // Passes once the 401 response has made the screen finish.
        TestSupport.idleUntil(personal::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(personal).getNextStartedActivity().getComponent().getClassName());
        assertFalse(app.getSharedPreferences("JWT", Context.MODE_PRIVATE).contains("token"));
    }

    // My invitation code, the texts from /loginstatus, the QR code, the share of the screenshot.
    @Test
    public void myInvitationShowsCodeTextsAndQrCode() throws Exception {
        NewLroomActivity lobby = meTab("+15551800005");
        String uiId = text(lobby, R.id.tv_grzx_id);
        lobby.findViewById(R.id.rl_wdyqm).performClick();
        Intent intent = shadowOf(lobby).getNextStartedActivity();
        // Built from the intent the lobby started; visible() attaches and shows the window.
        MyinvitationActivity invite = Robolectric.buildActivity(MyinvitationActivity.class, intent).setup().visible().get();
        // Waits until both the code and the text from /loginstatus contain the player id.
        TestSupport.idleUntil(() -> text(invite, R.id.tv_yqm).equals(uiId) && text(invite, R.id.tv_xx).contains(uiId));
        assertTrue(text(invite, R.id.tv_fx_xx).contains(uiId));
        assertNotNull(((ImageView) invite.findViewById(R.id.img_ewm)).getDrawable());
        invite.findViewById(R.id.fx_ewm).performClick();
        // Sharing the QR screenshot leaves the screen open.
        assertFalse(invite.isFinishing());
    }

    /**
     * True only while the latest dialog exists, is showing and contains the Congratulations text;
     * idleUntil polls it.
     */
    private static boolean congratulated(EnterinvitationActivity enter) {
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing() && TestSupport
                .texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(enter.getString(R.string.Congratulations));
    }

    // A player without a phone binds one by SMS code, then enters a friend's code.
    @Test
    public void wechatPlayerBindsPhoneThenEntersCode() throws Exception {
        // Gets a token straight from the OAuth callback with a synchronous OkHttp call. That
        // account has no phone yet.
        String body = new OkHttpClient().newCall(new Request.Builder()
                .url("https://login.example:8888/weixin_oauth_callback?code=me-tab-1").build()).execute().body().string();
        String token = new JSONObject(body).getString("token");
        app.getSharedPreferences("JWT", Context.MODE_PRIVATE).edit().putString("token", token).commit();
        // The balance of the account the test expects to own code "10001", taken before the code
        // is entered.
        int amyCoins = TestSupport.server().coins("+15550000001");

        EnterinvitationActivity enter = Robolectric.buildActivity(EnterinvitationActivity.class).setup().get();
        // Gives the screen a second to load the account's status.
        TestSupport.idleFor(1000);
        // The phone-binding panel is visible because this account has no phone.
        assertEquals(View.VISIBLE, enter.findViewById(R.id.enter_rl_sj).getVisibility());
        enter.findViewById(R.id.rl_enter_country).performClick();
        TestSupport.idleFor(100);
        DialogFragment picker = (DialogFragment) enter.getSupportFragmentManager().findFragmentByTag("country");
        ListView list = picker.getDialog().findViewById(R.id.country_list);
        int us = 0;
        // Linear search for the first country ending in "+1"; if none matched, getItem would throw
        // once the index passed the end and the test would fail.
        while (!list.getAdapter().getItem(us).toString().endsWith("+1")) {
            us++;
        }
        // Clicks with no view, using the index as both position and id.
        list.performItemClick(null, us, us);
        assertEquals("+1", text(enter, R.id.tv_enter_code));
        ((EditText) enter.findViewById(R.id.et_enter_phone)).setText("5551800006");
        enter.findViewById(R.id.tv_enter_send).performClick();
        // Polls the server until it has issued a code for this number; the code is then typed in.
        TestSupport.idleUntil(() -> TestSupport.server().smsCode("+15551800006") != null);
        ((EditText) enter.findViewById(R.id.et_enter_vcode)).setText(TestSupport.server().smsCode("+15551800006"));
        enter.findViewById(R.id.rl_enter_continue).performClick();
        // After binding, the screen switches to the code-entry panel.
        TestSupport.idleUntil(() -> enter.findViewById(R.id.enter_rl_sr).getVisibility() == View.VISIBLE);

        ((EditText) enter.findViewById(R.id.yqm_et)).setText("10001");
        enter.findViewById(R.id.img_yqm_tj).performClick();
        TestSupport.idleUntil(() -> congratulated(enter));
        // The inviter is credited 50 coins.
        assertEquals(amyCoins + 50, TestSupport.server().coins("+15550000001"));
    }

    // An SMS player goes straight to the code; empty, leading 0, unknown, own and second codes are refused.
    @Test
    public void invitationCodeRules() throws Exception {
        // An account from SMS sign-in already has a phone, so the entry panel appears without
        // binding.
        NewLroomActivity lobby = meTab("+15551800007");
        String own = text(lobby, R.id.tv_grzx_id);
        lobby.findViewById(R.id.rl_sryqm).performClick();
        EnterinvitationActivity enter = TestSupport.next(lobby, EnterinvitationActivity.class);
        TestSupport.idleUntil(() -> enter.findViewById(R.id.enter_rl_sr).getVisibility() == View.VISIBLE);
        EditText code = enter.findViewById(R.id.yqm_et);
        View submit = enter.findViewById(R.id.img_yqm_tj);

        submit.performClick();
        // An empty field is refused locally with a hint toast.
        assertEquals(enter.getString(R.string.Please_enter_then_click), ShadowToast.getTextOfLatestToast());
        code.setText("012");
        // The field itself rejects input starting with 0, so it stays empty.
        assertEquals("", code.getText().toString());
        // Each row is a code and the expected toast; null means the congratulations dialog. Order
        // matters: "10002" succeeds first, so "10001" afterwards is refused as a second code.
        String[][] answers = {{"99999", "input error"}, {own, enter.getString(R.string.can_not_enter)},
                {"10002", null}, {"10001", enter.getString(R.string.Has_been_invited)}};
        for (String[] a : answers) {
            code.setText(a[0]);
            // Clears older toasts so a previous row's toast cannot satisfy this row's wait.
            ShadowToast.reset();
            submit.performClick();
            if (a[1] == null) {
                TestSupport.idleUntil(() -> congratulated(enter));
            } else {
                TestSupport.idleUntil(() -> a[1].equals(ShadowToast.getTextOfLatestToast()));
            }
        }
    }

    // The week and month cards with days left; today's coins are claimed once, and the coupon dot goes.
    @Test
    public void couponCoinsClaimedOncePerDay() throws Exception {
        String phone = "+15551800008";
        TestSupport.signIn(phone);
        ActivityController<NewLroomActivity> lobbyController = Robolectric.buildActivity(NewLroomActivity.class).setup();
        NewLroomActivity lobby = lobbyController.get();
        // the lobby stores from /loginstatus that a card can be claimed today; the tab reads it when it comes back
        TestSupport.idleUntil(() -> AppSharePreference.get(app, "coupon", null) != null);
        lobbyController.pause().resume();
        // The dot shows while a card can still be claimed today.
        assertEquals(View.VISIBLE, lobby.findViewById(R.id.my_mc_dian).getVisibility());
        lobby.findViewById(R.id.rl_my_coupon).performClick();
        MyCouponActivity coupons = TestSupport.next(lobby, MyCouponActivity.class);
        // Both cards are new, so days left equals the length: 30 for the month card and 7 for the
        // week card.
        TestSupport.idleUntil(() -> text(coupons, R.id.tv_mt).equals("30 / 30 Days"));
        assertEquals("7 / 7 Days", text(coupons, R.id.tv_wk));

        coupons.findViewById(R.id.rl_wk).performClick();
        TestSupport.idleUntil(() -> "Received successful +35 Coins".equals(ShadowToast.getTextOfLatestToast()));
        // 100 starting coins + 35 from the week card = 135.
        assertEquals(135, TestSupport.server().coins(phone));
        coupons.findViewById(R.id.rl_wk).performClick();
        TestSupport.idleUntil(() -> "You already received today's coins.".equals(ShadowToast.getTextOfLatestToast()));
        // The second claim leaves the balance at 135.
        assertEquals(135, TestSupport.server().coins(phone));

        lobbyController.pause().resume();
        // After today's claim, coming back hides the dot.
        assertEquals(View.GONE, lobby.findViewById(R.id.my_mc_dian).getVisibility());
    }

    // A pack is ordered; a cancelled payment shows its toast and no coins; a paid one (the test's call) adds them.
    @Test
    public void rechargeCreditsOnlyAPaidOrder() throws Exception {
        String phone = "+15551800009";
        NewLroomActivity lobby = meTab(phone);
        lobby.findViewById(R.id.c_buy).performClick();
        // Kept as a controller so the screen can be paused and resumed around each WeChat answer.
        ActivityController<GoldActivity> controller = Robolectric.buildActivity(GoldActivity.class,
                shadowOf(lobby).getNextStartedActivity()).setup();
        GoldActivity gold = controller.get();
        ListView packs = gold.findViewById(R.id.lv_gold);
        // Waits for all four packs and the balance.
        TestSupport.idleUntil(() -> packs.getCount() == 4 && text(gold, R.id.tv_gold_coins).equals("100 Coins"));
        assertEquals("60 Coins    $0.99", packs.getAdapter().getItem(0));

        packs.performItemClick(null, 0, 0);
        // WeChat is not installed on this host, so sendReq fails at once and says so; the order stays unpaid.
        TestSupport.idleUntil(() -> gold.getString(R.string.pay_not_completed).equals(ShadowToast.getTextOfLatestToast()));
        // The order exists on the server even though it is unpaid.
        assertNotNull(TestSupport.server().lastOrder(phone));
        // Pausing stands for leaving the app while the payment answer screen runs.
        controller.pause();
        PayResp cancel = new PayResp();
        // errCode -2 is the SDK's user-cancelled code.
        cancel.errCode = -2;
        WXPayEntryActivity cancelled = TestSupport.weChatAnswers(cancel, WXPayEntryActivity.class);
        assertEquals("用户取消，支付失败", ShadowToast.getTextOfLatestToast());
        assertTrue(cancelled.isFinishing());
        controller.resume();
        TestSupport.idleFor(1000);
        // After a second and a resume, the balance is still 100 because the order was not paid.
        assertEquals("100 Coins", text(gold, R.id.tv_gold_coins));

        // The order is first marked paid on the server; then a default PayResp with errCode 0 is
        // delivered.
        TestSupport.server().markPaid(TestSupport.server().lastOrder(phone));
        controller.pause();
        TestSupport.weChatAnswers(new PayResp(), WXPayEntryActivity.class);
        // A successful answer stores "1" under "ispay".
        assertEquals("1", app.getSharedPreferences("payCode", Context.MODE_PRIVATE).getString("ispay", ""));
        controller.resume();
        // 100 + 60 from the first pack = 160 once the resumed screen reloads.
        TestSupport.idleUntil(() -> text(gold, R.id.tv_gold_coins).equals("160 Coins"));
    }

    // The version name; "rate" opens the store page of the app's package; the invite row opens my invitation.
    @Test
    public void aboutShowsVersionAndOpensStoreAndInvitation() throws Exception {
        NewLroomActivity lobby = meTab("+15551800010");
        lobby.findViewById(R.id.rl_gywm).performClick();
        AboutActivity about = TestSupport.next(lobby, AboutActivity.class);
        // The version name shown in About.
        assertEquals("1.0", text(about, R.id.tv_about_bb));
        about.findViewById(R.id.rl_gwpf).performClick();
        Intent store = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link is built from the running package name.
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(), store.getDataString());
        about.findViewById(R.id.rl_gsxhb).performClick();
        // The invite row opens the same invitation screen as the me tab.
        TestSupport.next(about, MyinvitationActivity.class);
    }

    // The messages and feedback rows open their screens.
    @Test
    public void messageAndFeedbackRowsOpenTheirScreens() throws Exception {
        NewLroomActivity lobby = meTab("+15551800011");
        lobby.findViewById(R.id.rl_xx).performClick();
        // Each row click must start the named activity.
        TestSupport.next(lobby, MessageActivity.class);
        lobby.findViewById(R.id.rl_wtfk).performClick();
        TestSupport.next(lobby, ContactUsActivity.class);
    }
}
