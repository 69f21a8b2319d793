/*
 * Shows a photo in a crop view, lets the user pick an aspect ratio taken from the product's option
 * values, and returns the chosen crop geometry to the caller. onCreate checks the login, reads the
 * intent extras, loads the photo through Picasso into target, and fetches the product properties
 * asynchronously. loadOptions keeps the option values whose option name matches
 * mCroppingPropertyKey and fills the spinner with them. Each spinner selection parses a ratio with
 * getCroppingProperties and applies it through cropImage. The add-to-cart button crops and saves
 * to a cache file, and the save callback returns size, start offsets, product position and price
 * with RESULT_OK.
 */
package com.solrovia.tinalantrat.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.isseiaoki.simplecropview.CropImageView;
import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.LoadCallback;
import com.isseiaoki.simplecropview.callback.SaveCallback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.solrovia.tinalantrat.R;
import com.solrovia.tinalantrat.WZApplication;
import com.solrovia.tinalantrat.entity.ColorItem;
import com.solrovia.tinalantrat.entity.OptionInfo;
import com.solrovia.tinalantrat.entity.OptionPriceInfo;
import com.solrovia.tinalantrat.entity.OptionValueInfo;
import com.solrovia.tinalantrat.network.GetPropertiesTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageCroppingActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = ImageCroppingActivity.class.getSimpleName();
	/**
	 * Matches a ratio text made of digits, an x or X, then digits, such as "4x3" or "16X9".
	 */
	public static final String CROPPING_PROPERTY_PATTERN = "^[\\d]+(x|X)[\\d]+$" ;

	private Context mContext;
	private CropImageView mCropView;
	private Spinner mSpinner;
	/**
	 * Passed back unchanged in the result so the caller knows which product row the crop belongs
	 * to.
	 */
	private int mProductPosition;
	/**
	 * mCroppingProperty is the title of the option value to preselect, and mCroppingPropertyKey is
	 * the option name whose values are offered.
	 */
	private String mCroppingProperty, mCroppingPropertyKey;
	private LinearLayout mRootLayout;
	private long mProductId;
	/**
	 * Read from "startPrice" and returned unchanged as "finalPrice".
	 */
	private double mInitializedPrice;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_crop, false);
		// A user who is not logged in is sent back with startOver, and the return skips all view
		// setup, the photo load and the property fetch.
		if(WZApplication.userInfo == null || !WZApplication.userInfo.isLogined())
		{
			startOver();
			return;
		}

		mContext = this;
		String photo = getIntent().getStringExtra("image");
		mProductPosition = getIntent().getIntExtra("positionProduct", 0);
		mCroppingProperty = getIntent().getStringExtra("croppingProperty");
		mCroppingPropertyKey = getIntent().getStringExtra("croppingPropertyKey");
		mProductId = getIntent().getLongExtra("productId", 0);
		mInitializedPrice = getIntent().getDoubleExtra("startPrice", 0);

		Log.d(TAG, "LOAD " + photo);
		mCropView = (CropImageView) findViewById(R.id.cropping_image_view);
		View btnCrop = findViewById(R.id.btn_add_to_cart);
		btnCrop.setOnClickListener(this);
		((Button)btnCrop).setText(WZApplication.photographerInfo.txtAddToCart);
		mRootLayout = (LinearLayout) findViewById(R.id.layout_root);
		mSpinner = (Spinner) findViewById(R.id.cropping_spinner_options);

		// set the OnClickListener for the Close button
		findViewById(R.id.img_btn_close).setOnClickListener(this);

		// set the OnClickListener for the up view to invoke the spinner to show the popup dialog
		View.OnClickListener openSpinner = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSpinner.performClick();
			}
		};
		findViewById(R.id.img_btn_up_right).setOnClickListener(openSpinner);
		findViewById(R.id.img_btn_up_left).setOnClickListener(openSpinner);

		// The photo is requested only when the crop view has no bitmap yet.
		if (mCropView.getImageBitmap() == null) {
			// load the image
			Picasso.with(this)
			.load(photo)
			.into(target);
		}
		
		// Only one of the two up buttons is made visible, on the right for the English layout and
		// on the left otherwise.
		if (WZApplication.photographerInfo.isEnglishVersion()) {
			findViewById(R.id.img_btn_up_right).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.img_btn_up_left).setVisibility(View.VISIBLE);
		}

		// load Properties of product with the cropping item
		new GetPropertiesTask(mContext, mProductId, true, new GetPropertiesTask.OnGetPropertieslistener() {

			@Override
			public void onResponse(ArrayList<OptionInfo> info, ArrayList<OptionPriceInfo> pricesInfo,
					ColorItem colorItem, double initializedPrice) {

				// An empty property list leaves the spinner without an adapter, so no ratio is
				// ever applied.
				if (info.size() > 0) {
					loadOptions(info);
				}
			}
		}).execute();

	}

	/**
	 * Fills the spinner from the fetched options, wires the selection to the crop ratio, and
	 * preselects the value whose title equals mCroppingProperty. Only values with a non-null
	 * cropping property under an option named exactly mCroppingPropertyKey are kept; a null key
	 * matches nothing.
	 */
	protected void loadOptions(ArrayList<OptionInfo> info) {

		final List<OptionValueInfo> croppingOptionInfos = new ArrayList<OptionValueInfo>();
		for (OptionInfo optionInfo: info) {
			if (optionInfo.values != null && !optionInfo.values.isEmpty()
					&& optionInfo.name.equals(mCroppingPropertyKey)) {
				//				add the option value info to the current list
				for (OptionValueInfo optionValueInfo: optionInfo.values) {
					if (optionValueInfo != null 
							&& optionValueInfo.croppingProperty != null) {
						croppingOptionInfos.add(optionValueInfo);
					}
				}
			}
		}
		// set the adapter for the spinner to show the dialog of the spinner
		if (WZApplication.photographerInfo.isEnglishVersion()) {
			mSpinner.setAdapter(new OptionAdapter(mContext, R.layout.item_option_spinner_cropping, croppingOptionInfos));
		} else {
			mSpinner.setAdapter(new OptionAdapter(mContext, R.layout.item_option_spinner_rtl, croppingOptionInfos));
		}

		// if only one item to show in the dialog, then disable the spinner
		if (mSpinner.getAdapter().getCount() == 1) {
			mSpinner.setEnabled(false);
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
				mSpinner.setBackground(null);
		}

		// add the listener to the select itme of the spinner
		mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				OptionAdapter adapter = (OptionAdapter) mSpinner.getAdapter();
				// Each selection parses the value's text, so "3x2" sets a 3:2 custom ratio on the
				// crop view.
				cropImage(adapter.getCroppingProperties(position));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// select the item which is defined the photo's cropping property
		for(int i=0; i< croppingOptionInfos.size(); i++) {
			if (croppingOptionInfos.get(i).title.equals(mCroppingProperty))
				mSpinner.setSelection(i, true);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A photo still downloading must not reach the crop view once it is gone.
		Picasso.with(this).cancelRequest(target);
		mCropView = null;
		target = null;
	}

	/**
	 * Kept in a field because Picasso holds targets only weakly; a target in a local variable
	 * could be collected before the photo arrives.
	 */
	private Target target = new Target() {

		@Override
		public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
			mCropView.setImageBitmap(bitmap);
		}

		@Override
		public void onBitmapFailed(Drawable errorDrawable) {
			// The activity closes without setting a result, so the caller receives
			// RESULT_CANCELED.
			Toast.makeText(mContext, "Failed to load image", Toast.LENGTH_LONG).show();
			finish();
		}

		@Override
		public void onPrepareLoad(Drawable placeHolderDrawable) {
		}
	} ;

	private void cropImage(int[] croppingProperty) {
		int ratio_x  = croppingProperty[0];
		int ratio_y = croppingProperty[1];
		// A zero part leaves the current ratio untouched; {0, 0} is what getCroppingProperties
		// returns for a value without a cropping property.
		if (ratio_x != 0 && ratio_y != 0) {
			mCropView.setCustomRatio( ratio_x, ratio_y);
		}
	}

	public Uri createSaveUri() {
		// Every crop writes to the same cache file named "cropped", replacing the previous one.
		return Uri.fromFile(new File(getCacheDir(), "cropped"));
	}

	/**
	 * The super constructor receives no items, so getCount is overridden to report the size of
	 * this adapter's own list.
	 */
	class OptionAdapter extends ArrayAdapter{

		private final List<OptionValueInfo> croppingOptionInfos;

		Context mContext;

		OptionAdapter(Context context, int textViewResourceId, List<OptionValueInfo> croppingOptionInfos) {
			super(context, textViewResourceId);
			mContext = context;
			this.croppingOptionInfos = croppingOptionInfos;
		}

		@Override
		public int getCount() {
			return croppingOptionInfos.size();
		}

		@Override
		public View getDropDownView(int position, View convertView,
				ViewGroup parent) {
			return getCustomView(position, convertView, parent);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			return getCustomView(position, convertView, parent);
		}

		public View getCustomView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				if (WZApplication.photographerInfo.isEnglishVersion()) {
					view = LayoutInflater.from(mContext).inflate(R.layout.item_option_spinner_cropping, parent, false);
				} else {
					view = LayoutInflater.from(mContext).inflate(R.layout.item_option_spinner_cropping_rtl, parent, false);
				}
			}

			TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
			int[] croppingProperty = getCroppingProperties(position);
			// Wider than tall is labelled horizontal; anything else, including a square 1x1, is
			// labelled vertical.
			if (croppingProperty[0] > croppingProperty[1]) {
				tvTitle.setText(WZApplication.userInfo.txtHorizontal);
			} else {
				tvTitle.setText(WZApplication.userInfo.txtVertical);
			}

			ImageView imgView = (ImageView) view.findViewById(R.id.iv_image);
			imgView.setVisibility(View.GONE);

			TextView tvPrice = (TextView) view.findViewById(R.id.tv_price);
			tvPrice.setVisibility(View.GONE);

			return view;
		}

		/**
		 * Turns a value's cropping text into {width, height}. For "3x2" the split on "x" gives
		 * {"3", "2"} and so {3, 2}. For "4X3" there is no lowercase x, so the split uses "X" and
		 * gives {4, 3}. A null property gives {0, 0}.
		 */
		public int[] getCroppingProperties(int position) {
			int[] croppingProperty;
			OptionValueInfo optionValue = croppingOptionInfos.get(position);
			if (optionValue.croppingProperty != null) {
				// split the value to find the value of width and height to cropping
				String splitItem = "x";
				if (optionValue.croppingProperty.contains("x"))
					splitItem = "x";
				else if(optionValue.croppingProperty.contains("X"))
					splitItem = "X";

				String[] cropProperties = optionValue.croppingProperty.split(splitItem);

				croppingProperty = new int[] {
						Integer.valueOf(cropProperties[0]),
						Integer.valueOf(cropProperties[1])
				};
			} else {
				croppingProperty = new int[] {0, 0};
			}
			return croppingProperty;
		}

	}

	/**
	 * Callback for loading the image
	 */
	private final LoadCallback mLoadCallback = new LoadCallback() {
		@Override
		public void onSuccess() {
		}

		@Override
		public void onError() {
		}
	};


	/**
	 * Callback for cropping the image
	 */
	private final CropCallback mCropCallback = new CropCallback() {
		@Override
		public void onSuccess(Bitmap cropped) {
		}

		@Override
		public void onError() {
			Toast.makeText(mContext, "Failed to crop image", Toast.LENGTH_LONG).show();
		}
	};

	/**
	 * Callback for saving the image to the disk cache
	 */
	private final SaveCallback mSaveCallback = new SaveCallback() {
		@Override
		public void onSuccess(Uri outputUri) {
			// The values are read from the crop view after the save has finished, so they describe
			// the crop that was just written.
			Intent intent = new Intent();
			intent.putExtra("width", mCropView.getOutputImageWidth());
			intent.putExtra("height", mCropView.getOutputImageHeight());
			intent.putExtra("fromX", mCropView.getStartCroppingX());
			intent.putExtra("fromY", mCropView.getStartCroppingY());
			intent.putExtra("positionProduct", mProductPosition);
			intent.putExtra("finalPrice", mInitializedPrice);
			setResult(RESULT_OK, intent);
			finish();
		}

		@Override
		public void onError() {
			Toast.makeText(mContext, "Failed to crop image", Toast.LENGTH_LONG).show();
		}
	};

	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.img_btn_close:
			// Closing explicitly returns RESULT_CANCELED with no data.
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.btn_add_to_cart:
			// Cropping runs first and saving second. mCropCallback only reports errors, and
			// mSaveCallback delivers the result and finishes.
			mCropView.startCrop(createSaveUri(), mCropCallback, mSaveCallback);
			break;
		}
	}
}
