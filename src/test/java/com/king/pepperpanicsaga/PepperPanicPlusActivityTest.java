/*
 * Runs PepperPanicPlusActivity under Robolectric. Setup installs a signing certificate and
 * captures System.out while the activity is created, then keeps the root frame and its splash
 * child. Resuming starts the game thread, and pausing in teardown stops it. Tests poll with
 * waitUntil, which drains the main looper so work posted from the game thread gets to run. The
 * tests check the printed hash key, splash removal and drawing, back press, the hidden AdTruth
 * WebView, the splash shown again on resume, and frame pacing.
 */
package com.king.pepperpanicsaga;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.king.phoenix.toolbelt.email.NativeEmailView;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PepperPanicPlusActivityTest {
    /**
     * The expected "Hash Key" line is derived from these bytes.
     */
    private static final byte[] CERTIFICATE = "test certificate".getBytes();
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private ActivityController<PepperPanicPlusActivity> controller;
    private PepperPanicPlusActivity activity;
    private ViewGroup frame;
    private View splash;

    @Before
    public void start() {
        StartExample.installCertificate(CERTIFICATE);
        PrintStream stdout = System.out;
        System.setOut(new PrintStream(out, true));
        // System.out is redirected only around create, so the hash key line printed there lands in
        // out. Restoring it straight afterwards keeps later output out of the buffer.
        controller = Robolectric.buildActivity(PepperPanicPlusActivity.class).create();
        System.setOut(stdout);
        activity = controller.get();
        frame = activity.getViewGroup();
        // Right after create, child 1 is the splash, above the game view at child 0. It is
        // captured before resume because child 1 later becomes the hidden WebView.
        splash = frame.getChildAt(1);
        controller.start().resume();
    }

    @After
    public void stopGameThread() {
        // Pausing interrupts and joins the game thread, so the thread does not outlive the test.
        controller.pause();
    }

    /**
     * Tries up to 500 times with 10 ms sleeps, about 5 s in total. Each try idles the main looper
     * so that posted Runnables run. The final assert fails the test if the condition never became
     * true.
     */
    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void startPrintsHashKeyAndStacksGameViewUnderSplash() throws Exception {
        // Base64.DEFAULT ends its output with a newline, which trim removes before matching.
        String hash = Base64.encodeToString(MessageDigest.getInstance("SHA").digest(CERTIFICATE), Base64.DEFAULT).trim();
        assertTrue(out.toString().contains("Hash Key: " + hash));
        assertSame(activity.getGameView(), frame.getChildAt(0));
        assertEquals("SplashView", splash.getClass().getSimpleName());
        assertSame(activity, NativeEmailView.mActivity);
    }

    @Test
    public void firstFramesRemoveSplashOnce() throws Exception {
        waitUntil(() -> splash.getParent() == null);
        int children = frame.getChildCount();
        // The splash is already gone here, so a second removal must leave the child count
        // unchanged and log nothing new, even after 200 ms and a looper drain.
        activity.removeSplashScreen();
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(children, frame.getChildCount());
        assertEquals(1, ShadowLog.getLogsForTag("FictionFactory").stream().filter(l -> l.msg.equals("Splash screen removed")).count());
    }

    @Test
    public void splashDrawsStretchedGradientAndLogo() {
        // The splash is laid out at 1280x720 so that its drawing can be sampled.
        splash.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
        splash.layout(0, 0, 1280, 720);
        Bitmap bitmap = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
        splash.draw(new Canvas(bitmap));
        // Gradient at the corners and just outside onDraw's worked example (402.4, 205.2, 877.6, 442.8); logo inside.
        int[][] pixels = {{0, 0, 0xFFF57C00}, {1279, 719, 0xFFF57C00}, {400, 203, 0xFFF57C00}, {879, 444, 0xFFF57C00}, {404, 207, -1}, {876, 441, -1}};
        for (int[] p : pixels)
            assertEquals(p[0] + "," + p[1], p[2], bitmap.getPixel(p[0], p[1]));
    }

    @Test
    public void backPressMinimizes() {
        // Back press must move the task to the back instead of finishing the activity.
        activity.onBackPressed();
        assertTrue(shadowOf(activity).isTaskMovedToBack());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void engineStartsAdTruthInHiddenWebView() throws Exception {
        // Waits until child 1 is a WebView that has loaded a URL.
        waitUntil(() -> frame.getChildAt(1) instanceof WebView && shadowOf((WebView) frame.getChildAt(1)).getLastLoadedUrl() != null);
        WebView webView = (WebView) frame.getChildAt(1);
        String url = System.getenv("ADTRUTH_URL");
        // The expected URL comes from ADTRUTH_URL when it is set, otherwise from the local
        // default.
        assertEquals(url != null ? url : "http://localhost:8080/adtruth", shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.GONE, webView.getVisibility());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        // The cache probe: false for the app, true when the database can't be opened.
        assertFalse(AdTruth.webViewIsProbablyCorrupt(activity));
        // This wrapper makes every openOrCreateDatabase call throw.
        assertTrue(AdTruth.webViewIsProbablyCorrupt(new ContextWrapper(activity) {
            @Override
            public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
                throw new IllegalStateException();
            }
        }));
    }

    @Test
    public void resumeShowsSplashOnTopThenRemovesIt() throws Exception {
        waitUntil(() -> splash.getParent() == null);
        List<String> changes = new ArrayList<>();
        // Only adds and removals from this point on are recorded. An add counts as "splash on top"
        // only when the child is the splash and is also the last child.
        frame.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            public void onChildViewAdded(View parent, View child) {
                changes.add(child == frame.getChildAt(frame.getChildCount() - 1) && child == splash ? "splash on top" : "other");
            }

            public void onChildViewRemoved(View parent, View child) {
                changes.add(child == splash ? "splash removed" : "other");
            }
        });
        // Pause followed by resume should add the splash on top and then remove it again, so the
        // test waits for exactly two changes.
        controller.pause().resume();
        waitUntil(() -> changes.size() == 2);
        assertEquals(List.of("splash on top", "splash removed"), changes);
    }

    @Test
    public void framesArePacedToEngineTarget() throws Exception {
        waitUntil(() -> splash.getParent() == null);
        long[] starts = new long[10];
        // The Runnable queues itself again on each run and stamps the start of 10 frames. The game
        // loop reads the queue size before polling, so the re-added Runnable runs on the next
        // pass, one per frame.
        activity.runOnGameThread(new Runnable() {
            int frames;

            public void run() {
                starts[frames++] = System.nanoTime();
                if (frames < starts.length)
                    activity.runOnGameThread(this);
            }
        });
        // At 30 fps a frame lasts 1e9/30 ≈ 33,333,333 ns, so 9 intervals take 299,999,997 ns. The
        // 299000000 threshold leaves a little slack.
        waitUntil(() -> starts[9] != 0);
        // No faster than the 30 fps the engine set: 9 frame intervals take at least 300 ms.
        assertTrue(starts[9] - starts[0] >= 299000000L);
    }
}
