/*
 * Tests the shop screens, buying a single photo as a cropped product, and picking photos for a
 * product, all as a client logged in through `ServerTestBase.logIn`. `shop()` and `gallery()`
 * bring up the starting screens. `open` and `openForResult` build the next screen from the intent
 * the previous activity started. `returnResult` feeds a finished screen's result back to its
 * caller, the way Android would. RecyclerView rows exist only after layout, so `layOut` measures
 * and lays lists out before `row` and `names` read them. Each purchase is checked through
 * `lastCartLine`, which reads the cart line the server stored.
 */
package com.solrovia.tinalantrat;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.isseiaoki.simplecropview.CropImageView;
import com.solrovia.tinalantrat.activity.CaroselActivity;
import com.solrovia.tinalantrat.activity.ImageCroppingActivity;
import com.solrovia.tinalantrat.activity.LoginActivity;
import com.solrovia.tinalantrat.activity.NewImageCroppingActivity;
import com.solrovia.tinalantrat.activity.QuickAlbumSlideShowActivity;
import com.solrovia.tinalantrat.activity.SplashActivity;
import com.solrovia.tinalantrat.activity.UnderActivity;
import com.solrovia.tinalantrat.activity.UserCartActivity;
import com.solrovia.tinalantrat.activity.UserGalleryActivity;
import com.solrovia.tinalantrat.activity.UserGalleryForProductActivity;
import com.solrovia.tinalantrat.activity.UserShopActivity;
import com.solrovia.tinalantrat.activity.UserShopPrintActivity;
import com.solrovia.tinalantrat.entity.UserInfo;
import com.solrovia.tinalantrat.network.ServerApi;
import com.solrovia.tinalantrat.view.TopNavigationBar;
import com.squareup.picasso.Picasso;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shop, buying a photo as a product, cropping and picking photos for a product, as anna. */
public class ShopTest extends ServerTestBase {
    /**
     * Extras of the product gallery are keyed by its class name plus a dot, so this prefix is
     * joined with names such as "EXTRA_MIN_VAL".
     */
    private static final String P = UserGalleryForProductActivity.class.getName() + ".";

    /** Logs in as anna (splash, then the login screen): her gallery. */
    private UserGalleryActivity gallery() throws Exception {
        // `logIn` returns the intent that opens the client's gallery, so the gallery is built with
        // the extras the login gave it.
        return Robolectric.buildActivity(UserGalleryActivity.class, logIn("anna", "anna123")).setup().get();
    }

    /** The shop from the gallery menu's "My shop" row, its products loaded. */
    private UserShopPrintActivity shop() throws Exception {
        UserGalleryActivity gallery = gallery();
        clickMenuRow(gallery.mSlideFrag, "My shop");
        // Assigning the result to UserShopPrintActivity compiles only because UserShopActivity is
        // a subtype of it.
        final UserShopPrintActivity shop = open(gallery, UserShopActivity.class);
        // Products come from the server, so the test waits until at least one row is bound.
        await(() -> names(shop, R.id.rv_products).size() > 0);
        return shop;
    }

    /** The screen that from started last, set up. */
    private static <T extends Activity> T open(Activity from, Class<T> screen) {
        // Consumes the activity's next started intent and fails if it is for another class.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The screen that from started last for a result, set up. */
    private static <T extends Activity> T openForResult(Activity from, Class<T> screen) {
        // Peeks rather than takes, so the entry stays in the queue for `returnResult` to take
        // later.
        Intent intent = shadowOf(from).peekNextStartedActivityForResult().intent;
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Hands the finished screen's result back to the screen that started it. */
    private static void returnResult(Activity from, Activity finished) {
        // Takes the queued request and delivers the finished screen's result code and data through
        // `receiveResult`, which runs the caller's `onActivityResult`.
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        shadowOf(from).receiveResult(started.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** The list laid out, so its rows are bound. */
    private static RecyclerView layOut(Activity a, int listId) {
        RecyclerView list = (RecyclerView) a.findViewById(listId);
        // Measures unconstrained, then lays the list out 1000 by 4000 so that every row of these
        // short lists is bound. A row that did not fit would have no view holder, and `row` would
        // fail.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        return list;
    }

    private static View row(Activity a, int listId, int position) {
        // Lays the list out again for each call, so rows added since the last layout are found
        // too.
        return layOut(a, listId).findViewHolderForAdapterPosition(position).itemView;
    }

    /** The texts of a list's rows (their first TextView with text). */
    private static List<String> names(Activity a, int listId) {
        List<String> names = new ArrayList<>();
        RecyclerView list = (RecyclerView) a.findViewById(listId);
        // One entry per adapter item, in adapter order.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) names.add(firstText(row(a, listId, i)));
        return names;
    }

    private static String firstText(View v) {
        // Returns the first non-empty TextView in depth-first order, or null, so a row's empty
        // labels are skipped.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) return ((TextView) v).getText().toString();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            String text = firstText(((ViewGroup) v).getChildAt(i));
            if (text != null) return text;
        }
        return null;
    }

    /** The tapped product's option spinners (size, frame, ..., then the colour), once they are shown. */
    private List<Spinner> product(final UserShopPrintActivity shop, int position) throws Exception {
        // Tapping a product shows the product panel after a load. Only Spinner children of the
        // options group are collected, in layout order.
        row(shop, R.id.rv_products, position).performClick();
        await(() -> shop.findViewById(R.id.layout_product).getVisibility() == View.VISIBLE);
        List<Spinner> spinners = new ArrayList<>();
        ViewGroup options = (ViewGroup) shop.findViewById(R.id.layout_options);
        for (int i = 0; i < options.getChildCount(); i++) {
            if (options.getChildAt(i) instanceof Spinner) spinners.add((Spinner) options.getChildAt(i));
        }
        return spinners;
    }

    private JsonObject lastCartLine() {
        // The cart is the client's array in the server's carts store. An empty cart has no last
        // line, so the get fails.
        JsonArray lines = server.store.data("carts.json").getAsJsonObject().getAsJsonArray("guid-anna");
        return lines.get(lines.size() - 1).getAsJsonObject();
    }

    /**
     * Clicks the checkbox itself rather than the row, which is the control the picker counts.
     */
    private static void check(Activity a, int position) {
        ((CheckBox) row(a, R.id.folder_grid, position).findViewById(R.id.checkbox)).performClick();
    }

    @Test
    public void shopShowsCategoriesAndTheirProductsAndOpensTheProductGallery() throws Exception {
        UserShopPrintActivity shop = shop();
        assertEquals(Arrays.asList("Prints", "Gifts"), names(shop, R.id.rv_categories));
        // The first category's products show at first. Tapping category 1's button swaps the list
        // to that category's products.
        assertEquals(Arrays.asList("Photo print", "Canvas"), names(shop, R.id.rv_products));
        row(shop, R.id.rv_categories, 1).findViewById(R.id.tv_folder_button).performClick();
        assertEquals(Arrays.asList("Mug"), names(shop, R.id.rv_products));
        List<Spinner> spinners = product(shop, 0);
        // This product has a single option spinner, and its entry 1 becomes the JSON options
        // `{"color":"Blue"}`.
        assertEquals(1, spinners.size());
        spinners.get(0).setSelection(1);
        shop.findViewById(R.id.btn_select_photos).performClick();
        Intent next = shadowOf(shop).getNextStartedActivity();
        assertEquals(UserGalleryForProductActivity.class.getName(), next.getComponent().getClassName());
        // The product gallery receives the id, the min and max photo counts, the price, the
        // options as JSON and a cropping flag that is false for this product.
        assertEquals(103, next.getLongExtra(P + "EXTRA_PRODUCT_ID", 0));
        assertEquals(1, next.getIntExtra(P + "EXTRA_MIN_VAL", 0));
        assertEquals(2, next.getIntExtra(P + "EXTRA_MAX_VAL", 0));
        assertEquals(15.0, next.getDoubleExtra(P + "EXTRA_TOTAL_PRICE", 0), 0.001);
        assertEquals("{\"color\":\"Blue\"}", next.getStringExtra(P + "EXTRA_JSON_OPTIONS"));
        assertFalse(next.getBooleanExtra(P + "EXTRA_NEED_CROPPING", true));
    }

    @Test
    public void quickAlbumCheckoutOffersTheQuickAlbumProducts() throws Exception {
        UserGalleryActivity gallery = gallery();
        // The quick album slideshow is started by hand. Its checkout opens the shop offering only
        // the quick album category and product.
        gallery.startActivity(QuickAlbumSlideShowActivity.newIntent(gallery));
        QuickAlbumSlideShowActivity quickAlbum = open(gallery, QuickAlbumSlideShowActivity.class);
        quickAlbum.findViewById(R.id.btn_check_out).performClick();
        final UserShopPrintActivity shop = open(quickAlbum, UserShopPrintActivity.class);
        await(() -> names(shop, R.id.rv_products).size() > 0);
        assertEquals(Arrays.asList("Albums"), names(shop, R.id.rv_categories));
        assertEquals(Arrays.asList("Quick album"), names(shop, R.id.rv_products));
    }

    @Test
    public void printButtonBuysThePhotoAsACroppedProduct() throws Exception {
        UserGalleryActivity gallery = gallery();
        gallery.findViewById(R.id.btn_print_me).performClick();
        final CaroselActivity carosel = open(gallery, CaroselActivity.class);
        // The carousel carries the photo from the gallery. The cart must later receive this same
        // string.
        final String photo = carosel.getIntent().getStringExtra("image");
        // Two product rows are bound while the pager has three pages, so the pager and the list
        // counts differ.
        await(() -> names(carosel, R.id.recycler_view_products).size() == 2);
        assertEquals(3, ((ViewPager) carosel.findViewById(R.id.view_pager_products)).getAdapter().getCount());
        assertEquals(Arrays.asList("10x15", "20x30"), names(carosel, R.id.recycler_view_products));
        // Prices show with two decimals and a trailing "$".
        assertEquals("12.00$", ((TextView) row(carosel, R.id.recycler_view_products, 1).findViewById(R.id.tv_product_price)).getText().toString());

        row(carosel, R.id.recycler_view_products, 1).performClick();
        // Tapping a product opens the crop screen for a result, passing the product's size text as
        // the cropping property.
        final NewImageCroppingActivity crop = openForResult(carosel, NewImageCroppingActivity.class);
        assertEquals("20x30", crop.getIntent().getStringExtra(NewImageCroppingActivity.EXTRA_CROPPING_PROPERTY));
        await(() -> ((Spinner) crop.findViewById(R.id.cropping_spinner_options)).getAdapter() != null);
        // a landscape photo (64x48) takes the landscape frame 3:2: 64x42 from y 3
        assertEquals(1, ((Spinner) crop.findViewById(R.id.cropping_spinner_options)).getSelectedItemPosition());
        crop.findViewById(R.id.btn_add_to_cart).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // For 64x48 at 3:2 the width stays 64 and the height is 64*2/3 = 42.67, kept as 42. The
        // spare 48-42 = 6 rows are split evenly, so the crop starts at y 3.
        assertEquals(64, shadowOf(crop).getResultIntent().getIntExtra("width", 0));
        assertEquals(42, shadowOf(crop).getResultIntent().getIntExtra("height", 0));
        assertEquals(3, shadowOf(crop).getResultIntent().getIntExtra("fromY", 0));

        // A save that the server refuses (the client is gone there) keeps the screen and opens no cart.
        JsonArray users = server.store.data("users.json").getAsJsonArray();
        JsonObject anna = server.store.user("guid-anna");
        users.remove(anna);
        // Delivers the crop result using the peeked request, so the queued entry stays for the
        // real `returnResult` below.
        shadowOf(carosel).receiveResult(shadowOf(carosel).peekNextStartedActivityForResult().intent,
                shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        await(() -> "Something went wrong! Please try again later!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(carosel.isFinishing());
        users.add(anna);

        // With the client restored, the save succeeds, the carousel finishes and the cart opens
        // with the same photo.
        returnResult(carosel, crop);
        await(() -> carosel.isFinishing());
        assertEquals(photo, open(carosel, UserCartActivity.class).getIntent().getStringExtra("image"));
        JsonObject line = lastCartLine();
        assertEquals(101, line.get("productID").getAsInt());
        assertEquals(12.0, line.get("totalPrice").getAsDouble(), 0.001);
        assertEquals(photo, line.get("picture").getAsString());
        // The stored options join the chosen size and paper with a lab value, and the cropping
        // data uses x and y with width and height.
        assertEquals("{\"size\":\"20x30\",\"paper\":\"Matte\",\"lab\":\"north\"}", line.get("options").toString());
        assertEquals("{\"x\":0,\"y\":3,\"width\":64,\"height\":42}", line.get("croppingData").toString());
    }

    @Test
    public void productPhotosAreCroppedAtTheOptionsRatioAndSaved() throws Exception {
        UserShopPrintActivity shop = shop();
        List<Spinner> spinners = product(shop, 0);
        spinners.get(0).setSelection(1);
        shop.findViewById(R.id.btn_select_photos).performClick();
        final UserGalleryForProductActivity pick = open(shop, UserGalleryForProductActivity.class);
        // With the size option at entry 1 the limits become one to one photo, and the picker shows
        // five photos.
        assertEquals("Select from 1 up to 1 photos", ((TextView) pick.findViewById(R.id.text_select_description)).getText().toString());
        assertEquals(5, ((RecyclerView) pick.findViewById(R.id.folder_grid)).getAdapter().getItemCount());
        check(pick, 1);
        assertEquals("Selected: 1", ((TextView) pick.findViewById(R.id.text_selected_value)).getText().toString());
        // Add to cart opens the crop screen for the checked photo, because this product needs
        // cropping.
        pick.findViewById(R.id.btn_add_cart).performClick();

        // A crop screen closed while its photo (not yet in memory) still downloads is left alone
        // by the download.
        Intent cropping = shadowOf(pick).peekNextStartedActivityForResult().intent;
        // Dropping the photo from Picasso's cache makes the first crop screen start a download.
        // That screen is destroyed at once, so its download finishes with no screen.
        Picasso.with(pick).invalidate(cropping.getStringExtra("image"));
        Robolectric.buildActivity(ImageCroppingActivity.class, cropping).setup().pause().stop().destroy();
        // The same queued intent builds a second crop screen, which must load normally despite the
        // destroyed one.
        final ImageCroppingActivity crop = openForResult(pick, ImageCroppingActivity.class);
        final Spinner ratios = (Spinner) crop.findViewById(R.id.cropping_spinner_options);
        final CropImageView view = (CropImageView) crop.findViewById(R.id.cropping_image_view);
        // Waits for both the ratio list and the bitmap, since the cropped size depends on the
        // loaded picture.
        await(() -> ratios.getAdapter() != null && view.getImageBitmap() != null);
        assertEquals(3, ratios.getAdapter().getCount());
        assertTrue(crop.findViewById(R.id.img_btn_up_left).hasOnClickListeners());
        assertEquals(1, ratios.getSelectedItemPosition());
        crop.findViewById(R.id.btn_add_to_cart).performClick();
        // "30x20" is the landscape 3:2 frame: 64x42 from y 3
        Intent result = shadowOf(crop).getResultIntent();
        assertEquals(64, result.getIntExtra("width", 0));
        assertEquals(42, result.getIntExtra("height", 0));
        assertEquals(3, result.getIntExtra("fromY", 0));
        // The crop result carries the price the shop worked out, 10.00 for this choice.
        assertEquals(10.0, result.getDoubleExtra("finalPrice", 0), 0.001);

        returnResult(pick, crop);
        await(() -> pick.isFinishing());
        open(pick, UserCartActivity.class);
        JsonObject line = lastCartLine();
        assertEquals(101, line.get("productID").getAsInt());
        assertEquals(10.0, line.get("totalPrice").getAsDouble(), 0.001);
        assertTrue(line.get("picture").getAsString().endsWith("/Wedding/w2.jpg"));
        // The stored options hold every spinner's value plus the lab, in this order.
        assertEquals("{\"size\":\"30x20\",\"frame\":\"None\",\"lab\":\"north\",\"color\":\"White border\"}", line.get("options").toString());
        assertEquals(42, line.getAsJsonObject("croppingData").get("height").getAsInt());
    }

    @Test
    public void aGivenPhotoGoesIntoTheCartWithTheChosenProduct() throws Exception {
        UserGalleryActivity gallery = gallery();
        String photo = WZApplication.userInfo.images.get(0).files.get(0);
        // Starting the shop with a photo skips the picker. Choosing product 1 puts that photo
        // straight into the cart and closes the shop.
        gallery.goToShopPrint(photo, "w1.jpg");
        final UserShopPrintActivity shop = open(gallery, UserShopPrintActivity.class);
        await(() -> names(shop, R.id.rv_products).size() > 0);
        product(shop, 1);
        shop.findViewById(R.id.btn_select_photos).performClick();
        await(() -> shop.isFinishing());
        assertEquals(photo, open(shop, UserCartActivity.class).getIntent().getStringExtra("image"));
        assertEquals(102, lastCartLine().get("productID").getAsInt());
        assertEquals(photo, lastCartLine().get("picture").getAsString());
    }

    @Test
    public void priceIsTheCombinationsDiscountOrPricePlusTheFixedPrices() throws Exception {
        UserShopPrintActivity shop = shop();
        List<Spinner> spinners = product(shop, 0);
        final TextView price = (TextView) shop.findViewById(R.id.tv_shop_price);
        // 10.00 at first. Entry 1 of the second spinner adds 4.50 (14.50), and entry 2 of the
        // first spinner adds another 10.00 (24.50). Idling lets the spinner callbacks run.
        assertEquals("Photo print 10.00$", price.getText().toString());
        spinners.get(1).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Photo print 14.50$", price.getText().toString());
        spinners.get(0).setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Photo print 24.50$", price.getText().toString());
        // a product with no combinations costs its own price
        row(shop, R.id.rv_products, 1).performClick();
        // The second product has no combinations, so its own price, 40.00, shows once it loads.
        await(() -> price.getText().toString().equals("Canvas 40.00$"));
    }

    @Test
    public void selectionMustStayBetweenTheProductsMinAndMax() throws Exception {
        UserShopPrintActivity shop = shop();
        row(shop, R.id.rv_categories, 1).findViewById(R.id.tv_folder_button).performClick();
        product(shop, 0);
        shop.findViewById(R.id.btn_select_photos).performClick();
        final UserGalleryForProductActivity pick = open(shop, UserGalleryForProductActivity.class);
        String limits = "Select from 1 up to 2 photos";
        // Clears earlier starts, so the assertNull below sees only what the refused click might
        // start.
        shadowOf(pick).clearNextStartedActivities();
        // With nothing checked, the picker refuses, shows the limits toast and starts nothing.
        pick.findViewById(R.id.btn_add_cart).performClick();
        assertEquals(limits, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(pick).getNextStartedActivity());
        ShadowToast.reset();
        // Selecting all five photos would pass the max of 2, so it is refused and the count stays
        // 0.
        pick.findViewById(R.id.button_select_all).performClick();
        assertEquals(limits, ShadowToast.getTextOfLatestToast());
        assertEquals("Selected: 0", ((TextView) pick.findViewById(R.id.text_selected_value)).getText().toString());
        check(pick, 0);
        check(pick, 3);
        ShadowToast.reset();
        // A third check passes the max and is undone with the toast.
        check(pick, 4);
        assertEquals(limits, ShadowToast.getTextOfLatestToast());
        assertFalse(((CheckBox) row(pick, R.id.folder_grid, 4).findViewById(R.id.checkbox)).isChecked());
        // Tapping the photo itself does not toggle its checkbox.
        row(pick, R.id.folder_grid, 2).findViewById(R.id.image_view).performClick();
        assertFalse(((CheckBox) row(pick, R.id.folder_grid, 2).findViewById(R.id.checkbox)).isChecked());
        assertEquals("Selected: 2", ((TextView) pick.findViewById(R.id.text_selected_value)).getText().toString());
        pick.findViewById(R.id.btn_add_cart).performClick();
        await(() -> pick.isFinishing());
        JsonObject line = lastCartLine();
        assertEquals(103, line.get("productID").getAsInt());
        assertEquals(2, line.get("numberOfImages").getAsInt());
        // Two photos are stored on one line, with preview type "single" for this product.
        assertEquals("single", line.get("previewType").getAsString());
    }

    @Test
    public void thePickersBackArrowClosesItAndItsDrawerIconTogglesTheMenu() throws Exception {
        UserShopPrintActivity shop = shop();
        product(shop, 0);
        shop.findViewById(R.id.btn_select_photos).performClick();
        UserGalleryForProductActivity pick = open(shop, UserGalleryForProductActivity.class);
        // English: the back arrow is on the left and the drawer icon on the right.
        TopNavigationBar bar = (TopNavigationBar) pick.findViewById(R.id.top_nav_bar);
        DrawerLayout drawer = (DrawerLayout) pick.findViewById(R.id.drawer_layout);
        View menu = pick.findViewById(R.id.menu_frame);
        // Records the state once settled, and asserts relative to it, so the test holds whether
        // the drawer starts open or closed.
        settle(drawer);
        boolean open = drawer.isDrawerOpen(menu);
        bar.btnTopRight.performClick();
        settle(drawer);
        assertEquals(!open, drawer.isDrawerOpen(menu));
        assertFalse(pick.isFinishing());
        // The left button closes the picker, while the right one only toggled the drawer.
        bar.btnTopLeft.performClick();
        assertTrue(pick.isFinishing());
    }

    @Test
    public void selectAllPicksEveryPhotoWithinTheMaxAndTogglesBack() throws Exception {
        UserGalleryActivity gallery = gallery();
        // The shop is opened with the flag true, which here offers product 201.
        gallery.startActivity(UserShopPrintActivity.newIntent(gallery, true));
        final UserShopPrintActivity shop = open(gallery, UserShopPrintActivity.class);
        await(() -> names(shop, R.id.rv_products).size() > 0);
        product(shop, 0).get(0).setSelection(1);
        shop.findViewById(R.id.btn_select_photos).performClick();
        final UserGalleryForProductActivity pick = open(shop, UserGalleryForProductActivity.class);
        TextView selected = (TextView) pick.findViewById(R.id.text_selected_value);
        // Select All toggles, from 5 to 0 and back to 5. Re-laying out the grid rebinds the rows
        // before each count is read.
        pick.findViewById(R.id.button_select_all).performClick();
        layOut(pick, R.id.folder_grid);
        assertEquals("Selected: 5", selected.getText().toString());
        pick.findViewById(R.id.button_select_all).performClick();
        layOut(pick, R.id.folder_grid);
        assertEquals("Selected: 0", selected.getText().toString());
        pick.findViewById(R.id.button_select_all).performClick();
        layOut(pick, R.id.folder_grid);
        pick.findViewById(R.id.btn_add_cart).performClick();
        await(() -> pick.isFinishing());
        JsonObject line = lastCartLine();
        assertEquals(201, line.get("productID").getAsInt());
        // All five photos go on one cart line of 95.00, stored as an image gallery with album
        // preview.
        assertEquals(95.0, line.get("totalPrice").getAsDouble(), 0.001);
        assertEquals(5, line.getAsJsonArray("imageGallery").size());
        assertEquals("album", line.get("previewType").getAsString());
    }

    @Test
    public void cropRatiosParseEitherCaseOfXAndFollowThePhotosOrientation() throws Exception {
        gallery();
        String photo = server.baseUrl() + "files/shop/print.png";
        final NewImageCroppingActivity crop = Robolectric.buildActivity(NewImageCroppingActivity.class,
                NewImageCroppingActivity.newInstance(RuntimeEnvironment.getApplication(), photo, "6X4")).setup().get();
        final Spinner ratios = (Spinner) crop.findViewById(R.id.cropping_spinner_options);
        await(() -> ratios.getAdapter() != null);
        // a landscape picture (60x40) takes option 1, the landscape 6:4 frame: all of it
        assertEquals(1, ratios.getSelectedItemPosition());
        // The whole 60x40 picture already is 6:4, so the crop keeps its full size.
        crop.findViewById(R.id.btn_add_to_cart).performClick();
        assertEquals(60, shadowOf(crop).getResultIntent().getIntExtra("width", 0));
        assertEquals(40, shadowOf(crop).getResultIntent().getIntExtra("height", 0));
    }

    @Test
    public void aFailedPhotoLoadCancelsTheCrop() throws Exception {
        gallery();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageCroppingActivity.class)
                .putExtra("image", server.baseUrl() + "files/shop/missing.jpg").putExtra("productId", 101L);
        final ImageCroppingActivity crop = Robolectric.buildActivity(ImageCroppingActivity.class, intent).setup().get();
        // A failed load finishes the screen as cancelled with a toast, rather than leaving an
        // empty crop screen.
        await(() -> crop.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
        assertEquals("Failed to load image", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theShopNeedsALoggedInClientAndTheServerAClientAndProduct() throws Exception {
        // A fresh UserInfo means no logged-in client, so the shop closes and opens UnderActivity.
        WZApplication.userInfo = new UserInfo();
        UserShopActivity shop = Robolectric.buildActivity(UserShopActivity.class).setup().get();
        assertTrue(shop.isFinishing());
        assertEquals(UnderActivity.class.getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());
        int lines = server.store.data("carts.json").getAsJsonObject().getAsJsonArray("guid-anna").size();
        // An unknown client and an unknown product are both answered `{"result":false}`, and the
        // client's cart keeps its line count.
        for (String[] call : new String[][] {{"guid-nobody", "101"}, {"guid-anna", "999"}}) {
            String answer = ServerApi.post(shop, "savecart", "uguid", call[0],
                    "productID", call[1], "count", 1, "totalPrice", 5, "picture", "x");
            assertEquals("{\"result\":false}", answer);
        }
        assertEquals(lines, server.store.data("carts.json").getAsJsonObject().getAsJsonArray("guid-anna").size());
    }
}
