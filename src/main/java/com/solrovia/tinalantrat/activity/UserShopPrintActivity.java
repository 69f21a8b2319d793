/*
 * Builds the shop from one product list. GetCaroseProductsTask fills products, the distinct
 * categories are derived from it in the order they first appear, and the first category is shown.
 * Tapping a product fetches its properties with GetPropertiesTask and rebuilds one spinner per
 * visible option, plus a colour spinner. Every spinner change recomputes the price from
 * chosenOptions and the combination price list. The same chosen JSON then goes either to the photo
 * picker, along with the price and photo limits, or to the cart together with the given photo.
 */
package com.solrovia.tinalantrat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.solrovia.tinalantrat.R;
import com.solrovia.tinalantrat.WZApplication;
import com.solrovia.tinalantrat.adapter.CategoryAdapter;
import com.solrovia.tinalantrat.adapter.ColorAdapter;
import com.solrovia.tinalantrat.adapter.OptionAdapter;
import com.solrovia.tinalantrat.entity.CaroseProduct;
import com.solrovia.tinalantrat.entity.CategoryInfo;
import com.solrovia.tinalantrat.entity.ColorItem;
import com.solrovia.tinalantrat.entity.OptionInfo;
import com.solrovia.tinalantrat.entity.OptionPriceInfo;
import com.solrovia.tinalantrat.network.GetCaroseProductsTask;
import com.solrovia.tinalantrat.network.GetPropertiesTask;
import com.solrovia.tinalantrat.network.SaveProductInCartTask;
import com.solrovia.tinalantrat.view.TopNavigationBar;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The shop: the categories of the products GetCaroseProductsTask gives (the quick album's in quick-album
 * mode), the chosen category's products, and for the tapped product its options, colours and price.
 * Continuing opens UserGalleryForProductActivity to pick the photos, or, with a given photo ("image"),
 * puts the product with that photo in the cart.
 */
public class UserShopPrintActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Read in onCreate and passed to GetCaroseProductsTask; false when the extra is absent.
     */
    public static final String EXTRA_QUICK_ALBUM = "solrovia.intent.extra.QUICK_ALBUM";

    /**
     * Every product of the shop, in the order the server returns them; filled once and never
     * cleared.
     */
    private final ArrayList<CaroseProduct> products = new ArrayList<>();
    /**
     * The products of the chosen category, which ProductAdapter displays.
     */
    private final ArrayList<CaroseProduct> categoryProducts = new ArrayList<>();
    private final ArrayList<CategoryInfo> categories = new ArrayList<>();
    /**
     * Parallel to optionSpinners for its first optionSpinners.size() entries; hidden options are
     * appended after those. So entry i has spinner i only while i is below optionSpinners.size().
     */
    private final ArrayList<OptionInfo> options = new ArrayList<>();
    private final ArrayList<Spinner> optionSpinners = new ArrayList<>();
    /**
     * Replaced by each product's combination prices and empty until a product is chosen.
     */
    private ArrayList<OptionPriceInfo> optionPrices = new ArrayList<>();
    private ColorItem colors;
    private Spinner colorSpinner;
    /**
     * The product's base price from GetPropertiesTask, used when no combination matches.
     */
    private double productPrice;
    /**
     * Set only when a product's properties arrive. updatePrice, price() and onSelectPhotos read it
     * and expect a product to have been chosen.
     */
    private CaroseProduct product;
    /**
     * The "image" extra. Null leads to the photo picker route; any other value leads to the direct
     * add-to-cart route.
     */
    private String selectedPhoto;
    private CategoryAdapter categoryAdapter;
    private RecyclerView rvProducts;
    private View layoutProduct;
    private LinearLayout layoutOptions;
    private TextView tvPrice;

    /**
     * Carries no "image" extra, so continuing from this intent always leads to the photo picker.
     */
    public static Intent newIntent(Context context, boolean quickAlbum) {
        return new Intent(context, UserShopPrintActivity.class).putExtra(EXTRA_QUICK_ALBUM, quickAlbum);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);
        // Without a logged-in user, the setup below would read userInfo fields, so it calls
        // startOver and returns before any view or request is set up.
        if (WZApplication.userInfo == null || !WZApplication.userInfo.isLogined()) {
            startOver();
            return;
        }
        selectedPhoto = getIntent().getStringExtra("image");
        TopNavigationBar topNavigationBar = (TopNavigationBar) findViewById(R.id.top_nav_bar);
        topNavigationBar.setLeftImage(R.drawable.ic_button_drawer, WZApplication.photographerInfo.titleFontColor);
        topNavigationBar.setRightImage(R.drawable.back_arrow, WZApplication.photographerInfo.titleFontColor);
        topNavigationBar.setTitle(WZApplication.photographerInfo.txtShop);

        RecyclerView rvCategories = (RecyclerView) findViewById(R.id.rv_categories);
        rvCategories.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        categoryAdapter = new CategoryAdapter(this, categories);
        rvCategories.setAdapter(categoryAdapter);
        rvProducts = (RecyclerView) findViewById(R.id.rv_products);
        rvProducts.setLayoutManager(new LinearLayoutManager(this));
        rvProducts.setAdapter(new ProductAdapter());
        layoutProduct = findViewById(R.id.layout_product);
        layoutOptions = (LinearLayout) findViewById(R.id.layout_options);
        tvPrice = (TextView) findViewById(R.id.tv_shop_price);
        ((Button) findViewById(R.id.btn_select_photos)).setText(WZApplication.userInfo.txtContinue);

        new GetCaroseProductsTask(this, true, getIntent().getBooleanExtra(EXTRA_QUICK_ALBUM, false), new GetCaroseProductsTask.OnGetProductsListner() {
            @Override
            public void onResponse(ArrayList<CaroseProduct> result) {
                // Each new categoryID adds one CategoryInfo built from that product's category
                // fields, so the categories keep the order in which they first appear. For
                // example, products in categories 5, 3, 5, 7 give categories [5, 3, 7].
                products.addAll(result);
                for (CaroseProduct item : result) {
                    if (indexOfCategory(item.categoryID) < 0) {
                        CategoryInfo category = new CategoryInfo();
                        category.id = item.categoryID;
                        category.name = item.categoryName;
                        category.imageURL = item.categoryImageURL;
                        category.description = item.categoryDescription;
                        categories.add(category);
                    }
                }
                categoryAdapter.notifyDataSetChanged();
                // An empty result shows no category and leaves the product list empty.
                if (!categories.isEmpty()) showCategory(0);
            }
        }).execute();
    }

    /**
     * Linear search by id; returns -1 when the id is absent.
     */
    private int indexOfCategory(long id) {
        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i).id == id) return i;
        }
        return -1;
    }

    /** A category button (CategoryAdapter): its tag is its position. */
    @Override
    public void onClick(View v) {
        // The tag must be a String holding a number, since Integer.parseInt throws on anything
        // else; a negative tag is ignored.
        int position = Integer.parseInt((String) v.getTag());
        if (position < 0) return;
        categoryAdapter.setSelectIndex(position);
        categoryAdapter.notifyDataSetChanged();
        showCategory(position);
    }

    /**
     * Rebuilds categoryProducts from the full list and hides the product panel, because the
     * previously chosen product may not belong to the new category.
     */
    private void showCategory(int position) {
        categoryProducts.clear();
        for (CaroseProduct item : products) {
            if (item.categoryID == categories.get(position).id) categoryProducts.add(item);
        }
        rvProducts.getAdapter().notifyDataSetChanged();
        layoutProduct.setVisibility(View.GONE);
    }

    /**
     * All fields below are replaced only when the reply arrives, so the previous product stays in
     * effect until then.
     */
    private void selectProduct(final CaroseProduct selected) {
        new GetPropertiesTask(this, selected.id, true, new GetPropertiesTask.OnGetPropertieslistener() {
            @Override
            public void onResponse(ArrayList<OptionInfo> info, ArrayList<OptionPriceInfo> prices, ColorItem color, double price) {
                product = selected;
                optionPrices = prices;
                productPrice = price;
                colors = color;
                options.clear();
                optionSpinners.clear();
                // The old spinners are removed first; otherwise the previous product's options
                // would stay on screen and in optionSpinners.
                layoutOptions.removeAllViews();
                boolean english = WZApplication.photographerInfo.isEnglishVersion();
                // English profiles use the left-to-right spinner row; others use the right-to-left
                // one.
                int row = english ? R.layout.item_option_spinner : R.layout.item_option_spinner_rtl;
                for (OptionInfo option : info) {
                    // Visible options come first so that options[i] lines up with
                    // optionSpinners[i]. A non-hidden option with no values gets no spinner and is
                    // dropped entirely, since the loop below re-adds only hidden ones.
                    if ("hidden".equals(option.type) || option.values.isEmpty()) continue;
                    options.add(option);
                    optionSpinners.add(addSpinner(option.name, new OptionAdapter(UserShopPrintActivity.this, row, option)));
                }
                // The colour spinner comes after the option spinners and has an empty label. It is
                // null when there are no colour values, and chosenOptions then leaves out "color".
                colorSpinner = colors == null || colors.values.isEmpty() ? null
                        : addSpinner("", new ColorAdapter(UserShopPrintActivity.this, row, colors));
                // Hidden options follow the visible ones and have no spinner, so chosenOptions
                // sends their own value.
                for (OptionInfo option : info) {
                    if ("hidden".equals(option.type)) options.add(option);
                }
                // The price is shown at once, without waiting for a spinner's first selection
                // callback.
                updatePrice();
                layoutProduct.setVisibility(View.VISIBLE);
            }
        }).execute();
    }

    /**
     * Adds a label and then the spinner to layoutOptions; every selection recomputes the price.
     */
    private Spinner addSpinner(String name, SpinnerAdapter adapter) {
        TextView label = new TextView(this);
        label.setText(name);
        layoutOptions.addView(label);
        Spinner spinner = new Spinner(this);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                updatePrice();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        layoutOptions.addView(spinner);
        return spinner;
    }

    /** The chosen value of each option (hidden ones: their own value) and the chosen colour. */
    JSONObject chosenOptions() {
        JSONObject chosen = new JSONObject();
        try {
            for (int i = 0; i < options.size(); i++) {
                OptionInfo option = options.get(i);
                // An index below optionSpinners.size() is a visible option and takes the title of
                // its spinner's selected value; the rest are hidden options and send option.value.
                // For example, options [Size, Paper, hidden Frame] with Size on value 1 give
                // {"Size": values[1].title, "Paper": …, "Frame": Frame's value}.
                chosen.put(option.name, i < optionSpinners.size()
                        ? option.values.get(optionSpinners.get(i).getSelectedItemPosition()).title : option.value);
            }
            // The colour goes under the key "color" and sends the chosen colour value's name, not
            // a title.
            if (colorSpinner != null) chosen.put("color", colors.values.get(colorSpinner.getSelectedItemPosition()).name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return chosen;
    }

    /**
     * The price of the combination that the chosen values match (its discount price when it has one),
     * else the product's price; plus the fixed price of each chosen value.
     */
    double price() {
        // Checks optionPrices in order, and the first combination whose every (key, value) pair
        // equals the chosen value wins. A combination with no pairs matches anything. optString
        // returns "" for a missing key, so a pair naming an absent option matches only an empty
        // value.
        JSONObject chosen = chosenOptions();
        double price = productPrice;
        for (OptionPriceInfo info : optionPrices) {
            boolean matches = true;
            for (Pair<String, String> pair : info.combinedInfos) {
                matches &= pair.second.equals(chosen.optString(pair.first));
            }
            if (matches) {
                // A positive discount price replaces the combination price; zero or less means no
                // discount.
                price = info.discountPrice > 0 ? info.discountPrice : info.price;
                break;
            }
        }
        // Fixed prices are added after the base is settled, and only for visible options. For
        // example, a base of 20.00 with chosen values priced 2.50 and 0 gives 22.50.
        for (int i = 0; i < optionSpinners.size(); i++) {
            price += options.get(i).values.get(optionSpinners.get(i).getSelectedItemPosition()).fixedPrice;
        }
        return price;
    }

    private void updatePrice() {
        // Shows, for example, "Canvas 22.50" followed by the user's currency text. %.2f uses the
        // default locale, so the decimal separator may be a comma.
        tvPrice.setText(String.format("%s %.2f%s", product.name, price(), WZApplication.userInfo.txtCurrencyUser));
    }

    public void onSelectPhotos(View view) {
        JSONObject chosen = chosenOptions();
        // With a given photo, the product goes straight to the cart with that photo. Otherwise the
        // picker opens and this screen stays beneath it.
        if (selectedPhoto != null) {
            addToCart(chosen);
            return;
        }
        Intent intent = new Intent(this, UserGalleryForProductActivity.class);
        intent.putExtra(UserGalleryForProductActivity.EXTRA_PRODUCT_ID, product.id);
        intent.putExtra(UserGalleryForProductActivity.EXTRA_MIN_VAL, product.getMinSelectedImage());
        intent.putExtra(UserGalleryForProductActivity.EXTRA_MAX_VAL, product.getMaxSelectedImage());
        intent.putExtra(UserGalleryForProductActivity.EXTRA_JSON_OPTIONS, chosen.toString());
        intent.putExtra(UserGalleryForProductActivity.EXTRA_TOTAL_PRICE, price());
        // Cropping is needed when the product names a cropping property. That property's chosen
        // value is passed along with its key, or null when the chosen options lack the key.
        intent.putExtra(UserGalleryForProductActivity.EXTRA_NEED_CROPPING, !product.croppingFieldProperty.isEmpty());
        intent.putExtra(UserGalleryForProductActivity.EXTRA_CROPPING_PROPERTIES, chosen.optString(product.croppingFieldProperty, null));
        intent.putExtra(UserGalleryForProductActivity.EXTRA_CROPPING_PROPERTY_KEY, product.croppingFieldProperty);
        startActivity(intent);
    }

    private void addToCart(JSONObject chosen) {
        JSONObject json = new JSONObject();
        try {
            // The payload holds the user GUID, the product id as a decimal string, a count of one,
            // the current price, the variant as the string "{}", and the chosen options as a
            // nested object.
            json.put("uguid", WZApplication.userInfo.GUID);
            json.put("productID", String.format("%d", product.id));
            json.put("count", 1);
            json.put("totalPrice", price());
            json.put("variant", "{}");
            json.put("options", chosen);
            json.put("picture", selectedPhoto);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new SaveProductInCartTask(this, json, true, new SaveProductInCartTask.OnSaveProductInCartListner() {
            @Override
            public void OnSaveProductInCart(boolean result) {
                // On failure the screen stays as it is; on success it closes and opens the cart
                // with the same photo.
                if (!result) return;
                finish();
                startActivity(new Intent(getActivity(), UserCartActivity.class).putExtra("image", selectedPhoto));
            }
        }).execute();
    }

    @Override
    public void onTopRightClick(View v) {
        // The top bar's right image is the back arrow, so tapping it closes the screen.
        finish();
    }

    /**
     * Lists categoryProducts and is refreshed by showCategory whenever the category changes.
     */
    private class ProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // An empty anonymous subclass, because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shop_product, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final CaroseProduct item = categoryProducts.get(position);
            ((TextView) holder.itemView.findViewById(R.id.tv_product_name)).setText(item.name);
            ((TextView) holder.itemView.findViewById(R.id.tv_product_price)).setText(
                    String.format("%.2f%s", item.price, WZApplication.userInfo.txtCurrencyUser));
            // Only the first gallery image is shown, with the accent colour as its placeholder.
            if (!item.imageGallery.isEmpty()) {
                Picasso.with(UserShopPrintActivity.this).load(item.imageGallery.get(0)).placeholder(R.color.accent)
                        .into((ImageView) holder.itemView.findViewById(R.id.iv_product_image));
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap starts a properties request, and the product panel appears only
                    // once that request answers.
                    selectProduct(item);
                }
            });
        }

        @Override
        public int getItemCount() {
            return categoryProducts.size();
        }
    }
}
