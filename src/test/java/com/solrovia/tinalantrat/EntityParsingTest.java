/*
 * Logs in and fetches the profile through the app's network tasks against the test server, then
 * checks the fields that UserInfo and PhotographerInfo parse from the JSON: folder URLs, products,
 * favourites held as index pairs, texts and colours. Two helpers wrap each asynchronous task. Each
 * starts the task, waits until its callback flags it done, and returns what the callback
 * delivered, which is null when the server cannot be reached. Some tests edit the server's stored
 * user JSON before logging in, so the parser meets a broken product or a missing key. The last
 * test builds PhotographerInfo straight from a JSONObject, with no server.
 */
package com.solrovia.tinalantrat;

import android.graphics.Color;
import android.util.Pair;

import com.google.gson.JsonObject;
import com.solrovia.tinalantrat.entity.PhotographerInfo;
import com.solrovia.tinalantrat.entity.UserInfo;
import com.solrovia.tinalantrat.network.GetPhotographerInfoTask;
import com.solrovia.tinalantrat.network.GetUserInfoTask;
import com.solrovia.tinalantrat.network.ServerApi;
import com.solrovia.tinalantrat.utils.PrefManager;
import com.solrovia.tinalantrat.utils.Utils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The stand-in's user and profile JSON through the app's tasks and parsers, and the profile's rules. */
public class EntityParsingTest extends ServerTestBase {

    /**
     * Runs GetUserInfoTask with the given credentials and returns its callback's value. The
     * callback sets the result before it sets done, so by the time await sees done, the result is
     * already in place.
     */
    private UserInfo login(String userName, String password) throws Exception {
        AtomicReference<UserInfo> result = new AtomicReference<>();
        // Starts as false so that the condition given to await stays false until the callback
        // runs.
        AtomicReference<Boolean> done = new AtomicReference<>(false);
        new GetUserInfoTask(RuntimeEnvironment.getApplication(), userName, password, false, userInfo -> {
            result.set(userInfo);
            done.set(true);
        }).execute();
        await(done::get);
        return result.get();
    }

    /**
     * Same pattern as login, for GetPhotographerInfoTask; returns the callback's value, or null
     * when the request fails.
     */
    private PhotographerInfo profile() throws Exception {
        AtomicReference<PhotographerInfo> result = new AtomicReference<>();
        AtomicReference<Boolean> done = new AtomicReference<>(false);
        new GetPhotographerInfoTask(RuntimeEnvironment.getApplication(), false, info -> {
            result.set(info);
            done.set(true);
        }).execute();
        await(done::get);
        return result.get();
    }

    @Test
    public void clientWithShopParsesFoldersProductsAndFavourites() throws Exception {
        UserInfo anna = login("anna", "anna123");
        assertTrue(anna.isLogined());
        assertEquals("guid-anna", anna.GUID);
        assertEquals(2, anna.images.size());
        assertEquals("Wedding", anna.images.get(0).title);
        String first = anna.images.get(0).files.get(0);
        assertEquals(server.baseUrl() + "files/anna/gallery/Wedding/w1.jpg", first);
        assertTrue(anna.images.get(1).files.get(0).endsWith("/Party/p1.jpg"));
        assertTrue(ServerApi.download(first, File.createTempFile("photo", ".jpg")));
        // The small-image URL that Utils derives from the same photo must also download, so both
        // sizes are served.
        assertTrue(ServerApi.download(Utils.getSmallImageUrl(first), File.createTempFile("thumb", ".jpg")));
        assertEquals(2, anna.products.size());
        assertEquals(11, anna.products.get(0).id);
        assertEquals(3, anna.products.get(0).limit);
        assertTrue(anna.products.get(0).isMainProduct);
        // Product photos and favourites are (folder index, file index) pairs: (0, 0) is the first
        // Wedding photo and (0, 1) the second.
        assertEquals(Pair.create(0, 0), anna.products.get(0).images.get(0));
        assertEquals(Pair.create(0, 1), anna.favouriteImages.get(0));
        assertTrue(anna.quickAlbumEnable);
        assertEquals(1, anna.showStore);
        assertTrue(anna.showShop);
        assertFalse(anna.isFolderShareAllowed("Party"));
        assertEquals(first, anna.previewImage);
        assertEquals(1, anna.movies.size());
        assertTrue(anna.movies.get(0).images.startsWith(server.baseUrl() + "files/videos/"));
    }

    @Test
    public void proofingClientPointsAtItsNextProduct() throws Exception {
        UserInfo ben = login("ben", "ben123");
        assertTrue(ben.isProofing());
        assertTrue(ben.isLimited());
        assertEquals(21, ben.ProofingProduct().id);
        assertEquals(Pair.create(0, 2), ben.products.get(1).images.get(0));
        assertEquals(0, ben.showStore);
    }

    @Test
    public void refusedOrFailedLogin() throws Exception {
        // A wrong password still yields a UserInfo, with id 0, rather than null; empty credentials
        // yield one that is not logged in.
        assertEquals(0, login("anna", "wrong").id);
        assertFalse(login("", "").isLogined());
        // Pointing the stored base URL at port 1 on the local host makes the connection fail, so
        // both tasks hand null to their callbacks.
        PrefManager.writePrefString(RuntimeEnvironment.getApplication(), ServerApi.PREF_BASE_URL, "http://127.0.0.1:1/");
        assertNull(login("anna", "anna123"));
        assertNull(profile());
    }

    @Test
    public void aBadProductOrAMissingQuickAlbumKeyKeepsTheRestOfTheClient() throws Exception {
        JsonObject broken = new JsonObject();
        broken.addProperty("name", "no id");
        // The stored product list grows from two entries to three, and the extra entry has no id.
        server.store.user("guid-anna").getAsJsonArray("products").add(broken);
        server.store.user("guid-anna").remove("QuickAlbumButtonMin");
        UserInfo anna = login("anna", "anna123");
        // The entry without an id is still counted, and parsing of the remaining fields goes on.
        assertEquals(3, anna.products.size());
        // Without QuickAlbumButtonMin the minimum falls to 0, while the maximum and the texts
        // still come through.
        assertEquals(0, anna.quickAlbumButtonMin);
        assertEquals(4, anna.quickAlbumButtonMax);
        assertEquals("All photos", anna.txtAllPhotos);
    }

    @Test
    public void profileParsesTextsListsAndColours() throws Exception {
        PhotographerInfo info = profile();
        assertEquals("Tina Lantrat Photography", info.name);
        assertTrue(info.isEnglishVersion());
        assertEquals(server.baseUrl() + "files/profile/logo.jpg", info.logo);
        assertTrue(ServerApi.download(info.logo, File.createTempFile("logo", ".jpg")));
        assertEquals("Wrong user name or password", info.txtWrong);
        assertEquals(2, info.links.size());
        assertEquals("https://www.photo-share.example/", info.links.get(0).content);
        assertEquals(2, info.images.size());
        assertEquals(2, info.images.get(0).files.size());
        assertEquals(2, info.facebookImages.get(0).images.size());
        assertEquals(1, info.movies.size());
        assertEquals("Winter offer", info.notifications.get(0).title);
        assertTrue(info.showNotification);
        assertEquals("+1 555 0100", info.sapakPhone);
        assertEquals(Color.WHITE, info.titleFontColor);
    }

    @Test
    public void profileRules() throws Exception {
        // Rows are indexed by the isbussinessCard value 0, 1 and 2 and hold
        // {availablePhotographer, availableLoginButton}: kind 1 allows only the photographer, and
        // kind 2 allows only the login button.
        boolean[][] expected = {{true, true}, {true, false}, {false, true}};
        for (int kind = 0; kind < 3; kind++) {
            PhotographerInfo info = new PhotographerInfo(new JSONObject().put("name", "P").put("language", "Hebrew").put("isbussinessCard", kind));
            assertEquals(expected[kind][0], info.availablePhotographer());
            assertEquals(expected[kind][1], info.availableLoginButton());
            assertFalse(info.isEnglishVersion());
        }
        // With no name, the profile is not treated as English even though its language is English,
        // and txtWrong and links stay at their empty defaults.
        PhotographerInfo noName = new PhotographerInfo(new JSONObject().put("language", "English").put("txtWrong", "x"));
        assertFalse(noName.isEnglishVersion());
        assertEquals("", noName.txtWrong);
        assertTrue(noName.links.isEmpty());
    }
}
