package com.yk.wifi.measurement.wificore;

/**
 * One Wi-Fi network of the list: a scan result (the strongest of those sharing its SSID) marked
 * with whether it is the current connection. Not android.net.wifi.WifiInfo.
 */
public class WifiInfo {
    private final String ssid;
    private final String bssid;
    private final Integer level;
    private final String capabilities;
    private final boolean connected;

    /**
     * @param level        signal strength in percent (0..100), see {@link #percentOf(int)}
     * @param capabilities the scan result's capabilities, e.g. "[WPA2-PSK-CCMP][ESS]"; null when
     *                     unknown
     */
    public WifiInfo(String ssid, String bssid, int level, String capabilities, boolean connected) {
        this.ssid = ssid;
        this.bssid = bssid;
        this.level = level;
        this.capabilities = capabilities;
        this.connected = connected;
    }

    /**
     * RSSI in dBm to percent: -100 dBm or less is 0, -50 dBm or more is 100.
     */
    public static int percentOf(int rssi) {
        return Math.max(0, Math.min(100, 2 * (rssi + 100)));
    }

    public String getSsid() {
        return ssid;
    }

    public String name() {
        return ssid;
    }

    public String getBssid() {
        return bssid;
    }

    public Integer getLevel() {
        return level;
    }

    public String getCapabilities() {
        return capabilities;
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * Signal bars 1..4: up to 25% is 1, up to 50% is 2, up to 75% is 3, above is 4.
     */
    public int signalLevel() {
        if (level <= 25) return 1;
        if (level <= 50) return 2;
        if (level <= 75) return 3;
        return 4;
    }

    /**
     * Encryption shown on the detail page, read from the capabilities, e.g.
     * "[WPA-PSK-CCMP][WPA2-PSK-CCMP][ESS]" gives "WPA/WPA2".
     */
    public String getEncryption() {
        if (capabilities == null) return "未知";
        StringBuilder sb = new StringBuilder();
        if (capabilities.contains("WEP")) sb.append("WEP");
        if (capabilities.contains("WPA-")) append(sb, "WPA");
        if (capabilities.contains("WPA2") || capabilities.contains("RSN-PSK")
                || capabilities.contains("RSN-EAP")) append(sb, "WPA2");
        if (capabilities.contains("WPA3") || capabilities.contains("SAE")) append(sb, "WPA3");
        return sb.length() == 0 ? "无加密" : sb.toString();
    }

    private static void append(StringBuilder sb, String s) {
        if (sb.length() > 0) sb.append('/');
        sb.append(s);
    }
}
