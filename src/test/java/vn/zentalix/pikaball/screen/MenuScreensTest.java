/*
 * Drives the app from launch through Home and the screens its buttons open, with each button
 * reached by tapping fixed screen coordinates. It checks what start loads, that Home comes back
 * after Help even when no music can be played, and that each screen's back returns Home. It also
 * checks that More Apps starts a view intent and that back on Home finishes the activity. The high
 * scores list is filled through AppContext.mSqlHelper before it is opened and is read back through
 * host.labels. The level screen's locked Endless button and the Normal game's starting clock are
 * checked as well.
 */
package vn.zentalix.pikaball.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import vn.zentalix.pikaball.application.AppContext;
import vn.zentalix.pikaball.framework.AppTest;
import vn.zentalix.pikaball.framework.xApplication;
import vn.zentalix.pikaball.ui.xPicture;
import vn.zentalix.pikaball.utils.AppConstans;

/** The start, Home and the screens its buttons open. */
public class MenuScreensTest extends AppTest {

    /**
     * Screen coordinates {x, y}: NORMAL and ENDLESS lie on the level screen and BACK on the sub
     * screens; the rest are Home's buttons.
     */
    static final int[] PLAY = {330, 225}, HIGH_SCORES = {110, 500}, HELP = {330, 500}, MORE_APPS = {550, 500},
            ABOUT = {770, 500}, BACK = {110, 38}, NORMAL = {328, 253}, ENDLESS = {328, 363};

    void tap(int[] at) {
        host.tap(at[0], at[1]);
    }

    @Test
    public void startLoadsTheGameAndOpensHomeWithItsFiveButtons() throws Exception {
        start(false);
        // Start must have logged the message Logo under this tag.
        assertTrue(ShadowLog.getLogsForTag("chay vao day").stream().anyMatch(l -> l.msg.equals("Logo")));
        ScreenHome home = (ScreenHome) host.screen();
        // Counts only buttons that exist and are still attached to Home, so a null slot or a
        // detached button fails the count of five.
        assertEquals(5, Arrays.stream(home.mMenuButton).filter(b -> b != null && b.getParent() == home).count());
        // The loaded card set is expected to hold exactly 59 entries.
        assertEquals(59, AppContext.allCard.size());
        assertNotNull(AppContext.getInstance().mImgHomeBackground);
        assertTrue(AppConstans._ID_SoundButton > 0);
        host.screenshot();
    }

    @Test
    public void withNoPlayableMusicHomeStillOpens() throws Exception {
        start(false);
        // The sound is released, the media provider answers null for every source, and music is
        // switched on, so returning to Home must open even when the music cannot be played.
        AppContext.getInstance().releaseSound();
        ShadowMediaPlayer.setMediaInfoProvider(source -> null);
        AppConstans.mBACKGROUND_SOUND = true;
        AppConstans._play_now = false;
        tap(HELP);
        host.activity.onBackPressed();
        assertTrue(host.idleUntil(() -> host.screen() instanceof ScreenHome, 5000));
    }

    @Test
    public void homeButtonsOpenTheirScreensAndBackExits() {
        start(false);
        // Parallel arrays: the button at index i must open the screen class at index i, and back
        // must return Home each time.
        int[][] buttons = {PLAY, HIGH_SCORES, HELP, ABOUT};
        Class<?>[] screens = {ScreenLevel.class, ScreenHighScores.class, ScreenHelp.class, ScreenAbout.class};
        for (int i = 0; i < buttons.length; i++) {
            tap(buttons[i]);
            assertEquals(screens[i], host.screen().getClass());
            host.back();
            assertEquals(ScreenHome.class, host.screen().getClass());
        }
        tap(MORE_APPS);
        // More Apps starts an ACTION_VIEW intent instead of a screen, and the test checks only the
        // host of its data.
        Intent view = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("adv.example", view.getData().getHost());

        // Back on Home finishes the activity and clears the application's running flag.
        host.back();
        assertTrue(host.activity.isFinishing());
        assertFalse(xApplication.getXApplication().isRunning());
    }

    @Test
    public void helpAndAboutShowTextsAndPicturesAndTheirBackButtonReturnsHome() {
        start(false);
        for (int[] button : new int[][]{HELP, ABOUT}) {
            tap(button);
            List<String> texts = host.labels();
            // The label list is the failure message, so a failed check shows what was found.
            assertTrue(texts.toString(), texts.size() >= 2);
            int pictures = 0;
            for (int i = 0; i < host.screen().getChildCount(); i++) {
                // Counts the xPicture children of the current screen; at least three are expected.
                pictures += host.screen().getChildAt(i) instanceof xPicture ? 1 : 0;
            }
            assertTrue(pictures >= 3);
            tap(BACK);
            assertEquals(ScreenHome.class, host.screen().getClass());
        }
    }

    @Test
    public void highScoresListTheChosenModeHighestFirst() {
        start(false);
        AppContext.mSqlHelper.open();
        // Three rows go into mode 0 and one into mode 1; the row with an empty name is expected to
        // show as Player, and rows are listed as rank, name, score triples with the highest score
        // first.
        AppContext.mSqlHelper.insetTable("Ann", 120, 0);
        AppContext.mSqlHelper.insetTable("", 300, 0);
        AppContext.mSqlHelper.insetTable("Bob", 50, 0);
        AppContext.mSqlHelper.insetTable("Eve", 999, 1);
        AppContext.mSqlHelper.close();

        tap(HIGH_SCORES);
        assertEquals(Arrays.asList("1", "Player", "300", "2", "Ann", "120", "3", "Bob", "50"), host.labels());
        // The tap at (825, 125) shows the mode 1 list, which holds only Eve, and the tap at (610,
        // 125) brings back the mode 0 list.
        host.tap(825, 125);
        assertEquals(Arrays.asList("1", "Eve", "999"), host.labels());
        host.tap(610, 125);
        assertEquals("Player", host.labels().get(1));
        tap(BACK);
        assertEquals(ScreenHome.class, host.screen().getClass());
    }

    @Test
    public void anEmptyTableListsNoRows() {
        start(false);
        tap(HIGH_SCORES);
        // An empty table leaves the screen with no labels at all.
        assertEquals(0, host.labels().size());
    }

    @Test
    public void normalStartsAThreeMinuteGameAndLockedEndlessAsksForActivation() {
        start(false);
        tap(PLAY);
        tap(ENDLESS);
        // The locked Endless button shows a prompt with the Endless activation message; declining
        // with the dialog's Không button keeps the level screen.
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        assertEquals(AppConstans.get_active_title_endless(), shadowOf(prompt).getMessage().toString());
        host.dialog("Không");
        assertEquals(ScreenLevel.class, host.screen().getClass());

        tap(NORMAL);
        assertEquals(ScreenPlay.class, host.screen().getClass());
        // The clock starts above 170 seconds and the label has the form " 0m:ss", so 179 seconds
        // shows as " 02:59".
        assertTrue(AppContext.mTime > 170);
        assertEquals(String.format(" 0%d:%02d", AppContext.mTime / 60, AppContext.mTime % 60),
                ScreenPlay.mTimeLable.getText());
        // Normal is play mode 0.
        assertEquals(0, ScreenPlay.playmode);
        host.back();
        // Back pauses the game, and the tap at (109, 488), which RoundTest calls EXIT, returns
        // Home.
        host.tap(109, 488);
        assertEquals(ScreenHome.class, host.screen().getClass());
    }
}
