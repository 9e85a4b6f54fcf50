/*
 * Drives the settings screen through its about page, its switch and two exit flows: revoking
 * consent and cancelling the account. Each test starts from settings() and reads the dialogs and
 * toasts that clicks raise through Robolectric's shadows. Both exit flows end in
 * exitsAfterThreeSeconds, which steps the clock in two parts to pin the three-second delay from
 * both sides and to check that the agreement flag is cleared only as the screens close.
 */
package com.yk.wifi.measurement.settings;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.TextView;

import com.yk.wifi.measurement.R;
import com.yk.wifi.measurement.Screens;
import com.yk.wifi.measurement.dialog.DeleteDialogCS;
import com.yk.wifi.measurement.dialog.DeleteUserDialogCS;
import com.yk.wifi.measurement.ui.mine.CSAboutUsActivity;
import com.yk.wifi.measurement.ui.mine.CSMineActivity;
import com.yk.wifi.measurement.ui.splash.CSSplashActivityZs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.prefs.AgreementPrefs;

public class SettingsTest extends BackendTest {

    @Test
    public void aboutShowsTheVersionAndTheSwitchKeepsItsState() throws Exception {
        CSMineActivity mine = settings();
        CSAboutUsActivity about = tap(mine, R.id.rl_about);
        assertEquals("V1.0.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());

        // A brand-new activity instance must show the flipped state, so the switch value outlives
        // the activity that changed it.
        boolean was = ((CheckBox) mine.findViewById(R.id.cb_switch)).isChecked();
        mine.findViewById(R.id.cb_switch).performClick();
        CSMineActivity again = Robolectric.buildActivity(CSMineActivity.class).setup().get();
        assertEquals(!was, ((CheckBox) again.findViewById(R.id.cb_switch)).isChecked());
    }

    @Test
    public void revokingConsentClosesTheAppAndTheNextStartAsksAgain() throws Exception {
        CSMineActivity mine = settings();
        mine.findViewById(R.id.rl_delete_user).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DeleteUserDialogCS && dialog.isShowing());
        String text = ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString();
        // Splitting on the app name gives four pieces when the name occurs three times in the
        // dialog text and some text follows the last one.
        assertEquals(4, text.split(mine.getString(R.string.app_name)).length);
        dialog.findViewById(R.id.tv_sure).performClick();
        assertEquals("已撤销协议，3s后将自动退出应用", ShadowToast.getTextOfLatestToast());
        exitsAfterThreeSeconds(mine);

        // A fresh splash start must raise a showing dialog again now that the agreement flag is
        // false.
        Robolectric.buildActivity(CSSplashActivityZs.class).setup();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void cancellingTheAccountAsksTwiceThenExits() throws Exception {
        CSMineActivity mine = settings();
        mine.findViewById(R.id.rl_delete).performClick();
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first instanceof DeleteDialogCS && Screens.texts(first).contains("注销提示"));
        // Confirming the first dialog must close it and open a second, distinct confirmation
        // before the account is cancelled.
        first.findViewById(R.id.tv_sure).performClick();
        Dialog second = ShadowDialog.getLatestDialog();
        assertTrue(second.isShowing() && !first.isShowing() && Screens.texts(second).contains("确认注销"));
        second.findViewById(R.id.tv_sure).performClick();
        assertEquals("已注销，3s后将自动退出应用", ShadowToast.getTextOfLatestToast());
        exitsAfterThreeSeconds(mine);
    }

    private void exitsAfterThreeSeconds(Activity mine) {
        // At 2.9 s nothing has happened yet: the flag is still set and the screen is open, so the
        // exit is not immediate.
        pass(2900);
        assertTrue(AgreementPrefs.INSTANCE.getAgreementStatus() && !mine.isFinishing());
        // Another 200 ms crosses the three-second mark, after which the flag is cleared and both
        // this screen and home are finishing.
        pass(200);
        assertFalse(AgreementPrefs.INSTANCE.getAgreementStatus());
        assertTrue(home.isFinishing() && mine.isFinishing());
    }
}
