package vn.zentalix.pikaball.framework;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.telephony.SmsManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import vn.zentalix.pikaball.application.MainApplication;
import vn.zentalix.pikaball.ui.xLabel;

/**
 * Plays the device's part for the app under Robolectric: a 960x540 landscape display (the test's
 * qualifiers), media info for MediaPlayer, the network connected or not, data/data/<package> in the
 * working directory as an install makes it, the main looper kept idling while the game thread runs,
 * and each SMS answered with a sent result. Steps are taps, Back, typing, dialog buttons and waits.
 */
public class Host {

    /** The sent result the device gives each SMS: not paid. Only test code may set RESULT_OK. */
    public static int smsResult = SmsManager.RESULT_ERROR_GENERIC_FAILURE;

    public final ActivityController<xActivity> controller;
    public final xActivity activity;
    private final File mOut;
    private int mShots;
    private int mLogged;
    private ShadowSmsManager.TextSmsParams mAnswered;

    private Host(ActivityController<xActivity> controller, File out) {
        this.controller = controller;
        this.activity = controller.get();
        mOut = out;
    }

    /** Installs the app afresh and starts xActivity; out receives the screenshots and the log. */
    public static Host start(boolean online, File out) {
        File data = new File("data/data/" + RuntimeEnvironment.getApplication().getPackageName());
        deleteAll(data);
        data.mkdirs();
        out.mkdirs();
        // An hour of music: each time a looping track ends, Robolectric's MediaPlayer schedules
        // its next end twice, so a short track doubles the main queue every loop and stalls the run.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
        setOnline(online);
        new File(out, "log.txt").delete();
        Host host = new Host(Robolectric.buildActivity(xActivity.class).setup(), out);
        MainApplication app = (MainApplication) xApplication.getXApplication();
        long end = System.currentTimeMillis() + 60000;
        while (!app.isInited() || app.getScreen(MainApplication.SCREEN_LOGO) != null) {
            if (System.currentTimeMillis() > end) {
                throw new IllegalStateException("the logo screen never ends");
            }
            host.idle(50);
        }
        host.settle();
        return host;
    }

    /** Connects the device to a Wi-Fi network, or leaves it with none. */
    public static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED) : null);
    }

    /** Keeps the main looper running for ms of real time, answering any SMS the app sends. */
    public void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            answerSms();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
    }

    /** Idles until done answers true or ms pass; returns done's last answer. */
    public boolean idleUntil(Callable<Boolean> done, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            idle(20);
        }
        return true;
    }

    /** Idles until no screen switch is pending, then 300 ms more. */
    public void settle() {
        xApplication app = xApplication.getXApplication();
        do {
            idle(100);
        } while (app.mNextScreen != null || app.mIsSwitchingNextScreen);
        idle(300);
    }

    private void answerSms() {
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        if (sms == null || sms == mAnswered) {
            return;
        }
        mAnswered = sms;
        log("SMS to " + sms.getDestinationAddress() + ": " + sms.getText() + ", sent result " + smsResult);
        try {
            sms.getSentIntent().send(activity, smsResult, null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public xScreen screen() {
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        return (xScreen) root.getChildAt(root.getChildCount() - 1);
    }

    /** The texts of the current screen's labels, in the order they were added. */
    public List<String> labels() {
        List<String> texts = new ArrayList<String>();
        xScreen screen = screen();
        for (int i = 0; i < screen.getChildCount(); i++) {
            if (screen.getChildAt(i) instanceof xLabel) {
                texts.add(((xLabel) screen.getChildAt(i)).getText());
            }
        }
        return texts;
    }

    public void tap(int x, int y) {
        View decor = activity.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0);
        decor.dispatchTouchEvent(down);
        decor.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        settle();
    }

    public void back() {
        activity.onBackPressed();
        settle();
    }

    /** Types text into the open dialog's field, or else into the screen's text field. */
    public void type(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        EditText edit = d != null && d.isShowing() ? find(d.getWindow().getDecorView(), EditText.class) : null;
        if (edit == null) {
            edit = find(activity.getWindow().getDecorView(), EditText.class);
        }
        edit.requestFocus();
        edit.setText(text);
        idle(100);
    }

    /** Presses the button of the open dialog whose text is label. */
    public void dialog(String label) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
            Button b = d.getButton(which);
            if (b != null && label.contentEquals(b.getText())) {
                b.performClick();
                settle();
                return;
            }
        }
        throw new IllegalArgumentException("no dialog button " + label);
    }

    /** Plays one step: "tap X,Y", "back", "type TEXT", "dialog LABEL" or "wait SECONDS". */
    public void step(String step) throws IOException {
        String[] p = step.trim().split("\\s+", 2);
        switch (p[0]) {
            case "tap":
                String[] xy = p[1].split(",");
                tap(Integer.parseInt(xy[0].trim()), Integer.parseInt(xy[1].trim()));
                break;
            case "back":
                back();
                break;
            case "type":
                type(p.length > 1 ? p[1] : "");
                break;
            case "dialog":
                dialog(p[1]);
                break;
            case "wait":
                idle((long) (Double.parseDouble(p[1]) * 1000));
                break;
            default:
                throw new IllegalArgumentException("unknown step " + step);
        }
        log("step: " + step + " -> " + screen().getClass().getSimpleName());
        if (ShadowToast.getLatestToast() != null) {
            log("toast: " + ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
        }
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            log("started: " + i);
        }
        screenshot();
    }

    /** Writes the screen and the log so far under out; a dialog on top is written to the log. */
    public File screenshot() throws IOException {
        View decor = activity.getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bmp));
        File f = new File(mOut, String.format("step-%02d.png", mShots++));
        try (OutputStream os = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            log("dialog: " + describe(d.getWindow().getDecorView()));
        }
        return f;
    }

    public void log(String line) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        try (PrintWriter w = new PrintWriter(new FileWriter(new File(mOut, "log.txt"), true))) {
            for (; mLogged < logs.size(); mLogged++) {
                ShadowLog.LogItem item = logs.get(mLogged);
                w.println(item.tag + ": " + item.msg);
            }
            w.println("== " + line);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Ends the game thread and the activity. */
    public void stop() {
        xApplication app = xApplication.getXApplication();
        if (app != null) {
            app.onDestroyApp();
        }
        activity.finish();
        idle(100);
    }

    private static String describe(View v) {
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            return t.length() > 0 ? "[" + t + "] " : "";
        }
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(describe(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v) && v.isShown()) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    private static void deleteAll(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                deleteAll(c);
            }
        }
        f.delete();
    }
}
