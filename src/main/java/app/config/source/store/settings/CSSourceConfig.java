package app.config.source.store.settings;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;

import com.yk.wifi.measurement.app.CSMyApplication;

/**
 * App-wide settings: the settings-screen switch and the phone temperature persist in
 * SharedPreferences; the last measured speed (MB/s) lives for the process.
 */
public class CSSourceConfig {

    private static final String PREFS = "cs_source_config";
    private static final String KEY_SWITCH_ON = "switch_on";
    private static final String KEY_TEMPERATURE = "temperature";

    private static volatile CSSourceConfig instance;

    private float speed;

    public static CSSourceConfig getInstance() {
        if (instance == null) {
            synchronized (CSSourceConfig.class) {
                if (instance == null) {
                    instance = new CSSourceConfig();
                }
            }
        }
        return instance;
    }

    private Context context() {
        return CSMyApplication.Companion.getAppContext();
    }

    private SharedPreferences prefs() {
        return context().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public boolean getSwitchOn() {
        return prefs().getBoolean(KEY_SWITCH_ON, false);
    }

    public void setSwitchOn(boolean switchOn) {
        prefs().edit().putBoolean(KEY_SWITCH_ON, switchOn).apply();
    }

    /** Phone temperature in °C; until one is stored, the battery temperature. */
    public int getTemperature() {
        SharedPreferences prefs = prefs();
        if (prefs.contains(KEY_TEMPERATURE)) {
            return prefs.getInt(KEY_TEMPERATURE, 0);
        }
        Intent battery = context().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // EXTRA_TEMPERATURE is in tenths of a degree Celsius.
        return battery == null ? 0 : battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10;
    }

    public void setTemperature(int temperature) {
        prefs().edit().putInt(KEY_TEMPERATURE, temperature).apply();
    }

    /** SSID of the current Wi-Fi connection, without the surrounding quotes. */
    public String getWifiName() {
        WifiManager wifiManager = (WifiManager) context().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        String ssid = info == null || info.getSSID() == null
                || WifiManager.UNKNOWN_SSID.equals(info.getSSID()) ? "" : info.getSSID();
        if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /** Last measured download speed in MB/s. */
    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    /** Takes a new speed sample (MB/s) from the speed screen. */
    public void updateChart(float value) {
        setSpeed(value);
    }
}
