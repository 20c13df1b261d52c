package vn.zentalix.pikaball;

import java.io.File;

import org.junit.Test;
import vn.zentalix.pikaball.framework.Host;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start: runs the app as a user would, playing the steps given in -Dsteps
 * (separated by ';'), with -Donline=true for a connected network. Screenshots and the log go to
 * target/run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void run() throws Exception {
        File out = new File(System.getProperty("out", "../run"));
        Host host = Host.start(Boolean.getBoolean("online"), out);
        host.log("started -> " + host.screen().getClass().getSimpleName());
        host.screenshot();
        for (String step : System.getProperty("steps", "").split(";")) {
            if (!step.trim().isEmpty()) {
                host.step(step);
            }
        }
        host.stop();
    }
}
