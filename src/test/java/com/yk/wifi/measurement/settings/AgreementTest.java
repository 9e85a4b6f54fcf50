/*
 * Checks that the splash, with consent given and the backend replacement running, stores four
 * agreement page addresses in MMKV. Each address is api.host plus pages/ plus the page name. It
 * then checks that the settings rows rl_ys and rl_user open CSHtmlActivity on the stored privacy
 * and user pages, and that showWeb with an address that is not a URL loads the error address
 * instead.
 */
package com.yk.wifi.measurement.settings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.yk.wifi.measurement.R;
import com.yk.wifi.measurement.ui.mine.CSMineActivity;
import com.yk.wifi.measurement.ui.splash.CSSplashActivityZs;
import com.yk.wifi.measurement.ui.web.CSHtmlActivity;
import com.yk.wifi.measurement.ui.web.WebHelper;
import com.yk.wifi.measurement.util.MmkvUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AgreementTest extends BackendTest {

    private String page(String name) {
        return System.getProperty("api.host") + "pages/" + name + ".html";
    }

    private static void loads(CSHtmlActivity web, String url) {
        WebView view = web.findViewById(R.id.webView);
        // Waits until the WebView's last loaded URL is exactly the one given.
        until(() -> url.equals(shadowOf(view).getLastLoadedUrl()));
    }

    @Test
    public void theSplashStoresTheAddressesAndThePagesLoadThemOrTheErrorPage() throws Exception {
        Robolectric.buildActivity(CSSplashActivityZs.class).setup();
        // Only this key is polled; the asserts expect the other three to be stored by then too.
        until(() -> !MmkvUtil.getString("detailed_list_agreement").isEmpty());
        assertEquals(page("privacy"), MmkvUtil.getString("privacy_agreement"));
        assertEquals(page("user"), MmkvUtil.getString("user_agreement"));
        assertEquals(page("sdk-list"), MmkvUtil.getString("sdk_list_agreement"));
        assertEquals(page("detailed-list"), MmkvUtil.getString("detailed_list_agreement"));

        CSMineActivity mine = settings();
        loads(tap(mine, R.id.rl_ys), page("privacy"));
        loads(tap(mine, R.id.rl_user), page("user"));
        WebHelper.INSTANCE.showWeb(mine, "nothing", "?", 0);
        loads(next(), "https://error/");
    }
}
