package com.yk.wifi.measurement.settings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.yk.wifi.measurement.AppTest;
import com.yk.wifi.measurement.R;
import com.yk.wifi.measurement.backend.BackendServer;
import com.yk.wifi.measurement.ui.MainActivity;
import com.yk.wifi.measurement.ui.mine.CSMineActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import app.prefs.AgreementPrefs;

/** Tests against the backend replacement on 127.0.0.1, the app pointed at it by api.host, consent given. */
public abstract class BackendTest extends AppTest {
    protected BackendServer backend;
    /** The home screen the settings were reached from. */
    protected MainActivity home;

    @Before
    public void startBackend() throws Exception {
        backend = new BackendServer(BackendServer.load(BackendServer.DATA));
        System.setProperty("api.host", backend.start(0));
        AgreementPrefs.INSTANCE.setAgreementStatus(true);
    }

    @After
    public void stopBackend() {
        backend.stop();
        System.clearProperty("api.host");
    }

    /** Lets time pass until the condition holds (network answers arrive on other threads). */
    protected static void until(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            pass(20);
            LockSupport.parkNanos(20_000_000);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Starts the activity the app asked for, as the host would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next() throws Exception {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return (T) Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    /** The settings screen, reached from the home tab's 设置 entry. */
    protected CSMineActivity settings() throws Exception {
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        return tap(home, R.id.tv_setting);
    }

    /** Taps a row of the given screen and starts what it opens. */
    protected static <T extends Activity> T tap(Activity screen, int id) throws Exception {
        screen.findViewById(id).performClick();
        return next();
    }
}
