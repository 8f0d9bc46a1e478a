/*
 * The start, not a test (mvn test leaves it out): Robolectric hosts the app as Android would. It
 * installs a signing certificate, launches PepperPanicPlusActivity, lets its frames run, prints its
 * output and logs, and saves a screenshot of the window to target/start.png.
 */
package com.king.pepperpanicsaga;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StartExample {

    // The installer's part: the package is signed with this certificate.
    static void installCertificate(byte[] certificate) {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.king.pepperpanicsaga").signatures = new Signature[] {new Signature(certificate)};
    }

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        installCertificate("example certificate".getBytes());
        PepperPanicPlusActivity activity = Robolectric.buildActivity(PepperPanicPlusActivity.class).setup().get();
        for (int i = 0; i < 100; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("AdTruth WebView URL: " + shadowOf((WebView) activity.getViewGroup().getChildAt(1)).getLastLoadedUrl());
        View window = activity.getWindow().getDecorView();
        Bitmap screenshot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screenshot));
        screenshot.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream("target/start.png"));
    }
}
