/*
 * Shows the "finished selecting for this product" screen and advances the proofing flow. onCreate
 * reads the product name, image count, limit and album key as string extras and fills the
 * {product}, {x} and {y} templates. Confirm sends GetProofingTask with the user GUID and album
 * key. The reply's nextAlbumKeyProof is stored globally. A value of -1 leads to the first enabled
 * follow-up feature screen; any other value opens ProofingStartActivity for the next product. "Not
 * now" just closes the screen.
 */
package com.solrovia.tinalantrat.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrovia.tinalantrat.R;
import com.solrovia.tinalantrat.WZApplication;
import com.solrovia.tinalantrat.entity.ProductInfo;
import com.solrovia.tinalantrat.network.GetProofingTask;

import org.json.JSONObject;

public class ProofingActivity extends BaseActivity
{
    /**
     * Holds one product name per entry of userInfo.products, at the same index as Color_str.
     */
    public String[] Product_Str = null;

    /**
     * One colour per product, at the same index as Product_Str; every entry is Color.BLUE.
     */
    public int[] Color_str=null;

    TextView txtYouHaveFinishedSelectionForProduct;
    TextView txtXXoutofYY;
    Button txtConfirm;
    TextView txtPleaseNotNow;
    ImageView folderImageView ;

    String product_name;
    String product_img_size;
    String product_limit;
    String product_alb_key;

    String txtForProductName;
    String txtForProductImagesCount;
    String txtForProductImagesLimit;

    int Product_limit;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_proofing,false);
        Intent intent = getIntent();

        product_name = intent.getStringExtra("product_name");
        product_img_size = intent.getStringExtra("product_img_size");
        product_limit = intent.getStringExtra("product_limit");
        product_alb_key = intent.getStringExtra("product_alb_key");

        // The "product_limit" extra must be a decimal integer string. If it is missing or not
        // numeric, parseInt throws.
        Product_limit = Integer.parseInt(product_limit);

        txtYouHaveFinishedSelectionForProduct = findViewById(R.id.txtYouHaveFinishedSelectionForProduct);
        txtXXoutofYY = findViewById(R.id.txtXXoutofYY);
        txtConfirm = findViewById(R.id.txtConfirm);
        txtPleaseNotNow = findViewById(R.id.txtPleaseNotNow);
        folderImageView = findViewById(R.id.folderImageView);

        // String.replace substitutes every occurrence of the placeholder. A null product name
        // makes replace throw.
        txtForProductName = WZApplication.userInfo.txtYouHaveFinishedSelectionForProduct.replace("{product}",product_name);
        txtForProductImagesCount = WZApplication.userInfo.txtXXoutofYY.replace("{x}",product_img_size);
        // Two chained replacements fill the count template, e.g. "{x} out of {y}" with "8" and
        // "20" gives "8 out of 20".
        txtForProductImagesLimit = txtForProductImagesCount.replace("{y}",product_limit);

        // A limit above 10 picks icon1: 11 gives icon1, while 10 or less gives icon2.
        if (Product_limit>10){
            folderImageView.setImageResource(R.drawable.proofing_icon1);
        }
        else {
            folderImageView.setImageResource(R.drawable.proofing_icon2);
        }

        Product_Str=new String[WZApplication.userInfo.products.size()];
        Color_str = new int[WZApplication.userInfo.products.size()];
        for (int i=0;i<WZApplication.userInfo.products.size();i++){
            Product_Str[i]=(WZApplication.userInfo.products.get(i).name);
            Color_str[i] = (Color.BLUE);
        }

        txtYouHaveFinishedSelectionForProduct.setText(txtForProductName);
        txtXXoutofYY.setText(txtForProductImagesLimit);
        txtConfirm.setText(WZApplication.userInfo.txtConfirm);
        // The text is wrapped in <u> tags for underlining and is not escaped, so any markup inside
        // it is rendered too.
        txtPleaseNotNow.setText(Html.fromHtml("<u>" + WZApplication.userInfo.txtPleaseNotNow + "</u>"));

        txtConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                requestTaskProofing(WZApplication.userInfo.GUID, product_alb_key);
            }
        });

        txtPleaseNotNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

    }

    public void  requestTaskProofing(String GUID, String Alb_key)
    {

        new GetProofingTask( this, GUID, Alb_key,true, new GetProofingTask.OnCompletedListener()
        {
            @Override
            public void onReceived(JSONObject proofinginfo)
            {
                // A null reply does nothing, and the screen stays open.
                if (proofinginfo != null)
                {
                    try
                    {
                        Log.e("TAG_RESULT", proofinginfo.toString());
                        JSONObject jsonObj = new JSONObject(proofinginfo.toString());

                        String nextAlbumKey = jsonObj.getString("nextAlbumKeyProof");
                        // The key is stored in userInfo so that other screens can read it.
                        // Android's getString also returns numeric JSON values as text, and
                        // parseInt then turns them back into an int.
                        WZApplication.userInfo.nextAlbumKeyProof = Integer.parseInt(nextAlbumKey);
                        Log.d("nextAlbumKeyProof2", String.valueOf(WZApplication.userInfo.nextAlbumKeyProof));
                        Log.e("TAG_ALBUM", nextAlbumKey);

                        // Features are checked in order: mood board, then normal selection, then
                        // quick album, and the first enabled one wins. If none is enabled, the
                        // screen only finishes.
                        if (WZApplication.userInfo.nextAlbumKeyProof==-1) {
                            // finish() does not end this method, so the startActivity calls below
                            // still run from this activity.
                            finish();
                            if (WZApplication.userInfo.isFeatureMoodBoardEnable()) {
                                startActivity(CreateDesignAlbumActivity.newIntent(getActivity()));

                            }else if (WZApplication.userInfo.isFeatureNormalSelectionEnable()) {
                                Intent intent = new Intent(getActivity(), ProofingCongratulationActivity.class);
                                startActivity(intent);
                            }else if (WZApplication.userInfo.isFeatureQuickAlbumEnable()) {
                                startActivity(QuickAlbumSlideShowActivity.newIntent( getActivity()));
                            }
                        }
                        else {
                            finish();
                            // Opens the start screen for the product matching the returned key,
                            // built with the same extras this screen reads.
                            startActivity(makeProofingIntent(WZApplication.userInfo.getNextProofingProduct(WZApplication.userInfo.nextAlbumKeyProof)));
                        }
                    }
                    catch (Exception e)
                    {
                        // Any failure, such as a missing key or a non-numeric value, is only
                        // printed, and the flow stops there.
                        e.printStackTrace();
                    }
                }
            }
        }).execute();
    }

    @NonNull
    private Intent makeProofingIntent(ProductInfo productInfo) {
        Intent ProofingIntent;
        ProofingIntent = new Intent( getActivity(), ProofingStartActivity.class);
        ProofingIntent.putExtra("product_name",productInfo.name);
        ProofingIntent.putExtra("product_img_size",String.valueOf(productInfo.images.size()));
        ProofingIntent.putExtra("product_limit",String.valueOf(productInfo.limit));
        ProofingIntent.putExtra("product_alb_key",String.valueOf(productInfo.id));
        Log.d("AlbKey",String.valueOf(productInfo.id));
        return ProofingIntent;
    }
}
