/*
 * Pages through a static photo list, one plain ImageView per page, built on demand and loaded
 * through PicassoLoader. The adapter reads the same static list the activity positions in, so the
 * list must not change while the pager shows it.
 */
package com.solrovia.tinalantrat.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solrovia.tinalantrat.R;
import com.solrovia.tinalantrat.entity.ImageInfo;
import com.solrovia.tinalantrat.utils.PicassoLoader;

import java.util.ArrayList;

/** Full-screen pager over photosArray, opened on selectedPhoto. */
public class SlideShowActivity extends BaseActivity {
    /**
     * Static and read in onCreate, so it and selectedPhoto must be set before the activity starts.
     */
    public static ArrayList<ImageInfo> photosArray = new ArrayList<ImageInfo>();
    public static ImageInfo selectedPhoto;

    ViewPager pager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slide_show);
        pager = (ViewPager) findViewById(R.id.vp_photos);
        pager.setAdapter(new PhotoPagerAdapter());
        // indexOf compares with ImageInfo.equals. When selectedPhoto is null or not in the list it
        // returns -1, which Math.max turns into the first page.
        pager.setCurrentItem(Math.max(0, photosArray.indexOf(selectedPhoto)));
    }

    class PhotoPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return photosArray.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is the view itself, because instantiateItem returns the
            // ImageView it added.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(SlideShowActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            PicassoLoader.loadImage(SlideShowActivity.this, imageView, photosArray.get(position).url);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages that scroll out of the pager's range are dropped, then rebuilt and reloaded
            // when the user pages back to them.
            container.removeView((View) object);
        }
    }
}
