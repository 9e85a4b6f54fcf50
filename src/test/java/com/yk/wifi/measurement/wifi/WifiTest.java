/*
 * Robolectric tests for the Wi-Fi home tab, the CSWifiDetailActivity screen and WifiAdmin, all
 * driven through Robolectric's shadow WifiManager. Each test first calls wifi() or connectTo(),
 * which point the shared WifiAdmin instance at the current application's manager, before the app
 * reads it. The scan results, configured networks and connection info are then set on the shadow.
 * The app's broadcast receivers are fed through send(), and the strings the detail screen hands to
 * its callback are collected in told. Started activities and settings screens are checked by class
 * name or action through next().
 */
package com.yk.wifi.measurement.wifi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static wifi.connect.util.util.wifi.WifiCipherType.*;

import android.app.*;
import android.content.*;
import android.net.NetworkInfo.DetailedState;
import android.net.wifi.*;
import android.provider.Settings;
import android.text.method.HideReturnsTransformationMethod;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import com.yk.wifi.measurement.*;
import com.yk.wifi.measurement.ui.MainActivity;
import com.yk.wifi.measurement.ui.main.*;
import com.yk.wifi.measurement.ui.mine.CSMineActivity;

import org.junit.Test;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.*;

import wifi.connect.util.util.wifi.WifiAdmin;

public class WifiTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by the detail screen's callback (told::add); for example it holds "CONNECTED" after a
     * successful connection.
     */
    private final List<String> told = new ArrayList<>();

    /** The host's WifiManager; WifiAdmin.instance outlives a test, so it is pointed at this one. */
    private WifiManager wifi() throws Exception {
        WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // The private field wifiManager of the singleton is replaced by reflection. The instance
        // survives from test to test while each test gets a new application, so without this
        // WifiAdmin would keep a previous test's manager.
        Field f = WifiAdmin.class.getDeclaredField("wifiManager");
        f.setAccessible(true);
        f.set(WifiAdmin.Companion.getInstance(), wm);
        return wm;
    }

    private void connectTo(String ssid) throws Exception {
        WifiInfo info = ShadowWifiInfo.newInstance();
        ShadowWifiInfo s = shadowOf(info);
        s.setSSID(ssid);
        // The link speed of 72 appears as "72Mbps" and the address as the IP shown on the detail
        // screen.
        s.setNetworkId(1);
        s.setLinkSpeed(72);
        s.setInetAddress(InetAddress.getByName("192.168.1.23"));
        shadowOf(wifi()).setConnectionInfo(info);
    }

    private CSWifiDetailActivity detail(String ssid, boolean connected) {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        CSWifiDetailActivity.Companion.actionStart(home,
                new com.yk.wifi.measurement.wificore.WifiInfo(ssid, "aa", 80, "[WPA2-PSK-CCMP][ESS]", connected), told::add);
        // actionStart only starts the activity; the recorded intent is taken back and used to
        // build the detail screen.
        return Robolectric.buildActivity(CSWifiDetailActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    /** Sends a network state (a DetailedState) or a supplicant error (an int) as the system does. */
    private void send(Object what) {
        // An Integer becomes a supplicant error; a DetailedState becomes network info of type 1
        // (ConnectivityManager.TYPE_WIFI), which is reported connected only for CONNECTED.
        app.sendBroadcast(what instanceof Integer
                ? new Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, (int) what)
                : new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO,
                ShadowNetworkInfo.newInstance((DetailedState) what, 1, 0, true, what == DetailedState.CONNECTED)));
        pass(10);
    }

    private static TextView button(Activity a) {
        return a.findViewById(R.id.tv_connect_or_disconnect);
    }

    private static String label(Activity a) {
        return button(a).getText().toString();
    }

    private String next() {
        Intent i = shadowOf(app).getNextStartedActivity();
        // Intents without a component, such as the Wi-Fi settings screen, are identified by their
        // action; each call uses up one started intent.
        return i.getComponent() == null ? i.getAction() : i.getComponent().getClassName();
    }

    @Test
    public void homeTabListsScanAfterPermissionAndOpensDetailAndEntries() throws Exception {
        shadowOf(wifi()).setScanResults(Arrays.asList(ShadowScanResult.newInstance("Cafe", "bb", "[ESS]", -90, 2412),
                ShadowScanResult.newInstance("Home", "aa", "[WPA2-PSK-CCMP][ESS]", -55, 2412)));
        connectTo("Home");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Until the location tip is accepted and the permission is granted, the list does not show
        // the scan.
        assertFalse(Screens.texts(main).contains("Home"));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        ShadowActivity.PermissionsRequest req = shadowOf(main).getLastRequestedPermission();
        shadowOf(app).grantPermissions(req.requestedPermissions);
        // 0 is PackageManager.PERMISSION_GRANTED, once for each of the two permissions asked for.
        main.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, new int[]{0, 0});
        pass(10);
        String shown = Screens.texts(main).toString();
        // The connected Home network is listed first, marked 已连接, even though Cafe comes first in
        // the scan results.
        assertTrue(shown, shown.contains("Home, 已连接, Cafe, 连接"));
        ((RecyclerView) main.findViewById(R.id.rv_wifi)).findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(CSWifiDetailActivity.class.getName(), next());
        // mWifiInfo is a static field on the detail activity holding the network that was tapped,
        // here row 1, Cafe.
        assertEquals("Cafe", CSWifiDetailActivity.mWifiInfo.getSsid());
        shadowOf(wifi()).setScanResults(Arrays.asList(ShadowScanResult.newInstance("Shop", "cc", "[ESS]", -60, 2412)));
        // The static listener's connectChange makes the home tab read the scan again, so the new
        // Shop result appears.
        CSWifiDetailActivity.listener.connectChange("CONNECTED");
        pass(10);
        assertTrue(Screens.texts(main).contains("Shop"));
        int[] ids = {R.id.tv_setting, R.id.tv_password_book, R.id.tv_speed_test, R.id.tv_safe_test};
        // ids and to are parallel: each entry on the home tab must open the class at the same
        // index.
        Class<?>[] to = {CSMineActivity.class, CSWifiPasswordActivity.class, CSNetSpeedHostActivity.class, SafeSpeedCSActivity.class};
        for (int i = 0; i < ids.length; i++) {
            main.findViewById(ids[i]).performClick();
            assertEquals(to[i].getName(), next());
        }
    }

    @Test
    public void connectedDetailShowsLinkAndDisconnectOpensSettings() throws Exception {
        connectTo("Home");
        CSWifiDetailActivity a = detail("Home", true);
        assertEquals("[WiFi详情, WiFi名称, Home, 信号强度, 80%, 加密方式, WPA2, IP地址, 192.168.1.23, 最大连接速度, 72Mbps, 断开连接]",
                Screens.texts(a).toString());
        // Disconnecting asks for confirmation first, and confirming opens the system Wi-Fi
        // settings.
        button(a).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, next());
        // A DISCONNECTED broadcast makes the screen pass "DISCONNECTED" to its callback and
        // finish.
        send(DetailedState.DISCONNECTED);
        assertEquals("[DISCONNECTED]", told.toString());
        assertTrue(a.isFinishing());
    }

    @Test
    public void unsavedNetworkConnectsWithTypedPassword() throws Exception {
        WifiManager wm = wifi();
        CSWifiDetailActivity a = detail("Cafe", false);
        button(a).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        EditText pwd = d.findViewById(R.id.et_pwd);
        pwd.setText("1234567");
        // The eye toggle shows the password: HideReturnsTransformationMethod displays the text as
        // typed.
        d.findViewById(R.id.ll_eye).performClick();
        assertTrue(pwd.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        d.findViewById(R.id.tv_sure).performClick();
        // Seven characters are refused with a toast; the dialog stays open and no network is
        // added.
        assertEquals("请至少输入8位有效密码", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing() && wm.getConfiguredNetworks().isEmpty());
        pwd.setText("12345678");
        d.findViewById(R.id.tv_sure).performClick();
        assertFalse(d.isShowing());
        WifiConfiguration c = wm.getConfiguredNetworks().get(0);
        // The password is stored wrapped in double quotes, as WifiConfiguration expects for a
        // passphrase.
        assertEquals("\"12345678\"", c.preSharedKey);
        assertTrue(shadowOf(wm).isNetworkEnabled(c.networkId));
        assertEquals("连接中...", label(a));
        // Being connected to a different SSID does not count as success, so the screen stays open.
        connectTo("Other");
        send(DetailedState.CONNECTED);
        assertFalse(a.isFinishing());
        // Supplicant error 1 (WifiManager.ERROR_AUTHENTICATING) on a newly added network gives
        // 密码错误, resets the button and removes the added configuration.
        send(1);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals("立即连接", label(a));
        assertTrue(wm.getConfiguredNetworks().isEmpty());
        connectTo("Cafe");
        send(DetailedState.CONNECTED);
        assertEquals("连接成功", ShadowToast.getTextOfLatestToast());
        assertEquals("[CONNECTED]", told.toString());
        assertTrue(a.isFinishing());
    }

    @Test
    public void savedNetworkConnectsAtOnceAndBadRecordLeadsToSettings() throws Exception {
        WifiManager wm = wifi();
        WifiConfiguration saved = new WifiConfiguration();
        // A saved SSID is stored in double quotes.
        saved.SSID = "\"Cafe\"";
        int id = wm.addNetwork(saved);
        CSWifiDetailActivity a = detail("Cafe", false);
        button(a).performClick();
        // A saved network is enabled at once, without asking for a password.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(id, (int) shadowOf(wm).getLastEnabledNetwork().first);
        send(DetailedState.DISCONNECTED);
        // A DISCONNECTED state and an error other than 1 change nothing: the screen keeps 连接中...
        // and tells the callback nothing.
        send(2);
        assertTrue(!a.isFinishing() && told.isEmpty() && label(a).equals("连接中..."));
        send(1);
        // Error 1 on a saved network gives a different message from the one for a new network,
        // removes the record and turns the button into one that opens the system settings.
        assertEquals("该WiFi保留错误的记录,请前往系统设置页面清除", ShadowToast.getTextOfLatestToast());
        assertTrue(wm.getConfiguredNetworks().isEmpty());
        assertEquals("清除错误的WiFi记录", label(a));
        button(a).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, next());
        assertTrue(a.isFinishing());
    }

    @Test
    public void wifiAdminPicksCipherAndAddsEnablesRemovesConfigs() throws Exception {
        WifiManager wm = wifi();
        WifiAdmin admin = WifiAdmin.Companion.getInstance();
        // The cipher is read from the capability string: [WEP] gives WEP, WPA or WPA2 gives WPA,
        // and anything else is treated as open.
        assertEquals(WIFI_CIPHER_WEP, admin.getCipher("[WEP][ESS]"));
        assertEquals(WIFI_CIPHER_WPA, admin.getCipher("[WPA-PSK-TKIP][WPA2-PSK-CCMP]"));
        assertEquals(WIFI_CIPHER_NO_PASS, admin.getCipher("[WPS][ESS]"));
        // A WEP key is wrapped in double quotes in wepKeys[0].
        assertEquals("\"abcde\"", admin.createWifiConfig("A", "abcde", WIFI_CIPHER_WEP).wepKeys[0]);
        admin.connect("Shop", "[ESS]", null);
        // Forgetting Other leaves the open Shop network that connect added, so one configuration
        // remains, with key management NONE.
        admin.forgetNetwork("Other", null, true);
        assertTrue(wm.getConfiguredNetworks().get(0).allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));
        assertEquals(1, wm.getConfiguredNetworks().size());
        admin.createWifiConfig("Shop", "password", WIFI_CIPHER_WPA);
        // The test expects that creating a configuration for the already configured Shop removes
        // the old entry and saves the configuration list.
        assertTrue(wm.getConfiguredNetworks().isEmpty() && shadowOf(wm).wasConfigurationSaved());
    }
}
