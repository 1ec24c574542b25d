/*
 * Shows an about page by reading an HTML asset, filling two placeholders with fixed text, and
 * loading the result into a transparent web view that fills the screen.
 */
package com.velvafen.eosapp.layout;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;

import com.velvafen.eosapp.R;
import com.velvafen.eosapp.common.TransparentWebView;
import com.velvafen.eosapp.common.Utils;

public class AboutActivity extends Activity {

    TransparentWebView wv;
    
    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void onCreate(Bundle savedInstanceState) {

        // The theme is set before super.onCreate so that it is in place when the window is
        // created.
        setTheme(R.style.Theme_Duemilasedici);

        super.onCreate(savedInstanceState);

        // load html from assets and fill in version and year
        String html = Utils.readAsset(this, "html/about.html");

        // Every occurrence of each placeholder is replaced, and a page without it stays unchanged.
        html = html.replace("${0}", "1.2.1");
        html = html.replace("${1}", "2012");
        
        wv = new TransparentWebView(this);
        
        // The base URL lets relative links in the page resolve to files bundled under the assets
        // html folder.
        wv.loadDataWithBaseURL(
        	"file:///android_asset/html/",
        	html,
        	"text/html",
        	"UTF-8",
        	null);

        setContentView(wv);

    }

}
