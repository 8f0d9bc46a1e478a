/*
 * Bridges native code and the activity. createNativeInstance builds the native side around the
 * activity, and the private methods forward splash, activity and frame-rate requests to it.
 * Because the constructor and these methods are private, they can be reached only from inside this
 * class or through JNI.
 */
package com.king.pepperpanicsaga;

public class PlatformProxy 
{
	
    private PepperPanicPlusActivity mActivity;
    
    private PlatformProxy(PepperPanicPlusActivity activity)
    {
        mActivity = activity;
    }
    
    private void removeSplashScreen()
    {
        mActivity.removeSplashScreen();
    }
    
    private void showSplashScreen()
    {
        mActivity.showSplashScreen();
    }
    
    private PepperPanicPlusActivity getMainActivity()
    {
        return mActivity;
    }
    
    //NDK callback to set target FPS from native code
    private void setTargetFps(int targetFps)
    {
       mActivity.setTargetFps(targetFps);
    }
    
    public native static int createNativeInstance(PepperPanicPlusActivity activity);


}
