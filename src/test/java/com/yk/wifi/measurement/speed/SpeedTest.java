/*
 * Runs the speed and safety tests end to end against a local payload server, whose URL and a
 * two-second duration reach the engine through system properties set before each test. await()
 * alternates idling the main looper with short real sleeps, so the engine's network work can
 * progress between the events it posts. start() checks that an intent targets the expected screen
 * before building it, so a wrong route fails at once. The tests cover a full run and its saved
 * entry, the history cap and clearing, the quick and safety tests opened from main's "intent"
 * extra with their five-minute skips, the bandwidth tiers, and failure with no network or no
 * server.
 */
package com.yk.wifi.measurement.speed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.speedtest.lib.core.server.SpeedTestPayloadServer;
import com.yk.wifi.measurement.AppTest;
import com.yk.wifi.measurement.R;
import com.yk.wifi.measurement.Screens;
import com.yk.wifi.measurement.ui.MainActivity;
import com.yk.wifi.measurement.ui.main.CSFinishActivity;
import com.yk.wifi.measurement.ui.main.CSNetSpeedHostActivity;
import com.yk.wifi.measurement.ui.main.SafeSpeedCSActivity;
import com.yk.wifi.measurement.ui.netspeed.CSNetSpeedActivity;
import com.yk.wifi.measurement.ui.netspeed.CSNetSpeedBean;
import com.yk.wifi.measurement.ui.netspeed.CSNetSpeedFinishActivity;
import com.yk.wifi.measurement.ui.netspeed.CSNetSpeedFragment;
import com.yk.wifi.measurement.ui.netspeed.CSNetSpeedHistoryActivity;
import com.yk.wifi.measurement.ui.netspeed.CSNetSpeedHistoryUtils;
import com.yk.wifi.measurement.util.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import app.config.source.store.settings.CSSourceConfig;

public class SpeedTest extends AppTest {

    private final SpeedTestPayloadServer server = new SpeedTestPayloadServer(300_000);

    @Before
    public void startServer() throws Exception {
        // start(0) returns the port the server took, and that port goes into the URL.
        System.setProperty("speedtest.url", "http://127.0.0.1:" + server.start(0) + "/payload");
        System.setProperty("speedtest.seconds", "2");
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        // Clearing the properties keeps this server's URL and duration from reaching other test
        // classes.
        System.clearProperty("speedtest.url");
        System.clearProperty("speedtest.seconds");
    }

    /** Runs the main looper until the engine's events have brought the condition about. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // The limit uses the wall clock because the engine's network work runs in real time.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The short sleep gives the engine time to post its next event before the looper is
            // idled again.
            Thread.sleep(5);
        }
    }

    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // A mismatch fails here with both class names shown, instead of later on the wrong screen.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Intent main(String action) {
        return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("intent", action);
    }

    private static CSNetSpeedFragment speedScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_speed_test).performClick();
        FragmentActivity host = start(CSNetSpeedHostActivity.class, next());
        // The speed fragment lives in the host's container, so it is fetched from the host's
        // fragment manager rather than created here.
        return (CSNetSpeedFragment) host.getSupportFragmentManager().findFragmentById(R.id.fl_net_speed_host);
    }

    @Test
    public void speedTestSavesOneEntryAndShowsTheResult() throws Exception {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("HomeNet");
        Context app = RuntimeEnvironment.getApplication();
        // A connection with a known SSID lets the test check that the name reaches both the speed
        // screen and the result.
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        CSNetSpeedFragment fragment = speedScreen();
        Activity host = fragment.requireActivity();
        assertEquals("HomeNet", text(host, R.id.tv_wifi_name));
        host.findViewById(R.id.tv_start).performClick();
        assertEquals("测速中...", text(host, R.id.tv_start));
        // Waits for the engine's first latency; the readings below are taken at that moment.
        await(() -> fragment.mSpeedInfo.getLatency() > 0);
        long ping = Long.parseLong(text(host, R.id.tv_nds));
        assertTrue(ping > 0);
        String speed = text(host, R.id.tv_speed);
        // The big reading and the upload field show the same text: the held figure divided by
        // 1048576 with two decimals, so 2097152 shows as 2.00.
        assertEquals(speed, text(host, R.id.tv_up_speed));
        assertEquals(String.format(Locale.US, "%.2f", fragment.mSpeedInfo.getLatency() / 1048576.0), speed);
        // Nothing is saved while the run is still being shown.
        assertTrue(CSNetSpeedHistoryUtils.INSTANCE.getHistoryList().isEmpty());

        // After 500 ms the run completes: the toast appears, one entry holding the shown speed is
        // saved, the readings return to 0, and the button returns to its start label.
        pass(500);
        assertEquals("测速完成", ShadowToast.getTextOfLatestToast());
        List<CSNetSpeedBean> history = CSNetSpeedHistoryUtils.INSTANCE.getHistoryList();
        assertEquals(1, history.size());
        assertEquals(speed, history.get(0).getDownSpeed());
        for (int id : new int[]{R.id.tv_speed, R.id.tv_down_speed, R.id.tv_up_speed, R.id.tv_nds}) {
            assertEquals("0", text(host, id));
        }
        assertEquals("开始测速", text(host, R.id.tv_start));
        // The result screen gets the same network name, speed, ping and entry time, plus the
        // device model with surrounding whitespace trimmed.
        Activity result = start(CSNetSpeedFinishActivity.class, next());
        assertEquals("HomeNet", text(result, R.id.tv_wifi_name));
        assertEquals(Arrays.asList(speed, "下载(MB/s)"), Screens.texts((View) result.findViewById(R.id.tv_up_speed).getParent()));
        assertEquals(String.valueOf(ping), text(result, R.id.tv_nds));
        assertEquals(history.get(0).getCreateTime(), text(result, R.id.tv_create_time));
        assertEquals(Build.MODEL.trim(), text(result, R.id.tv_device_model));

        host.findViewById(R.id.iv_history).performClick();
        assertEquals(CSNetSpeedHistoryActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void historyKeepsTwentyNewestFirstAndDeleteClearsAll() {
        // Twenty-one entries with nds 1 to 21 are added to test the cap of twenty.
        for (int i = 1; i <= 21; i++) {
            CSNetSpeedBean bean = new CSNetSpeedBean();
            bean.setNds(String.valueOf(i));
            CSNetSpeedHistoryUtils.INSTANCE.addNetSpeed(bean);
        }
        Activity history = Robolectric.buildActivity(CSNetSpeedHistoryActivity.class).setup().get();
        RecyclerView list = history.findViewById(R.id.recycler_view);
        assertEquals(20, list.getAdapter().getItemCount());
        List<CSNetSpeedBean> saved = CSNetSpeedHistoryUtils.INSTANCE.getHistoryList();
        // Newest first, so entry 21 leads and entry 2 is last; entry 1, the oldest, has been
        // dropped.
        assertEquals("21", saved.get(0).getNds());
        assertEquals("2", saved.get(19).getNds());

        history.findViewById(R.id.iv_delete).performClick();
        // Cancelling the confirmation must keep all twenty entries; only confirming clears them.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        assertEquals(20, CSNetSpeedHistoryUtils.INSTANCE.getHistoryList().size());
        history.findViewById(R.id.iv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        assertTrue(CSNetSpeedHistoryUtils.INSTANCE.getHistoryList().isEmpty());
        // The hidden delete icon and the empty state are read only after pass(0) runs queued
        // main-thread work.
        pass(0);
        assertEquals(View.GONE, history.findViewById(R.id.iv_delete).getVisibility());
        assertEquals(Arrays.asList("测速记录", "时间", "下载(MB/s)", "上传(MB/s)", "延迟(ms)", "暂无测速记录"), Screens.texts(history));
    }

    @Test
    public void quickSpeedTestOpensTheResultAndIsSkippedWithinFiveMinutes() throws Exception {
        Robolectric.buildActivity(MainActivity.class, main("netTest")).setup();
        CSNetSpeedActivity quick = start(CSNetSpeedActivity.class, next());
        // Back is ignored while the quick test runs.
        quick.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(quick.isFinishing());
        // Waits for a download figure; 500 ms later the screen closes and opens the result with
        // from_statu 6.
        await(() -> quick.mSpeedInfo.getDownSpeed() > 0);
        String speed = text(quick, R.id.tv_speed);
        pass(500);
        assertTrue(quick.isFinishing());
        Intent finish = next();
        assertEquals(6, finish.getIntExtra("from_statu", 0));
        Activity result = start(CSFinishActivity.class, finish);
        // The result text and the stored speed both use the float value of the shown text, so
        // 12.50 reads 12.5MB/S.
        assertEquals(Float.parseFloat(speed) + "MB/S", text(result, R.id.tv_finish_context));
        assertEquals(Float.parseFloat(speed), CSSourceConfig.getInstance().getSpeed(), 0f);

        // Started again within five minutes, the quick test finishes at once and forwards straight
        // to the result with from_statu 6.
        Activity again = Robolectric.buildActivity(CSNetSpeedActivity.class).setup().get();
        assertTrue(again.isFinishing());
        assertEquals(6, next().getIntExtra("from_statu", 0));
    }

    @Test
    public void bandwidthTiersAtTheirEdges() {
        // Paired by index with tiers: 0 reads 0, below 10 reads 50, from 10 reads 100, from 20
        // reads 200, from 50 reads 500 and from 100 reads 1000, so 19.99 gives 100 while 20 gives
        // 200.
        float[] speeds = {0f, 0.01f, 9.99f, 10f, 10.01f, 19.99f, 20f, 20.01f, 50f, 50.01f, 99.99f, 100f, 100.01f, 149.99f, 150f};
        int[] tiers = {0, 50, 50, 100, 100, 100, 200, 200, 500, 500, 500, 1000, 1000, 1000, 1000};
        for (int i = 0; i < speeds.length; i++) {
            CSSourceConfig.getInstance().setSpeed(speeds[i]);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), CSFinishActivity.class).putExtra("from_statu", 6);
            Activity result = Robolectric.buildActivity(CSFinishActivity.class, intent).setup().get();
            // The speed text is the float's Java string plus MB/S, so 0f shows as 0.0MB/S.
            assertEquals(speeds[i] + "MB/S", text(result, R.id.tv_finish_context));
            assertEquals("相当于" + tiers[i] + "MB带宽", text(result, R.id.tv_style_ok));
        }
    }

    @Test
    public void safetyTestCountsThenFinishesAndIsSkippedWithinFiveMinutes() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, main("anquanTest")).setup().get();
        SafeSpeedCSActivity safe = start(SafeSpeedCSActivity.class, next());
        // Robolectric runs the 2800 ms count to its end while the screen is set up.
        assertEquals("100%", text(safe, R.id.tv_per));
        assertEquals(View.INVISIBLE, safe.findViewById(R.id.tv_per).getVisibility());
        assertEquals("正在扫描已安装的应用…", text(safe, R.id.tv_battery_text2));
        assertFalse(safe.isFinishing());
        // Within the next 3 s the screen has closed and started the result screen.
        pass(3000);
        assertTrue(safe.isFinishing());
        Activity result = start(CSFinishActivity.class, next());
        assertEquals(Arrays.asList("安全测试", "检测完成", "该网络未发生安全隐患"), Screens.texts(result));

        // A second run within five minutes finishes at once and forwards with from_statu 5.
        main.findViewById(R.id.tv_safe_test).performClick();
        assertTrue(start(SafeSpeedCSActivity.class, next()).isFinishing());
        assertEquals(5, next().getIntExtra("from_statu", 0));
    }

    @Test
    public void fiveMinuteSkipsEndAfterFiveMinutes() {
        // Each screen's own clock: the safety test reads Date(), the quick test System.currentTimeMillis().
        SPUtils.getInstance().put("safe_speed_time", new Date().getTime() - 5 * 60 * 1000 - 1000);
        long now = System.currentTimeMillis();
        // Both stamps sit five minutes and one second back, just past the skip window, so both
        // screens must run.
        SPUtils.getInstance().put("net_time", now - 5 * 60 * 1000 - 1000);
        assertFalse(Robolectric.buildActivity(SafeSpeedCSActivity.class).setup().get().isFinishing());
        assertFalse(Robolectric.buildActivity(CSNetSpeedActivity.class).setup().destroy().get().isFinishing());
        // Five seconds short of five minutes, the quick test is skipped again.
        SPUtils.getInstance().put("net_time", now - 5 * 60 * 1000 + 5000);
        assertTrue(Robolectric.buildActivity(CSNetSpeedActivity.class).setup().get().isFinishing());
    }

    @Test
    public void noNetworkRefusesTheTest() {
        CSNetSpeedFragment fragment = speedScreen();
        Context app = RuntimeEnvironment.getApplication();
        // With no active network, the click is refused with a toast, and the button keeps its
        // start label.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        fragment.requireView().findViewById(R.id.tv_start).performClick();
        assertEquals("当前无网络，请连接网络", ShadowToast.getTextOfLatestToast());
        assertEquals("开始测速", text(fragment.requireActivity(), R.id.tv_start));
    }

    @Test
    public void failedPingShowsZero() throws Exception {
        // A port with nothing listening makes the ping fail, so the engine reports nds -1, shown
        // as 0.00 on both screens.
        System.setProperty("speedtest.url", "http://127.0.0.1:" + closedPort() + "/payload");
        CSNetSpeedFragment fragment = speedScreen();
        fragment.requireView().findViewById(R.id.tv_start).performClick();
        await(() -> fragment.mSpeedInfo.getNds() == -1);
        assertEquals("0.00", text(fragment.requireActivity(), R.id.tv_nds));

        CSNetSpeedActivity quick = Robolectric.buildActivity(CSNetSpeedActivity.class).setup().get();
        await(() -> quick.mSpeedInfo.getNds() == -1);
        assertEquals("0.00", text(quick, R.id.tv_nds));
    }

    private static int closedPort() throws Exception {
        // The socket takes a free loopback port and is closed on leaving the block, so the
        // returned port has no listener.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return s.getLocalPort();
        }
    }
}
