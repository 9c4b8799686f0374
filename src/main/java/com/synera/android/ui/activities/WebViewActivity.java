/*
 * Shows a page in a WebView, using the URL from the launching intent's "url" extra, under a
 * back-enabled toolbar. A title is chosen by matching substrings in that URL. A WebChromeClient
 * drives a progress bar while the page loads. The WebViewClient sends tel: and mailto: links to
 * the dialer or a mail app and lets the WebView load every other link itself.
 */
package com.synera.android.ui.activities;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.synera.android.R;

public class WebViewActivity extends BaseMenuActivity {

     WebView mWebView;
    ProgressBar mProgressBar;
    String url;
     @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         setContentView(R.layout.activity_settings_webview);
        initToolbar();
        // The intent must carry extras with a non-null "url" string, otherwise getExtras() or
        // contains() throws.
        url = getIntent().getExtras().getString("url");
       // The first matching check wins, so a URL containing both "terms" and "faq" gets "Terms and
       // Conditions". A URL that matches none leaves the title view unchanged.
       if(url.contains("privacy")) {
           setTitleTextView("Privacy Policy");
       } else if(url.contains("terms")) {
           setTitleTextView("Terms and Conditions");
       } else if(url.contains("help") || url.contains("contact")) {
           setTitleTextView("Contact Us");
       } else if(url.contains("tnc")) {
           setTitleTextView("Terms and Conditions");
       } else if(url.contains("stitching_information")) {
           setTitleTextView("How Stitching Works");
       } else if(url.contains("faq")) {
           setTitleTextView("FAQ");
       }

        initView();
    }

    private void setTitleTextView(String title) {
        TextView titleTextView = (TextView) findViewById(R.id.titleTextView);
        titleTextView.setText(title);
        // Blanks the toolbar's own title so only the custom title TextView shows text.
        setTitle("");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

   /*Call this method to enable the action bar back button*/
        setupActionBarBackButton();
        return true;
    }

    private void initView() {
        mWebView = (WebView)findViewById(R.id.webView);
        mProgressBar = (ProgressBar)findViewById(R.id.progressBar);
        showContent();
    }



    private void showContent() {
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.loadUrl(url);
        mWebView.setWebViewClient(new WebViewClient());
        // Tints the progress drawable with the app's green color.
        mProgressBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.green_color), PorterDuff.Mode.SRC_IN);

        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                //make progress bar visible
                if (newProgress < 100 && mProgressBar.getVisibility() == ProgressBar.GONE) {
                    mProgressBar.setVisibility(ProgressBar.VISIBLE);
                }


                mProgressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    mProgressBar.setVisibility(ProgressBar.GONE);
                }

            }
        });

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                boolean holder;

                // Opens the dialer with the number filled in rather than placing a call. Returning
                // true stops the WebView from trying to load the tel: URL.
                if (url.startsWith("tel:")) {


                    Intent phoneIntent;
                    phoneIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(phoneIntent);
                    view.reload();
                    holder = true;

                } else if (url.startsWith("mailto:")) {

                    // ACTION_SENDTO with a mailto: URI targets email apps, and the chooser lets
                    // the user pick one.
                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                    startActivity(Intent.createChooser(emailIntent, "Select mail client"));
                    view.reload();
                    holder = true;

                } else {

                    // The base WebViewClient returns false, so the WebView loads ordinary links in
                    // place.
                    holder = super.shouldOverrideUrlLoading(view, url);

                }

                return holder;
            }
        });



    }

}
