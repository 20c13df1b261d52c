/*
 * Hosts the game in one full-screen activity. On creation it builds an empty RelativeLayout as the
 * root view, records the display size, publishes itself through a static instance, sets up the
 * database helper and version name, then starts the application object. Back, resume and pause are
 * forwarded to the static xApplication, and pausing with the screen off ends the app. It also
 * offers small helpers for connectivity checks, alert dialogs and the soft keyboard.
 */
package vn.zentalix.pikaball.framework;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.android.Facebook;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import vn.zentalix.pikaball.application.AppContext;
import vn.zentalix.pikaball.application.MainApplication;
import vn.zentalix.pikaball.database.SqlDataHelper;
import vn.zentalix.pikaball.utils.AppConstans;

public class xActivity extends Activity {

    public Facebook mfacebook;
    MainApplication mMainApplication;
    ViewGroup mRootViewGroup;
    GoogleAnalyticsTracker tracker;

    int mDeviceW;
    int mDeviceH;
    /**
     * Static handle to the most recently created activity, returned by getInstance and used by
     * other framework code to reach the root view group; it is null until onCreate has run.
     */
    static xActivity instance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mMainApplication = new MainApplication(this);

        mfacebook = new Facebook("YOUR_FACEBOOK_APP_ID");

        tracker = GoogleAnalyticsTracker.getInstance();
        tracker.startNewSession("UA-XXXXXXXX-X", 30, this);
        tracker.setCustomVar(1, "Medium", "Mobile App");
        tracker.trackPageView("/xActivity");

        // requestWindowFeature must come before setContentView below, or the framework throws; the
        // flags make the window full screen and keep the display awake while the activity is
        // shown.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mRootViewGroup = new RelativeLayout(this);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        mRootViewGroup.setLayoutParams(lp);
        setContentView(mRootViewGroup);
        // The size is sampled once at creation; getDeviceWidth and getDeviceHeight return these
        // stored values and do not follow later changes.
        mDeviceW = getWindowManager().getDefaultDisplay().getWidth();
        mDeviceH = getWindowManager().getDefaultDisplay().getHeight();
        // instance is set before mMainApplication.start(), so code that reads
        // getInstance().mRootViewGroup, such as xApplication.run, finds the activity and its root
        // layout already in place.
        instance = this;
        Log.e("xActivity", "focus");
        AppContext.mSqlHelper = new SqlDataHelper(this);
        // If the package lookup fails the version name falls back to "1.0"; appending "" turns a
        // null versionName into the string "null" instead of a null.
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(
                    getPackageName(), 0);
            AppConstans.APP_VERSION_NAME = pInfo.versionName + "";
        } catch (PackageManager.NameNotFoundException e2) {
            AppConstans.APP_VERSION_NAME = "1.0";
        }
        Log.d("App_Verion_Name", AppConstans.APP_VERSION_NAME);
        // Started last, so the database helper and version name are ready before the application
        // runs.
        mMainApplication.start();
    }

    /**
     * Returns true when an active network exists and is connected or still connecting; with no
     * active network getActiveNetworkInfo returns null and the result is false.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) this.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    /**
     * Builds and shows a new dialog with a fixed title and the given message; no buttons are
     * added. Its owner is the static instance, which is this activity while only one xActivity
     * exists.
     */
    public void MessageBox(String message) {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("Thông báo");
        alertDialog.setMessage(message);
        alertDialog.setOwnerActivity(getInstance());
        alertDialog.show();
    }

    public static xActivity getInstance() {
        return instance;
    }

    protected void onDestroy() {
        super.onDestroy();
        tracker.stopSession();
    }

    public int getDeviceWidth() {
        return mDeviceW;
    }

    public int getDeviceHeight() {
        return mDeviceH;
    }

    /**
     * super.onBackPressed is not called, so back never finishes the activity here; what happens is
     * left to the current screen through xApplication.
     */
    public void onBackPressed() {
        xApplication.getXApplication().onBackPressed();

    }

    /**
     * xApplication.onResume acts only after a matching onSuspend, so the resume that follows
     * onCreate forwards nothing to the screen; the page view is still recorded on every resume.
     */
    protected void onResume() {
        super.onResume();
        xApplication.getXApplication().onResume();
        tracker.setCustomVar(1, "Medium", "Mobile App");
        tracker.trackPageView("/xActivity");
    }

    @TargetApi(Build.VERSION_CODES.ECLAIR_MR1)
    protected void onPause() {
        super.onPause();
        // Pausing suspends the current screen; if the display is already off, exitApp releases
        // sound, stops the loop and finishes the activity, so turning the screen off ends the game
        // instead of leaving it paused.
        xApplication.getXApplication().onSuspend();
        PowerManager pm = (PowerManager) this
                .getSystemService(Context.POWER_SERVICE);
        if (!pm.isScreenOn()) {
            xApplication.getXApplication().exitApp();
        }
    }

    public void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) this
                .getSystemService(Activity.INPUT_METHOD_SERVICE);
        // With no focused view there is no keyboard to hide.
        if (this.getCurrentFocus() != null)
            inputManager.hideSoftInputFromWindow(this.getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * SHOW_IMPLICIT asks for the keyboard without forcing it.
     */
    public void showKeyboard(TextView tv) {
        InputMethodManager imm = (InputMethodManager) this
                .getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.showSoftInput(tv, InputMethodManager.SHOW_IMPLICIT);
    }

}
