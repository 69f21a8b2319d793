/*
 * Lets the user crop a photo to a fixed print size and returns the chosen region to the caller.
 * newInstance packs the photo URL and a size string such as "10x15"; for a logged-in user,
 * onCreate reads them and initLayout wires the buttons and loads the photo through Picasso. Only
 * after the bitmap arrives does loadCropppingProperties build a portrait and a landscape ratio,
 * fill the spinner and select the one matching the photo, which reaches cropImage through the
 * selection listener. The add-to-cart button crops into a cache file, and the save callback
 * returns the output size and crop origin with RESULT_OK; the close button returns
 * RESULT_CANCELED.
 */
package com.solrovia.tinalantrat.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.isseiaoki.simplecropview.CropImageView;
import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.SaveCallback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.solrovia.tinalantrat.R;
import com.solrovia.tinalantrat.WZApplication;

import java.io.File;

public class NewImageCroppingActivity extends BaseActivity {

    public static final String EXTRA_IMAGE = "image";
    public static final String EXTRA_CROPPING_PROPERTY = "cropping_property";

    private static final String TAG = "NewImageCroppingActivity";
    private Context context;
    private String selectedPhoto;
    private String croppingProperty;
    /**
     * Two {width, height} pairs built by loadCropppingProperties: index 0 is the portrait (or
     * square) ratio, index 1 the landscape one.
     */
    private int[][] croppingOptions;
    private Button btnAddToCard;
    private ImageButton imgBtnUpRight;
    private ImageButton imgBtnUpLeft;
    private CropImageView ivCropping;
    private Spinner croppingSpinnerOptions;
    // Picasso keeps its Target only weakly, so the photo's target is held here until it loads.
    private Target target;

    private CropCallback mCropCallback = new CropCallback() {
        @Override
        public void onSuccess(Bitmap bitmap) {

        }
        @Override
        public void onError() {

        }
    };

    /**
     * Runs once the cropped image is written; this is the only path here that sets RESULT_OK, with
     * the output size and crop origin under the keys width, height, fromX and fromY.
     */
    private SaveCallback mSaveCallback = new SaveCallback() {
        @Override
        public void onSuccess(Uri savePath) {

            Intent imageCroppingIntentResult = new Intent();

            //return what is needed to finish the transaction
            imageCroppingIntentResult.putExtra("width",ivCropping.getOutputImageWidth());
            imageCroppingIntentResult.putExtra("height",ivCropping.getOutputImageHeight());
            imageCroppingIntentResult.putExtra("fromX",ivCropping.getStartCroppingX());
            imageCroppingIntentResult.putExtra("fromY",ivCropping.getStartCroppingY());

            setResult(RESULT_OK, imageCroppingIntentResult);
            finish();

        }
        @Override
        public void onError() {

        }
    };

    /**
     * Both extras are plain strings; croppingProperty must hold two whole numbers joined by x or X
     * for the spinner to be filled.
     */
    public static Intent newInstance(Context context, String selectedPhoto, String croppingProperty){
        Intent intent = new Intent(context, NewImageCroppingActivity.class);

        intent.putExtra(EXTRA_IMAGE, selectedPhoto);
        intent.putExtra(EXTRA_CROPPING_PROPERTY, croppingProperty);

        //returning the intent straight
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_image_crop, false);

        // Nothing is read or initialized unless the user is logged in; otherwise control goes to
        // startOver.
        if (WZApplication.userInfo != null && WZApplication.userInfo.isLogined()) {
            context = this;
            selectedPhoto = getIntent().getStringExtra(EXTRA_IMAGE);
            croppingProperty = getIntent().getStringExtra(EXTRA_CROPPING_PROPERTY);

            initLayout();

        } else {
            startOver();
        }

    }

    /**
     * Serves its rows straight from the int pairs; the ArrayAdapter's own item list stays empty,
     * which is why getCount is overridden to return the array length.
     */
    private class OptionAdapter extends ArrayAdapter<String> {

        private int[][] croppingProperties;

        public OptionAdapter(@NonNull Context context, int resource, int[][] croppingProperties) {
            super(context, resource);
            this.croppingProperties = croppingProperties;
        }

        @Override
        public int getCount() {
            return croppingProperties.length;
        }

        @Override
        public
        @NonNull
        View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

            return getCustomView(position, convertView, parent);
        }

        private View getCustomView(int position, View convertView, ViewGroup parent) {

            View v = convertView;

            // A recycled row keeps its layout; a new row uses the RTL layout unless the English
            // version is active.
            if (v == null) {
                if (WZApplication.photographerInfo.isEnglishVersion()) {
                    v = LayoutInflater.from(getContext()).inflate(R.layout.item_option_spinner_cropping, parent, false);
                } else {
                    v = LayoutInflater.from(getContext()).inflate(R.layout.item_option_spinner_cropping_rtl, parent, false);
                }
            }

            TextView tvTitle = (TextView) v.findViewById(R.id.tv_title);
            int[] properties = getCroppingProperty(position);
            // A pair wider than tall is titled horizontal: {15,10} gives horizontal, while {10,15}
            // and a square {10,10} give vertical.
            if (properties[0] > properties[1]) {
                tvTitle.setText(WZApplication.userInfo.txtHorizontal);
            } else {
                tvTitle.setText(WZApplication.userInfo.txtVertical);
            }

            return v;
        }

        int[] getCroppingProperty(int position) {
            return croppingProperties[position];
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }
    }

    private void initLayout() {

        //get the view element
        ivCropping = (CropImageView) findViewById(R.id.cropping_image_view);
        btnAddToCard = (Button) findViewById(R.id.btn_add_to_cart);
        // startCrop both crops and saves to createSaveUri; results come back through the two
        // callbacks, and only the save callback acts on them.
        btnAddToCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Do the crop
                ivCropping.startCrop(createSaveUri(), mCropCallback,mSaveCallback);
            }

        });


        //localize and other
        btnAddToCard.setText(WZApplication.photographerInfo.txtAddToCart);
        View btnClose = findViewById(R.id.img_btn_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing sets RESULT_CANCELED explicitly, so the caller can tell it apart from a
                // finished crop.
                setResult(RESULT_CANCELED);
                finish();
            }
        });


        croppingSpinnerOptions = (Spinner) findViewById(R.id.cropping_spinner_options);

        // Both arrow buttons just open the spinner; the block at the end of this method makes only
        // the one for the reading direction visible: right for English, left otherwise.
        imgBtnUpRight = (ImageButton) findViewById(R.id.img_btn_up_right);
        imgBtnUpLeft = (ImageButton) findViewById(R.id.img_btn_up_left);
        imgBtnUpRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                croppingSpinnerOptions.performClick();
            }
        });
        imgBtnUpLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                croppingSpinnerOptions.performClick();
            }
        });

        //set the image in the place.
        if (ivCropping.getImageBitmap() == null) {
            // The photo is loaded only if the view has no bitmap yet, and the ratios are built
            // only in onBitmapLoaded because loadCropppingProperties reads the bitmap's size from
            // the view.
            Picasso.with(this).load(selectedPhoto).into(target = new Target() {

                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                            ivCropping.setImageBitmap(bitmap);
                            loadCropppingProperties(croppingProperty);
                        }

                        @Override
                        public void onBitmapFailed(Drawable errorDrawable) {
                            // On failure the screen closes without setResult, so the caller gets
                            // the default RESULT_CANCELED with no data.
                            Toast.makeText(context, "Failed to load image", Toast.LENGTH_LONG).show();
                            finish();
                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {

                        }
                    });
        }

        if (WZApplication.photographerInfo.isEnglishVersion()) {
            imgBtnUpRight.setVisibility(View.VISIBLE);
        } else {
            imgBtnUpLeft.setVisibility(View.VISIBLE);
        }

    }

    protected void loadCropppingProperties(String property) {
        //parse "width x height" into the two sizes
        String[] sides;
        String separator = "";

        // Lowercase x is checked first, and any string without it is split on uppercase X. For
        // example, "10x15" splits into ["10","15"], while a string with neither letter stays in
        // one part and is ignored below.
        if (property.contains("x")) {
            separator = "x";
        } else {
            separator = "X";
        }
        sides = property.split(separator);

        // Any count other than exactly two parts leaves the spinner without an adapter. Each part
        // must be bare digits, because parseInt throws NumberFormatException on spaces or units.
        if (sides.length == 2) {
            int croppingWidth = Integer.parseInt(sides[0]);
            int croppingHeight = Integer.parseInt(sides[1]);
            // The pairs are ordered so index 0 is always the portrait one: "10x15" and "15X10"
            // both give {{10,15},{15,10}}.
            if (croppingWidth < croppingHeight) {
                croppingOptions = new int[][]{{croppingWidth,croppingHeight},{croppingHeight,croppingWidth}};
            } else {
                croppingOptions = new int[][]{{croppingHeight,croppingWidth},{croppingWidth,croppingHeight}};
            }

            if (WZApplication.photographerInfo.isEnglishVersion())
                croppingSpinnerOptions.setAdapter(new OptionAdapter(this, R.layout.item_option_spinner_cropping, croppingOptions));
            else {
                croppingSpinnerOptions.setAdapter(new OptionAdapter(this, R.layout.item_option_spinner_rtl, croppingOptions));
            }

            // if there is only one options in spinner, disable spinner
            if (croppingSpinnerOptions.getAdapter().getCount() == 1) {
                croppingSpinnerOptions.setEnabled(false);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // setBackground is only available since API 16
                    croppingSpinnerOptions.setBackground(null);
                }
            }

            // The listener is attached before the setSelection call below, so the ratio of the
            // first selection also reaches cropImage.
            croppingSpinnerOptions.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    OptionAdapter optionAdapter = (OptionAdapter) croppingSpinnerOptions.getAdapter();
                    cropImage(optionAdapter.getCroppingProperty(position));
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            //select the option matching the orientation of the image
            int ivWidth = ivCropping.getImageBitmap().getWidth();
            int ivHeight = ivCropping.getImageBitmap().getHeight();

            // Example: a 3000x2000 photo selects index 1, the landscape pair; a square photo also
            // takes index 1.
            if (ivWidth < ivHeight) {
                //vertical
                croppingSpinnerOptions.setSelection(0);
            } else {
                //Horizontal
                croppingSpinnerOptions.setSelection(1);
            }
        }

    }

    private void cropImage(int[] property) {
        //Sets the crop ratio from the width/height pair
        int ratioWidth = property[0];
        int ratioHeight = property[1];
        // A pair with a zero side is skipped, so the view keeps its previous ratio; {10,15}
        // becomes setCustomRatio(10, 15).
        if(ratioWidth != 0 && ratioHeight != 0){
            ivCropping.setCustomRatio(ratioWidth, ratioHeight);
        }
    }

    // Uri of the cropped output file in the cache directory
    private Uri createSaveUri() {
        // The same file name is used every time, so each crop overwrites the last one.
        return Uri.fromFile(new File(context.getCacheDir(), "cropped"));
    }

}
