/*
 * Drives the real screens under Robolectric against the server from TestSupport. Each test signs a
 * phone number in, opens a screen, taps through it, then checks what the screen shows and what the
 * server now holds; mess reads messages straight back over HTTP. Background work is awaited on
 * conditions with TestSupport.idleUntil, with idleFor as a short settle. pick fakes the gallery by
 * registering a media provider and answering the pick intent, and pickPhoto writes a real PNG for
 * it to point to.
 */
package com.nornetia.machine.games.prizeclaw.us;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornetia.machine.games.prizeclaw.us.dialog.RxDialogSureCancel;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** The activities tab, check-in, lottery, banner pages, reading and writing messages. */
@RunWith(RobolectricTestRunner.class)
public class EventsMessagesTest {

    /**
     * A fresh folder per test for picked image files; JUnit deletes it after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        // Runs before every test; the failed-upload test also relies on this call to bring a
        // server back after serverDown.
        TestSupport.server();
        // Constants.isFastClick keeps the last click time in a static that outlives each test, so
        // this runs first to keep the previous test's last tap from swallowing this test's first
        // one.
        TestSupport.longAfterLastClick();
    }

    // The tab lists bannertype 3; each row opens its target by type.
    @Test
    public void eventsListOpensInviteWebPageAndImage() throws Exception {
        // activitiesTab returns only once the list holds three rows, so rows 0 to 2 below all
        // exist.
        NewLroomActivity lobby = activitiesTab("+15551900001");
        RecyclerView rv = lobby.findViewById(R.id.rv_b);
        // Rows bind after the banner reply; waiting for a known title keeps the taps from hitting
        // an empty list.
        TestSupport.idleUntil(() -> TestSupport.texts(rv).contains("This week's events"));

        // Row 0 is the invite entry, which starts MyinvitationActivity directly and not
        // DetailsActivity.
        click(rv, 0);
        assertEquals(MyinvitationActivity.class.getName(), shadowOf(lobby).getNextStartedActivity().getComponent().getClassName());
        click(rv, 1);
        // Row 1 is a web-page entry, which DetailsActivity loads in its WebView.
        DetailsActivity page = TestSupport.next(lobby, DetailsActivity.class);
        WebView web = page.findViewById(R.id.d_wv);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/page/events"));
        String token = TestSupport.server().tokenOf("+15551900001");
        // No log line written while opening the page may contain the session token.
        assertFalse(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains(token)));
        // A page that redirects starts twice and finishes once: no loading dialog stays.
        long showing = ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count();
        // Robolectric's WebView fetches nothing, so the page callbacks are called by hand to play
        // a redirect.
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, web.getUrl(), null);
        client.onPageStarted(web, web.getUrl() + "/", null);
        client.onPageFinished(web, web.getUrl() + "/");
        // The dialog count is unchanged: the second start left no extra loading dialog showing.
        assertEquals(showing, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
        // Row 2 is an image entry, shown in DetailsActivity's ImageView and not in the WebView.
        click(rv, 2);
        DetailsActivity image = TestSupport.next(lobby, DetailsActivity.class);
        ImageView iv = image.findViewById(R.id.d_iv);
        // The image loads asynchronously; a non-null drawable means the load finished.
        TestSupport.idleUntil(() -> iv.getDrawable() != null);
        assertEquals(View.VISIBLE, iv.getVisibility());
    }

    // The seven rewards, a claim credits day one's coins and stamps it, a second claim the same day is refused.
    @Test
    public void checkInCreditsOnceADay() throws Exception {
        String phone = "+15551900002";
        NewLroomActivity lobby = activitiesTab(phone);
        // checkInDialog waits for a new RxDialogSureCancel, so this is the dialog just opened and
        // not an older one.
        Dialog dialog = checkInDialog(lobby);
        // Day 1 and day 7 rewards as the server reports them; the days in between are not checked.
        assertEquals("10", ((TextView) dialog.findViewById(R.id.tv_d_1)).getText().toString());
        assertEquals("60", ((TextView) dialog.findViewById(R.id.tv_d_7)).getText().toString());
        // Coins are read from the server and not the screen, so the sums below check what was
        // really credited.
        int before = TestSupport.server().coins(phone);

        dialog.findViewById(R.id.img_d_claim).performClick();
        // The confirmation is any showing dialog other than the check-in one.
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("You receive 10 coin", ((TextView) done.findViewById(R.id.tv_qd_jb)).getText().toString());
        // before + 10, where 10 is day one's reward shown above.
        assertEquals(before + 10, TestSupport.server().coins(phone));
        done.findViewById(R.id.img_d_ok).performClick();

        // Reopening fetches the state again: day 1 now carries the stamp drawable and day 2 has
        // none.
        Dialog again = checkInDialog(lobby);
        ImageView day1 = again.findViewById(R.id.img_d_yqd1);
        // getCreatedFromResId tells which resource the drawable came from.
        assertEquals(R.drawable.img_d_yqd, shadowOf(day1.getDrawable()).getCreatedFromResId());
        assertNull(((ImageView) again.findViewById(R.id.img_d_yqd2)).getDrawable());
        again.findViewById(R.id.img_d_claim).performClick();
        // The server refuses, the toast says so, and the count stays at before + 10.
        TestSupport.idleUntil(() -> "Already checked in, not repeatable".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before + 10, TestSupport.server().coins(phone));
    }

    // After seven days the claim is refused on the device and nothing is asked of the server.
    @Test
    public void sevenDaysDoneSaysTheRewardsAreFull() throws Exception {
        String phone = "+15551900009";
        NewLroomActivity lobby = activitiesTab(phone);
        // Seven check-ins are marked on the server before the dialog opens, so the dialog sees all
        // seven days done.
        TestSupport.server().checkedIn(phone, 7);
        int before = TestSupport.server().coins(phone);
        checkInDialog(lobby).findViewById(R.id.img_d_claim).performClick();
        // Asserted right after the click without waiting, so this toast comes from the device and
        // not from a server reply.
        assertEquals("The number of rewards is full", ShadowToast.getTextOfLatestToast());
        // Gives any stray request half a second to land before the coins are checked.
        TestSupport.idleFor(500);
        assertEquals(before, TestSupport.server().coins(phone));
    }

    // A code and a phone give the coins dialog once; an empty field opens the lottery page.
    @Test
    public void lotteryCodeCreditsOnceAndEmptyFieldOpensPage() throws Exception {
        String phone = "+15551900003";
        NewLroomActivity lobby = activitiesTab(phone);
        // The lottery entry in the activities tab opens LotteryActivity.
        lobby.findViewById(R.id.tv_ld).performClick();
        LotteryActivity lottery = TestSupport.next(lobby, LotteryActivity.class);
        TextView code = lottery.findViewById(R.id.id_et_cj1);
        int before = TestSupport.server().coins(phone);

        // A code and a phone number: the server redeems the code for 100 coins.
        code.setText("CLAW100");
        ((TextView) lottery.findViewById(R.id.id_et_cj2)).setText(phone);
        lottery.findViewById(R.id.id_cj_getcoins).performClick();
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(TestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("You have successfully obtained 100 coins"));
        // After a success the code field is emptied.
        assertEquals("", code.getText().toString());
        assertEquals(before + 100, TestSupport.server().coins(phone));

        // Same code again: the server refuses the second use, the screen toasts "failure" and no
        // coins are added.
        code.setText("CLAW100");
        ((TextView) lottery.findViewById(R.id.id_et_cj2)).setText(phone);
        lottery.findViewById(R.id.id_cj_getcoins).performClick();
        TestSupport.idleUntil(() -> "failure".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before + 100, TestSupport.server().coins(phone));

        // With the code empty the button submits nothing and opens the lottery page in a browser
        // through ACTION_VIEW.
        code.setText("");
        lottery.findViewById(R.id.id_cj_getcoins).performClick();
        // peek leaves the intent queued so that the next line can take it.
        TestSupport.idleUntil(() -> shadowOf(lottery).peekNextStartedActivity() != null);
        Intent browser = shadowOf(lottery).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getData().toString().endsWith("/page/lottery"));
    }

    // Unread dot, the list, a message opened is marked read; help clears its dot and leads to contact.
    @Test
    public void readMessageMarksItReadAndHelpClearsItsDot() throws Exception {
        String phone = "+15551900005";
        TestSupport.signIn(phone);
        // The controller is kept so the screen can go through a restart later.
        ActivityController<MessageActivity> shown = Robolectric.buildActivity(MessageActivity.class).setup();
        MessageActivity messages = shown.get();
        View unread = messages.findViewById(R.id.message_contact_new_);
        // Both dots show once the list has loaded with an unread message in it.
        TestSupport.idleUntil(() -> unread.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, messages.findViewById(R.id.message_help_new_).getVisibility());

        // Help leads to HelpActivity, and from there to ContactUsActivity.
        messages.findViewById(R.id.message_ll_help).performClick();
        HelpActivity help = TestSupport.next(messages, HelpActivity.class);
        help.findViewById(R.id.help_c).performClick();
        ContactUsActivity contact = TestSupport.next(help, ContactUsActivity.class);
        // The contact screen's own new-mail dot is hidden as soon as it opens.
        assertEquals(View.GONE, contact.findViewById(R.id.contacta_new_mess).getVisibility());
        RecyclerView rv = contact.findViewById(R.id.contact_rv);
        // Exactly one row: this user's only message, titled Welcome.
        TestSupport.idleUntil(() -> rv.getChildCount() == 1);
        assertTrue(TestSupport.texts(rv).contains("Welcome"));
        ((ViewGroup) rv.getChildAt(0)).getChildAt(0).performClick();
        // The tap on the row's first child opened the message screen.
        BugFeedbackActivity read = TestSupport.next(contact, BugFeedbackActivity.class);
        assertTrue(TestSupport.shows(read, "Write to us here"));
        // Opening the message marks it read, and the server then stores status 1.
        TestSupport.idleUntil(() -> mess(phone).getJSONObject(0).getInt("status") == 1);

        // Restarting MessageActivity runs its resume path again; with no unread message left, the
        // help dot is hidden.
        shown.pause().stop().restart().start().resume();
        assertEquals(View.GONE, messages.findViewById(R.id.message_help_new_).getVisibility());
    }

    // Pulling the list down reloads it and the spinner goes away, also when the reload fails.
    @Test
    public void pullToRefreshReloadsList() throws Exception {
        String phone = "+15551900004";
        String token = TestSupport.signIn(phone);
        ContactUsActivity contact = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        // Loading the list must not write the session token to the log.
        assertFalse(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains(token)));
        RecyclerView rv = contact.findViewById(R.id.contact_rv);
        TestSupport.idleUntil(() -> rv.getChildCount() == 1);
        // A second message is posted straight to the server, so only a reload can show it.
        new OkHttpClient().newCall(new Request.Builder().url("https://app-server.example:8888/mess")
                .header("Authorization", "Bearer " + TestSupport.server().tokenOf(phone))
                .post(new FormBody.Builder().add("title", "Later").add("content", "x").build()).build()).execute().close();

        SwipeRefreshLayout swipe = contact.findViewById(R.id.contact_rv_swipe);
        // A synthetic drag: down at y 50, 14 moves in 30 px steps from 60 to 450, then up, which
        // is far enough to start a refresh.
        long t = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int y = 60; y <= 450; y += 30) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 450, 0));
        // Refreshing has begun, but onRefresh has not been called yet.
        assertTrue(swipe.isRefreshing());
        // The spinner tells its listener when its animation ends on a drawn frame; no frames are drawn here.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        // mListener is private in SwipeRefreshLayout, so reflection reaches it; onRefresh is then
        // called by hand, as a finished animation would.
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // The new message shows only after a reload.
        TestSupport.idleUntil(() -> TestSupport.texts(rv).contains("Later"));
        // An extra half second, so a late setRefreshing(true) from the reload would still be
        // caught.
        TestSupport.idleFor(500);
        assertFalse(swipe.isRefreshing());

        // Second round: a reload with the server unreachable must still stop the spinner.
        TestSupport.serverDown();
        // The spinner is turned on by hand, since no drag comes this time.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        TestSupport.idleUntil(() -> !swipe.isRefreshing());
    }

    // A new mail with a photo from the gallery is uploaded and sent, then listed and its photo opens.
    @Test
    public void newMailWithPhotoIsSentAndListed() throws Exception {
        String phone = "+15551900006";
        TestSupport.signIn(phone);
        // The controller is kept for the restart that reloads the list after sending.
        ActivityController<ContactUsActivity> list = Robolectric.buildActivity(ContactUsActivity.class).setup();
        ContactUsActivity contact = list.get();
        contact.findViewById(R.id.contact_new_mail).performClick();
        NewMailActivity mail = TestSupport.next(contact, NewMailActivity.class);
        ((TextView) mail.findViewById(R.id.new_mail_title)).setText("Claw stuck");
        ((TextView) mail.findViewById(R.id.new_mail_et)).setText("The claw did not move");
        // The first photo takes place 1 and is uploaded right away.
        pickPhoto(mail, R.id.new_mail_sczp);
        ImageView shown = mail.findViewById(R.id.new_mail_add1);
        TestSupport.idleUntil(() -> shown.getVisibility() == View.VISIBLE);
        // The second photo takes place 2.
        pickPhoto(mail, R.id.new_mail_sczp);
        ImageView second = mail.findViewById(R.id.new_mail_add2);
        TestSupport.idleUntil(() -> second.getVisibility() == View.VISIBLE);
        // sc1 deletes the first photo, so only the second one is sent.
        mail.findViewById(R.id.new_mail_sc1).performClick();
        mail.findViewById(R.id.new_mail_send).performClick();
        // The screen finishes once the server accepts the mail.
        TestSupport.idleUntil(mail::isFinishing);
        assertEquals("Submitted successfully", ShadowToast.getTextOfLatestToast());

        // mess lists newest first, so index 0 is the mail just sent.
        JSONObject sent = mess(phone).getJSONObject(0);
        assertEquals("Claw stuck", sent.getString("title"));
        assertFalse(sent.getString("images").contains(",")); // the deleted first photo is not sent
        // Fetches the uploaded file from the URL the server stored.
        byte[] jpeg = new OkHttpClient().newCall(new Request.Builder().url(sent.getString("images")).build())
                .execute().body().bytes();
        // FF D8 starts every JPEG: the PNG that was picked arrived as JPEG, so it was re-encoded
        // before upload.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);

        RecyclerView rv = contact.findViewById(R.id.contact_rv);
        // The restart reloads the list, which now holds the new mail.
        list.pause().stop().restart().start().resume();
        TestSupport.idleUntil(() -> TestSupport.texts(rv).contains("Claw stuck"));
        ((ViewGroup) rv.getChildAt(0)).getChildAt(0).performClick();
        // The tap on the row's first child opened the mail.
        BugFeedbackActivity read = TestSupport.next(contact, BugFeedbackActivity.class);
        // bf_img1 shows the mail's first image; tapping it opens PngActivity.
        read.findViewById(R.id.bf_img1).performClick();
        PngActivity png = TestSupport.next(read, PngActivity.class);
        ImageView full = png.findViewById(R.id.png_img);
        // The full image loads asynchronously; a drawable means it arrived.
        TestSupport.idleUntil(() -> full.getDrawable() != null);
    }

    // A reply from an opened message is sent with the reply title and the photos it keeps.
    @Test
    public void replyIsSentWithoutTitle() throws Exception {
        String phone = "+15551900007";
        TestSupport.signIn(phone);
        // The extras a list row would pass; images is "" for a message without photos, and id is
        // passed as text.
        Intent open = new Intent().putExtra("CreatedAt", "").putExtra("title", "Welcome").putExtra("content", "Hi")
                .putExtra("images", "").putExtra("id", "0");
        BugFeedbackActivity read = Robolectric.buildActivity(BugFeedbackActivity.class, open).setup().get();
        // The reply button opens ReplyActivity.
        read.findViewById(R.id.bug_f_reply).performClick();
        ReplyActivity reply = TestSupport.next(read, ReplyActivity.class);
        ((TextView) reply.findViewById(R.id.reply_et_context)).setText("Thanks");
        // The first photo takes place 1 and the second takes place 2.
        pickPhoto(reply, R.id.reply_sczp);
        ImageView shown = reply.findViewById(R.id.reply_add1);
        TestSupport.idleUntil(() -> shown.getVisibility() == View.VISIBLE);
        pickPhoto(reply, R.id.reply_sczp);
        ImageView second = reply.findViewById(R.id.reply_add2);
        TestSupport.idleUntil(() -> second.getVisibility() == View.VISIBLE);
        // Deleting the first photo frees place 1.
        reply.findViewById(R.id.reply_sc1).performClick();
        pickPhoto(reply, R.id.reply_sczp); // takes the freed first place
        // shown is place 1 again, now holding the third photo.
        TestSupport.idleUntil(() -> shown.getVisibility() == View.VISIBLE);
        reply.findViewById(R.id.reply_send).performClick();
        TestSupport.idleUntil(reply::isFinishing);

        JSONObject sent = mess(phone).getJSONObject(0);
        // The reply is stored under a fixed title and not one typed in.
        assertEquals("Prize Claw Reply", sent.getString("title"));
        assertEquals("Thanks", sent.getString("content"));
        // images is comma-separated: the two photos kept are there, and the deleted one is gone.
        String[] images = sent.getString("images").split(",");
        assertEquals(2, images.length);
        assertTrue(images[0].contains("/uploads/") && images[1].contains("/uploads/"));
    }

    // A picture that cannot be read, an upload while offline and one the server refuses each close
    // the loading dialog; a failed upload says so and frees its place for the next photo.
    @Test
    public void failedUploadClosesDialogAndFreesItsPlace() throws Exception {
        TestSupport.signIn("+15551900010");
        // Both screens are built directly and not opened from a message.
        NewMailActivity mail = Robolectric.buildActivity(NewMailActivity.class).setup().get();
        ReplyActivity reply = Robolectric.buildActivity(ReplyActivity.class).setup().get();
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a device, an empty file decodes to no picture
        // Empty files cannot be decoded, so nothing is uploaded, and neither screen may leave its
        // loading dialog up.
        pick(mail, R.id.new_mail_sczp, tmp.newFile());
        pick(reply, R.id.reply_sczp, tmp.newFile());
        TestSupport.idleFor(500);
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(Dialog::isShowing));

        // Offline round: each upload fails to connect.
        TestSupport.serverDown();
        uploadFails(mail, R.id.new_mail_sczp, R.id.newmail_tv_img1, R.id.newmail_tv_img2);
        uploadFails(reply, R.id.reply_sczp, R.id.reply_tv_img1, R.id.reply_tv_img2);
        TestSupport.server(); // a fresh server: it no longer knows the session
        // Refused round: each upload reaches a server that rejects the old session.
        uploadFails(mail, R.id.new_mail_sczp, R.id.newmail_tv_img1, R.id.newmail_tv_img2);
        uploadFails(reply, R.id.reply_sczp, R.id.reply_tv_img1, R.id.reply_tv_img2);
    }

    /**
     * One failed upload: place 1 shows while it runs, then the failure toast comes, no dialog
     * stays up and both places are hidden again.
     */
    private void uploadFails(Activity screen, int button, int firstPlace, int secondPlace) throws Exception {
        // Clears old toasts so the wait below cannot match one from the previous round.
        ShadowToast.reset();
        pickPhoto(screen, button);
        // Checked at once: the photo takes its place before the upload ends.
        assertEquals(View.VISIBLE, screen.findViewById(firstPlace).getVisibility());
        TestSupport.idleUntil(() -> "Upload failed".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(Dialog::isShowing));
        assertEquals(View.GONE, screen.findViewById(firstPlace).getVisibility());
        assertEquals(View.GONE, screen.findViewById(secondPlace).getVisibility());
    }

    // An empty title or text is refused on the screen and nothing reaches the server.
    @Test
    public void blankMailIsNotSent() throws Exception {
        String phone = "+15551900008";
        TestSupport.signIn(phone);
        // Only the text is filled, so the title check comes first.
        NewMailActivity mail = Robolectric.buildActivity(NewMailActivity.class).setup().get();
        ((TextView) mail.findViewById(R.id.new_mail_et)).setText("text only");
        mail.findViewById(R.id.new_mail_send).performClick();
        assertEquals("The title can not be blank", ShadowToast.getTextOfLatestToast());
        ((TextView) mail.findViewById(R.id.new_mail_title)).setText("title only");
        ((TextView) mail.findViewById(R.id.new_mail_et)).setText("");
        // Now the title is filled and the text is empty.
        mail.findViewById(R.id.new_mail_send).performClick();
        assertEquals("The content can not be blank", ShadowToast.getTextOfLatestToast());
        // Waits so that a request, if one had been sent, would have reached the server.
        TestSupport.idleFor(500);
        assertFalse(mail.isFinishing());
        // 1 is the message the account already had; nothing new was stored.
        assertEquals(1, mess(phone).length());
    }

    private NewLroomActivity activitiesTab(String phone) throws Exception {
        TestSupport.signIn(phone);
        NewLroomActivity lobby = Robolectric.buildActivity(NewLroomActivity.class).setup().get();
        // In TabLayout the first child is the strip of tab views, and child 1 of it is the second
        // tab.
        TabLayout tabs = lobby.findViewById(R.id.tl_newlroom);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick();
        RecyclerView rv = lobby.findViewById(R.id.rv_b);
        // Three rows are the activities entries from the server; the tests index rows 0 to 2.
        TestSupport.idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 3);
        return lobby;
    }

    private static void click(RecyclerView rv, int position) {
        // Scrolling first gives the row a view holder; findViewHolderForAdapterPosition is null
        // for a row that is not bound.
        rv.scrollToPosition(position);
        TestSupport.idleFor(1100); // the list refuses a second tap within a second
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static Dialog checkInDialog(Activity lobby) {
        // Waits past the one-second tap guard, as click does.
        TestSupport.idleFor(1100);
        // The latest dialog is kept so that the check-in dialog reopened below is told apart from
        // an older one.
        Dialog before = ShadowDialog.getLatestDialog();
        lobby.findViewById(R.id.tv_db).performClick();
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof RxDialogSureCancel
                && ShadowDialog.getLatestDialog() != before);
        return ShadowDialog.getLatestDialog();
    }

    private void pickPhoto(Activity screen, int button) throws Exception {
        File file = tmp.newFile();
        // A small solid blue PNG, a real image that decodes, unlike the empty files in the failure
        // test.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        pick(screen, button, file);
    }

    /** The gallery's part: a content Uri whose DATA column names the file, and the pick's result. */
    private static void pick(Activity screen, int button, File file) {
        // The "media" authority now answers the app's query on the picked Uri with one row whose
        // DATA column holds the file's path.
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            @Override public boolean onCreate() { return true; }
            @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
                MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
                c.addRow(new Object[] {file.getAbsolutePath()});
                return c;
            }
            @Override public String getType(Uri uri) { return "image/png"; }
            @Override public Uri insert(Uri uri, ContentValues v) { return null; }
            @Override public int delete(Uri uri, String s, String[] a) { return 0; }
            @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
        });
        screen.findViewById(button).performClick();
        // The button must start an ACTION_PICK intent, which the test then answers as the gallery
        // would.
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The provider ignores the Uri, so any id after the media path gives the same file.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
    }

    /** The player's messages as the server holds them, newest first. */
    private static JSONArray mess(String phone) throws Exception {
        // Reads straight from the server with the player's token as a Bearer header, leaving the
        // app out.
        String body = new OkHttpClient().newCall(new Request.Builder().url("https://app-server.example:8888/mess?offset=0")
                .header("Authorization", "Bearer " + TestSupport.server().tokenOf(phone)).build()).execute().body().string();
        // A body that is not a JSON array makes JSONArray throw, and the test fails.
        return new JSONArray(body);
    }
}
