/*
 * Drives sharing a new high score from a game round. shareHighScore ends the round with the given
 * score, saves it and taps SHARE. sharedPost fills in the share dialog, confirms it and returns
 * the single post that host.activity.mfacebook recorded. Each test sets Host.smsResult or a system
 * property for the user name, and reset restores both after every test. Online and offline starts
 * decide whether sharing reaches the dialog at all.
 */
package vn.zentalix.pikaball.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.telephony.SmsManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import vn.zentalix.pikaball.application.AppContext;
import vn.zentalix.pikaball.framework.Host;

/** Sharing a new high score or the win through the sign-in stand-in. */
public class ShareTest extends GameTest {

    static final int[] SAVE = {693, 183}, SHARE = {370, 310};

    @After
    public void reset() {
        // The defaults are restored so a later test sees a failing SMS result and no user name.
        Host.smsResult = SmsManager.RESULT_ERROR_GENERIC_FAILURE;
        System.clearProperty("facebook.user");
    }

    /** Ends the round with a new high score, saves it and presses SHARE. */
    void shareHighScore(int score) throws Exception {
        AppContext.mScore = score;
        play.setTime(1);
        // The name input appears only for a score that makes the table; the test waits for it up
        // to 5 s before saving and sharing.
        assertTrue(host.idleUntil(() -> play.inputName != null && play.inputName.isShown(), 5000));
        host.tap(SAVE[0], SAVE[1]);
        host.tap(SHARE[0], SHARE[1]);
    }

    Bundle sharedPost(String message) throws Exception {
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        host.type(message);
        host.dialog("Chia sẻ");
        // The test waits for the first post, then idles 500 ms more and requires exactly one, so a
        // second post would fail.
        assertTrue(host.idleUntil(() -> !host.activity.mfacebook.posts.isEmpty(), 5000));
        host.idle(500);
        host.log("shared");
        assertEquals(1, host.activity.mfacebook.posts.size());
        return host.activity.mfacebook.posts.get(0);
    }

    @Test
    public void aNormalHighScoreIsPostedWithTheTypedMessageAndTheUsersName() throws Exception {
        // The user name set here appears in the caption, and after posting the level screen is
        // shown.
        System.setProperty("facebook.user", "Ann");
        startGame(1, true);
        shareHighScore(1500);
        Bundle post = sharedPost("Beat this");
        assertEquals("Beat this", post.getString("message"));
        assertEquals("Xin chúc mừng Ann vừa dành được 1500 điểm ở màn chơi Normal!", post.getString("caption"));
        assertEquals(ScreenLevel.class, host.screen().getClass());
    }

    @Test
    public void anEndlessHighScoreWithNoMessageSaysHaveFun() throws Exception {
        // A successful SMS result lets Endless activation go through; once its toast appears,
        // Endless is tapped again to open the game.
        Host.smsResult = Activity.RESULT_OK;
        start(true);
        host.tap(330, 225);
        host.tap(328, 363);
        host.dialog("Kích hoạt");
        assertTrue(host.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 5000));
        host.tap(328, 363);
        play = (ScreenPlay) host.screen();
        shareHighScore(2000);
        Bundle post = sharedPost("");
        // An empty message is posted as Have Fun!, and with no user name set the caption uses
        // Player.
        assertEquals("Have Fun!", post.getString("message"));
        assertEquals("Xin chúc mừng Player vừa dành được 2000 điểm ở màn chơi EndLess!", post.getString("caption"));
    }

    @Test
    public void offlineNothingIsSignedInAndTheUserIsTold() throws Exception {
        // Offline, sharing shows only a toast; no post is made and no share dialog stays open.
        startGame(1, false);
        shareHighScore(1500);
        assertEquals("Ứng dụng yêu cầu kết mối mạng internet", ShadowToast.getTextOfLatestToast());
        assertTrue(host.activity.mfacebook.posts.isEmpty());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == null
                || !ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
