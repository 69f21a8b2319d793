/*
 * Tests the app's start, login, side menu, logout and photographer page, following each screen to
 * the one it starts. Stored profile data and saved preferences are edited between steps to steer
 * where the splash goes and which menu rows appear. nextScreen waits for and takes the next
 * started intent. Tests call clearStartedActivities before an action whenever earlier starts could
 * still be queued.
 */
package com.solrovia.tinalantrat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrovia.tinalantrat.activity.LoginActivity;
import com.solrovia.tinalantrat.activity.MainActivity;
import com.solrovia.tinalantrat.activity.PortofolioActivity;
import com.solrovia.tinalantrat.activity.SplashActivity;
import com.solrovia.tinalantrat.activity.UnderActivity;
import com.solrovia.tinalantrat.activity.UserGalleryActivity;
import com.solrovia.tinalantrat.entity.UserInfo;
import com.solrovia.tinalantrat.fragment.MenuListFragment;
import com.solrovia.tinalantrat.network.ServerApi;
import com.solrovia.tinalantrat.utils.PrefManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CoreTest extends ServerTestBase {

    @Test
    public void startLoadsTheProfileAndOpensThePhotographerPageOrTheLogin() throws Exception {
        // The launcher screen starts the splash, which loads the profile and by default opens the
        // photographer page.
        UnderActivity under = Robolectric.buildActivity(UnderActivity.class).setup().get();
        Intent splash = shadowOf(under).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());

        assertEquals(MainActivity.class.getName(), nextScreen(Robolectric.buildActivity(SplashActivity.class, splash).setup().get()).getComponent().getClassName());
        assertEquals("Tina Lantrat Photography", WZApplication.photographerInfo.name);

        // With isbussinessCard set to 2 in the profile, the splash skips the photographer page and
        // opens the login instead.
        server.store.data("profile.json").getAsJsonObject().addProperty("isbussinessCard", 2);
        assertEquals(LoginActivity.class.getName(), nextScreen(Robolectric.buildActivity(SplashActivity.class).setup().get()).getComponent().getClassName());
    }

    @Test
    public void aStartWithStaleCredentialsOrNoServerDoesNotEnterTheGallery() throws Exception {
        // Saved credentials whose password no longer matches do not log in, and the splash falls
        // back to the photographer page.
        PrefManager.writePrefString(RuntimeEnvironment.getApplication(), "UserName", "anna");
        PrefManager.writePrefString(RuntimeEnvironment.getApplication(), "UserPassword", "changed");
        assertEquals(MainActivity.class.getName(), nextScreen(Robolectric.buildActivity(SplashActivity.class).setup().get()).getComponent().getClassName());
        assertFalse(WZApplication.userInfo.isLogined());

        // A base URL at a port where nothing listens makes the profile load fail, so the splash
        // shows an alert and starts nothing.
        PrefManager.writePrefString(RuntimeEnvironment.getApplication(), ServerApi.PREF_BASE_URL, "http://127.0.0.1:1/");
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("The server is not reachable.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void logInOpensTheClientsGalleryAndTheNextStartGoesStraightThere() throws Exception {
        Intent gallery = logIn("anna", "anna123");
        assertEquals(UserGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals("guid-anna", WZApplication.userInfo.GUID);
        assertEquals("Anna & David", WZApplication.userInfo.name);
        UserGalleryActivity g = Robolectric.buildActivity(UserGalleryActivity.class, gallery).setup().get();
        // The gallery lists anna's five images.
        assertEquals(5, g.userGalleryRvAdapter.listImageInfo.size());

        // The in-memory user is dropped but the saved credentials are kept, so the next splash
        // logs in by itself, goes straight to the gallery and reloads her id.
        WZApplication.userInfo = new UserInfo();
        clearStartedActivities();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(UserGalleryActivity.class.getName(), nextScreen(splash).getComponent().getClassName());
        assertEquals(101, WZApplication.userInfo.id);
    }

    @Test
    public void aRefusedOrEmptyLoginShowsTxtWrongAndStays() throws Exception {
        // The splash runs first so the profile is loaded before the login screen opens.
        nextScreen(Robolectric.buildActivity(SplashActivity.class).setup().get());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("Login", ((Button) login.findViewById(R.id.btn_login)).getText().toString());
        ((EditText) login.findViewById(R.id.et_user_name)).setText("anna");
        ((EditText) login.findViewById(R.id.et_password)).setText("wrong");
        login.findViewById(R.id.btn_login).performClick();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Wrong user name or password", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(WZApplication.userInfo.isLogined());
        // A refused login leaves no saved user name.
        assertEquals("", PrefManager.readPrefString(login, "UserName"));

        // The reset ensures that the dialog read next comes only from the second click. With an
        // empty password the message appears without any await.
        ShadowAlertDialog.reset();
        ((EditText) login.findViewById(R.id.et_password)).setText("");
        login.findViewById(R.id.btn_login).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Wrong user name or password", shadowOf(dialog).getMessage().toString());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void theSideMenuOpensFromTheTopBarAndItsRowsLeadOn() throws Exception {
        UserGalleryActivity g = Robolectric.buildActivity(UserGalleryActivity.class, logIn("anna", "anna123")).setup().get();
        clearStartedActivities();
        DrawerLayout drawer = (DrawerLayout) g.findViewById(R.id.drawer_layout);
        View menu = g.findViewById(R.id.menu_frame);
        // The top bar's left button opens the drawer, and settle runs its slide to the end before
        // the drawer's state is checked.
        g.findViewById(R.id.top_nav_bar).findViewById(R.id.btn_top_left).performClick();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(menu));

        MenuListFragment m = g.mSlideFrag;
        // Folders starts expanded with its two folders beneath it, while Products starts
        // collapsed.
        assertEquals(Arrays.asList("Folders", "All photos", "Wedding", "Party", "Products", "My videos", "The photographer",
                "Album style", "Notifications", "Rate the photographer", "Wedding guests", "My cart", "My shop", "Call us",
                "Buy an album", "E-mail us", "Finish selection", "Logout"), menuRows(m));
        // Clicking Folders collapses its rows, so Products follows it directly. A second click
        // expands the rows again.
        clickMenuRow(m, "Folders");
        assertEquals(Arrays.asList("Folders", "Products"), menuRows(m).subList(0, 2));
        clickMenuRow(m, "Folders");
        // A folder row closes the drawer and opens the gallery at that folder's index: Wedding is
        // 0 and Party is 1.
        clickMenuRow(m, "Party");
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(menu));
        assertEquals(1, shadowOf(g).getNextStartedActivity().getIntExtra("FolderIndex", -1));
        clickMenuRow(m, "All photos");
        Intent all = shadowOf(g).getNextStartedActivity();
        assertEquals(UserGalleryActivity.class.getName(), all.getComponent().getClassName());
        assertFalse(all.hasExtra("FolderIndex"));

        // Expanding Products shows a count on each product row. Canvas opens its product index,
        // and the same click sets the user's nextAlbumKeyProof to 12.
        clickMenuRow(m, "Products");
        assertEquals("1 / 3", text(menuRow(m, "Wedding album").findViewById(R.id.tv_menu_count)));
        clickMenuRow(m, "Canvas");
        assertEquals(1, shadowOf(g).getNextStartedActivity().getIntExtra("ProductIndex", -1));
        assertEquals(12, WZApplication.userInfo.nextAlbumKeyProof);

        clickMenuRow(m, "Call us");
        // The started intent wraps the dial intent in EXTRA_INTENT, and the dial intent carries
        // the profile's phone number.
        Intent dial = shadowOf(g).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+1 555 0100", dial.getDataString());
        // E-mail us starts a send intent addressed to the profile's e-mail.
        clickMenuRow(m, "E-mail us");
        Intent mail = shadowOf(g).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("support@photo-share.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void logOutFromTheMenuForgetsTheClientAndShowsTheLogin() throws Exception {
        UserGalleryActivity g = Robolectric.buildActivity(UserGalleryActivity.class, logIn("anna", "anna123")).setup().get();
        clearStartedActivities();
        // Logout clears both saved credentials and the in-memory login. It then starts the
        // launcher screen with MoveTo 3, which forwards to the login.
        clickMenuRow(g.mSlideFrag, "Logout");
        assertEquals("", PrefManager.readPrefString(g, "UserName"));
        assertEquals("", PrefManager.readPrefString(g, "UserPassword"));
        assertFalse(WZApplication.userInfo.isLogined());
        Intent under = shadowOf(g).getNextStartedActivity();
        assertEquals(3, under.getIntExtra("MoveTo", 0));
        UnderActivity u = Robolectric.buildActivity(UnderActivity.class, under).setup().get();
        assertEquals(LoginActivity.class.getName(), shadowOf(u).getNextStartedActivity().getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With nobody logged in, the photographer page's menu offers Login instead.
        clickMenuRow(main.mSlideFrag, "Login");
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void thePhotographerPageShowsTheLogoNameAndLinks() throws Exception {
        // The photographer page, built from the splash's intent, shows the profile name. The logo
        // and the link rows load asynchronously, hence the waits.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, nextScreen(Robolectric.buildActivity(SplashActivity.class).setup().get())).setup().get();
        assertEquals("Tina Lantrat Photography", text(main.findViewById(R.id.tv_name)));
        await(() -> ((ImageView) main.findViewById(R.id.iv_logo)).getDrawable() != null);
        RecyclerView links = (RecyclerView) main.findViewById(R.id.rv_links);
        await(() -> links.getChildCount() == 2);
        // The second link opens its page through ACTION_VIEW.
        links.getChildAt(1).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://www.facebook.com/photo-share.example", open.getDataString());

        main.findViewById(R.id.btn_portfolio).performClick();
        Intent portfolio = shadowOf(main).getNextStartedActivity();
        assertEquals(PortofolioActivity.class.getName(), portfolio.getComponent().getClassName());
        // The portfolio opens with GalleryKind 0.
        assertEquals(0, portfolio.getIntExtra("GalleryKind", -1));
        // With no login, the gallery button reads Login and leads to the login screen.
        assertEquals("Login", text(main.findViewById(R.id.btn_gallery)));
        main.findViewById(R.id.btn_gallery).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theMenuRowsFollowTheClientAndTheProfile() throws Exception {
        nextScreen(Robolectric.buildActivity(SplashActivity.class).setup().get());
        MenuListFragment m = Robolectric.buildActivity(MainActivity.class).setup().get().mSlideFrag;
        // Without a login the menu has only the photographer, contact and Login rows.
        assertEquals(Arrays.asList("The photographer", "Notifications", "Rate the photographer", "Call us", "E-mail us", "Login"), menuRows(m));

        logIn("ben", "ben123");
        m = Robolectric.buildActivity(MainActivity.class).setup().get().mSlideFrag;
        // ben's menu shows an Album row where anna's shows folders.
        assertEquals(Arrays.asList("Album", "Products", "The photographer", "Notifications", "Rate the photographer",
                "Call us", "E-mail us", "Finish selection", "Logout"), menuRows(m));
        // hideFinishSelectionMenu "1" removes Finish selection, and isbussinessCard 2 removes The
        // photographer and Rate the photographer. The rows change only after setMenuItems rebuilds
        // them.
        WZApplication.userInfo.hideFinishSelectionMenu = "1";
        WZApplication.photographerInfo.isbussinessCard = 2;
        m.setMenuItems();
        assertEquals(Arrays.asList("Album", "Products", "Notifications", "Call us", "E-mail us", "Logout"), menuRows(m));

        // No folders while the folder group counts as expanded: the product rows still find their products.
        m.onFolderGroupClicked();
        WZApplication.userInfo.images.clear();
        m.onProductGroupClicked();
        assertEquals(Arrays.asList("Album", "Products", "Proofing album", "Parents album"), menuRows(m).subList(0, 4));

        // A non-English profile draws each row from its twin layout.
        WZApplication.photographerInfo.language = "Hebrew";
        // Position 1 is the Products group row; under the Hebrew language its first child is the
        // down arrow.
        ViewGroup group = (ViewGroup) m.mMenuAdapter.getView(1, null, m.lvMenu);
        assertEquals(R.id.iv_arrow_down, group.getChildAt(0).getId());
    }

    /** Runs the drawer's slide to its end (Robolectric draws no frames). */
    /** The next activity that this one starts (call clearStartedActivities() before what starts it). */
    private Intent nextScreen(Activity activity) throws Exception {
        // Peeking waits without taking the intent, so the await can poll. The get then removes it,
        // so the next call sees a later start.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }
}
