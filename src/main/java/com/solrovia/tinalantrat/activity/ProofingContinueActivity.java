/*
 * Tells the user that selection for the current proofing product is not finished, showing its name
 * and image count against its limit, and offers to continue or to finish. Continuing just closes
 * the screen. Finishing sends the user GUID and the product id through GetProofingTask, and the
 * screen then routes on nextAlbumKeyProof in the response. A value of -1 leads to the first
 * enabled feature screen, and any other value opens ProofingStartActivity for that product.
 */
package com.solrovia.tinalantrat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solrovia.tinalantrat.R;
import com.solrovia.tinalantrat.WZApplication;
import com.solrovia.tinalantrat.entity.ProductInfo;
import com.solrovia.tinalantrat.network.GetProofingTask;

import org.json.JSONObject;

public class ProofingContinueActivity extends BaseActivity{

    Button txtYesContinueSelecting;
    TextView txtFinishSelection;

    /**
     * Set once in onCreate and read by the finish listener, so the request carries the product
     * shown.
     */
    ProductInfo productInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_proofing_continue,false);

        // Builds the message, e.g. the not-finished text, then "Portraits - 3/10", with each line
        // ending in a newline.
        StringBuilder sbStr = new StringBuilder();

        sbStr.append(WZApplication.photographerInfo.txtSelectinNotFinished).append("\n");

        productInfo = WZApplication.userInfo.ProofingProduct();
        sbStr.append(productInfo.name);
        sbStr.append(" - ");
        sbStr.append(productInfo.images.size()).append("/").append(productInfo.limit).append("\n");

        TextView txtSelectinNotFinished = (TextView) findViewById(R.id.txtSelectinNotFinished);
        txtSelectinNotFinished.setText(sbStr.toString());

        txtYesContinueSelecting = (Button) findViewById(R.id.txtYesContinueSelecting);
        txtFinishSelection = (TextView) findViewById(R.id.txtFinishSelection);
        txtFinishSelection.setText(WZApplication.photographerInfo.txtFinishSelection);
        txtYesContinueSelecting.setText(Html.fromHtml("<u>" + WZApplication.photographerInfo.txtYesContinueSelecting + "</u>"));

        // The finish option is made visible only when at least one image is chosen; otherwise it
        // keeps the visibility the layout gives it.
        if(productInfo.images.size()>0 ){
            txtFinishSelection.setVisibility(View.VISIBLE);
        }
        txtFinishSelection.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                requestTaskProofing(WZApplication.userInfo.GUID, String.valueOf(productInfo.id));
            }
        });

        txtYesContinueSelecting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Only closes this screen; no selection state changes.
                finish();

            }
        });
    }

    /**
     * Builds and starts the request; the listener checks the response for null, so a null response
     * changes nothing.
     */
    public void requestTaskProofing(String GUID, String albumKey)
    {

        GetProofingTask task = new GetProofingTask(ProofingContinueActivity.this, GUID, albumKey, true, new GetProofingTask.OnCompletedListener() {

            @Override
            public void onReceived(JSONObject proofinginfo) {

                if (proofinginfo != null) {
                    try {


                        Log.e("TAG_RESULT", proofinginfo.toString());

                        // The response is reparsed from its text before it is read. A missing key
                        // or a non-numeric value throws and is printed, and then nextAlbumKeyProof
                        // is unchanged and this screen stays open.
                        JSONObject jObj = new JSONObject(proofinginfo.toString());
                        String NextAlbumKey = jObj.getString("nextAlbumKeyProof");
                        WZApplication.userInfo.nextAlbumKeyProof=Integer.parseInt(NextAlbumKey);
                        Log.d("nextAlbumKeyProof2",String.valueOf(WZApplication.userInfo.nextAlbumKeyProof));
                        Log.e("TAG_ALBUM", NextAlbumKey);

                        // On -1 the screen closes and the first enabled feature wins, in this
                        // order: mood board, then normal selection, then quick album. If none is
                        // enabled, no new screen is started.
                        if(WZApplication.userInfo.nextAlbumKeyProof == -1){
                            ProofingContinueActivity.this.finish();
                            if (WZApplication.userInfo.isFeatureMoodBoardEnable()) {
                                ProofingContinueActivity.this.startActivity(CreateDesignAlbumActivity.newIntent(getActivity()));
                            } else if (WZApplication.userInfo.isFeatureNormalSelectionEnable()) {
                                Intent intent = new Intent(getActivity(), ProofingCongratulationActivity.class);
                                ProofingContinueActivity.this.startActivity(intent);
                            } else if (WZApplication.userInfo.isFeatureQuickAlbumEnable()) {
                                ProofingContinueActivity.this.startActivity(QuickAlbumSlideShowActivity.newIntent(getActivity()));
                            }

                        }
                        else {

                            ProofingContinueActivity.this.finish();

                            // Otherwise the key picks the next product to proof, which is handed
                            // on as intent extras.
                            ProductInfo product = WZApplication.userInfo.getNextProofingProduct(WZApplication.userInfo.nextAlbumKeyProof);
                            ProofingContinueActivity.this.startActivity(makeProofingIntent(product));
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

        });

        task.execute();
    }


    /**
     * Every extra is a string because ProofingStartActivity reads them with getStringExtra, and
     * the keys must match there; an id of 42 becomes "42".
     */
    @NonNull
    private Intent makeProofingIntent(ProductInfo product) {
        Intent intent = new Intent(getActivity(), ProofingStartActivity.class);
        intent.putExtra("product_name", product.name);
        intent.putExtra("product_img_size", String.valueOf(product.images.size()));
        intent.putExtra("product_limit", String.valueOf(product.limit));
        intent.putExtra("product_alb_key", String.valueOf(product.id));
        Log.d("AlbKey",String.valueOf(product.id));
        return intent;
    }
}
