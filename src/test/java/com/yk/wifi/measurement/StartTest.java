/*
 * Checks how the splash screen handles consent on start. When no agreement is stored, the splash
 * shows a dialog: agreeing stores the status and later starts MainActivity on its first tab, and
 * declining finishes the splash. When consent is already stored, no dialog appears. startSplash
 * builds a new splash and runs what is due at once. afterSplash then lets the splash delay pass
 * and returns the activity the app asked the host to start.
 */
package com.yk.wifi.measurement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.yk.wifi.measurement.ui.MainActivity;
import com.yk.wifi.measurement.ui.main.CSWifiFragment;
import com.yk.wifi.measurement.ui.splash.CSSplashActivityZs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.prefs.AgreementPrefs;

public class StartTest extends AppTest {

    private static CSSplashActivityZs startSplash() {
        CSSplashActivityZs splash = Robolectric.buildActivity(CSSplashActivityZs.class).setup().get();
        // idle() runs only what is already due, without moving the clock, so anything the splash
        // schedules for later waits for afterSplash.
        shadowOf(Looper.getMainLooper()).idle();
        return splash;
    }

    private static Intent afterSplash() {
        // The tests allow 4000 ms for the splash delay. getNextStartedActivity gives null if
        // nothing was started, so the callers' getComponent() would then throw.
        pass(4000);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void firstStartAsksAndAgreeOpensTheWifiTab() {
        startSplash();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_agree).performClick();
        // Consent must be stored as soon as tv_agree is tapped, before the splash moves on.
        assertTrue(AgreementPrefs.INSTANCE.getAgreementStatus());
        Intent next = afterSplash();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // ll_one selected and CSWifiFragment in the container show that the Wi-Fi tab is the
        // default.
        assertTrue(main.findViewById(R.id.ll_one).isSelected());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fl_activity_main_fragment_container) instanceof CSWifiFragment);
    }

    @Test
    public void laterStartGoesStraightToMain() {
        // Set before the splash is built, so the dialog must never be created and getLatestDialog
        // stays null.
        AgreementPrefs.INSTANCE.setAgreementStatus(true);
        startSplash();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(MainActivity.class.getName(), afterSplash().getComponent().getClassName());
    }

    @Test
    public void disagreeFinishesTheSplash() {
        CSSplashActivityZs splash = startSplash();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        // Declining must finish the splash and leave consent unstored.
        assertTrue(splash.isFinishing());
        assertFalse(AgreementPrefs.INSTANCE.getAgreementStatus());
    }
}
