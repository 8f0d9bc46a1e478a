/*
 * Hosts the game. onCreate loads the native library, creates the native peer through
 * PlatformProxy, and stacks the game view beneath a full-screen splash view in a single
 * FrameLayout. removeSplashScreen and showSplashScreen detach and reattach that splash view on the
 * UI thread, and each checks the view's current parent so repeated calls do nothing. SplashView
 * draws a stretched gradient and a logo sized from the view height. getViewGroup exposes the
 * FrameLayout so other classes, such as AdTruth, can add views to it.
 */
package com.king.pepperpanicsaga;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.king.core.GameActivity;
import com.king.phoenix.toolbelt.email.NativeEmailView;

import java.security.MessageDigest;

public class PepperPanicPlusActivity extends GameActivity
{
    
    private FrameLayout mFrameLayout;
    private SplashView mSplashView;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // This must come before createNativeInstance below, because that native method can only be
        // bound once this library is loaded.
        System.loadLibrary("pepperpanicplus");
        super.setHasSplashScreen(true);
        
        //SplashView
        mSplashView = new SplashView(this);

        super.setMinimizeInsteadOfForceQuit(true);
        

        
		// The int returned by the native factory is handed to the base class together with the
		// saved state.
		super.onCreate(savedInstanceState, PlatformProxy.createNativeInstance(this));

        NativeEmailView.mActivity = this;
        
        //Add the game view and SplashView to the applications BG
        mFrameLayout = new FrameLayout(this);
        mFrameLayout.addView(mSplashView,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // Index 0 places the game view behind the splash view added just before, so the splash
        // covers the game until it is removed.
        mFrameLayout.addView(super.getGameView(),0,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        
        setContentView(mFrameLayout);

       try 
       {
            // Computes a Base64 SHA-1 digest of each signing certificate and prints it to standard
            // output. trim drops the newline that Base64.DEFAULT appends. Any failure is swallowed
            // so startup continues.
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) 
            {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String appHash = Base64.encodeToString(md.digest(), Base64.DEFAULT).trim();
                System.out.println("Hash Key: " + appHash);
            }
       }
       catch(Exception e)
       {
       }
        
    }
    
    public void removeSplashScreen()
    {
        // Hops to the game thread and from there to the UI thread, which is where the view tree
        // may be changed.
        runOnGameThread(new Runnable()
        {
            public void run()
            {
                PepperPanicPlusActivity.this.runOnUiThread(new Runnable() 
                {
                    public void run()
                    {
                    	// The parent check turns repeated calls into no-ops once the splash is
                    	// gone.
                    	if(mSplashView.getParent() == mFrameLayout) 
                    	{
                    		mFrameLayout.removeView(mSplashView);
                    		Log.i("FictionFactory","Splash screen removed");
                    	}
                    }
                });
            }
        });
        
    }
    
    public void showSplashScreen()
    {
    	this.runOnUiThread(new Runnable() {
            public void run()
            {
            	// addView throws if the child already has a parent, so the view is added only when
            	// it is detached. Appended last, it draws above the game view.
            	if(mSplashView.getParent() != mFrameLayout)
                {
            		mFrameLayout.addView(mSplashView, new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));                
                }
            }
        });
    }
    
    private class SplashView extends View
    {
    	
        private final float PORTRAIT_SCALE = 0.186f;
        private final float LANDSCAPE_SCALE = 0.33f;
        
        private Bitmap mLogo;
        private Bitmap mGradient;
        
        public SplashView(Context context)
        {
            super(context);
            // decodeResource returns null if decoding fails; in that case onDraw skips all
            // drawing.
            mLogo = BitmapFactory.decodeResource(context.getResources(), R.drawable.loading_logo);
            mGradient = BitmapFactory.decodeResource(context.getResources(), R.drawable.orange_gradient_background);
        }
        
        @Override
        protected void onDraw(Canvas canvas)
        {
            super.onDraw(canvas);
            if(mLogo != null && mGradient != null)
            {
                RectF visibleRect = new RectF(0, 0, getWidth(), getHeight()); 
                // A null source rect stretches the whole gradient to fill the view, ignoring its
                // aspect ratio.
                canvas.drawBitmap(mGradient, null, visibleRect, null);
                
                
                float scale = 0.0f;
                // The view counts as landscape only when it is strictly wider than tall, so a
                // square view uses the portrait scale. Example: a 1280x720 view and a 400x200 logo
                // give scale 0.33*720/200 = 1.188, a 475.2x237.6 logo, an offset of -36, and a
                // dest of (402.4, 205.2, 877.6, 442.8).
                if(getWidth() > getHeight())
                    scale = ((LANDSCAPE_SCALE * getHeight()) / mLogo.getHeight());
                else
                    scale = ((PORTRAIT_SCALE * getHeight()) / mLogo.getHeight());
                    
                float width = mLogo.getWidth() * scale;
                float height = mLogo.getHeight() * scale;
                // Moves the logo up from the exact centre by 5% of the view height.
                float centerOffset = -( 0.05f * getHeight());
                
                // getWidth()/2 and getHeight()/2 use integer division, so odd sizes round the
                // centre down by half a pixel.
                RectF dest = new RectF(getWidth() / 2 - width / 2.0f, getHeight() / 2 - height / 2.0f + centerOffset,
                                    getWidth() / 2 + width / 2.0f, getHeight() / 2 + height / 2.0f + centerOffset);
                
                canvas.drawBitmap(mLogo, null, dest, null);
            }
        }
    }
    
    public ViewGroup getViewGroup()
    {
        return mFrameLayout;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	// Passes every result unchanged to GameActivity.
    	super.onActivityResult(requestCode, resultCode, data);
    }
}
