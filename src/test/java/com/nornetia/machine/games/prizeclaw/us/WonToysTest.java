/*
 * Tests the won-toys, shipping and address screens by driving real activities under Robolectric
 * while keeping the server in step. Each test makes a fresh signed-in player and has the server
 * hand out toys. It seeds any extra state, such as addresses or mailed toys, straight through the
 * HTTP API with call(). It then opens screens with start() or by following the intents they fire
 * through next(), waiting with idleUntil on adapters, dialogs or toasts. Results are checked both
 * on screen and on the server through coin balances and mail_status. The latest dialog and toast
 * are read from Robolectric's shadows, so each check looks at whatever was shown last.
 */
package com.nornetia.machine.games.prizeclaw.us;

import static com.nornetia.machine.games.prizeclaw.us.TestSupport.idleUntil;
import static com.nornetia.machine.games.prizeclaw.us.TestSupport.next;
import static com.nornetia.machine.games.prizeclaw.us.TestSupport.server;
import static com.nornetia.machine.games.prizeclaw.us.TestSupport.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nornetia.machine.games.prizeclaw.us.address.AddressInfo;
import com.nornetia.machine.games.prizeclaw.us.utils.SuperDialog;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** My won toys, converting, shipping and addresses, each from where the player reaches it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class WonToysTest {

    /**
     * Seeded from the clock modulo 100000 and bumped once per player, so phone numbers differ
     * within a run and probably across runs that share one server.
     */
    private static final AtomicInteger PHONES = new AtomicInteger((int) (System.nanoTime() % 100000));

    /** A fresh player, signed in, holding a won toy of each room given. */
    private static String player(String... rooms) throws Exception {
        server();
        // Each call takes the next counter value, so no two players in a run share a phone or its
        // toys.
        String phone = "+1555707" + PHONES.incrementAndGet();
        TestSupport.signIn(phone);
        for (String room : rooms) {
            // The toys are given on the server after sign-in, so the first load of any list
            // already includes them.
            server().giveToy(phone, room);
        }
        return phone;
    }

    /** Calls the server as the player, for set-up and checks the screens do not show. */
    private static String call(String phone, String method, String path, String... form) throws Exception {
        FormBody.Builder body = new FormBody.Builder();
        // form holds name, value pairs; an odd length throws ArrayIndexOutOfBoundsException on the
        // last name.
        for (int i = 0; i < form.length; i += 2) {
            body.add(form[i], form[i + 1]);
        }
        Request.Builder r = new Request.Builder().url("https://api.example:8888" + path)
                .header("Authorization", "Bearer " + server().tokenOf(phone));
        // GET goes without a body; every other method sends the form, even when empty, because
        // OkHttp refuses POST and PUT without a body.
        return new OkHttpClient().newCall((method.equals("GET") ? r : r.method(method, body.build())).build())
                .execute().body().string();
    }

    private static int mailStatus(String phone, int row) throws Exception {
        // row indexes the server's toy list. The values the tests rely on are 0 while pending, 1
        // once mailed, 3 once converted and 4 once receipt is confirmed.
        return new JSONArray(call(phone, "GET", "/me/toys")).getJSONObject(row).getInt("mail_status");
    }

    private static <T extends Activity> T start(Class<T> c) {
        // Uses an explicit intent on the application context; setup runs create, start and resume
        // before returning.
        return Robolectric.buildActivity(c, new Intent(RuntimeEnvironment.getApplication(), c)).setup().get();
    }

    private static ListView loaded(Activity a, int id, int rows) {
        ListView list = a.findViewById(id);
        // Waits until both the adapter count and the laid-out child count equal rows, so
        // getChildAt works for every row; this needs enough screen height for all rows.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows && list.getChildCount() == rows);
        return list;
    }

    private static void clickRow(ListView list, int row) {
        // Passes the row as both position and id, which is enough for list click listeners that
        // use either.
        list.performItemClick(list.getChildAt(row), row, row);
    }

    private static boolean dialogShows(String text) {
        Dialog d = d();
        // Only the newest dialog is examined; a dismissed one fails isShowing, so an old dialog
        // cannot match.
        return d != null && d.isShowing() && TestSupport.texts(d.getWindow().getDecorView()).toString().contains(text);
    }

    private static void clickDialogButton(String text) {
        for (View v : d().getWindow().getDecorView().getTouchables()) {
            // Compares case-insensitively, so "Confirm" matches a button styled in capitals.
            if (v instanceof Button && ((Button) v).getText().toString().equalsIgnoreCase(text)) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }

    private static Dialog d() {
        // Robolectric keeps the last dialog created even after it closes, so this is null only if
        // no dialog was shown in the test.
        return ShadowDialog.getLatestDialog();
    }

    // The me tab's strip and "my dolls": statuses, "Grabbed N", deposit days, records.
    @Test
    public void wonToysShowFromTheMeTab() throws Exception {
        player("r4", "r3");
        NewLroomActivity lobby = start(NewLroomActivity.class);
        RecyclerView strip = lobby.findViewById(R.id.id_recyclerview_horizontal);
        // Two toys were given, so the lobby's horizontal strip must reach two items before the me
        // tab is opened.
        idleUntil(() -> strip.getAdapter() != null && strip.getAdapter().getItemCount() == 2);

        lobby.findViewById(R.id.rl_wdww).performClick();
        MywwActivity myww = next(lobby, MywwActivity.class);
        loaded(myww, R.id.lv_myww, 2);
        assertTrue(shows(myww, "Grabbed  2 Items"));
        assertTrue(shows(myww, "deposited for 15 days"));
        assertTrue(shows(myww, "Pending"));

        // The records button on the my-dolls screen opens the grab records, one per toy won.
        myww.findViewById(R.id.wdww_zqjl).performClick();
        RecordsActivity records = next(myww, RecordsActivity.class);
        loaded(records, R.id.lv_records, 2);
        assertTrue(shows(records, "Kitty"));
        assertTrue(shows(records, "Panda"));
    }

    // A row reused for another toy drops the last toy's picture and shows its own.
    @Test
    public void reusedRowsShowTheirOwnToysPicture() throws Exception {
        player("r4", "r3");
        // The same reuse check runs on both list screens that show toy pictures, since each has
        // its own adapter.
        reusedRowShowsItsOwnPicture(loaded(start(MywwActivity.class), R.id.lv_myww, 2));
        reusedRowShowsItsOwnPicture(loaded(start(QrddActivity.class), R.id.lv_qrdd, 2));
    }

    private static void reusedRowShowsItsOwnPicture(ListView list) {
        ImageView first = list.getChildAt(0).findViewById(R.id.img_x);
        ImageView second = list.getChildAt(1).findViewById(R.id.img_x);
        idleUntil(() -> first.getDrawable() != null && second.getDrawable() != null);
        list.getAdapter().getView(1, list.getChildAt(0), list); // the first row scrolled off and reused for the second toy
        // The reused row must drop the old picture at once, or the first toy would show under the
        // second toy's row while its picture loads.
        assertNull(first.getDrawable());
        idleUntil(() -> first.getDrawable() != null);
        // Once loaded, the reused row holds the same bitmap as the second row, which proves it
        // shows the second toy and not the first.
        assertTrue(((BitmapDrawable) second.getDrawable()).getBitmap().sameAs(((BitmapDrawable) first.getDrawable()).getBitmap()));
    }

    // A reload of the strip hands the new list to its adapter on the main thread, never behind its back.
    @Test
    public void meTabStripChangesOnlyOnTheMainThread() throws Exception {
        String phone = player("r4");
        ActivityController<NewLroomActivity> controller = Robolectric.buildActivity(NewLroomActivity.class).setup();
        RecyclerView strip = controller.get().findViewById(R.id.id_recyclerview_horizontal);
        idleUntil(() -> strip.getAdapter() != null && strip.getAdapter().getItemCount() == 1);
        // Lets anything still pending from the first load settle, so only the reload below can
        // change the count.
        TestSupport.idleFor(500);
        server().giveToy(phone, "r3");
        // Pausing and resuming the lobby is what makes it fetch the list again, now with the toy
        // just given.
        controller.pause().resume();
        Thread.sleep(1000); // the new list arrives and is parsed meanwhile; the main looper does not run
        // If the background callback had swapped the adapter's data itself, the count would
        // already be 2 here.
        assertEquals(1, strip.getAdapter().getItemCount());
        idleUntil(() -> strip.getAdapter().getItemCount() == 2);
    }

    // A pending toy converted to coins from its order page.
    @Test
    public void convertingAPendingToyCreditsItsCoins() throws Exception {
        String phone = player("r4");
        MywwActivity myww = start(MywwActivity.class);
        clickRow(loaded(myww, R.id.lv_myww, 1), 0);
        OrderActivity order = next(myww, OrderActivity.class);
        // The order page offers the toy's exchange value; 30 coins for an r4 toy, the same figure
        // the next test writes as exchange_coin.
        assertTrue(shows(order, "Convert to 30 coins"));

        // The convert button is click-guarded against repeats; Robolectric's clock restarts near
        // zero, so without this the click could be dropped.
        TestSupport.longAfterLastClick();
        order.findViewById(R.id.tv_dd_c).performClick();
        ((android.support.v7.app.AlertDialog) d()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> dialogShows("You have successfully obtained 30 coins"));
        // A new player holds 100 coins, as the refused-shipping test shows, and 100 + 30 = 130.
        assertEquals(130, server().coins(phone));
        // Status 3 marks the toy as converted, so it can no longer be shipped.
        assertEquals(3, mailStatus(phone, 0));
    }

    // A toy the server lists as pending again (status 2) offers its own coins, as a new one does.
    @Test
    public void aToyPendingAgainOffersItsCoins() throws Exception {
        String phone = player("r4");
        MywwActivity myww = start(MywwActivity.class);
        // Keeps the adapter shown now, so the wait below can tell when the handler installs a new
        // one.
        ListAdapter shown = loaded(myww, R.id.lv_myww, 1).getAdapter();
        JSONArray toys = new JSONArray(call(phone, "GET", "/me/toys"));
        toys.getJSONObject(0).put("mail_status", 2).put("exchange_coin", 30);
        // Calls the activity's own response handler with the altered list; the server still holds
        // the toy as pending.
        myww.new MyStringCallback().onResponse(toys.toString(), 100); // the server's answer for such a toy
        // A different adapter instance proves the status-2 list was applied before the row is
        // clicked.
        idleUntil(() -> ((ListView) myww.findViewById(R.id.lv_myww)).getAdapter() != shown);
        clickRow(loaded(myww, R.id.lv_myww, 1), 0);
        assertTrue(shows(next(myww, OrderActivity.class), "Convert to 30 coins"));
    }

    // A shipped toy shows its carrier and number, and its receipt is confirmed.
    @Test
    public void shippedToyShowsItsTrackingAndIsConfirmed() throws Exception {
        String phone = player("r4", "r3");
        // Adds an address and mails both toys through the API, so the screens open on toys already
        // in shipping.
        call(phone, "POST", "/me/address", "address", "1 Loop Rd", "contact", "Sam", "phone", "555", "post", "12345");
        String id = new JSONArray(call(phone, "GET", "/me/address")).getJSONObject(0).getString("ID");
        JSONArray toys = new JSONArray(call(phone, "GET", "/me/toys"));
        call(phone, "POST", "/me/mail", "toyids", toys.getJSONObject(0).getInt("id") + ","
                + toys.getJSONObject(1).getInt("id"), "address", id);

        MywwActivity myww = start(MywwActivity.class);
        ListView list = loaded(myww, R.id.lv_myww, 2);
        assertTrue(shows(myww, "Shipping"));
        clickRow(list, 0);
        OrderActivity order = next(myww, OrderActivity.class);
        idleUntil(() -> shows(order, "Loopback Post"));
        assertTrue(shows(order, "LP0"));
        assertTrue(shows(order, "1 Loop Rd"));

        order.findViewById(R.id.tv_dd_a).performClick();
        // Clicking the receipt button must reach the server, which then lists the toy with status
        // 4.
        idleUntil(() -> mailStatus(phone, 0) == 4);
    }

    // Two ticked toys, the postage dialog, the mail; the coins go and the toys ship.
    @Test
    public void shippingTwoToysMailsThem() throws Exception {
        String phone = player("r4", "r3");
        call(phone, "POST", "/me/address", "address", "2 Loop Rd", "contact", "Kim", "phone", "556", "post", "1");
        NewLroomActivity lobby = start(NewLroomActivity.class); // it stores the postage from /loginstatus
        // The lobby fetches the postage asynchronously; the shipping screen reads it from the "yj"
        // preferences, so it must be stored first.
        idleUntil(() -> lobby.getSharedPreferences("yj", Context.MODE_PRIVATE).contains("shipcost"));
        MywwActivity myww = start(MywwActivity.class);
        myww.findViewById(R.id.wdww_youji).performClick();
        QrddActivity qrdd = next(myww, QrddActivity.class);
        ListView list = loaded(qrdd, R.id.lv_qrdd, 2);
        idleUntil(() -> shows(qrdd, "2 Loop Rd"));
        // The fee label shows the postage stored from the lobby.
        assertEquals("80 coins", ((TextView) qrdd.findViewById(R.id.qrdd_mf)).getText().toString());
        // Ticks both toys, the minimum the screen accepts for shipping.
        clickRow(list, 0);
        clickRow(list, 1);
        qrdd.findViewById(R.id.but_qrdd_qrfh).performClick();

        // Requires the newest dialog to be the SuperDialog and to show the fee, so an earlier
        // dialog cannot satisfy the wait.
        idleUntil(() -> d() instanceof SuperDialog && dialogShows("Shipping fee (coins): 80"));
        clickDialogButton("Confirm");
        idleUntil(() -> dialogShows("Successful"));
        // 100 starting coins minus 80 postage leaves 20.
        assertEquals(20, server().coins(phone));
        // Both toys moved from pending to status 1, mailed.
        assertEquals(1, mailStatus(phone, 0));
        assertEquals(1, mailStatus(phone, 1));
        idleUntil(() -> ((TextView) qrdd.findViewById(R.id.ck_num)).getText().toString().equals("✖️0")); // the list reloaded
    }

    // Shipping: none ticked and one ticked are refused, nothing is sent.
    @Test
    public void shippingNeedsTwoTickedToys() throws Exception {
        String phone = player("r4", "r3");
        call(phone, "POST", "/me/address", "address", "3 Loop Rd", "contact", "Lee", "phone", "557", "post", "1");
        QrddActivity qrdd = start(QrddActivity.class);
        ListView list = loaded(qrdd, R.id.lv_qrdd, 2);
        idleUntil(() -> shows(qrdd, "3 Loop Rd"));

        qrdd.findViewById(R.id.but_qrdd_qrfh).performClick();
        // With nothing ticked, the button answers with a toast and no dialog.
        assertEquals(qrdd.getString(R.string.Havenot_selected_the_doll), ShadowToast.getTextOfLatestToast());

        // Ticks only the second toy, one short of the minimum.
        clickRow(list, 1);
        qrdd.findViewById(R.id.but_qrdd_qrfh).performClick();
        assertTrue(dialogShows("2 or more prizes"));
        clickDialogButton("Confirm");
        // Gives any request half a second to go out; the unchanged coins and status 0 prove that
        // Confirm only closed the notice.
        TestSupport.idleFor(500);
        assertEquals(100, server().coins(phone));
        assertEquals(0, mailStatus(phone, 1));
    }

    // Shipping's coin check: postage above the balance shows the toast and opens the recharge screen.
    @Test
    public void shippingWithTooFewCoinsOpensRecharge() throws Exception {
        String phone = player("r4", "r3");
        call(phone, "POST", "/me/address", "address", "4 Loop Rd", "contact", "Max", "phone", "558", "post", "1");
        JSONArray toys = new JSONArray(call(phone, "GET", "/me/toys"));
        // Mailing the first two toys costs 80 of the 100 coins, leaving 20. Two more toys are then
        // given, so the screen again lists two pending rows.
        call(phone, "POST", "/me/mail", "toyids", toys.getJSONObject(0).getInt("id") + ","
                + toys.getJSONObject(1).getInt("id"), "address", new JSONArray(call(phone, "GET", "/me/address"))
                .getJSONObject(0).getString("ID"));
        server().giveToy(phone, "r4");
        server().giveToy(phone, "r3");

        QrddActivity qrdd = start(QrddActivity.class);
        ListView list = loaded(qrdd, R.id.lv_qrdd, 2);
        idleUntil(() -> shows(qrdd, "4 Loop Rd"));
        clickRow(list, 0);
        clickRow(list, 1);
        qrdd.findViewById(R.id.but_qrdd_qrfh).performClick();
        // Waits until the screen has asked to start another activity, the recharge screen checked
        // below.
        idleUntil(() -> shadowOf(qrdd).peekNextStartedActivity() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("not enough"));
        next(qrdd, GoldActivity.class);
        // The balance is still 20, so nothing was charged for the refused mailing.
        assertEquals(20, server().coins(phone));
    }

    // A new address is refused while a field is empty, then added (POST) and listed.
    @Test
    public void addingAnAddressNeedsEveryField() throws Exception {
        // A signed-in player with no toys and no addresses.
        String phone = player();
        QrddActivity qrdd = start(QrddActivity.class);
        qrdd.findViewById(R.id.qrdd_tjdz).performClick();
        AddaddressActivity book = next(qrdd, AddaddressActivity.class);
        book.findViewById(R.id.addnew).performClick();
        AddnewActivity form = next(book, AddnewActivity.class);

        ((EditText) form.findViewById(R.id.editText)).setText("Ann");
        ((EditText) form.findViewById(R.id.editText3)).setText("559");
        ((EditText) form.findViewById(R.id.editText4)).setText("5 Loop Rd");
        // editText5 is still empty, so the save is refused on the form.
        form.findViewById(R.id.xdz_bc).performClick();
        assertEquals(form.getString(R.string.Please_fill_in_the_consignee_information), ShadowToast.getTextOfLatestToast());
        // An empty list on the server shows that the refusal happened before any request was sent.
        assertEquals("[]", call(phone, "GET", "/me/address"));

        ((EditText) form.findViewById(R.id.editText5)).setText("10001");
        form.findViewById(R.id.xdz_bc).performClick();
        assertFalse(form.isFinishing()); // the form waits for the server's answer
        idleUntil(() -> form.isFinishing());
        // The success toast appears only after the server's answer, once the form has finished.
        assertEquals(form.getString(R.string.Added_successfully), ShadowToast.getTextOfLatestToast());
        assertTrue(call(phone, "GET", "/me/address").contains("5 Loop Rd"));
    }

    // A save the server refuses (here the session ran out), new or edited, is told; the form stays with what was typed.
    @Test
    public void aRefusedAddressSaveIsToldAndTheFormStays() {
        server();
        Context app = RuntimeEnvironment.getApplication();
        // A token the server does not know, so every save comes back refused.
        app.getSharedPreferences("JWT", Context.MODE_PRIVATE).edit().putString("token", "expired").commit();
        AddressInfo known = new AddressInfo();
        known.setID(1);
        Bundle b = new Bundle();
        // An AddressInfo with ID 1, passed under "address_id", opens the form for editing, so the
        // loop covers both adding and editing.
        b.putSerializable("address", known);
        AddnewActivity edited = Robolectric.buildActivity(AddnewActivity.class,
                new Intent(app, AddnewActivity.class).putExtra("address_id", b)).setup().get();
        for (AddnewActivity form : new AddnewActivity[]{start(AddnewActivity.class), edited}) {
            String[] typed = {"Cy", "561", "10 Loop Rd", "1"};
            int[] fields = {R.id.editText, R.id.editText3, R.id.editText4, R.id.editText5};
            for (int i = 0; i < fields.length; i++) {
                ((EditText) form.findViewById(fields[i])).setText(typed[i]);
            }
            // Clears earlier toasts, so the wait below matches only this save's refusal.
            ShadowToast.reset();
            form.findViewById(R.id.xdz_bc).performClick();
            idleUntil(() -> form.getString(R.string.sorry_).equals(ShadowToast.getTextOfLatestToast()));
            // The form stays open, keeping the typed fields for another try.
            assertFalse(form.isFinishing());
        }
    }

    // In the address book one address is deleted after "Are you sure?", one edited (PUT), one picked.
    @Test
    public void addressesAreDeletedEditedAndPicked() throws Exception {
        String phone = player();
        for (String street : new String[]{"6 Loop Rd", "8 Loop Rd", "9 Loop Rd"}) {
            call(phone, "POST", "/me/address", "address", street, "contact", "Bea", "phone", "560", "post", "1");
        }
        // The controller is kept, so the book can be stopped and restarted later to reload.
        ActivityController<AddaddressActivity> controller = Robolectric.buildActivity(AddaddressActivity.class).setup();
        AddaddressActivity book = controller.get();
        ListView list = loaded(book, R.id.lv_add, 3);

        // Child 2 is the third row, 9 Loop Rd, as the server check after deletion confirms.
        list.getChildAt(2).findViewById(R.id.but_item_sc).performClick();
        assertTrue(dialogShows(book.getString(R.string.Are_you)));
        ((android.app.AlertDialog) d()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The list must shrink to two rows, showing that the delete was applied on screen as well.
        loaded(book, R.id.lv_add, 2);
        assertTrue(!call(phone, "GET", "/me/address").contains("9 Loop Rd"));

        // Row 0 holds 6 Loop Rd, which the edit form must show prefilled.
        list.getChildAt(0).findViewById(R.id.but_item_bj).performClick();
        AddnewActivity form = next(book, AddnewActivity.class);
        assertEquals("6 Loop Rd", ((TextView) form.findViewById(R.id.editText4)).getText().toString());
        ((EditText) form.findViewById(R.id.editText4)).setText("7 Loop Rd");
        form.findViewById(R.id.xdz_bc).performClick();
        assertFalse(form.isFinishing()); // the form waits for the server's answer
        idleUntil(() -> form.isFinishing());
        assertEquals(form.getString(R.string.Successfully_modified), ShadowToast.getTextOfLatestToast());
        assertTrue(call(phone, "GET", "/me/address").contains("7 Loop Rd"));
        // Stopping and restarting the book makes it load again, so the edited street appears.
        controller.pause().stop().restart().start().resume();
        idleUntil(() -> shows(book, "7 Loop Rd"));

        // After the deletion, row 1 is 8 Loop Rd; picking it returns to the order screen with that
        // address.
        clickRow(list, 1);
        QrddActivity qrdd = next(book, QrddActivity.class);
        idleUntil(() -> shows(qrdd, "8 Loop Rd"));
    }

    // A 401 (unknown session) signs the player out to the login screen.
    @Test
    public void expiredSessionSignsOutToLogin() {
        server();
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("JWT", Context.MODE_PRIVATE).edit().putString("token", "expired").commit();
        // A stored name gives the sign-out something to clear, so the emptiness check below means
        // something.
        app.getSharedPreferences("user", Context.MODE_PRIVATE).edit().putString("name", "Gone").commit();
        MywwActivity myww = start(MywwActivity.class);
        // Waits for the 401 answer to make the screen start another activity, checked next as the
        // login screen.
        idleUntil(() -> shadowOf(myww).peekNextStartedActivity() != null);
        next(myww, LoginActivity.class);
        assertTrue(myww.isFinishing());
        // Both the token and the user preferences are wiped on sign-out.
        assertTrue(app.getSharedPreferences("JWT", Context.MODE_PRIVATE).getAll().isEmpty());
        assertTrue(app.getSharedPreferences("user", Context.MODE_PRIVATE).getAll().isEmpty());
    }
}
