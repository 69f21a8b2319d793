/*
 * Shows a full-screen pager over the photos in the static listImages, where each entry is an
 * (image group, file) index pair into WZApplication.userInfo.images. The caller must fill
 * listImages and selectedPhoto before starting this activity; otherwise it closes, and a user who
 * is not logged in is sent to startOver. Each page is an ImageFragment that loads its photo with
 * Picasso, and every page change runs onPageChanged to refresh the share, favourite, proofing,
 * quick-album and main-product controls from the shared userInfo state. Taps add the current photo
 * to, or remove it from, favourites, the proofing product, the quick album or other products;
 * background tasks send each change, and the local lists are updated at once. Sharing downloads
 * the photo, lists the apps that accept several images, and then either sends an intent or uploads
 * through a Facebook login.
 */
package com.solrovia.tinalantrat.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.util.Pair;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;
import com.solrovia.tinalantrat.R;
import com.solrovia.tinalantrat.WZApplication;
import com.solrovia.tinalantrat.entity.ProductInfo;
import com.solrovia.tinalantrat.network.AddRemoveProductFromToFavoriteTask;
import com.solrovia.tinalantrat.network.AddRemoveProductTask;
import com.solrovia.tinalantrat.network.GetStackDownloadTask;
import com.solrovia.tinalantrat.network.GetWhatsappShareShopTask;
import com.solrovia.tinalantrat.network.ShareStackTask;
import com.solrovia.tinalantrat.network.putImageTaskWhatsup;
import com.solrovia.tinalantrat.utils.GlobalFunc;
import com.solrovia.tinalantrat.utils.ResolutionSet;
import com.solrovia.tinalantrat.utils.Utils;
import com.solrovia.tinalantrat.view.PhotoActionButton;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own page-change listener, as the click listener for the buttons wired with
 * setOnClickListener(this), and as the item-click listener for the add-to-product list.
 */
public class UserSlideShowActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, AdapterView.OnItemClickListener{

    /**
     * Request code for every share intent started with startActivityForResult; onActivityResult
     * hands all results on to callbackManager without checking this code.
     */
    static final int SHARE_INTENT_CODE = 5000;

    /**
     * Request code passed to requestPermissions for the storage permission and matched again in
     * onRequestPermissionsResult.
     */
    private final static int REQUEST_READ_EXTERNAL = 2020;

    private static final String TAG = "UserSlideShowActivity";
    /**
     * Static so that the static ImageFragment can read it by its page index; the pager's page
     * count is its size. Pairs match by value, so indexOf and contains find an equal pair even
     * when it is a different object.
     */
    public static ArrayList<Pair<Integer, Integer>> listImages = new ArrayList<Pair<Integer, Integer>>();
    /**
     * Photo the pager opens on, found by indexOf in listImages; a pair missing from the list gives
     * -1, which ViewPager clamps to the first page.
     */
    public static Pair<Integer, Integer> selectedPhoto;
    public boolean isHideShare = false;
    /**
     * Static so ImageFragment can decide whether page paths come from photographerInfo.images or
     * userInfo.images.
     */
    static boolean isPhotographer = false;
    private Context context;
    ViewPager viewPager;
    PagerAdapter mAdapter;
    /**
     * Assigned only in updateQuickAlbumLayout from the freshly inflated quick-album view, so it
     * stays null until that method has run with the quick album enabled.
     */
    ToggleButton imageButtonCheck;
    /**
     * Replaced by a newly inflated view on every page change while the quick album is enabled;
     * earlier instances are removed from layoutButtonQuickAlbum.
     */
    View buttonQuickAlbum;
    LoginButton btnFbLogin;
    TextView  txtSelectedXOfY;
    Button txtGotIT;
    TextView tvBuyPhoto,txtPhotoSelected,txtYouReachedTheMaxNumberSelected,txtSorry,txtForchangingYourPreferredPhoto;
    String txtForProductImagesCount;
    String txtForProductImagesLimit;
    /**
     * The proofing product from userInfo, or null when there is none; a null value hides every
     * proofing control in initLayout and onPageChanged.
     */
    ProductInfo productInfo;
    String albumName;
    LinearLayout top_toolbar;
    TextView txtQuickAlbum;
    ToggleButton proofing_selector;
    RelativeLayout Proofing_But;
    private CallbackManager callbackManager;
    private ImageView btnShare;
    private ImageView btn_cart;
    private ImageView btnFavorite;
    private AnimatorSet favoriteRunningAnimatorSet;
    private PhotoActionButton mainProductButton;
    private ImageView btnMoreProducts;
    /**
     * First product in userInfo.products flagged isMainProduct, found by addMainProductLayout;
     * null when no product has the flag.
     */
    private ProductInfo mainProduct;
    private LinearLayout rvAddProduct;
    private RelativeLayout rvMainPanel;
    private TextView titleAddProduct;
    private ListView buttonList;
    ButtonsAdapter buttonsAdapter;
    private LinearLayout layoutButtonQuickAlbum;
    private View viewDivider;

    /**
     * Target page for the delayed pager advance in selectedProofingImages; the posted runnables
     * read it when they run, not when they are posted.
     */
    private int currentPage=0;
    Timer timer;
    /**
     * Local image URLs for the current share; set by both chooser methods, read by ShareIntent and
     * shareImageByFaceBook, and cleared after a Facebook upload that reports no failure.
     */
    List<String> shareImageUrls = new ArrayList<String>();
    /**
     * The app chooser dialog; ShareIntent dismisses it before it acts on the chosen app.
     */
    private AlertDialog alert;

    /**
     * Runs a publish-permission login as a separate message, so the request starts after the login
     * callback that posted it has returned. It is posted after a successful read-permission login
     * and again whenever the publish permission is still missing.
     */
    public Handler loginWithPublishProc = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            loginWithRequestPublishPermission();

        }
    };

    /**
     * Pending product changes from the add-to-product panel, each (product index, true to add or
     * false to remove). Toggling a product back flips its existing entry, so each index has one
     * pending entry per direction at most.
     */
    ArrayList<Pair<Integer, Boolean>> addRemoveList = new ArrayList<Pair<Integer, Boolean>>();
    /**
     * Working copies of userInfo.products, built when the panel opens; item clicks edit them, and
     * onConfirmAdding installs the list into userInfo.
     */
    ArrayList<ProductInfo> tempProducts = new ArrayList<ProductInfo>();

    /**
     * The Facebook SDK and callbackManager must exist before initLayout, which registers the login
     * button callback on callbackManager. The login check comes first because every later step
     * reads userInfo.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_slide_show);
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();

        context = this;
        if (WZApplication.userInfo != null && WZApplication.userInfo.isLogined()) {

            isPhotographer = getIntent().getBooleanExtra("IsPhotographer", false);
            // Without a selected photo there is no page to open, so the activity finishes at once.
            if (listImages != null && selectedPhoto != null) {
                isHideShare = getIntent().getBooleanExtra("isHideShare", false);
                initLayout();
                // Runs after initLayout because it uses the views found there and overrides some
                // of the visibilities set there.
                updateAlbFolder();
            } else {
                finish();
            }
        } else {
            startOver();
        }
    }

    /**
     * Finds the views, attaches the pager and listeners, decides which product buttons to show,
     * and ends by refreshing the controls for the starting page directly rather than waiting for a
     * page-selected event.
     */
    public void initLayout() {
        Log.e(TAG, "UserSlideShowActivity initLayout() method is called");
        mAdapter = new PagerAdapter(getSupportFragmentManager());
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        btnShare = (ImageView) findViewById(R.id.btn_share);
        btn_cart = (ImageView)findViewById(R.id.btn_cart);
        layoutButtonQuickAlbum = (LinearLayout) findViewById(R.id.layout_buttons_quick_album);
        mainProductButton = (PhotoActionButton)findViewById(R.id.main_product_action_button);
        rvAddProduct = (LinearLayout) findViewById(R.id.rv_add_product);
        titleAddProduct = (TextView)findViewById(R.id.tv_add_product_txt) ;
        buttonList = (ListView) findViewById(R.id.button_list);
        int spacing = getResources().getDimensionPixelSize(R.dimen.gallery_margin);
        // The gallery margin is scaled by ResolutionSet.scaleFactor and rounded to the nearest pixel.
        // Example: 7 px × 1.5 = 10.5, plus 0.5 gives 11.
        spacing = (int) (spacing * ResolutionSet.scaleFactor + 0.5);
        buttonList.setDividerHeight(spacing);
        buttonsAdapter = new ButtonsAdapter(this);
        buttonList.setAdapter(buttonsAdapter);
        buttonList.setOnItemClickListener(this);
        btnFavorite = (ImageView) findViewById(R.id.btn_favorite);
        btnMoreProducts = (ImageView)findViewById(R.id.btn_more_products);
        rvMainPanel = (RelativeLayout)findViewById(R.id.layout_bottom_panel);
        tvBuyPhoto = (TextView) findViewById(R.id.tv_buy_photo);
        // The buy-photo label comes from photographerInfo, while most other labels in this
        // activity come from userInfo.
        tvBuyPhoto.setText(WZApplication.photographerInfo.txtBuyPhoto);
        viewDivider = findViewById(R.id.view_divider);

        tvBuyPhoto.setOnClickListener(this);
        ImageView btnPrintMe = (ImageView) findViewById(R.id.btn_print_me);
        top_toolbar = (LinearLayout) findViewById(R.id.top_toolbar);
        txtSelectedXOfY = (TextView) findViewById(R.id.txtSelectedXOfY);
        txtQuickAlbum = (TextView)findViewById(R.id.txtQuickAlbum);
        txtPhotoSelected = (TextView)findViewById(R.id.txtPhotoSelected);
        proofing_selector = (ToggleButton)findViewById(R.id.btn_star_me);
        Proofing_But = (RelativeLayout)findViewById(R.id.Proofing_But);
        productInfo = WZApplication.userInfo.ProofingProduct();
        // With no proofing product there is nothing to select, so the proofing button and its
        // divider are hidden for the whole visit.
        if (productInfo == null) {
            Proofing_But.setVisibility(View.GONE);
            if (viewDivider != null) {
                viewDivider.setVisibility(View.GONE);
            }
        }

        viewPager.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        // The listener is attached before setCurrentItem, so a move to a different start page is
        // also reported through onPageSelected.
        viewPager.setOnPageChangeListener(this);
        viewPager.setCurrentItem(listImages.indexOf(selectedPhoto));
        btnShare.setOnClickListener(this);
        findViewById(R.id.btn_close).setOnClickListener(this);

        if (isHideShare) {
            btnShare.setVisibility(View.GONE);
        }


        // disableShare overrides isHideShare. onPageChanged applies both again because it re-shows
        // the share button on every page.
        if (WZApplication.userInfo.disableShare) {
            btnShare.setVisibility(View.GONE);
        }



        btnFbLogin = (LoginButton) findViewById(R.id.btn_login_facebook);

        // ShareIntent later checks the stored token for this same user_photos permission before it
        // uploads.
        btnFbLogin.setReadPermissions("user_photos");
        btnFbLogin.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // A read-permission login is only the first step; the handler then asks for the
                // publish permission the upload needs.
                loginWithPublishProc.sendEmptyMessage(0);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException exception) {
            }
        });

        btnFavorite.setOnClickListener(this);
        btnPrintMe.setOnClickListener(this);

     if (WZApplication.userInfo.showStore == 1) {
        }

        if (WZApplication.userInfo.hasFinishedSelection()) {
            btnFavorite.setVisibility(View.GONE);
        }



       else {
            btnFavorite.setVisibility(View.GONE);
        }

        // Products are shown only while selection is not finished. One non-main product, or more
        // than one product, shows the more-products button and hides the main-product button; a
        // single main product leaves both as the layout defines them.
        if (WZApplication.userInfo.products != null && !WZApplication.userInfo.hasFinishedSelection()) {
            if (WZApplication.userInfo.products.size() == 1) {
                if (!WZApplication.userInfo.products.get(0).isMainProduct) {
                    btnMoreProducts.setVisibility(View.VISIBLE);
                    mainProductButton.setVisibility(View.GONE);
                }
            }
            else if (WZApplication.userInfo.products.size() > 1) {
                btnMoreProducts.setVisibility(View.VISIBLE);
                mainProductButton.setVisibility(View.GONE);
            }
            // The listener is set whenever products exist, even if the button stays hidden.
            btnMoreProducts.setOnClickListener(this);
        }

        // The main-product button is set up only when the more-products button is not showing, so
        // the two paths do not both handle the same photo.
        if (btnMoreProducts.getVisibility() !=  View.VISIBLE ) {
            addMainProductLayout();
        }




        // Sets the proofing toggle and label from whether selectedPhoto is in the proofing
        // product; this happens only if at least one listed photo belongs to that product.
        if (productInfo != null) {
            for (int i = 0; i < listImages.size(); i++) {
                Pair<Integer, Integer> info = listImages.get(i);
                if (productInfo.images.contains(info)) {


                    if (productInfo.images.contains(selectedPhoto)) {
                        proofing_selector.setChecked(true);
                        txtPhotoSelected.setText(WZApplication.userInfo.txtPhotoSelected);
                    } else {
                        proofing_selector.setChecked(false);
                        txtPhotoSelected.setText(WZApplication.userInfo.txtSelectThePhoto);
                    }
                }
            }
        }
        onPageChanged(listImages.get(viewPager.getCurrentItem()));
    }
    /**
     * Picks between the bottom layout (counter texts and selection toggle) and the legacy top
     * toolbar, using the inherited shouldHideLegacyBottomLayout. It then sets the buy-photo
     * button, divider and cart visibility from showStore and the proofing flags, and wires the
     * cart button.
     */
    private void updateAlbFolder() {
        if (shouldHideLegacyBottomLayout()) {

            txtQuickAlbum.setVisibility(View.VISIBLE);
            // Proofing without the quick-album feature shows the X-of-Y counter and the star
            // toggle; any other case shows the quick-album counter in their place.
            if (!WZApplication.userInfo.isFeatureQuickAlbumEnable() && WZApplication.userInfo.isProofing()) {
                proofing_selector.setVisibility(View.VISIBLE);
                txtSelectedXOfY.setVisibility(View.VISIBLE);
                txtQuickAlbum.setVisibility(View.GONE);
            } else {
                txtSelectedXOfY.setVisibility(View.GONE);
                txtQuickAlbum.setVisibility(View.VISIBLE);
            }
            txtPhotoSelected.setVisibility(View.VISIBLE);

            top_toolbar.setVisibility(View.GONE);
            tvBuyPhoto.setVisibility(View.GONE);
            if (viewDivider != null) {
                viewDivider.setVisibility(View.GONE);
            }
        } else {
            txtSelectedXOfY.setVisibility(View.GONE);
            txtQuickAlbum.setVisibility(View.GONE);
            proofing_selector.setVisibility(View.GONE);
            txtPhotoSelected.setVisibility(View.GONE);

            top_toolbar.setVisibility(View.VISIBLE);
        }

        // buy-photo button visibility depends on showStore and the proofing settings
        if (WZApplication.userInfo.showStore == 1) {

            if (WZApplication.userInfo.isProofing() && WZApplication.userInfo.disableShowStoreProofing) {
                // proofing with the store disabled for proofing: hide the buy-photo button
                tvBuyPhoto.setVisibility(View.GONE);
                if (viewDivider != null) {
                    viewDivider.setVisibility(View.GONE);
                }
            } else if (!WZApplication.userInfo.isProofing()) {
                // not proofing: show the buy-photo button
                tvBuyPhoto.setVisibility(View.VISIBLE);
                if (viewDivider != null) {
                    viewDivider.setVisibility(View.VISIBLE);
                }
            }
            } else {
            tvBuyPhoto.setVisibility(View.GONE);
            if (viewDivider != null) {
                viewDivider.setVisibility(View.GONE);
            }
            }

        // proofing with the store disabled for proofing hides the buy-photo button whatever showStore is
            if (WZApplication.userInfo.isProofing() && WZApplication.userInfo.disableShowStoreProofing) {
                tvBuyPhoto.setVisibility(View.GONE);
                if (viewDivider != null) {
                    viewDivider.setVisibility(View.GONE);
                }
            }

        // not proofing and store not disabled: show the cart only while the quick album counter is shown
        if (!WZApplication.userInfo.isProofing() && !WZApplication.userInfo.disableShowStoreProofing) {
            if (txtQuickAlbum.getVisibility() == View.VISIBLE) {
                btn_cart.setVisibility(View.VISIBLE);
            }
        }
        else  if (WZApplication.userInfo.showStore == 1){
            btn_cart.setVisibility(View.VISIBLE);

        }

        else{
            btn_cart.setVisibility(View.GONE);

        }

        // The cart reuses the buy-photo path in onClick; performClick runs the listener even while
        // the buy-photo view is hidden.
        btn_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvBuyPhoto.performClick();
            }
        });



    }


    /**
     * A failure in the framework's state saving is logged and swallowed, so the activity keeps
     * running.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        try {
            super.onSaveInstanceState(outState);
        } catch (Exception e) {
            Log.e(TAG, "onSaveInstanceState: ", e);
        }
    }

    /**
     * Toggles a photo in the proofing product. It checks the limit only for additions by limited
     * users, sends the change with no result listener, and updates the local list and counter at
     * once. It then moves the pager on after one second, opens ProofingActivity when the count
     * reaches the limit, and finally runs the reminder-dialog check.
     */
    public void selectedProofingImages(Pair<Integer, Integer> info) {

        // Reads the proofing product again from userInfo; this local hides the field of the same
        // name. It must be non-null, and the only caller shown is the Proofing_But listener, which
        // is set only when the field is non-null.
        ProductInfo productInfo = WZApplication.userInfo.ProofingProduct();
        long albumKey = productInfo.id;
        boolean isAdd = false;
        if (!productInfo.images.contains(info) ) {
            isAdd = true;
        }

        // Removal is always allowed. With a limit of 30 and 30 images already chosen, adding a
        // 31st photo unchecks the toggle, shows the limit dialog and returns before any task is
        // sent.
        if (isAdd && WZApplication.userInfo.isLimited()){
            int limit = productInfo.limit;
            albumName = productInfo.name;
            if (productInfo.images.size() >= limit) {
                String txtIsLimitedToXPhotos = WZApplication.photographerInfo.txtIsLimitedToXPhotos;
                proofing_selector.setChecked(false);
                showSelectionLimitDialog();
                return;
            }
        }

        String file = Utils.urlToFileName(Utils.getUrl(WZApplication.userInfo, info));
        // The task gets no listener, so a server failure is not reflected here; the local list
        // below changes whatever the server answers.
        new AddRemoveProductTask(getActivity(), isAdd, file, albumKey, false, null).execute();
        if (isAdd) {
            productInfo.images.add(info);
            // Fills the template: with txtXXoutofYY "{x} of {y}", 12 images and a limit of 30, the
            // counter shows "12 of 30" followed by the product name on a new line.
            txtForProductImagesCount = WZApplication.userInfo.txtXXoutofYY.replace("{x}", String.valueOf(productInfo.images.size()));
            txtForProductImagesLimit = txtForProductImagesCount.replace("{y}", String.valueOf(productInfo.limit));
            txtSelectedXOfY.setText(txtForProductImagesLimit + "\n" + productInfo.name);
        } else {
            productInfo.images.remove(info);
            txtForProductImagesCount = WZApplication.userInfo.txtXXoutofYY.replace("{x}", String.valueOf(productInfo.images.size()));
            txtForProductImagesLimit = txtForProductImagesCount.replace("{y}", String.valueOf(productInfo.limit));
            txtSelectedXOfY.setText(txtForProductImagesLimit + "\n" + productInfo.name);
        }
        isMenuRefresh = true;

        if (isAdd) {
            proofing_selector.setChecked(true);
            txtPhotoSelected.setText(WZApplication.userInfo.txtPhotoSelected);

            // Both branches move one page forward and wrap from the last page to the first. With
            // 10 photos, a toggle on page 9 returns to page 0 after 1000 ms, and a toggle on page
            // 4 goes to page 5.
            currentPage = viewPager.getCurrentItem();
            if( currentPage == listImages.size() - 1) {
                currentPage =0;
                Handler mHandler = new Handler();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        viewPager.setCurrentItem(currentPage, true);

                    }
                }, 1000);
            }
            else {
                currentPage++;
                Handler mHandler = new Handler();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        viewPager.setCurrentItem(currentPage, true);

                    }
                }, 1000);
            }
        } else {
            proofing_selector.setChecked(false);
            txtPhotoSelected.setText(WZApplication.userInfo.txtSelectThePhoto);

            currentPage = viewPager.getCurrentItem();
            if( currentPage == listImages.size() - 1) {
                currentPage =0;
                Handler mHandler = new Handler();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        viewPager.setCurrentItem(currentPage, true);

                    }
                }, 1000);
            }
            else {
                currentPage++;
                Handler mHandler = new Handler();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        viewPager.setCurrentItem(currentPage, true);

                    }
                }, 1000);
            }
        }

        // Reaching exactly the limit in proofing mode opens ProofingActivity and finishes this
        // screen; the reminder check below still runs in the same call.
        if (productInfo.images.size() == productInfo.limit) {
            if (WZApplication.userInfo.isProofing() == true) {
                Intent ProofingIntent = makeProofingIntent(productInfo);
                startActivity(ProofingIntent);
                finish();
            }
        }

        // showing alert dialog - can be finish selection or moodboard
        int imageSize = productInfo.images.size();
        // The dialog check fires when the count equals the limit, or differs from it by a multiple
        // of remindImageCount. With limit 30 and remindImageCount 5, counts 20, 25, 30 and 35 all
        // trigger, because Java's -5 % 5 is 0. A remindImageCount of 0 triggers only at the limit.
        if (imageSize == productInfo.limit || (WZApplication.userInfo.remindImageCount != 0 && (imageSize - productInfo.limit) % WZApplication.userInfo.remindImageCount == 0)) {
            if (WZApplication.userInfo.isFeatureNormalSelectionEnable() && WZApplication.userInfo.isAbleToFinishSelection()) {
            }
            // Only the moodboard condition opens a dialog here; that dialog method is inherited.
            if (WZApplication.userInfo.isFeatureMoodBoardEnable() && WZApplication.userInfo.isAbleToGoToDesignAlbumScreen()) {
                showMoodboardFinishSelectionConfirmationDlg();
            }
        }
        }

    @NonNull
    private Intent makeProofingIntent(ProductInfo productInfo) {
        Intent ProofingIntent = new Intent(getActivity(), ProofingActivity.class);
        ProofingIntent.putExtra("product_name", productInfo.name);
        ProofingIntent.putExtra("product_img_size", String.valueOf(productInfo.images.size()));
        ProofingIntent.putExtra("product_limit", String.valueOf(productInfo.limit));
        ProofingIntent.putExtra("product_alb_key", String.valueOf(productInfo.id));
        Log.d("AlbKey", String.valueOf(productInfo.id));
        return ProofingIntent;
    }

    /**
     * Builds a dialog from the activity_sorry layout, sized to the whole display, showing the
     * limit texts from userInfo; its button only dismisses it.
     */
    public void showSelectionLimitDialog() {
        final Dialog dialog = new Dialog(UserSlideShowActivity.this, R.style.DialogTheme);
        dialog.setContentView(R.layout.activity_sorry);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int width;
        int height;
        // Either branch yields the display width and height in pixels, which become the dialog
        // window size.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            Display display = wm.getDefaultDisplay();
            width = display.getWidth();  // deprecated
            height = display.getHeight();  // deprecated
        } else {
            Point size = new Point();
            wm.getDefaultDisplay().getSize(size);
            width = size.x;
            height = size.y;
        }
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = width;
        lp.height = height;
        dialog.getWindow().setAttributes(lp);



        txtGotIT = (Button) dialog.findViewById(R.id.txtGotIT);
        txtGotIT.setText(WZApplication.userInfo.txtGotIT);
        txtYouReachedTheMaxNumberSelected = (TextView) dialog.findViewById(R.id.txtYouReachedTheMaxNumberSelected);
        txtSorry = (TextView) dialog.findViewById(R.id.txtSorry);
        txtForchangingYourPreferredPhoto = (TextView) dialog.findViewById(R.id.txtForchangingYourPreferredPhoto);
        txtYouReachedTheMaxNumberSelected.setText(WZApplication.userInfo.txtYouReachedTheMaxNumberSelected);
        txtSorry.setText(WZApplication.userInfo.txtSorry);
        // Html.fromHtml turns markup in the configured text into styled text.
        txtForchangingYourPreferredPhoto.setText(Html.fromHtml(WZApplication.userInfo.txtForchangingYourPreferredPhoto));
        txtGotIT.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        dialog.show();
    }
    /**
     * Remembers the first main product and sets up its button: name, colour, main-product style
     * and a click handler. The button is left hidden here.
     */
    private void addMainProductLayout() {
        if (WZApplication.userInfo.products == null)
            return;
        for (ProductInfo product: WZApplication.userInfo.products) {
            if (product.isMainProduct) {
                mainProduct = product;
                break;
            }
        }
        if (mainProduct != null && !WZApplication.userInfo.hasFinishedSelection()) {
            mainProductButton.setVisibility(View.GONE);
            mainProductButton.setProductName(mainProduct.name);
            mainProductButton.setTextColor(WZApplication.photographerInfo.scrollGalleryFont);
            mainProductButton.setIsMainProduct();
            mainProductButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The current page is read at click time, so the click acts on the photo on
                    // screen and not the one shown when the handler was created.
                    onMainProductClick(mainProduct, listImages.get(viewPager.getCurrentItem()));
                }
            });
        }
    }

    /**
     * Cancelling fires the set's cancel listener, which resets the heart to full size and opacity
     * before the field is cleared, so the button is never left shrunk after a pause.
     */
    @Override
    protected void onPause() {
        if (favoriteRunningAnimatorSet != null) {
            favoriteRunningAnimatorSet.cancel();
            favoriteRunningAnimatorSet = null;
        }

        super.onPause();
    }

    public void shareImage(List<String> shareImgUrls) {
        shareImageUrls = shareImgUrls;

        Intent sharingIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);

        sharingIntent.setType("image/*");

        // Retrieve all services that can match the given intent
        PackageManager pm = getPackageManager();
        // Flags 0 returns one ResolveInfo per matching activity; with no matches the dialog opens
        // empty.
        List<ResolveInfo> resInfo = pm.queryIntentActivities(sharingIntent, 0);

        ShareIntentListAdapter objShareIntentListAdapter = new ShareIntentListAdapter(this, resInfo.toArray());

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Share with ... ");

        builder.setAdapter(objShareIntentListAdapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {

            }
        });

        alert = builder.create();
        alert.show();
    }


    /**
     * The current photo's URL is resolved before the switch for every button, so even the close
     * button needs a valid current page.
     */
    @Override
    public void onClick(View view) {

        int current = viewPager.getCurrentItem();
        Pair<Integer, Integer> info = listImages.get(current);
        String image = WZApplication.userInfo.images.get(info.first).files.get(info.second);


        switch (view.getId()) {
            case R.id.btn_close:
                // Sends a local "ProgressChange" broadcast with the value "Clicked" before
                // finishing; the back key does not send it.
                Intent intent= new Intent("ProgressChange");
                intent.putExtra("ProgressChange","Clicked");
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                finish();
                break;
            case R.id.btn_share:
                // On Jelly Bean and later a missing permission is requested, and sharing continues
                // in onRequestPermissionsResult; older versions share straight away.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_READ_EXTERNAL);
                    } else {
                        shareImage(image);
                    }
                } else {
                    shareImage(image);
                }
                break;

            // Opens the add-to-product panel for the current photo: its file name becomes the
            // title, and tempProducts is rebuilt with one new ProductInfo per user product before
            // the list redraws.
            case R.id.btn_more_products: {
                String filename = Utils.urlToFileName(image);
                titleAddProduct.setText(filename);
                tempProducts = new ArrayList<ProductInfo>();
                for (int i = 0; i < WZApplication.userInfo.products.size(); i++) {
                    tempProducts.add(new ProductInfo(WZApplication.userInfo.products.get(i)));
                }
                buttonsAdapter.notifyDataSetChanged();

                rvMainPanel.setVisibility(View.GONE);
                rvAddProduct.setVisibility(View.VISIBLE);
                break;
            }
            case R.id.btn_favorite:
                // The change is applied locally and to the icon first; the server callback below
                // undoes it if the request fails.
                boolean isAdd = !WZApplication.userInfo.favouriteImages.contains(info);
                if (isAdd) {
                    WZApplication.userInfo.favouriteImages.add(info);
                    btnFavorite.setImageResource(R.drawable.ic_favorite_fill_slide_show);
                } else {
                    WZApplication.userInfo.favouriteImages.remove(info);
                    btnFavorite.setImageResource(R.drawable.ic_favorite_not_fill_slide_show);
                }

                // Cancelling an earlier run fires its cancel listener while the field still refers
                // to it, so the heart is reset before the new run starts.
                if (favoriteRunningAnimatorSet != null) {
                    favoriteRunningAnimatorSet.cancel();
                    favoriteRunningAnimatorSet = null;
                }

                // Only additions animate: the heart shrinks to 10% and fades out over 150 ms, then
                // returns to full size. cancel() fires onAnimationCancel and then onAnimationEnd;
                // the first resets the heart and clears the field, so the equality check turns the
                // second into a no-op.
                if (isAdd) {
                    favoriteRunningAnimatorSet = new AnimatorSet();
                    favoriteRunningAnimatorSet.playTogether(
                            ObjectAnimator.ofFloat(btnFavorite, "scaleX", 0.1f),
                            ObjectAnimator.ofFloat(btnFavorite, "scaleY", 0.1f),
                            ObjectAnimator.ofFloat(btnFavorite, "alpha", 0.0f)
                    );
                    favoriteRunningAnimatorSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationCancel(Animator animation) {
                            if (favoriteRunningAnimatorSet != null && favoriteRunningAnimatorSet.equals(animation)) {
                                btnFavorite.setScaleX(1);
                                btnFavorite.setScaleY(1);
                                btnFavorite.setAlpha(1.0f);
                                favoriteRunningAnimatorSet = null;
                            }
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (favoriteRunningAnimatorSet != null && favoriteRunningAnimatorSet.equals(animation)) {
                                btnFavorite.setScaleX(1);
                                btnFavorite.setScaleY(1);
                                btnFavorite.setAlpha(1.0f);
                                favoriteRunningAnimatorSet = null;
                            }
                        }
                    });
                    favoriteRunningAnimatorSet.setDuration(150);
                    favoriteRunningAnimatorSet.start();
                }

                // The callback runs later on another call path, so it needs a final copy of the
                // add flag to know which way to undo.
                final boolean finalIsAdd = isAdd;
                String filename = Utils.urlToFileName(Utils.getUrl(WZApplication.userInfo, info));
                new AddRemoveProductFromToFavoriteTask(getActivity(), isAdd, filename, new AddRemoveProductFromToFavoriteTask.OnRequestListener() {
                    @Override
                    public void onResponse(boolean success, int numOfFav) {
                        if (!success) {
                            Log.e(TAG, "Add to favorite failed - " + filename);
                            if (finalIsAdd) {
                                WZApplication.userInfo.favouriteImages.remove(info);
                                btnFavorite.setImageResource(R.drawable.ic_favorite_not_fill_slide_show);
                            } else {
                                WZApplication.userInfo.favouriteImages.add(info);
                                btnFavorite.setImageResource(R.drawable.ic_favorite_fill_slide_show);
                            }
                        }
                    }
                }).execute();
                break;

            case R.id.btn_print_me:
                // Opens CaroselActivity with the full URL and the text after the last slash.
                // ".../album/b.jpg" gives "b.jpg", and a URL without a slash gives the whole
                // string, since lastIndexOf returns -1. This screen then finishes.
                Intent intentCarosel = new Intent(getActivity(), CaroselActivity.class);
                String pictureName = image.substring(image.lastIndexOf('/') + 1);
                intentCarosel.putExtra("image", image);
                intentCarosel.putExtra("pictureName", pictureName);
                startActivity(intentCarosel);
                finish();
                break;
            case R.id.tv_buy_photo:
                // Same hand-off as the print button, used by the buy-photo text and, through
                // performClick, by the cart button.
                Intent intentCaroselBuy_Photo = new Intent(getActivity(), CaroselActivity.class);
                String buyPictureName = image.substring(image.lastIndexOf('/') + 1);
                intentCaroselBuy_Photo.putExtra("image", image);
                intentCaroselBuy_Photo.putExtra("pictureName", buyPictureName);
                startActivity(intentCaroselBuy_Photo);
                finish();
                break;


            case R.id.Proofing_But:
                long albumKey = 1L;
                // Takes as many characters off the front as the encoded base URL has, then decodes
                // and trims the rest. The result is the relative name that filesInQuickAlbum is
                // searched with. Album key 1 is fixed for quick-album changes.
                String file = GlobalFunc.decodeUrl(WZApplication.userInfo.images.get(info.first).files.get(info.second).substring(GlobalFunc.encodeUrl(WZApplication.userInfo.baseUrl).length())).trim();


                boolean isAddToQuickAlbum = true;
                int index = 0;
                int size = WZApplication.userInfo.filesInQuickAlbum.size();
                // Matching is by substring: the first stored entry that contains the name counts
                // as this photo, and its index is what the removal below uses.
                for (int i=0; i<size; i++) {
                    if (WZApplication.userInfo.filesInQuickAlbum.get(i).contains(file)) {
                        index = i;
                        isAddToQuickAlbum = false;
                        break;
                    }
                }

                // The server's reply replaces numberOfImagesQuickAlbum and the counter text; until
                // it arrives, the lines below show the count from before this change.
                new AddRemoveProductTask(getActivity(), isAddToQuickAlbum, file, albumKey, true, new AddRemoveProductTask.OnRequestListener() {


                    @Override
                    public void onResponse(int numberOfImages) {
                        WZApplication.userInfo.numberOfImagesQuickAlbum = numberOfImages;
                        txtQuickAlbum.setText(WZApplication.userInfo.numberOfImagesQuickAlbum +  "/" + WZApplication.userInfo.quickAlbumButtonMin);
                    }
                }).execute();




                // imageButtonCheck and buttonQuickAlbum come from updateQuickAlbumLayout, which
                // each page change runs before this button can be tapped.
                if (isAddToQuickAlbum) {
                    imageButtonCheck.setChecked(true);
                    txtQuickAlbum.setText(WZApplication.userInfo.numberOfImagesQuickAlbum + "/" + WZApplication.userInfo.quickAlbumButtonMin);
                    txtPhotoSelected.setText(WZApplication.userInfo.txtPhotoSelected);
                    WZApplication.userInfo.filesInQuickAlbum.add(file);
                } else {
                    imageButtonCheck.setChecked(false);
                    txtPhotoSelected.setText(WZApplication.userInfo.txtSelectThePhoto);
                    txtQuickAlbum.setText(WZApplication.userInfo.numberOfImagesQuickAlbum +  "/" + WZApplication.userInfo.quickAlbumButtonMin);
                    WZApplication.userInfo.filesInQuickAlbum.remove(index);
                }
                buttonQuickAlbum.setSelected(isAddToQuickAlbum);

                if (isAddToQuickAlbum == true) {
                    txtQuickAlbum.setText(WZApplication.userInfo.numberOfImagesQuickAlbum +  "/" + WZApplication.userInfo.quickAlbumButtonMin);
                    txtPhotoSelected.setText(WZApplication.userInfo.txtPhotoSelected);
                    imageButtonCheck.setChecked(true);

                }

                else {
                    txtPhotoSelected.setText(WZApplication.userInfo.txtSelectThePhoto);
                    txtQuickAlbum.setText(WZApplication.userInfo.numberOfImagesQuickAlbum + "/" + WZApplication.userInfo.quickAlbumButtonMin);
                    imageButtonCheck.setChecked(false);

                }

                if (WZApplication.userInfo.isFeatureQuickAlbumEnable()) {
                    txtQuickAlbum.setText(WZApplication.userInfo.numberOfImagesQuickAlbum + "/" + WZApplication.userInfo.quickAlbumButtonMin);
                }
                txtQuickAlbum.setText(WZApplication.userInfo.numberOfImagesQuickAlbum + "/" + WZApplication.userInfo.quickAlbumButtonMin);
                break;
            default:
                break;
        }
    }

    /**
     * Downloads the single photo in the background, then opens the chooser for the local copies.
     * Each failed download adds to a toast message, for example "1 images is failed to download!",
     * and an empty URL list opens no chooser.
     */
    private void shareImage(String image) {
        new GetStackDownloadTask(this, true, Arrays.asList(image), new GetStackDownloadTask.OnGetStackDownloadListner() {
            @Override
            public void onComplete(List<String> urls, int failedCount) {
                if (failedCount > 0) {
                    showToast(String.format("%d images is failed to download!", failedCount));
                }
                if (urls.size() > 0) {
                    shareImage(urls);
                }
            }
        }).execute();
    }

    private void setupAutoPager(){
        final Handler handler = new Handler();
        final Runnable update = new Runnable() {
            @Override
            public void run() {
                viewPager.setCurrentItem(currentPage, true);
                if(currentPage == listImages.size()){
                    currentPage = 0;
                }else{
                    currentPage = currentPage+1;
                }
            }
        };

        // The timer thread does the sliding: first after 500 ms, then every 2500 ms
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(update);
            }
        }, 500, 2500);
    }

    /**
     * Same chooser flow as shareImage(List), for a list of images the caller has already
     * downloaded.
     */
    public void onShare(ArrayList<String> shareImgUrls) {
        shareImageUrls = shareImgUrls;

        Intent sharingIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);

        sharingIntent.setType("image/*");

        // Retrieve all services that can match the given intent
        PackageManager pm = getPackageManager();
        List<ResolveInfo> resInfo = pm.queryIntentActivities(sharingIntent, 0);

        ShareIntentListAdapter objShareIntentListAdapter = new ShareIntentListAdapter(this, resInfo.toArray());

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Share with ... ");

        builder.setAdapter(objShareIntentListAdapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {

            }
        });

        alert = builder.create();
        alert.show();
    }


    /**
     * Handles a chooser pick. A label without either Facebook text, or an empty app secret, takes
     * the intent path; otherwise the Facebook upload path is used. A pick labelled "Facebook"
     * therefore uploads only when facebookAppSecret is non-empty.
     */
    protected void ShareIntent(CharSequence activityName, ResolveInfo info) {
        alert.dismiss();
        if ((!activityName.toString().contains("Facebook") && !activityName.toString().contains("פייסבוק")) || (WZApplication.photographerInfo.facebookAppSecret.isEmpty())) {


            // Started for every non-Facebook pick, with the chosen app's label, before and apart
            // from the share intent below.
            putImageTaskWhatsup task = new putImageTaskWhatsup(this, activityName.toString());
            task.execute();
            // With "1" (any case), a shop post is created on the server first, and its id ends the
            // print link placed in the share text.
            if (WZApplication.userInfo.addStoreToWhatsapp.equalsIgnoreCase("1")) {


                JSONArray filesNames = new JSONArray();
                JSONObject data = new JSONObject();


                // Names are made relative to the encoded base URL and given a "/gallery" prefix
                // when it is missing. "/events/x.jpg" becomes "/gallery/events/x.jpg", while
                // "/gallery/x.jpg" stays as it is.
                for (int i = 0; i < shareImageUrls.size(); i++) {
                    String fileName = shareImageUrls.get(i).substring(GlobalFunc.encodeUrl(WZApplication.userInfo.baseUrl).length());
                    if (!fileName.startsWith("/gallery/"))
                        fileName = "/gallery" + fileName;
                    filesNames.put(fileName);
                }

                JSONObject jdata = new JSONObject();
                // Any exception here is ignored, leaving jdata without pic_names for the task.
                try {
                    jdata.put("pic_names", filesNames);
                } catch (Exception ex) {
                }

                new GetWhatsappShareShopTask(this, jdata, info.activityInfo.packageName, true, new GetWhatsappShareShopTask.OnAddShareShopListner() {
                    @Override
                    public void OnAddShareShopListner(String postId, String packageName) {
                        ArrayList<Uri> files = new ArrayList<Uri>();
                        for (int i = 0; i < shareImageUrls.size(); i++) {
                            // Each URL maps to its downloaded local file, which is shared as a
                            // file Uri.
                            String shareFile = GlobalFunc.getDownloadFilePath(shareImageUrls.get(i));

                            files.add(Uri.fromFile(new File(shareFile)));
                            Log.e("imagepath", shareFile + "   \n" + Uri.fromFile(new File(shareFile)));
                        }

                        Intent sharingIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                        // setPackage keeps the intent inside the app the user picked, so no second
                        // chooser appears.
                        sharingIntent.setPackage(packageName);

                        sharingIntent.setType("image/*");
                        sharingIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
                        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, WZApplication.userInfo.txtShareSubject);
                        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, WZApplication.userInfo.shareText + " " + WZApplication.photographerInfo.txtToPrintPhone + " " + WZApplication.photographerInfo.basePathPrint + postId);

                        startActivityForResult(sharingIntent, SHARE_INTENT_CODE);
                    }
                }).execute();
            } else {
                // Without the shop post, shareText is used as both the subject and the body.
                Intent sharingIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                sharingIntent.setPackage(info.activityInfo.packageName);

                sharingIntent.setType("image/*");

                ArrayList<Uri> files = new ArrayList<Uri>();
                for (int i = 0; i < shareImageUrls.size(); i++) {
                    String shareFile = GlobalFunc.getDownloadFilePath(shareImageUrls.get(i));
                    files.add(Uri.fromFile(new File(shareFile)));
                    Log.e("imagepath", shareFile + "   \n" + Uri.fromFile(new File(shareFile)));
                }
                sharingIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
               sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, WZApplication.userInfo.shareText);
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, WZApplication.userInfo.shareText);
                startActivityForResult(sharingIntent, SHARE_INTENT_CODE);
            }
        } else {
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
          // A live token with user_photos goes on to publish: it asks for publish_actions if that
          // is missing, otherwise it uploads. Any other token is logged out and the login button
          // is clicked, which starts the read login whose callback then asks for publish.
          if (accessToken != null && !accessToken.isExpired() && accessToken.getPermissions().contains("user_photos")) {
              if (accessToken.getPermissions().contains("publish_actions") == false) {
                  loginWithRequestPublishPermission();
              } else {
                  shareImageByFaceBook();
              }
            } else {
                LoginManager.getInstance().logOut();
                btnFbLogin.performClick();
            }
        }
    }

    /**
     * Uploads shareImageUrls with the current token; the token must be non-null. A failure message
     * containing "error", "access token" or "permission" logs out and starts the login again. Any
     * other message, including an empty one, clears the URL list.
     */
    public void shareImageByFaceBook() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        String facebookToken = accessToken.getToken();
        Log.d("facebookPermission:", accessToken.toString());

        new ShareStackTask(this, facebookToken, true, shareImageUrls, new ShareStackTask.OnShareStackListner() {
            @Override
            public void onShareStackListner(String failedMsg) {
                if (failedMsg.contains("error") == true || failedMsg.contains("access token") == true || failedMsg.contains("permission") == true) {
                    LoginManager.getInstance().logOut();
                    btnFbLogin.performClick();
                } else {
                    shareImageUrls.clear();
                }
            }
        }).execute();
    }
    /**
     * Registers a fresh callback and asks for publish_actions. On success without the permission
     * it posts to loginWithPublishProc, which calls this method again, so the request repeats
     * until the permission is granted; cancel and error end the chain silently.
     */
    public void loginWithRequestPublishPermission() {
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        AccessToken accessToken = AccessToken.getCurrentAccessToken();
                        if (accessToken.getPermissions().contains("publish_actions") == true) {
                            shareImageByFaceBook();
                        } else {
                            loginWithPublishProc.sendEmptyMessage(0);
                        }
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onError(FacebookException exception) {

                    }
                });

        LoginManager.getInstance().logInWithPublishPermissions(this, Arrays.asList("publish_actions"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding every result is what delivers login results to the Facebook callbacks
        // registered on callbackManager.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_READ_EXTERNAL:
                // An empty grantResults array, which occurs when the request is interrupted, is
                // treated as a denial. The photo is read again when the result arrives, so a swipe
                // made while the permission dialog was open changes which photo is shared.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    int current = viewPager.getCurrentItem();
                    Pair<Integer, Integer> info = listImages.get(current);
                    String image = WZApplication.userInfo.images.get(info.first).files.get(info.second);
                    shareImage(image);
                } else {
                    Toast.makeText(this, "File picker cannot execute without our permission!", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Leaves without the ProgressChange broadcast that the close button sends.
        finish();
        super.onBackPressed();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        Pair<Integer, Integer> info = listImages.get(position);
        onPageChanged(info);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    /**
     * Refreshes every per-page control. The share button follows isShowImage for this file, but
     * isHideShare and disableShare always hide it.
     */
    private void onPageChanged(Pair<Integer, Integer> info) {
        // updateQuickAlbumLayout must run before the code below, because it inflates the
        // quick-album button and assigns imageButtonCheck, which the later steps use.
        updateProductInfo(info);
        updateQuickAlbumLayout(info);
        // Whether sharing is offered is decided per photo from its file name through
        // userInfo.isShowImage.
        boolean isShow = WZApplication.userInfo.isShowImage(Utils.urlToFileName(Utils.getUrl(WZApplication.userInfo, info)));
        if (isShow) {
            btnShare.setVisibility(View.VISIBLE);
        } else {
            btnShare.setVisibility(View.GONE);
        }

        if (isHideShare || WZApplication.userInfo.disableShare) {
            btnShare.setVisibility(View.GONE);
        }

        if (WZApplication.userInfo.favouriteImages.contains(info)) {
            btnFavorite.setImageResource(R.drawable.ic_favorite_fill_slide_show);
        } else {
            btnFavorite.setImageResource(R.drawable.ic_favorite_not_fill_slide_show);
        }
        if (productInfo != null) {
            txtForProductImagesCount = WZApplication.userInfo.txtXXoutofYY.replace("{x}", String.valueOf(productInfo.images.size()));
            txtForProductImagesLimit = txtForProductImagesCount.replace("{y}", String.valueOf(productInfo.limit));
            txtSelectedXOfY.setText(txtForProductImagesLimit + "\n" + productInfo.name);

            if (productInfo.images.contains(info)) {
                proofing_selector.setChecked(true);
                txtPhotoSelected.setText(WZApplication.userInfo.txtPhotoSelected);
            } else {
                proofing_selector.setChecked(false);
                txtPhotoSelected.setText(WZApplication.userInfo.txtSelectThePhoto);
            }

            // With the quick-album feature, the proofing button toggles the quick album through
            // onClick; without it, the button toggles proofing for the pair this call received.
            // That replaces the listener updateQuickAlbumLayout set just before.
            if (WZApplication.userInfo.isFeatureQuickAlbumEnable()) {
                Proofing_But.setOnClickListener(this);
                imageButtonCheck.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Proofing_But.performClick();

                    }
                });
                txtQuickAlbum.setVisibility(View.VISIBLE);
                txtSelectedXOfY.setVisibility(View.GONE);
                proofing_selector.setVisibility(View.GONE);
            } else {
                txtQuickAlbum.setVisibility(View.GONE);
                if (WZApplication.userInfo.isProofing()) {
                    txtSelectedXOfY.setVisibility(View.VISIBLE);
                }
                Proofing_But.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectedProofingImages(info);
                    }
                });
            }

            txtQuickAlbum.setText(WZApplication.userInfo.numberOfImagesQuickAlbum + "/" + WZApplication.userInfo.quickAlbumButtonMin);


            // The same substring rule as the quick-album toggle: a photo counts as included when
            // any stored entry contains its decoded relative path.
            boolean isInQuickAlbum = false;
            String filePath = WZApplication.userInfo.images.get(info.first).files.get(info.second).substring(GlobalFunc.encodeUrl(WZApplication.userInfo.baseUrl).length());
            filePath = GlobalFunc.decodeUrl(filePath).trim();
            for (String quickAlbumFile : WZApplication.userInfo.filesInQuickAlbum)
                if (quickAlbumFile.contains(filePath))
                    isInQuickAlbum = true;
            if (buttonQuickAlbum != null && imageButtonCheck != null) {
                if (isInQuickAlbum) {
                    buttonQuickAlbum.setSelected(true);

                    txtPhotoSelected.setText(WZApplication.userInfo.txtPhotoSelected);
                    imageButtonCheck.setChecked(true);
                } else {
                    txtPhotoSelected.setText(WZApplication.userInfo.txtSelectThePhoto);
                    buttonQuickAlbum.setSelected(false);
                    imageButtonCheck.setChecked(false);
                }
            }
        } else {
            if (viewDivider != null) {
                viewDivider.setVisibility(View.GONE);
            }
            Proofing_But.setVisibility(View.GONE);
            txtPhotoSelected.setVisibility(View.GONE);
            proofing_selector.setVisibility(View.GONE);
        }
    }

    private void updateProductInfo(Pair<Integer, Integer> info) {
        // Shown only when a main product exists and doneGallery is not 1. The button is selected
        // and shows its count only when this page's photo is in the main product, and the count is
        // that product's image total.
        if (mainProduct != null &&  WZApplication.userInfo.doneGallery != 1 ) {
            mainProductButton.setSelected(mainProduct.images.contains(info));
            if (mainProduct.images.contains(info))
                mainProductButton.setVisibleCount(true);
            else
                mainProductButton.setVisibleCount(false);
            mainProductButton.setProductCount(mainProduct.images.size());
        }
    }

    /**
     * Rebuilds the quick-album button for each page: it removes the old view, inflates the
     * left-to-right or right-to-left layout, scales it with ResolutionSet, and sets its checked
     * state. It does nothing when the quick album is disabled or the container is missing.
     */
    private void updateQuickAlbumLayout(Pair<Integer, Integer> info) {
        if (!WZApplication.userInfo.quickAlbumEnable || layoutButtonQuickAlbum == null)
            return;
        txtQuickAlbum.setVisibility(View.VISIBLE);
        txtSelectedXOfY.setVisibility(View.GONE);

        layoutButtonQuickAlbum.setVisibility(View.VISIBLE);
        layoutButtonQuickAlbum.removeAllViews();
        int layoutId;
        if (WZApplication.photographerInfo.isEnglishVersion()) {
            layoutId = R.layout.view_layout_quick_album;
        } else {
            layoutId = R.layout.view_layout_quick_album_rtl;
        }
        buttonQuickAlbum = LayoutInflater.from(getActivity()).inflate(layoutId, null);
        ResolutionSet._instance.iterateChild(buttonQuickAlbum);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonQuickAlbum.setLayoutParams(layoutParams);

        imageButtonCheck= (ToggleButton) buttonQuickAlbum.findViewById(R.id.image_button_check);
        txtQuickAlbum.setText(WZApplication.userInfo.numberOfImagesQuickAlbum + "/" + WZApplication.userInfo.quickAlbumButtonMin);
        boolean isInQuickAlbum = false;
        String filePath = WZApplication.userInfo.images.get(info.first).files.get(info.second).substring(GlobalFunc.encodeUrl(WZApplication.userInfo.baseUrl).length());
        filePath = GlobalFunc.decodeUrl(filePath).trim();
        for (String quickAlbumFile : WZApplication.userInfo.filesInQuickAlbum)
            if (quickAlbumFile.contains(filePath))
                isInQuickAlbum = true;
            // First membership check, by the decoded relative path.
            if (buttonQuickAlbum != null && imageButtonCheck != null) {
                if (isInQuickAlbum) {
                    buttonQuickAlbum.setSelected(true);

                    txtPhotoSelected.setText(WZApplication.userInfo.txtPhotoSelected);
                    imageButtonCheck.setChecked(true);
                } else {
                    txtPhotoSelected.setText(WZApplication.userInfo.txtSelectThePhoto);
                    buttonQuickAlbum.setSelected(false);
                    imageButtonCheck.setChecked(false);
                }
            }

        // show the quick album button as selected when the photo is already in the quick album
        String file = Utils.urlToFileName(Utils.getUrl(WZApplication.userInfo, info));
        // Second check, by the name from Utils.urlToFileName; its result is the state finally left
        // on the button, toggle and label.
        boolean isAdded = false;
        int size = WZApplication.userInfo.filesInQuickAlbum.size();
        for (int i=0; i<size; i++) {
            if (WZApplication.userInfo.filesInQuickAlbum.get(i).contains(file)) {
                isAdded = true;
                break;
            }
        }
        buttonQuickAlbum.setSelected(isAdded);
        if (isAdded == true) {
            imageButtonCheck.setChecked(true);
            txtPhotoSelected.setText(WZApplication.userInfo.txtPhotoSelected);
            }
        else{
            imageButtonCheck.setChecked(false);
            txtPhotoSelected.setText(WZApplication.userInfo.txtSelectThePhoto);


        }

        // Set here for every quick-album page; onPageChanged may replace it afterwards with the
        // proofing handler.
        Proofing_But.setOnClickListener(this);
        imageButtonCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Proofing_But.performClick();

            }
        });

        layoutButtonQuickAlbum.addView(buttonQuickAlbum);


        if (WZApplication.userInfo.isFeatureQuickAlbumEnable()) {
            txtQuickAlbum.setText(WZApplication.userInfo.numberOfImagesQuickAlbum + "/" + WZApplication.userInfo.quickAlbumButtonMin);

        } else if (WZApplication.userInfo.quickAlbumButtonMin > 0 && WZApplication.userInfo.quickAlbumButtonMax > 0) {
            String minText = String.format(WZApplication.photographerInfo.txtmin + ":%d", WZApplication.userInfo.quickAlbumButtonMin);
            String maxText = String.format(WZApplication.photographerInfo.txtmax + ":%d", WZApplication.userInfo.quickAlbumButtonMax);
            txtQuickAlbum.setText(WZApplication.userInfo.numberOfImagesQuickAlbum + "/" + WZApplication.userInfo.quickAlbumButtonMin);

        }

    }

    /**
     * Toggles a photo in the main product. A limited user who is already at the limit gets a
     * toast, for example "Album is limited to 5 photos" with 5 images, and nothing is sent.
     * Otherwise the change is sent without a listener, applied locally, and the button and
     * reminder check are updated.
     */
    private void onMainProductClick(ProductInfo product, Pair<Integer, Integer> photo) {
        long albumKey = product.id;
        boolean isAdd = !product.images.contains(photo);
        if (isAdd && WZApplication.userInfo.isLimited()){
            final int limit = product.limit;
            final String productName = product.name;
            if (product.images.size() >= limit) {
                Toast.makeText(context, productName + " is limited to " + limit + " photos", Toast.LENGTH_LONG).show();
                return;
            }
        }

        String file = Utils.urlToFileName(Utils.getUrl(WZApplication.userInfo, photo));
        new AddRemoveProductTask(context, isAdd, file, albumKey, false, null).execute();
        if (isAdd) {
            product.images.add(photo);
        } else {
            product.images.remove(photo);
        }

        // Main Product Action
        if (mainProductButton != null) {
            mainProductButton.setSelected(isAdd);
            if (isAdd)
                mainProductButton.setVisibleCount(true);
            else
                mainProductButton.setVisibleCount(false);
            mainProductButton.setProductCount(product.images.size());
            shouldAutoShowConfirmDialog(product);
        }
    }

    /**
     * Shared reminder check, run after main-product toggles and after each confirmed change from
     * the product panel.
     */
    private void shouldAutoShowConfirmDialog(ProductInfo product) {
        // showing alert dialog - can be finish selection or moodboard
        int imageSize = product.images.size();
        // Same reminder rule as in selectedProofingImages. Example: limit 10 and remindImageCount
        // 3 trigger at 4, 7, 10 and 13. A zero remindImageCount triggers only at the limit.
        if (imageSize == product.limit || (WZApplication.userInfo.remindImageCount != 0 && (imageSize - product.limit) % WZApplication.userInfo.remindImageCount == 0)) {
            if (WZApplication.userInfo.isFeatureNormalSelectionEnable() && WZApplication.userInfo.isAbleToFinishSelection()) {
            }
            if (WZApplication.userInfo.isFeatureMoodBoardEnable() && WZApplication.userInfo.isAbleToGoToDesignAlbumScreen()) {
                showMoodboardFinishSelectionConfirmationDlg();
            }
        }
    }

    /**
     * Linear scan using Pair.equals; an empty list gives false.
     */
    public boolean isContained(ArrayList<Pair<Integer, Integer>> imageList, Pair<Integer, Integer> image) {
        for (int i=0; i<imageList.size(); i++) {
            Pair<Integer, Integer> item = imageList.get(i);
            if (item.equals(image))
                return true;
        }

        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int productIndex, long id) {
        // The row position indexes both tempProducts and userInfo.products, which hold products in
        // the same order because tempProducts is built by walking userInfo.products.
        long productId = tempProducts.get(productIndex).id;

        int currentItem = viewPager.getCurrentItem();
        Pair<Integer, Integer> info = listImages.get(currentItem);
        boolean isAdd = !isContained(tempProducts.get(productIndex).images, info);

        ImageView ivSelected = (ImageView)view.findViewById(R.id.iv_selected);

        if (isAdd){
            if (WZApplication.userInfo.isLimited()){
                final int limit = tempProducts.get(productIndex).limit;
                final String productName = tempProducts.get(productIndex).name;
                // The limit is tested against the image count of the matching entry in
                // userInfo.products, not tempProducts.
                if (WZApplication.userInfo.products.get(productIndex).images.size() >= limit) {
                    Toast.makeText(this, productName + " is limited to " + limit + " photos", Toast.LENGTH_LONG).show();
                    return;
                }
            }

            ivSelected.setBackgroundResource(R.drawable.ic_red_selected);
            tempProducts.get(productIndex).images.add(info);

            // Undoing a pending change flips it instead of adding another entry. Unticking product
            // 2 stores (2,false); ticking it again replaces that entry with (2,true).
            Pair<Integer, Boolean> pendingRemoval = Pair.create(productIndex, false);
            if (addRemoveList.contains(pendingRemoval)) {
                addRemoveList.set(addRemoveList.indexOf(pendingRemoval), Pair.create(productIndex, true));
                Log.d("add remove list:", "replaced - true");
            } else {
                addRemoveList.add(Pair.create(productIndex, true));
                Log.d("add remove list:", "added - true");
            }
        } else {
            ivSelected.setBackgroundResource(R.drawable.ic_red_unselected);
            tempProducts.get(productIndex).images.remove(info);

            Pair<Integer, Boolean> pendingAddition = Pair.create(productIndex, true);
            if (addRemoveList.contains(pendingAddition)) {
                addRemoveList.set(addRemoveList.indexOf(pendingAddition), Pair.create(productIndex, false));
                Log.d("add remove list:", "replaced - false");
            } else {
                addRemoveList.add(Pair.create(productIndex, false));
                Log.d("add remove list:", "removed - false");
            }
        }
    }

    /**
     * Sends one task per pending entry, always for the photo currently on screen, using the
     * product id from userInfo.products. It runs the reminder check for each product and then
     * empties the list. The file here is decoded but not trimmed.
     */
    public void addRemoveProducts() {
        for (int i=0; i<addRemoveList.size(); i++) {
            ProductInfo product = WZApplication.userInfo.products.get(addRemoveList.get(i).first);
            long productId = product.id;
            int currentItem = viewPager.getCurrentItem();
            Pair<Integer, Integer> image = listImages.get(currentItem);
            boolean isAdd = addRemoveList.get(i).second;

            String file = WZApplication.userInfo.images.get(image.first).files.get(image.second).substring(GlobalFunc.encodeUrl(WZApplication.userInfo.baseUrl).length());
            file = GlobalFunc.decodeUrl(file);

            new AddRemoveProductTask(getActivity(), isAdd, file, productId, false, null).execute();

            isMenuRefresh = true;
            shouldAutoShowConfirmDialog(product);
        }

        addRemoveList.clear();
    }

    public void onConfirmAdding(View view) {
        // The order matters: the edited copies must be installed, and the proofing product looked
        // up again, before the pending changes are sent and checked against the new counts.
        WZApplication.userInfo.products = tempProducts;
        productInfo = WZApplication.userInfo.ProofingProduct();
        addRemoveProducts();
        mAdapter.notifyDataSetChanged();

        rvMainPanel.setVisibility(View.VISIBLE);
        rvAddProduct.setVisibility(View.GONE);
    }

    public void onCancelAdding(View view) {
        // Discards the session's edits; the real products in userInfo were never touched by the
        // panel.
        tempProducts.clear();
        addRemoveList.clear();
        rvMainPanel.setVisibility(View.VISIBLE);
        rvAddProduct.setVisibility(View.GONE);
    }

    /**
     * Rows for the add-to-product panel. The count comes from userInfo.products but each row reads
     * tempProducts at the same position, so tempProducts must be filled before the list redraws,
     * as the more-products click does.
     */
    class ButtonsAdapter extends BaseAdapter {

        private LayoutInflater inflater = null;
        Context mContext;

        public ButtonsAdapter(Context context) {
            mContext = context;
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return WZApplication.userInfo.products != null? WZApplication.userInfo.products.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            // A recycled row keeps its layout and scaling; only a new row is inflated in the
            // current text direction and scaled.
            if (v == null) {
                if (WZApplication.photographerInfo.isEnglishVersion()) {
                    v = inflater.inflate(R.layout.item_add_product_ltr, null);
                } else {
                    v = inflater.inflate(R.layout.item_add_product_rtl, null);
                }
                ResolutionSet._instance.iterateChild(v);
            }

            // Each row's tick shows whether the photo on screen is in that product's working copy.
            int currentItem = viewPager.getCurrentItem();
            Pair<Integer, Integer> info = listImages.get(currentItem);

            ImageView ivSelected = (ImageView)v.findViewById(R.id.iv_selected);
            if (isContained(tempProducts.get(position).images, info))
                ivSelected.setBackgroundResource(R.drawable.ic_red_selected);
            else
                ivSelected.setBackgroundResource(R.drawable.ic_red_unselected);

            TextView txtName = (TextView)v.findViewById(R.id.tv_item_text);
            txtName.setText(tempProducts.get(position).name);
            return v;
        }
    }

    /**
     * Static, so it reads the page's photo only through the static listImages and isPhotographer
     * and the index set by PagerAdapter.
     */
    public static class ImageFragment extends Fragment {
        public int index;

        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_user_slide_show_image, container, false);
            ResolutionSet._instance.iterateChild(view);
            // Landscape pages get a black background around the photo.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                view.findViewById(R.id.layout_iv_container).setBackgroundColor(Color.BLACK);
            return view;
        }

        @Override
        public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            Log.e(TAG, "onViewCreated() ImageFragment");
            final ImageView iv = (ImageView) (view.findViewById(R.id.image_view));
            final ProgressBar progressLoading = (ProgressBar) view.findViewById(R.id.progressLoading);

            Pair<Integer, Integer> imageInfo = listImages.get(index);
            String imagePath;
            if (isPhotographer) {
                imagePath = WZApplication.photographerInfo.images.get(imageInfo.first).files.get(imageInfo.second);
            } else {
                imagePath = WZApplication.userInfo.images.get(imageInfo.first).files.get(imageInfo.second);
            }
            final String url = imagePath;
            // Receives the full-size bitmap. Until it arrives, onPrepareLoad shows the small
            // preview and the spinner; a failed load shows the default item image.
            Target target = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    // A preview still loading must not draw over the full image.
                    Picasso.with(getActivity()).cancelRequest(iv);
                    iv.setImageBitmap(bitmap);
                    progressLoading.setVisibility(View.GONE);
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                    iv.setImageResource(R.drawable.item_image);
                    progressLoading.setVisibility(View.GONE);
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                    // While the full image loads, the small version from Utils.getSmallImageUrl is
                    // drawn straight into the view as a preview. The full bitmap replaces it in
                    // onBitmapLoaded, which cancels the preview if it is still loading.
                    iv.setImageBitmap(null);
                    Picasso.with(getActivity()).load(Utils.getSmallImageUrl(url)).priority(Picasso.Priority.HIGH).into(iv);
                    progressLoading.setVisibility(View.VISIBLE);
                }
            };

            Log.d(TAG, "Request " + imagePath);
            RequestCreator requestCreator = Picasso.with(getActivity()).load(imagePath);
            requestCreator.priority(Picasso.Priority.HIGH).into(target);

            // Picasso keeps only a weak reference to a Target, so the view's tag holds this one
            // alive until the load finishes.
            iv.setTag(target);

        }
    }

    /**
     * FragmentPagerAdapter calls getItem only when no fragment exists yet for a position; it
     * reuses existing ones, so each page's index is set once, when its fragment is created.
     */
    public class PagerAdapter extends FragmentPagerAdapter {

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
           ImageFragment fragment = new ImageFragment();
            fragment.index = position;
            fragment.setRetainInstance(true);
            return fragment;
        }

        @Override
        public int getCount() {
            return listImages.size();
        }
    }

    /**
     * One row per app that can receive the share, showing the app label and icon. Tapping the row
     * or its label calls ShareIntent with that label, which decides between the Facebook and
     * intent paths.
     */
    public class ShareIntentListAdapter extends ArrayAdapter {
        private final Context context;
        Object[] items;

        public ShareIntentListAdapter(Context context, Object[] values) {
            super(context, R.layout.social_share, values);
            this.context = context;
            this.items = values;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // 1. Create inflater
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // 2. Get rowView from inflater
            View rowView = inflater.inflate(R.layout.social_share, null, true);

            // 3. Get icon & title views from the rowView
            TextView shareName = (TextView) rowView.findViewById(R.id.shareName);
            ImageView imageShare = (ImageView) rowView.findViewById(R.id.shareImage);

            // The label comes from the application and not the activity, so two activities of one
            // app show the same name.
            shareName.setText(((ResolveInfo) items[position]).activityInfo.applicationInfo.loadLabel(context.getPackageManager()).toString());
            imageShare.setImageDrawable(((ResolveInfo) items[position]).activityInfo.applicationInfo.loadIcon(context.getPackageManager()));
           rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShareIntent(shareName.getText(), (ResolveInfo) items[position]);
                }
            });
            shareName.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ShareIntent(shareName.getText(), (ResolveInfo) items[position]);
                }
            });


            return rowView;
        }
    }
}
