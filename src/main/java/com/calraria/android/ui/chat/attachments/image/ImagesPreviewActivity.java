/*
 * Shows a full-screen, swipeable gallery of images whose URLs come in the launching intent,
 * opening at a chosen page. onCreate reads the extras, binds the pager and gives the URL array to
 * the nested adapter. The adapter builds one zoomable view per page and has Picasso load a
 * width-capped image into it, using a static window manager that onCreate sets. The share button
 * sends the visible page's URL as text.
 */
package com.calraria.android.ui.chat.attachments.image;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.calraria.android.R;

public class ImagesPreviewActivity extends Activity {
    public static final String SELECT_INDEX = "selected";
    public static final String IMAGE_URL_ARRAY = "urls";

    /**
     * Static so the static nested adapter can read the display size. It is assigned in onCreate,
     * from the application context so that it holds no activity.
     */
    private static WindowManager windowManager;
    @Bind(R.id.view_pager) protected ExtendedViewPager mViewPager;

    private TouchImageAdapter adapter;

    private String[] imageUris;

    @Override
    public void onCreate(Bundle savedInstanceState){
        // The launching intent must carry extras, because getExtras is dereferenced with no null
        // check.
        imageUris = getIntent().getExtras().getStringArray(IMAGE_URL_ARRAY);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewpager_images);
        ButterKnife.bind(this);
        adapter = new TouchImageAdapter(this, imageUris);
        mViewPager.setAdapter(adapter);

        // Jumps straight to the requested page with no animation; when the index extra is absent
        // it reads as 0, the first image.
        mViewPager.setCurrentItem(getIntent().getExtras().getInt(SELECT_INDEX), false);
        windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    }

    @OnClick(R.id.shareImage)
    protected void shareClicked(){
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Image from Tiddle");
        // Shares the URL string, not image data; the pager index maps to this array because the
        // adapter was built from the same array.
        sendIntent.putExtra(Intent.EXTRA_TEXT, imageUris[mViewPager.getCurrentItem()]);
        // resolveActivity returns null when no installed app handles ACTION_SEND, and then a toast
        // is shown in place of the chooser.
        if (sendIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(Intent.createChooser(sendIntent, "Share image"));
        } else {
            Toast.makeText(this, getString(R.string.have_no_receivers), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    static class TouchImageAdapter extends PagerAdapter {
        private final Context context;
        private final String[] imagesUriCollection;

        public TouchImageAdapter(Context context, String[] imagesUris) {
            this.context = context;
            this.imagesUriCollection = imagesUris;
        }

        @Override
        public int getCount() {
            return imagesUriCollection.length;
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // Each page gets a new view that shows a placeholder drawable until Picasso's
            // asynchronous load replaces it.
            final TouchImageView img = new TouchImageView(container.getContext());
            img.setImageResource(R.drawable.ic_notification);
            getImage(imagesUriCollection[position]).into(img);
            container.addView(img, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            img.setDrawingCacheEnabled(true);
            return img;
        }

        /**
         * Caps the width at the display width or 2048 px, whichever is smaller, and passes height
         * 0 so the aspect ratio is kept. A 1440 px display gives 1440 and a 2560 px display gives
         * 2048. onlyScaleDown leaves smaller images at their own size.
         */
        public RequestCreator getImage(String imageUrl) {
            Point size = new Point();
            windowManager.getDefaultDisplay().getSize(size);
            final int maxTextureSize = 2048;
            int targetWidth = Math.min(maxTextureSize, size.x);
            return Picasso.with(context).load(imageUrl).resize(targetWidth, 0).onlyScaleDown();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so comparing identity
            // matches a page to its view.
            return view == object;
        }
    }
}
