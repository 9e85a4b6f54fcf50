package wifi.connect.util.util.wifi;

/**
 * Cipher type of a Wi-Fi network, as WifiAdmin.getCipher reads it from the scan capabilities.
 */
public enum WifiCipherType {
    WIFI_CIPHER_NO_PASS,
    WIFI_CIPHER_WEP,
    WIFI_CIPHER_WPA
}
