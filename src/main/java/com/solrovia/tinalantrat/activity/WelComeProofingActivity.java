/*
 * Shows a welcome screen whose texts all come from WZApplication.userInfo, plus one line listing
 * the names of the user's products. The start button records in
 * userInfo.alreadyShownWelcomeProofingScreen that the screen was seen, then closes the activity.
 */
package com.solrovia.tinalantrat.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solrovia.tinalantrat.R;
import com.solrovia.tinalantrat.WZApplication;
import com.solrovia.tinalantrat.entity.ProductInfo;

public class WelComeProofingActivity extends BaseActivity {

    TextView txtalbname;
    /**
     * Alb_Dta collects the joined product names. nameEntry holds the current name, with its
     * separator, during the loop.
     */
    String nameEntry,Alb_Dta;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.welcome_gallery, false);
        TextView txtWelcomeToYourGallery = (TextView) findViewById(R.id.txtWelcomeToYourGallery);
        TextView txtWelcomeDesc = (TextView) findViewById(R.id.txtWelcomeDesc);
        TextView txtWelcomeSelectPhotosFor = (TextView) findViewById(R.id.txtWelcomeSelectPhotosFor);
        TextView txtWelcomeHaveAGood = (TextView) findViewById(R.id.txtWelcomeHaveAGood);
        TextView txtWelcomePerson = (TextView) findViewById(R.id.txtWelcomePerson);
        Button txtStart = (Button) findViewById(R.id.txtStart);
        txtStart.setText(WZApplication.userInfo.txtStart);
        txtStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag lives in the shared userInfo, so it outlasts this activity once
                // finish() closes it.
                WZApplication.userInfo.alreadyShownWelcomeProofingScreen = true;
                finish();
            }
        });
        txtalbname = (TextView) findViewById(R.id.txtalbname);

        // Build the album name line from the product names, comma separated when there are several
        if(WZApplication.userInfo.products.size()==1)
        {
            // With a single product the loop runs once and the line is just that name. Alb_Dta
            // starts null, so the first name is assigned rather than appended.
            int size=WZApplication.userInfo.products.size();
            for(int i=0;i<size;i++)
            {
                ProductInfo product = WZApplication.userInfo.products.get(i);
                nameEntry = product.name;
                if (Alb_Dta!=null){ Alb_Dta+=nameEntry;}else{Alb_Dta=nameEntry;}
            }
        }else
        {
            int size=WZApplication.userInfo.products.size();
            for(int i=0;i<size;i++)
            {
                ProductInfo product = WZApplication.userInfo.products.get(i);
                nameEntry = product.name;
                // Every name but the last gets ", ", so products A, B and C give "A, B, C".
                if(i<size-1) {
                    nameEntry += ", ";
                }
                if (Alb_Dta!=null){ Alb_Dta+=nameEntry;}else{Alb_Dta=nameEntry;}
            }
        }

        // With no products neither loop runs, and Alb_Dta is still null when it is set here.
        txtalbname.setText(Alb_Dta);
        txtWelcomeToYourGallery.setText(WZApplication.userInfo.txtWelcomeToYourGallery);
        txtWelcomeDesc.setText(WZApplication.userInfo.txtWelcomeDesc);
        txtWelcomeSelectPhotosFor.setText(WZApplication.userInfo.txtWelcomeSelectPhotosFor);
        txtWelcomeHaveAGood.setText(WZApplication.userInfo.txtWelcomeHaveAGood);
        txtWelcomePerson.setText(WZApplication.userInfo.txtWelcomePerson);

    }
}
