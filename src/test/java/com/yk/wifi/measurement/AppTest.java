package com.yk.wifi.measurement;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Base of the app's tests: Robolectric creates CSMyApplication for each test, which starts Koin, so Koin stops
 * after it. The backend setting points at a closed port on this machine unless a test starts the backend.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void noBackend() {
        System.setProperty("api.host", "http://127.0.0.1:1/");
    }

    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stop();
        System.clearProperty("api.host");
    }

    /** Lets the given time pass on the main looper, running what falls due. */
    protected static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
