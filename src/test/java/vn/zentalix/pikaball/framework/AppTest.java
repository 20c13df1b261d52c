package vn.zentalix.pikaball.framework;

import java.io.File;

import org.junit.After;
import org.junit.Rule;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Runs the app from xActivity on the 960x540 landscape display it is designed for.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {

    @Rule
    public TestName name = new TestName();
    protected Host host;

    /** Starts the app from a fresh install; screenshots and log go to target/test-run/CLASS/TEST. */
    protected Host start(boolean online) {
        host = Host.start(online, new File("../test-run/" + getClass().getSimpleName() + "/" + name.getMethodName()));
        return host;
    }

    @After
    public void stopApp() {
        if (host != null) {
            host.stop();
        }
    }
}
