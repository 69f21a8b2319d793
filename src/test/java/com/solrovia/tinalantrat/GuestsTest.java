/*
 * Drives the wedding-guest screens end to end under Robolectric against the test server from
 * ServerTestBase, then checks both the visible rows and the JSON the server stored. Every test
 * goes through hub(), which logs in, opens the statistics screen from the gallery menu and waits
 * for its four counters. Most tests then use list() to open one of the hub's lists, and back() to
 * return from a child screen so the list reloads. Screens are picked up from Robolectric's single
 * queue of started activities, so each open() must consume the intent that the preceding click
 * produced. book() and guest() read the account's entry in the server's guests data to confirm
 * what was saved.
 */
package com.solrovia.tinalantrat;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solrovia.tinalantrat.activity.AddGuestActivity;
import com.solrovia.tinalantrat.activity.EditGuestActivity;
import com.solrovia.tinalantrat.activity.ImportContactsActivity;
import com.solrovia.tinalantrat.activity.InviteActivity;
import com.solrovia.tinalantrat.activity.NoCommingActivity;
import com.solrovia.tinalantrat.activity.StatisticsActivity;
import com.solrovia.tinalantrat.activity.ThanksActivity;
import com.solrovia.tinalantrat.activity.UserGalleryActivity;
import com.solrovia.tinalantrat.view.TopNavigationBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The wedding guests, from the menu's "wedding guests" row after logging in as anna. */
public class GuestsTest extends ServerTestBase {

    /** The device's address book (its phone rows), as ImportContactsTask queries it. */
    public static class Contacts extends ContentProvider {
        /**
         * Each row is a {display name, number} pair, kept in insertion order; query returns every
         * row whatever the selection or sort order, so any sorting seen on screen is done by the
         * app.
         */
        final List<Object[]> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The caller's projection becomes the column names, so the two-element rows line up
            // only when the query asks for exactly two columns, name first and number second.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : rows) cursor.addRow(row);
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Stores the name and the number in the same order query hands them back, and returns
            // the given uri as it is rather than a row uri.
            rows.add(new Object[] {values.getAsString(Phone.DISPLAY_NAME), values.getAsString(Phone.NUMBER)});
            return uri;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Deleting and updating change nothing and report zero affected rows.
         */
        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Logs in as anna and taps the gallery menu's "wedding guests" row. */
    private StatisticsActivity hub() throws Exception {
        // setup() runs create, start and resume, so the gallery and its slide menu exist before a
        // menu row is clicked.
        UserGalleryActivity gallery = Robolectric.buildActivity(UserGalleryActivity.class, logIn("anna", "anna123")).setup().get();
        // Drops intents queued earlier so that the next one taken is the one started by the menu
        // click.
        clearStartedActivities();
        clickMenuRow(gallery.mSlideFrag, "Wedding guests");
        final StatisticsActivity hub = (StatisticsActivity) open(gallery, StatisticsActivity.class).get();
        // The product of the four text lengths is positive only when every counter has text, i.e.
        // once the server's counts were applied; lengths 12, 9, 8 and 14 give a positive product,
        // while a single empty counter makes it 0.
        await(() -> text(hub, R.id.tv_stat_invite).length() * text(hub, R.id.tv_stat_coming).length()
                * text(hub, R.id.tv_stat_maybe).length() * text(hub, R.id.tv_stat_not_coming).length() > 0);
        return hub;
    }

    /** The next started screen (Robolectric keeps one queue), checked and set up. */
    private static ActivityController<? extends Activity> open(Activity from, Class<? extends Activity> screen) {
        // getNextStartedActivity removes the intent from the queue, so a second open() for the
        // same click gets no intent and fails.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The screen is built from the very intent the app started, so it receives the extras the
        // caller put in.
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** A list opened from the hub, loaded. */
    private ActivityController<? extends Activity> list(int hubRow, Class<? extends Activity> screen, String title) throws Exception {
        StatisticsActivity hub = hub();
        hub.findViewById(hubRow).performClick();
        final ActivityController<? extends Activity> list = open(hub, screen);
        // Titles carry the row count, such as "To invite(2)", so waiting for the full title waits
        // until the list has loaded.
        await(() -> title(list.get()).equals(title));
        return list;
    }

    /** Lets the screen opened from the list finish its work, then brings the list back (it reloads). */
    private void back(ActivityController<? extends Activity> list, final Activity child, final String title) throws Exception {
        // Pausing the list and resuming it after the child has finished makes the list reload;
        // awaitNoProgress waits for that reload's server call, and the title check then confirms
        // the new count.
        list.pause();
        await(() -> child.isFinishing());
        list.resume();
        awaitNoProgress();
        assertEquals(title, title(list.get()));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String title(Activity a) {
        // The navigation bar exposes its title view as a field, which is read directly.
        return ((TopNavigationBar) a.findViewById(R.id.top_nav_bar)).tvTitle.getText().toString();
    }

    private static View row(Activity a, int listId, int position) {
        ListView list = (ListView) a.findViewById(listId);
        // Asks the adapter for a fresh view with no recycled one, so the row reflects the
        // adapter's current data and carries the click handlers the adapter attaches.
        return list.getAdapter().getView(position, null, list);
    }

    private static List<String> names(Activity a, int listId) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < ((ListView) a.findViewById(listId)).getAdapter().getCount(); i++)
            names.add(text(row(a, listId, i), R.id.tv_name));
        return names;
    }

    /** Clicks the view that shows this text (the buttons whose only id is their android:onClick). */
    private static void click(Activity a, String text) {
        View v = find(a.getWindow().getDecorView(), text);
        if (v == null) throw new AssertionError("no view shows " + text);
        v.performClick();
    }

    private static View find(View v, String text) {
        // Depth-first search that returns the first match in child order; buttons match too
        // because they are TextViews.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private JsonObject book() {
        // The account's guest book in the server store, holding the "guests" and "sms" arrays that
        // the tests inspect.
        return server.store.data("guests.json").getAsJsonObject().getAsJsonObject("guid-anna");
    }

    private JsonObject guest(long id) {
        for (JsonElement g : book().getAsJsonArray("guests"))
            if (g.getAsJsonObject().get("id").getAsLong() == id) return g.getAsJsonObject();
        return null;
    }

    @Test
    public void hubShowsTheCountsAndOpensTheLists() throws Exception {
        StatisticsActivity hub = hub();
        assertEquals("Wedding guests", title(hub));
        // The seeded data gives two guests to invite, one coming, one maybe and two not coming.
        assertEquals("To invite(2)", text(hub, R.id.tv_stat_invite));
        assertEquals("Coming(1)", text(hub, R.id.tv_stat_coming));
        assertEquals("Maybe(1)", text(hub, R.id.tv_stat_maybe));
        assertEquals("Not coming(2)", text(hub, R.id.tv_stat_not_coming));
        hub.findViewById(R.id.tv_stat_invite).performClick();
        // Each click queues its own intent, and each check consumes one, so the second check sees
        // the second click's screen.
        assertEquals(InviteActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        hub.findViewById(R.id.tv_stat_not_coming).performClick();
        assertEquals(NoCommingActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void invitingAGuestSendsTheEditedSmsAndShowsTheGuestInvited() throws Exception {
        ActivityController<? extends Activity> invites = list(R.id.tv_stat_invite, InviteActivity.class, "To invite(2)");
        Activity list = invites.get();
        assertEquals(Arrays.asList("Dana Levi", "Avi Cohen"), names(list, R.id.invite_list));
        View avi = row(list, R.id.invite_list, 1);
        assertEquals("0522222222", text(avi, R.id.tv_phone));
        assertEquals("Invite", text(avi, R.id.tv_invite));
        // The first guest is already invited and the second is not, which the invite button's
        // label shows.
        assertEquals("Invited", text(row(list, R.id.invite_list, 0), R.id.tv_invite));

        avi.findViewById(R.id.tv_invite).performClick();
        ThanksActivity thanks = (ThanksActivity) open(list, ThanksActivity.class).get();
        assertEquals("Invitation", text(thanks, R.id.tv_title));
        EditText message = (EditText) thanks.findViewById(R.id.edt_text);
        // The editor opens with this default message, which the test replaces before sending.
        assertEquals("You are invited: ", message.getText().toString());
        message.setText("Come to our wedding:");
        click(thanks, "Send");
        // The count stays at 2 because inviting relabels the guest rather than removing them from
        // the list.
        back(invites, thanks, "To invite(2)");

        JsonArray sms = book().getAsJsonArray("sms");
        assertEquals(1, sms.size());
        assertEquals("0522222222", sms.get(0).getAsJsonObject().get("phone").getAsString());
        // The link is the server base plus the invitation path, ending with the invited guest's
        // id, 2 for the second row.
        assertEquals(server.baseUrl() + "invitation/guid-anna/2", sms.get(0).getAsJsonObject().get("url").getAsString());
        assertEquals("Come to our wedding:", sms.get(0).getAsJsonObject().get("message").getAsString());
        assertEquals("Invited", text(row(list, R.id.invite_list, 1), R.id.tv_invite));
    }

    @Test
    public void anAddedGuestIsSavedAndListed() throws Exception {
        ActivityController<? extends Activity> invites = list(R.id.tv_stat_invite, InviteActivity.class, "To invite(2)");
        invites.get().findViewById(R.id.tv_invite_add).performClick();
        AddGuestActivity add = (AddGuestActivity) open(invites.get(), AddGuestActivity.class).get();
        ((EditText) add.findViewById(R.id.edt_name)).setText("Gil Amir");
        ((EditText) add.findViewById(R.id.edt_phone)).setText("0527777777");
        add.findViewById(R.id.tv_save).performClick();
        // The count goes from 2 to 3 once the reload sees the saved guest, who is appended as row
        // 2.
        back(invites, add, "To invite(3)");

        View gil = row(invites.get(), R.id.invite_list, 2);
        assertEquals("Gil Amir", text(gil, R.id.tv_name));
        assertEquals("0527777777", text(gil, R.id.tv_phone));
        assertEquals("Invite", text(gil, R.id.tv_invite));
    }

    @Test
    public void anEditedGuestIsSavedAndListed() throws Exception {
        ActivityController<? extends Activity> invites = list(R.id.tv_stat_invite, InviteActivity.class, "To invite(2)");
        row(invites.get(), R.id.invite_list, 0).findViewById(R.id.iv_edit).performClick();
        EditGuestActivity edit = (EditGuestActivity) open(invites.get(), EditGuestActivity.class).get();
        EditText name = (EditText) edit.findViewById(R.id.edt_name);
        assertEquals("Dana Levi", name.getText().toString());
        assertEquals("0521111111", text(edit, R.id.edt_phone));
        name.setText("Dana Levi-Sela");
        edit.findViewById(R.id.tv_save).performClick();
        // Editing a name keeps the count unchanged.
        back(invites, edit, "To invite(2)");
        assertEquals("Dana Levi-Sela", text(row(invites.get(), R.id.invite_list, 0), R.id.tv_name));
    }

    @Test
    public void importAddsTheChosenContactsSortedByName() throws Exception {
        // Registers Contacts under the contacts authority, so resolver calls on Phone.CONTENT_URI
        // reach it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // Inserted out of name order (Z, A, L) so that the import screen's sorting can be
        // observed.
        for (String[] contact : new String[][] {{"Zohar Tal", "0541"}, {"Amit Or", "0542"}, {"Lior Ben", "0543"}}) {
            ContentValues values = new ContentValues();
            values.put(Phone.DISPLAY_NAME, contact[0]);
            values.put(Phone.NUMBER, contact[1]);
            RuntimeEnvironment.getApplication().getContentResolver().insert(Phone.CONTENT_URI, values);
        }
        ActivityController<? extends Activity> invites = list(R.id.tv_stat_invite, InviteActivity.class, "To invite(2)");
        invites.get().findViewById(R.id.tv_invite_import).performClick();
        final ImportContactsActivity contacts = (ImportContactsActivity) open(invites.get(), ImportContactsActivity.class).get();
        assertEquals("Import contacts", text(contacts, R.id.tv_title));
        // Contacts load asynchronously; the test waits until all three rows are in the adapter.
        await(() -> ((ListView) contacts.findViewById(R.id.contact_list)).getAdapter().getCount() == 3);
        // Each row shows "name(number)" sorted by name: A at 0, L at 1, Z at 2.
        assertEquals("Amit Or(0542)", text(row(contacts, R.id.contact_list, 0), R.id.tv_text));
        assertEquals("Zohar Tal(0541)", text(row(contacts, R.id.contact_list, 2), R.id.tv_text));

        View lior = row(contacts, R.id.contact_list, 1);
        // Each tap on a row toggles its icon between plus and check mark.
        assertEquals(R.drawable.ic_green_plus, checkIcon(lior));
        lior.performClick();
        assertEquals(R.drawable.check_mark_green_circle, checkIcon(lior));
        lior.performClick();
        assertEquals(R.drawable.ic_green_plus, checkIcon(lior));
        // Selects the row again so that the clear-selection button has something to reset.
        row(contacts, R.id.contact_list, 1).performClick();
        contacts.findViewById(R.id.tv_clear_selection).performClick();
        assertEquals(R.drawable.ic_green_plus, checkIcon(row(contacts, R.id.contact_list, 1)));

        // Z and then A are selected; after import the invite list holds them after the two
        // existing guests, with Z before A, and the count rises to 4.
        row(contacts, R.id.contact_list, 2).performClick();
        row(contacts, R.id.contact_list, 0).performClick();
        contacts.findViewById(R.id.tv_import).performClick();
        back(invites, contacts, "To invite(4)");
        assertEquals(Arrays.asList("Dana Levi", "Avi Cohen", "Zohar Tal", "Amit Or"), names(invites.get(), R.id.invite_list));
    }

    private static int checkIcon(View row) {
        // Reports the drawable resource the check icon's background was created from, which
        // identifies the selection state.
        return shadowOf(row.findViewById(R.id.iv_check).getBackground()).getCreatedFromResId();
    }

    @Test
    public void theNotComingListShowsTheGuestsWhoAnsweredNo() throws Exception {
        ActivityController<? extends Activity> notComing = list(R.id.tv_stat_not_coming, NoCommingActivity.class, "Not coming(2)");
        assertEquals(Arrays.asList("Maya Bar", "Eli Peretz"), names(notComing.get(), R.id.not_comming_list));
        assertEquals("0525555555", text(row(notComing.get(), R.id.not_comming_list, 0), R.id.tv_phone));
    }

    @Test
    public void sendAllPairsEveryPhoneWithItsOwnInviteLink() throws Exception {
        ActivityController<? extends Activity> invites = list(R.id.tv_stat_invite, InviteActivity.class, "To invite(2)");
        invites.get().findViewById(R.id.tv_invite_send_all).performClick();
        ThanksActivity thanks = (ThanksActivity) open(invites.get(), ThanksActivity.class).get();
        click(thanks, "Send");
        back(invites, thanks, "To invite(2)");
        JsonArray sms = book().getAsJsonArray("sms");
        assertEquals(2, sms.size());
        for (int i = 0; i < 2; i++) {
            JsonObject one = sms.get(i).getAsJsonObject();
            assertEquals(guest(i + 1).get("phone"), one.get("phone"));
            assertEquals(server.baseUrl() + "invitation/guid-anna/" + (i + 1), one.get("url").getAsString());
            assertEquals("You are invited: ", one.get("message").getAsString());
        }
        assertEquals("Invited", text(row(invites.get(), R.id.invite_list, 1), R.id.tv_invite));
    }

    @Test
    public void theAnswerSetInTheEditorMovesTheGuestBetweenTheCounts() throws Exception {
        ActivityController<? extends Activity> notComing = list(R.id.tv_stat_not_coming, NoCommingActivity.class, "Not coming(2)");
        row(notComing.get(), R.id.not_comming_list, 0).findViewById(R.id.iv_edit).performClick();
        EditGuestActivity maya = (EditGuestActivity) open(notComing.get(), EditGuestActivity.class).get();
        // The editor opens with the not-coming box ticked for a guest who declined.
        assertTrue(((CheckBox) maya.findViewById(R.id.cb_not_coming)).isChecked());
        ((EditText) maya.findViewById(R.id.edt_comming)).setText("2");
        maya.findViewById(R.id.tv_save).performClick();
        back(notComing, maya, "Not coming(1)");
        assertEquals(1, guest(5).get("status").getAsInt());

        // After the first guest left, the remaining not-coming guest is now row 0.
        row(notComing.get(), R.id.not_comming_list, 0).findViewById(R.id.iv_edit).performClick();
        EditGuestActivity eli = (EditGuestActivity) open(notComing.get(), EditGuestActivity.class).get();
        ((EditText) eli.findViewById(R.id.edt_phone)).setText("0526666000");
        eli.findViewById(R.id.tv_save).performClick();
        back(notComing, eli, "Not coming(1)");
        assertEquals(3, guest(6).get("status").getAsInt());

        // A freshly built hub reloads its counts: coming rises from 1 to 2 and not coming falls
        // from 2 to 1.
        final StatisticsActivity hub = Robolectric.buildActivity(StatisticsActivity.class).setup().get();
        await(() -> text(hub, R.id.tv_stat_coming).equals("Coming(2)") && text(hub, R.id.tv_stat_not_coming).equals("Not coming(1)"));
    }

    /** Waits until the last server call's progress dialog is gone (its answer was handled). */
    private void awaitNoProgress() throws Exception {
        // Requires a dialog to exist and be hidden; before any dialog the latest is null, so the
        // wait cannot pass before a server call has shown one.
        await(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aFailedLoadOrSendLeavesTheScreensAsTheyWere() throws Exception {
        StatisticsActivity hub = hub();
        // Replaces the account key with one the server does not know, so the list's load fails.
        WZApplication.userInfo.GUID = "nobody";
        hub.findViewById(R.id.tv_stat_invite).performClick();
        Activity invites = open(hub, InviteActivity.class).get();
        awaitNoProgress();
        // A title without "(n)" shows that no loaded data was applied.
        assertEquals("To invite", title(invites));

        // Builds the message screen directly with type 1 and one phone and one link, so the send
        // can fail without a list behind it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThanksActivity.class).putExtra("type", 1)
                .putStringArrayListExtra("phones", new ArrayList<>(Arrays.asList("0522222222")))
                .putStringArrayListExtra("urls", new ArrayList<>(Arrays.asList("x")));
        ThanksActivity thanks = Robolectric.buildActivity(ThanksActivity.class, intent).setup().get();
        click(thanks, "Send");
        awaitNoProgress();
        // After the failed send the screen stays open and no message is stored for the account.
        assertFalse(thanks.isFinishing());
        assertEquals(0, book().getAsJsonArray("sms").size());
    }
}
