/*
 * Tests the proofing flow, the design album and the album cover against the local API server that
 * ServerTestBase starts for each test, driving real activities under Robolectric. Tests set up the
 * client's data by changing the server's JSON store before `login()` runs the splash and login
 * screens. The code under test starts screens, and `started` and `open` take those intents from
 * the application's shared queue and build the screens from them. `product` builds a proofing
 * screen directly from the four extras. The tests then check screen text, the server store and
 * `WZApplication.userInfo`, waiting with `await` where the change travels through a network call.
 */
package com.solrovia.tinalantrat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.solrovia.tinalantrat.activity.CreateDesignAlbumActivity;
import com.solrovia.tinalantrat.activity.LoginActivity;
import com.solrovia.tinalantrat.activity.MoodBoardDetailActivity;
import com.solrovia.tinalantrat.activity.ProofingActivity;
import com.solrovia.tinalantrat.activity.ProofingCongratulationActivity;
import com.solrovia.tinalantrat.activity.ProofingContinueActivity;
import com.solrovia.tinalantrat.activity.ProofingStartActivity;
import com.solrovia.tinalantrat.activity.SplashActivity;
import com.solrovia.tinalantrat.activity.UpdateDateCoverActivity;
import com.solrovia.tinalantrat.activity.UserGalleryActivity;
import com.solrovia.tinalantrat.activity.WelComeProofingActivity;
import com.solrovia.tinalantrat.dialog.LoadingDialog;
import com.solrovia.tinalantrat.dialog.MoodboardOrderCompleteDlg;
import com.solrovia.tinalantrat.entity.MoodboardInfo;

import org.json.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.support.v4.view.ViewPager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 8: proofing, the design album and the album cover, walked as the stand-in's client "ben". */
public class ProofingTest extends ServerTestBase {

    /**
     * Returns the live user object held in the server's store rather than a copy, so changes made
     * through it are what the server answers with, and the tests read the server's later writes
     * back through it.
     */
    private JsonObject ben() {
        return server.store.user("guid-ben");
    }

    /** Sets the stored selection of ben's product (21: limit 2, 22: limit 1). */
    private void select(int product, String... files) {
        // Only the product whose id matches gets its "images" array replaced. Passing no files
        // therefore stores an empty selection, and an id the client lacks changes nothing.
        for (com.google.gson.JsonElement p : ben().getAsJsonArray("products")) {
            if (p.getAsJsonObject().get("id").getAsInt() != product) continue;
            JsonArray images = new JsonArray();
            for (String f : files) images.add(new JsonPrimitive(f));
            p.getAsJsonObject().add("images", images);
        }
    }

    /** Logs in through the splash and the login screen; the gallery that the login opens. */
    private UserGalleryActivity login() throws Exception {
        // The splash runs until it finishes, so whatever it loads is in place before the login
        // screen is built.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        await(splash::isFinishing);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_user_name)).setText("ben");
        ((EditText) login.findViewById(R.id.et_password)).setText("ben123");
        // The click starts the login request, and the login screen finishes only once that request
        // has answered, so the wait below covers the network round trip.
        login.findViewById(R.id.btn_login).performClick();
        await(login::isFinishing);
        // The gallery is built from the intent the login started, so it carries that intent's
        // extras. Any other screens queued before it are consumed on the way and are no longer
        // visible to later calls of `started`.
        return Robolectric.buildActivity(UserGalleryActivity.class, started(UserGalleryActivity.class)).setup().get();
    }

    /** The next started activity of that class (others started before it are skipped), or null. */
    private Intent started(Class<?> screen) {
        Intent intent;
        // `getNextStartedActivity` removes each intent it returns. A search therefore uses up
        // every entry it skips, and a second search for the same class finds only a later start.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            // Intents without a component, and intents for other classes, are dropped without
            // stopping the loop.
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName())) return intent;
        }
        return null;
    }

    private <T extends Activity> T open(Class<T> screen) {
        Intent intent = started(screen);
        // Fails with the screen's simple name if the code under test never started it, instead of
        // building an activity from a null intent.
        assertNotNull(screen.getSimpleName() + " not started", intent);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The action sheet's button with this text, clicked. */
    private void clickSheetButton(String label) {
        // The action sheet is taken to be the most recent dialog, so this must run right after
        // whatever opened it.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        // Searches the dialog window's whole view tree, because the sheet's buttons can sit in
        // nested groups.
        View button = find(sheet.getWindow().getDecorView(), label);
        assertNotNull(label, button);
        button.performClick();
        // Idling the main looper runs the work the click posts, such as finishing the screen,
        // before the caller asserts.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search in child order that returns the first Button whose text matches exactly,
     * or null. Other views with the same text are ignored.
     */
    private static View find(View view, String label) {
        if (view instanceof Button && label.equals(((Button) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Login starts the welcome screen. After Start is pressed, building a fresh gallery must not
     * start it again.
     */
    @Test
    public void welcomeShowsOnceAfterStart() throws Exception {
        login();
        WelComeProofingActivity welcome = open(WelComeProofingActivity.class);
        assertEquals("Welcome to your gallery", text(welcome, R.id.txtWelcomeToYourGallery));
        assertEquals("Proofing album, Parents album", text(welcome, R.id.txtalbname));
        welcome.findViewById(R.id.txtStart).performClick();
        assertTrue(welcome.isFinishing());
        Robolectric.buildActivity(UserGalleryActivity.class).setup();
        // The queue holds no welcome intent after the second gallery, so `started` runs dry and
        // returns null.
        assertNull(started(WelComeProofingActivity.class));
    }

    @Test
    public void fullSelectionConfirmsAndGoesToTheNextProduct() throws Exception {
        // Stores two photos for product 21, whose limit is 2, so the proofing screen reports the
        // selection as full ("2 out of 2").
        select(21, "Proofing/b1.jpg", "Proofing/b2.jpg");
        login();
        ProofingActivity proofing = open(ProofingActivity.class);
        assertEquals("You have finished the selection for Proofing album", text(proofing, R.id.txtYouHaveFinishedSelectionForProduct));
        assertEquals("2 out of 2", text(proofing, R.id.txtXXoutofYY));
        proofing.findViewById(R.id.txtConfirm).performClick();
        // Confirming goes through the server, so the test waits for the screen to finish before
        // looking for the next one.
        await(proofing::isFinishing);
        ProofingStartActivity start = open(ProofingStartActivity.class);
        assertEquals("Select 1 photos for Parents album", text(start, R.id.txtYouHaveToSelectYYPhotosFortTheProduct));
        // The next product key must change in both places: the server's stored profile and the
        // in-memory user info the screens read.
        assertEquals(22, ben().get("nextAlbumKeyProof").getAsInt());
        assertEquals(22, WZApplication.userInfo.nextAlbumKeyProof);
    }

    @Test
    public void lastProductConfirmedOpensCongratulationsAndNotNowCloses() throws Exception {
        select(21, "Proofing/b1.jpg", "Proofing/b2.jpg");
        login();
        ProofingActivity first = open(ProofingActivity.class);
        // "Please not now" closes the screen at once, with no server call, and starts no start
        // screen.
        first.findViewById(R.id.txtPleaseNotNow).performClick();
        assertTrue(first.isFinishing());
        assertNull(started(ProofingStartActivity.class));

        // Re-enters product 21 directly with size 2 and limit 2, as the proofing screens pass
        // them, then confirms it so that only product 22 is left.
        ProofingActivity again = product(ProofingActivity.class, "Proofing album", 2, 2, 21);
        again.findViewById(R.id.txtConfirm).performClick();
        await(again::isFinishing);
        ProofingActivity last = product(ProofingActivity.class, "Parents album", 1, 1, 22);
        last.findViewById(R.id.txtConfirm).performClick();
        await(last::isFinishing);
        // With both products confirmed the next key becomes -1, and the congratulation screen
        // opens instead of another start screen.
        assertEquals(-1, WZApplication.userInfo.nextAlbumKeyProof);
        assertNotNull(started(ProofingCongratulationActivity.class));
    }

    @Test
    public void continueScreenKeepsSelectingOrFinishesTheProduct() throws Exception {
        // One photo out of a limit of 2 leaves the selection unfinished, so the album folder opens
        // the continue screen with "1/2".
        select(21, "Proofing/b1.jpg");
        UserGalleryActivity gallery = login();
        gallery.findViewById(R.id.album_folder).performClick();
        ProofingContinueActivity keep = open(ProofingContinueActivity.class);
        assertEquals("Your selection is not finished\nProofing album - 1/2\n", text(keep, R.id.txtSelectinNotFinished));
        keep.findViewById(R.id.txtYesContinueSelecting).performClick();
        assertTrue(keep.isFinishing());

        // A second visit to the continue screen takes the other path. Finish is shown because the
        // selection holds a photo.
        gallery.findViewById(R.id.album_folder).performClick();
        ProofingContinueActivity finish = open(ProofingContinueActivity.class);
        assertEquals(View.VISIBLE, finish.findViewById(R.id.txtFinishSelection).getVisibility());
        finish.findViewById(R.id.txtFinishSelection).performClick();
        await(finish::isFinishing);
        assertEquals("Parents album", open(ProofingStartActivity.class).getIntent().getStringExtra("product_name"));
        // Finishing records one confirmed product for the client in the server's proofing data,
        // and moves on to the next product, Parents album.
        assertEquals(1, server.store.data("proofing.json").getAsJsonObject().getAsJsonObject("confirmed").getAsJsonArray("guid-ben").size());
    }

    @Test
    public void startScreenSwitchesProductThroughTheActionSheet() throws Exception {
        login();
        ProofingStartActivity start = product(ProofingStartActivity.class, "Parents album", 1, 1, 22);
        assertEquals("Starting a new selection", text(start, R.id.txtStartingNewSelection));
        // The change button opens an action sheet. Idling first lets the sheet show before
        // `clickSheetButton` looks it up.
        start.findViewById(R.id.txtIWantToChangeSomething).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Each sheet button is labelled with the product name and its selected count over its
        // limit. Picking one closes the screen, sets that product as next and reopens the gallery
        // on it.
        clickSheetButton("Parents album 1/1");
        assertTrue(start.isFinishing());
        assertEquals(22, WZApplication.userInfo.nextAlbumKeyProof);
        UserGalleryActivity gallery = open(UserGalleryActivity.class);
        assertEquals("Parents album", text(gallery, R.id.name_alb));
    }

    @Test
    public void congratulationsPagesThenCompleteTheSelection() throws Exception {
        login();
        ProofingCongratulationActivity congrats = Robolectric.buildActivity(ProofingCongratulationActivity.class).setup().get();
        ViewPager pager = congrats.findViewById(R.id.pager);
        // The pager and its indicator must agree on three pages.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, ((ViewGroup) congrats.findViewById(R.id.indicator)).getChildCount());
        // Lists each product as name count/limit. Proofing album shows 0/2 because this test
        // stores no selection for it.
        assertEquals("Proofing album 0/2, Parents album 1/1", text(congrats, R.id.txtalbname));
        // Each confirm advances the pager one page. On the third page the button reads "Go to
        // gallery", and the third press closes the screen.
        congrats.findViewById(R.id.txtConfirm).performClick();
        assertEquals("Your selected photos", text(congrats, R.id.txtCongratulation));
        congrats.findViewById(R.id.txtConfirm).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals("Go to gallery", text(congrats, R.id.txtConfirm));
        congrats.findViewById(R.id.txtConfirm).performClick();
        assertTrue(congrats.isFinishing());
        // The in-memory flag is set right away. The server's copy is written by a network call, so
        // the test waits for it.
        assertEquals(1, WZApplication.userInfo.doneGallery);
        await(() -> ben().get("doneGallery").getAsInt() == 1);
        assertNotNull(started(UserGalleryActivity.class));
    }

    @Test
    public void congratulationsActionSheetChangesAProduct() throws Exception {
        login();
        ProofingCongratulationActivity congrats = Robolectric.buildActivity(ProofingCongratulationActivity.class).setup().get();
        congrats.findViewById(R.id.txtIWantToChangeSomething).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        clickSheetButton("Parents album 1/1");
        assertTrue(congrats.isFinishing());
        assertEquals(22, WZApplication.userInfo.nextAlbumKeyProof);
        // Leaving through the action sheet stores doneGallery as 2 on the server, while completing
        // the pages stores 1.
        assertEquals(2, ben().get("doneGallery").getAsInt());
        assertNotNull(started(UserGalleryActivity.class));
    }

    @Test
    public void designAlbumFromMoodboardToCoverAndOrder() throws Exception {
        // Turns the moodboard flag on in the stored profile before login, so the profile the app
        // loads carries it.
        ben().addProperty("showMoodboard", true);
        UserGalleryActivity gallery = login();
        gallery.findViewById(R.id.lv_preview_btn_create_design_album).performClick();
        CreateDesignAlbumActivity choice = open(CreateDesignAlbumActivity.class);
        assertEquals("Choose your style", text(choice, R.id.moodboard_title));
        RecyclerView list = choice.findViewById(R.id.moodboard_list);
        // Waits until both moodboards are bound as rows, then opens the second one.
        await(() -> list.getChildCount() == 2);
        assertEquals(View.GONE, choice.findViewById(R.id.progressLoading).getVisibility());
        list.getChildAt(1).performClick();

        MoodBoardDetailActivity detail = open(MoodBoardDetailActivity.class);
        assertEquals("Modern", text(detail, R.id.moodboard_detail_name));
        // The detail screen shows one child view per moodboard image, here two.
        assertEquals(2, ((ViewGroup) detail.findViewById(R.id.moodboard_detail_images)).getChildCount());
        detail.findViewById(R.id.btn_choose_moodboard).performClick();

        UpdateDateCoverActivity cover = open(UpdateDateCoverActivity.class);
        // The cover name field starts with the name already stored for the client.
        assertEquals("Ben & Noa", text(cover, R.id.ed_editNameOnCover));
        ((EditText) cover.findViewById(R.id.ed_editNameOnCover)).setText("Noa & Ben");
        ((EditText) cover.findViewById(R.id.ed_editDateOnCover)).setText("02.05.2026");
        cover.findViewById(R.id.button_ok).performClick();
        // The completion dialog appears only after the cover update has answered.
        await(() -> ShadowDialog.getLatestDialog() instanceof MoodboardOrderCompleteDlg);
        assertEquals("Noa & Ben", ben().get("albumCoverTitle").getAsString());
        assertEquals("02.05.2026", ben().get("dateOnCover").getAsString());
        // The moodboard id is awaited on its own because it lands in the store apart from the
        // cover fields.
        await(() -> ben().has("moodboardId"));
        assertEquals(302, ben().get("moodboardId").getAsInt());

        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("Your album order is placed!", ((TextView) done.findViewById(R.id.tv_order_complete)).getText().toString());
        done.findViewById(R.id.btn_order_complete_ok).performClick();
        assertTrue(cover.isFinishing());
        Intent back = started(UserGalleryActivity.class);
        // The gallery is started with both NEW_TASK and CLEAR_TASK, so it replaces the whole back
        // stack rather than sitting on top of the cover screen.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals(0, WZApplication.userInfo.showTheme);
    }

    // ---- the rules

    @Test
    public void nextProductWrapsToAnUnconfirmedOneAndUnknownProductLeavesTheScreen() throws Exception {
        // Confirming product 22 while 21 is still unconfirmed wraps back to 21, both in the
        // started screen and on the server.
        login();
        ProofingActivity second = product(ProofingActivity.class, "Parents album", 1, 1, 22);
        second.findViewById(R.id.txtConfirm).performClick();
        await(second::isFinishing);
        assertEquals("Proofing album", open(ProofingStartActivity.class).getIntent().getStringExtra("product_name"));
        assertEquals(21, ben().get("nextAlbumKeyProof").getAsInt());

        // Key 99 belongs to no product, so confirming it must leave the screen open and the stored
        // next key at 21.
        ProofingActivity unknown = product(ProofingActivity.class, "Gone", 1, 1, 99);
        unknown.findViewById(R.id.txtConfirm).performClick();
        // Done once the latest dialog is not a loading dialog or no longer shows, meaning the
        // request has answered.
        await(() -> !(ShadowDialog.getLatestDialog() instanceof LoadingDialog) || !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(unknown.isFinishing());
        assertEquals(21, ben().get("nextAlbumKeyProof").getAsInt());
    }

    @Test
    public void proofingIconFollowsTheLimit() throws Exception {
        login();
        // Limits 10 and 11 pick different folder icons, so the switch lies between those two
        // values.
        ProofingActivity small = product(ProofingActivity.class, "A", 10, 10, 21);
        ProofingActivity big = product(ProofingActivity.class, "A", 11, 11, 21);
        assertEquals(R.drawable.proofing_icon2, shadowOf(((android.widget.ImageView) small.findViewById(R.id.folderImageView)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.proofing_icon1, shadowOf(((android.widget.ImageView) big.findViewById(R.id.folderImageView)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void continueScreenHidesFinishWithoutPhotos() throws Exception {
        login();
        // Built with no extras, the continue screen has no photos to finish, so the Finish button
        // stays hidden.
        ProofingContinueActivity empty = Robolectric.buildActivity(ProofingContinueActivity.class).setup().get();
        assertEquals(View.GONE, empty.findViewById(R.id.txtFinishSelection).getVisibility());
    }

    @Test
    public void failedCoverUpdateClosesTheLoadingDialog() throws Exception {
        login();
        // Points the loaded profile at a client the server does not know, so the cover update is
        // refused.
        ben().addProperty("uguid", "guid-gone");
        UpdateDateCoverActivity cover = Robolectric.buildActivity(UpdateDateCoverActivity.class, UpdateDateCoverActivity.newIntent(
                RuntimeEnvironment.getApplication(), 301)).setup().get();
        cover.findViewById(R.id.button_ok).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Something went wrong! Please try again later!", ShadowToast.getTextOfLatestToast());
        // The failure path must dismiss the loading dialog and keep the cover screen open.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(cover.isFinishing());
    }

    @Test
    public void moodboardListStopsLoadingWithoutMoodboardsOrPreview() throws Exception {
        // With an empty moodboard list the loading indicator must still be hidden.
        ben().add("moodboards", new JsonArray());
        login();
        CreateDesignAlbumActivity none = Robolectric.buildActivity(CreateDesignAlbumActivity.class).setup().get();
        assertEquals(View.GONE, none.findViewById(R.id.progressLoading).getVisibility());

        JSONObject broken = new JSONObject().put("id", 303).put("name", "Lost").put("background", "#000000")
                .put("previewURL", server.baseUrl() + "files/ben/moodboards/missing.jpg");
        // Adds a moodboard whose preview file does not exist. The list must still get its adapter
        // and two columns, and loading must stop even though the image fails.
        WZApplication.userInfo.moodboardInfos.add(new MoodboardInfo(broken));
        CreateDesignAlbumActivity failed = Robolectric.buildActivity(CreateDesignAlbumActivity.class).setup().get();
        RecyclerView list = failed.findViewById(R.id.moodboard_list);
        await(() -> list.getAdapter() != null);
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals(View.GONE, failed.findViewById(R.id.progressLoading).getVisibility());
    }

    /** The screen started with a product's four extras, as the proofing screens pass them. */
    private static <T extends Activity> T product(Class<T> screen, String name, int size, int limit, int key) {
        // Size, limit and key are put as String extras, so a screen reading them must parse
        // strings; `getIntExtra` would not find them.
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("product_name", name).putExtra("product_img_size", String.valueOf(size))
                .putExtra("product_limit", String.valueOf(limit)).putExtra("product_alb_key", String.valueOf(key))).setup().get();
    }
}
