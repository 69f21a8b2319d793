/*
 * Exercises the photographer's portfolio screens and the logged-in user's menu screens under
 * Robolectric against the test server. photographerPage() starts the splash screen, waits for it
 * to start the next screen and builds the main page from that intent. The later gallery tests read
 * and rewrite WZApplication.photographerInfo directly and depend on it having been filled by then.
 * Each screen is built from the intent the previous one queued, and clearStartedActivities before
 * a click keeps the next intent the one that click made. The menu tests log in first and open
 * their screen through clickMenuRow on the gallery's slide menu.
 */
package com.solrovia.tinalantrat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.solrovia.tinalantrat.activity.AlbumStyleActivity;
import com.solrovia.tinalantrat.activity.MainActivity;
import com.solrovia.tinalantrat.activity.NotificationsActivity;
import com.solrovia.tinalantrat.activity.PhotographerGalleryActivity;
import com.solrovia.tinalantrat.activity.PortofolioActivity;
import com.solrovia.tinalantrat.activity.SlideShowActivity;
import com.solrovia.tinalantrat.activity.SplashActivity;
import com.solrovia.tinalantrat.activity.UserGalleryActivity;
import com.solrovia.tinalantrat.activity.UserVideosActivity;
import com.solrovia.tinalantrat.activity.VideoPlayerActivity;
import com.solrovia.tinalantrat.entity.FolderInfo;
import com.solrovia.tinalantrat.fragment.MenuListFragment;
import com.solrovia.tinalantrat.view.TopNavigationBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PortfolioTest extends ServerTestBase {

    private MainActivity photographerPage() throws Exception {
        clearStartedActivities();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash moves on asynchronously; peek leaves the intent in the queue so that the next
        // line can take it.
        await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
    }

    private static String title(Activity activity) {
        // The title view is looked up inside the navigation bar.
        return ((TextView) activity.findViewById(R.id.top_nav_bar).findViewById(R.id.tv_top_title)).getText().toString();
    }

    @Test
    public void thePortfolioShowsTheAlbumsAndTheVideosByItsButtons() throws Exception {
        MainActivity main = photographerPage();
        main.findViewById(R.id.btn_portfolio).performClick();
        PortofolioActivity portfolio = Robolectric.buildActivity(PortofolioActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        GridView photos = (GridView) portfolio.findViewById(R.id.grid_photos);
        GridView videos = (GridView) portfolio.findViewById(R.id.grid_videos);
        assertEquals(View.VISIBLE, photos.getVisibility());
        // Photos show by default and videos stay hidden until their button is tapped.
        assertEquals(View.GONE, videos.getVisibility());
        // The seeded portfolio has two albums.
        assertEquals(2, photos.getAdapter().getCount());
        assertEquals(WZApplication.photographerInfo.txtportfolio, title(portfolio));

        portfolio.findViewById(R.id.btn_videos).performClick();
        assertEquals(View.VISIBLE, videos.getVisibility());
        assertEquals(View.GONE, photos.getVisibility());
        // The tapped button stays selected to mark the active tab, and the title switches to the
        // video text.
        assertTrue(portfolio.findViewById(R.id.btn_videos).isSelected());
        assertEquals(WZApplication.photographerInfo.txtVidoeP, title(portfolio));

        // An album cell opens that album.
        clearStartedActivities();
        // Switches back to photos before tapping; the album cell passes its own position as
        // FolderIndex.
        portfolio.findViewById(R.id.btn_photos).performClick();
        photos.getAdapter().getView(1, null, photos).performClick();
        assertEquals(1, shadowOf(portfolio).getNextStartedActivity().getIntExtra("FolderIndex", -1));

        // With a single album the portfolio opens it at once.
        FolderInfo only = WZApplication.photographerInfo.images.get(0);
        // Cuts the album list down to its first album so that the single-album case applies.
        WZApplication.photographerInfo.images.clear();
        WZApplication.photographerInfo.images.add(only);
        // Only create() runs, because with one album the screen starts that album at index 0 and
        // finishes during create.
        PortofolioActivity skipped = Robolectric.buildActivity(PortofolioActivity.class, new Intent().putExtra("GalleryKind", 0)).create().get();
        Intent album = shadowOf(skipped).getNextStartedActivity();
        assertEquals(PhotographerGalleryActivity.class.getName(), album.getComponent().getClassName());
        assertEquals(0, album.getIntExtra("FolderIndex", -1));
        assertTrue(skipped.isFinishing());
    }

    @Test
    public void anAlbumShowsItsPhotosAsGridThenListAndOpensTheSlideShow() throws Exception {
        photographerPage();
        PhotographerGalleryActivity gallery = Robolectric.buildActivity(PhotographerGalleryActivity.class,
                new Intent().putExtra("FolderIndex", 0)).setup().get();
        GridView grid = (GridView) gallery.findViewById(R.id.grid_photos);
        ListView list = (ListView) gallery.findViewById(R.id.lv_photos);
        assertEquals("Weddings", title(gallery));
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(2, grid.getAdapter().getCount());

        // A grid tap switches to the list and scrolls to that photo.
        View cell = grid.getAdapter().getView(1, null, grid);
        cell.performClick();
        assertEquals(View.VISIBLE, list.getVisibility());
        // The scroll to the tapped photo runs on the main looper after the click; advancing the
        // looper's clock lets it happen before the selection is checked.
        shadowOf(gallery.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(1, list.getSelectedItemPosition());

        // A list tap opens the slideshow on that photo, which swipes through the album.
        list.getAdapter().getView(1, null, list).performClick();
        Intent slides = shadowOf(gallery).getNextStartedActivity();
        // The extra marks these as photographer photos rather than the user's own.
        assertTrue(slides.getBooleanExtra("IsPhotographer", false));
        SlideShowActivity show = Robolectric.buildActivity(SlideShowActivity.class, slides).setup().get();
        ViewPager pager = (ViewPager) show.findViewById(R.id.vp_photos);
        // The slideshow opens at the tapped index, 1, and pages through all photos of the album.
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(2, pager.getAdapter().getCount());
    }

    @Test
    public void theGridListToggleAndBack() throws Exception {
        photographerPage();
        PhotographerGalleryActivity gallery = Robolectric.buildActivity(PhotographerGalleryActivity.class,
                new Intent().putExtra("FolderIndex", 1)).setup().get();
        View grid = gallery.findViewById(R.id.grid_photos);
        View list = gallery.findViewById(R.id.lv_photos);
        // English: the grid/list icon is on the left and the drawer icon on the right.
        TopNavigationBar bar = (TopNavigationBar) gallery.findViewById(R.id.top_nav_bar);
        // The left button toggles from grid to list.
        bar.btnTopLeft.performClick();
        assertEquals(View.VISIBLE, list.getVisibility());
        DrawerLayout drawer = (DrawerLayout) gallery.findViewById(R.id.drawer_layout);
        bar.btnTopRight.performClick();
        // Lets the drawer's opening animation finish before its state is checked.
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(gallery.findViewById(R.id.menu_frame)));
        assertEquals(View.VISIBLE, list.getVisibility());
        // The first back press returns from list to grid without finishing; only the second press
        // finishes the screen.
        gallery.onBackPressed();
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertFalse(gallery.isFinishing());
        gallery.onBackPressed();
        assertTrue(gallery.isFinishing());

        // Past the last album: every album's photos under "All Folders".
        PhotographerGalleryActivity all = Robolectric.buildActivity(PhotographerGalleryActivity.class,
                new Intent().putExtra("FolderIndex", 9)).setup().get();
        // An index past the last album shows every album's photos together, 3 in all.
        assertEquals("All Folders", title(all));
        assertEquals(3, ((GridView) all.findViewById(R.id.grid_photos)).getAdapter().getCount());
    }

    @Test
    public void myVideosPlayAndShare() throws Exception {
        UserGalleryActivity g = Robolectric.buildActivity(UserGalleryActivity.class, logIn("anna", "anna123")).setup().get();
        clearStartedActivities();
        clickMenuRow(g.mSlideFrag, "My videos");
        UserVideosActivity videos = Robolectric.buildActivity(UserVideosActivity.class, shadowOf(g).getNextStartedActivity()).setup().get();
        GridView grid = (GridView) videos.findViewById(R.id.grid_videos);
        assertEquals(View.VISIBLE, grid.getVisibility());
        View item = grid.getAdapter().getView(0, null, grid);
        String path = WZApplication.userInfo.movies.get(0).path;
        item.findViewById(R.id.btn_play_video).performClick();
        Intent play = shadowOf(videos).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(path, play.getStringExtra("VideoURL"));
        Robolectric.buildActivity(VideoPlayerActivity.class, play).setup();

        item.findViewById(R.id.btn_share_video).performClick();
        Intent chooser = shadowOf(videos).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the video path with spaces encoded as %20, so "a b.mp4" becomes
        // "a%20b.mp4".
        assertEquals(path.replace(" ", "%20"), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void notificationsFromTheMenuOpenTheirLink() throws Exception {
        UserGalleryActivity g = Robolectric.buildActivity(UserGalleryActivity.class, logIn("anna", "anna123")).setup().get();
        clearStartedActivities();
        clickMenuRow(g.mSlideFrag, "Notifications");
        NotificationsActivity n = Robolectric.buildActivity(NotificationsActivity.class, shadowOf(g).getNextStartedActivity()).setup().get();
        ListView list = (ListView) n.findViewById(R.id.lv_notifications);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Winter offer", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        // performItemClick runs the list's item click listener, which is what opens the
        // notification's link.
        shadowOf(list).performItemClick(0);
        Intent open = shadowOf(n).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://www.photo-share.example/offers", open.getDataString());
    }

    @Test
    public void choosingAnAlbumStyleSavesItOnTheServer() throws Exception {
        UserGalleryActivity g = Robolectric.buildActivity(UserGalleryActivity.class, logIn("anna", "anna123")).setup().get();
        clearStartedActivities();
        clickMenuRow(g.mSlideFrag, "Album style");
        AlbumStyleActivity styles = Robolectric.buildActivity(AlbumStyleActivity.class, shadowOf(g).getNextStartedActivity()).setup().get();
        ListView list = (ListView) styles.findViewById(R.id.lv_styles);
        // Styles load asynchronously, and the adapter stays null until they arrive.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        GridView photos = (GridView) styles.findViewById(R.id.grid_style_photos);
        // No style photos show until a style is chosen.
        assertNull(photos.getAdapter());
        shadowOf(list).performItemClick(1);
        // The server's answer marks the chosen style: it is checked and its photos show.
        await(() -> photos.getAdapter() != null);
        // The server stores the chosen style key under the account's key.
        JsonObject chosen = server.store.data("portfolio.json").getAsJsonObject().getAsJsonObject("chosenStyles");
        assertEquals("style-modern", chosen.get("guid-anna").getAsString());
        assertEquals(1, list.getCheckedItemPosition());
        assertEquals(2, photos.getAdapter().getCount());
    }

    @Test
    public void theWelcomeDialogClosesByItsStartButton() throws Exception {
        logIn("anna", "anna123");
        WZApplication.userInfo.projectType = 2;
        // With projectType 2 and GalleryKind 1 the portfolio shows a welcome dialog during setup,
        // which the start button closes.
        Robolectric.buildActivity(PortofolioActivity.class, new Intent().putExtra("GalleryKind", 1)).setup();
        Dialog welcome = ShadowDialog.getLatestDialog();
        assertTrue(welcome.isShowing());
        welcome.findViewById(R.id.txtStart).performClick();
        assertFalse(welcome.isShowing());
    }
}
