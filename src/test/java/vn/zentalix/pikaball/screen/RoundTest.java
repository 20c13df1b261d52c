/*
 * Covers how a round ends and what happens around it. timeOut sets the clock to one second and
 * waits until the round is over and the game view is detached. The tests then check the countdown
 * warning, the name input and saving of scores, and the summary and Next after a cleared level.
 * They also cover pause, resume and exit, sound toggles that must survive a restart, and activity
 * suspend and resume. rows counts saved scores per mode straight from AppContext.mSqlHelper. Sound
 * and score globals on AppConstans and AppContext are set before startGame so the round starts
 * with them.
 */
package vn.zentalix.pikaball.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.PowerManager;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import vn.zentalix.pikaball.application.AppContext;
import vn.zentalix.pikaball.font.SystemFont;
import vn.zentalix.pikaball.utils.AppConstans;

/** The countdown, game over, level complete, pause, sound settings, suspend and resume. */
public class RoundTest extends GameTest {

    /**
     * Screen coordinates {x, y}: REPLAY and RESUME share (725, 488) because they appear on
     * different overlays.
     */
    static final int[] SAVE = {693, 183}, REPLAY = {725, 488}, NEXT = {775, 488}, RESUME = {725, 488},
            EXIT = {109, 488}, SOUND = {840, 328}, GAME_SOUND_OFF = {806, 226}, MUSIC_OFF = {806, 316};

    void tap(int[] at) {
        host.tap(at[0], at[1]);
    }

    void timeOut() throws Exception {
        // With one second left the next tick ends the round; the wait also requires the game view
        // to be removed, up to 5 s.
        play.setTime(1);
        assertTrue(host.idleUntil(() -> play.getmState() == -1 && play.gamev.getParent() == null, 5000));
    }

    int rows(int mode) {
        // The cursor is closed before the helper is closed.
        AppContext.mSqlHelper.open();
        Cursor c = AppContext.mSqlHelper.getAllData(mode);
        int n = c.getCount();
        c.close();
        AppContext.mSqlHelper.close();
        return n;
    }

    @Test
    public void countdownBlinksRedWithAWarningAt29AndTimeOutEndsTheRound() throws Exception {
        AppConstans.mGAMEPLAY_SOUND = true;
        startGame(1);
        host.idle(2200);
        // After 2.2 s the clock must have ticked at least twice from its start.
        assertTrue(AppContext.mTime <= 178);
        play.setTime(30);
        // Starting at 30 lets the test catch the step to 29; the extra 100 ms lets the label
        // update before it is read.
        assertTrue(host.idleUntil(() -> AppContext.mTime == 29, 3000));
        host.idle(100);
        assertEquals(" 00:29", ScreenPlay.mTimeLable.getText());
        // The label's colour is private to SystemFont and is read by reflection.
        Field color = SystemFont.class.getDeclaredField("mColor");
        color.setAccessible(true);
        assertEquals(Color.RED, color.get(ScreenPlay.mTimeLable.getFont()));
        // The warning sound plays because game sound was switched on before the round.
        assertTrue(shadowOf(AppContext.mSound).wasResourcePlayed(vn.zentalix.pikaball.screen.R.raw.saphetgio));
        timeOut();
        assertTrue(play.inputName.isShown());
        host.screenshot();
    }

    @Test
    public void gameOverSavesAnEmptyNameAsPlayerThenShowsTheHighScores() throws Exception {
        startGame(1);
        AppContext.mScore = 40;
        timeOut();
        // An empty name is saved as Player; labels 1 and 2 are the first row's name and score.
        host.type("");
        tap(SAVE);
        assertEquals(ScreenHighScores.class, host.screen().getClass());
        assertEquals("Player", host.labels().get(1));
        assertEquals("40", host.labels().get(2));
    }

    @Test
    public void aNewHighScoreAbove1000OffersToShareAfterSaving() throws Exception {
        startGame(1);
        AppContext.mScore = 1500;
        timeOut();
        host.type("Ann");
        tap(SAVE);
        // One row is saved in mode 0, and a score of 1500 brings the share offer with its
        // congratulation text.
        assertEquals(1, rows(0));
        assertTrue(host.labels().stream().anyMatch(l -> l.startsWith("Congratulation! You've got a new highscore.")));
    }

    @Test
    public void aScoreOutsideTheTopSevenIsShownAndReplayStartsOver() throws Exception {
        startGame(1);
        AppContext.mSqlHelper.open();
        // Seven rows scoring 100 to 106 push 30 out of the top seven, so no name input is made and
        // only the score is shown.
        for (int i = 0; i < 7; i++) {
            AppContext.mSqlHelper.insetTable("P" + i, 100 + i, 0);
        }
        AppContext.mSqlHelper.close();
        AppContext.mScore = 30;
        // The hint count is emptied first so the replay check shows that it was reset to 1.
        AppContext.mHint = 0;
        timeOut();
        assertNull(play.inputName);
        assertTrue(host.labels().contains("30"));

        tap(REPLAY);
        assertEquals(1, AppContext.mLevel);
        assertEquals(0, AppContext.mScore);
        assertEquals(1, AppContext.mHint);
        assertEquals(1, AppContext.mRefresh);
        assertTrue(play.gamev.isShown());
        assertEquals(0, play.gamev.checkMove(false));
    }

    @Test
    public void clearingTheBoardShowsTheSummaryAndNextStartsTheNextLevel() throws Exception {
        startGame(1);
        int score = finishLevel(1);
        // The time bonus is five points per second left, so 170 seconds left gives 850.
        int timeBonus = play.gamev.getmPlugScore();
        assertEquals(AppContext.mTime * 5, timeBonus);
        assertTrue(host.labels().contains("10"));
        assertTrue(host.labels().contains(String.valueOf(timeBonus)));
        // The score adds 5 for the last pair, the 10 shown on the summary and the time bonus.
        assertEquals(5 + 10 + timeBonus, score);
        assertTrue(host.labels().contains(String.valueOf(score)));
        // The score label must be wider than its text so the number is not cut off.
        assertTrue(play.score_labe.getLayoutParams().width
                > play.score_labe.getFont().getStringWidth(play.score_labe.getText()));
        host.screenshot();

        // Next raises the level to 2, gives 2 hints and 2 refreshes, relabels the level button and
        // deals a board with a move.
        tap(NEXT);
        assertEquals(2, AppContext.mLevel);
        assertEquals(2, AppContext.mHint);
        assertEquals(2, AppContext.mRefresh);
        assertEquals("LV 2", label(play.mButtonLevel));
        assertEquals(0, play.gamev.checkMove(false));
    }

    @Test
    public void nextAfterLevelThreeAsksForActivation() throws Exception {
        startGame(1);
        finishLevel(3);
        // After level 3, Next shows the Normal activation prompt and the level stays at 3.
        tap(NEXT);
        assertEquals(AppConstans.get_active_title_normal(),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(3, AppContext.mLevel);
    }

    @Test
    public void pauseStopsTheClockUntilResumeAndExitGoesHome() throws Exception {
        startGame(1);
        // Back pauses the clock, and it stays paused even through an activity pause and resume.
        host.back();
        int time = AppContext.mTime;
        host.idle(2100);
        assertEquals(time, AppContext.mTime);
        host.controller.pause().resume();
        host.idle(2100);
        assertEquals(time, AppContext.mTime);
        tap(RESUME);
        host.idle(2100);
        // After RESUME the clock runs again: over 2.1 s it must drop by 1 to 3 seconds.
        assertTrue(AppContext.mTime < time);
        assertTrue(AppContext.mTime >= time - 3);

        // The tap at (840, 405) is followed by EXIT, and the test expects Home.
        host.tap(840, 405);
        tap(EXIT);
        assertEquals(ScreenHome.class, host.screen().getClass());
    }

    MediaPlayer music() throws Exception {
        // The private background player is read by reflection to check whether music is playing.
        Field f = AppContext.class.getDeclaredField("backgroundSound");
        f.setAccessible(true);
        return (MediaPlayer) f.get(AppContext.getInstance());
    }

    @Test
    public void soundTogglesAreSavedAndReadAtTheNextStart() throws Exception {
        AppConstans.mGAMEPLAY_SOUND = true;
        AppConstans.mBACKGROUND_SOUND = true;
        startGame(1);
        assertTrue(music().isPlaying());
        // The sound panel's two off buttons clear both flags at once and stop the music that was
        // playing.
        tap(SOUND);
        tap(GAME_SOUND_OFF);
        tap(MUSIC_OFF);
        assertFalse(AppConstans.mGAMEPLAY_SOUND);
        assertFalse(AppConstans.mBACKGROUND_SOUND);
        assertFalse(music().isPlaying());

        // After a stop the flags are set back to true in memory, so reading false after start
        // shows they were stored and loaded again.
        host.stop();
        AppConstans.mGAMEPLAY_SOUND = true;
        AppConstans.mBACKGROUND_SOUND = true;
        start(false);
        assertFalse(AppConstans.mGAMEPLAY_SOUND);
        assertFalse(AppConstans.mBACKGROUND_SOUND);
    }

    @Test
    public void suspendStopsMusicAndClockAndResumeGoesOnWhileScreenOffExits() throws Exception {
        AppConstans.mBACKGROUND_SOUND = true;
        startGame(1);
        // Pausing the activity stops both the clock and the music; resuming restarts both, and the
        // hint button works again, taking the count from 1 to 0.
        host.controller.pause();
        int time = AppContext.mTime;
        host.idle(2100);
        assertEquals(time, AppContext.mTime);
        assertFalse(music().isPlaying());

        host.controller.resume();
        host.idle(2100);
        assertTrue(AppContext.mTime < time);
        assertTrue(music().isPlaying());
        host.tap(HINT[0], HINT[1]);
        assertEquals(0, AppContext.mHint);

        // With the screen reported off, an activity pause finishes the activity instead of
        // suspending.
        shadowOf((PowerManager) host.activity.getSystemService(Context.POWER_SERVICE)).turnScreenOn(false);
        host.controller.pause();
        assertTrue(host.activity.isFinishing());
    }
}
