/*
 * Shows a logged-in client's photos from the global WZApplication.userInfo as a one-column list or
 * a three-column grid, where each item is a (folder index, file index) pair. Around the list it
 * adds folder tabs, All/Selected/Unselected filters against the proofing product, a proofing
 * progress bar, an album preview strip, a cart badge, photo upload to S3, and multi-image sharing
 * through other apps or the Facebook SDK. onCreate runs refreshListImages, initLayout,
 * initTopScrolling and SetBottomData in that order, because each step reads fields or views that
 * the step before it set. Other screens report changes through local broadcasts, which re-filter
 * the list or redraw the bottom bars. onResume recomputes counts and footers, because three of
 * those receivers are registered only while this screen is in front.
 */
package com.solrovia.tinalantrat.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.squareup.picasso.Picasso;
import com.solrovia.tinalantrat.R;
import com.solrovia.tinalantrat.WZApplication;
import com.solrovia.tinalantrat.adapter.FoldersAdapter;
import com.solrovia.tinalantrat.adapter.UserGalleryRvAdapter;
import com.solrovia.tinalantrat.dialog.HintShareDlg;
import com.solrovia.tinalantrat.dialog.LoadingDialog;
import com.solrovia.tinalantrat.dialog.QuickAlbumAlertDlg;
import com.solrovia.tinalantrat.dialog.UploadImageErrorDlg;
import com.solrovia.tinalantrat.dialog.UploadImageSuccessDlg;
import com.solrovia.tinalantrat.entity.ProductInfo;
import com.solrovia.tinalantrat.entity.UserInfo;
import com.solrovia.tinalantrat.network.GetCountCartTask;
import com.solrovia.tinalantrat.network.GetStackDownloadTask;
import com.solrovia.tinalantrat.network.GetUserInfoTask;
import com.solrovia.tinalantrat.network.GetWhatsappShareShopTask;
import com.solrovia.tinalantrat.network.ShareStackTask;
import com.solrovia.tinalantrat.network.putImageTaskWhatsup;
import com.solrovia.tinalantrat.utils.GlobalFunc;
import com.solrovia.tinalantrat.utils.HidingScrollListener;
import com.solrovia.tinalantrat.utils.MediaUtil;
import com.solrovia.tinalantrat.utils.PrefManager;
import com.solrovia.tinalantrat.utils.ResizeAnimation;
import com.solrovia.tinalantrat.utils.ResolutionSet;
import com.solrovia.tinalantrat.utils.S3Util;
import com.solrovia.tinalantrat.utils.UriUtils;
import com.solrovia.tinalantrat.utils.Utils;
import com.solrovia.tinalantrat.view.TopNavigationBar;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the click listener for the share, cancel, album-design and favorites views wired in
 * initLayout. onClick tells these apart by view id, and it also handles views whose id is
 * tv_folder_button.
 */
public class UserGalleryActivity extends BaseActivity implements View.OnClickListener {

    /**
     * When the launching intent carries this extra as true, onCreate opens the album-design or
     * finish-selection flow right after the gallery is built.
     */
    public static final String EXTRA_OPEN_QUICK_ALBUM = "com.solrovia.extra.OPEN_QUICK_ALBUM";
    private static final String TAG = "UserGalleryActivity";

    public static final int SHARE_LIMIT = 30;
    TopNavigationBar topNavigationBar;
    RecyclerView rvPhotos;
    private RelativeLayout layoutMainContent;
    public UserGalleryRvAdapter userGalleryRvAdapter;
    private TextView tvBottomImagePreviewNumberInfo;
    private View imgBtnOpenGrid;
    private View imgBtnOpenList;
    private Button imgBtnAll;
    private Button imgBtnSelect;
    private Button imgBtnUnSelect;
    private HorizontalScrollView lvHorizontalScrollView;
    private LinearLayout lvHorizontalScrollViewChild;
    private LinearLayout btnBottomLayout;
    private LinearLayout lvBottomAlbumPreview;
    private LinearLayout lvBottomAlbumPreviewLayerList;
    private LinearLayout lvBottomAlbumPreviewLayerGrid;
    private TextView tvMainProductSizeLayer2;
    private ImageView ivAlbumIcon;

    private Button btnFavoriteLayer2;


    private SwipeRefreshLayout layoutSwipeRefresh;

    /**
     * Each pair holds an index into userInfo.images and a file index inside that folder's files.
     * refreshListImages and the filter methods replace the whole list rather than editing it, and
     * they then hand the new list to a new or refreshed adapter.
     */
    ArrayList<Pair<Integer, Integer>> listImages = new ArrayList<>();
    /**
     * One "true"/"false" string per listImages position, stored as text. It is rebuilt to all
     * "false" whenever the list is rebuilt for a folder change or a refresh, and setAddedInfo
     * writes single positions.
     */
    ArrayList<String> addedList = new ArrayList<>();

    FoldersAdapter mFoldersAdapter;

    /**
     * Holds -1 until refreshListImages sets it. In folder mode, a value equal to images.size()
     * means no single folder is chosen and every folder's files are listed.
     */
    public int folderIndex = -1;
    /**
     * Read from the "ProductIndex" extra. -1 means the screen lists folders. A folder-tab tap sets
     * it back to -1.
     */
    public int productIndex = -1;
    private View sharingLayout;
    private AlertDialog alert;
    /**
     * Holds the list that the download task in shareImages returned. onShare stores it, and
     * shareIntent and shareImageByFaceBook later read it.
     */
    private List<String> shareImageUrls;
    private Button btnShareImages;
    TextView tvCartCount;
    /**
     * Stays 0 until the first GetCountCartTask reply arrives. onClickCart opens the cart only when
     * this value is above 0.
     */
    public int mCartCount = 0;


    LoginButton btnFbLogin;
    private CallbackManager callbackManager;
    /**
     * Defers the publish-permission login to a later message on the thread that built this
     * activity, so that it does not start from inside the running login callback. Both the login
     * button callback and a publish login that lacks the permission post to it.
     */
    public Handler loginWithPublishProc = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            loginWithRequestPublishPermission();
        }
    };

    private View layoutAllowUserToUpload;
    private ImageView mIvCameraCapture;
    private ImageView mIvChooseFiles;

    /**
     * These request codes are checked in onActivityResult and onRequestPermissionsResult to route
     * each result, so they must stay distinct from each other and from
     * UserSlideShowActivity.SHARE_INTENT_CODE.
     */
    private static final int REQUEST_IMAGE_CAPTURE = 1011;
    private static final int REQUEST_SELECT_MEDIA = 1012;
    private static final int REQUEST_READ_EXTERNAL = 1013;
    private static final int REQUEST_READ_EXTERNAL_FOR_SHARING = 1014;

    /**
     * Created just before the camera intent starts and read again when the camera returns. It is
     * deleted and set to null after any upload reaches COMPLETED.
     */
    private File mCurrentCapturedImageFile;

    /**
     * Builds the screen only for a logged-in user; otherwise it calls startOver() and sets up
     * nothing else. The Facebook SDK is initialised before super.onCreate and setContentView,
     * because the layout inflates a LoginButton that needs an initialised SDK.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        FacebookSdk.sdkInitialize(getApplicationContext());
        super.onCreate(savedInstanceState);
        if ((WZApplication.userInfo == null) || !WZApplication.userInfo.isLogined()) {
            startOver();
        } else {
            // English users get activity_user_gallery and everyone else gets the _rtl layout. Both
            // layouts must contain every view id looked up later, or findViewById returns null.
            if (WZApplication.photographerInfo.isEnglishVersion())
                setContentView(R.layout.activity_user_gallery);
            else
                setContentView(R.layout.activity_user_gallery_rtl);

            // setupFacebookButton returns true on every path, so the rest of the setup always runs
            // once a user is logged in.
            if (setupFacebookButton()) {
                Log.d("Product type", String.valueOf(WZApplication.userInfo.projectType));

                // The scroll listener multiplies this value by 64 and 200 to size the top bar. For
                // example, a density of 2.0 gives 128 and 400 pixels.
                density = getResources().getDisplayMetrics().density;

                if (WZApplication.userInfo.isProofing() && WZApplication.userInfo.shouldShowWelcomeProofingScreen()) {
                    openWelcomeGalleryScreen();
                }

                topNavigationBar = (TopNavigationBar) findViewById(R.id.top_nav_bar);

                // This must be read before refreshListImages, which picks its branch on
                // productIndex.
                productIndex = getIntent().getIntExtra("ProductIndex", -1);

                // Set up Title and List Images
                refreshListImages();

                // set up Layout
                initLayout();

                // set up top scroll pictures
                initTopScrolling();

                // By this point initTopScrolling has replaced title with the first folder's title
                // or the product name. That value is what onImageSelected and onItemSelected later
                // pass to isFolderShareAllowed.
                SetBottomData();

                // This runs after SetBottomData, so the views and counts it may rely on are
                // already filled in.
                if (getIntent().getBooleanExtra(EXTRA_OPEN_QUICK_ALBUM, false)) {
                    onCreateAlbumDesignOrFinishSelectionClick();
                }

                // Matches the All filter button, which initLayout left at full alpha.
                stateType = "ALL";
                // Registered for the screen's whole life: the slideshow sends it while closing,
                // before this screen resumes.
                LocalBroadcastManager.getInstance(this).registerReceiver(mProgressChangeReceiver,
                        new IntentFilter("ProgressChange"));
                // May open RatingActivity on top of the gallery that was just built.
                onFacebookReview();
            }
        }
    }

    /**
     * Creates the CallbackManager that loginWithRequestPublishPermission and onActivityResult also
     * use, so this must run before either of them. A successful read login with "user_photos"
     * posts to loginWithPublishProc to ask for the publish permission next. Cancel and error are
     * ignored.
     */
    private boolean setupFacebookButton() {
        callbackManager = CallbackManager.Factory.create();
        btnFbLogin = (LoginButton) findViewById(R.id.btn_login_facebook);
        btnFbLogin.setReadPermissions("user_photos");
        btnFbLogin.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                loginWithPublishProc.sendEmptyMessage(0);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException exception) {
            }
        });
        return true;
    }

    /**
     * Registers a fresh callback on the LoginManager with the shared callbackManager, then starts
     * a login that asks for "publish_actions". If the granted token has that permission, the
     * images are shared. If not, the handler is posted again and the request repeats. Cancel or
     * error end the loop silently.
     */
    public void loginWithRequestPublishPermission() {
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        AccessToken accessToken = AccessToken.getCurrentAccessToken();
                        if (accessToken.getPermissions().contains("publish_actions")) {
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
        LoginManager.getInstance().logInWithPublishPermissions(
                this,
                Arrays.asList("publish_actions"));

    }

    /**
     * Sends the current token and shareImageUrls to ShareStackTask. If the result text contains
     * "error", "access token" or "permission", the session is logged out and the login button is
     * clicked to start the login again. Any other result calls finish() and closes this screen.
     */
    public void shareImageByFaceBook() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        String share_accessToken = accessToken.getToken();
        Log.d("facebookPermission:", accessToken.toString());

        new ShareStackTask(this, share_accessToken, true, shareImageUrls, new ShareStackTask.OnShareStackListner() {
            @Override
            public void onShareStackListner(String result) {
                if (result.contains("error") || result.contains("access token") || result.contains("permission")) {
                    LoginManager.getInstance().logOut();
                    btnFbLogin.performClick();
                } else {
                    finish();
                }
            }
        }).execute();
    }

    /**
     * Opens the welcome screen above this activity. The gallery setup in onCreate carries on
     * underneath it.
     */
    private void openWelcomeGalleryScreen() {
        Intent intent = new Intent(this, WelComeProofingActivity.class);
        startActivity(intent);
    }

    /**
     * Rebuilds listImages and title from userInfo, using productIndex and the "FolderIndex" intent
     * extra. In product mode with a finished selection, listImages points at the product's own
     * images list, not a copy. In product mode without a finished selection, every file of every
     * folder is listed.
     */
    public void refreshListImages() {
        title = "";
        listImages = new ArrayList<>();
        if (productIndex == -1) {
            // The missing-extra default of images.size() selects the all-folders branch. For
            // example, with folders of 2, 1 and 4 files and no extra, you get 7 pairs: (0,0),
            // (0,1), (1,0), (2,0) to (2,3), and an empty title. With an extra of 1 you get only
            // (1,0) and folder 1's title.
            folderIndex = getIntent().getIntExtra("FolderIndex", WZApplication.userInfo.images.size());
            if (folderIndex < WZApplication.userInfo.images.size()) {
                for (int k = 0; k < WZApplication.userInfo.images.get(folderIndex).files.size(); k++) {
                    listImages.add(Pair.create(folderIndex, k));
                }
                title = WZApplication.userInfo.images.get(folderIndex).title;
            } else {
                for (int i = 0; i < WZApplication.userInfo.images.size(); i++) {
                    for (int k = 0; k < WZApplication.userInfo.images.get(i).files.size(); k++) {
                        listImages.add(Pair.create(i, k));
                    }
                }
            }
        } else {
            if (WZApplication.userInfo.hasFinishedSelection()) {
                folderIndex = getIntent().getIntExtra("FolderIndex", -1);
                ProductInfo productInfo = WZApplication.userInfo.products.get(productIndex);
                listImages = productInfo.images;
                title = productInfo.name;
            } else {
                for (int i = 0; i < WZApplication.userInfo.images.size(); i++) {
                    for (int k = 0; k < WZApplication.userInfo.images.get(i).files.size(); k++) {
                        listImages.add(Pair.create(i, k));
                    }
                }
            }
        }
        // Capitalises only the first character and only when the title is longer than one
        // character. For example, "beach" becomes "Beach", while "a" and "" stay as they are.
        if (title.length() > 1)
            title = title.substring(0, 1).toUpperCase() + title.substring(1);
    }

    /**
     * Set by refreshListImages and then overwritten by initTopScrolling. It feeds the All button
     * text and the isFolderShareAllowed checks, so which of the two ran last decides the value
     * used.
     */
    public String title;

    private TextView Count_Proofing;
    private ProgressBar Progress_proofing;
    private FrameLayout Alb_Layout;
    private TextView full_alb_notify;
    private RelativeLayout progress_change_color;
    private TextView Name_Alb;
    private View layoutToolbarForProofing;
    private View layoutToolbarForGuest;
    private TextView txtfinishselection;
    private ImageView ivTopbarBackground;
    private float density;
    /**
     * Set by the three filter buttons. While it is true, reaching the top of the list does not
     * replay the expand animation. The scroll listener clears it once the list scrolls away from
     * the top.
     */
    private boolean onButtonFilterClicked;
    /**
     * One of "ALL", "SELECTED" or "UNSELECTED". mAddIntentReceiver uses it to decide how to patch
     * the visible list after an add/remove broadcast.
     */
    public String stateType;

    /**
     * Looks up every view and wires every listener. Later methods (showBottomLayout,
     * SetBottomData, the receivers) dereference these fields, so this must run before any of them.
     * It reads title and listImages from the preceding refreshListImages.
     */
    public void initLayout() {
        topNavigationBar = (TopNavigationBar) findViewById(R.id.top_nav_bar);
        topNavigationBar.setTitle(WZApplication.userInfo.name);
        topNavigationBar.setSubTitle(WZApplication.userInfo.dateWed);
        topNavigationBar.tvTitle.setTextColor(Color.WHITE);

        layoutToolbarForProofing = findViewById(R.id.layout_toolbar_for_proofing);

        imgBtnAll = (Button) findViewById(R.id.img_btn_open_all_list);
        imgBtnSelect = (Button) findViewById(R.id.img_btn_open_selected_list);
        imgBtnUnSelect = (Button) findViewById(R.id.img_btn_open_unselected_list);
        // If title is empty (the all-folders case), the All button falls back to the txtAllPhotos
        // label.
        if (title.length() >= 1) {
            imgBtnAll.setText(title);
        } else {
            imgBtnAll.setText(WZApplication.userInfo.txtAllPhotos);
        }
        imgBtnSelect.setText(WZApplication.userInfo.txtSelectedupper);
        imgBtnUnSelect.setText(WZApplication.userInfo.txtUnselectedupper);

        // The active filter button is drawn at alpha 1.0 and the inactive ones at 0.4. SetAll,
        // SetSelected and SetUnSelected keep this same convention.
        imgBtnAll.setAlpha(1.0f);
        imgBtnSelect.setAlpha((float) 0.4);

        imgBtnUnSelect.setAlpha((float) 0.4);
        imgBtnAll.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Each filter button rebuilds the list from scratch and then slides any
                        // hidden bottom bars back into view.
                        onButtonFilterClicked = true;
                        stateType = "ALL";
                        SetAll(true);
                        showBottomLayout();
                    }
                });
        imgBtnSelect.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onButtonFilterClicked = true;
                        stateType = "SELECTED";
                        SetSelected(true, -1, null);
                        showBottomLayout();
                    }
                });

        imgBtnUnSelect.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onButtonFilterClicked = true;
                        stateType = "UNSELECTED";
                        SetUnSelected(true, -1, null);

                        showBottomLayout();
                    }
                });

        layoutToolbarForGuest = findViewById(R.id.layout_toolbar_for_guest);

        layoutMainContent = (RelativeLayout) findViewById(R.id.layout_main_content);

        // Gives both containers 500 ms layout transitions, so visibility changes inside them
        // animate.
        topNavigationBar.getLayoutTransition().setDuration(500);
        layoutMainContent.getLayoutTransition().setDuration(500);
        // This needs topNavigationBar to be assigned already, because it inserts views into it.
        setupBackgroundOverlayForTopBar();

        imgBtnOpenGrid = findViewById(R.id.img_btn_open_grid);
        imgBtnOpenList = findViewById(R.id.img_btn_open_list);
        // The list button starts highlighted, because the adapter's layout manager below starts
        // with one column.
        imgBtnOpenList.setAlpha(1);
        imgBtnOpenGrid.setAlpha((float) 0.4);
        // View types: 1 = single-column list, 2 = three-column grid
        imgBtnOpenGrid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when the adapter is in list mode (type 1). It widens the shared
                // GridLayoutManager to 3 columns, swaps the bottom preview layer or hides the
                // share bar, and pins the content below the guest toolbar instead of the nav bar.
                if (userGalleryRvAdapter.getCurrentViewType() == 1) {

                    ((GridLayoutManager) rvPhotos.getLayoutManager()).setSpanCount(3);
                    rvPhotos.setHasFixedSize(false);
                    userGalleryRvAdapter.setCurrentViewType(2);
                    if (shouldHideLegacyBottomLayout()) {
                        lvBottomAlbumPreviewLayerList.setVisibility(View.GONE);
                        lvBottomAlbumPreviewLayerGrid.setVisibility(View.VISIBLE);
                    } else {
                        btnBottomLayout.setVisibility(View.GONE);
                    }
                    imgBtnOpenGrid.setAlpha(1);
                    imgBtnOpenList.setAlpha((float) 0.4);
                    RelativeLayout.LayoutParams layoutParams = ((RelativeLayout.LayoutParams) layoutMainContent.getLayoutParams());
                    layoutParams.addRule(RelativeLayout.BELOW, R.id.layout_toolbar_for_guest);
                    layoutMainContent.setLayoutParams(layoutParams);

                }
            }
        });
        imgBtnOpenList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Undoes the grid switch: content goes back below the nav bar, span becomes 1, and
                // the list preview layer is shown when shouldHideLegacyBottomLayout() is true.
                if (userGalleryRvAdapter.getCurrentViewType() == 2) {
                    RelativeLayout.LayoutParams layoutParams = ((RelativeLayout.LayoutParams) layoutMainContent.getLayoutParams());
                    layoutParams.addRule(RelativeLayout.BELOW, R.id.top_nav_bar);
                    layoutMainContent.setLayoutParams(layoutParams);
                    GridLayoutManager gridLayoutManager = ((GridLayoutManager) rvPhotos.getLayoutManager());
                    gridLayoutManager.setSpanCount(1);
                    rvPhotos.setHasFixedSize(true);
                    userGalleryRvAdapter.setCurrentViewType(1);
                    if (shouldHideLegacyBottomLayout()) {
                        lvBottomAlbumPreviewLayerGrid.setVisibility(View.GONE);
                        lvBottomAlbumPreviewLayerList.setVisibility(View.VISIBLE);
                    }
                    imgBtnOpenList.setAlpha(1);
                    imgBtnOpenGrid.setAlpha((float) 0.4);
                }
            }
        });

        // Both language branches make the same calls. In each, the second check runs last, so the
        // cart icon stays only when showStore is 1 or the quick-album feature is on; otherwise a
        // transparent image is set.
        if (WZApplication.photographerInfo.isEnglishVersion()) {
            topNavigationBar.setLeftImage(R.drawable.ic_action_menu_overflow_new, Color.WHITE);
            if (WZApplication.userInfo.isProofing() && WZApplication.userInfo.disableShowStoreProofing)
                topNavigationBar.setRightImage(R.drawable.ic_action_shopping_cart_new, Color.WHITE);
            else
                topNavigationBar.setRightImage(R.color.transparent, 0);
            if (WZApplication.userInfo.showStore == 1 || WZApplication.userInfo.isFeatureQuickAlbumEnable())
                topNavigationBar.setRightImage(R.drawable.ic_action_shopping_cart_new, Color.WHITE);
            else
                topNavigationBar.setRightImage(R.color.transparent, 0);
        } else {
            topNavigationBar.setLeftImage(R.drawable.ic_action_menu_overflow_new, Color.WHITE);
            if (WZApplication.userInfo.isProofing() && WZApplication.userInfo.disableShowStoreProofing)
                topNavigationBar.setRightImage(R.drawable.ic_action_shopping_cart_new, Color.WHITE);
            else
                topNavigationBar.setRightImage(R.color.transparent, 0);
            if (WZApplication.userInfo.showStore == 1 || WZApplication.userInfo.isFeatureQuickAlbumEnable())
                topNavigationBar.setRightImage(R.drawable.ic_action_shopping_cart_new, Color.WHITE);
            else
                topNavigationBar.setRightImage(R.color.transparent, 0);
        }


        // Hides the right button for proofing users with disableShowStoreProofing, even though the
        // image set above may be the cart icon.
        if (WZApplication.userInfo.isProofing() && WZApplication.userInfo.disableShowStoreProofing)
            topNavigationBar.btnTopRight.setVisibility(View.GONE);
        topNavigationBar.setOnRightClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickCart(null);
            }
        });

        rvPhotos = (RecyclerView) findViewById(R.id.recycler_view);

        // onShow slides the bottom bars back in. onScrolled collapses or expands the top bar near
        // the top of the list and hides the bottom bars and upload buttons at its end.
        rvPhotos.addOnScrollListener(new HidingScrollListener() {
            // Set to true when the collapse animation starts and to false when the expand
            // animation starts. This keeps each scroll event from starting the same animation
            // again.
            private boolean isHideTopToolbarForGuest = false;

            @Override
            public void onHide() {

            }

            @Override
            public void onShow() {
                showBottomLayout();
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                final int viewType = userGalleryRvAdapter.getCurrentViewType();
                final int topNavHeightTarget = (int) (64 * density);
                LinearLayoutManager layoutManager = (LinearLayoutManager) rvPhotos.getLayoutManager();
                // 0 means the list is scrolled to the top.
                int firstCompletelyVisiblePosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                // A list with one image or none takes the else branch even at the top, so the top
                // bar can collapse but never expands again.
                if (firstCompletelyVisiblePosition == 0 && listImages.size() > 1) {
                    if (!onButtonFilterClicked)
                        if (isHideTopToolbarForGuest && viewType == 1) {
                            // The expanded height is 200 * density. For example, at a density of
                            // 2.0 the nav bar gets 400 px, and the content offset is -128 px.
                            int topNavHeight = (int) (200 * density);
                            final ResizeAnimation expandAnimation = new ResizeAnimation(topNavigationBar, topNavHeight, layoutMainContent, -topNavHeightTarget, ivTopbarBackground);
                            expandAnimation.setDuration(1000); // in ms
                            expandAnimation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                    // Both branches hide the proofing toolbar. Only non-proofing
                                    // users also have the guest toolbar hidden.
                                    if (WZApplication.userInfo.isProofing())
                                        layoutToolbarForProofing.setVisibility(View.GONE);
                                    else {
                                        layoutToolbarForProofing.setVisibility(View.GONE);
                                        layoutToolbarForGuest.setVisibility(View.GONE);
                                    }
                                    isHideTopToolbarForGuest = false;
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    topNavigationBar.tvSubTitle.setVisibility(View.VISIBLE);
                                    topNavigationBar.moveTvTitleToMiddle(false);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }
                            });
                            topNavigationBar.startAnimation(expandAnimation);
                        }
                } else {
                    // Leaving the top clears the filter flag, so the next return to the top may
                    // expand the bar again. Collapsing happens only in list mode and only once per
                    // hide/show cycle.
                    onButtonFilterClicked = false;
                    if (!isHideTopToolbarForGuest && viewType == 1)
                        hideTopbar(topNavHeightTarget);

                }


                int lastCompletelyVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition();
                int galleryImageSize = userGalleryRvAdapter.getItemCount();
                // True at the end of the list. With an empty adapter the item count minus one is
                // -1, and the "no position" value is also -1, so the end branch runs.
                if (lastCompletelyVisiblePosition >= galleryImageSize - 1) {
                    Log.d(TAG, "onScrolled: translation minus");
                    // The slide-down starts only from translation 0, so repeated scroll events do
                    // not restart a slide that is already running.
                    if (Alb_Layout.getTranslationY() == 0) {
                        Alb_Layout
                                .animate()
                                .translationY(
                                        Alb_Layout.getHeight())
                                .setDuration(500)
                                .setInterpolator(
                                        new AccelerateInterpolator(2));
                    }

                    if (sharingLayout.getVisibility() == View.VISIBLE) {
                        if (sharingLayout.getTranslationY() == 0) {
                            sharingLayout
                                    .animate()
                                    .translationY(
                                            sharingLayout.getHeight())
                                    .setDuration(500)
                                    .setInterpolator(
                                            new AccelerateInterpolator(2));
                        }
                    }
                }

                // For users who may upload, the upload buttons are hidden at the end of the list
                // and shown again anywhere else.
                if (WZApplication.userInfo.allowUserUpload == 1) {
                    if (lastCompletelyVisiblePosition >= galleryImageSize - 1) {
                        layoutAllowUserToUpload.setVisibility(View.GONE);
                    } else {
                        layoutAllowUserToUpload.setVisibility(View.VISIBLE);
                    }
                }
            }

            // Shrinks the nav bar to the given target height with a content offset of 0. When it
            // ends, it shows the proofing toolbar for proofing users or the guest toolbar for
            // others, hides the subtitle, and centres the title.
            private void hideTopbar(final int topNavHeightTarget) {
                final ResizeAnimation collapseAnimation = new ResizeAnimation(topNavigationBar, topNavHeightTarget, layoutMainContent, 0, ivTopbarBackground);
                collapseAnimation.setDuration(1000);
                collapseAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        isHideTopToolbarForGuest = true;
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (WZApplication.userInfo.isProofing())
                            layoutToolbarForProofing.setVisibility(View.VISIBLE);
                        else {
                            layoutToolbarForProofing.setVisibility(View.GONE);
                            layoutToolbarForGuest.setVisibility(View.VISIBLE);
                        }
                        topNavigationBar.tvSubTitle.setVisibility(View.GONE);
                        topNavigationBar.moveTvTitleToMiddle(true);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                topNavigationBar.startAnimation(collapseAnimation);
            }
        });

        tvCartCount = (TextView) findViewById(R.id.tv_cart_count);
        // INVISIBLE hides the quick-album button but keeps its space in the layout.
        View quickAlbumBtn = findViewById(R.id.rv_button_quick_album);
        if (WZApplication.userInfo.quickAlbumEnable) {
            quickAlbumBtn.setVisibility(View.VISIBLE);
        } else {
            quickAlbumBtn.setVisibility(View.INVISIBLE);
        }
        findViewById(R.id.tv_quick_album_count).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The count is checked only when both bounds are 0 or more; a negative bound turns
                // the check off. For example, with min 20 and max 40, a count of 15 or 45 shows
                // QuickAlbumAlertDlg, while 25 opens the shop print screen.
                boolean goForCheckout = true;
                if (WZApplication.userInfo.quickAlbumButtonMin >= 0 && WZApplication.userInfo.quickAlbumButtonMax >= 0) {
                    if (WZApplication.userInfo.numberOfImagesQuickAlbum < WZApplication.userInfo.quickAlbumButtonMin
                            || WZApplication.userInfo.numberOfImagesQuickAlbum > WZApplication.userInfo.quickAlbumButtonMax) {
                        goForCheckout = false;
                    }
                }
                if (!goForCheckout) {
                    new QuickAlbumAlertDlg(UserGalleryActivity.this, false).show();
                } else {
                    goToShopPrintWithQuickAlbum();
                }
            }
        });
        ((TextView) findViewById(R.id.tv_quick_album_count)).setText(String.format("%s", WZApplication.userInfo.numberOfImagesQuickAlbum));

        btnBottomLayout = (LinearLayout) findViewById(R.id.lv_bottom_share);
        lvBottomAlbumPreview = (LinearLayout) findViewById(R.id.lv_bottom_album_preview);
        tvBottomImagePreviewNumberInfo = (TextView) findViewById(R.id.tv_bottom_album_preview_num);
        lvHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.lv_bottom_horizontal_scroll_view);
        lvHorizontalScrollViewChild = (LinearLayout) findViewById(R.id.lv_bottom_horizontal_scroll_view_child);
        lvBottomAlbumPreviewLayerList = (LinearLayout) findViewById(R.id.lv_bottom_preview_layer_list);
        lvBottomAlbumPreviewLayerGrid = (LinearLayout) findViewById(R.id.lv_bottom_preview_layer_grid);
        layoutAllowUserToUpload = findViewById(R.id.layout_allow_user_to_upload);
        btnFavoriteLayer2 = (Button) findViewById(R.id.lv_bottom_preview_layer_grid_btn_favorite);
        tvMainProductSizeLayer2 = (TextView) findViewById(R.id.tv_bottom_album_preview_layer_2);
        ivAlbumIcon = (ImageView) findViewById(R.id.iv_album_icon);

        findViewById(R.id.lv_preview_btn_create_design_album).setOnClickListener(this);
        findViewById(R.id.lv_bottom_preview_layer_grid_btn_favorite).setOnClickListener(this);
        findViewById(R.id.lv_bottom_preview_layer_grid_btn_design_album).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv1)).setText(WZApplication.photographerInfo.txtCreateYourAlbum);

        //region Bottom Bar For Proofing
        Alb_Layout = (FrameLayout) findViewById(R.id.album_folder);
        progress_change_color = (RelativeLayout) findViewById(R.id.progress_change_color);
        Name_Alb = (TextView) findViewById(R.id.name_alb);
        txtfinishselection = (TextView) findViewById(R.id.txtfinishselection);
        full_alb_notify = (TextView) findViewById(R.id.full_alb_notify);
        Count_Proofing = (TextView) findViewById(R.id.count_alb);
        Progress_proofing = (ProgressBar) findViewById(R.id.progressBar_proofing);
        //endregion

        //region share images
        sharingLayout = findViewById(R.id.sharing_layout);
        btnShareImages = (Button) findViewById(R.id.btn_share_images);
        // The share bar stays only when isFolderShareAllowed(title) is true for the title from
        // refreshListImages. It is hidden again further down when users may upload.
        if (!WZApplication.userInfo.isFolderShareAllowed(title)) {
            btnBottomLayout.setVisibility(View.GONE);
        }
        // In quick-album mode the favorites button on the grid preview layer is always hidden.
        if (WZApplication.userInfo.isFeatureQuickAlbumEnable()) {
            btnFavoriteLayer2.setVisibility(View.GONE);
        }

        btnShareImages.setOnClickListener(this);
        Button btnCancel = (Button) findViewById(R.id.btn_cancel);
        btnCancel.setText(WZApplication.userInfo.txtCancel);
        btnCancel.setOnClickListener(this);
        findViewById(R.id.sharing_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Consume clicks on the sharing layout
            }
        });
        //endregion end share image

        int spacing = getResources().getDimensionPixelSize(R.dimen.user_gallery_divider_height);
        spacing = (int) (spacing * ResolutionSet.scaleFactor + 0.5);
        // addedList starts empty when the activity is constructed, so this gives it exactly one
        // "false" per image.
        for (int i = 0; i < listImages.size(); i++)
            addedList.add("false");
        // The adapter receives the same listImages and addedList objects, plus the products list.
        userGalleryRvAdapter = new UserGalleryRvAdapter(this, listImages, addedList, WZApplication.userInfo.products, false);
        // A GridLayoutManager with span 1 is used even for the list view. This lets the toggles
        // change only the span, and lets the scroll listener cast it to LinearLayoutManager, which
        // GridLayoutManager extends.
        rvPhotos.setLayoutManager(new GridLayoutManager(getActivity(), 1, GridLayoutManager.VERTICAL, false));
        rvPhotos.setAdapter(userGalleryRvAdapter);

        // region Button cart and shop
        if (WZApplication.userInfo.showStore == 1) {
            findViewById(R.id.rv_button_cart).setVisibility(View.VISIBLE);
            findViewById(R.id.rv_button_shop).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.rv_button_cart).setVisibility(View.GONE);
            findViewById(R.id.rv_button_shop).setVisibility(View.GONE);
        }

        // Hide Shop Button
        if (!WZApplication.userInfo.showShop) {
            findViewById(R.id.rv_button_shop).setVisibility(View.GONE);
        }
        // endregion

        //region Pull to Refresh
        layoutSwipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        layoutSwipeRefresh.setColorSchemeResources(
                R.color.blue,
                R.color.green,
                R.color.yellow,
                R.color.red);
        // With pullToRefresh set to 0, the gesture is turned off and any running spinner is
        // stopped. Otherwise a pull calls pullToRefresh, which stops the spinner when its reply
        // arrives.
        if (WZApplication.userInfo.pullToRefresh == 0) {
            layoutSwipeRefresh.setEnabled(false);
            if (layoutSwipeRefresh.isRefreshing()) {
                layoutSwipeRefresh.setRefreshing(false);
            }
        } else {
            layoutSwipeRefresh.setEnabled(true);
            layoutSwipeRefresh.setOnRefreshListener(
                    new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            pullToRefresh();
                        }
                    }
            );
        }
        //endregion pull to refresh

        //region Upload Image By User.
        mIvCameraCapture = (ImageView) findViewById(R.id.iv_camera_button);
        mIvChooseFiles = (ImageView) findViewById(R.id.iv_choose_files);

        // Letting users upload hides cart, shop and the share bar. This runs after the
        // share-permission check above, so the share bar stays hidden either way.
        if (WZApplication.userInfo.allowUserUpload == 1) {
            mIvCameraCapture.setVisibility(View.VISIBLE);
            mIvChooseFiles.setVisibility(View.VISIBLE);

            // other buttons must be hidden.
            findViewById(R.id.rv_button_cart).setVisibility(View.GONE);
            findViewById(R.id.rv_button_shop).setVisibility(View.GONE);
            if (btnBottomLayout.getVisibility() == View.VISIBLE) btnBottomLayout.setVisibility(View.GONE);
        }

        // hideCameraButton hides both upload icons again. The cart, shop and share bar stay hidden
        // because the block above already ran.
        if (WZApplication.userInfo.allowUserUpload == 1
                && WZApplication.userInfo.hideCameraButton == 1) {
            mIvCameraCapture.setVisibility(View.GONE);
            mIvChooseFiles.setVisibility(View.GONE);
        }

        // The target file is created before the camera starts; if creation throws IOException,
        // nothing is launched. The FileProvider URI passed as EXTRA_OUTPUT tells the camera app
        // where to write the picture, and onActivityResult then uploads that same file.
        mIvCameraCapture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    mCurrentCapturedImageFile = MediaUtil.createImageFile(UserGalleryActivity.this);
                } catch (IOException e) {
                    Log.e(TAG, "onClick: Cannot create file", e);
                    return;
                }
                final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (captureIntent.resolveActivity(getPackageManager()) != null) {
                    Uri photoURI = FileProvider.getUriForFile(UserGalleryActivity.this,
                            "com.solrovia.example.fileprovider",
                            mCurrentCapturedImageFile);
                    captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    startActivityForResult(captureIntent, REQUEST_IMAGE_CAPTURE);
                } else {
                    Toast.makeText(UserGalleryActivity.this, "There are no camera app in your phone.", Toast.LENGTH_SHORT).show();
                }

            }
        });
        mIvChooseFiles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The runtime permission is requested only on API 16 and above. Below that, the
                // picker opens at once. After a request, the picker opens from
                // onRequestPermissionsResult under REQUEST_READ_EXTERNAL.
                boolean hasPermissionGranted = ContextCompat.checkSelfPermission(UserGalleryActivity.this,
                        Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

                if (!hasPermissionGranted && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    ActivityCompat.requestPermissions(UserGalleryActivity.this,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            REQUEST_READ_EXTERNAL);
                } else if (hasPermissionGranted || Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    openGalleryFilePicker();
                }
            }
        });
        //endregion

        if (WZApplication.userInfo.ProofingProduct() == null) {
            // Without a proofing product, both the proofing toolbar and the proofing bottom bar
            // are hidden.
            layoutToolbarForProofing.setVisibility(View.GONE);
            Alb_Layout.setVisibility(View.GONE);
        }
    }

    /**
     * Slides the proofing bar (over 1000 ms) and, when visible, the share bar (over 500 ms) back
     * to translation 0. Each slides only if a previous scroll moved it down.
     */
    private void showBottomLayout() {
        if (Alb_Layout.getTranslationY() > 0) {
            Alb_Layout
                    .animate()
                    .translationY(0)
                    .setDuration(1000)
                    .setInterpolator(
                            new AccelerateInterpolator(2));
        }

        if (sharingLayout.getVisibility() == View.VISIBLE) {
            if (sharingLayout.getTranslationY() > 0) {
                sharingLayout
                        .animate()
                        .translationY(0)
                        .setDuration(500)
                        .setInterpolator(
                                new AccelerateInterpolator(2));
            }
        }
    }

    /**
     * With needToBuildListFromScratch, it rebuilds listImages, then creates a new adapter and a
     * new one-column layout manager, so a grid span of 3 is not kept. Without it, the current
     * adapter is only redrawn. Either way the All button is highlighted.
     */
    private void SetAll(boolean needToBuildListFromScratch) {

        if (needToBuildListFromScratch) {
            refreshListImages();
            userGalleryRvAdapter = new UserGalleryRvAdapter(getActivity(), listImages, addedList, WZApplication.userInfo.products, false);
            rvPhotos.setLayoutManager(new GridLayoutManager(getActivity(), 1, GridLayoutManager.VERTICAL, false));
            rvPhotos.setAdapter(userGalleryRvAdapter);
        }

        userGalleryRvAdapter.notifyDataSetChanged();

        imgBtnAll.setAlpha(1.0f);
        imgBtnSelect.setAlpha((float) 0.4);

        imgBtnUnSelect.setAlpha((float) 0.4);
    }

    /**
     * Rebuilding keeps only the images that are in the proofing product's images. Without
     * rebuilding, it removes the given adapter position when the broadcast action is "removed". If
     * there is no proofing product, it returns after listImages has been refreshed but before the
     * adapter or button alphas change.
     */
    private void SetSelected(boolean needToBuildListFromScratch,
                             int removingNotifyingPosition,
                             String action) {
        if (needToBuildListFromScratch) {
            refreshListImages();
            ArrayList<Pair<Integer, Integer>> SelectedImagesList = new ArrayList<>();
            ProductInfo productInfo = WZApplication.userInfo.ProofingProduct();
            if (productInfo == null) return;
            // In the inner loop, the list size is never above i, so each matching pair is appended
            // exactly once and in order. For example, with [(0,0),(0,1),(0,2)] and (0,1) in the
            // product, the result is [(0,1)].
            for (int i = 0; i < listImages.size(); i++) {
                Pair<Integer, Integer> info = listImages.get(i);
                if (productInfo.images.contains(info)) {
                    if (SelectedImagesList.size() <= i) {
                        int Sizee = SelectedImagesList.size();
                        for (int k = SelectedImagesList.size(); k <= Sizee; k++) {
                            SelectedImagesList.add(k, info);
                        }
                    }
                }
            }
            listImages = SelectedImagesList;
            userGalleryRvAdapter = new UserGalleryRvAdapter(getActivity(), listImages, addedList, WZApplication.userInfo.products, false);
            rvPhotos.setLayoutManager(new GridLayoutManager(getActivity(), 1, GridLayoutManager.VERTICAL, false));
            rvPhotos.setAdapter(userGalleryRvAdapter);
            userGalleryRvAdapter.notifyDataSetChanged();
        } else if (removingNotifyingPosition != -1 && "removed".equals(action)) {
            try {
                userGalleryRvAdapter.listImageInfo.remove(removingNotifyingPosition);
            } catch (Exception e) {
                Log.e(TAG, "SetSelected: ", e);
            }
            userGalleryRvAdapter.notifyItemRemoved(removingNotifyingPosition);
        }

        imgBtnAll.setAlpha((float) 0.4);
        imgBtnSelect.setAlpha(1.0f);
        imgBtnUnSelect.setAlpha((float) 0.4);
    }

    /**
     * This mirrors SetSelected, keeping the images that are not in the proofing product. Here the
     * "added" action removes the item, because an image that was just selected no longer belongs
     * in the unselected view.
     */
    private void SetUnSelected(boolean needToBuildListFromScratch, int removingNotifyingPosition, String action) {
        if (needToBuildListFromScratch) {
            refreshListImages();
            ProductInfo productInfo = WZApplication.userInfo.ProofingProduct();
            if (productInfo == null)
                return;
            ArrayList<Pair<Integer, Integer>> UnSelectedImagesList = new ArrayList<>();
            for (int i = 0; i < listImages.size(); i++) {
                Pair<Integer, Integer> info = listImages.get(i);
                if (!productInfo.images.contains(info)) {
                    if (UnSelectedImagesList.size() <= i) {
                        int Sizee = UnSelectedImagesList.size();
                        for (int k = UnSelectedImagesList.size(); k <= Sizee; k++) {
                            UnSelectedImagesList.add(k, info);
                        }
                    }
                }
            }
            listImages = UnSelectedImagesList;
            userGalleryRvAdapter = new UserGalleryRvAdapter(getActivity(), listImages, addedList, WZApplication.userInfo.products, false);
            rvPhotos.setLayoutManager(new GridLayoutManager(getActivity(), 1, GridLayoutManager.VERTICAL, false));
            rvPhotos.setAdapter(userGalleryRvAdapter);
            userGalleryRvAdapter.notifyDataSetChanged();
        } else if (removingNotifyingPosition != -1 && "added".equals(action)) {
            try {
                userGalleryRvAdapter.listImageInfo.remove(removingNotifyingPosition);
            } catch (Exception e) {
                Log.e(TAG, "SetUnSelected: ", e);
            }
            userGalleryRvAdapter.notifyItemRemoved(removingNotifyingPosition);
        }

        imgBtnAll.setAlpha((float) 0.4);
        imgBtnSelect.setAlpha((float) 0.4);
        imgBtnUnSelect.setAlpha(1.0f);
    }
    /**
     * Puts a background photo and a tinted mask behind the nav bar's content. The photo (alpha
     * 0.6, centre-cropped) is loaded with Picasso only when topGalleryPhoto is non-empty. The mask
     * has alpha 0.7. The nav bar's own background is made transparent so the overlay shows
     * through.
     */
    private void setupBackgroundOverlayForTopBar() {
        Log.d(TAG, "setupBackgroundOverlayForTopBar: previewImage is " + WZApplication.userInfo.topGalleryPhoto);
        ivTopbarBackground = new ImageView(this);
        ivTopbarBackground.setAlpha(0.6f);
        ivTopbarBackground.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Inserting at child indexes 0 and 1 makes the image and then the mask draw before, and so
        // under, the nav bar's existing children.
        topNavigationBar.addView(ivTopbarBackground, 0, params);
        if (!TextUtils.isEmpty(WZApplication.userInfo.topGalleryPhoto)) {
            Picasso.with(this).load(WZApplication.userInfo.topGalleryPhoto).into(ivTopbarBackground);
        }

        View mask = new View(this);
        mask.setBackgroundColor(getResources().getColor(R.color.main_purple_color));
        mask.setAlpha(0.7F);
        topNavigationBar.addView(mask, 1, params);

        topNavigationBar.ivBackground.setBackgroundColor(getResources().getColor(android.R.color.transparent));
    }

    /**
     * Returns "" for an empty list; otherwise it returns the file string of the first pair.
     * onClickCart passes this to HintShareDlg.
     */
    public String getFirstImageUrl() {
        if (listImages.isEmpty())
            return "";
        Pair<Integer, Integer> info = listImages.get(0);
        return WZApplication.userInfo.images.get(info.first).files.get(info.second);
    }

    /**
     * Asks for "image/jpeg" content. On API 18 and above, multiple selection is allowed, and the
     * results are read from ClipData in onActivityResult under REQUEST_SELECT_MEDIA. If no app can
     * handle the intent, a toast is shown.
     */
    private void openGalleryFilePicker() {
        Intent galleryIntent = new Intent();
        galleryIntent.setType("image/jpeg");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            galleryIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
        if (galleryIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(Intent.createChooser(galleryIntent, "Select Picture"), REQUEST_SELECT_MEDIA);
        } else {
            Toast.makeText(getActivity(),
                    "No gallery app found. Please, install a gallery app to select media stored in your device.",
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Logs in again with the user name and password saved in preferences and replaces the global
     * user info. A null reply only stops the spinner. An id of 0 shows the txtWrong dialog.
     * Otherwise the list, folder tabs and addedList are rebuilt and pushed to both adapters.
     */
    private void pullToRefresh() {
        String userName = PrefManager.readPrefString(getActivity(), "UserName");
        String userPassword = PrefManager.readPrefString(getActivity(), "UserPassword");

        new GetUserInfoTask(this, userName, userPassword, true, new GetUserInfoTask.OnCompletedListener() {
            @Override
            public void onReceived(UserInfo userInfo) {
                layoutSwipeRefresh.setRefreshing(false);
                if (userInfo != null) {
                    if (userInfo.id == 0)
                        showInformDialog(WZApplication.photographerInfo.txtWrong);
                    else {
                        // setUserInfo must come first, because refreshListImages and
                        // initTopScrolling read WZApplication.userInfo.
                        application.setUserInfo(userInfo);
                        refreshListImages();
                        initTopScrolling();
                        addedList = new ArrayList<>();
                        for (int i = 0; i < listImages.size(); i++)
                            addedList.add("false");
                        mFoldersAdapter.notifyDataSetChanged();
                        userGalleryRvAdapter.setImagetList(listImages, addedList);
                    }
                }
            }
        }).execute();
    }

    RecyclerView rvFolders;

    /**
     * Builds a new horizontal FoldersAdapter over userInfo.images and marks folderIndex as
     * selected; product mode is flagged when productIndex is not -1. The strip is hidden when
     * there is at most one folder and is never made visible again here.
     */
    public void initTopScrolling() {
        rvFolders = (RecyclerView) findViewById(R.id.folder_grid);
        if (WZApplication.userInfo.images != null && WZApplication.userInfo.images.size() <= 1)
            rvFolders.setVisibility(View.GONE);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rvFolders.setHasFixedSize(true);
        rvFolders.setLayoutManager(layoutManager);
        mFoldersAdapter = new FoldersAdapter(this, WZApplication.userInfo.images);
        rvFolders.setAdapter(mFoldersAdapter);
        mFoldersAdapter.setOnSetupWhenClickingOnProduct(productIndex != -1);
        mFoldersAdapter.setSelectIndex(folderIndex);
        // Replaces title with the first folder's title, or the product's name, whichever folder
        // refreshListImages chose. For example, with folder 2 open, title becomes folder 0's
        // title.
        title = "";
        if (productIndex == -1) {
            if (!WZApplication.userInfo.images.isEmpty())
                title = WZApplication.userInfo.images.get(0).title;
        } else {
            title = WZApplication.userInfo.products.get(productIndex).name;
        }
        if (title.length() > 1)
            title = title.substring(0, 1).toUpperCase() + title.substring(1);
    }

    @Override
    public void onTopRightClick(View v) {
    }

    private void changeViewTypeOfGallery() {
        if (userGalleryRvAdapter.getCurrentViewType() == 1) {

            ((GridLayoutManager) rvPhotos.getLayoutManager()).setSpanCount(3);
            rvPhotos.setHasFixedSize(false);
            userGalleryRvAdapter.setCurrentViewType(2);
            if (shouldHideLegacyBottomLayout()) {
                lvBottomAlbumPreviewLayerList.setVisibility(View.GONE);
                lvBottomAlbumPreviewLayerGrid.setVisibility(View.VISIBLE);
            } else {
                btnBottomLayout.setVisibility(View.GONE);
            }
            if (WZApplication.photographerInfo.isEnglishVersion()) {
                topNavigationBar.setLeftImage(R.drawable.ic_list, Color.WHITE);
            } else {
                topNavigationBar.setRightImage(R.drawable.ic_list, Color.WHITE);
            }

        } else {
            GridLayoutManager gridLayoutManager = ((GridLayoutManager) rvPhotos.getLayoutManager());
            gridLayoutManager.setSpanCount(1);
            rvPhotos.setHasFixedSize(true);
            userGalleryRvAdapter.setCurrentViewType(1);
            if (shouldHideLegacyBottomLayout()) {
                lvBottomAlbumPreviewLayerGrid.setVisibility(View.GONE);
                lvBottomAlbumPreviewLayerList.setVisibility(View.VISIBLE);
            }
            if (WZApplication.photographerInfo.isEnglishVersion()) {
                topNavigationBar.setLeftImage(R.drawable.ic_grid, Color.WHITE);
            } else {
                topNavigationBar.setRightImage(R.drawable.ic_grid, Color.WHITE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The tapped view's tag must hold the Pair for its image; the unchecked cast fails with
     * ClassCastException for any other tag type.
     */
    public void onImageSelected(View v) {
        Pair<Integer, Integer> info = (Pair<Integer, Integer>) v.getTag();
        // The slideshow receives the current list and the tapped pair through static fields, not
        // intent extras. isHideShare is the opposite of isFolderShareAllowed(title).
        UserSlideShowActivity.listImages = listImages;
        UserSlideShowActivity.selectedPhoto = info;
        boolean isHideShare = !WZApplication.userInfo.isFolderShareAllowed(title);
        startActivity(new Intent(this, UserSlideShowActivity.class).putExtra("IsPhotographer", false).putExtra("isHideShare", isHideShare));
    }

    public int getFolderIndex() {
        return folderIndex;
    }

    public int getProductIndex() {
        return productIndex;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_share_images:
                // Does nothing when no images are marked for sharing. Otherwise it checks the
                // read-storage permission with the same API 16 rule as the file picker and
                // continues from onRequestPermissionsResult under
                // REQUEST_READ_EXTERNAL_FOR_SHARING.
                if (WZApplication.userInfo.sharingImages.size() > 0) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) !=
                            PackageManager.PERMISSION_GRANTED) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                    REQUEST_READ_EXTERNAL_FOR_SHARING);
                        } else {
                            shareImages();
                        }
                    } else {
                        shareImages();
                    }
                }
                break;
            case R.id.lv_preview_btn_create_design_album:
            case R.id.lv_bottom_preview_layer_grid_btn_design_album:
                onCreateAlbumDesignOrFinishSelectionClick();
                break;
            case R.id.lv_bottom_preview_layer_grid_btn_favorite:
                startActivity(FavoriteProductActivity.newIntent(this));
                break;
            // Clearing sharingImages makes setupSharingLayout hide the share bar. The full redraw
            // removes the marks from any shared items.
            case R.id.btn_cancel:
                // clear list image
                WZApplication.userInfo.sharingImages.clear();
                setupSharingLayout();
                userGalleryRvAdapter.notifyDataSetChanged();
                break;
            // The view's tag must be the folder position as a decimal string; otherwise parseInt
            // throws. productIndex is set to -1 so that refreshListImages takes the folder branch,
            // and mSlideFrag and the folder strip are updated to the same position.
            case R.id.tv_folder_button:
                int position = Integer.parseInt((String) v.getTag());
                productIndex = -1;
                mSlideFrag.folderIndex = position;
                mSlideFrag.productIndex = -1;
                mSlideFrag.mMenuAdapter.notifyDataSetChanged();
                mFoldersAdapter.setOnSetupWhenClickingOnProduct(false);
                mFoldersAdapter.setSelectIndex(position);
                mFoldersAdapter.notifyDataSetChanged();
                // refreshListImages reads "FolderIndex" from the intent, so writing it here is how
                // the tapped folder reaches the list.
                getIntent().putExtra("FolderIndex", position);
                refreshListImages();
                addedList = new ArrayList<>();
                for (int i = 0; i < listImages.size(); i++)
                    addedList.add("false");
                userGalleryRvAdapter.setImagetList(listImages, addedList);
                break;
        }
    }

    /**
     * An empty grantResults array, which is what a cancelled request gives, is treated as a denial
     * and shows a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_READ_EXTERNAL: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openGalleryFilePicker();
                } else {
                    Toast.makeText(this, "File picker cannot execute without our permission!", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case REQUEST_READ_EXTERNAL_FOR_SHARING: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    shareImages();
                } else {
                    Toast.makeText(this, "File picker cannot execute without our permission!", Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }

    /**
     * @param uri          path to file in gallery
     * @param refreshAfter truth to fire 'refresh' action or false to do nothing
     */
    private void uploadFileToS3(@NonNull Uri uri, final boolean refreshAfter) {
        // Turns a picker URI into a file path. A null path, a missing file or a URISyntaxException
        // shows UploadImageErrorDlg. A path ending in ".png" only shows txtOnlyJPGFilesSupported.
        // The check is case-sensitive, so ".PNG" passes through. Only existing non-PNG files reach
        // the upload method that takes a File.
        try {
            String imagePath = UriUtils.getFilePath(this, uri);
            Log.d(TAG, "uploadFileToS3: upload file " + imagePath);
            if (imagePath == null) {
                Log.e(TAG, "uploadFileToS3: imagePath == null");
                new UploadImageErrorDlg(this).show();
            } else if (imagePath.endsWith(".png")) {
                Toast.makeText(this, WZApplication.userInfo.txtOnlyJPGFilesSupported, Toast.LENGTH_SHORT).show();
            } else {
                File uploadedFile = new File(imagePath);
                if (!uploadedFile.exists()) {
                    new UploadImageErrorDlg(this).show();
                    Log.e(TAG, "uploadFileToS3: file doesn't exists");
                    return;
                }

                uploadFileToS3(uploadedFile, refreshAfter);

            }
        } catch (URISyntaxException e) {
            Log.e(TAG, "onActivityResult: ", e);
            new UploadImageErrorDlg(this).show();
        }
    }

    /**
     * Uploads to uploadBucket under uploadKeyPrefix plus "/" plus a new file name, with a
     * PublicRead ACL, through the TransferUtility that S3Util builds from the user's Cognito
     * settings. Each call shows its own start toast and its own loading dialog.
     */
    private void uploadFileToS3(@NonNull File file, final boolean refreshAfter) {
        String uploadFilePath = WZApplication.userInfo.uploadKeyPrefix + "/" + MediaUtil.createNewFileName();
        TransferObserver observer = S3Util.getTransferUtility(
                this,
                WZApplication.userInfo.getCognitoPoolid(),
                WZApplication.userInfo.cognitoRegion,
                WZApplication.userInfo.cognitoRegion)
                .upload(
                        WZApplication.userInfo.uploadBucket,
                        uploadFilePath,
                        file,
                        CannedAccessControlList.PublicRead);
        Log.d(TAG, "run: upload file path to server " + uploadFilePath);
        Log.d(TAG, "run: file "
                + observer.getAbsoluteFilePath()
                + " with total byte "
                + observer.getBytesTransferred());
        Toast.makeText(this, WZApplication.userInfo.txtStartUploading, Toast.LENGTH_LONG).show();

        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        observer.setTransferListener(new TransferListener() {
            @Override
            public void onStateChanged(int id, TransferState transferState) {
                // Only COMPLETED is acted on here; other states are ignored. On completion, any
                // captured camera file is deleted and the dialog is dismissed. When refreshAfter
                // is true, a success dialog offers a refresh that shows the spinner and calls
                // pullToRefresh.
                if (transferState == TransferState.COMPLETED) {
                    // Success
                    if (mCurrentCapturedImageFile != null && mCurrentCapturedImageFile.exists()) {
                        mCurrentCapturedImageFile.delete();
                        mCurrentCapturedImageFile = null;
                    }
                    loadingDialog.dismiss();
                    if (refreshAfter) {
                        // show refresh dialog
                        new UploadImageSuccessDlg(UserGalleryActivity.this, new Runnable() {
                            @Override
                            public void run() {
                                layoutSwipeRefresh.setRefreshing(true);
                                pullToRefresh();
                            }
                        }).show();
                    }
                }
            }

            @Override
            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                // Do nothing
            }

            // A failed transfer dismisses this upload's loading dialog and shows
            // UploadImageErrorDlg.
            @Override
            public void onError(int id, Exception e) {
                Log.e(TAG, "run: upload file to S3 failed!", e);
                loadingDialog.dismiss();
                new UploadImageErrorDlg(UserGalleryActivity.this).show();
            }
        });
    }

    /**
     * Returns null for a null uri. Otherwise it reads the MediaStore DATA column of the first row.
     * If there is no row or the cursor is null, it falls back to uri.getPath(). The cursor is
     * closed on both paths.
     */
    public String getPath(Uri uri) {
        String path = null;
        if (uri != null) {
            String[] projection = {MediaStore.Images.Media.DATA};
            Cursor cursor = getActivity().getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                path = cursor.getString(column_index);
                cursor.close();
            } else {
                if (cursor != null) cursor.close();
                path = uri.getPath();
            }
        }

        return path;
    }

    /**
     * Opens UserShopActivity; the view argument is not read.
     */
    public void onClickShop(View view) {
        Intent intent = new Intent(getActivity(), UserShopActivity.class);
        startActivity(intent);
    }

    /**
     * Fills the bottom album preview strip, its counts and its ad text from the main product (mood
     * board or normal selection) or from the quick-album files. Each mode clears the shared
     * preview set and the strip first, so the strip ends up matching the current data exactly. If
     * neither feature is on, the strip is left untouched and only the ad text is set.
     */
    private void updateFooterLayout() {
        StringBuilder adsDecorator = new StringBuilder();
        String ads = WZApplication.photographerInfo.txtSelectPhotosForAlbum;
        if (WZApplication.userInfo.isFeatureMoodBoardEnable()
                || WZApplication.userInfo.isFeatureNormalSelectionEnable()) {
            updateAlbumBottomPreviewForFavoriteProduct(WZApplication.userInfo.favouriteImages.size());
            // Every product flagged isMainProduct clears and refills the strip, so if there are
            // several main products, the last one decides what is shown.
            for (ProductInfo productInfo : WZApplication.userInfo.products) {
                if (productInfo.isMainProduct) {
                    WZApplication.userInfo.scrollableImagePreviewSet.clear();
                    lvHorizontalScrollViewChild.removeAllViews();
                    if (productInfo.images.isEmpty())
                        lvHorizontalScrollView.setVisibility(View.GONE);
                    for (Pair<Integer, Integer> info : productInfo.images) {
                        String url = WZApplication.userInfo.images.get(info.first).files.get(info.second);
                        updateScrollableImagePreview(url, true);
                    }
                    updateAlbumBottomPreviewForMainProduct(productInfo.images.size());
                }
            }
            ivAlbumIcon.setImageResource(R.drawable.ic_create_album_design);
            for (ProductInfo productInfo : WZApplication.userInfo.products) {
                if (productInfo.isMainProduct) {
                    // "{n}" in txtSelectPhotosForAlbum becomes the main product's limit in this
                    // mode and quickAlbumButtonMin in quick-album mode.
                    ads = ads.replace("{n}", "" + productInfo.limit);
                }
            }
        } else if (WZApplication.userInfo.isFeatureQuickAlbumEnable()) {
            WZApplication.userInfo.scrollableImagePreviewSet.clear();
            lvHorizontalScrollViewChild.removeAllViews();
            if (WZApplication.userInfo.filesInQuickAlbum.isEmpty())
                lvHorizontalScrollView.setVisibility(View.GONE);
            for (String fileName : WZApplication.userInfo.filesInQuickAlbum) {
                String url = Utils.fileNameToUrl(WZApplication.userInfo.baseUrl, null, fileName);
                updateScrollableImagePreview(url, true);
            }
            ((TextView) findViewById(R.id.tv_quick_album_count))
                    .setText(String.format("%s", WZApplication.userInfo.filesInQuickAlbum.size()));
            ivAlbumIcon.setImageResource(R.drawable.ic_quick_album_preview);
            updateAlbumBottomPreviewForMainProduct(WZApplication.userInfo.filesInQuickAlbum.size());
            ads = ads.replace("{n}", "" + WZApplication.userInfo.quickAlbumButtonMin);
        }

        // Inserts one line break after the first space found at or beyond 40% of the text length.
        // For example, "Select 30 photos for your album" has 31 characters, so the break comes
        // after the space at index 16, giving "Select 30 photos " and "for your album". Text with
        // no such space is left on one line.
        boolean decoratorAdded = false;
        int size = ads.length();
        for (int i = 0; i < size; i++) {
            char currentChar = ads.charAt(i);
            adsDecorator.append(currentChar);
            if (!decoratorAdded) {
                if (i >= size * 0.4
                        && currentChar == ' ') {
                    decoratorAdded = true;
                    adsDecorator.append("\n");
                }
            }
        }
        ((TextView) findViewById(R.id.tv_bottom_preview_ads)).setText(adsDecorator.toString());
    }

    /**
     * Adds or removes one thumbnail, using WZApplication.userInfo.scrollableImagePreviewSet to
     * skip duplicate adds and to ignore removals of URLs it does not hold. The count label always
     * shows the set's size afterwards.
     */
    public void updateScrollableImagePreview(String url, boolean isAdd) {
        if (isAdd) {
            if (WZApplication.userInfo.scrollableImagePreviewSet.contains(url))
                return;
            else
                WZApplication.userInfo.scrollableImagePreviewSet.add(url);
        } else {
            if (WZApplication.userInfo.scrollableImagePreviewSet.contains(url))
                for (Iterator<String> iterator = WZApplication.userInfo.scrollableImagePreviewSet.iterator(); iterator.hasNext(); ) {
                    String next = iterator.next();
                    if (next.equalsIgnoreCase(url)) {
                        iterator.remove();
                        break;
                    }
                }
            else
                return;
        }
        if (isAdd) {
            // The first URL in the set makes the strip visible, since the strip may have been
            // hidden while it was empty.
            if (WZApplication.userInfo.scrollableImagePreviewSet.size() == 1) {
                lvHorizontalScrollView.setVisibility(View.VISIBLE);
            }
            ImageView image = new ImageView(getActivity());
            // Each thumbnail is 100 wide with 4 on each side, before ResolutionSet adjusts it. It
            // is tagged with its URL so it can be found again on removal, and Picasso loads the
            // small image URL with a dark grey placeholder.
            LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(100, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutparams.leftMargin = 4;
            layoutparams.rightMargin = 4;
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setTag(url);
            lvHorizontalScrollViewChild.addView(image, layoutparams);
            ResolutionSet._instance.iterateChild(image);
            Picasso.with(getActivity()).load(Utils.getSmallImageUrl(url)).placeholder(android.R.color.darker_gray).into(image);
        } else {
            // Hides the strip when the set becomes empty, then removes the child whose URL tag
            // matches, ignoring case.
            if (WZApplication.userInfo.scrollableImagePreviewSet.isEmpty()) {
                lvHorizontalScrollView.setVisibility(View.GONE);
            }
            int index = 0;
            if (lvHorizontalScrollViewChild.getChildCount() > 0) {
                for (int i = 0, size = lvHorizontalScrollViewChild.getChildCount(); i < size; i++) {
                    Object tagInView = lvHorizontalScrollViewChild.getChildAt(i).getTag();
                    if (tagInView instanceof String && ((String) tagInView).equalsIgnoreCase(url)) {
                        index = i;
                        break;
                    }
                }
                lvHorizontalScrollViewChild.removeViewAt(index);
            }
        }
        tvBottomImagePreviewNumberInfo.setText(String.valueOf(WZApplication.userInfo.scrollableImagePreviewSet.size()));

    }

    public void updateAlbumBottomPreviewForMainProduct(int size) {
        tvMainProductSizeLayer2.setText(String.format("%s", size));
    }

    public void updateAlbumBottomPreviewForFavoriteProduct(int size) {
        // Appends two spaces and the count to txtFavorites. For example, "Favorites" with a count
        // of 5 becomes "Favorites  5".
        btnFavoriteLayer2.setText(String.format(WZApplication.photographerInfo.txtFavorites + "  %s", size));
    }

    /**
     * Does the same as onImageSelected, but takes the pair directly instead of reading it from a
     * view tag.
     */
    public void onItemSelected(Pair<Integer, Integer> info) {
        UserSlideShowActivity.listImages = listImages;
        UserSlideShowActivity.selectedPhoto = info;
        boolean isHideShare = !WZApplication.userInfo.isFolderShareAllowed(title);
        startActivity(new Intent(this, UserSlideShowActivity.class).putExtra("IsPhotographer", false).putExtra("isHideShare", isHideShare));
    }

    /**
     * Passes the image and picture name to UserShopPrintActivity as string extras. goToCarosel
     * does the same for CaroselActivity.
     */
    public void goToShopPrint(String image, String pictureName) {
        Intent intent = new Intent(getActivity(), UserShopPrintActivity.class);
        intent.putExtra("image", image);
        intent.putExtra("pictureName", pictureName);
        startActivity(intent);
    }

    public void goToCarosel(String image, String pictureName) {
        Intent intent = new Intent(getActivity(), CaroselActivity.class);
        intent.putExtra("image", image);
        intent.putExtra("pictureName", pictureName);
        startActivity(intent);
    }

    /**
     * Opens the print screen with only the quick-album flag extra set to true, and no single
     * image.
     */
    public void goToShopPrintWithQuickAlbum() {
        Intent intent = new Intent(getActivity(), UserShopPrintActivity.class);
        intent.putExtra("solrovia.intent.extra.QUICK_ALBUM", true);
        startActivity(intent);
    }

    /**
     * The quick-album label takes the count the caller passes in, while the main-product count is
     * read from filesInQuickAlbum.
     */
    public void onQuickAlbumAddedRemoved(boolean isAdd, String url, int totalItemInFavoriteView) {
        ((TextView) findViewById(R.id.tv_quick_album_count)).setText(String.format("%s", totalItemInFavoriteView));
        updateAlbumBottomPreviewForMainProduct(WZApplication.userInfo.filesInQuickAlbum.size());
        updateScrollableImagePreview(url, isAdd);

    }

    /**
     * Stores the flag as the text "true" or "false". position must be within addedList, or
     * ArrayList.get throws.
     */
    public void setAddedInfo(int position, boolean value) {
        String previous = addedList.get(position);
        if (value)
            addedList.set(position, "true");
        else
            addedList.set(position, "false");
        Log.d("isAdded:", addedList.get(position));
    }

    /**
     * Opens RatingActivity with a fade transition when the photographer enables the review popup
     * and the "showFacebookReview" preference is false.
     */
    public void onFacebookReview() {
        boolean isShowPrefValue = PrefManager.readPrefBoolean(this, "showFacebookReview");
        if (WZApplication.photographerInfo.showReviewPopup == 1 && !isShowPrefValue) {
            startActivity(new Intent(this, RatingActivity.class));
            overridePendingTransition(R.anim.move_in_fade, R.anim.move_out_fade);
        }
    }

    /**
     * Handles "AddIntent" broadcasts sent when an image's selection changes. It finds the adapter
     * position of the image given by the "first" and "second" extras, then patches the list
     * according to the current filter and always redraws the proofing bar.
     */
    private BroadcastReceiver mAddIntentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String intentAction = intent.getAction();
            if ("AddIntent".equals(intentAction)) {
                String message = intent.getStringExtra("AddIntent");
                String action;
                int removingNotifyingPosition = -1;
                action = intent.getStringExtra("action");
                int picKeyFirst = intent.getIntExtra("first", -1);
                int picKeySecond = intent.getIntExtra("second", -1);
                // The position stays -1 when either extra is missing or no adapter item matches.
                // SetSelected and SetUnSelected then skip the removal.
                if (picKeyFirst != -1 && picKeySecond != -1) {
                    for (int i = 0, size = userGalleryRvAdapter.listImageInfo.size(); i < size; i++) {
                        Pair<Integer, Integer> info = userGalleryRvAdapter.listImageInfo.get(i);
                        if (info.first == picKeyFirst && info.second == picKeySecond) {
                            removingNotifyingPosition = i;
                            break;
                        }
                    }

                }
                try {
                    // A switch on a null String throws NullPointerException, which this catch
                    // would swallow. stateType is therefore set in onCreate before onResume
                    // registers this receiver.
                    switch (stateType) {
                        case "ALL": {
                            // In the All view the list is rebuilt only when the sender sets
                            // "shouldResetTheList"; otherwise it is only redrawn.
                            SetAll(intent.getBooleanExtra("shouldResetTheList", false));
                            break;
                        }
                        case "SELECTED": {
                            SetSelected(false, removingNotifyingPosition, action);
                            break;
                        }
                        case "UNSELECTED": {
                            SetUnSelected(false, removingNotifyingPosition, action);
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This runs even when the switch threw, so the proofing counts stay current.
                SetBottomData();
            }
        }
    };
    /**
     * Switches back to the unfiltered view and rebuilds the list from scratch. It does not slide
     * the bottom bars back in as the All button does.
     */
    private BroadcastReceiver allPhotosMenuClicked = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("AllPhotos".equals(action)) {
                stateType = "ALL";
                SetAll(true);
            }
        }
    };

    /**
     * Redraws the proofing bar. Any exception from logging the extra or from SetBottomData is
     * caught and printed, so the receiver itself does not throw.
     */
    private BroadcastReceiver mProgressChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String progressChange = intent.getStringExtra("ProgressChange");
            try {
                Log.d("Call ", progressChange);
                SetBottomData();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };


    /**
     * Does what a tap on the proofing bar does. When the finish label is visible, it opens
     * ProofingActivity for the proofing product. When the album name is visible instead, it opens
     * ProofingContinueActivity.
     */
    private BroadcastReceiver mProgress_click = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("Progress_click".equals(action)) {
                String progressClick = intent.getStringExtra("Progress_click");
                try {
                    Log.d("Call ", progressClick);

                    if (txtfinishselection.getVisibility() == View.VISIBLE) {
                        ProductInfo productInfo = WZApplication.userInfo.ProofingProduct();
                        if (productInfo != null) {
                            Intent ProofingIntent = makeProofingIntent(productInfo);
                            startActivity(ProofingIntent);
                        }
                    } else {
                        if (Name_Alb.getVisibility() == View.VISIBLE) {
                            Intent ContinueIntent = new Intent(getActivity(), ProofingContinueActivity.class);
                            startActivity(ContinueIntent);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Registers the three receivers that onPause removes, then resets the counters and recomputes
     * every bottom view, the cart count and the proofing label from the current user info.
     */
    @Override
    public void onResume() {
        super.onResume();
        // These receivers are registered only from onResume to onPause, so broadcasts sent while
        // another screen is in front are missed. The counts and bars below are recomputed here to
        // catch up.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mProgress_click,
                new IntentFilter("Progress_click"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mAddIntentReceiver, new IntentFilter("AddIntent"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(allPhotosMenuClicked, new IntentFilter("AllPhotos"));

        // The favorites, main-product, quick-album and preview counts start at 0 here.
        // updateFooterLayout and the quick-album callbacks then write the real values; in modes
        // they do not cover, 0 stays.
        btnFavoriteLayer2.setText(String.format(WZApplication.photographerInfo.txtFavorites + "  %s", 0));
        tvMainProductSizeLayer2.setText("" + 0);
        ((TextView) findViewById(R.id.tv_quick_album_count)).setText("" + 0);
        tvBottomImagePreviewNumberInfo.setText("" + 0);
        updateAlbFolder();
        loadCartCount();
        updateFooterLayout();
        userGalleryRvAdapter.notifyDataSetChanged();
        String screenName = String.format("%s - %s",
                getPackageName(), "UserGallery");
        application.handleScreenTrackingAnalytics(screenName);

        //region Update Proofing Label
        ProductInfo productInfo = WZApplication.userInfo.ProofingProduct();
        if (productInfo != null) {
            Count_Proofing.setText(String.valueOf(productInfo.images.size()) + " Of " + String.valueOf(productInfo.limit));
            // For example, 15 images with a limit of 40 gives 37.5, shown as 37. A limit of 0
            // gives infinity or NaN; these become Integer.MAX_VALUE or 0 when cast, and the
            // progress bar keeps values within its range.
            float progressPercent = (float) productInfo.images.size() / productInfo.limit * 100;
            Progress_proofing.setProgress((int) progressPercent);
            if (Progress_proofing.getProgress() == 100) {
                txtfinishselection.setVisibility(View.VISIBLE);
                txtfinishselection.setText(WZApplication.userInfo.txtFinishSelection);
                Name_Alb.setVisibility(View.GONE);
                Progress_proofing.setProgressDrawable(getResources().getDrawable(R.drawable.custom_progressbar_green));
                progress_change_color.setBackgroundColor(Color.parseColor("#98A957"));
                Count_Proofing.setTextColor(Color.WHITE);
            }
        }
        //endregion

        setupSharingLayout();
    }

    /**
     * Hides the share bar when nothing is marked for sharing. Otherwise it shows the bar with the
     * count appended to the label, for example "Share (3)".
     */
    public void setupSharingLayout() {
        if (WZApplication.userInfo.sharingImages.isEmpty()) {
            sharingLayout.setVisibility(View.GONE);
        } else {
            sharingLayout.setVisibility(View.VISIBLE);
            btnShareImages.setText(String.format(WZApplication.userInfo.txtShareImages + " (%d)", WZApplication.userInfo.sharingImages.size()));

        }
    }

    /**
     * Removes exactly the receivers that onResume registered. mProgressChangeReceiver stays
     * registered until onDestroy.
     */
    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mProgress_click);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mAddIntentReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(allPhotosMenuClicked);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mProgressChangeReceiver);
        super.onDestroy();
    }

    /**
     * Both branches hide the proofing bar and the share bar. When shouldHideLegacyBottomLayout()
     * is true, the album preview is shown; otherwise it is hidden and the list gets 8 * density
     * bottom padding.
     */
    private void updateBottomLayout() {
        if (shouldHideLegacyBottomLayout()) {
            Alb_Layout.setVisibility(View.GONE);
            btnBottomLayout.setVisibility(View.GONE);
            lvBottomAlbumPreview.setVisibility(View.VISIBLE);
        } else {
            btnBottomLayout.setVisibility(View.GONE);
            lvBottomAlbumPreview.setVisibility(View.GONE);
            Alb_Layout.setVisibility(View.GONE);
            rvPhotos.setPadding(0, 0, 0, (int) ((8) * getResources().getDisplayMetrics().density));

        }
    }

    /**
     * Proofing users see the proofing bar. Everyone else has it hidden and gets the preview or
     * padding layout from updateBottomLayout.
     */
    private void updateAlbFolder() {
        if (WZApplication.userInfo.isProofing()) {
            Alb_Layout.setVisibility(View.VISIBLE);
        } else {
            Alb_Layout.setVisibility(View.GONE);
            updateBottomLayout();
            rvPhotos.setPadding(0, 0, 0, (int) ((8) * getResources().getDisplayMetrics().density));
        }
    }

    /**
     * With one or more items in the cart, this opens the cart. With an empty cart, a HintShareDlg
     * built on the first image is shown, but only under the same store conditions that put the
     * cart icon on the top bar; otherwise nothing happens.
     */
    public void onClickCart(View view) {
        if (mCartCount > 0) {
            Intent intent = new Intent(getActivity(), UserCartActivity.class);
            startActivity(intent);
        } else {
            if ((WZApplication.userInfo.isProofing() && WZApplication.userInfo.disableShowStoreProofing)
                    || WZApplication.userInfo.showStore == 1
                    || WZApplication.userInfo.isFeatureQuickAlbumEnable())
                new HintShareDlg(this, 1, getFirstImageUrl(), new HintShareDlg.OnHintShareListener() {
                    @Override
                    public void onSucces(int buttonClick) {
                    }
                }).show();
        }
    }

    /**
     * Runs asynchronously, so the text, mCartCount and the nav bar badge change only when the
     * reply arrives.
     */
    public void loadCartCount() {
        new GetCountCartTask(this, true, new GetCountCartTask.OnGetCountCartListner() {
            @Override
            public void onGetCountCart(int count) {
                tvCartCount.setText(String.format("%d", count));
                mCartCount = count;
                topNavigationBar.setNotificationBadge(count);
            }
        }).execute();
    }

    /**
     * Redraws the proofing bar from the proofing product and replaces its click listener. It does
     * nothing when there is no proofing product.
     */
    public void SetBottomData() {
        Log.d(TAG, "SetBottomData");
        ProductInfo productInfo = WZApplication.userInfo.ProofingProduct();
        if (productInfo != null) {
            Name_Alb.setText(productInfo.name);
            // For example, a txtXXoutofYY of "{x} out of {y}" with 12 images and a limit of 40
            // gives "12 out of 40".
            Count_Proofing.setText(WZApplication.userInfo.txtXXoutofYY.replace("{x}", String.valueOf(productInfo.images.size())).replace("{y}", String.valueOf(productInfo.limit)));
            float progressPercent = (float) productInfo.images.size() / productInfo.limit * 100;
            Progress_proofing.setProgress((int) progressPercent);
            Progress_proofing.setProgressDrawable(getResources().getDrawable(R.drawable.custom_progressbar));
            txtfinishselection.setVisibility(View.GONE);
            full_alb_notify.setText(WZApplication.userInfo.txtFinishSelection);
            txtfinishselection.setVisibility(View.VISIBLE);
            final Intent ProofingIntent = makeProofingIntent(productInfo);
            // Below 100%, the finish label and the full-album notice are hidden, the album name is
            // shown, and the default bar, background and text colours are restored.
            if (Progress_proofing.getProgress() != 100) {
                txtfinishselection.setVisibility(View.GONE);
                full_alb_notify.setVisibility(View.GONE);
                Name_Alb.setVisibility(View.VISIBLE);
                Progress_proofing.setProgressDrawable(getResources().getDrawable(R.drawable.custom_progressbar));
                Alb_Layout.setBackgroundColor(getResources().getColor(R.color.white_transparent));
                Count_Proofing.setTextColor(getResources().getColor(R.color.black));
                progress_change_color.setBackgroundColor(getResources().getColor(R.color.white_transparent));
            }

            // A full bar can also come from having more images than the limit, since progress
            // cannot go past 100. In that case limit and size differ, and ProofingActivity is not
            // opened automatically.
            if (Progress_proofing.getProgress() == 100) {
                txtfinishselection.setVisibility(View.VISIBLE);
                txtfinishselection.setText(WZApplication.userInfo.txtFinishSelection);
                full_alb_notify.setText(WZApplication.userInfo.txtFinishSelection);
                Name_Alb.setVisibility(View.GONE);
                Progress_proofing.setProgressDrawable(getResources().getDrawable(R.drawable.custom_progressbar_green));
                progress_change_color.setBackgroundColor(Color.parseColor("#98A957"));
                Count_Proofing.setTextColor(Color.WHITE);
                // While the proofing album is full, every call to this method opens
                // ProofingActivity. It runs from onCreate and again after each "AddIntent" and
                // "ProgressChange" broadcast.
                if (productInfo.limit == productInfo.images.size() && WZApplication.userInfo.isProofing()) {
                    startActivity(ProofingIntent);
                }
                // The full-album notice is shown only when doneGallery is 2.
                if (WZApplication.userInfo.doneGallery == 2) {
                    full_alb_notify.setVisibility(View.VISIBLE);
                } else {
                    full_alb_notify.setVisibility(View.GONE);
                }
            }

            // A new listener replaces the old one on every call. It holds the intent built from
            // the counts at this moment, and it opens ProofingActivity only for proofing users.
            Alb_Layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (txtfinishselection.getVisibility() == View.VISIBLE) {
                        if (WZApplication.userInfo.isProofing()) {
                            startActivity(ProofingIntent);
                        }
                    } else {
                        if (Name_Alb.getVisibility() == View.VISIBLE) {
                            Intent ContinueIntent = new Intent(getActivity(), ProofingContinueActivity.class);
                            startActivity(ContinueIntent);
                        }
                    }
                }
            });
        }
    }

    /**
     * Passes the product's name, image count, limit and id to ProofingActivity, all as strings.
     */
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
     * Forwards every result to the Facebook callbackManager so that login results reach the
     * registered callbacks. Camera and picker results are handled only with RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Stuff to do after user returns

        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
        // Any return from a share app clears the sharing selection and hides the share bar,
        // whatever the result code.
        if (requestCode == UserSlideShowActivity.SHARE_INTENT_CODE) {
            WZApplication.userInfo.sharingImages.clear();
            sharingLayout.setVisibility(View.GONE);
        }
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_IMAGE_CAPTURE:
                    // upload this file to S3 server
                    try {
                        // A null file means the capture file was not created or was already used,
                        // so an error dialog is shown instead of an upload.
                        if (mCurrentCapturedImageFile != null) {
                            uploadFileToS3(mCurrentCapturedImageFile, true);
                        } else {
                            Log.d(TAG, "run: file is broken after back from camera");
                            new UploadImageErrorDlg(this).show();
                        }

                    } catch (Exception e) {
                        Log.e(TAG, "run: e when creating files", e);
                        new UploadImageErrorDlg(this).show();
                    }
                    break;
                case REQUEST_SELECT_MEDIA: {
                    // For multiple selection, the items arrive in ClipData. Only the last item's
                    // upload asks to refresh the gallery. With a single item, or below API 16, the
                    // one URI comes from getData.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        ClipData clipData = data.getClipData();
                        if (clipData != null) {
                            for (int i = 0; i < clipData.getItemCount(); i++) {
                                ClipData.Item item = clipData.getItemAt(i);
                                // Dont refresh gallery if uploading file is not the last
                                uploadFileToS3(item.getUri(), i == (clipData.getItemCount() - 1));
                            }
                        } else {
                            uploadFileToS3(data.getData(), true);
                        }
                    } else {
                        uploadFileToS3(data.getData(), true);
                    }
                    break;
                }
            }
        }
    }


    //region share images
    public void shareImages() {
        // Maps each shared pair to its file string and has GetStackDownloadTask download them all.
        // A toast reports any failures, and the share chooser opens only if at least one image
        // downloaded.
        ArrayList<String> sharedImages = new ArrayList<>();
        for (Pair<Integer, Integer> sharingImage : WZApplication.userInfo.sharingImages) {
            String image = WZApplication.userInfo.images.get(sharingImage.first).files.get(sharingImage.second);
            sharedImages.add(image);
        }

        if (sharedImages.size() > 0) {
            new GetStackDownloadTask(this, true,
                    sharedImages,
                    new GetStackDownloadTask.OnGetStackDownloadListner() {
                        @Override
                        public void onComplete(List<String> imgPathList, int failCount) {
                            if (failCount > 0) {
                                showToast(String.format("%d images is failed to download!", failCount));
                            }
                            if (imgPathList.size() > 0) {
                                onShare(imgPathList);
                            }
                        }
                    }).execute();
        }
    }

    public void onShare(List<String> imagepathtoShare) {
        shareImageUrls = imagepathtoShare;
        Intent sharingIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        sharingIntent.setType("image/*");

        List<ResolveInfo> list = getPackageManager().queryIntentActivities(
                sharingIntent, 0);
        ShareIntentListAdapter objShareIntentListAdapter = new ShareIntentListAdapter(
                this, list.toArray());

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Share with ... ");
        // The dialog's own item listener does nothing, because each row's click listener in
        // ShareIntentListAdapter calls shareIntent.
        builder.setAdapter(objShareIntentListAdapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
            }
        });
        alert = builder.create();
        alert.show();
    }

    /**
     * Handles the app the user chose in the share dialog. Facebook goes through the SDK login and
     * ShareStackTask. Any other app receives an ACTION_SEND_MULTIPLE intent with the downloaded
     * files, optionally with a link that GetWhatsappShareShopTask creates first.
     */
    protected void shareIntent(CharSequence title, ResolveInfo info) {
        alert.dismiss();
        // The Facebook path is taken when the app label contains either listed label and
        // facebookAppSecret is non-empty.
        if ((title.toString().contains("Facebook") || title.toString().contains("פייסבוק"))
                && !WZApplication.photographerInfo.facebookAppSecret.isEmpty()) {
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            // A live token with "user_photos" goes straight to the publish step. A missing or
            // expired token is logged out, and clicking the login button restarts the read login,
            // which then leads to the publish request.
            if (accessToken != null
                    && !accessToken.isExpired()
                    && accessToken.getPermissions().contains("user_photos")) {
                if (!accessToken.getPermissions().contains("publish_actions"))
                    loginWithRequestPublishPermission();
                else
                    shareImageByFaceBook();
            } else {
                LoginManager.getInstance().logOut();
                btnFbLogin.performClick();
            }
        } else {
            new putImageTaskWhatsup(this, title.toString(), WZApplication.userInfo.sharingImages.size()).execute();

            // With addStoreToWhatsapp equal to "1" (any case), the server is first given the
            // shared file paths so it can return an id for the share text.
            if (WZApplication.userInfo.addStoreToWhatsapp.equalsIgnoreCase("1")) {
                JSONArray fileNames = new JSONArray();
                JSONObject files = new JSONObject();
                for (int i = 0; i < shareImageUrls.size(); i++) {
                    // Each path drops as many leading characters as the encoded baseUrl has and
                    // gets "/gallery" added in front when it is missing. For example, a remainder
                    // of "/x/a.jpg" becomes "/gallery/x/a.jpg", while "/gallery/x/a.jpg" is kept
                    // as it is.
                    String fileURL = shareImageUrls.get(i).substring(GlobalFunc.encodeUrl(WZApplication.userInfo.baseUrl).length());
                    if (!fileURL.startsWith("/gallery/"))
                        fileURL = "/gallery" + fileURL;
                    fileNames.put(fileURL);
                }
                JSONObject obj = new JSONObject();
                try {
                    obj.put("pic_names", fileNames);
                }
                catch (Exception e)
                {}

                // The share intent is built only in this callback, after the id arrives. It
                // targets the package returned by the task.
                new GetWhatsappShareShopTask(this, obj, info.activityInfo.packageName, true, new GetWhatsappShareShopTask.OnAddShareShopListner() {
                    @Override
                    public void OnAddShareShopListner(String urlID, String packageName) {
                        Intent sharingIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                        sharingIntent.setPackage(packageName); // package name of the app
                        sharingIntent.setType("image/*");
                        ArrayList<Uri> files = new ArrayList<Uri>();

                        for (int i = 0; i < shareImageUrls.size(); i++) {
                            String currentfilepath = GlobalFunc.getDownloadFilePath(shareImageUrls.get(i));
                            Uri fileUri = Uri.fromFile(new File(currentfilepath));
                            files.add(fileUri);
                            Log.e("imagepath", currentfilepath + "   \n" + fileUri);
                        }
                        sharingIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
                        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, WZApplication.userInfo.txtShareSubject);
                        // The text joins shareText, txtToPrintPhone and basePathPrint plus the
                        // returned id, with a single space between the first three parts.
                        sharingIntent.putExtra(Intent.EXTRA_TEXT, WZApplication.userInfo.shareText + " " + WZApplication.photographerInfo.txtToPrintPhone + " " + WZApplication.photographerInfo.basePathPrint + urlID);
                        // This request code makes onActivityResult clear the sharing selection
                        // when the share app returns.
                        startActivityForResult(sharingIntent, UserSlideShowActivity.SHARE_INTENT_CODE);
                    }
                }).execute();
            } else {
                // Without the flag, the files go straight to the chosen package, and shareText is
                // used as both the subject and the text.
                Intent sharingIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                sharingIntent.setPackage(info.activityInfo.packageName); // package name of the app
                sharingIntent.setType("image/*");
                ArrayList<Uri> files = new ArrayList<Uri>();

                for (int i = 0; i < shareImageUrls.size(); i++) {
                    String currentfilepath = GlobalFunc.getDownloadFilePath(shareImageUrls.get(i));
                    Uri fileUri = Uri.fromFile(new File(currentfilepath));
                    files.add(fileUri);
                    Log.e("imagepath", currentfilepath + "   \n" + fileUri);
                }
                sharingIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, WZApplication.userInfo.shareText);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, WZApplication.userInfo.shareText);
                startActivityForResult(sharingIntent, UserSlideShowActivity.SHARE_INTENT_CODE);
            }
        }
    }

    /**
     * Lists ResolveInfo entries, showing each app's label and icon in the social_share row layout.
     */
    public class ShareIntentListAdapter extends ArrayAdapter {

        private final Context context;
        Object items[];

        public ShareIntentListAdapter(Context context, Object[] items) {
            super(context, R.layout.social_share, items);
            this.context = context;
            this.items = items;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // A new row is inflated for every call, and the label and icon are read from the app's
            // ApplicationInfo.
            View rowView = inflater.inflate(R.layout.social_share, null, true);
            final TextView shareName = (TextView) rowView.findViewById(R.id.shareName);
            ImageView imageShare = (ImageView) rowView.findViewById(R.id.shareImage);

            shareName.setText(((ResolveInfo) items[position]).activityInfo.applicationInfo.loadLabel(context.getPackageManager()).toString());
            imageShare.setImageDrawable(((ResolveInfo) items[position]).activityInfo.applicationInfo.loadIcon(context.getPackageManager()));
            // Both the row and its label call shareIntent with the displayed label, which is the
            // text shareIntent checks to pick the Facebook path.
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareIntent(shareName.getText(), (ResolveInfo) items[position]);
                }
            });
            shareName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareIntent(shareName.getText(), (ResolveInfo) items[position]);
                }
            });

            return rowView;
        }
    }
    //endregion
}
