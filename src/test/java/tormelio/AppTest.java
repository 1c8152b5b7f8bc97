/*
 * Runs before and after every Robolectric test that extends it. Before each test it clears
 * VideoDatabase's static db field by reflection, starts a StubServer, points the app at it with
 * PointApp and grants the location and storage permissions. After each test it stops the server.
 * idleUntil lets tests wait for work that the app does on background threads.
 */
package tormelio;

import android.Manifest;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import server.PointApp;
import server.StubServer;
import tormelio.punjabi_utils.VideoDatabase;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the servers' stand-in, the app pointed at it, the permissions granted, and
 * VideoDatabase's static handle dropped so that each test opens its own fresh database.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        // The reset must happen before the test opens any VideoDatabase. The field is looked up by
        // the name "db", so renaming it makes every test here fail with NoSuchFieldException.
        Field db = VideoDatabase.class.getDeclaredField("db");
        db.setAccessible(true);
        db.set(null, null);
        server = StubServer.start();
        PointApp.at(server);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper, with short sleeps for the app's background threads, until done holds (10 s at most). */
    protected static void idleUntil(Callable<Boolean> done) throws Exception {
        // Up to 200 rounds of 50 ms each. The condition is checked before each round, so a
        // condition that already holds skips the loop.
        for (int i = 0; i < 200 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // One last idle runs anything the background thread posted during the final sleep. The
        // condition is then checked once more, so a late success still passes.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.call());
    }
}
