/*
 * Shows a horizontal pager of products, with a vertical list below it holding the variants of the
 * product on screen, and adds the chosen photo to the cart as one unit of a tapped variant.
 * onCreate reads the photo from the intent, builds the views, then fetches the products.
 * onProductsReceived fills the pager, the variant list and the page dots. Turning a page swaps the
 * variant list and restyles the pages and dots. Tapping a variant either saves at once or goes
 * through the crop screen first, and saving fetches the product's properties to merge hidden
 * options before the cart item is posted and the cart screen opens.
 */
package com.solrovia.tinalantrat.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.squareup.picasso.Picasso;
import com.solrovia.tinalantrat.R;
import com.solrovia.tinalantrat.WZApplication;
import com.solrovia.tinalantrat.entity.CaroseProduct;
import com.solrovia.tinalantrat.entity.CaroselProductVarient;
import com.solrovia.tinalantrat.entity.ColorItem;
import com.solrovia.tinalantrat.entity.OptionInfo;
import com.solrovia.tinalantrat.entity.OptionPriceInfo;
import com.solrovia.tinalantrat.network.GetCaroseProductsTask;
import com.solrovia.tinalantrat.network.GetPropertiesTask;
import com.solrovia.tinalantrat.network.SaveProductInCartTask;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.apache.http.util.TextUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class CaroselActivity extends BaseActivity implements View.OnClickListener {
    public static final String EXTRA_QUICK_ALBUM = "solrovia.intent.extra.QUICK_ALBUM";
    private static final int REQUEST_CROPPING_IMAGE = 1;
    private static final String TAG = "CaroselActivity";
    private CaroselProductAdapter caroselProductAdapter;
    /**
     * One dot per product, rebuilt by addBottomDots; onPageSelected indexes it by page position,
     * so its length must match the pager's page count.
     */
    private TextView[] dots;
    private LinearLayout dotsLayout;
    private RecyclerView rvProducts;
    String selectedPhoto;
    /**
     * Stays null until the products arrive; pager pages and dots use the same order, so a page
     * position indexes straight into this list.
     */
    ArrayList<CaroseProduct> currentProducts;
    /**
     * Both positions are recorded when a variant row is tapped, before the crop screen starts, so
     * onActivityResult can find the same product and variant when the crop returns.
     */
    private int selectedProductPosition;
    private int selectedVariantPosition;
    private ViewPager viewPagerProducts;
    String mPictureName = "";

    /**
     * Only the quick-album flag is stored here; the image and pictureName extras that onCreate
     * reads are not set by this method.
     */
    public static Intent newIntent(Context context, boolean isQuickAlbum) {
        Intent intent = new Intent(context, CaroselActivity.class);
        intent.putExtra(EXTRA_QUICK_ALBUM, isQuickAlbum);
        return intent;
    }

    public void onCreate(Bundle savedInstanceState) {
        FacebookSdk.sdkInitialize(getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carosel, false);
        // Without a logged-in user the flow restarts and the method returns before reading extras
        // or building any views.
        if (WZApplication.userInfo == null || !WZApplication.userInfo.isLogined()) {
            startOver();
            return;
        }
        selectedPhoto = getIntent().getStringExtra("image");
        mPictureName = getIntent().getStringExtra("pictureName");
        // A null or empty name is left as it is; if decoding throws, the encoded text stays in
        // place.
        if (!TextUtils.isEmpty(mPictureName)) {
            try {
                mPictureName = URLDecoder.decode(mPictureName, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // initLayout must run first, because the product callback uses the pager, the variant
        // adapter and the dots layout that it creates.
        initLayout();
        refreshProductList();
    }

    public void initLayout() {
        findViewById(R.id.img_button_up).setOnClickListener(this);

        TextView tvNeedHelp = (TextView) findViewById(R.id.tv_need_help);
        if (!hasSupport()) {
            tvNeedHelp.setVisibility(View.GONE);
        }
        tvNeedHelp.setOnClickListener(this);

        ((TextView) findViewById(R.id.tv_buy_photo_description)).setText(WZApplication.photographerInfo.txtBuyPhoto);
        ((TextView) findViewById(R.id.tv_choose_the_products_and_details)).setText(WZApplication.photographerInfo.txtChooseTheProductAndDimentions);
        ((TextView) findViewById(R.id.tv_need_help)).setText(Html.fromHtml("<u>" + WZApplication.photographerInfo.txtNeedHelp + "</u>"));

        rvProducts = (RecyclerView) findViewById(R.id.recycler_view_products);
        rvProducts.setHasFixedSize(true);
        rvProducts.setLayoutManager(new LinearLayoutManager(this));
        // Starts empty; it is filled once the products arrive or a page is selected.
        caroselProductAdapter = new CaroselProductAdapter(this, new ArrayList<>());
        rvProducts.setAdapter(caroselProductAdapter);

        viewPagerProducts = (ViewPager) findViewById(R.id.view_pager_products);
        viewPagerProducts.setClipToPadding(false);
        viewPagerProducts.setPageMargin((int) dipToPixels(this, 60));
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Center a 160dp wide page horizontally so neighbouring pages peek in
        int padding = (int) (((float) (displayMetrics.widthPixels / 2)) - (dipToPixels(this, 160) / 2.0f));
        viewPagerProducts.setPadding(padding, 0, padding, 0);

        viewPagerProducts.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            public void onPageSelected(int position) {
                super.onPageSelected(position);

                Log.d(TAG, "onPageSelected: " + position);
                // currentProducts is set by the time this runs, because the pager has no adapter
                // until the products arrive.
                caroselProductAdapter.setVariants(currentProducts.get(position).caroselProductVarients);

                // Pages are looked up by the "View-i" tag set in instantiateItem; a page that is
                // not currently created returns null and is skipped.
                for (int i = 0, size = viewPagerProducts.getAdapter().getCount(); i < size; i++) {
                    View view = viewPagerProducts.findViewWithTag("View-" + i);
                    if (view != null) {
                        if (position == i) {
                            view.setAlpha(1.0f);
                        } else {
                            view.setAlpha(0.6f);
                        }
                    }
                }
                // Only the selected page's dot turns black; the rest go back to the grey that
                // addBottomDots gives them.
                for (int dotIndex = 0, length = dots.length; dotIndex < length; dotIndex++) {
                    if (dotIndex == position) {
                        dots[position].setTextColor(Color.BLACK);
                    } else {
                        dots[dotIndex].setTextColor(Color.parseColor("#AAAAAA"));
                    }
                }
            }
        });
        dotsLayout = (LinearLayout) findViewById(R.id.layout_dots);
    }

    /**
     * Example: 60dp at density 2.0 gives 120 px.
     */
    public static float dipToPixels(Context context, float dipValue) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The value is scaled by the screen density.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
    }

    public void refreshProductList() {
        // The product list comes back through the listener and goes on to onProductsReceived; the
        // two flags are passed to the task as given.
        new GetCaroseProductsTask(this, true, false, new GetCaroseProductsTask.OnGetProductsListner() {
            public void onResponse(ArrayList<CaroseProduct> products) {
                onProductsReceived(products);
            }
        }).execute();
    }

    private void onProductsReceived(ArrayList<CaroseProduct> products) {
        currentProducts = products;
        // A new adapter replaces any earlier one, so each fetch starts again from page 0.
        viewPagerProducts.setAdapter(new CustomPagerAdapter(this, products));
        viewPagerProducts.setCurrentItem(0);
        // Page 0's variants are loaded here directly; an empty product list skips this and leaves
        // the variant list as it was.
        if (!products.isEmpty()) {
            caroselProductAdapter.setVariants(products.get(0).caroselProductVarients);
        }
        // Rebuilt after the adapter is set so there is one dot per page; all dots start grey until
        // a page is selected.
        addBottomDots(products);
    }

    private void addBottomDots(ArrayList<CaroseProduct> products) {
        dots = new TextView[products.size()];
        // Clears the dots of any earlier fetch before the new ones are added.
        dotsLayout.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(this);
            dots[i].setText("●");
            dots[i].setTextAppearance(this, android.R.style.TextAppearance_Medium);
            dots[i].setTextColor(Color.parseColor("#AAAAAA"));
            dots[i].setPadding(10, 0, 10, 0);
            dotsLayout.addView(dots[i]);
        }
    }

    public void onTopLeftClick(View v) {
        super.onTopLeftClick(v);
    }

    public void onTopRightClick(View v) {
        finish();
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The up button closes the screen, and the help link opens the support menu.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_button_up:
                finish();
                break;
            case R.id.tv_need_help:
                openSupportMenu();
                break;
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CROPPING_IMAGE:
                // The crop request started in selectProductVariant. A cancelled crop adds nothing
                // to the cart.
                if (resultCode == Activity.RESULT_OK) {
                    // Missing extras default to 0, so a result without crop values sends a 0 x 0
                    // rectangle at the origin.
                    int imageWidth = data.getIntExtra("width", 0);
                    int imageHeigth = data.getIntExtra("height", 0);
                    int fromX = data.getIntExtra("fromX", 0);
                    int fromY = data.getIntExtra("fromY", 0);
                    // The rectangle goes into the cart request as x, y, width and height, in the
                    // units the crop screen returned.
                    JSONObject croppingData = new JSONObject();
                    try {
                        croppingData.put("x", fromX);
                        croppingData.put("y", fromY);
                        croppingData.put("width", imageWidth);
                        croppingData.put("height", imageHeigth);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Uses the positions saved at tap time rather than the pager's current page,
                    // which may have changed while the crop screen was open.
                    CaroseProduct product = currentProducts.get(selectedProductPosition);
                    CaroselProductVarient caroselProductVarient = ((CaroselProductAdapter) rvProducts.getAdapter()).variants.get(selectedVariantPosition);
                    saveProductInCart(product, 1, caroselProductVarient.price, selectedPhoto, croppingData);
                    return;
                }
                return;
            default:
                return;
        }
    }

    public void onResume() {
        super.onResume();
        // Rebinding every row resets it to the normal background, which clears the selected colour
        // that a tap set.
        rvProducts.getAdapter().notifyDataSetChanged();
        application.handleScreenTrackingAnalytics("UserProduct");
    }

    /**
     * Builds the cart request, then fetches the product's properties and posts the item only
     * inside that callback, so hidden options are merged before every post. A JSONException while
     * building skips both the fetch and the post.
     */
    public void saveProductInCart(CaroseProduct currentProduct, int count, double totalPrice, String picture, JSONObject jsonsCroppingData) {
        JSONObject json = new JSONObject();
        try {
            json.put("uguid", WZApplication.userInfo.GUID);
            // The product id is sent as a decimal string, while count and price go as numbers.
            json.put("productID", String.format("%d", currentProduct.id));
            json.put("count", count);
            json.put("totalPrice", totalPrice);
            // The variant key holds the literal text "{}"; the chosen values go under options.
            json.put("variant", "{}");
            if (jsonsCroppingData != null) {
                json.put("croppingData", jsonsCroppingData);
            }
            json.put("picture", picture);

            // selectedVariantPosition indexes this product's own list; it matches the adapter row
            // because setVariants gives the adapter this same list object.
            CaroselProductVarient selectedProductVarient =
                    currentProduct.caroselProductVarients.get(selectedVariantPosition);
            final JSONObject jsonOptions = new JSONObject();
            // Each accepted field becomes a key/value pair, and a later field with the same key
            // overwrites an earlier one.
            for (Pair<String, String> acceptedField : selectedProductVarient.acceptedFields) {
                jsonOptions.put(acceptedField.first, acceptedField.second);
            }
            new GetPropertiesTask(this, currentProduct.id, true, new GetPropertiesTask.OnGetPropertieslistener() {
                public void onResponse(ArrayList<OptionInfo> options, ArrayList<OptionPriceInfo> values, ColorItem color, double price) {
                    // Only options whose type is hidden are added, keyed by name; one sharing a
                    // name with an accepted field replaces that field's value.
                    if (options.size() > 0) {
                        for (OptionInfo option : options) {
                            if ("hidden".equals(option.type)) {
                                try {
                                    jsonOptions.put(option.name, option.value);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    try {
                        json.put("options", jsonOptions);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    addToCart(currentProduct, totalPrice, json);
                }
            }).execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the request built by saveProductInCart; on success it shows the added-to-cart text,
     * logs the event and moves on to the cart screen.
     */
    private void addToCart(final CaroseProduct currentProduct, final double totalPrice, JSONObject json) {
        new SaveProductInCartTask(this, json, true, new SaveProductInCartTask.OnSaveProductInCartListner() {
            public void OnSaveProductInCart(boolean result) {
                // A refused save keeps this screen open.
                if (!result) {
                    Toast.makeText(CaroselActivity.this, "Something went wrong! Please try again later!", Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(CaroselActivity.this, WZApplication.photographerInfo.txtJustAddedToCart, Toast.LENGTH_SHORT).show();
                // The price is logged with two decimals, so 12.5 becomes 12.50.
                application.handleEventTrackingAnalytics("UserProduct", "Add Product To Cart", String.format("ProductID: %s Price:%.2f", currentProduct.id, totalPrice));
                // This screen finishes before the cart opens, so going back from the cart does not
                // return here; the photo is passed on under the same image key.
                finish();
                Intent intent = new Intent(getActivity(), UserCartActivity.class);
                intent.putExtra("image", selectedPhoto);
                startActivity(intent);
            }
        }).execute();
    }

    /**
     * Chooses one of three paths from the product on screen: an empty cropping property saves at
     * once with no crop data; otherwise a product without gallery images only shows a message;
     * otherwise the crop screen opens, and saving waits for its result.
     */
    private void selectProductVariant(CaroselProductVarient productVarient) {
        CaroseProduct product = currentProducts.get(viewPagerProducts.getCurrentItem());
        // The variant's price is used as the total for a count of 1.
        double finalPrice = productVarient.price;
        // Only the exact empty string counts as no cropping; a null property goes to the crop
        // branches.
        if ("".equals(product.croppingFieldProperty)) {
            saveProductInCart(product, 1, finalPrice, selectedPhoto, null);
        } else if (product.imageGallery == null || product.imageGallery.isEmpty()) {
            Toast.makeText(this, "Image Gallery Not Found", Toast.LENGTH_SHORT).show();
        } else {
            // The variant's own croppingProperty is passed to the crop screen. The crop result
            // comes back through onActivityResult under REQUEST_CROPPING_IMAGE.
            startActivityForResult(NewImageCroppingActivity.newInstance(this, selectedPhoto, productVarient.croppingProperty), REQUEST_CROPPING_IMAGE);
        }
    }

    /**
     * Lists the variants of the page on screen. A tap records the page and row positions, then
     * hands the variant to selectProductVariant.
     */
    private class CaroselProductAdapter extends RecyclerView.Adapter {
        private final Context context;
        ArrayList<CaroselProductVarient> variants;
        private final int colorNormal;
        private final int colorSelected;

        public CaroselProductAdapter(Context context, ArrayList<CaroselProductVarient> productVarients) {
            this.context = context;
            variants = productVarients;
            colorNormal = context.getResources().getColor(R.color.carosel_normal);
            colorSelected = context.getResources().getColor(R.color.carosel_selected);
        }

        /**
         * Shares the given list rather than copying it, then scrolls the list back to the top half
         * a second after the refresh.
         */
        public void setVariants(ArrayList<CaroselProductVarient> productVarients) {
            variants = new ArrayList<>();
            variants = productVarients;
            notifyDataSetChanged();
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    rvProducts.smoothScrollToPosition(0);
                }
            }, 500);
        }

        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_carosel, parent, false));
        }

        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((ViewHolder) holder).bind(variants.get(position));
        }

        public int getItemCount() {
            return variants.size();
        }

        private class ViewHolder extends RecyclerView.ViewHolder {
            private final View view;
            private final ImageView imageView;
            private final TextView tvProductName;
            private final TextView tvProductDescription;
            private final TextView tvProductPrice;

            /**
             * The click listener is set once per holder and reads the row's current adapter
             * position, so it stays right when the holder is reused for another variant.
             */
            public ViewHolder(final View view) {
                super(view);
                this.view = view;
                imageView = (ImageView) view.findViewById(R.id.image);
                tvProductName = (TextView) view.findViewById(R.id.tv_product_name);
                tvProductDescription = (TextView) view.findViewById(R.id.tv_product_description);
                tvProductPrice = (TextView) view.findViewById(R.id.tv_product_price);
                view.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Marks the tapped row; the next bind or the refresh in onResume restores
                        // the normal colour.
                        view.setBackgroundColor(colorSelected);
                        selectedProductPosition = viewPagerProducts.getCurrentItem();
                        selectedVariantPosition = getAdapterPosition();
                        selectProductVariant(variants.get(selectedVariantPosition));
                    }
                });
            }

            /**
             * The first accepted field's value is the title. With a single field it is shown large
             * and the description is hidden; otherwise the remaining values are joined by newlines
             * below it. Example: fields A, B and C give the title A and the description "B\nC".
             */
            public void bind(CaroselProductVarient varient) {
                view.setBackgroundColor(colorNormal);
                // Example: a price of 9.5 shows as a large "9.50" followed by the user's currency
                // text in small type.
                tvProductPrice.setText(Html.fromHtml(String.format("<big>%.2f</big><small>%s</small>", varient.price, WZApplication.userInfo.txtCurrencyUser)));
                if (!varient.acceptedFields.isEmpty()) {
                    tvProductName.setText(varient.acceptedFields.get(0).second);
                    if (varient.acceptedFields.size() == 1) {
                        tvProductName.setTextAppearance(CaroselActivity.this, android.R.style.TextAppearance_Large);
                        tvProductDescription.setVisibility(View.GONE);
                    } else {
                        tvProductName.setTextAppearance(CaroselActivity.this, android.R.style.TextAppearance_Medium);
                        tvProductDescription.setVisibility(View.VISIBLE);
                        StringBuilder description = new StringBuilder();
                        for (int i = 1; i < varient.acceptedFields.size(); i++) {
                            description.append(varient.acceptedFields.get(i).second);
                            if (i != varient.acceptedFields.size() - 1) {
                                description.append("\n");
                            }
                        }
                        tvProductDescription.setText(description.toString());
                    }
                }
            }
        }
    }

    /**
     * One page per product, showing its first gallery image and its name; each page is tagged
     * "View-" plus its position so the page listener can find it.
     */
    private class CustomPagerAdapter extends PagerAdapter {
        Context context;
        private final ArrayList<CaroseProduct> caroseProducts;
        LayoutInflater inflater;

        public CustomPagerAdapter(Context context, ArrayList<CaroseProduct> caroseProducts) {
            this.context = context;
            this.caroseProducts = caroseProducts;
            inflater = LayoutInflater.from(context);
        }

        /**
         * Each page takes 0.9 of the pager's width, inside the padding set in initLayout.
         */
        public float getPageWidth(int position) {
            return 0.9f;
        }

        public int getCount() {
            return caroseProducts.size();
        }

        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        public Object instantiateItem(ViewGroup container, int position) {
            View itemView = inflater.inflate(R.layout.item_carosel_pager, container, false);
            ImageView ivProductImage = (ImageView) itemView.findViewById(R.id.iv_product_image);
            TextView tvProductName = (TextView) itemView.findViewById(R.id.tv_product_name);
            CaroseProduct product = this.caroseProducts.get(position);
            // Only the first gallery image is shown, with the accent colour as a placeholder; an
            // empty first URL leaves the image view with no load.
            if (product.imageGallery.size() > 0) {
                String galleryUrl = product.imageGallery.get(0);
                if (!TextUtils.isEmpty(galleryUrl)) {
                    Picasso.with(context).load(galleryUrl).placeholder(R.color.accent).into(ivProductImage);
                }
            }
            tvProductName.setText(product.name);
            itemView.setTag("View-" + position);
            // Page 0 starts fully opaque because it is the page shown after loading; the other
            // pages start dimmed to match what onPageSelected sets.
            if (position == 0) {
                itemView.setAlpha(1.0f);
            } else {
                itemView.setAlpha(0.6f);
            }
            container.addView(itemView);
            return itemView;
        }

        /**
         * The object is the view returned by instantiateItem, so removing it undoes the addView
         * done there.
         */
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
