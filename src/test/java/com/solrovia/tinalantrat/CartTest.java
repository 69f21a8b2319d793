/*
 * Drives the cart and checkout screens end to end against the test server's stored JSON, and
 * checks both what the screens show and what the store holds afterwards. Each test first calls
 * openCart, which logs anna in through the splash and login screens and opens her gallery and then
 * her cart, with the payment setting written into her stored user record beforehand. The review
 * helper then presses checkout and builds the order review screen. Tests read and edit the same
 * store through checkout() and cartLines(), so server data can change between clicks. Waits go
 * through await because server calls finish asynchronously.
 */
package com.solrovia.tinalantrat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.paypal.android.MEP.CheckoutButton;
import com.paypal.android.MEP.PayPalActivity;
import com.braintreepayments.api.dropin.DropInActivity;
import com.solrovia.tinalantrat.activity.CartPreviewForQuickAlbumActivity;
import com.solrovia.tinalantrat.activity.LoginActivity;
import com.solrovia.tinalantrat.activity.OrderSuccessActivity;
import com.solrovia.tinalantrat.activity.QuickAlbumSlideShowActivity;
import com.solrovia.tinalantrat.activity.SplashActivity;
import com.solrovia.tinalantrat.activity.UserCartActivity;
import com.solrovia.tinalantrat.activity.UserGalleryActivity;
import com.solrovia.tinalantrat.activity.UserOrderReviewActivity;
import com.solrovia.tinalantrat.activity.UserShopPrintActivity;
import com.solrovia.tinalantrat.dialog.OrderReviewEditDlg;
import com.solrovia.tinalantrat.dialog.PaymentMethodDlg;
import com.solrovia.tinalantrat.entity.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CartTest extends ServerTestBase {
    /**
     * Set by openCart to the gallery it built, so later steps can go back to it to reload the cart
     * count or to build the quick album page's intent.
     */
    private UserGalleryActivity gallery;

    @Test
    public void theCartShowsItsLinesAndChangesQuantitiesAndDeletesOnTheServer() throws Exception {
        // The stored cart starts with two lines: a canvas at 36.00 each with count 2 (72.00) and
        // an album line at 80.00 with count 1. That gives 72 + 80 = 152.00 over 2 + 1 = 3 items.
        UserCartActivity cart = openCart("both", "braintree");
        RecyclerView rv = cart.findViewById(R.id.recycler_view);
        assertEquals("Canvas", text(row(rv, 0), R.id.tv_product_name));
        assertEquals("72.00$", text(row(rv, 0), R.id.tv_price));
        assertEquals("Quantity: 2", text(row(rv, 0), R.id.tv_product_quantity));
        assertEquals("80.00$", text(row(rv, 1), R.id.tv_price));
        assertTotals(cart, "$152.00", "3 items");

        // Plus raises the canvas count on the server to 3, so its row becomes 3 × 36 = 108.00 and
        // the total 108 + 80 = 188.00. The await is needed because the total changes only after
        // the server answers.
        row(rv, 0).findViewById(R.id.img_button_add).performClick();
        await(() -> "$188.00".equals(text(cart, R.id.tv_total_amount)));
        assertEquals(3, line(0).get("count").getAsInt());
        assertEquals("108.00$", text(row(rv, 0), R.id.tv_price));

        // Two minus clicks go back through 152.00 to 116.00 (36 + 80).
        View minus = row(rv, 0).findViewById(R.id.img_button_minus);
        minus.performClick();
        await(() -> "$152.00".equals(text(cart, R.id.tv_total_amount)));
        assertEquals(2, line(0).get("count").getAsInt());
        row(rv, 0).findViewById(R.id.img_button_minus).performClick();
        await(() -> "$116.00".equals(text(cart, R.id.tv_total_amount)));
        assertEquals(1, line(0).get("count").getAsInt());
        // At count 1 minus is disabled, so this button cannot take a line to zero.
        assertFalse(row(rv, 0).findViewById(R.id.img_button_minus).isEnabled());
        assertTotals(cart, "$116.00", "2 items");

        // A change that the server refuses (the line is gone there) leaves the row and the totals.
        JsonElement album = cartLines().remove(1);
        // The album row's add targets a line the server no longer has and is refused. The canvas
        // add that follows succeeds, and the total rises from 116.00 to 152.00 by the canvas step
        // alone, which shows the refused click changed neither its row nor the total.
        row(rv, 1).findViewById(R.id.img_button_add).performClick();
        row(rv, 0).findViewById(R.id.img_button_add).performClick();
        await(() -> "$152.00".equals(text(cart, R.id.tv_total_amount)));
        assertEquals("Quantity: 1", text(row(rv, 1), R.id.tv_product_quantity));
        // With the album line back, minus on the canvas returns it to count 1 and the total to
        // 116.00, so both lines are stored again before the deletes.
        cartLines().add(album);
        row(rv, 0).findViewById(R.id.img_button_minus).performClick();
        await(() -> "$116.00".equals(text(cart, R.id.tv_total_amount)));

        // Deleting the album row leaves one line both on the server and on screen: 36.00 for the
        // canvas at count 1.
        row(rv, 1).findViewById(R.id.iv_cart_delete).performClick();
        await(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals(1, cartLines().size());
        assertTotals(cart, "$36.00", "1 items");
        // Deleting the last line closes the cart screen rather than showing an empty list.
        row(rv, 0).findViewById(R.id.iv_cart_delete).performClick();
        await(cart::isFinishing);
        assertEquals(0, cartLines().size());
    }

    @Test
    public void aSinglePictureOpensItsDetailsAndAnAlbumLineOpensItsPage() throws Exception {
        UserCartActivity cart = openCart("both", "braintree");
        RecyclerView rv = cart.findViewById(R.id.recycler_view);
        // A single picture's image opens a details dialog whose text puts description, size and
        // count on separate lines.
        row(rv, 0).findViewById(R.id.image).performClick();
        Dialog details = ShadowDialog.getLatestDialog();
        assertTrue(details instanceof OrderReviewEditDlg);
        assertEquals("Canvas", text(details.findViewById(R.id.tv_name)));
        assertEquals("Canvas on a wooden frame\nSize: 30x40\nQuantity: 2", text(details.findViewById(R.id.tv_details)));

        // An album line's image starts a separate preview page instead of a dialog.
        row(rv, 1).findViewById(R.id.image).performClick();
        Intent page = shadowOf(cart).getNextStartedActivity();
        assertEquals(CartPreviewForQuickAlbumActivity.class.getName(), page.getComponent().getClassName());
        CartPreviewForQuickAlbumActivity preview = Robolectric.buildActivity(CartPreviewForQuickAlbumActivity.class, page).setup().get();
        // The preview opened from the cart hides its own checkout button and loads the album page
        // with anna's guid and the line's id as query parameters.
        assertEquals(View.GONE, preview.findViewById(R.id.btn_check_out).getVisibility());
        assertEquals("https://admin.photo-shop.example/albums/shopping-cart-item/?uguid=guid-anna&id=2",
                shadowOf((android.webkit.WebView) preview.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void theOrderReviewShowsTheTotalTheLastAddressAndTheCourierPrices() throws Exception {
        // The totals repeat the cart's 152.00 over 3 items, and the address fields come prefilled
        // from anna's last stored address.
        UserOrderReviewActivity review = review(openCart("both", "braintree"));
        assertEquals("$152.00", text(review, R.id.tv_total_price));
        assertEquals("3 items", text(review, R.id.tv_total_items));
        assertEquals("Anna", ((EditText) review.findViewById(R.id.ed_first_name)).getText().toString());
        assertEquals("1 Garden Road", ((EditText) review.findViewById(R.id.ed_address)).getText().toString());
        assertEquals(View.VISIBLE, review.findViewById(R.id.layout_country_container).getVisibility());
        assertEquals("United States", ((Spinner) review.findViewById(R.id.spn_countries)).getSelectedItem());
        // The state spinner shows only after its states load, hence the wait before reading it.
        await(() -> review.findViewById(R.id.layout_state_container).getVisibility() == View.VISIBLE);
        assertEquals("New York", ((Spinner) review.findViewById(R.id.spn_state)).getSelectedItem());

        RecyclerView couriers = review.findViewById(R.id.rv_courier);
        assertEquals("Post Free", text(row(couriers, 0), R.id.checkbox_courier_name_n_price));
        assertEquals("Express 12.50$", text(row(couriers, 1), R.id.checkbox_courier_name_n_price));
        // The first courier costs nothing and shows as Free, so the amount to pay equals the cart
        // total. Choosing Express adds 12.50, giving 152.00 + 12.50 = 164.50.
        await(() -> "Free".equals(text(review, R.id.tv_delivery_charge_price)));
        assertEquals("152.00", text(review, R.id.tv_you_pay_price));
        row(couriers, 1).performClick();
        await(() -> "164.50".equals(text(review, R.id.tv_you_pay_price)));
        assertEquals("12.50$", text(review, R.id.tv_delivery_charge_price));

        ((Spinner) review.findViewById(R.id.spn_countries)).setSelection(1);
        // The second country has a single courier at 20.00. With only one courier the list is
        // hidden, and the state row hides as well.
        await(() -> review.findViewById(R.id.layout_courier).getVisibility() == View.GONE);
        assertEquals("Express 20.00$", text(row(couriers, 0), R.id.checkbox_courier_name_n_price));
        assertEquals(View.GONE, review.findViewById(R.id.layout_state_container).getVisibility());
        // Back to a two-courier country: the choice shows again.
        ((Spinner) review.findViewById(R.id.spn_countries)).setSelection(0);
        await(() -> review.findViewById(R.id.layout_courier).getVisibility() == View.VISIBLE);
        assertEquals(2, couriers.getAdapter().getItemCount());
    }

    @Test
    public void makingAnOfferPlacesTheOrderEmptiesTheCartAndShowsTheSuccess() throws Exception {
        // The "free" payment setting shows the offer button, which places the order without any
        // payment screen.
        UserCartActivity cart = openCart("free", "");
        UserOrderReviewActivity review = review(cart);
        review.findViewById(R.id.btn_make_an_offer).performClick();
        // The review finishes with RESULT_OK once the server has stored one order at the cart
        // total of 152.00 and emptied the cart lines.
        await(review::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(review).getResultCode());
        JsonObject order = checkout().getAsJsonArray("orders").get(0).getAsJsonObject();
        assertEquals(152.0, order.get("total").getAsDouble(), 0.001);
        assertEquals(2, checkout().getAsJsonArray("addresses").size());
        assertEquals(0, cartLines().size());

        // The result is handed to the cart by hand because the review was built apart from it. On
        // RESULT_OK the cart starts the success screen and finishes itself.
        shadowOf(cart).receiveResult(new Intent(cart, UserOrderReviewActivity.class), Activity.RESULT_OK, null);
        Intent success = shadowOf(cart).getNextStartedActivity();
        assertEquals(OrderSuccessActivity.class.getName(), success.getComponent().getClassName());
        assertTrue(cart.isFinishing());
        Activity done = Robolectric.buildActivity(OrderSuccessActivity.class, success).setup().get();
        assertEquals("Thank you! Your order has been placed.", text(done, R.id.tv_order_success));
        done.findViewById(R.id.btn_back_to_gallery).performClick();
        assertEquals(UserGalleryActivity.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());

        // Back in the gallery, reloading the count from the now empty server cart shows 0.
        gallery.loadCartCount();
        await(() -> "0".equals(text(gallery, R.id.tv_cart_count)));
    }

    @Test
    public void anOfferThatTheServerRefusesKeepsTheReviewOpen() throws Exception {
        UserOrderReviewActivity review = review(openCart("free", ""));
        // The cart was emptied on the server meanwhile.
        while (cartLines().size() > 0) cartLines().remove(0);
        // With the cart emptied after the review opened, the server refuses the offer. The review
        // shows the error as a toast, stays open and stores no order.
        review.findViewById(R.id.btn_make_an_offer).performClick();
        await(() -> "Server error".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(review.isFinishing());
        assertEquals(0, checkout().getAsJsonArray("orders").size());
    }

    @Test
    public void payPalReachesItsCheckoutWhichComesBackCancelledAndNothingIsOrdered() throws Exception {
        UserOrderReviewActivity review = review(openCart("paypal", ""));
        ViewGroup payPal = review.findViewById(R.id.layout_paypal_payment);
        assertEquals(View.VISIBLE, payPal.getVisibility());
        // With "paypal" the PayPal area holds a checkout button as its first child, and clicking
        // it starts the PayPal screen for a result.
        payPal.getChildAt(0).performClick();
        Intent checkout = startedForResult(review, PayPalActivity.class);
        Activity payPalScreen = Robolectric.buildActivity(PayPalActivity.class, checkout).setup().get();
        // That screen's own result, with no payment made, is passed back to the review. The button
        // is still in place afterwards, and nothing was ordered or removed from the cart.
        shadowOf(review).receiveResult(checkout, shadowOf(payPalScreen).getResultCode(), shadowOf(payPalScreen).getResultIntent());
        assertTrue(payPal.getChildAt(0) instanceof CheckoutButton);
        assertNothingOrdered(review);
    }

    @Test
    public void theBraintreeRowReachesTheDropInWhichComesBackCancelled() throws Exception {
        UserOrderReviewActivity review = review(openCart("credit", "braintree"));
        // With credit type "braintree" the custom row starts the drop-in for a result. Its result
        // without a payment makes the review show "Payment canceled".
        review.findViewById(R.id.ll_custom_pay_pal_via_braintree).performClick();
        Intent dropIn = startedForResult(review, DropInActivity.class);
        Activity dropInScreen = Robolectric.buildActivity(DropInActivity.class, dropIn).setup().get();
        shadowOf(review).receiveResult(dropIn, shadowOf(dropInScreen).getResultCode(), shadowOf(dropInScreen).getResultIntent());
        assertEquals("Payment canceled", ShadowToast.getTextOfLatestToast());
        assertNothingOrdered(review);
    }

    @Test
    public void theCardPaymentShowsTheServersCardPageAndNothingIsOrdered() throws Exception {
        UserOrderReviewActivity review = review(openCart("credit", "creditguard"));
        // With the "creditguard" credit type the card button opens a dialog. The dialog holds a
        // web view that loads the server's card page for anna's guid and shipping address id 2,
        // and showing it alone places no order.
        review.findViewById(R.id.btn_place_order_with_credit_card).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof PaymentMethodDlg);
        Dialog page = ShadowDialog.getLatestDialog();
        android.webkit.WebView web = (android.webkit.WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(server.baseUrl() + "cardpage?uguid=guid-anna&shippingAddressID=2", shadowOf(web).getLastLoadedUrl());
        assertNothingOrdered(review);
    }

    @Test
    public void theQuickAlbumPageShowsTheClientsAlbumAndItsCheckoutOpensTheShop() throws Exception {
        // Here openCart only serves to log in and to set the gallery field, from which the quick
        // album page's intent is built.
        openCart("both", "braintree");
        QuickAlbumSlideShowActivity album = Robolectric.buildActivity(QuickAlbumSlideShowActivity.class,
                QuickAlbumSlideShowActivity.newIntent(gallery)).setup().get();
        assertEquals("https://admin.photoalbums.example/albums/quick-album/?uguid=guid-anna",
                shadowOf((android.webkit.WebView) album.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertEquals("Checkout", text(album, R.id.btn_check_out));
        // The page's checkout opens the print shop with the quick album flag set, and the album
        // page closes.
        album.findViewById(R.id.btn_check_out).performClick();
        Intent shop = shadowOf(album).getNextStartedActivity();
        assertEquals(UserShopPrintActivity.class.getName(), shop.getComponent().getClassName());
        assertTrue(shop.getBooleanExtra(UserShopPrintActivity.EXTRA_QUICK_ALBUM, false));
        assertTrue(album.isFinishing());
    }

    @Test
    public void eachPaymentTypeShowsItsOwnPaymentControls() throws Exception {
        // Each row gives a payment type and a credit type, then one flag for each of the five
        // controls: "1" means visible and "0" means gone. For example, BOTH with BRAINTREE shows
        // PayPal and both Braintree controls but not the card button, while NONE shows nothing
        // whatever the credit type.
        String[][] cases = {
                // payment type, credit type, then: PayPal, credit card, Braintree button, Braintree row, offer
                {"PAYPAL", "NONE", "1", "0", "0", "0", "0"},
                {"CREDIT", "CREDIT_GUARD", "0", "1", "0", "0", "0"},
                {"CREDIT", "BRAINTREE", "0", "0", "1", "1", "0"},
                {"FREE", "NONE", "0", "0", "0", "0", "1"},
                {"BOTH", "CREDIT_GUARD", "1", "1", "0", "0", "0"},
                {"BOTH", "BRAINTREE", "1", "0", "1", "1", "0"},
                {"BOTH", "NONE", "1", "0", "0", "0", "0"},
                {"NONE", "BRAINTREE", "0", "0", "0", "0", "0"}};
        int[] controls = {R.id.layout_paypal_payment, R.id.btn_place_order_with_credit_card, R.id.btn_pay_pal_via_braintree,
                R.id.ll_custom_pay_pal_via_braintree, R.id.btn_make_an_offer};
        // The settings are written straight into WZApplication.userInfo for each case, so the
        // setting passed to openCart plays no part here. Each case opens a fresh review from the
        // same cart.
        UserCartActivity cart = openCart("", "");
        for (String[] c : cases) {
            WZApplication.userInfo.paymentType = UserInfo.PaymentType.valueOf(c[0]);
            WZApplication.userInfo.paymentCreditType = UserInfo.PaymentCreditType.valueOf(c[1]);
            UserOrderReviewActivity review = review(cart);
            for (int i = 0; i < controls.length; i++) {
                // The message names the case and the control index, so a failure points at the
                // exact settings and control.
                assertEquals(c[0] + "/" + c[1] + " control " + i, c[2 + i].equals("1") ? View.VISIBLE : View.GONE,
                        review.findViewById(controls[i]).getVisibility());
            }
        }
    }

    @Test
    public void theAddressIsCheckedBeforeAnythingIsSaved() throws Exception {
        UserOrderReviewActivity review = review(openCart("free", ""));
        View offer = review.findViewById(R.id.btn_make_an_offer);
        EditText firstName = review.findViewById(R.id.ed_first_name);
        EditText phone = review.findViewById(R.id.ed_phone);
        EditText email = review.findViewById(R.id.ed_email);

        // The checks run in order: first name (an alert), then the other required fields (a
        // toast), then the e-mail format (a toast). The first failing check stops the order, so
        // nothing reaches the store.
        firstName.setText("");
        offer.performClick();
        assertEquals("Please enter your first name", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        firstName.setText("Anna");
        phone.setText("");
        offer.performClick();
        assertEquals("Please fill in all details", ShadowToast.getTextOfLatestToast());
        phone.setText("555-0101");
        email.setText("anna@example");
        offer.performClick();
        assertEquals("The e-mail is not valid", ShadowToast.getTextOfLatestToast());
        assertNothingOrdered(review);

        // A mixed-case e-mail passes and is stored exactly as typed, in the second stored address.
        email.setText("Anna@Example.com");
        offer.performClick();
        await(review::isFinishing);
        assertEquals("Anna@Example.com", checkout().getAsJsonArray("addresses").get(1).getAsJsonObject().get("email").getAsString());
    }

    @Test
    public void aCountryWithoutCouriersHidesTheListAndTheOrderStillGoesThrough() throws Exception {
        // Removing that courier leaves the second country with none, so its list is empty and
        // hidden.
        checkout().getAsJsonArray("couriers").remove(2);
        UserOrderReviewActivity review = review(openCart("free", ""));
        // Waiting for the states first means a United States state is selected before the country
        // changes, which is what the stateID check then tests.
        await(() -> review.findViewById(R.id.layout_state_container).getVisibility() == View.VISIBLE);
        ((Spinner) review.findViewById(R.id.spn_countries)).setSelection(1);
        await(() -> review.findViewById(R.id.layout_courier).getVisibility() == View.GONE);
        assertEquals(0, ((RecyclerView) review.findViewById(R.id.rv_courier)).getAdapter().getItemCount());
        review.findViewById(R.id.btn_make_an_offer).performClick();
        await(review::isFinishing);
        JsonObject order = checkout().getAsJsonArray("orders").get(0).getAsJsonObject();
        // With no courier chosen the order carries shipment pricing id 0 and no delivery charge,
        // so the total stays 152.00.
        assertEquals(0, order.getAsJsonObject("address").get("shipmentPricingID").getAsInt());
        // The United States' state is not kept for a country without states.
        assertEquals(0, order.getAsJsonObject("address").get("stateID").getAsInt());
        assertEquals(152.0, order.get("total").getAsDouble(), 0.001);
    }

    @Test
    public void aRowReboundToALargerCountTurnsMinusBackOn() throws Exception {
        // The canvas line starts at count 1, so its minus button comes up disabled.
        line(0).addProperty("count", 1);
        UserCartActivity cart = openCart("both", "braintree");
        RecyclerView rv = cart.findViewById(R.id.recycler_view);
        assertFalse(row(rv, 0).findViewById(R.id.img_button_minus).isEnabled());
        // The server count goes to 3 and the list reloads: 3 × 36 + 80 = 188.00. The rebound row
        // must enable minus again and put it back at full opacity.
        line(0).addProperty("count", 3);
        cart.refreshCartList();
        await(() -> "$188.00".equals(text(cart, R.id.tv_total_amount)));
        assertTrue(row(rv, 0).findViewById(R.id.img_button_minus).isEnabled());
        assertEquals(1f, row(rv, 0).findViewById(R.id.img_button_minus).getAlpha(), 0f);
    }

    /** Logs anna in (with that payment setting) through the splash and the login; her gallery's cart button opens the cart. */
    private UserCartActivity openCart(String payment, String creditType) throws Exception {
        JsonObject anna = server.store.user("guid-anna");
        // Shoppayment and ShoppaymentCreditType on the stored user decide which payment controls
        // the review shows. They are written before the login so that the loaded profile carries
        // them.
        anna.addProperty("Shoppayment", payment);
        anna.addProperty("ShoppaymentCreditType", creditType);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash must finish before the login screen is built.
        await(splash::isFinishing);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_user_name)).setText("anna");
        ((EditText) login.findViewById(R.id.et_password)).setText("anna123");
        login.findViewById(R.id.btn_login).performClick();
        await(login::isFinishing);
        gallery = Robolectric.buildActivity(UserGalleryActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        // A cart count above zero means the gallery has loaded the cart, so the cart button has
        // lines to open.
        await(() -> gallery.mCartCount > 0);
        gallery.onClickCart(null);
        UserCartActivity cart = Robolectric.buildActivity(UserCartActivity.class, shadowOf(gallery).getNextStartedActivity()).setup().get();
        RecyclerView rv = cart.findViewById(R.id.recycler_view);
        // Returns only once the list shows one row per stored cart line.
        await(() -> rv.getAdapter().getItemCount() == cartLines().size());
        return cart;
    }

    /** The cart's checkout button opens the order review (for a result); it is shown once its couriers have loaded. */
    private UserOrderReviewActivity review(UserCartActivity cart) throws Exception {
        cart.findViewById(R.id.btn_check_out).performClick();
        Intent intent = startedForResult(cart, UserOrderReviewActivity.class);
        UserOrderReviewActivity review = Robolectric.buildActivity(UserOrderReviewActivity.class, intent).setup().get();
        RecyclerView couriers = review.findViewById(R.id.rv_courier);
        // Waits until a courier row is bound and the amount to pay is filled in, so callers can
        // read prices at once.
        await(() -> couriers.getAdapter().getItemCount() > 0 && !"".equals(text(review, R.id.tv_you_pay_price)));
        return review;
    }

    /** The screen of that class that was started for a result (the others started before it are passed over). */
    private Intent startedForResult(Activity from, Class<?> screen) throws Exception {
        // A one-element array lets the lambda record the match, since a lambda cannot assign a
        // local variable.
        Intent[] found = new Intent[1];
        await(() -> {
            // Each poll drains the queue of screens started for a result until the wanted class
            // turns up. Intents for other screens are taken and dropped. The loop stops as soon as
            // a match is stored, so later intents stay queued.
            for (ShadowActivity.IntentForResult started; found[0] == null && (started = shadowOf(from).getNextStartedActivityForResult()) != null; ) {
                if (screen.getName().equals(started.intent.getComponent().getClassName())) found[0] = started.intent;
            }
            return found[0] != null;
        });
        return found[0];
    }

    private void assertNothingOrdered(Activity review) {
        // Nothing ordered means no stored order, both cart lines still present, and the review
        // still open.
        assertEquals(0, checkout().getAsJsonArray("orders").size());
        assertEquals(2, cartLines().size());
        assertFalse(review.isFinishing());
    }

    private void assertTotals(Activity cart, String total, String items) {
        assertEquals(total, text(cart, R.id.tv_total_amount));
        assertEquals(items, text(cart, R.id.tv_subtotal_items));
    }

    private JsonObject checkout() {
        // Returns the live checkout store, so edits made here are what the server answers with
        // during the test.
        return server.store.data("checkout.json").getAsJsonObject();
    }

    private JsonArray cartLines() {
        // Returns anna's cart lines, keyed by her guid; adding or removing elements changes the
        // server's answers.
        return server.store.data("carts.json").getAsJsonObject().getAsJsonArray("guid-anna");
    }

    private JsonObject line(int i) {
        return cartLines().get(i).getAsJsonObject();
    }

    /** The row at that position, after laying the list out. */
    private static View row(RecyclerView rv, int position) {
        // Measuring and laying out at exactly 1080 × 1920 makes the list create and bind holders
        // for its visible positions. Without this step no holder exists and the lookup returns
        // null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    private static String text(View parent, int id) {
        return text(parent.findViewById(id));
    }

}
