/*
 * Stand-in for the maker's core activity, which can't be had: the members that the app calls. While
 * resumed, a game thread runs the queued Runnables and the engine's frame function at the target rate.
 */
package com.king.core;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Process;
import android.view.View;

import java.util.concurrent.ConcurrentLinkedQueue;

public class GameActivity extends Activity {
    private boolean mHasSplashScreen;
    private boolean mMinimizeInsteadOfForceQuit;
    private int mNativeInstance;
    private View mGameView;
    private volatile int mTargetFps = 60;
    private volatile Thread mGameThread;
    private final ConcurrentLinkedQueue<Runnable> mGameThreadQueue = new ConcurrentLinkedQueue<Runnable>();

    // The engine's frame function; frame counts from 0 at each (re)start of the game loop.
    private static native void onFrame(int nativeInstance, int frame);

    public void setHasSplashScreen(boolean hasSplashScreen) {
        mHasSplashScreen = hasSplashScreen;
    }

    public void setMinimizeInsteadOfForceQuit(boolean minimize) {
        mMinimizeInsteadOfForceQuit = minimize;
    }

    public void onCreate(Bundle savedInstanceState, int nativeInstance) {
        super.onCreate(savedInstanceState);
        mNativeInstance = nativeInstance;
        mGameView = new View(this);
        mGameView.setBackgroundColor(Color.rgb(0x1E, 0x3C, 0x8C));
        // With a splash screen the subclass places the game view itself.
        if (!mHasSplashScreen)
            setContentView(mGameView);
    }

    public View getGameView() {
        return mGameView;
    }

    public void runOnGameThread(Runnable runnable) {
        mGameThreadQueue.add(runnable);
    }

    public void setTargetFps(int targetFps) {
        mTargetFps = targetFps;
    }

    @Override
    public void onBackPressed() {
        if (mMinimizeInsteadOfForceQuit) {
            moveTaskToBack(true);
        } else {
            finish();
            Process.killProcess(Process.myPid());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mGameThread = new Thread(new Runnable() {
            public void run() {
                runGameLoop(Thread.currentThread());
            }
        }, "GameThread");
        mGameThread.start();
    }

    @Override
    protected void onPause() {
        Thread gameThread = mGameThread;
        mGameThread = null;
        gameThread.interrupt();
        try {
            gameThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        super.onPause();
    }

    private void runGameLoop(Thread self) {
        try {
            for (int frame = 0; mGameThread == self; frame++) {
                long frameStart = System.nanoTime();
                for (int queued = mGameThreadQueue.size(); queued > 0; queued--)
                    mGameThreadQueue.poll().run();
                onFrame(mNativeInstance, frame);
                long wait = 1000000000L / mTargetFps - (System.nanoTime() - frameStart);
                if (wait > 0)
                    Thread.sleep(wait / 1000000, (int) (wait % 1000000));
            }
        } catch (InterruptedException e) {
            // onPause stops the loop.
        }
    }
}
