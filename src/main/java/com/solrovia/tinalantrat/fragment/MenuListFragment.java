/*
 * Builds the app's side menu as a ListView whose rows come from the shared user and photographer
 * state held in WZApplication. setMenuItems turns that state into an ordered list of row-type
 * codes. MenuAdapter.getView turns each code back into an inflated row and works out folder and
 * product indexes from the row's position, so both must agree on row order. The expansion flags,
 * the selected folder and product, and the folder count are fields shared by the list builder, the
 * adapter and the click handlers. A click either toggles a group and rebuilds the list, or hands
 * control to the host BaseActivity and starts another screen.
 */
package com.solrovia.tinalantrat.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.solrovia.tinalantrat.R;
import com.solrovia.tinalantrat.WZApplication;
import com.solrovia.tinalantrat.activity.AlbumStyleActivity;
import com.solrovia.tinalantrat.activity.BaseActivity;
import com.solrovia.tinalantrat.activity.CreateDesignAlbumActivity;
import com.solrovia.tinalantrat.activity.MainActivity;
import com.solrovia.tinalantrat.activity.NotificationsActivity;
import com.solrovia.tinalantrat.activity.PortofolioActivity;
import com.solrovia.tinalantrat.activity.QuickAlbumSlideShowActivity;
import com.solrovia.tinalantrat.activity.RatingActivity;
import com.solrovia.tinalantrat.activity.StatisticsActivity;
import com.solrovia.tinalantrat.activity.UserCartActivity;
import com.solrovia.tinalantrat.activity.UserGalleryActivity;
import com.solrovia.tinalantrat.activity.UserShopActivity;
import com.solrovia.tinalantrat.activity.UserVideosActivity;
import com.solrovia.tinalantrat.dialog.HintShareDlg;
import com.solrovia.tinalantrat.network.CompleteProductTask;
import com.solrovia.tinalantrat.utils.CircleTransform;
import com.solrovia.tinalantrat.utils.ResolutionSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes no arguments; all content comes from WZApplication statics, so the menu shows whatever
 * those hold at the last rebuild.
 */
public class MenuListFragment extends Fragment {

    /**
     * One row-type code per visible row, in display order, so entry i is row i of lvMenu. Folder
     * and product rows repeat their code once per entry, and setMenuItems rebuilds the list from
     * scratch.
     */
    ArrayList<Integer> menuItems = new ArrayList<>();
    /**
     * Row codes stored in menuItems. They only need to be distinct: getView dispatches on
     * equality, and the display order comes from setMenuItems, not from these values.
     */
    static final int TYPE_FOLDER_GROUP = 0;
    static final int TYPE_FOLDER_ITEM = 1;
    static final int TYPE_PRODUCT_GROUP = 2;
    static final int TYPE_PRODUCT_ITEM = 3;
    static final int TYPE_MY_VIDEO = 4;
    static final int TYPE_PHOTOGRAPHER = 5;
    static final int TYPE_ALBUM_STYLE = 6;
    static final int TYPE_NOTIFICATIONS = 7;
    static final int TYPE_STATISTICS = 8;
    static final int TYPE_PHOTOGRAPHER_RATE = 9;
    static final int TYPE_SHARE_APP = 10;
    static final int TYPE_MY_CART = 11;
    static final int TYPE_FINISH_SELECTION = 12;
    static final int TYPE_LOGOUT = 13;
    static final int TYPE_MY_SHOP = 14;
    static final int TYPE_QUICK_ALBUM = 15;
    static final int TYPE_CONTACT_US = 16;
    static final int TYPE_FORCE_FINISH_SELECTION = 17;
    static final int TYPE_EMAIL_SUPPORT = 18;
    static final int TYPE_ALL_PHOTOS = 19;

    public ListView lvMenu;
    /**
     * onCreateView replaces this with a fresh adapter; this first instance keeps the field
     * non-null before any view exists.
     */
    public MenuAdapter mMenuAdapter = new MenuAdapter();
    /**
     * Whether the folder and product groups show their child rows. onAttach seeds them and the
     * group rows toggle them.
     */
    boolean isFolderExapned = false;
    boolean isProductsExpanded = false;
    /**
     * Selected folder: -1 means none, -2 means the all-photos row, and 0 or more is an index into
     * userInfo.images. productIndex uses -1 for none and otherwise indexes userInfo.products. Both
     * drive the selection marker on child rows.
     */
    public int folderIndex = -1;
    public int productIndex = -1;
    /**
     * Host activity, cast in onAttach. Click handlers call showContent on it and check its
     * concrete class so the screen already shown is not opened again.
     */
    BaseActivity mActivity;

    ImageView mPhoto;
    TextView mName;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent and returned as the fragment's root. The adapter is attached
        // here, but the list is filled later, in onResume through setMenuItems.
        View v = inflater.inflate(R.layout.fragement_menu, null);
        lvMenu = (ListView) v.findViewById(R.id.lv_menus);
        mMenuAdapter = new MenuAdapter();
        lvMenu.setAdapter(mMenuAdapter);
        mPhoto = (ImageView) v.findViewById(R.id.iv_photo);
        mName = (TextView) v.findViewById(R.id.tv_name);
        // Header image: the user's circular photo with a circular white cover when one is set,
        // otherwise the photographer logo with the cover hidden. With neither, the header keeps
        // the layout's defaults.
        if (!TextUtils.isEmpty(WZApplication.userInfo.circleGalleryMenuPhoto)) {
            Picasso.with(getActivity()).load(WZApplication.userInfo.circleGalleryMenuPhoto).transform(new CircleTransform()).into(mPhoto);
            Picasso.with(getActivity()).load(R.drawable.ic_white_bgr).transform(new CircleTransform()).into((ImageView) v.findViewById(R.id.iv_photo_cover));
        } else if (!TextUtils.isEmpty(WZApplication.photographerInfo.logo)) {
            Picasso.with(getActivity()).load(WZApplication.photographerInfo.logo).placeholder(R.drawable.ic_logo).into(mPhoto);
            v.findViewById(R.id.iv_photo_cover).setVisibility(View.GONE);
        }
        mName.setText(WZApplication.userInfo.name);
        // Runs the shared ResolutionSet pass over the whole header and list tree; getView applies
        // the same pass to each row.
        ResolutionSet._instance.iterateChild(v);
        return v;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a BaseActivity; any other activity makes this cast throw.
        mActivity = (BaseActivity) activity;
        // Only a UserGalleryActivity host reports a current folder and product. Any other host
        // starts with nothing selected.
        if (mActivity instanceof UserGalleryActivity) {
            folderIndex = ((UserGalleryActivity) mActivity).getFolderIndex();
            productIndex = ((UserGalleryActivity) mActivity).getProductIndex();
        } else {
            folderIndex = -1;
            productIndex = -1;
        }
        // A group starts expanded only when one of its entries is selected, so -1 or -2 leaves it
        // collapsed. Example: the host reports folder 3 and product -1, so folders start open and
        // products closed.
        isFolderExapned = folderIndex > -1;
        isProductsExpanded = productIndex > -1;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilding on every resume makes the rows match the shared state as it stands each time
        // the fragment comes back.
        setMenuItems();
    }

    /**
     * Clears and refills menuItems in a fixed order, then notifies the adapter. The first rows
     * form a contract with getView: folder group at 0, then the all-photos row at 1 and folder
     * rows from 2 when expanded, then the product group and its rows. Later rows are appended one
     * per enabled feature.
     */
    public void setMenuItems() {
        menuItems.clear();
        if (WZApplication.userInfo.isLogined()) {
            // For a logged-in user the folder group is always position 0; getView's index
            // arithmetic depends on this.
            menuItems.add(TYPE_FOLDER_GROUP);
            // foldersCount is cached here and read by getView, so rows are only correct after this
            // rebuild has run against the current images list.
            foldersCount = WZApplication.userInfo.images.size();
            // A single folder never expands, because the group row itself then stands for that
            // folder. Example: 3 folders expanded add the group, all-photos and 3 folder rows, 5
            // rows in all.
            if (isFolderExapned && foldersCount > 1) {
                menuItems.add(TYPE_ALL_PHOTOS);
                for (int i = 0; i < foldersCount; i++) {
                    menuItems.add(TYPE_FOLDER_ITEM);
                }
            }
            // The product group is skipped when products is null or empty, and product rows also
            // need the group to be expanded.
            if ((WZApplication.userInfo.products != null && !WZApplication.userInfo.products.isEmpty())) {
                menuItems.add(TYPE_PRODUCT_GROUP);
                if (isProductsExpanded) {
                    for (int i = 0; i < WZApplication.userInfo.products.size(); i++) {
                        menuItems.add(TYPE_PRODUCT_ITEM);
                    }
                }
            }
            if (!WZApplication.userInfo.movies.isEmpty())
                menuItems.add(TYPE_MY_VIDEO);
        }
        if (WZApplication.photographerInfo.availablePhotographer())
            menuItems.add(TYPE_PHOTOGRAPHER);

        // Needs login and showTheme equal to 1. The force-finish handler sets showTheme to 0,
        // which drops this row on the next rebuild.
        if (WZApplication.userInfo.isLogined() && WZApplication.userInfo.showTheme == 1)
            menuItems.add(TYPE_ALBUM_STYLE);
        if (WZApplication.photographerInfo.showNotification)
            menuItems.add(TYPE_NOTIFICATIONS);
        // The rating row appears for any isbussinessCard value except 2, even when not logged in.
        if (WZApplication.photographerInfo.isbussinessCard != 2)
            menuItems.add(TYPE_PHOTOGRAPHER_RATE);
        if (WZApplication.userInfo.allowInvitation == 1)
            menuItems.add(TYPE_STATISTICS);
        // Adds one cart row for a logged-in user when proofing with disableShowStoreProofing set,
        // or when the store is shown, or when quick album is on; never more than one.
        if (WZApplication.userInfo.isLogined()) {
            if (WZApplication.userInfo.isProofing() && WZApplication.userInfo.disableShowStoreProofing) {
                menuItems.add(TYPE_MY_CART);
            } else if (WZApplication.userInfo.showStore == 1 || WZApplication.userInfo.isFeatureQuickAlbumEnable()) {
                menuItems.add(TYPE_MY_CART);
            }
        }
        // The shop row needs login, showStore equal to 1 and showShop.
        if (WZApplication.userInfo.isLogined() && WZApplication.userInfo.showStore == 1 && WZApplication.userInfo.showShop)
            menuItems.add(TYPE_MY_SHOP);
        // The contact row needs a non-empty sapakPhone, which startPhoneCall dials; likewise the
        // email row below needs emailSupport, which openGmail uses.
        if (!TextUtils.isEmpty(WZApplication.photographerInfo.sapakPhone))
            menuItems.add(TYPE_CONTACT_US);
        if (WZApplication.userInfo.quickAlbumEnable)
            menuItems.add(TYPE_QUICK_ALBUM);
        if (!TextUtils.isEmpty(WZApplication.photographerInfo.emailSupport))
            menuItems.add(TYPE_EMAIL_SUPPORT);

        if (WZApplication.userInfo.isLogined()) {

            // The finish-selection row is offered only with the mood-board or normal-selection
            // feature. In proofing with hideFinishSelectionMenu equal to "1" in any case it is
            // removed instead of added. Any exception in this check, such as from a null
            // hideFinishSelectionMenu, is printed and leaves the row out.
            if (WZApplication.userInfo.isFeatureMoodBoardEnable() || WZApplication.userInfo.isFeatureNormalSelectionEnable()) {
                try {
                    if (WZApplication.userInfo.isProofing() && WZApplication.userInfo.hideFinishSelectionMenu.equalsIgnoreCase("1")) {
                        menuItems.remove(Integer.valueOf(TYPE_FINISH_SELECTION));
                    } else {
                        menuItems.add(TYPE_FINISH_SELECTION);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // When shown, the logout row is last; getView draws it as login or logout by the current
        // login state.
        if (WZApplication.photographerInfo.availableLoginButton())
            menuItems.add(TYPE_LOGOUT);
        // Without this notify the ListView keeps the old row count and views.
        mMenuAdapter.notifyDataSetChanged();
    }

    /**
     * Maps each menuItems entry to a row. The position serves as both item and id. Every row is
     * inflated fresh, with a click listener that captures the position or the index derived from
     * it.
     */
    public class MenuAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return menuItems.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Dispatches on the row code. The folder-item and product-item branches derive their
            // data index from position, which assumes the order built by setMenuItems.
            int type = menuItems.get(position);
            View v;
            String title;
            if (type == TYPE_LOGOUT) {
                // A single code covers both states: logged in shows the logout layout, otherwise
                // the login layout, each labelled from photographerInfo.
                if (WZApplication.userInfo.isLogined()) {
                    v = generateView(R.layout.item_menu_logout_ltr);
                    setTextOfView(v, R.id.btn_logout, WZApplication.photographerInfo.txtLogout);
                } else {
                    v = generateView(R.layout.item_menu_login_ltr);
                    setTextOfView(v, R.id.btn_login, WZApplication.photographerInfo.txtLogin);
                }
            } else if (type == TYPE_FINISH_SELECTION) {
                // Inflated directly rather than through generateView, so this button layout is the
                // same in every language.
                v = LayoutInflater.from(getActivity()).inflate(R.layout.item_menu_finish_selection, null);
                setTextOfView(v, R.id.btn_finish_selection, WZApplication.photographerInfo.txtFinishSelection);
                v.findViewById(R.id.btn_finish_selection).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // In proofing the click is sent as a local broadcast, with action and
                        // extra both "Progress_click", to receivers in this app. Otherwise it
                        // takes the quick-album path.
                        if (WZApplication.userInfo.isProofing()) {
                            Intent intent = new Intent("Progress_click");
                            intent.putExtra("Progress_click", "Progress_click");
                            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                        } else {
                            onQuickAlbumClicked();
                        }
                    }
                });
            } else if (type == TYPE_FOLDER_GROUP) {
                // With more than one folder the row is an expandable group, and the arrow's
                // enabled state mirrors isFolderExapned.
                if (WZApplication.userInfo.images.size() > 1) {
                    v = generateView(R.layout.item_menu_group_ltr);
                    ((ImageView) v.findViewById(R.id.iv_menu_icon)).setImageResource(R.drawable.ic_folder);
                    ((TextView) v.findViewById(R.id.tv_menu_title)).setText(WZApplication.photographerInfo.txtFolders);
                    v.findViewById(R.id.iv_arrow_down).setEnabled(isFolderExapned);
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onFolderGroupClicked();
                        }
                    });
                } else {
                    // With zero or one folder, the group row itself opens the album. It sits at
                    // position 0, so index is 0. Example: one folder gives foldersCount 1 and the
                    // title txtAlbum; zero folders gives index 0, equal to size 0, which also
                    // yields txtAlbum.
                    final int index = position;
                    v = generateView(R.layout.item_menu_group_ltr);
                    if (index == WZApplication.userInfo.images.size() || foldersCount == 1) {
                        title = WZApplication.photographerInfo.txtAlbum;
                    } else {
                        title = WZApplication.userInfo.images.get(index).title;
                    }
                    ((ImageView) v.findViewById(R.id.iv_menu_icon)).setImageResource(R.drawable.ic_album_photo_alone);
                    ((TextView) v.findViewById(R.id.tv_menu_title)).setText(title);
                    v.findViewById(R.id.iv_arrow_down).setVisibility(View.GONE);
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onFolderItemClicked(index);
                        }
                    });
                }
            } else if (type == TYPE_FOLDER_ITEM) {
                // Folder rows follow the group and all-photos rows, so position 2 is folder 0.
                // Example: with 3 folders, positions 2 to 4 map to indexes 0 to 2.
                final int index = position - 2;
                v = generateView(R.layout.item_menu_sub_ltr);
                if (index == WZApplication.userInfo.images.size() || foldersCount == 1) {
                    title = WZApplication.photographerInfo.txtAlbum;
                } else {
                    title = WZApplication.userInfo.images.get(index).title;
                }
                TextView tvTitle = (TextView) v.findViewById(R.id.tv_menu_title);
                tvTitle.setText(title);
                // The size is 24 raw pixels.
                tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24);
                // The marker shows only on the folder equal to folderIndex. onFolderItemClicked
                // does not write folderIndex, so the value comes from onAttach or from the
                // all-photos handler.
                v.findViewById(R.id.view_select).setVisibility(folderIndex == index ? View.VISIBLE : View.INVISIBLE);
                TextView tvCount = (TextView) v.findViewById(R.id.tv_menu_count);
                // Folder rows hide their count, unlike product rows.
                tvCount.setVisibility(View.GONE);
                tvCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24);
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onFolderItemClicked(index);
                    }
                });
            } else if (type == TYPE_ALL_PHOTOS) {
                v = generateView(R.layout.item_menu_sub_ltr);
                ((TextView) v.findViewById(R.id.tv_menu_title)).setText(WZApplication.userInfo.txtAllPhotos);
                ((TextView) v.findViewById(R.id.tv_menu_count)).setVisibility(View.GONE);
                // -2 is the value onFolderAllPhotosClicked stores to mark this row as selected.
                v.findViewById(R.id.view_select).setVisibility(folderIndex == -2 ? View.VISIBLE : View.INVISIBLE);
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onFolderAllPhotosClicked();
                    }
                });
            } else if (type == TYPE_PRODUCT_GROUP) {
                v = generateView(R.layout.item_menu_group_ltr);
                ImageView ivMenuIcon = (ImageView) v.findViewById(R.id.iv_menu_icon);
                TextView tvTitle = (TextView) v.findViewById(R.id.tv_menu_title);
                // Once the selection is finished, the group shows the user's selection label with
                // a star icon instead of the products label.
                if (WZApplication.userInfo.hasFinishedSelection()) {
                    tvTitle.setText(WZApplication.userInfo.txtYourSelection);
                    ivMenuIcon.setImageResource(R.drawable.ic_star_on);
                } else {
                    tvTitle.setText(WZApplication.photographerInfo.txtProducts);
                    ivMenuIcon.setImageResource(R.drawable.ic_product);
                }
                v.findViewById(R.id.iv_arrow_down).setEnabled(isProductsExpanded);
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onProductGroupClicked();
                    }
                });
            } else if (type == TYPE_PRODUCT_ITEM) {
                // Skip the folder group, the product group and, when expanded, the "all photos" row and folder rows
                final int index;
                // With one folder or none the menu has no "all photos" or folder rows even when
                // the folder group is flagged as expanded, so only the two group rows come before
                // the products. Example: 3 folders expanded gives rows 0 group, 1 all photos, 2 to 4
                // folders, 5 product group, so position 6 maps to 6 - 3 - 3 = product 0.
                // Collapsed, position 2 maps to 2 - 2 = product 0.
                if (foldersCount <= 1) {
                    index = position - 2;
                } else if (isFolderExapned) {
                    index = position - 3 - (isFolderExapned ? foldersCount : 0);
                } else {
                    index = position - 2 - (isFolderExapned ? foldersCount : 0);
                }
                v = generateView(R.layout.item_menu_sub_ltr);
                TextView tvTitle = (TextView) v.findViewById(R.id.tv_menu_title);
                tvTitle.setText(WZApplication.userInfo.products.get(index).name);
                tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24);
                // Marks the product equal to productIndex, which onProductItemClicked sets before
                // it opens the gallery.
                v.findViewById(R.id.view_select).setVisibility(productIndex == index ? View.VISIBLE : View.INVISIBLE);

                ArrayList<Pair<Integer, Integer>> images = WZApplication.userInfo.products.get(index).images;
                TextView tvCount = (TextView) v.findViewById(R.id.tv_menu_count);
                // Shows chosen images against the product's limit, counting a null images list as
                // 0. Example: 5 images and limit 20 give "5 / 20".
                tvCount.setText(String.format("%d / %d", (images != null ? images.size() : 0), WZApplication.userInfo.products.get(index).limit));
                tvCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24);
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onProductItemClicked(index);
                    }
                });
            } else {
                // The remaining codes share the group layout with the arrow hidden; each sets its
                // own icon, title and handler.
                v = generateView(R.layout.item_menu_group_ltr);
                ImageView ivIcon = (ImageView) v.findViewById(R.id.iv_menu_icon);
                TextView tvTitle = (TextView) v.findViewById(R.id.tv_menu_title);
                v.findViewById(R.id.iv_arrow_down).setVisibility(View.GONE);
                switch (type) {
                    case TYPE_MY_VIDEO:
                        ivIcon.setImageResource(R.drawable.ic_menu_video);
                        tvTitle.setText(WZApplication.photographerInfo.txtMyVideo);
                        v.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onMyVideoClicked();
                            }
                        });
                        break;
                    case TYPE_PHOTOGRAPHER:
                        ivIcon.setImageResource(R.drawable.ic_logo);
                        tvTitle.setText(WZApplication.photographerInfo.txtPhotographer);
                        v.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onPhotographerClicked();
                            }
                        });
                        break;
                    case TYPE_NOTIFICATIONS:
                        ivIcon.setImageResource(R.drawable.ic_notification);
                        tvTitle.setText(WZApplication.photographerInfo.txtNotification);
                        v.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onNotifications();
                            }
                        });
                        break;
                    case TYPE_PHOTOGRAPHER_RATE:
                        ivIcon.setImageResource(R.drawable.ic_rating);
                        tvTitle.setText(WZApplication.photographerInfo.txtPhotographerRating);
                        v.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onPhotographerRateClicked();
                            }
                        });
                        break;
                    case TYPE_SHARE_APP:
                        ivIcon.setImageResource(R.drawable.ic_share_app);
                        tvTitle.setText(WZApplication.photographerInfo.txtShareApp);
                        v.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                        break;
                    case TYPE_ALBUM_STYLE:
                        ivIcon.setImageResource(R.drawable.ic_album_style);
                        tvTitle.setText(WZApplication.photographerInfo.txtAlbumStyle);
                        v.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onAlbumStyleClicked();
                            }
                        });
                        break;
                    case TYPE_STATISTICS:
                        tvTitle.setText(WZApplication.photographerInfo.txtWeddingGuests);
                        ivIcon.setImageResource(R.drawable.ic_product);
                        v.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onStatisticsClicked();
                            }
                        });
                        break;
                    case TYPE_MY_CART:
                        tvTitle.setText(WZApplication.photographerInfo.txtMyCart);
                        ivIcon.setImageResource(R.drawable.ic_cart);
                        v.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onAddCartClicked();
                            }
                        });
                        break;
                    case TYPE_MY_SHOP:
                        tvTitle.setText(WZApplication.photographerInfo.txtShop);
                        ivIcon.setImageResource(R.drawable.ic_shop);
                        v.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens the shop even when the shop is already the host, unlike
                                // the other screen rows.
                                startActivity(new Intent(mActivity, UserShopActivity.class));
                            }
                        });
                        break;
                    case TYPE_QUICK_ALBUM:
                        // Quick album swaps in the button layout used by finish selection, so the
                        // group view inflated above is discarded.
                        v = LayoutInflater.from(getActivity()).inflate(R.layout.item_menu_finish_selection, null);
                        setTextOfView(v, R.id.btn_finish_selection, WZApplication.photographerInfo.txtButAblum);
                        v.findViewById(R.id.btn_finish_selection).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                onQuickAlbumClicked();
                            }
                        });
                        break;
                    case TYPE_CONTACT_US:
                        tvTitle.setText(WZApplication.photographerInfo.txtContact);
                        ivIcon.setImageResource(R.drawable.ic_phone_call);
                        v.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startPhoneCall();
                            }
                        });
                        break;
                    case TYPE_FORCE_FINISH_SELECTION:
                        // Fixed English text, underlined through HTML and centred, with the icon
                        // hidden.
                        tvTitle.setText(Html.fromHtml("<u>Finish selection</u>"));
                        tvTitle.setGravity(Gravity.CENTER_HORIZONTAL);
                        ivIcon.setVisibility(View.GONE);
                        v.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                boolean isDone;
                                // The first enabled feature wins: mood board opens the
                                // design-album screen, normal selection toggles the done state,
                                // and quick album opens the slideshow.
                                if (WZApplication.userInfo.isFeatureMoodBoardEnable()) {
                                    startActivity(CreateDesignAlbumActivity.newIntent(getActivity()));
                                } else if (WZApplication.userInfo.isFeatureNormalSelectionEnable()) {
                                    // Flips the finished state. The task starts with the new
                                    // value, the local state is set to match, and showTheme
                                    // becomes 0, which removes the album-style row on the next
                                    // rebuild.
                                    isDone = !WZApplication.userInfo.hasFinishedSelection();
                                    new CompleteProductTask(getActivity(), isDone).execute();
                                    WZApplication.userInfo.setDoneGallery(isDone);
                                    WZApplication.userInfo.showTheme = 0;
                                } else if (WZApplication.userInfo.isFeatureQuickAlbumEnable()) {
                                    startActivity(QuickAlbumSlideShowActivity.newIntent(getActivity()));
                                }
                            }
                        });
                        break;
                    case TYPE_EMAIL_SUPPORT:
                        tvTitle.setText(WZApplication.photographerInfo.txtContactUsEmail);
                        ivIcon.setImageResource(R.drawable.ic_contact_us_email);
                        v.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startEmailApps();
                            }
                        });
                        break;
                }
            }
            // The same ResolutionSet pass as the header, applied to each new row.
            ResolutionSet._instance.iterateChild(v);
            return v;
        }
    }

    //region actions
    int foldersCount = 0;

    /**
     * Toggles the folder group, forces it closed when there are no images, then rebuilds so folder
     * rows appear or vanish. The rebuild also refreshes foldersCount.
     */
    public void onFolderGroupClicked() {
        isFolderExapned = !isFolderExapned;
        if (WZApplication.userInfo.images.isEmpty())
            isFolderExapned = false;
        setMenuItems();
    }

    /**
     * Marks all photos with -2 and clears the product selection before redrawing, so the markers
     * move at once. The gallery then opens with no folder or product extra.
     */
    public void onFolderAllPhotosClicked() {
        folderIndex = -2;
        mActivity.showContent();
        productIndex = -1;
        mMenuAdapter.notifyDataSetChanged();
        startActivity(new Intent(getActivity(), UserGalleryActivity.class));
    }

    /**
     * Opens the gallery on the chosen folder only when it differs from folderIndex; otherwise only
     * showContent runs. productIndex is cleared, but folderIndex is not written here.
     */
    public void onFolderItemClicked(int index) {
        mActivity.showContent();
        if (index != folderIndex) {
            productIndex = -1;
            mMenuAdapter.notifyDataSetChanged();
            startActivity(new Intent(getActivity(), UserGalleryActivity.class).putExtra("FolderIndex", index));
        }
    }

    /**
     * Same toggle as the folder group: forced closed when there are no products, then rebuilt.
     */
    public void onProductGroupClicked() {
        isProductsExpanded = !isProductsExpanded;
        if (WZApplication.userInfo.products.isEmpty())
            isProductsExpanded = false;
        setMenuItems();
    }

    /**
     * For a new product, clears the folder selection, records the product and stores its id in
     * nextAlbumKeyProof before opening the gallery. The long id is narrowed to int, so only ids
     * within int range keep their value.
     */
    public void onProductItemClicked(int index) {
        mActivity.showContent();
        if (index != productIndex) {
            folderIndex = -1;
            productIndex = index;
            WZApplication.userInfo.nextAlbumKeyProof = (int) WZApplication.userInfo.products.get(index).id;
            mMenuAdapter.notifyDataSetChanged();
            startActivity(new Intent(getActivity(), UserGalleryActivity.class).putExtra("ProductIndex", index));
        }
    }

    /**
     * On the videos screen, the host is cast to PortofolioActivity and told to show its videos;
     * from any other host the videos screen is started.
     */
    public void onMyVideoClicked() {
        mActivity.showContent();
        if (mActivity instanceof UserVideosActivity)
            ((PortofolioActivity) mActivity).onVideosClicked(null);
        else
            startActivity(new Intent(mActivity, UserVideosActivity.class));
    }

    /**
     * This handler and the four after it call showContent and start their screen only when it is
     * not already the host, so tapping the current screen's row does not stack another copy.
     */
    public void onPhotographerClicked() {
        mActivity.showContent();
        if (!(mActivity instanceof MainActivity))
            startActivity(new Intent(mActivity, MainActivity.class));
    }

    public void onPhotographerRateClicked() {
        mActivity.showContent();
        if (!(mActivity instanceof RatingActivity))
            startActivity(new Intent(mActivity, RatingActivity.class));
    }

    public void onNotifications() {
        mActivity.showContent();
        if (!(mActivity instanceof NotificationsActivity))
            startActivity(new Intent(mActivity, NotificationsActivity.class));
    }

    public void onStatisticsClicked() {
        mActivity.showContent();
        if (!(mActivity instanceof StatisticsActivity))
            startActivity(new Intent(mActivity, StatisticsActivity.class));
    }

    public void onAlbumStyleClicked() {
        mActivity.showContent();
        if (!(mActivity instanceof AlbumStyleActivity))
            startActivity(new Intent(mActivity, AlbumStyleActivity.class));
    }

    /**
     * Acts only from the gallery. A non-empty cart opens the cart screen; otherwise, with the
     * store or quick album on, hint dialog type 1 shows with the gallery's first image. From other
     * hosts only showContent runs.
     */
    public void onAddCartClicked() {
        mActivity.showContent();
        if (!(mActivity instanceof UserCartActivity)) {
            if (mActivity instanceof UserGalleryActivity) {
                int cartCount = ((UserGalleryActivity) mActivity).mCartCount;
                if (cartCount > 0) {
                    Intent intent = new Intent(getActivity(), UserCartActivity.class);
                    startActivity(intent);
                } else if (WZApplication.userInfo.showStore == 1 || WZApplication.userInfo.isFeatureQuickAlbumEnable()) {
                    HintShareDlg dlg = new HintShareDlg(mActivity, 1, ((UserGalleryActivity) mActivity).getFirstImageUrl(), new HintShareDlg.OnHintShareListener() {
                        @Override
                        public void onSucces(int dialogType) {
                        }
                    });
                    dlg.show();
                }
            }
        }
    }

    /**
     * In the gallery, the host handles the album-design or finish-selection step itself. From
     * elsewhere, the gallery starts with OPEN_QUICK_ALBUM set to true.
     */
    public void onQuickAlbumClicked() {
        mActivity.showContent();
        if (mActivity instanceof UserGalleryActivity) {
            mActivity.onCreateAlbumDesignOrFinishSelectionClick();
        } else {
            Intent intent = new Intent(getActivity(), UserGalleryActivity.class);
            // CLEAR_TASK together with NEW_TASK finishes the task's existing activities before the
            // gallery starts, so Back does not return to the screen that was left.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("com.solrovia.extra.OPEN_QUICK_ALBUM", true);
            startActivity(intent);
        }

    }

    private void startEmailApps() {
        openGmail(getActivity());
    }

    /**
     * Builds a plain-text send intent addressed to the support email. When an installed activity
     * looks like Gmail, the intent is pinned to it; otherwise the system resolves the handler.
     */
    public static void openGmail(Activity activity) {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{WZApplication.photographerInfo.emailSupport});
        emailIntent.setType("text/plain");
        PackageManager pm = activity.getPackageManager();
        List<ResolveInfo> matches = pm.queryIntentActivities(emailIntent, 0);

        // Prefer the Gmail app when it is installed
        ResolveInfo best = null;
        // If several activities look like Gmail, the last one wins; a match is a package ending in
        // ".gm" or an activity name containing "gmail" in any case.
        for (final ResolveInfo info : matches) {
            if (info.activityInfo.packageName.endsWith(".gm") ||
                    info.activityInfo.name.toLowerCase().contains("gmail"))
                best = info;
        }
        if (best != null)
            emailIntent.setClassName(best.activityInfo.packageName, best.activityInfo.name);
        // No chooser is used here; when best is set, the explicit class name sends the intent
        // straight to that activity.
        activity.startActivity(emailIntent);
    }


    private void startPhoneCall() {
        // ACTION_DIAL opens a dialer with the number filled in and does not place the call; the
        // chooser lets the user pick among dialers.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + WZApplication.photographerInfo.sapakPhone));
        startActivity(Intent.createChooser(intent, "Select an app"));
    }

    /**
     * Sets text only when the id exists and is a TextView, so a layout lacking the id is skipped
     * without error.
     */
    void setTextOfView(View root, int resId, String text) {
        View tv = root.findViewById(resId);
        if (tv != null && tv instanceof TextView)
            ((TextView) tv).setText(text);
    }

    // Non-English layouts are declared right after their English counterparts
    View generateView(int resId) {
        // isEnglishVersion is read on every call, so each redraw follows the current language
        // setting.
        return LayoutInflater.from(getActivity()).inflate(WZApplication.photographerInfo.isEnglishVersion() ? resId : resId + 1, null);
    }
    //endregion
}
