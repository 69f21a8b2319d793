/*
 * Shows a three-page pager of congratulation images once a product selection is made, with a
 * caption, a confirm button and an underlined change link whose texts come from the shared user
 * info. The pager's touch input is swallowed, so the confirm button is the only way forward. For
 * each page, onPageSelected rewrites the captions and installs a new confirm listener, and the
 * confirm button on the last page completes the selection through CompleteProductTask. The change
 * link opens an action sheet built from parallel label and color arrays, and the tapped index is
 * mapped back into the products list. init must run before any view field is used.
 */
package com.solrovia.tinalantrat.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.zjy.actionsheet.ActionSheet;

import com.solrovia.tinalantrat.R;
import com.solrovia.tinalantrat.WZApplication;
import com.solrovia.tinalantrat.entity.ProductInfo;
import com.solrovia.tinalantrat.network.CompleteProductTask;

import java.util.ArrayList;

import me.relex.circleindicator.CircleIndicator;

public class ProofingCongratulationActivity extends BaseActivity {


    ///// Static Array Of Congratulation Images
    private static final Integer[] CONGRATULATION_IMAGES = {R.drawable.congratulation1,R.drawable.congratulation2,R.drawable.congratulation3};
    /**
     * Filled in onCreate from the static resource array because the slider adapter takes a list;
     * it ends with three entries in resource order.
     */
    private ArrayList<Integer> congratulationImages = new ArrayList<Integer>();
    private ViewPager mPager;
    CircleIndicator indicator;
    String productEntry;
    Button txtConfirm;
    TextView txtDec;

    TextView txtYouChoosePhotoFor;
    TextView txtCongratulation;
    TextView txtIWantToChangeSomething;
    /**
     * Summary of every product as "name count/limit", joined with ", "; it stays null when the
     * user has no products.
     */
    String Alb_Dta;
    /**
     * Action sheet button labels, one per product in list order, so a tapped index is also a
     * position in the products list.
     */
    public String [] Product_Str = null;
    /**
     * Text color for each label in Product_Str; it must have the same length.
     */
    public int [] Color_str = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_proofing_congrats_pager,false);

        // Binds the views first, because every later step in onCreate reads the view fields.
        init();

        for(int i=0;i<CONGRATULATION_IMAGES.length;i++) {

            congratulationImages.add(CONGRATULATION_IMAGES[i]);
        }
        mPager.setAdapter(new ImageSliderAdapter(getActivity(),congratulationImages));
      // Attached after the adapter is set so the indicator draws one dot per page.
      indicator.setViewPager(mPager);

        // With one product the loop runs once and Alb_Dta is just that entry, e.g. "Album 12/20".
        if(WZApplication.userInfo.products.size()==1){
            for(int i=0;i<WZApplication.userInfo.products.size();i++) {
                ProductInfo product = WZApplication.userInfo.products.get(i);
                productEntry =product.name+" "+product.images.size()+"/"+product.limit;

                if(Alb_Dta != null) {
                    Alb_Dta =Alb_Dta + productEntry;
                }
                else {
                    Alb_Dta =productEntry;
                }
            }
        }
        else {
            int cnt = WZApplication.userInfo.products.size();

            for(int i=0;i<cnt;i++) {
                ProductInfo product = WZApplication.userInfo.products.get(i);
                productEntry = product.name+" "+product.images.size()+"/"+product.limit;

                // A separator follows every entry but the last: products A with 3 of 5 images and
                // B with 0 of 10 give "A 3/5, B 0/10".
                if(i<cnt-1){
                    productEntry=productEntry+", ";
                }

                // Alb_Dta starts null, so the first entry is assigned rather than appended, which
                // keeps "null" out of the text.
                if(Alb_Dta != null) {
                    Alb_Dta =Alb_Dta + productEntry;
                }
                else {
                    Alb_Dta =productEntry;
                }
            }
        }

        // Built from the same list as Alb_Dta, so the sheet labels match the summary without the
        // separators.
        Product_Str = new String[WZApplication.userInfo.products.size()];
        Color_str = new int[WZApplication.userInfo.products.size()];

        for (int i=0;i<WZApplication.userInfo.products.size();i++) {
            ProductInfo product = WZApplication.userInfo.products.get(i);
            Product_Str[i] = product.name+" "+product.images.size()+"/"+product.limit;
            Color_str[i] = Color.BLUE;
        }


        txtConfirm.setText(WZApplication.userInfo.txtConfirm);
        txtCongratulation.setText(WZApplication.userInfo.txtCongratulation);
        txtYouChoosePhotoFor.setText(WZApplication.userInfo.txtYouChoosePhotoFor);
        // The label is wrapped in underline markup and parsed, so the link shows underlined.
        txtIWantToChangeSomething.setText(Html.fromHtml("<u>" + WZApplication.userInfo.txtIWantToChangeSomething + "</u>"));
        txtDec.setText(Alb_Dta);

        txtConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Moves from page 0 to page 1 with a smooth scroll.
                mPager.setCurrentItem(getItem(1),true);

            }
        });

       txtIWantToChangeSomething.setOnClickListener(new View.OnClickListener() {

           @Override
           public void onClick(View v) {


                   // Rebuilt on every tap from the current arrays, with a red cancel button and
                   // dismissal on an outside touch.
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

                                       // The tapped index picks the product, and its id is
                                       // narrowed to int and stored as the next album to proof
                                       // before this screen closes. If the lookup throws, the
                                       // exception is only printed and the screen stays open.
                                       WZApplication.userInfo.nextAlbumKeyProof = (int) WZApplication.userInfo.products.get(index).id;
                                       finish();
                                       startSuccessfulFinishSelection();
                                   } catch (Exception e) {
                                       e.printStackTrace();
                                   }
                               }
                           })
                           .build();
                   actionSheet.show(ProofingCongratulationActivity.this.getFragmentManager());

           }
       });
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


            }

            @Override
            public void onPageSelected(int position) {

                Log.d("PositionOfPager",String.valueOf(position));
                // Each branch resets the shared caption views and replaces the confirm listener,
                // so the button acts for the page now shown.
                if(position == 0) {

                    txtConfirm.setText(WZApplication.userInfo.txtConfirm);
                    txtCongratulation.setText(WZApplication.userInfo.txtCongratulation);
                    txtIWantToChangeSomething.setText(Html.fromHtml("<u>" + WZApplication.userInfo.txtIWantToChangeSomething + "</u>"));
                    txtYouChoosePhotoFor.setVisibility(View.VISIBLE);
                    txtDec.setText(Alb_Dta);


                    txtConfirm.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            mPager.setCurrentItem(getItem(1),true);

                        }
                    });
                }
                else if (position == 1) {

                    txtConfirm.setText(WZApplication.userInfo.txtContinue);
                    txtCongratulation.setText(WZApplication.userInfo.txtYourSelectedPhotos);
                    // On pages 1 and 2 the change link is emptied rather than hidden.
                    txtIWantToChangeSomething.setText("");
                    txtYouChoosePhotoFor.setVisibility(View.GONE);
                    txtDec.setText(WZApplication.userInfo.txtYourSelectedPhotosDesc);


                    txtConfirm.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            // Advances from page 1 to page 2.
                            mPager.setCurrentItem(getItem(1),true);

                        }
                    });
                }
                else if (position == 2) {

                    txtConfirm.setText(WZApplication.userInfo.txtGoToGallery);
                    txtCongratulation.setText(WZApplication.userInfo.txtEnjoyTheShow);
                    txtIWantToChangeSomething.setText("");
                    txtYouChoosePhotoFor.setVisibility(View.GONE);
                    txtDec.setText(WZApplication.userInfo.txtEnjoyTheShowDec);


                    txtConfirm.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The flag is true when hasFinishedSelection reports false, and the
                            // same value goes to both the task and setDoneGallery, so they record
                            // one outcome.
                            boolean isFullSelection = !WZApplication.userInfo.hasFinishedSelection();
                            CompleteProductTask task = new CompleteProductTask(getActivity(), isFullSelection);
                            // Started before finish, while getActivity still refers to this
                            // activity.
                            task.execute();
                            WZApplication.userInfo.setDoneGallery(isFullSelection);
                            WZApplication.userInfo.showTheme = 0;
                            finish();
                            startSuccessfulFinishSelection();



                        }
                    });
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Swiping is disabled; pages change only through the confirm button
        mPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return true;
            }
        });

    }

    /**
     * Page index relative to the current one, so offset 1 on page 0 gives 1; ViewPager clamps a
     * result past the last page.
     */
    private int getItem(int offset) {
        return mPager.getCurrentItem() + offset;
    }

    /**
     * Looks up views in the layout set in onCreate; txtDec is bound to the album-name view.
     */
    public void init()
    {
        mPager = (ViewPager) findViewById(R.id.pager);
        indicator = (CircleIndicator) findViewById(R.id.indicator);
        txtConfirm=(Button)findViewById(R.id.txtConfirm);
        txtDec=(TextView)findViewById(R.id.txtalbname);
        txtCongratulation=(TextView)findViewById(R.id.txtCongratulation);
        txtYouChoosePhotoFor=(TextView)findViewById(R.id.txtYouChoosePhotoFor);
        txtIWantToChangeSomething=(TextView)findViewById(R.id.txtIWantToChangeSomething);



    }
}
