/*
 * Introduces a new product selection: it reads the product name and limit from the intent extras,
 * fills the instruction template, and shows a start button and an underlined change link. Start
 * closes the screen and calls startSuccessfulFinishSelection. The change link offers every product
 * in an action sheet and stores the chosen product's id as nextAlbumKeyProof before doing the
 * same.
 */
package com.solrovia.tinalantrat.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.zjy.actionsheet.ActionSheet;

import com.solrovia.tinalantrat.R;
import com.solrovia.tinalantrat.WZApplication;
import com.solrovia.tinalantrat.entity.ProductInfo;

public class ProofingStartActivity extends BaseActivity {


    Button txtStart;
    TextView txtIWantToChangeSomething;
    TextView txtStartingNewSelection;
    TextView txtYouHaveToSelectYYPhotosFortTheProduct;
    public String [] Product_Str = null;
    public int [] Color_str = null;
    /**
     * Filled from the intent extras; the last field holds the template with only {n} replaced.
     */
    String product_name,product_img_size,product_limit,product_alb_key,YouHaveToSelectYYPhotosFortTheProduct;


    @Override
    public void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_proofing_start,false);

        txtStart= (Button)findViewById(R.id.txtStart);
        txtIWantToChangeSomething=(TextView)findViewById(R.id.txtIWantToChangeSomething);
        txtStartingNewSelection=(TextView)findViewById(R.id.txtStartingNewSelection);
        txtYouHaveToSelectYYPhotosFortTheProduct=(TextView)findViewById(R.id.txtYouHaveToSelectYYPhotosFortTheProduct);

        Intent intent = getIntent();

        // The extras arrive as strings, as put by makeProofingIntent in ProofingContinueActivity.
        product_name = intent.getStringExtra("product_name");
        product_img_size = intent.getStringExtra("product_img_size");
        product_limit = intent.getStringExtra("product_limit");
        product_alb_key = intent.getStringExtra("product_alb_key");

        txtStart.setText(WZApplication.userInfo.txtStart);
        txtIWantToChangeSomething.setText(Html.fromHtml("<u>" + WZApplication.userInfo.txtIWantToChangeSomething + "</u>"));
        txtStartingNewSelection.setText(WZApplication.userInfo.txtStartingNewSelection);
        // The template is filled in two passes: with limit "20" and name "Wedding", "Pick {n}
        // photos for {product}" becomes "Pick 20 photos for Wedding". String.replace throws
        // NullPointerException if either extra is missing, so both must be present.
        YouHaveToSelectYYPhotosFortTheProduct =  WZApplication.userInfo.txtYouHaveToSelectYYPhotosFortTheProduct.replace("{n}",product_limit);
        txtYouHaveToSelectYYPhotosFortTheProduct.setText(YouHaveToSelectYYPhotosFortTheProduct.replace("{product}",product_name));

        txtStart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Closes this screen before calling startSuccessfulFinishSelection.
                finish();
                startSuccessfulFinishSelection();



            }
        });

        // One label and one color per product, in list order, so the sheet index is a position in
        // the products list.
        Product_Str = new String[WZApplication.userInfo.products.size()];
        Color_str = new int[WZApplication.userInfo.products.size()];

        for (int j=0;j<WZApplication.userInfo.products.size();j++) {
            ProductInfo product = WZApplication.userInfo.products.get(j);
            // For example, a product "Prints" with 4 images and limit 10 gives the label "Prints
            // 4/10".
            Product_Str[j] = product.name+" "+product.images.size()+"/"+product.limit;
            Color_str[j] = Color.BLUE;
        }

        txtIWantToChangeSomething.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                    ActionSheet actionSheet = new ActionSheet.Builder().setTitle(WZApplication.userInfo.txtWhichProductSelectionDoYouWantToChange, Color.BLACK)
                            .setTitleTextSize(12)
                            .setOtherBtn(Product_Str, Color_str)
                            .setCancelBtn(WZApplication.photographerInfo.txtCancel, Color.RED)
                            .setCancelableOnTouchOutside(true)
                            .setActionSheetListener(new ActionSheet.ActionSheetListener() {
                                @Override
                                public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
                                    Log.d("Dismiss", String.valueOf(isCancel));
                                }

                                @Override
                                public void onButtonClicked(ActionSheet actionSheet, int index) {

                                    try {
                                        // The id is narrowed to int; if the lookup throws, the
                                        // exception is printed and the screen stays open.
                                        WZApplication.userInfo.nextAlbumKeyProof = (int) WZApplication.userInfo.products.get(index).id;
                                                               finish();
                                        startSuccessfulFinishSelection();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            })
                            .build();
                    actionSheet.show(ProofingStartActivity.this.getFragmentManager());

            }
        });
    }
}
