/*
 * Shows the terms of use, loaded from an HTML file packaged in the app's assets, inside a web
 * view. It logs an analytics event each time the screen starts and scrolls back to the top when a
 * button is pressed. BaseActivity gets the layout from getContentView. initViews reads
 * termsWebView, so it relies on the field being bound before super.onCreate returns.
 */
package com.calraria.android.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import butterknife.Bind;
import butterknife.OnClick;

import com.calraria.android.R;
import com.calraria.android.ui.BaseActivity;
import com.calraria.android.utils.AnalyticsUtil;

public class TermsAndConditionsActivity extends BaseActivity {

    private static final String TERMS_OF_USE_FILE_LOCATION = "file:///android_asset/terms_of_use.html";


    @Bind(R.id.terms_web_view)
    protected WebView termsWebView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This sits in onStart rather than onCreate, so it runs again every time the screen
        // returns to the foreground, not only on creation.
        AnalyticsUtil.termsScreenViewed();
    }

    private void initViews() {
        termsWebView.loadUrl(TERMS_OF_USE_FILE_LOCATION);
        termsWebView.setBackgroundColor(Color.TRANSPARENT);
        termsWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        termsWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Returning true consumes the long press, so the web view's default long-press handling
        // never runs.
        termsWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }

    @OnClick(R.id.back_to_top_btn)
    protected void onBackToTopClick() {
        // The scroll is posted 200 ms later. The null check covers the field being cleared by
        // unbind during that wait.
        termsWebView.postDelayed(() -> {
            if (termsWebView != null) {
                termsWebView.scrollTo(0,0);
            }
        }, 200);

    }

    @Override
    protected int getContentView() {
        return R.layout.activity_terms_and_conditions;
    }

    /**
     * Callers open this screen through this method; the intent carries no extras.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, TermsAndConditionsActivity.class);
        context.startActivity(intent);
    }
}
