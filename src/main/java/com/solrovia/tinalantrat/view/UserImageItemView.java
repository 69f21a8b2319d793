/*
 * A RelativeLayout gallery cell that shows one image, named by a (folder index, file index) pair,
 * and lets the user toggle that image into products, the proofing product, the quick album,
 * favourites and a sharing list, or send it to another app. initWithContext inflates the layout,
 * sets button visibility from flags on WZApplication.userInfo and builds one PhotoActionButton per
 * product. setInfo then binds a pair, loads the picture with Picasso and syncs every toggle with
 * the shared userInfo collections. Click handlers change those collections at once, start a
 * network task and ask the host UserGalleryActivity to refresh, so the Context must be that
 * activity. Sharing runs from an app-picker dialog (shareImage, then ShareIntent); a WebView login
 * dialog stores a token in SharedPreferences when Facebook is picked without one.
 */
package com.solrovia.tinalantrat.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.solrovia.tinalantrat.R;
import com.solrovia.tinalantrat.WZApplication;
import com.solrovia.tinalantrat.activity.BaseActivity;
import com.solrovia.tinalantrat.activity.SorryActivity;
import com.solrovia.tinalantrat.activity.UserGalleryActivity;
import com.solrovia.tinalantrat.entity.ProductInfo;
import com.solrovia.tinalantrat.entity.ShareImageInfo;
import com.solrovia.tinalantrat.network.AddRemoveProductFromToFavoriteTask;
import com.solrovia.tinalantrat.network.AddRemoveProductTask;
import com.solrovia.tinalantrat.network.putImageTask;
import com.solrovia.tinalantrat.network.putImageTaskWhatsup;
import com.solrovia.tinalantrat.utils.GlobalFunc;
import com.solrovia.tinalantrat.utils.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("JavascriptInterface")
public class UserImageItemView extends RelativeLayout implements View.OnClickListener {
	private static final String TAG = "UserImageItemView";

	/**
	 * Static, so every instance shares it; each initWithContext reassigns it to the same
	 * "SolroVia" prefs, which hold the "token" read by ShareIntent.
	 */
	private static SharedPreferences mediaPrefs = null;

	boolean isAdded = false;
	int position = 0;

	/**
	 * Pair of (index into the images list, index into that entry's files), set by setInfo; the
	 * click handlers dereference it, so setInfo must run before any click is handled.
	 */
	Pair<Integer, Integer> photoPair;
	LinearLayout layoutButtons;
	AspectImageView image;
	TextView tvName;

	ImageButton btnPrintMe, btnPrintMeOutside;
	ImageView btnShare;
	ToggleButton proofing_selector;
	private RelativeLayout layoutButtonsQuickAlbum;
	private AnimatorSet favoriteRunningAnimatorSet;
	private ImageView btnMakeFavorite;
	private ProgressBar progressLoading;
	private View layoutSharePrintInside;
	private View layoutSharePrintOutside;
	private ImageView btnShareOutside;
	private View buttonQuickAlbum;
	private ToggleButton imageButtonQuickAlbumCheckmar;
	/**
	 * Element i belongs to products.get(i) and carries tag i, which lets onProductItemClick look a
	 * button up by product index.
	 */
	ArrayList<PhotoActionButton> btnActions;
	private Dialog dialog;
	private WebView web_fblogin;
	/**
	 * Remote image URL stored by shareImage and read later by ShareIntent for the upload or the
	 * local download path.
	 */
	private String sharefile = "";
	/**
	 * Picker dialog built by shareImage; ShareIntent and the login alert handler dismiss it, so
	 * they depend on shareImage having run first.
	 */
	private AlertDialog alert;
	private ProgressDialog progress;
	private ProgressDialog pd;

	private ProgressBar progressBar;

	boolean isPhotographer;

	public UserImageItemView(Context context) {
		super(context);
		initWithContext(context);
	}

	public UserImageItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public UserImageItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initWithContext(context);
	}

	@SuppressLint("NewApi")
	public UserImageItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initWithContext(context);
	}

	/**
	 * Must run before setInfo. The visibility rules run in sequence and later rules override
	 * earlier ones: showStore == 1 shows both print buttons, then proofing with
	 * disableShowStoreProofing hides the inside one again.
	 */
	public void initWithContext(Context context) {
		pd = new ProgressDialog(context);
		pd.setMessage("Please wait Loading...");
		mediaPrefs = getContext().getSharedPreferences("SolroVia", Context.MODE_PRIVATE);
		LayoutInflater.from(context).inflate(R.layout.item_user_image, this);
		image = (AspectImageView) findViewById(R.id.image);
		progressLoading = (ProgressBar) findViewById(R.id.progressLoading);
		layoutSharePrintInside = findViewById(R.id.layout_share_print_inside);
		layoutSharePrintOutside = findViewById(R.id.layout_share_print_outside);

		tvName = (TextView) findViewById(R.id.tv_name);
		// The name label is made visible only when showImageName is 1; any other value keeps the
		// visibility set in the layout.
		if (WZApplication.userInfo.showImageName == 1) {
			tvName.setVisibility(VISIBLE);
		}
		btnShare = (ImageView) findViewById(R.id.btn_share);
		btnShareOutside = (ImageView) findViewById(R.id.btn_share_outside);
		btnMakeFavorite = (ImageView) findViewById(R.id.user_image_make_favorite);
		proofing_selector = (ToggleButton) findViewById(R.id.btn_star_me);
		// The proofing product check just below overrides this result and hides the selector
		// whenever there is no proofing product.
		updateProofingSelectorVisibility();
		if (WZApplication.userInfo.ProofingProduct() == null) {
			proofing_selector.setVisibility(GONE);
		}
		btnShare.setOnClickListener(this);
		btnShareOutside.setOnClickListener(this);

		// This cast needs the host to be a UserGalleryActivity; any other Context throws
		// ClassCastException here.
		String title = ((UserGalleryActivity) getContext()).title;
		// Either a disallowed folder or the global disableShare hides both share buttons; setInfo
		// checks share visibility again for each bound image.
		if (!WZApplication.userInfo.isFolderShareAllowed(title)) {
			btnShare.setVisibility(GONE);
			btnShareOutside.setVisibility(GONE);
		}
		if (WZApplication.userInfo.disableShare) {
			btnShare.setVisibility(GONE);
			btnShareOutside.setVisibility(GONE);
		}

		btnPrintMe = (ImageButton) findViewById(R.id.btn_print_me);
		btnPrintMeOutside = (ImageButton) findViewById(R.id.btn_print_outside);
		btnPrintMeOutside.setOnClickListener(this);
		btnPrintMe.setOnClickListener(this);
		if (WZApplication.userInfo.showStore == 1) {
			btnPrintMe.setVisibility(VISIBLE);
			btnPrintMeOutside.setVisibility(VISIBLE);
		} else {
			btnPrintMe.setVisibility(GONE);
			btnPrintMeOutside.setVisibility(GONE);
		}

		if (WZApplication.userInfo.isProofing() && WZApplication.userInfo.disableShowStoreProofing) {
			btnPrintMe.setVisibility(GONE);
		}

		if (WZApplication.userInfo.isProofing() && WZApplication.userInfo.disableShareOnProofing) {
			btnShare.setVisibility(GONE);
		}
		// Guests get the outside share/print layout in place of the inside one.
		if (WZApplication.userInfo.isGuest()) {
			layoutSharePrintInside.setVisibility(GONE);
			layoutSharePrintOutside.setVisibility(VISIBLE);
		}
		layoutButtons = (LinearLayout) findViewById(R.id.layout_buttons);
		layoutButtonsQuickAlbum = (RelativeLayout) findViewById(R.id.layout_buttons_quick_album);
		if (WZApplication.userInfo.isFeatureQuickAlbumEnable()) {
			layoutButtonsQuickAlbum.setVisibility(VISIBLE);
		} else {
			layoutButtonsQuickAlbum.setVisibility(GONE);
		}
		setClickable(true);

		// The quick-album toggle is built only when quickAlbumEnable is set; otherwise
		// buttonQuickAlbum and imageButtonQuickAlbumCheckmar stay null, and setInfo and
		// setInfoEmpty check for that.
		if (WZApplication.userInfo.quickAlbumEnable) {
			int layoutId = R.layout.view_layout_quick_album;
			// When the photographer is not on the English version, the right-to-left layout is
			// used.
			if (!WZApplication.photographerInfo.isEnglishVersion()) {
				layoutId = R.layout.view_layout_quick_album_rtl;
			}

			buttonQuickAlbum = LayoutInflater.from(context).inflate(layoutId, null);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			buttonQuickAlbum.setLayoutParams(layoutParams);
			imageButtonQuickAlbumCheckmar = (ToggleButton) buttonQuickAlbum.findViewById(R.id.image_button_check);

			// Toggles quick-album membership. An entry counts as a match when it contains the file
			// name as a substring, and the index of the first match is the one removed.
			imageButtonQuickAlbumCheckmar.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					long albumKey = 1;
					final String url = Utils.getUrl(WZApplication.userInfo, photoPair);
					final String file = Utils.urlToFileName(url);
					int index = 0;
					boolean isAdd = true;
					for (int i = 0; i < WZApplication.userInfo.filesInQuickAlbum.size(); i++) {
						if (WZApplication.userInfo.filesInQuickAlbum.get(i).contains(file)) {
							isAdd = false;
							index = i;
							break;
						}
					}

					final boolean finalIsAdd = isAdd;
					// The task starts before the local list changes and the UI is updated right
					// away without waiting for it; the callback then stores the server count and
					// passes add/remove, url and count to the activity.
					new AddRemoveProductTask(getContext(), isAdd, file, albumKey, true, new AddRemoveProductTask.OnRequestListener() {
						@Override
						public void onResponse(int number) {
							WZApplication.userInfo.numberOfImagesQuickAlbum = number;
							((UserGalleryActivity) getContext()).onQuickAlbumAddedRemoved(finalIsAdd, url, number);
						}
					}).execute();

					// The ToggleButton has already flipped itself on tap; setting it explicitly
					// keeps it in line with the list change made here.
					if (isAdd) {
						imageButtonQuickAlbumCheckmar.setChecked(true);
						WZApplication.userInfo.filesInQuickAlbum.add(file);
					} else {
						imageButtonQuickAlbumCheckmar.setChecked(false);
						WZApplication.userInfo.filesInQuickAlbum.remove(index);
					}

					((UserGalleryActivity) getContext()).isMenuRefresh = true;
					((UserGalleryActivity) getContext()).userGalleryRvAdapter.notifyDataSetChanged();

					buttonQuickAlbum.setSelected(isAdd);

					if (isAdd) {
						imageButtonQuickAlbumCheckmar.setChecked(true);
					} else {
						imageButtonQuickAlbumCheckmar.setChecked(false);
					}

					if (WZApplication.userInfo.isFeatureQuickAlbumEnable()) {
					}

				}
			});

			layoutButtonsQuickAlbum.addView(buttonQuickAlbum);

			if (!WZApplication.userInfo.isFeatureQuickAlbumEnable() && WZApplication.userInfo.quickAlbumButtonMin > 0 && WZApplication.userInfo.quickAlbumButtonMax > 0) {
				String.format(WZApplication.photographerInfo.txtmin + ":%d", WZApplication.userInfo.quickAlbumButtonMin);
				String.format(WZApplication.photographerInfo.txtmax + ":%d", WZApplication.userInfo.quickAlbumButtonMax);
			}
		}

		// Products are laid out in groups of at most two. With 5 products the groups hold 2, 2 and
		// 1; i advances only in the inner loop, so the outer loop header has no increment.
		btnActions = new ArrayList<PhotoActionButton>();
		for (int i = 0; i < WZApplication.userInfo.products.size();) {
			int count = Math.min(2, WZApplication.userInfo.products.size() - i);
			// view_product_buttons_1 and view_product_buttons_2 (one and two buttons) have consecutive ids
			int resId = R.layout.view_product_buttons_1 + count - 1;
			View buttonsGroup = LayoutInflater.from(context).inflate(resId, null);

			layoutButtons.addView(buttonsGroup);
			for (int k = 0; k < count; k++, i++) {
				// Like the layouts, button_0 and the next button id are expected to be
				// consecutive, so button_0 + k picks the k-th button in the group.
				PhotoActionButton btn = (PhotoActionButton) buttonsGroup.findViewById(R.id.button_0 + k);
				// The tag is the product index; the default branch of onClick reads it back as an
				// Integer.
				btn.setTag(i);
				int textColor = getResources().getColor(R.color.main_purple_color);
				ProductInfo productInfo = WZApplication.userInfo.products.get(i);
				btn.setProductName(productInfo.name);
				btn.setTextColor(textColor);
				if (productInfo.isMainProduct) {
					btn.setIsMainProduct();
				}
				btn.setOnClickListener(this);
				btnActions.add(btn);
			}
		}
		// The proofing rules are applied again after the product buttons are built, so they win
		// over any earlier setting.
		if (WZApplication.userInfo.isProofing() && WZApplication.userInfo.disableShowStoreProofing) {
			btnPrintMe.setVisibility(GONE);
		}

		if (WZApplication.userInfo.isProofing() && WZApplication.userInfo.disableShareOnProofing) {
			btnShare.setVisibility(GONE);
		}

	}

	/**
	 * The selector shows only when mood board or normal selection is on and quick album is off,
	 * because quick album on its own turns it off.
	 */
	private void updateProofingSelectorVisibility() {
		if (shouldHideLegacyBottomLayout() && !WZApplication.userInfo.isFeatureQuickAlbumEnable()) {
			proofing_selector.setVisibility(VISIBLE);
		} else {
			proofing_selector.setVisibility(GONE);
		}
	}

	protected boolean shouldHideLegacyBottomLayout() {
		return WZApplication.userInfo.isFeatureMoodBoardEnable() || WZApplication.userInfo.isFeatureQuickAlbumEnable() || WZApplication.userInfo.isFeatureNormalSelectionEnable();
	}

	/**
	 * Binds one image. isPhotographer chooses whether the url comes from photographerInfo or
	 * userInfo, and the per-user toggles (proofing, products, quick album) are synced only for
	 * user images.
	 */
	public void setInfo(final Pair<Integer, Integer> info, boolean isPhotographer) {
		photoPair = info;
		this.isPhotographer = isPhotographer;

		final String url;
		if (isPhotographer) {
			url = WZApplication.photographerInfo.images.get(info.first).files.get(info.second);
		} else {
			url = WZApplication.userInfo.images.get(info.first).files.get(info.second);
		}
		final String filename = Utils.urlToFileName(url);
		// onPrepareLoad puts the small thumbnail in as a placeholder and shows the spinner; the
		// full bitmap then replaces it, and a failure shows a gray fill.
		Target target = new Target() {
			@Override
			public void onPrepareLoad(Drawable placeHolderDrawable) {
				Picasso.with(getContext()).load(Utils.getSmallImageUrl(url)).into(image);
				progressLoading.setVisibility(VISIBLE);
			}

			@Override
			public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
				image.setImageBitmap(bitmap);
				progressLoading.setVisibility(GONE);

			}

			@Override
			public void onBitmapFailed(Drawable errorDrawable) {
				image.setImageResource(android.R.color.darker_gray);
				progressLoading.setVisibility(GONE);
			}
		};
		Picasso.with(getContext()).load(url).into(target);

		// Shortened only when the name contains '/'. Example: "a/b/IMG_12.jpg" becomes
		// "IMG_12.jpg", then the text before the first dot, "IMG_12". A name with no slash keeps
		// its extension.
		String imageName = filename;
		if (filename.contains("/")) {
			imageName = filename.split("/")[filename.split("/").length - 1];
			if (imageName.contains("."))
				imageName = imageName.split("\\.")[0];
		}
		tvName.setText(" " + imageName);

		image.setTag(info);

		if (WZApplication.userInfo.hasFinishedSelection()) {
			btnMakeFavorite.setVisibility(GONE);
		} else {
			btnMakeFavorite.setVisibility(GONE);
		}

		if (WZApplication.userInfo.favouriteImages.contains(info)) {
			btnMakeFavorite.setImageResource(R.drawable.ic_favorite_selected);
		} else {
			btnMakeFavorite.setImageResource(R.drawable.ic_favorite_not_selected);
		}

		// The favourite task receives this shortened name, not the full file path.
		final String finalFilename = imageName;
		// Optimistic toggle: the set and the icon change first, the shrink animation plays only on
		// add, and a failed server response rolls the change back.
		btnMakeFavorite.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				boolean isAdd = true;

				if (WZApplication.userInfo.favouriteImages.contains(info)) {
					isAdd = false;
				}

				if (isAdd) {
					WZApplication.userInfo.favouriteImages.add(info);
					btnMakeFavorite.setImageResource(R.drawable.ic_favorite_selected);
				} else {
					WZApplication.userInfo.favouriteImages.remove(info);
					btnMakeFavorite.setImageResource(R.drawable.ic_favorite_not_selected);
				}

				// cancel() fires onAnimationCancel while the field still holds that set, so the
				// button goes back to full scale and alpha before a new animation starts.
				if (favoriteRunningAnimatorSet != null) {
					favoriteRunningAnimatorSet.cancel();
					favoriteRunningAnimatorSet = null;
				}

				if (isAdd) {
					favoriteRunningAnimatorSet = new AnimatorSet();
					// Over 150 ms the button shrinks to 0.1 scale and fades out; the listener then
					// restores scale and alpha to 1 so it does not stay hidden.
					favoriteRunningAnimatorSet.playTogether( //
							ObjectAnimator.ofFloat(btnMakeFavorite, "scaleX", 0.1f), //
							ObjectAnimator.ofFloat(btnMakeFavorite, "scaleY", 0.1f), //
							ObjectAnimator.ofFloat(btnMakeFavorite, "alpha", 0.0f));//
					favoriteRunningAnimatorSet.addListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationCancel(Animator animator) {
							// Only the set tracked at the moment resets the button; a late
							// callback from a replaced set does nothing.
							if (favoriteRunningAnimatorSet != null && favoriteRunningAnimatorSet.equals(animator)) {
								btnMakeFavorite.setScaleX(1);
								btnMakeFavorite.setScaleY(1);
								btnMakeFavorite.setAlpha(1);
								favoriteRunningAnimatorSet = null;
							}
						}

						@Override
						public void onAnimationEnd(Animator animator) {
							if (favoriteRunningAnimatorSet != null && favoriteRunningAnimatorSet.equals(animator)) {
								btnMakeFavorite.setScaleX(1);
								btnMakeFavorite.setScaleY(1);
								btnMakeFavorite.setAlpha(1);
								favoriteRunningAnimatorSet = null;
							}
						}
					});
					favoriteRunningAnimatorSet.setDuration(150);
					favoriteRunningAnimatorSet.start();
				}

				final boolean finalIsAdd = isAdd;
				// On failure the local change is reversed: an add is removed and a removal is
				// re-added, and the icon follows.
				new AddRemoveProductFromToFavoriteTask(getContext(), isAdd, finalFilename, new AddRemoveProductFromToFavoriteTask.OnRequestListener() {
					@Override
					public void onResponse(boolean succeed, int number) {
						if (!succeed) {
							Log.e(TAG, "Add to favorite failed - " + finalFilename);
							if (finalIsAdd) {
								WZApplication.userInfo.favouriteImages.remove(info);
								btnMakeFavorite.setImageResource(R.drawable.ic_favorite_not_selected);
							} else {
								WZApplication.userInfo.favouriteImages.add(info);
								btnMakeFavorite.setImageResource(R.drawable.ic_favorite_selected);
							}
						}
					}
				}).execute();

				((UserGalleryActivity) getContext()).updateAlbumBottomPreviewForFavoriteProduct(WZApplication.userInfo.favouriteImages.size());
			}
		});

		// The folder URL is everything before the last '/', decoded; "base/My%20Folder/a.jpg"
		// gives "base/My Folder". The url must contain a '/', because substring(0, -1) would
		// throw.
		String decodedFolderUrl = Uri.decode(url.substring(0, url.lastIndexOf('/')));
		if (WZApplication.userInfo.isShowImage(decodedFolderUrl)) {
			btnShare.setVisibility(VISIBLE);
			btnShareOutside.setVisibility(VISIBLE);
		} else {
			btnShare.setVisibility(GONE);
			btnShareOutside.setVisibility(GONE);
		}

		// These global switches run after the per-folder check, so they hide the buttons even for
		// folders that allow sharing.
		if (WZApplication.userInfo.disableShare) {
			btnShare.setVisibility(GONE);
			btnShareOutside.setVisibility(GONE);
		}
		if (WZApplication.userInfo.isProofing() && WZApplication.userInfo.disableShareOnProofing) {
			btnShare.setVisibility(GONE);
		}

		findViewById(R.id.tv_head).setVisibility(isPhotographer ? GONE : VISIBLE);

		if (!isPhotographer) {
			// proofing image
			ProductInfo productInfo = WZApplication.userInfo.ProofingProduct();
			// With no proofing product the checked state is left as it was.
			if (productInfo != null) {
				if (productInfo.images.contains(info)) {
					proofing_selector.setChecked(true);
				} else
					proofing_selector.setChecked(false);
			}
			proofing_selector.setOnClickListener(this);

			// Each product button is selected and shows its count when the image is in that
			// product; the count is the product's total number of images, not just this one.
			for (int i = 0; i < btnActions.size(); i++) {
				PhotoActionButton btn = btnActions.get(i);
				btn.setSelected(WZApplication.userInfo.products.get(i).images.contains(info));
				if (WZApplication.userInfo.products.get(i).images.contains(info)) {
					btn.setVisibleCount(true);
				} else {
					btn.setVisibleCount(false);
				}
				btn.setProductCount(WZApplication.userInfo.products.get(i).images.size());
			}

		}
		boolean isAdd = false;
		if (!isPhotographer) {
			// Gives the path relative to baseUrl by cutting off as many characters as the encoded
			// baseUrl has, then decoding and trimming; this relies on url starting with that
			// encoded prefix.
			String file = GlobalFunc.decodeUrl(url.substring(GlobalFunc.encodeUrl(WZApplication.userInfo.baseUrl).length())).trim();
			// Same substring match as the quick-album click handler, so both agree on membership.
			for (String listedFile : WZApplication.userInfo.filesInQuickAlbum) {
				if (listedFile.contains(file)) {
					isAdd = true;
					break;
				}
			}
		}
		if (buttonQuickAlbum != null && imageButtonQuickAlbumCheckmar != null) {

			if (isAdd) {
				buttonQuickAlbum.setSelected(true);
				imageButtonQuickAlbumCheckmar.setChecked(true);
			} else {
				buttonQuickAlbum.setSelected(false);
				imageButtonQuickAlbumCheckmar.setChecked(false);
			}
		}
		if (WZApplication.userInfo.isFeatureQuickAlbumEnable()) {
		}
		// With no products the outside layout is used, whatever the guest setting.
		if (WZApplication.userInfo.products.isEmpty()) {
			layoutSharePrintInside.setVisibility(GONE);
			layoutSharePrintOutside.setVisibility(VISIBLE);
		}

		boolean isInSharingList = WZApplication.userInfo.sharingImages.contains(photoPair);
		setupShareButton(isInSharingList);
	}

	private void setupShareButton(boolean isInSharingList) {
		if (isInSharingList) {
			btnShare.setBackgroundResource(R.drawable.ic_share_checked);
			btnShareOutside.setBackgroundResource(R.drawable.ic_share_checked);
		} else {
			btnShare.setBackgroundResource(R.drawable.ic_share_normal);
			btnShareOutside.setBackgroundResource(R.drawable.ic_share_normal);
		}
	}

	/**
	 * Turns the cell into an empty placeholder: it shows a fixed drawable and hides every control
	 * and both share/print layouts. photoPair is left unchanged.
	 */
	public void setInfoEmpty() {
		image.setImageDrawable(getResources().getDrawable(R.drawable.black_en_des_button));
		image.setVisibility(VISIBLE);
		tvName.setVisibility(GONE);

		btnMakeFavorite.setVisibility(GONE);
		btnMakeFavorite.setVisibility(GONE);

		btnShare.setVisibility(GONE);
		btnShareOutside.setVisibility(GONE);
		proofing_selector.setVisibility(GONE);
		if (buttonQuickAlbum != null) {
			buttonQuickAlbum.setVisibility(GONE);
		}
		if (imageButtonQuickAlbumCheckmar != null) {
			imageButtonQuickAlbumCheckmar.setVisibility(GONE);
		}

		layoutSharePrintInside.setVisibility(GONE);
		layoutSharePrintOutside.setVisibility(GONE);
	}

	public void setAddedInfo(boolean _isAdded, int pos) {
		this.isAdded = _isAdded;
		if (!this.isAdded) {
		}
		this.position = pos;

	}

	public void shareImage(String picName, String remoteImageURL) {
		Log.e("remoteURL", "" + remoteImageURL);
		sharefile = remoteImageURL;
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("image/*");

		List<ResolveInfo> resInfo = getContext().getPackageManager().queryIntentActivities(sharingIntent, 0);
		ShareIntentListAdapter objShareIntentListAdapter = new ShareIntentListAdapter(getContext(), resInfo.toArray());
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle("Share with ... ");
		builder.setAdapter(objShareIntentListAdapter, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
			}
		});

		alert = builder.create();
		alert.show();

	}

	/**
	 * Any view not matched here is treated as a product button, and its tag must be an Integer.
	 * The proofing selector's listener is set in setInfo, and only for user images.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_share:
			case R.id.btn_share_outside:
				onClickShare();

				break;
			case R.id.btn_print_me:
			case R.id.btn_print_outside:
				// The file name is the text after the last '/' of the url, or the whole url when
				// it has none.
				String imageUrl = (isPhotographer ? WZApplication.photographerInfo.images : WZApplication.userInfo.images).get(photoPair.first).files.get(photoPair.second);
				String filename = imageUrl.substring(imageUrl.lastIndexOf('/') + 1);
				((UserGalleryActivity) getContext()).goToCarosel(imageUrl, filename);
				break;
			case R.id.btn_star_me:
				onProofingItemClick();
				break;
			default:
				int productIndex = (Integer) v.getTag();
				onProductItemClick(productIndex);
		}

	}

	/**
	 * Expects ProofingProduct() to be non-null; initWithContext hides the selector when it is
	 * null. The add/remove direction comes from whether the product already holds photoPair.
	 */
	public void onProofingItemClick() {
		ProductInfo productInfo = WZApplication.userInfo.ProofingProduct();
		long albumKey = productInfo.id;

		boolean isAdd = !productInfo.images.contains(photoPair);

		if (isAdd && WZApplication.userInfo.isLimited()) {
			int limit = productInfo.limit;
			String name = productInfo.name;
			if (productInfo.images.size() >= limit) {
				String txtIsLimitedToXPhotos = WZApplication.photographerInfo.txtIsLimitedToXPhotos;
				// The ToggleButton checked itself on tap, so it is unchecked here before
				// SorryActivity opens, matching the rejected add.
				proofing_selector.setChecked(false);
				Intent SorryActivityIntent = new Intent(getContext(), SorryActivity.class);
				getContext().startActivity(SorryActivityIntent);

				return;
			}
		}

		String file = Utils.urlToFileName(Utils.getUrl(WZApplication.userInfo, photoPair));
		// No listener is passed, so the result is never awaited and local state changes right
		// away.
		new AddRemoveProductTask(getContext(), isAdd, file, albumKey, false, null).execute();

		if (isAdd) {
			productInfo.images.add(photoPair);

			// A local "AddIntent" broadcast carries the pair's two indices and "added" or
			// "removed", so other screens can follow the selection.
			Intent AddIntent = new Intent("AddIntent");
			AddIntent.putExtra("AddIntent", "Clicked");
			AddIntent.putExtra("first", photoPair.first);
			AddIntent.putExtra("second", photoPair.second);
			AddIntent.putExtra("action", "added");
			LocalBroadcastManager.getInstance(getContext()).sendBroadcast(AddIntent);

		} else {
			productInfo.images.remove(photoPair);

			Intent AddIntent = new Intent("AddIntent");
			AddIntent.putExtra("AddIntent", "Clicked");
			AddIntent.putExtra("first", photoPair.first);
			AddIntent.putExtra("second", photoPair.second);
			AddIntent.putExtra("action", "removed");
			LocalBroadcastManager.getInstance(getContext()).sendBroadcast(AddIntent);

		}
		((UserGalleryActivity) getContext()).isMenuRefresh = true;
		((UserGalleryActivity) getContext()).userGalleryRvAdapter.notifyDataSetChanged();

		if (isAdd) {
			proofing_selector.setChecked(true);

		} else {
			proofing_selector.setChecked(false);
		}

		int imageSize = productInfo.images.size();
		// A reminder fires when the size equals the limit, or differs from it by a multiple of
		// remindImageCount. With limit 10 and remindImageCount 5, sizes 0, 5, 10, 15 and 20 match,
		// since Java's -5 % 5 is 0. With remindImageCount 0, only size == limit matches.
		if (imageSize == productInfo.limit || (WZApplication.userInfo.remindImageCount != 0 && (imageSize - productInfo.limit) % WZApplication.userInfo.remindImageCount == 0)) {
			if (WZApplication.userInfo.isFeatureNormalSelectionEnable() && WZApplication.userInfo.isAbleToFinishSelection()) {
			}

			if (WZApplication.userInfo.isFeatureMoodBoardEnable() && WZApplication.userInfo.isAbleToGoToDesignAlbumScreen()) {
				((BaseActivity) getContext()).showMoodboardFinishSelectionConfirmationDlg();
			}
		}

		// For the main product, the activity's preview strip gets the image url and the add/remove
		// flag, and the bottom preview gets the new count.
		if (WZApplication.userInfo.isFeatureMoodBoardEnable() || WZApplication.userInfo.isFeatureQuickAlbumEnable() || WZApplication.userInfo.isFeatureNormalSelectionEnable()) {

			if (productInfo.isMainProduct) {
				Pair<Integer, Integer> pair = new Pair<Integer, Integer>(photoPair.first, photoPair.second);
				((UserGalleryActivity) getContext()).updateScrollableImagePreview(WZApplication.userInfo.images.get(pair.first).files.get(pair.second), isAdd);
				((UserGalleryActivity) getContext()).updateAlbumBottomPreviewForMainProduct(productInfo.images.size());
			}
		}
	}

	/**
	 * Same flow as the proofing click, but a limit hit shows a toast. The "{n}" in the template is
	 * replaced by the limit, so limit 20 with "is limited to {n} photos" shows the name followed
	 * by "is limited to 20 photos".
	 */
	public void onProductItemClick(int productIndex) {
		ProductInfo productInfo = WZApplication.userInfo.products.get(productIndex);
		long albumKey = productInfo.id;

		boolean isAdd = !productInfo.images.contains(photoPair);

		if (isAdd && WZApplication.userInfo.isLimited()) {
			int limit = productInfo.limit;
			String name = productInfo.name;
			if (productInfo.images.size() >= limit) {
				String txtIsLimitedToXPhotos = WZApplication.photographerInfo.txtIsLimitedToXPhotos;
				String limitDes = txtIsLimitedToXPhotos.replace("{n}", "" + limit);
				Toast.makeText(getContext(), name + " " + limitDes, Toast.LENGTH_LONG).show();
				return;
			}
		}

		String file = Utils.urlToFileName(Utils.getUrl(WZApplication.userInfo, photoPair));

		new AddRemoveProductTask(getContext(), isAdd, file, albumKey, false, null).execute();

		if (isAdd) {
			productInfo.images.add(photoPair);
		} else {
			productInfo.images.remove(photoPair);
		}
		((UserGalleryActivity) getContext()).isMenuRefresh = true;
		((UserGalleryActivity) getContext()).userGalleryRvAdapter.notifyDataSetChanged();

		// btnActions indices match products indices, so this is the button that was tapped.
		PhotoActionButton btn = btnActions.get(productIndex);
		btn.setSelected(isAdd);
		if (isAdd) {
			btn.setVisibleCount(true);
		} else {
			btn.setVisibleCount(false);
		}
		btn.setProductCount(productInfo.images.size());

		int imageSize = productInfo.images.size();
		// Same reminder test as in onProofingItemClick; see the worked numbers there.
		if (imageSize == productInfo.limit || (WZApplication.userInfo.remindImageCount != 0 && (imageSize - productInfo.limit) % WZApplication.userInfo.remindImageCount == 0)) {
			if (WZApplication.userInfo.isFeatureNormalSelectionEnable() && WZApplication.userInfo.isAbleToFinishSelection()) {
			}

			if (WZApplication.userInfo.isFeatureMoodBoardEnable() && WZApplication.userInfo.isAbleToGoToDesignAlbumScreen()) {
				((BaseActivity) getContext()).showMoodboardFinishSelectionConfirmationDlg();
			}
		}

		if (WZApplication.userInfo.isFeatureMoodBoardEnable() || WZApplication.userInfo.isFeatureQuickAlbumEnable() || WZApplication.userInfo.isFeatureNormalSelectionEnable()) {

			if (productInfo.isMainProduct) {
				Pair<Integer, Integer> pair = new Pair<Integer, Integer>(photoPair.first, photoPair.second);
				((UserGalleryActivity) getContext()).updateScrollableImagePreview(WZApplication.userInfo.images.get(pair.first).files.get(pair.second), isAdd);
				((UserGalleryActivity) getContext()).updateAlbumBottomPreviewForMainProduct(productInfo.images.size());
			}
		}
	}

	/**
	 * Opens a title-less dialog with a JavaScript-enabled WebView on the login page. History,
	 * cache and cookies are cleared first so the login starts fresh. The result comes back through
	 * a JavaScript alert handled by MyWebChromeClient.
	 */
	private void showLoginDialog() {
		dialog = new Dialog(getContext());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.setContentView(R.layout.fbwebview);

		progressBar = (ProgressBar) dialog.findViewById(R.id.progressBar);

		web_fblogin = (WebView) dialog.findViewById(R.id.web_fblogin);

		web_fblogin.getSettings().setJavaScriptEnabled(true);
		web_fblogin.getSettings().setLoadWithOverviewMode(true);
		web_fblogin.getSettings().setUseWideViewPort(true);

		web_fblogin.setWebViewClient(new MyWebViewClient());
		web_fblogin.setWebChromeClient(new MyWebChromeClient());

		// The page can call the JavaScriptInterface methods through the name "Android".
		web_fblogin.addJavascriptInterface(new JavaScriptInterface(getContext()), "Android");
		web_fblogin.loadUrl("Javascript:window.location.reload( true )");
		web_fblogin.clearHistory();
		web_fblogin.clearCache(true);
		CookieManager.getInstance().removeAllCookie();

		web_fblogin.loadUrl("https://www.photo-share.example/api/share/login.php");

		dialog.show();

	}

	/**
	 * When the picked app's label contains "Facebook" and the user is logged in, the image is
	 * uploaded with the stored token, or the login dialog opens if no token exists. Otherwise the
	 * downloaded local copy of sharefile is sent to the picked app.
	 */
	protected void ShareIntent(final CharSequence text, final ResolveInfo items) {
		if (text.toString().contains("Facebook") && WZApplication.userInfo.isLogined()) {
			alert.dismiss();
			if (mediaPrefs.getString("token", "").length() == 0) {
				showLoginDialog();
			} else {
				progress = new ProgressDialog(getContext());
				progress.setTitle("Loading");
				progress.setMessage("Wait while loading...");
				progress.show();
				// Album "0" is sent until a non-empty album key is stored; a successful upload
				// saves the returned key so later uploads reuse it.
				String albumID = "0";
				if (!WZApplication.userInfo.getfacebookAlbumKey().equalsIgnoreCase(""))
					albumID = WZApplication.userInfo.getfacebookAlbumKey();
				new putImageTask(getContext(), mediaPrefs.getString("token", ""), sharefile, albumID, new putImageTask.OnGetInfoListener() {

					@Override
					public void onGetInfo(ShareImageInfo s) {
						progress.dismiss();
						if (s == null) {
							Toast.makeText(getContext(), "Failed to upload ", Toast.LENGTH_SHORT).show();
						} else {
							// On a "failure" result the server message is shown and the login
							// dialog opens again so a new token can be obtained.
							if (s.result.equalsIgnoreCase("failure")) {
								Toast.makeText(getContext(), "Fail ".concat(s.message), Toast.LENGTH_SHORT).show();
								showLoginDialog();
							}

							if (s.result.equalsIgnoreCase("success")) {
								Toast.makeText(getContext(), "Success" + " - Image uploaded to facebook ", Toast.LENGTH_SHORT).show();
								WZApplication.userInfo.setfacebookAlbumKey(s.facebookAlbumKey);
							}

						}

					}
				}).execute();
			}
		} else {
			// Logged-in users also run putImageTaskWhatsup with the picked app's label before the
			// local share starts.
			if (WZApplication.userInfo.isLogined()) {
				new putImageTaskWhatsup(getContext(), text.toString()).execute();
			}
			String shareFilePath = GlobalFunc.getDownloadFilePath(sharefile);
			Log.e("imagepath", shareFilePath + "   \n" + Uri.fromFile(new File(shareFilePath)));
			Intent intent = new Intent(android.content.Intent.ACTION_SEND);
			// setPackage sends the intent straight to the app picked in the dialog, with no second
			// chooser.
			intent.setPackage(items.activityInfo.packageName);
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(shareFilePath)));
			intent.putExtra(android.content.Intent.EXTRA_SUBJECT, WZApplication.userInfo.shareText);
			intent.putExtra(android.content.Intent.EXTRA_TEXT, WZApplication.userInfo.shareText);
			getContext().startActivity(intent);
		}

	}

	/**
	 * Keeps navigation inside the login WebView: one host is left for the WebView to load itself
	 * (false), and any other URL is loaded explicitly and reported as handled (true).
	 */
	private class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (Uri.parse(url).getHost().equals("demo.mysamplecode.com")) {
				// let the WebView load this host itself
				return false;
			}
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onLoadResource(WebView view, String url) {
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			System.out.println("on finish");

		}
	}

	private class MyWebChromeClient extends WebChromeClient {

		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			Log.e("Devon", url);

			try {
				JSONObject response = new JSONObject(message);

				if (response.getString("result").equalsIgnoreCase("success")) {
					Toast.makeText(getContext(), "login successfully.", Toast.LENGTH_SHORT).show();
					storeStateOfString(mediaPrefs, "token", response.getString("accessToken"));
				} else {
					Toast.makeText(getContext(), "please try again letter.", Toast.LENGTH_SHORT).show();
				}
				progressBar.setVisibility(View.GONE);
				dialog.dismiss();
				alert.dismiss();
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// The alert is confirmed and true is returned, so the WebView shows no native alert
			// box.
			result.confirm();
			return true;
		}

	}

	public class JavaScriptInterface {

		Context mContext;

		JavaScriptInterface(Context c) {
			mContext = c;
		}

		public void closeMyActivity() {
		}
	}

	/**
	 * Each row shows the label and icon of one ResolveInfo. Taps on the row or on its label both
	 * call ShareIntent with that label and ResolveInfo, and the label decides the Facebook path.
	 */
	public class ShareIntentListAdapter extends ArrayAdapter {
		private final Context context;
		Object[] items;

		public ShareIntentListAdapter(Context context, Object[] items) {
			super(context, R.layout.social_share, items);
			this.context = context;
			this.items = items;

		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View rowView = inflater.inflate(R.layout.social_share, null, true);
			final TextView shareName = (TextView) rowView.findViewById(R.id.shareName);
			ImageView imageShare = (ImageView) rowView.findViewById(R.id.shareImage);
			shareName.setText(((ResolveInfo) items[position]).activityInfo.applicationInfo.loadLabel(context.getPackageManager()).toString());
			imageShare.setImageDrawable(((ResolveInfo) items[position]).activityInfo.applicationInfo.loadIcon(context.getPackageManager()));
			rowView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ShareIntent(shareName.getText(), (ResolveInfo) items[position]);
				}
			});
			shareName.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ShareIntent(shareName.getText(), (ResolveInfo) items[position]);
				}
			});
			return rowView;
		}
	}

	/**
	 * dateFormat uses SimpleDateFormat pattern syntax with the device's default locale and time
	 * zone; an invalid pattern throws IllegalArgumentException.
	 */
	public static String getDate(long milliSeconds, String dateFormat) {
		// Create a DateFormatter object for displaying date in specified
		// format.
		SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);

		// Create a calendar object that will convert the date and time value in
		// milliseconds to date.
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(milliSeconds);
		return formatter.format(calendar.getTime());
	}

	/**
	 * Toggles membership in sharingImages. The icon is set from the negated old state before the
	 * list changes, then the activity rebuilds its sharing layout from the updated list.
	 */
	public void onClickShare() {
		boolean isInSharingList = WZApplication.userInfo.sharingImages.contains(photoPair);
		setupShareButton(!isInSharingList);
		if (isInSharingList) {
			WZApplication.userInfo.sharingImages.remove(photoPair);
		} else {
			WZApplication.userInfo.sharingImages.add(photoPair);
		}

		((UserGalleryActivity) getContext()).setupSharingLayout();

	}

	/**
	 * commit() writes synchronously; its boolean result is not checked.
	 */
	public void storeStateOfString(SharedPreferences mediaPrefs, String prefsKeys, String prefsValue) {
		SharedPreferences.Editor prefEditor = mediaPrefs.edit();
		prefEditor.putString(prefsKeys, prefsValue);
		prefEditor.commit();
	}

	public void storeStateOfLong(SharedPreferences mediaPrefs, String prefsKeys, long prefsValue) {
		SharedPreferences.Editor prefEditor = mediaPrefs.edit();
		prefEditor.putLong(prefsKeys, prefsValue);
		prefEditor.commit();
	}

}
