/*
 * Sets up a hidden, JavaScript-enabled WebView inside the activity's frame layout and later loads
 * a given URL into it. On API level 8 and below, the constructor first probes the WebView cache
 * database and builds no WebView if that probe fails. Both creating the view and loading the URL
 * run on the UI thread.
 */
package com.king.pepperpanicsaga;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

public class AdTruth {
    private WebView mWebView;
    private PepperPanicPlusActivity mMainActivity; 
	
    public AdTruth(PepperPanicPlusActivity main) {
    	mMainActivity = main;
    
        boolean isWebviewCorrupt = false;
		// The probe runs only on API level 8 or lower, so on any newer level the view is always
		// created.
		if (Build.VERSION.SDK_INT <= 8) {
			isWebviewCorrupt = webViewIsProbablyCorrupt(main);
		}
        
		if(!isWebviewCorrupt) {
			mMainActivity.runOnUiThread(new Runnable() {
				@SuppressLint("SetJavaScriptEnabled")
				public void run() {
					mWebView = new WebView(mMainActivity);
				    mWebView.getSettings().setJavaScriptEnabled(true);
				    mWebView.setVisibility(View.GONE);
				    // getViewGroup returns the activity's frame layout, which stays null until
				    // onCreate builds it, so this object must be constructed after that.
				    mMainActivity.getViewGroup().addView(mWebView);
				}
			});
		}
    }
    
    public void firstStart(final String url){
		mMainActivity.runOnUiThread(new Runnable() {
			public void run() {
			    // runOnUiThread runs at once when already on the UI thread but posts otherwise, so
			    // this can run before the creation runnable has set the field; a null view means
			    // nothing is loaded.
			    if(mWebView != null)
			    	mWebView.loadUrl(url);
			}
		});
    }
    
    public static final boolean webViewIsProbablyCorrupt(Context context) {
        boolean retVal = false;
        try {
            // Opening the database also creates the file if it is absent; a null handle or any
            // Throwable counts as corrupt, and the Throwable is logged.
            SQLiteDatabase webViewCache = context.openOrCreateDatabase("webviewCache.db", Context.MODE_PRIVATE, null);
            if(webViewCache != null)
                webViewCache.close();
            else
                retVal = true;
        }
        catch (Throwable t) {
            retVal = true;
            Log.w("PepperPanicPlusActivity", t);
        }
        
        return retVal;
    }
}
