/*
 * Robolectric tests that log in as anna against the test server, then drive the gallery and the
 * slideshow by tapping views and check the intents, toasts, dialogs and server-side JSON that
 * result. Each test first edits anna's stored record through gallery(change), so the login fetches
 * the edited data. The helpers below are chained in order: gallery opens the activity, cell lays
 * out the grid, slideShow or shareMarked act on it, and chooseApp picks from the app list that the
 * share shows. Tests share the static WZApplication state and the latest shadow dialog, so tests
 * that expect a new dialog reset ShadowAlertDialog first.
 */
package com.solrovia.tinalantrat;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.solrovia.tinalantrat.activity.UserGalleryActivity;
import com.solrovia.tinalantrat.activity.UserSlideShowActivity;
import com.solrovia.tinalantrat.entity.UserInfo;
import com.solrovia.tinalantrat.utils.GlobalFunc;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Full-screen photos, sharing and uploading, from the gallery reached by logging in as anna. */
public class SlideShowTest extends ServerTestBase {
    /**
     * Written as the camera's output in the upload test and then compared byte for byte with the
     * stored upload.
     */
    private static final byte[] JPEG = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};

    /** Changes anna's record on the server, logs in through the splash and the login screen, and opens the gallery. */
    private UserGalleryActivity gallery(Consumer<JsonObject> change) throws Exception {
        // Applied to the server's record before logging in, so the user info the app loads already
        // carries the change.
        change.accept(server.store.user("guid-anna"));
        // Granted before the activity is built, because setup() runs the gallery's creation at
        // once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // setup() takes the activity through create, start and resume with the intent that logIn
        // returns.
        UserGalleryActivity gallery = Robolectric.buildActivity(UserGalleryActivity.class, logIn("anna", "anna123")).setup().get();
        while (shadowOf(gallery).getNextStartedActivityForResult() != null) shadowOf(gallery).getNextStartedActivity();
        // The loop above empties the queue of started activities, so later getNext calls in a test
        // see only what that test triggered.
        return gallery;
    }

    private UserGalleryActivity gallery() throws Exception {
        // A change that does nothing, giving anna's record as the server holds it.
        return gallery(user -> { });
    }

    private static View cell(UserGalleryActivity gallery, int position) {
        RecyclerView list = (RecyclerView) gallery.findViewById(R.id.recycler_view);
        // Without a measure and layout the RecyclerView binds no holders; the very tall
        // 20000-pixel frame lets far positions, such as the last photo, be bound too.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 20000);
        // findViewHolderForAdapterPosition gives null for a position that was not laid out, so a
        // position past the list fails here with a NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the photo at position in the gallery and opens the slideshow that it starts. */
    private UserSlideShowActivity slideShow(UserGalleryActivity gallery, int position) {
        cell(gallery, position).findViewById(R.id.image).performClick();
        Intent intent = shadowOf(gallery).getNextStartedActivity();
        // Checks that the tap started the slideshow before building it from that same intent.
        assertEquals(UserSlideShowActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(UserSlideShowActivity.class, intent).setup().get();
    }

    /** Installs an app with this label that handles intent. */
    private static void install(Intent intent, String label, String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = packageName;
        // The shadow package manager returns this entry when the app queries for matching
        // activities, and the label is the text that chooseApp later matches against.
        info.activityInfo.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    /** An app that takes shared photos. */
    private static void shareApp(String label, String packageName) {
        // The share app lists of both the gallery and the slideshow find apps through this intent,
        // as the share tests below rely on.
        install(new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*"), label, packageName);
    }

    /** Waits for the app list of a share and taps the app with this label. */
    private void chooseApp(String label) throws Exception {
        // The app list appears in an alert dialog, so this waits until the latest one is showing.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ListView apps = ShadowAlertDialog.getLatestAlertDialog().getListView();
        for (int i = 0; i < apps.getAdapter().getCount(); i++) {
            // A null convertView builds a fresh row; every row whose label matches is clicked, and
            // no click happens if no row matches.
            View row = apps.getAdapter().getView(i, null, apps);
            if (((TextView) row.findViewById(R.id.shareName)).getText().toString().equals(label)) row.performClick();
        }
    }

    /** Marks the gallery's first photos for sharing and taps the share bar's button. */
    private void shareMarked(UserGalleryActivity gallery, int count) throws Exception {
        // Marks cells 0 to count minus 1; with count 2, the first two photos are marked.
        for (int i = 0; i < count; i++) cell(gallery, i).findViewById(R.id.btn_share).performClick();
        gallery.findViewById(R.id.btn_share_images).performClick();
    }

    private static ArrayList<Uri> streams(Intent share) {
        // The shared photos travel as the EXTRA_STREAM list of file URIs.
        return share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
    }

    private JsonObject slideshowState() {
        // The server's slideshow.json records the shop posts, share reports and Facebook posts
        // that the app sends.
        return server.store.data("slideshow.json").getAsJsonObject();
    }

    @Test
    public void fullScreenFollowsThePhotoAndSendsSelections() throws Exception {
        UserGalleryActivity gallery = gallery();
        final UserSlideShowActivity show = slideShow(gallery, 0);
        ViewPager pager = (ViewPager) show.findViewById(R.id.viewPager);
        ToggleButton star = (ToggleButton) show.findViewById(R.id.btn_star_me);
        assertEquals(0, pager.getCurrentItem());
        // The first photo starts starred from anna's stored data, while photo 1 does not.
        assertTrue(star.isChecked());
        pager.setCurrentItem(1);
        assertFalse(star.isChecked());
        show.findViewById(R.id.Proofing_But).performClick();
        assertTrue(star.isChecked());
        // After the star the counter reads 2 out of 3 and adds the album name on a second line.
        assertEquals("2 out of 3\nWedding album", ((TextView) show.findViewById(R.id.txtSelectedXOfY)).getText().toString());
        // Advancing the main looper by one second lets the star's delayed move take the pager to
        // the next photo.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals(2, pager.getCurrentItem());
        // The star is sent to the server as w2.jpg added to the first product's images.
        await(() -> server.store.user("guid-anna").getAsJsonArray("products").get(0).getAsJsonObject()
                .getAsJsonArray("images").toString().contains("Wedding/w2.jpg"));
        TextView count = (TextView) gallery.findViewById(R.id.count_alb);
        // The gallery's counter still shows the old value of 1 while the slideshow is open.
        assertTrue(count.getText().toString().startsWith("1 "));
        show.findViewById(R.id.btn_close).performClick();
        assertTrue(show.isFinishing());
        ShadowLooper.idleMainLooper();
        // Only after the slideshow closes and the looper runs does the gallery take the new count,
        // without the album line.
        assertEquals("2 out of 3", count.getText().toString());
    }

    @Test
    public void sharesMarkedPhotosWithTheStoreLink() throws Exception {
        shareApp("Chat", "com.example.chat");
        // With addStoreToWhatsapp set, the share text gains a print link to the store.
        UserGalleryActivity gallery = gallery(user -> user.addProperty("addStoreToWhatsapp", "1"));
        shareMarked(gallery, 2);
        chooseApp("Chat");
        await(() -> shadowOf(gallery).peekNextStartedActivityForResult() != null);
        Intent share = shadowOf(gallery).getNextStartedActivityForResult().intent;
        assertEquals("com.example.chat", share.getPackage());
        assertEquals("Photos from our wedding", share.getStringExtra(Intent.EXTRA_SUBJECT));
        // Worked text: the client's text, then "Print this photo:" with two spaces, then the
        // server URL plus print/1.
        assertEquals("Our wedding photos Print this photo:  " + server.baseUrl() + "print/1", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(2, streams(share).size());
        // Each shared file was downloaded to disk before the share, so none is empty.
        for (Uri file : streams(share)) assertTrue(new File(file.getPath()).length() > 0);
        JsonObject post = slideshowState().getAsJsonArray("shopPosts").get(0).getAsJsonObject();
        assertEquals("com.example.chat", post.get("package").getAsString());
        assertTrue(post.get("pic_names").toString().contains("w1.jpg"));
        // The server counts two shares for Chat, one for each of the two photos.
        assertEquals(2, slideshowState().getAsJsonObject("shareReports").get("Chat").getAsInt());
    }

    @Test
    public void sharesThePhotoFromTheSlideShowWithTheClientsText() throws Exception {
        shareApp("Chat", "com.example.chat");
        UserSlideShowActivity show = slideShow(gallery(), 1);
        show.findViewById(R.id.btn_share).performClick();
        chooseApp("Chat");
        Intent share = shadowOf(show).getNextStartedActivityForResult().intent;
        assertEquals("com.example.chat", share.getPackage());
        assertEquals("Our wedding photos", share.getStringExtra(Intent.EXTRA_SUBJECT));
        // Without the store flag, the subject and the text are both the client's text.
        assertEquals("Our wedding photos", share.getStringExtra(Intent.EXTRA_TEXT));
        // Slideshow position 1 is the second file of the first album, shared from its download
        // path.
        assertEquals(GlobalFunc.getDownloadFilePath(WZApplication.userInfo.images.get(0).files.get(1)), streams(share).get(0).getPath());
        assertTrue(new File(streams(share).get(0).getPath()).length() > 0);
        await(() -> slideshowState().getAsJsonObject("shareReports").has("Chat"));
    }

    @Test
    public void uploadsACameraPhotoToTheClientsBucket() throws Exception {
        install(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), "Camera", "com.example.camera");
        final UserGalleryActivity gallery = gallery(user -> user.addProperty("allowUserUpload", 1));
        // Cleared so that the dialog awaited below is the upload result and not one shown earlier.
        ShadowAlertDialog.reset();
        gallery.findViewById(R.id.iv_camera_button).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(gallery).getNextStartedActivityForResult();
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera is told to write through the app's file provider.
        assertEquals("com.solrovia.example.fileprovider", output.getAuthority());
        // Stands for the camera writing its photo under the app's external Pictures folder, with
        // the name the app chose.
        File photo = new File(gallery.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
        Files.write(photo.toPath(), JPEG);
        // The result has no data intent, so the app has to read the photo from the output it chose
        // itself.
        shadowOf(gallery).receiveResult(camera.intent, Activity.RESULT_OK, null);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Your photos were uploaded", shadowOf(done).getMessage().toString());
        // The upload lands under files/s3/uploads/anna, one file named IMG_ with a .jpg ending.
        File[] stored = new File(gallery.getFilesDir(), "s3/uploads/anna").listFiles();
        assertEquals(1, stored.length);
        assertTrue(stored[0].getName().matches("IMG_.*\\.jpg"));
        assertArrayEquals(JPEG, Files.readAllBytes(stored[0].toPath()));
        // The local camera file is deleted once it has been uploaded.
        assertFalse(photo.exists());
        UserInfo before = WZApplication.userInfo;
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming the dialog reloads the user, which replaces the WZApplication.userInfo
        // object.
        await(() -> WZApplication.userInfo != before);
    }

    @Test
    public void downloadFailuresAreCountedAndTheRestShared() throws Exception {
        shareApp("Chat", "com.example.chat");
        // gone.jpg is added to the Wedding album as its fourth entry, so its download fails.
        UserGalleryActivity gallery = gallery(user -> user.getAsJsonObject("images").getAsJsonArray("Wedding").add("gone.jpg"));
        String missing = WZApplication.userInfo.images.get(0).files.get(3);
        cell(gallery, 3).findViewById(R.id.btn_share).performClick();
        // Marks cell 0 as well, so one good photo and one failed photo are shared.
        shareMarked(gallery, 1);
        chooseApp("Chat");
        // The failed download is counted in a toast, and the share goes on with the one that was
        // fetched.
        assertEquals("1 images is failed to download!", ShadowToast.getTextOfLatestToast());
        Intent share = shadowOf(gallery).getNextStartedActivityForResult().intent;
        assertEquals(1, streams(share).size());
        assertEquals(GlobalFunc.getDownloadFilePath(WZApplication.userInfo.images.get(0).files.get(0)), streams(share).get(0).getPath());
        // No partial file is left at the failed photo's download path.
        assertFalse(new File(GlobalFunc.getDownloadFilePath(missing)).exists());
    }

    @Test
    public void facebookGoesToTheLoginOnlyWithAnAppSecret() throws Exception {
        shareApp("Facebook", "com.facebook.katana");
        UserGalleryActivity gallery = gallery();
        shareMarked(gallery, 1);
        chooseApp("Facebook");
        // With no app secret, the share goes straight to the Facebook app.
        assertEquals("com.facebook.katana", shadowOf(gallery).getNextStartedActivityForResult().intent.getPackage());

        WZApplication.photographerInfo.facebookAppSecret = "secret";
        // Cleared so that chooseApp waits for the new app list and not the first one; the photo
        // marked earlier is still marked.
        ShadowAlertDialog.reset();
        gallery.findViewById(R.id.btn_share_images).performClick();
        chooseApp("Facebook");
        ShadowLooper.idleMainLooper();
        // With a secret, no app is started for a result.
        assertNull(shadowOf(gallery).getNextStartedActivityForResult());
        assertEquals(1, slideshowState().getAsJsonObject("shareReports").get("Facebook").getAsInt());
        // The share is counted once in the report, but no Facebook post reaches the server.
        assertEquals(0, slideshowState().getAsJsonArray("facebookPosts").size());
    }

    @Test
    public void uploadRefusesPngAndReportsMissingOrUnreadableFiles() throws Exception {
        install(new Intent(Intent.ACTION_GET_CONTENT).setType("image/jpeg"), "Photos", "com.example.photos");
        UserGalleryActivity gallery = gallery(user -> user.addProperty("allowUserUpload", 1));
        File dir = gallery.getCacheDir();
        File png = new File(dir, "a.png");
        // An empty PNG file and a directory named like a JPG set up two more failure cases next to
        // a missing file.
        new FileOutputStream(png).close();
        File folder = new File(dir, "folder.jpg");
        folder.mkdirs();

        pick(gallery, Uri.fromFile(png));
        // A PNG is refused at once with a toast, before any upload.
        assertEquals("Only JPG files are supported", ShadowToast.getTextOfLatestToast());
        pick(gallery, Uri.fromFile(new File(dir, "missing.jpg")));
        assertEquals("The photo could not be uploaded", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Cleared so the await below waits for the dialog for the folder and not the missing
        // file's dialog.
        ShadowAlertDialog.reset();
        pick(gallery, Uri.fromFile(folder));
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The folder fails later, after an upload attempt, and shows a dialog titled Sorry.
        assertEquals("Sorry", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // No case stored anything, so the s3 folder was never created.
        assertFalse(new File(gallery.getFilesDir(), "s3").exists());
    }

    /**
     * Taps the choose button and answers the picker's intent with RESULT_OK and the given URI as
     * its data.
     */
    private static void pick(UserGalleryActivity gallery, Uri photo) {
        gallery.findViewById(R.id.iv_choose_files).performClick();
        Intent chooser = shadowOf(gallery).getNextStartedActivityForResult().intent;
        shadowOf(gallery).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(photo));
    }

    @Test
    public void starOnTheLastPhotoWrapsToTheFirst() throws Exception {
        UserGalleryActivity gallery = gallery();
        // The slideshow spans both albums, so the last position is the sum of their sizes minus
        // one; with albums of 3 and 2 photos it is 4.
        int last = WZApplication.userInfo.images.get(0).files.size() + WZApplication.userInfo.images.get(1).files.size() - 1;
        UserSlideShowActivity show = slideShow(gallery, last);
        ViewPager pager = (ViewPager) show.findViewById(R.id.viewPager);
        assertEquals(last, pager.getCurrentItem());
        show.findViewById(R.id.Proofing_But).performClick();
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        // Starring the last photo moves the pager on, which wraps it to position 0.
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void productPanelAddsThePhotoOnce() throws Exception {
        final UserSlideShowActivity show = slideShow(gallery(), 1);
        View more = show.findViewById(R.id.btn_more_products);
        assertEquals(View.VISIBLE, more.getVisibility());
        // Opens the product panel; row 1 of its list is picked and then the panel's buttons are
        // used.
        more.performClick();
        ListView products = (ListView) show.findViewById(R.id.button_list);
        View canvas = products.getAdapter().getView(1, null, products);
        products.performItemClick(canvas, 1, 0);
        // The panel's buttons sit in the third child of the list's parent: child 0 cancels and
        // child 1 confirms.
        ViewGroup buttons = (ViewGroup) products.getParent();
        ((ViewGroup) buttons.getChildAt(2)).getChildAt(1).performClick();
        // Confirming adds the photo once to product 1 and hides the panel.
        assertEquals(1, WZApplication.userInfo.products.get(1).images.size());
        assertEquals(View.GONE, show.findViewById(R.id.rv_add_product).getVisibility());
        await(() -> server.store.user("guid-anna").getAsJsonArray("products").get(1).getAsJsonObject()
                .getAsJsonArray("images").size() == 1);

        // After the panel, the star and the counter follow the live proofing product.
        show.findViewById(R.id.Proofing_But).performClick();
        ViewPager pager = (ViewPager) show.findViewById(R.id.viewPager);
        // Paging away and back makes the star and the counter refresh for photo 1.
        pager.setCurrentItem(0);
        pager.setCurrentItem(1);
        assertTrue(((ToggleButton) show.findViewById(R.id.btn_star_me)).isChecked());
        assertEquals("2 out of 3\nWedding album", ((TextView) show.findViewById(R.id.txtSelectedXOfY)).getText().toString());

        // A cancelled panel leaves nothing behind for the next one's confirm.
        more.performClick();
        // The row is picked again but the panel is cancelled, then reopened and confirmed with
        // nothing picked.
        products.performItemClick(products.getAdapter().getView(1, null, products), 1, 0);
        ((ViewGroup) buttons.getChildAt(2)).getChildAt(0).performClick();
        more.performClick();
        ((ViewGroup) buttons.getChildAt(2)).getChildAt(1).performClick();
        // The star's request is sent after any that the confirm sent.
        show.findViewById(R.id.Proofing_But).performClick();
        // A second star on photo 1 takes it off again, so product 0 ends with one image once the
        // last request arrives; product 1 still holding one shows that the confirm after the
        // cancel added nothing.
        await(() -> storedImages(0).size() == 1);
        assertEquals(1, storedImages(1).size());
    }

    /**
     * Reads a product's image list from anna's record as the server stores it.
     */
    private JsonArray storedImages(int product) {
        return server.store.user("guid-anna").getAsJsonArray("products").get(product).getAsJsonObject().getAsJsonArray("images");
    }
}
