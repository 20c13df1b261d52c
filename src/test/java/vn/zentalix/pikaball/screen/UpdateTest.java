package vn.zentalix.pikaball.screen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.robolectric.shadows.ShadowAlertDialog;

import versionserver.VersionServer;
import vn.zentalix.pikaball.application.bgPingThread;
import vn.zentalix.pikaball.framework.AppTest;
import vn.zentalix.pikaball.framework.Host;
import vn.zentalix.pikaball.net.DownloadUpdateVerion;
import vn.zentalix.pikaball.net.xHttpGetFile;
import vn.zentalix.pikaball.utils.AppConstans;

/** The update check, its downloads, the background ping and the other downloader, against the stand-in server. */
public class UpdateTest extends AppTest {

    static final String VERSION = "/Ajax/Versionpikaball.ashx";
    static final byte[] APK = "new version".getBytes(StandardCharsets.UTF_8);

    VersionServer server;

    /** Serves {"Version": version} with a link to an update file, on the address the hosts file names. */
    VersionServer serve(String version) throws Exception {
        File www = new File("www");
        new File(www, "Ajax").mkdirs();
        new File(www, "files").mkdirs();
        // The reply carries the Version to compare and the Link to download, which the server maps
        // to files/new.apk.
        Files.write(new File(www, VERSION).toPath(), ("{\"Version\": \"" + version
                + "\", \"Link\": \"http://games.example/files/new.apk\"}").getBytes(StandardCharsets.UTF_8));
        Files.write(new File(www, "files/new.apk").toPath(), APK);
        server = new VersionServer("127.0.0.2", 80, www);
        return server;
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    AlertDialog prompt() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Only a dialog still showing counts, so one dismissed earlier reads as no prompt.
        return d != null && d.isShowing() ? d : null;
    }

    /** The update prompt is up (not the loading dialog that goes before it). */
    boolean offered() {
        // The message tells the upgrade prompt apart from the loading dialog and the other
        // prompts.
        return prompt() != null && shadowOf(prompt()).getMessage().toString().equals(AppConstans.UPGRADE_VERSION);
    }

    @Test
    public void aNewerVersionIsOfferedAndYesDownloadsAndOpensTheInstaller() throws Exception {
        serve("9.9");
        start(true);
        assertTrue(host.idleUntil(this::offered, 10000));
        xHttpGetFile.mCancel = true; // as a download cancelled earlier leaves it
        host.dialog("Có");
        assertTrue(host.idleUntil(() -> shadowOf(host.activity).peekNextStartedActivity() != null, 10000));
        Intent install = shadowOf(host.activity).getNextStartedActivity();
        // The installer intent has the package archive MIME type and points at a file whose bytes
        // equal those served.
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertArrayEquals(APK, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
        assertTrue(server.requests.contains("GET /files/new.apk"));
    }

    @Test
    public void anActivationPromptShownBeforeLeavesTheUpdatePromptItsOwnButtons() throws Exception {
        serve("9.9");
        // The Endless activation prompt is opened and declined while offline; the update check
        // runs only after going online and returning Home, and its prompt must still carry its own
        // two buttons.
        start(false);
        host.tap(330, 225);
        host.tap(328, 363);
        host.dialog("Không");
        Host.setOnline(true);
        host.back();
        assertTrue(host.idleUntil(this::offered, 10000));
        assertEquals("Có", prompt().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("Không", prompt().getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
    }

    @Test
    public void aDownloadByApiSendsItsParametersAndOpensTheInstaller() throws Exception {
        serve("1.0");
        start(false);
        // The parameters are sent as a query string, which the request log shows as ?v=1.0.
        xHttpGetFile.getFile((ScreenBase) host.screen(), "http://games.example/files/new.apk",
                Arrays.<NameValuePair>asList(new BasicNameValuePair("v", "1.0")), "api.apk");
        assertTrue(host.idleUntil(() -> shadowOf(host.activity).peekNextStartedActivity() != null, 10000));
        assertTrue(server.requests.contains("GET /files/new.apk?v=1.0"));
        Intent install = shadowOf(host.activity).getNextStartedActivity();
        assertArrayEquals(APK, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
    }

    @Test
    public void theSameVersionBringsNoPrompt() throws Exception {
        serve("1.0");
        start(true);
        // The version check must have reached the server; one more second without any prompt or
        // loading dialog shows that the same version is ignored.
        assertTrue(host.idleUntil(() -> server.requests.contains("POST " + VERSION), 10000));
        host.idle(1000);
        assertNull(prompt());
        assertNull(ScreenBase.loadingdialog);
    }

    @Test
    public void aServerThatDoesNotAnswerLeavesHomeAsItIs() throws Exception {
        start(true);
        // With no server the loading dialog still goes away within 10 s, and Home stays with no
        // prompt.
        assertTrue(host.idleUntil(() -> ScreenBase.loadingdialog == null, 10000));
        host.idle(500);
        assertNull(prompt());
        assertEquals(ScreenHome.class, host.screen().getClass());
    }

    @Test
    public void offlineNoRequestIsMade() throws Exception {
        serve("9.9");
        start(false);
        host.idle(1500);
        // Offline the app makes no request, even with a newer version being served.
        assertTrue(server.requests.isEmpty());
        assertNull(prompt());
    }

    @Test
    public void theBackgroundPingPostsEachPeriodUntilStopped() throws Exception {
        serve("1.0");
        start(false);
        // The ping is checked by waiting for two requests, then stopping it and joining for up to
        // 2 s; the first request must be the version POST.
        bgPingThread ping = new bgPingThread(300);
        ping.start();
        assertTrue(host.idleUntil(() -> server.requests.size() >= 2, 5000));
        ping.setStop();
        ping.join(2000);
        assertFalse(ping.isAlive());
        assertEquals("POST " + VERSION, server.requests.get(0));
    }

    @Test
    public void theOtherDownloaderShowsProgressAndOpensTheInstaller() throws Exception {
        serve("1.0");
        start(false);
        LinearLayout layout = new LinearLayout(host.activity);
        // A horizontal bar in the given layout takes the progress, and it ends at 100 once the
        // installer intent starts.
        ProgressBar bar = new ProgressBar(host.activity, null, android.R.attr.progressBarStyleHorizontal);
        layout.addView(bar);
        new DownloadUpdateVerion(layout, host.activity).execute("http://games.example/files/new.apk");
        assertTrue(host.idleUntil(() -> shadowOf(host.activity).peekNextStartedActivity() != null, 10000));
        assertEquals(100, bar.getProgress());
        Intent install = shadowOf(host.activity).getNextStartedActivity();
        assertArrayEquals(APK, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
    }
}
