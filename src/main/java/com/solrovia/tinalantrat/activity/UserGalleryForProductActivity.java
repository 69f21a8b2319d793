/*
 * Lets a logged-in user pick photos from their own uploaded folders for one product and add that
 * product to the cart with the chosen pictures. Every resume flattens the user's folders into one
 * grid of (folder, file) index pairs, and a shared set of grid positions tracks what is checked.
 * Selection limits (minimum, maximum) come from the launching intent and are checked when tapping,
 * selecting all and adding to the cart. Adding either goes straight to a properties request
 * followed by a cart save, or first routes a single picture through a cropping screen whose result
 * returns through onActivityResult. A successful save closes this screen and opens the cart.
 */
package com.solrovia.tinalantrat.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.solrovia.tinalantrat.R;
import com.solrovia.tinalantrat.WZApplication;
import com.solrovia.tinalantrat.entity.ColorItem;
import com.solrovia.tinalantrat.entity.OptionInfo;
import com.solrovia.tinalantrat.entity.OptionPriceInfo;
import com.solrovia.tinalantrat.network.GetPropertiesTask;
import com.solrovia.tinalantrat.network.SaveProductInCartTask;
import com.solrovia.tinalantrat.utils.MyLog;
import com.solrovia.tinalantrat.view.TopNavigationBar;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserGalleryForProductActivity extends BaseActivity {

    /**
     * These keys serve both as intent extra names and as saved-state keys, so the five values
     * restored in onCreate survive recreation under the same names.
     */
    public static final String EXTRA_PRODUCT_ID = "com.solrovia.tinalantrat.activity.UserGalleryForProductActivity.EXTRA_PRODUCT_ID";
    public static final String EXTRA_MIN_VAL = "com.solrovia.tinalantrat.activity.UserGalleryForProductActivity.EXTRA_MIN_VAL";
    public static final String EXTRA_MAX_VAL = "com.solrovia.tinalantrat.activity.UserGalleryForProductActivity.EXTRA_MAX_VAL";
    public static final String EXTRA_JSON_OPTIONS = "com.solrovia.tinalantrat.activity.UserGalleryForProductActivity.EXTRA_JSON_OPTIONS";
    public static final String EXTRA_TOTAL_PRICE = "com.solrovia.tinalantrat.activity.UserGalleryForProductActivity.EXTRA_TOTAL_PRICE";
    public static final String EXTRA_NEED_CROPPING = "com.solrovia.tinalantrat.activity.UserGalleryForProductActivity.EXTRA_NEED_CROPPING";
    public static final String EXTRA_CROPPING_PROPERTIES = "com.solrovia.tinalantrat.activity.UserGalleryForProductActivity.EXTRA_CROPPING_PROPERTIES";
    public static final String EXTRA_CROPPING_PROPERTY_KEY = "com.solrovia.tinalantrat.activity.UserGalleryForProductActivity.EXTRA_CROPPING_PROPERTY_KEY";

    /**
     * Request code matched in onActivityResult to recognise results coming back from the cropping
     * screen.
     */
    private static final int REQUEST_CROPPING_IMAGE = 1;

    private RecyclerView mProductsRecyclerView;
    private Button btnSelectAll;
    private Spinner spinnerFolder;
    private long mProductId;
    private int mMinValue;
    private int mMaxValue;
    /**
     * Each pair is (index into userInfo.images, index into that entry's files); a pair's position
     * in this list is the grid position stored in checkedPositions.
     */
    private List<Pair<Integer, Integer>> listImages;
    private String mOptions;
    /**
     * Price sent with the cart item unless the cropping screen returns its own final price.
     */
    private double mTotalPrice;

    private TextView textSelectDescription;
    private TextView textSelectedValue;
    private String mSelectedDescription;
    /**
     * Same text as mSelectedDescription but with the limits wrapped in bold tags, for the
     * on-screen label; the plain form is used in toasts.
     */
    private String mSelectedDescriptionHtmlFormat;
    /**
     * Format string whose %s receives the current selection count, e.g. 3 gives the label text
     * followed by ": 3" with the label in bold.
     */
    private String mSelectedText;
    private boolean mNeedCropping;
    private String mCroppingProperties;
    private String mCroppingPropertyKey;

    @NonNull
    private Set<Integer> checkedPositions = new HashSet<>();
    TopNavigationBar topNavigationBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (WZApplication.photographerInfo.isEnglishVersion())
            setContentView(R.layout.activity_gallery_for_product);
        else
            setContentView(R.layout.activity_gallery_for_product_rtl);
        // Without a logged-in user there are no images to show, so the screen hands off to
        // startOver instead of building the grid.
        if (WZApplication.userInfo != null && WZApplication.userInfo.isLogined()) {
            if (savedInstanceState == null) {
                // Defaults: no product id gives -1, which closes the screen below; a missing
                // maximum gives 0, which refreshGallery turns into "no upper limit".
                mProductId = getIntent().getLongExtra(EXTRA_PRODUCT_ID, -1);
                mMinValue = getIntent().getIntExtra(EXTRA_MIN_VAL, 0);
                mMaxValue = getIntent().getIntExtra(EXTRA_MAX_VAL, 0);
                mOptions = getIntent().getStringExtra(EXTRA_JSON_OPTIONS);
                mTotalPrice = getIntent().getDoubleExtra(EXTRA_TOTAL_PRICE, 0.0);
            } else {
                mProductId = savedInstanceState.getLong(EXTRA_PRODUCT_ID);
                mMinValue = savedInstanceState.getInt(EXTRA_MIN_VAL);
                mMaxValue = savedInstanceState.getInt(EXTRA_MAX_VAL);
                mOptions = savedInstanceState.getString(EXTRA_JSON_OPTIONS);
                mTotalPrice = savedInstanceState.getDouble(EXTRA_TOTAL_PRICE, 0.0);
            }
            // The cropping extras are not saved in onSaveInstanceState, so they are always read
            // from the intent, which the system keeps across recreation.
            mNeedCropping = getIntent().getBooleanExtra(EXTRA_NEED_CROPPING, false);
            mCroppingProperties = getIntent().getStringExtra(EXTRA_CROPPING_PROPERTIES);
            mCroppingPropertyKey = getIntent().getStringExtra(EXTRA_CROPPING_PROPERTY_KEY);
            if (mProductId == -1) {
                finish();
            }

            if (WZApplication.photographerInfo.isEnglishVersion()) {
                mSelectedText = "<b>" + WZApplication.photographerInfo.txtSelected + ":</b> %s";
            } else {
                mSelectedText = "<b>" + WZApplication.photographerInfo.txtSelected + ":</b> %s";
            }

            topNavigationBar = (TopNavigationBar) findViewById(R.id.top_nav_bar);
            textSelectDescription = (TextView) findViewById(R.id.text_select_description);
            textSelectedValue = (TextView) findViewById(R.id.text_selected_value);
            mProductsRecyclerView = (RecyclerView) findViewById(R.id.folder_grid);
            btnSelectAll = (Button) findViewById(R.id.button_select_all);
            btnSelectAll.setText(WZApplication.photographerInfo.txtAll);

            btnSelectAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The adapter only exists once refreshGallery has run in onResume, so a tap
                    // before that does nothing.
                    android.support.v7.widget.RecyclerView.Adapter adapter = mProductsRecyclerView.getAdapter();
                    if (adapter != null) {
                        ((GalleryRecyclerViewAdapter) adapter).selectAll();
                    }
                }
            });
            spinnerFolder = (Spinner) findViewById(R.id.spinner_folder);

            ((Button) findViewById(R.id.btn_add_cart)).setText(WZApplication.photographerInfo.txtAddToCart);
            // Two-column vertical grid of thumbnails.
            mProductsRecyclerView.setLayoutManager(new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false));
            initLayout();
        } else {
            startOver();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(EXTRA_PRODUCT_ID, mProductId);
        outState.putInt(EXTRA_MIN_VAL, mMinValue);
        outState.putInt(EXTRA_MAX_VAL, mMaxValue);
        outState.putString(EXTRA_JSON_OPTIONS, mOptions);
        outState.putDouble(EXTRA_TOTAL_PRICE, mTotalPrice);
    }

    private void refreshGallery() {
        // Rebuilt on every resume, flattening folders in order; e.g. two folders with 3 and 2
        // files give (0,0),(0,1),(0,2),(1,0),(1,1).
        listImages = new ArrayList<>();
        for (int i = 0; i < WZApplication.userInfo.images.size(); i++) {
            for (int k = 0; k < WZApplication.userInfo.images.get(i).files.size(); k++) {
                listImages.add(Pair.create(i, k));
            }
        }
        // A maximum of 0 means no upper limit, so it becomes the total image count (5 in the
        // example above); the new value is then kept and saved with the instance state.
        if (mMaxValue == 0)
            mMaxValue = listImages.size();
        // The {min} and {max} placeholders are filled with the limits, e.g. min 1 and max 5 give
        // "... 1 ... 5"; the HTML variant bolds the two numbers.
        mSelectedDescription = WZApplication.photographerInfo.txtselectUpFrom
                .replace("{min}", "" + mMinValue)
                .replace("{max}", "" + mMaxValue);
        mSelectedDescriptionHtmlFormat = WZApplication.photographerInfo.txtselectUpFrom
                .replace("{min}", "<b>" + mMinValue + "</b>")
                .replace("{max}", "<b>" + mMaxValue + "</b>");
        textSelectDescription.setText(Html.fromHtml(mSelectedDescriptionHtmlFormat));
        textSelectedValue.setText(Html.fromHtml(String.format(mSelectedText, 0)));
        // A fresh adapter over the new list; checkedPositions is not cleared here, and bind checks
        // each box whose position is still in the set.
        mProductsRecyclerView.setAdapter(new GalleryRecyclerViewAdapter(getActivity(), listImages));
    }

    public void initLayout() {
        topNavigationBar = (TopNavigationBar) findViewById(R.id.top_nav_bar);
        // In the English layout the back arrow sits on the left and the drawer on the right, and
        // swapButtonActions is called; in the right-to-left layout the images are placed the other
        // way round.
        if (WZApplication.photographerInfo.isEnglishVersion()) {
            topNavigationBar.setLeftImage(R.drawable.back_arrow, WZApplication.photographerInfo.titleFontColor);
            topNavigationBar.setRightImage(R.drawable.ic_button_drawer, WZApplication.photographerInfo.titleFontColor);
            topNavigationBar.swapButtonActions(this);
        } else {
            topNavigationBar.setLeftImage(R.drawable.ic_button_drawer, WZApplication.photographerInfo.titleFontColor);
            topNavigationBar.setRightImage(R.drawable.back_arrow, WZApplication.photographerInfo.titleFontColor);
        }
        topNavigationBar.setTitle(WZApplication.photographerInfo.txtShoppingCart);
        // The folder spinner holds only a single fixed prompt entry.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, new String[]{"Select folder..."});
        spinnerFolder.setAdapter(adapter);
        onTopLeftClick(null);
    }

    @Override
    public void onTopRightClick(View view) {
        // The right button closes the screen.
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        application.handleScreenTrackingAnalytics("UserGalleryForProductActivity");
        // Refreshing here rather than in onCreate means images added elsewhere appear when the
        // user comes back.
        refreshGallery();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled cropping does nothing, leaving the current selection in place.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CROPPING_IMAGE:
                    int imageWidth = data.getIntExtra("width", 0);
                    int imageHeigth = data.getIntExtra("height", 0);
                    int fromX = data.getIntExtra("fromX", 0);
                    int fromY = data.getIntExtra("fromY", 0);
                    // The cropping screen may change the price; its returned finalPrice replaces
                    // mTotalPrice for this cart item.
                    double finalPrice = data.getDoubleExtra("finalPrice", 0.0);
                    // The crop rectangle is repacked under the keys x, y, width and height and
                    // sent with the cart item as croppingData.
                    JSONObject croppingData = new JSONObject();
                    try {
                        croppingData.put("x", fromX);
                        croppingData.put("y", fromY);
                        croppingData.put("width", imageWidth);
                        croppingData.put("height", imageHeigth);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    addToCart(croppingData, finalPrice);
                    break;
            }
        }
    }

    public void onAddToCart(View view) {
        int checkedSize = checkedPositions.size();
        // Limits are inclusive, e.g. with min 2 and max 5, one checked image gives the toast while
        // two to five proceed.
        if (checkedSize < mMinValue || checkedSize > mMaxValue) {
            Toast.makeText(getActivity(), mSelectedDescription, Toast.LENGTH_SHORT).show();
        } else {
            // Cropping applies only to a single picture; with more than one image checked, the
            // product goes straight to the cart uncropped at mTotalPrice.
            if (mNeedCropping && checkedSize == 1) {
                String image = "";
                if (checkedPositions.iterator().hasNext()) {
                    int checkedPosition = checkedPositions.iterator().next();
                    Pair<Integer, Integer> info = listImages.get(checkedPosition);
                    // The chosen position is mapped back through its (folder, file) pair to the
                    // stored image string handed to the cropping screen.
                    image = WZApplication.userInfo.images.get(info.first).files.get(info.second);
                }
                Intent intent = new Intent(this, ImageCroppingActivity.class);
                intent.putExtra("image", image);
                intent.putExtra("croppingProperty", mCroppingProperties);
                intent.putExtra("croppingPropertyKey", mCroppingPropertyKey);
                intent.putExtra("productId", mProductId);
                // The cropping screen gets the product and starting price so it can compute the
                // final price it returns.
                intent.putExtra("positionProduct", 0);
                intent.putExtra("startPrice", mTotalPrice);
                startActivityForResult(intent, REQUEST_CROPPING_IMAGE);
            } else
                addToCart(null, mTotalPrice);
        }
    }

    private void addToCart(final JSONObject croppingData, final double finalPrice) {
        // The count is taken before the asynchronous request, so the single or multiple picture
        // choice below follows the selection at the time of the tap.
        final int checkedSize = checkedPositions.size();
        // The product properties are requested first and the cart save is issued only from their
        // response, so the save always follows this request; the values in the response are not
        // used in building the cart item.
        new GetPropertiesTask(getActivity(), mProductId, true, new GetPropertiesTask.OnGetPropertieslistener() {

            @Override
            public void onResponse(ArrayList<OptionInfo> options, ArrayList<OptionPriceInfo> optionsPriceInfo, ColorItem color, double initPrice) {
                JSONObject json = new JSONObject();
                try {
                    json.put("uguid", WZApplication.userInfo.GUID);
                    // The product id is sent as a decimal string.
                    json.put("productID", String.format("%d", mProductId));
                    json.put("count", 1);
                    json.put("totalPrice", finalPrice);
                    // The variant is sent as the literal string "{}", not as a JSON object.
                    json.put("variant", "{}");
                    // The stored options text is parsed back into a JSON object; text that fails
                    // to parse ends the try block, leaving out the fields not yet put.
                    if (mOptions != null)
                        json.put("options", new JSONObject(mOptions));
                    // One picture is sent as a plain "picture" string, and any other count as
                    // "pictures".
                    if (checkedSize == 1) {
                        if (checkedPositions.iterator().hasNext()) {
                            int checkedPosition = checkedPositions.iterator().next();
                            Pair<Integer, Integer> info = listImages.get(checkedPosition);
                            String url = WZApplication.userInfo.images.get(info.first).files.get(info.second);
                            json.put("picture", url);
                        }
                    } else {
                        JSONArray pictures = new JSONArray();
                        for (Integer checkedPosition : checkedPositions) {
                            Pair<Integer, Integer> info = listImages.get(checkedPosition);
                            String url = WZApplication.userInfo.images.get(info.first).files.get(info.second);
                            pictures.put(url);
                        }
                        // The array is wrapped in braces and sent as a string, e.g. ["a","b"]
                        // becomes "{["a","b"]}"; with no pictures checked (possible when the
                        // minimum is 0) it is "{[]}".
                        json.put("pictures", "{" + pictures.toString() + "}");
                    }
                    if (croppingData != null) {
                        json.put("croppingData", croppingData);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                new SaveProductInCartTask(getActivity(), json, true, new SaveProductInCartTask.OnSaveProductInCartListner() {

                    @Override
                    public void OnSaveProductInCart(boolean success) {
                        // A refused save keeps this screen open.
                        if (!success) {
                            Toast.makeText(getActivity(), "Something went wrong! Please try again later!", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Only on success is the add logged with the product id and the price to
                        // two decimals, after which this screen closes and the cart opens.
                        application.handleEventTrackingAnalytics("UserProduct", "Add Product To Cart", String.format("ProductID: %s Price:%.2f", "" + mProductId, finalPrice));
                        finish();
                        Intent intent = new Intent(getActivity(), UserCartActivity.class);
                        startActivity(intent);
                    }
                }).execute();
            }
        }).execute();
    }

    /**
     * Adapter over the flattened pair list; all selection state lives in the outer
     * checkedPositions, so recycled holders take their checked state from that set.
     */
    private class GalleryRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final Context mContext;
        private final List<Pair<Integer, Integer>> listImages;

        public GalleryRecyclerViewAdapter(Context context, List<Pair<Integer, Integer>> listImages) {
            this.mContext = context;
            this.listImages = listImages;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_product_gallery, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((ViewHolder) holder).bind(listImages.get(position));
        }


        @Override
        public int getItemCount() {
            return listImages == null ? 0 : listImages.size();
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the item id.
            return position;
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            private final ImageView ivImage;
            private final CheckBox checkBox;
            private final View layoutContainer;

            public ViewHolder(View view) {
                super(view);
                this.ivImage = (ImageView) view.findViewById(R.id.image_view);
                this.checkBox = (CheckBox) view.findViewById(R.id.checkbox);
                this.layoutContainer = view.findViewById(R.id.layout_container);

                ivImage.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Tapping the image toggles the checkbox, but checking a new one is
                        // refused once the set already holds the maximum, e.g. max 3 with 3
                        // checked.
                        if (!checkBox.isChecked() && checkedPositions.size() >= mMaxValue) {
                            Toast.makeText(getActivity(), mSelectedDescription, Toast.LENGTH_SHORT).show();
                        } else
                            checkBox.setChecked(!checkBox.isChecked());
                    }
                });

                this.checkBox.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // For a checkbox tap the box has already toggled and the change listener
                        // has already added the position, so the set can briefly hold one more
                        // than the maximum; with max 3, a fourth tap gives size 4, then the toast
                        // appears and unchecking removes it again.
                        if (checkBox.isChecked() && checkedPositions.size() > mMaxValue) {
                            Toast.makeText(getActivity(), mSelectedDescription, Toast.LENGTH_SHORT).show();
                            checkBox.setChecked(false);
                        }
                    }
                });

                this.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            // The holder's current grid position is the key, which matches the
                            // index into listImages.
                            checkedPositions.add(getAdapterPosition());
                            layoutContainer.setBackgroundResource(R.drawable.green_border_rectangle_selected_images);
                        } else {
                            checkedPositions.remove(getAdapterPosition());
                            layoutContainer.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                        }
                        // The counter label is updated only here, so it shows the new count after
                        // each change.
                        textSelectedValue.setText(Html.fromHtml(String.format(mSelectedText, checkedPositions.size())));
                    }
                });
            }

            public void bind(Pair<Integer, Integer> info) {
                // The pair is resolved against the current userInfo.images to get the image
                // address loaded by Picasso.
                String url = WZApplication.userInfo.images.get(info.first).files.get(info.second);
                int pos = url.lastIndexOf(".");
                url = url.substring(0, pos) + url.substring(pos);
                MyLog.d("Image = %s", url);
                // The view's tag holds the (folder, file) pair for this cell.
                itemView.setTag(info);
                Picasso.with(mContext).load(url).placeholder(android.R.color.transparent).into(ivImage);
                // Setting the checked state fires the change listener when the state differs,
                // which also updates the border, the set and the counter for a recycled view.
                if (checkedPositions.contains(getAdapterPosition()))
                    checkBox.setChecked(true);
                else
                    checkBox.setChecked(false);
            }
        }


        /**
         * Toggles between everything and nothing, e.g. with 4 images and max 5, 2 checked becomes
         * 4, and a second press clears all; with more images than the maximum only the toast is
         * shown.
         */
        public void selectAll() {
            if (listImages.size() > mMaxValue) {
                Toast.makeText(getActivity(), mSelectedDescription, Toast.LENGTH_SHORT).show();
            } else {
                if (checkedPositions.size() == listImages.size()) {
                    checkedPositions.clear();
                } else {
                    for (int i = 0, size = listImages.size(); i < size; ++i) {
                        checkedPositions.add(i);
                    }
                }
                // Rebinding each visible cell sets its checkbox from the set, which updates
                // borders and the counter through the change listener.
                this.notifyDataSetChanged();
            }
        }
    }
}
