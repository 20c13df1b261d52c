/*
 * Runs the game loop on its own thread and manages which screen is shown. Each pass sleeps one
 * tick, hands screen switches and redraws to the UI thread through UITask and the shared mUITask
 * field, then calls onTick on the current screen. A switch is requested with setScreen, prepared
 * on the loop thread with onLostFocus and onFocus, and finished on the UI thread, which adds the
 * new view, removes the old one and swaps mCurrentScreen. Activity callbacks for back, pause,
 * resume and exit reach it through the static instance set by the constructor.
 */
package vn.zentalix.pikaball.framework;

import android.content.ContentValues;
import android.net.Uri;
import android.util.Log;
import android.view.ViewGroup;

import vn.zentalix.pikaball.application.AppContext;

public abstract class xApplication extends Thread {

    public static boolean mIsTouchableDevice = true; // touch screen

    protected xActivity mMidlet = null;
    public int mTickDuration = 30; // 1000/30 frame/second

    /**
     * Set by every constructor call, so getXApplication returns the last xApplication built.
     */
    private static xApplication mMainApp = null;
    private boolean mIsRunning = true;
    protected boolean mIsInited = false;

    public xApplication(xActivity midlet) {
        mMidlet = midlet;
        mIsTouchableDevice = true;
        mMainApp = this;
    }

    public static xApplication getXApplication() {
        return mMainApp;
    }

    public void initApplication() {
    }

    public void onBackPressed() {
        if (mCurrentScreen != null)
            mCurrentScreen.onBackPressed();
    }

    protected void setRunning(boolean running) {
        mIsRunning = running;
    }

    public boolean isRunning() {
        // Both checks are needed: setRunning(false) ends the loop, and isAlive() is false before
        // start() and after run() returns.
        return mIsRunning && isAlive();
    }

    // screen manager
    protected int mWidth, mHeight; // screen resolution

    protected xScreen mNextScreen = null;
    protected xScreen mCurrentScreen = null;

    static final int UITASK_NEXT_SCREEN = 0;
    static final int UITASK_UPDATE_UI = 1;
    /**
     * Shared by both threads: the loop sets it before posting a UITask and runInUIThread resets it
     * to -1 when done. It starts at 0, the value of UITASK_NEXT_SCREEN, so no UI update is queued
     * until the first screen switch has run.
     */
    int mUITask;
    boolean mIsSwitchingNextScreen = false;

    /**
     * Posted with runOnUiThread; it calls back through the static mMainApp rather than the
     * enclosing instance.
     */
    class UITask implements Runnable {
        public void run() {
            mMainApp.runInUIThread();
        }
    }

    /**
     * For a switch, updateUI runs before addView so the new screen is ready when it appears, and
     * onFinishScreenTransition then removes the old view and swaps the screens. The closing reset
     * to -1 lets the loop queue its next task.
     */
    public void runInUIThread() {
        switch (mUITask) {
            case UITASK_NEXT_SCREEN:
                // init screen
                mNextScreen.updateUI();
                // show screen
                mRootLayout.addView(mNextScreen);
                onFinishScreenTransition();
                break;
            case UITASK_UPDATE_UI:
                if (mCurrentScreen != null)
                {
                    mCurrentScreen.updateUI();
                }
                break;
        }
        mUITask = -1;
    }

    ViewGroup mRootLayout;

    public void run() {
        // Read once when the thread starts, so the activity must have built its root view before
        // start() is called.
        mRootLayout = xActivity.getInstance().mRootViewGroup;
        while (isRunning()) {
            try {
                // The clamp runs on every pass, so setTickDuration(10) acts as 20 ms and the loop
                // runs at most about 50 ticks per second.
                if (mTickDuration < 20)
                    mTickDuration = 20;
                // initApplication runs on the first pass only, on this thread; ticking starts with
                // the next pass.
                if (!isInited()) {
                    initApplication();
                    mIsInited = true;
                } else {
                    {
                        try {
                            Thread.sleep(mTickDuration);
                            // mIsSwitchingNextScreen stops the same pending screen from being
                            // queued twice while the UI thread is still swapping views.
                            // onFinishScreenTransition clears it. A pending UI update goes first,
                            // since its closing reset of mUITask would drop the switch.
                            if (mNextScreen != null && !mIsSwitchingNextScreen
                                    && mUITask != UITASK_UPDATE_UI) {
                                mIsSwitchingNextScreen = true;
                                if (mCurrentScreen != null)
                                    mCurrentScreen.onLostFocus();
                                mNextScreen.onFocus();
                                mUITask = UITASK_NEXT_SCREEN;
                                xActivity.getInstance().runOnUiThread(
                                        new UITask());
                            }
                            // only queue a UI update when no UI task is pending
                            if (mUITask == -1
                                    && mCurrentScreen != null
                                    && mCurrentScreen.isUpdateUIWaiting()) {
                                mUITask = UITASK_UPDATE_UI;
                                xActivity.getInstance().runOnUiThread(
                                        new UITask());
                            }
                        } catch (Throwable t) {
                            Log.w(getClass().getName(), "", t);
                        }
                    }
                    // onTick runs on the loop thread after any UI task has been posted, without
                    // waiting for the UI thread to finish it.
                    if (mCurrentScreen != null)
                        mCurrentScreen.onTick();
                }
                yield();
            } catch (Throwable t) {
                // The outer catch keeps the loop alive after a failure in initApplication or
                // onTick; the inner one lets onTick still run when posting fails.
                Log.w(getClass().getName(), "", t);
            }
        }
        Log.w(getClass().getName(), "Stop " + !mIsRunning + ", " + mIsSuspended);
    }

    // event handling
    protected boolean mIsSuspended; // pause

    public void onStartApp() {
        // not implemented
    }

    /**
     * Stops the loop and lets the current screen drop its focus before it is released; the loop
     * ends after its current pass.
     */
    public void onDestroyApp() {
        setRunning(false);
        if (mCurrentScreen != null) {
            mCurrentScreen.onLostFocus();
            mCurrentScreen = null;
        }
    }

    public void setTickDuration(int duration) {
        mTickDuration = duration;
    }

    /**
     * mIsSuspended makes repeated pause or resume calls forward to the screen only once; run never
     * reads it, so the loop keeps ticking while suspended.
     */
    public void onSuspend() {
        if (!mIsSuspended) {
            mIsSuspended = true;
            Log.e("suppend alike " + isAlive(), "xApplication");
            if (mCurrentScreen != null)
                mCurrentScreen.onSuspend();
        }
    }

    public void onResume() {
        if (mIsSuspended) {
            Log.e("REsume " + isAlive(), "xApplication");
            if (mCurrentScreen != null) {
                mCurrentScreen.onResume();
            }

            mIsSuspended = false;

        }
    }

    /**
     * A request for the screen already shown is ignored; a second call before the loop picks up
     * the first replaces the pending screen.
     */
    public void setScreen(xScreen nextScreen) {
        if (nextScreen != mCurrentScreen)
            mNextScreen = nextScreen;
    }

    /**
     * Called on the UI thread at the end of a switch; clearing mNextScreen and
     * mIsSwitchingNextScreen lets the loop accept the next setScreen request.
     */
    public void onFinishScreenTransition() {
        if (mCurrentScreen != null)
            mRootLayout.removeView(mCurrentScreen);
        mCurrentScreen = mNextScreen;

        mNextScreen = null;
        mIsSwitchingNextScreen = false;
    }

    /**
     * Releases the shared sound object, then stops the loop and finishes the activity.
     */
    public void exitApp() {
        AppContext.mSound.release();
        setRunning(false);
        mMidlet.finish();
    }

    /**
     * Both sizes stay 0 until onSizeChanged has been called.
     */
    public int getDeviceWidth() {
        return mWidth;
    }

    public int getDeviceHeight() {
        return mHeight;
    }

    public boolean isInited() {
        return mIsInited;
    }

    public void onSizeChanged(int w, int h) {
        mWidth = w;
        mHeight = h;
    }

    public void sendSMS(Uri sms, ContentValues values) {
        mMidlet.getContentResolver().insert(sms, values);
    }

}
