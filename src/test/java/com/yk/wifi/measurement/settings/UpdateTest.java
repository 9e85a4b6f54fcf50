/*
 * Exercises the update check behind the settings screen's update row, steering the version data it
 * receives through properties on backend.data under the INFO prefix. check() taps the row and
 * waits for either a toast or a showing update dialog, so both the offer path and the up-to-date
 * path go through it. The first test follows an optional update to the install intent and then a
 * forced one whose install fails. The second covers three ways of reaching the up-to-date toast,
 * and the third pins the version comparison.
 */
package com.yk.wifi.measurement.settings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.yk.wifi.measurement.R;
import com.yk.wifi.measurement.Screens;
import com.yk.wifi.measurement.dialog.UpdateDialogCS;
import com.yk.wifi.measurement.ui.mine.CSMineActivity;
import com.yk.wifi.measurement.util.AppSizeUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class UpdateTest extends BackendTest {

    private static final String INFO = "config.cswfgj.version_message_info.";

    private Dialog check(CSMineActivity mine) {
        // The toast is cleared first so that the wait below cannot be satisfied by a toast left
        // over from an earlier check.
        ShadowToast.reset();
        pass(1000);
        mine.findViewById(R.id.rl_update).performClick();
        until(() -> ShadowToast.getLatestToast() != null
                || ShadowDialog.getLatestDialog() instanceof UpdateDialogCS && ShadowDialog.getLatestDialog().isShowing());
        // When the wait ended on a toast, this is merely the latest dialog, possibly one from an
        // earlier check; callers that expect a toast ignore it.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aNewerVersionIsOfferedDownloadedAndInstalledAndMustUpdateHidesLater() throws Exception {
        CSMineActivity mine = settings();
        Dialog dialog = check(mine);
        assertTrue(Screens.texts(dialog).containsAll(Arrays.asList("V1.0.1", "1. 修复已知问题\n2. 优化WiFi测速")));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.bt_no_update).getVisibility());
        dialog.findViewById(R.id.bt_update).performClick();
        until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " application/vnd.android.package-archive", install.getAction() + " " + install.getType());
        assertTrue(Screens.texts(dialog).contains("升级中(100%)"));
        assertFalse(dialog.isShowing());

        backend.data.setProperty(INFO + "mustUpdate", "true");
        Dialog must = check(mine);
        assertEquals(View.GONE, must.findViewById(R.id.bt_no_update).getVisibility());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no installer: the install fails
        must.findViewById(R.id.bt_update).performClick();
        // With the install failing, the forced dialog stays up at 100% with its progress layout
        // visible instead of closing.
        until(() -> Screens.texts(must).contains("升级中(100%)"));
        assertEquals(View.VISIBLE, must.findViewById(R.id.layout_progress).getVisibility());
    }

    @Test
    public void sameOrOlderVersionInactiveConfigOrFailureSaysUpToDate() throws Exception {
        CSMineActivity mine = settings();
        backend.data.setProperty(INFO + "versionId", "1.0.0");
        upToDate(mine);
        backend.data.setProperty(INFO + "versionId", "2.0");
        backend.data.setProperty(INFO + "status", "0");
        upToDate(mine);
        backend.stop();
        upToDate(mine);
    }

    private void upToDate(CSMineActivity mine) {
        check(mine);
        assertEquals("您已是最新版本", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void versionsCompareNumerically() {
        // Parts are compared as numbers, so 10 beats 9, and a missing trailing part counts lower:
        // 1.0 to 1.0.1 is an update, while 1.0.0 to 1.0 is not.
        assertTrue(AppSizeUtils.isUpdata("1.9.0", "1.10.0"));
        assertTrue(AppSizeUtils.isUpdata("1.0", "1.0.1"));
        assertFalse(AppSizeUtils.isUpdata("1.10", "1.9.9"));
        assertFalse(AppSizeUtils.isUpdata("1.0.0", "1.0"));
    }
}
