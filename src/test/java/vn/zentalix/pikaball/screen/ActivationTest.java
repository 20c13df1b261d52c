/*
 * Drives the purchase prompts through taps and dialog buttons, with Host answering each SMS with
 * the result in Host.smsResult. It then checks the text sent, the toast shown, the unlock flags in
 * the acitive preferences and where play goes next. Unpaid answers must leave Endless and Normal
 * past level 3 locked; paid ones open them, and finishing level 12 unlocks Endless, shows the win
 * and stores the typed name. smsResult is static, so each paying test sets it before play and the
 * After method puts back the failure answer.
 */
package vn.zentalix.pikaball.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.SmsManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import vn.zentalix.pikaball.application.AppContext;
import vn.zentalix.pikaball.framework.Host;
import vn.zentalix.pikaball.utils.AppConstans;
import vn.zentalix.pikaball.utils.SMSSender;

/** Endless, Normal past level 3 and the win stay behind the SMS purchase. */
public class ActivationTest extends GameTest {

    /**
     * Screen points of the buttons pressed here; NEXT and SAVE are the same spot, pressed on
     * different screens.
     */
    static final int[] ENDLESS = {328, 363}, NEXT = {775, 488}, SAVE = {775, 488};

    @After
    public void unpaid() {
        // smsResult outlives the test, so without this reset a paid answer would carry into the
        // next test.
        Host.smsResult = SmsManager.RESULT_ERROR_GENERIC_FAILURE;
    }

    SharedPreferences unlocks() {
        return host.activity.getSharedPreferences("acitive", Context.MODE_PRIVATE);
    }

    ShadowSmsManager.TextSmsParams lastSms() {
        return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
    }

    void activate() throws Exception {
        // Presses the prompt's confirm button, then waits up to 5 seconds for Host to answer the
        // SMS and the app to toast the outcome.
        host.dialog("Kích hoạt");
        assertTrue(host.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 5000));
    }

    @Test
    public void theUnpaidAnswerLeavesBothLocksClosedWithTheFailureToast() throws Exception {
        start(false);
        // These two taps lead to the level screen and press Endless, which, while locked, brings
        // up the purchase prompt.
        host.tap(330, 225);
        host.tap(ENDLESS[0], ENDLESS[1]);
        activate();
        // The Endless purchase goes to 8501, with the Endless syntax as its body.
        assertEquals("8501", lastSms().getDestinationAddress());
        assertEquals(AppConstans.getSyntaxEndless(), lastSms().getText());
        assertEquals(AppConstans.ACTIVE_ERROR, ShadowToast.getTextOfLatestToast());
        assertFalse(unlocks().getBoolean("endless", false));
        // A second press of Endless, still locked, leaves the level screen in place.
        host.tap(ENDLESS[0], ENDLESS[1]);
        assertEquals(ScreenLevel.class, host.screen().getClass());

        host.tap(328, 253);
        play = (ScreenPlay) host.screen();
        // Clears the first toast so that activate waits for the new one instead of returning at
        // once.
        ShadowToast.reset();
        finishLevel(3);
        host.tap(NEXT[0], NEXT[1]);
        activate();
        assertEquals(AppConstans.getSyntaxNormal(), lastSms().getText());
        assertEquals(AppConstans.ACTIVE_ERROR, ShadowToast.getTextOfLatestToast());
        // NEXT after a failed purchase keeps level 3 and brings the prompt back.
        host.tap(NEXT[0], NEXT[1]);
        assertEquals(3, AppContext.mLevel);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void noClosesThePromptWithNothingSentAndAFailedSendReportsFailure() throws Exception {
        start(false);
        host.tap(330, 225);
        host.tap(ENDLESS[0], ENDLESS[1]);
        // Declining closes the prompt; the half-second idle gives any send time to show up before
        // checking that none did.
        host.dialog("Không");
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        host.idle(500);
        assertNull(lastSms());

        // A send made directly, answered with the default failure result, still ends in the
        // failure toast.
        SMSSender.sendSMS((ScreenLevel) host.screen(), AppConstans.getSyntaxEndless(), "", 0);
        assertTrue(host.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 5000));
        assertEquals(AppConstans.ACTIVE_ERROR, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void thePaidAnswerOpensEndlessWhereEachMatchAddsTime() throws Exception {
        // Set before start so the first SMS of this run already gets the paid answer.
        Host.smsResult = Activity.RESULT_OK;
        start(false);
        host.tap(330, 225);
        host.tap(ENDLESS[0], ENDLESS[1]);
        activate();
        assertEquals(AppConstans.ACTIVE_SUCCESS, ShadowToast.getTextOfLatestToast());
        assertTrue(unlocks().getBoolean("endless", false));

        host.tap(ENDLESS[0], ENDLESS[1]);
        play = (ScreenPlay) host.screen();
        assertEquals(1, play.getPlaymode());
        // Endless starts near 90 seconds and some pass before this check, hence the range 85 to
        // 90.
        assertTrue(AppContext.mTime > 85 && AppContext.mTime <= 90);
        clearBoard();
        put(4, 4, A);
        put(4, 5, A);
        // Read just before the match, so the gain is measured from the clock at that moment.
        int time = AppContext.mTime;
        tapCell(4, 4);
        tapCell(4, 5);
        // One matched pair must add at least 2 seconds.
        assertTrue(AppContext.mTime >= time + 2);
    }

    /** Plays Normal to the end of level 3, pays for the rest and presses NEXT. */
    void payPastLevelThree() throws Exception {
        Host.smsResult = Activity.RESULT_OK;
        startGame(1);
        finishLevel(3);
        host.tap(NEXT[0], NEXT[1]);
        activate();
        host.tap(NEXT[0], NEXT[1]);
    }

    @Test
    public void thePaidAnswerLetsNormalGoPastLevelThree() throws Exception {
        payPastLevelThree();
        assertTrue(unlocks().getBoolean("normal", false));
        // Level 4 after NEXT shows that paying let play move past level 3.
        assertEquals(4, AppContext.mLevel);
    }

    @Test
    public void finishingLevelTwelveShowsTheWinAndUnlocksEndless() throws Exception {
        payPastLevelThree();
        finishLevel(12);
        host.tap(NEXT[0], NEXT[1]);
        assertTrue(unlocks().getBoolean("endless", false));
        // Beating level 12 opens the name field.
        assertTrue(play.inputName.isShown());
        host.screenshot();

        host.type("Win");
        host.tap(SAVE[0], SAVE[1]);
        assertTrue(host.labels().stream().anyMatch(l -> l.startsWith("Congratulation! You've become the winner")));
        host.tap(NEXT[0], NEXT[1]);
        assertEquals(ScreenHome.class, host.screen().getClass());

        // The first row of table 0 must hold the name just saved.
        AppContext.mSqlHelper.open();
        android.database.Cursor saved = AppContext.mSqlHelper.getAllData(0);
        assertTrue(saved.moveToFirst());
        assertEquals("Win", saved.getString(saved.getColumnIndex("name")));
        saved.close();
        // After seven rows scoring 100000 are added, a second win must still show the winner label
        // but no name field.
        for (int i = 0; i < 7; i++) {
            AppContext.mSqlHelper.insetTable("Top", 100000, 0);
        }
        AppContext.mSqlHelper.close();
        // The same two taps as in the first test lead back into Normal play for the second win.
        host.tap(330, 225);
        host.tap(328, 253);
        finishLevel(12);
        host.tap(NEXT[0], NEXT[1]);
        assertNull(play.inputName);
        assertTrue(host.labels().stream().anyMatch(l -> l.startsWith("Congratulation! You've become the winner")));
    }
}
