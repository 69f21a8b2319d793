/*
 * Drives the client gallery screens under Robolectric. Each test logs in through the splash and
 * login activities against the test server, then builds the UserGalleryActivity from the intent
 * that the login started. Tests click views inside laid-out RecyclerView cells, then either wait
 * until the server's stored user JSON changes or idle the main looper, and finally check texts,
 * visibility, started intents and shown dialogs. Many tests first edit the stored user or profile
 * JSON to choose a case such as proofing, quick album, moodboard or review prompt. The helpers
 * find the next started intent of a class, the dialogs of a type that are still showing, and a
 * product's stored photo list.
 */
package com.solrovia.tinalantrat;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solrovia.tinalantrat.activity.CaroselActivity;
import com.solrovia.tinalantrat.activity.CreateDesignAlbumActivity;
import com.solrovia.tinalantrat.activity.FavoriteProductActivity;
import com.solrovia.tinalantrat.activity.LoginActivity;
import com.solrovia.tinalantrat.activity.ProofingActivity;
import com.solrovia.tinalantrat.activity.ProofingContinueActivity;
import com.solrovia.tinalantrat.activity.QuickAlbumSlideShowActivity;
import com.solrovia.tinalantrat.activity.RatingActivity;
import com.solrovia.tinalantrat.activity.SorryActivity;
import com.solrovia.tinalantrat.activity.SplashActivity;
import com.solrovia.tinalantrat.activity.UserCartActivity;
import com.solrovia.tinalantrat.activity.UserGalleryActivity;
import com.solrovia.tinalantrat.activity.UserShopPrintActivity;
import com.solrovia.tinalantrat.activity.UserSlideShowActivity;
import com.solrovia.tinalantrat.dialog.HintShareDlg;
import com.solrovia.tinalantrat.dialog.QuickAlbumAlertDlg;
import com.solrovia.tinalantrat.network.AddRemoveProductFromToFavoriteTask;
import com.solrovia.tinalantrat.network.AddRemoveProductTask;
import com.solrovia.tinalantrat.network.GetCountCartTask;
import com.solrovia.tinalantrat.utils.PrefManager;
import com.solrovia.tinalantrat.view.TopNavigationBar;
import com.solrovia.tinalantrat.view.UserImageItemView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 3: the client's gallery, walked from the login as the stand-in's clients "anna" and "ben". */
public class GalleryTest extends ServerTestBase {

    /**
     * Stored users are keyed by "guid-" followed by the user name.
     */
    private JsonObject user(String name) {
        return server.store.user("guid-" + name);
    }

    /** Logs in through the splash and the login screen; the gallery that the login opens. */
    private ActivityController<UserGalleryActivity> login(String name) throws Exception {
        // Lets the splash finish on its own before the login screen opens, so the splash's
        // start-up work has completed.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        await(splash::isFinishing);
        // The password typed below is the user name followed by "123", which matches the stored
        // accounts.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_user_name)).setText(name);
        ((EditText) login.findViewById(R.id.et_password)).setText(name + "123");
        login.findViewById(R.id.btn_login).performClick();
        await(login::isFinishing);
        // Robolectric only records start requests, so the gallery is built from the intent the
        // login recorded.
        return Robolectric.buildActivity(UserGalleryActivity.class, started(UserGalleryActivity.class)).setup();
    }

    /** The next started activity of that class (others started before it are skipped), or null. */
    private Intent started(Class<?> screen) {
        Intent intent;
        // Each call to getNextStartedActivity removes that intent from the queue. Non-matching
        // intents are therefore consumed, and a later call for the same class sees only starts
        // that happened after this one.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName())) return intent;
        }
        return null;
    }

    /** The stored photos of the client's product. */
    private JsonArray stored(String name, int product) {
        // Linear search by product id; an unknown id throws AssertionError, so a typo fails the
        // test instead of returning null.
        for (JsonElement p : user(name).getAsJsonArray("products")) {
            if (p.getAsJsonObject().get("id").getAsInt() == product) return p.getAsJsonObject().getAsJsonArray("images");
        }
        throw new AssertionError("no product " + product);
    }

    private static List<Dialog> shown(Class<?> kind) {
        List<Dialog> dialogs = new ArrayList<>();
        // The isShowing check keeps only dialogs that are still open, so one dismissed by a button
        // drops out of the count.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (kind.isInstance(d) && d.isShowing()) dialogs.add(d);
        return dialogs;
    }

    private static void idle(long ms) {
        // Advances the main looper's clock by ms and runs the tasks that fall due in that time,
        // such as posted work and animations.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }


    /** The laid-out cell of the gallery's list at this position. */
    private UserImageItemView cell(UserGalleryActivity g, int position) {
        RecyclerView rv = (RecyclerView) g.findViewById(R.id.recycler_view);
        // Forces a 480 by 4000 pixel measure and layout so that holders are bound. A position that
        // does not fit in 4000 pixels has no holder, and the lookup below then fails.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 4000);
        return (UserImageItemView) rv.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void browseFoldersListAndGridAndTheCollapsingHeader() throws Exception {
        UserGalleryActivity g = login("anna").get();
        TopNavigationBar bar = (TopNavigationBar) g.findViewById(R.id.top_nav_bar);
        assertEquals("Anna & David", text(bar.tvTitle));
        assertEquals("2026-06-20", text(bar.tvSubTitle));
        // Before a folder is chosen, all five photos are listed: three from Wedding and two from
        // Party.
        assertEquals(5, g.userGalleryRvAdapter.getItemCount());

        RecyclerView folders = (RecyclerView) g.findViewById(R.id.folder_grid);
        // The folder strip has to be laid out before getChildAt returns its cells; child 0 is
        // Wedding and child 1 is Party.
        folders.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        folders.layout(0, 0, 480, 100);
        assertEquals("Party", text(folders.getChildAt(1)));
        folders.getChildAt(1).performClick();
        // Choosing Party narrows the list to its two photos.
        assertEquals(2, g.userGalleryRvAdapter.getItemCount());
        cell(g, 1).findViewById(R.id.image).performClick();
        assertNotNull(started(UserSlideShowActivity.class));
        // Cell 1 of the Party list opens the slideshow at (1, 1), the second photo of the second
        // folder.
        assertEquals(Pair.create(1, 1), UserSlideShowActivity.selectedPhoto);

        g.findViewById(R.id.img_btn_open_grid).performClick();
        RecyclerView rv = (RecyclerView) g.findViewById(R.id.recycler_view);
        // Grid mode shows three columns and hides each cell's heading, and list mode shows the
        // heading again.
        assertEquals(3, ((GridLayoutManager) rv.getLayoutManager()).getSpanCount());
        assertEquals(View.GONE, cell(g, 0).findViewById(R.id.tv_head).getVisibility());
        g.findViewById(R.id.img_btn_open_list).performClick();
        assertEquals(View.VISIBLE, cell(g, 0).findViewById(R.id.tv_head).getVisibility());

        // Switches back to Wedding and lays the list out 300 pixels high, so there is room to
        // scroll.
        folders.getChildAt(0).performClick();
        float density = g.getResources().getDisplayMetrics().density;
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 300);
        // Scrolling down collapses the bar to 64 dp and hides the subtitle. Scrolling back up by
        // more than was scrolled restores 200 dp. Heights are compared in pixels, as dp times
        // density truncated to int.
        rv.scrollBy(0, 1500);
        idle(1500);
        assertEquals((int) (64 * density), bar.getLayoutParams().height);
        assertEquals(View.GONE, bar.tvSubTitle.getVisibility());
        rv.scrollBy(0, -3000);
        idle(1500);
        assertEquals((int) (200 * density), bar.getLayoutParams().height);
        assertEquals(View.VISIBLE, bar.tvSubTitle.getVisibility());
    }

    @Test
    public void productButtonsSelectThePhotoThroughTheServerUpToTheLimit() throws Exception {
        // A profile without remindImageCount (0) selects and unselects all the same.
        user("anna").remove("remindImageCount");
        // Cell 1 is Wedding's second photo, and button_1 belongs to product 12.
        UserGalleryActivity g = login("anna").get();
        TextView canvas = (TextView) cell(g, 1).findViewById(R.id.button_1);
        assertEquals("Canvas", text(canvas));
        canvas.performClick();
        // The server stores the photo as "folder/file" in the product's images array.
        await(() -> stored("anna", 12).size() == 1);
        assertEquals("Wedding/w2.jpg", stored("anna", 12).get(0).getAsString());
        // Looks the button up again so the checks read the view as it is currently bound.
        canvas = (TextView) cell(g, 1).findViewById(R.id.button_1);
        assertTrue(canvas.isSelected());
        // Once selected, the label carries the product's count in parentheses.
        assertEquals("Canvas (1)", text(canvas));
        canvas.performClick();
        await(() -> stored("anna", 12).size() == 0);
        assertEquals("Canvas", text(cell(g, 1).findViewById(R.id.button_1)));

        // ben's "Parents album" (limit 1) is full: a toast names the limit and nothing is added.
        g = login("ben").get();
        // Cell 0's button_1 belongs to product 22, which already holds its single allowed photo.
        cell(g, 0).findViewById(R.id.button_1).performClick();
        assertEquals("Parents album is limited to 1 photos", ShadowToast.getTextOfLatestToast());
        // Lets any posted work run, so the checks below show that neither the server nor the local
        // list received a new photo.
        idle(500);
        assertEquals(1, stored("ben", 22).size());
        assertEquals(1, WZApplication.userInfo.products.get(1).images.size());
    }

    @Test
    public void proofingStarProgressFilterLimitAndFullAlbum() throws Exception {
        ActivityController<UserGalleryActivity> c = login("ben");
        UserGalleryActivity g = c.get();
        TextView count = (TextView) g.findViewById(R.id.count_alb);
        // With no proofing photo selected yet, the progress broadcast starts
        // ProofingContinueActivity.
        LocalBroadcastManager.getInstance(g).sendBroadcast(new Intent("Progress_click").putExtra("Progress_click", "Progress_click"));
        idle(100);
        assertNotNull(started(ProofingContinueActivity.class));

        // Starring cell 0 adds b1 to proofing product 21, whose limit of 2 gives the "1 out of 2"
        // counter.
        cell(g, 0).findViewById(R.id.btn_star_me).performClick();
        await(() -> stored("ben", 21).size() == 1);
        assertEquals("Proofing/b1.jpg", stored("ben", 21).get(0).getAsString());
        idle(100);
        assertEquals("1 out of 2", text(count));

        // The three filters list 1 selected, 2 unselected and all 3 of the proofing photos.
        g.findViewById(R.id.img_btn_open_selected_list).performClick();
        assertEquals(1, g.userGalleryRvAdapter.getItemCount());
        g.findViewById(R.id.img_btn_open_unselected_list).performClick();
        assertEquals(2, g.userGalleryRvAdapter.getItemCount());
        g.findViewById(R.id.img_btn_open_all_list).performClick();
        assertEquals(3, g.userGalleryRvAdapter.getItemCount());

        // The second star fills the limit. The ProofingActivity started then carries the product's
        // name, and the progress broadcast now opens ProofingActivity instead of the continue
        // screen.
        cell(g, 1).findViewById(R.id.btn_star_me).performClick();
        idle(100);
        assertEquals("2 out of 2", text(count));
        Intent proofing = started(ProofingActivity.class);
        assertEquals("Proofing album", proofing.getStringExtra("product_name"));
        LocalBroadcastManager.getInstance(g).sendBroadcast(new Intent("Progress_click").putExtra("Progress_click", "Progress_click"));
        idle(100);
        assertNotNull(started(ProofingActivity.class));

        // A third star beyond the limit starts SorryActivity. Waiting for two stored photos makes
        // sure the second add has reached the server.
        cell(g, 2).findViewById(R.id.btn_star_me).performClick();
        assertNotNull(started(SorryActivity.class));
        await(() -> stored("ben", 21).size() == 2);

        // The slideshow changes the selection and says so while closing, before the gallery resumes.
        c.pause();
        // Only the local list is changed, not the server's, so the recomputed "1 out of 2" must
        // come from WZApplication.userInfo.
        WZApplication.userInfo.ProofingProduct().images.remove(0);
        LocalBroadcastManager.getInstance(g).sendBroadcast(new Intent("ProgressChange").putExtra("ProgressChange", "Clicked"));
        idle(100);
        assertEquals("1 out of 2", text(count));
    }

    @Test
    public void quickAlbumCheckCountStripAndCheckout() throws Exception {
        // Sets doneGallery to 1 before login, so the gallery opens in quick-album mode with a
        // check button on each cell.
        user("anna").addProperty("doneGallery", 1);
        UserGalleryActivity g = login("anna").get();
        TextView count = (TextView) g.findViewById(R.id.tv_quick_album_count);
        View strip = g.findViewById(R.id.lv_bottom_horizontal_scroll_view);
        assertEquals("0", text(count));
        assertEquals(View.GONE, strip.getVisibility());

        cell(g, 0).findViewById(R.id.image_button_check).performClick();
        await(() -> "1".equals(text(count)));
        // The server keeps the quick album as a buyalbumjson entry whose pics string names the
        // photo.
        assertEquals("Wedding/w1.jpg", user("anna").getAsJsonArray("buyalbumjson").get(0).getAsJsonObject().get("pics").getAsString());
        assertEquals(View.VISIBLE, strip.getVisibility());
        // The bottom strip appears once the album holds a photo and gets one thumbnail per photo.
        assertEquals(1, ((ViewGroup) g.findViewById(R.id.lv_bottom_horizontal_scroll_view_child)).getChildCount());

        // With one photo, tapping the count shows the quick-album alert. After a second photo, the
        // same tap opens the print shop with the QUICK_ALBUM extra set.
        count.performClick();
        assertEquals(1, shown(QuickAlbumAlertDlg.class).size());
        cell(g, 1).findViewById(R.id.image_button_check).performClick();
        await(() -> "2".equals(text(count)));
        count.performClick();
        assertTrue(started(UserShopPrintActivity.class).getBooleanExtra("solrovia.intent.extra.QUICK_ALBUM", false));

        // Unchecking the first photo leaves only w2, and the server's photo count drops to 1.
        cell(g, 0).findViewById(R.id.image_button_check).performClick();
        await(() -> "1".equals(text(count)));
        assertEquals("Wedding/w2.jpg", user("anna").getAsJsonArray("buyalbumjson").get(0).getAsJsonObject().get("pics").getAsString());
        assertEquals(1, user("anna").get("numberOfImagesQuickAlbum").getAsInt());
    }

    @Test
    public void finishSelectionByTheClientsKind() throws Exception {
        // Normal selection: not finished until every product holds its limit, then completed on the server.
        UserGalleryActivity g = login("anna").get();
        // Nothing is selected yet, so finishing is refused with a dialog.
        g.findViewById(R.id.lv_preview_btn_create_design_album).performClick();
        assertEquals("Your selection is not finished", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Product 11 (limit 3) already holds w1; w2 and w3 bring it to 3. Cell 3's button_1 puts
        // Party's p1 into product 12, so every product holds its limit.
        cell(g, 1).findViewById(R.id.button_0).performClick();
        cell(g, 2).findViewById(R.id.button_0).performClick();
        cell(g, 3).findViewById(R.id.button_1).performClick();
        await(() -> stored("anna", 11).size() == 3 && stored("anna", 12).size() == 1);
        g.findViewById(R.id.lv_preview_btn_create_design_album).performClick();
        // Finishing marks the gallery done on the server and starts the gallery again.
        await(() -> user("anna").get("doneGallery").getAsInt() == 1);
        assertNotNull(started(UserGalleryActivity.class));

        // Moodboard: enough favourites open the design album.
        user("anna").addProperty("doneGallery", 0);
        user("anna").addProperty("showMoodboard", true);
        user("anna").add("favouriteImages", JsonParser.parseString("[\"Wedding/w2.jpg\", \"Wedding/w3.jpg\"]"));
        g = login("anna").get();
        g.findViewById(R.id.lv_bottom_preview_layer_grid_btn_design_album).performClick();
        assertNotNull(started(CreateDesignAlbumActivity.class));

        // Quick album: the menu's "buy an album" goes on once the album holds its minimum.
        user("anna").addProperty("doneGallery", 1);
        // The album holds one photo, which is under the quick-album minimum.
        user("anna").add("buyalbumjson", JsonParser.parseString("[{\"pics\": \"Wedding/w1.jpg\"}]"));
        g = login("anna").get();
        // The extra opens the gallery as the menu's "buy an album" would.
        Intent buy = new Intent(g, UserGalleryActivity.class).putExtra(UserGalleryActivity.EXTRA_OPEN_QUICK_ALBUM, true);
        Robolectric.buildActivity(UserGalleryActivity.class, buy).setup();
        assertEquals(1, shown(QuickAlbumAlertDlg.class).size());
        // pics is a comma-separated list, so this entry holds two photos, enough to open the
        // slideshow.
        user("anna").add("buyalbumjson", JsonParser.parseString("[{\"pics\": \"Wedding/w1.jpg, Wedding/w2.jpg\"}]"));
        // Logs in again so the app's user info reloads the changed album before the extra is
        // tried.
        login("anna");
        Robolectric.buildActivity(UserGalleryActivity.class, buy).setup();
        assertNotNull(started(QuickAlbumSlideShowActivity.class));
    }

    @Test
    public void favouritesScreenShowsTheClientsFavouritesAndOpensThemFullScreen() throws Exception {
        UserGalleryActivity g = login("anna").get();
        g.findViewById(R.id.img_btn_open_grid).performClick();
        TextView favourites = (TextView) g.findViewById(R.id.lv_bottom_preview_layer_grid_btn_favorite);
        assertEquals(View.VISIBLE, ((View) favourites.getParent()).getVisibility());
        // The label carries the favourite count; the client's single favourite is (0, 1).
        assertEquals("Favorites  1", text(favourites));
        favourites.performClick();
        FavoriteProductActivity f = Robolectric.buildActivity(FavoriteProductActivity.class, started(FavoriteProductActivity.class)).setup().get();
        GridView grid = (GridView) f.findViewById(R.id.grid_favorites);
        assertEquals(1, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        assertNotNull(started(UserSlideShowActivity.class));
        // Tapping the favourite opens the slideshow at that same pair.
        assertEquals(Pair.create(0, 1), UserSlideShowActivity.selectedPhoto);
    }

    @Test
    public void cartBadgeShowsTheServersCountAndTheCartOrOneHint() throws Exception {
        ActivityController<UserGalleryActivity> c = login("anna");
        UserGalleryActivity g = c.get();
        TopNavigationBar bar = (TopNavigationBar) g.findViewById(R.id.top_nav_bar);
        // The count of 2 comes from the client's entry in the server's carts data, and it is shown
        // both on the gallery and on the top bar's badge.
        await(() -> g.mCartCount == 2);
        assertEquals("2", text(g.findViewById(R.id.tv_cart_count)));
        assertEquals("2", text(bar.findViewById(R.id.tv_top_badge)));
        bar.btnTopRight.performClick();
        assertNotNull(started(UserCartActivity.class));

        // Removing the entry and then pausing and resuming makes the gallery fetch the count
        // again, which is now 0.
        server.store.data("carts.json").getAsJsonObject().remove("guid-anna");
        c.pause().resume();
        await(() -> g.mCartCount == 0);
        assertEquals(View.GONE, bar.findViewById(R.id.tv_top_badge).getVisibility());
        // With an empty cart, the top-right button shows a hint dialog instead of the cart, and
        // the dialog's OK button closes it.
        bar.btnTopRight.performClick();
        assertNull(started(UserCartActivity.class));
        assertEquals(1, shown(HintShareDlg.class).size());
        shown(HintShareDlg.class).get(0).findViewById(R.id.btn_hint_ok).performClick();
        assertEquals(0, shown(HintShareDlg.class).size());
    }

    @Test
    public void pullToRefreshReloadsTheClientAndARefusalStopsTheSpinner() throws Exception {
        // pullToRefresh set to 1 turns pull-to-refresh on for this client.
        user("anna").addProperty("pullToRefresh", 1);
        UserGalleryActivity g = login("anna").get();
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) g.findViewById(R.id.swipe_refresh_layout);
        // The refresh listener is a private field, so reflection is used to call onRefresh
        // directly, as no swipe gesture is played.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // A third Party photo brings the list from 5 to 6 items after the refresh, and the spinner
        // is stopped.
        user("anna").getAsJsonObject("images").getAsJsonArray("Party").add("p3.jpg");
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        await(() -> g.userGalleryRvAdapter.getItemCount() == 6);
        assertFalse(swipe.isRefreshing());

        // A changed password makes the refresh's new login fail; the wrong-password dialog appears
        // and the spinner still stops.
        user("anna").addProperty("password", "changed");
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Wrong user name or password", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void reviewPromptOpensUntilAnswered() throws Exception {
        login("anna");
        // The first login starts the review prompt. "Later" closes it and sets showFacebookReview,
        // after which the next login does not prompt again.
        RatingActivity rating = Robolectric.buildActivity(RatingActivity.class, started(RatingActivity.class)).setup().get();
        rating.findViewById(R.id.btn_rating_later).performClick();
        assertTrue(rating.isFinishing());
        assertTrue(PrefManager.readPrefBoolean(rating, "showFacebookReview"));
        login("anna");
        assertNull(started(RatingActivity.class));

        rating = Robolectric.buildActivity(RatingActivity.class).setup().get();
        // The review button starts a view intent for the photographer's review page.
        rating.findViewById(R.id.btn_rating_review).performClick();
        assertEquals("https://www.facebook.com/photo-share.example/reviews", shadowOf(rating).getNextStartedActivity().getDataString());

        // Even with the preference cleared, showReviewPopup set to 0 in the profile keeps the
        // prompt from opening.
        PrefManager.writePrefBoolean(rating, "showFacebookReview", false);
        server.store.data("profile.json").getAsJsonObject().addProperty("showReviewPopup", 0);
        login("anna");
        assertNull(started(RatingActivity.class));
    }

    @Test
    public void productButtonRowsFollowTheProductIndex() throws Exception {
        // Adding a third product makes the buttons wrap into a second row.
        user("anna").getAsJsonArray("products").add(JsonParser.parseString("{\"id\": 13, \"name\": \"Mug\", \"limit\": 2, \"images\": []}"));
        UserGalleryActivity g = login("anna").get();
        ViewGroup rows = (ViewGroup) cell(g, 0).findViewById(R.id.layout_buttons);
        // Rows hold two buttons each, so products 0 and 1 fill the first row and product 2 becomes
        // button_0 of the second row, tagged with its index 2.
        assertEquals(2, rows.getChildCount());
        assertEquals(2, ((ViewGroup) rows.getChildAt(0)).getChildCount());
        assertEquals(1, ((ViewGroup) rows.getChildAt(1)).getChildCount());
        View mug = rows.getChildAt(1).findViewById(R.id.button_0);
        assertEquals("Mug", text(mug));
        assertEquals(2, mug.getTag());
        mug.performClick();
        await(() -> stored("anna", 13).size() == 1);
    }

    @Test
    public void theServerAnswersTheCountsOfWhatItStored() throws Exception {
        login("anna");
        List<Integer> answers = new ArrayList<>();
        AddRemoveProductTask.OnRequestListener add = answers::add;
        // Each answer is the product's stored count after the request. Re-adding w1, which is
        // already in product 11, answers 1 because no duplicate is stored. Removing p2, which was
        // never added, also answers 1.
        new AddRemoveProductTask(RuntimeEnvironment.getApplication(), true, "Wedding/w1.jpg", 11, false, add).execute();
        await(() -> answers.size() == 1);
        new AddRemoveProductTask(RuntimeEnvironment.getApplication(), false, "Party/p2.jpg", 11, false, add).execute();
        await(() -> answers.size() == 2);
        new AddRemoveProductTask(RuntimeEnvironment.getApplication(), true, "Party/p1.jpg", 1, true, add).execute();
        await(() -> answers.size() == 3);
        // Product 99 does not exist, so no answer arrives; the idle gives it time before checking
        // that only three answers came back.
        new AddRemoveProductTask(RuntimeEnvironment.getApplication(), true, "Party/p1.jpg", 99, false, add).execute();
        idle(500);
        assertEquals("[1, 1, 1]", answers.toString());

        // Adding w3 to the favourites gives 2, since w2 was already one; removing w2 gives 1. A
        // failure would be recorded as -1.
        new AddRemoveProductFromToFavoriteTask(RuntimeEnvironment.getApplication(), true, "Wedding/w3.jpg", (ok, n) -> answers.add(ok ? n : -1)).execute();
        await(() -> answers.size() == 4);
        new AddRemoveProductFromToFavoriteTask(RuntimeEnvironment.getApplication(), false, "Wedding/w2.jpg", (ok, n) -> answers.add(ok ? n : -1)).execute();
        await(() -> answers.size() == 5);
        // Switching the GUID makes the count task ask for the proofing client's cart, which has no
        // entry, so the answer is 0.
        WZApplication.userInfo.GUID = "guid-ben";
        new GetCountCartTask(RuntimeEnvironment.getApplication(), false, answers::add).execute();
        await(() -> answers.size() == 6);
        assertEquals("[1, 1, 1, 2, 1, 0]", answers.toString());
    }

    @Test
    public void cellsHideShareForProofingClientsAndPrintThePhotoShown() throws Exception {
        // With disableShareOnProofing set, the proofing client's cells hide the share button.
        user("ben").addProperty("disableShareOnProofing", true);
        UserGalleryActivity g = login("ben").get();
        assertEquals(View.GONE, cell(g, 0).findViewById(R.id.btn_share).getVisibility());

        // A cell given true as its second argument shows the photographer's photo (0, 1). Its
        // print button passes that photo's URL to CaroselActivity.
        UserImageItemView photographerCell = new UserImageItemView(g);
        photographerCell.setInfo(Pair.create(0, 1), true);
        photographerCell.findViewById(R.id.btn_print_me).performClick();
        Intent carosel = started(CaroselActivity.class);
        assertEquals(WZApplication.photographerInfo.images.get(0).files.get(1), carosel.getStringExtra("image"));
    }

    @Test
    public void foldersRebuildTheirListAndPutTheCheckOnTheRightForRtl() throws Exception {
        UserGalleryActivity g = login("anna").get();
        RecyclerView folders = (RecyclerView) g.findViewById(R.id.folder_grid);
        folders.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        folders.layout(0, 0, 480, 100);
        // Choosing Party and then Wedding leaves addedList with Wedding's 3 photos instead of 5,
        // so the list is rebuilt rather than added to.
        folders.getChildAt(1).performClick();
        folders.getChildAt(0).performClick();
        Field added = UserGalleryActivity.class.getDeclaredField("addedList");
        added.setAccessible(true);
        assertEquals(3, ((List<?>) added.get(g)).size());

        // A Hebrew profile lays folders out right to left. The check drawable then sits in the
        // right slot (index 2 of left, top, right, bottom) and not in the left one.
        WZApplication.photographerInfo.language = "Hebrew";
        g = Robolectric.buildActivity(UserGalleryActivity.class).setup().get();
        folders = (RecyclerView) g.findViewById(R.id.folder_grid);
        folders.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        folders.layout(0, 0, 480, 100);
        TextView folder = (TextView) folders.getChildAt(0);
        assertNull(folder.getCompoundDrawables()[0]);
        assertNotNull(folder.getCompoundDrawables()[2]);
    }
}
