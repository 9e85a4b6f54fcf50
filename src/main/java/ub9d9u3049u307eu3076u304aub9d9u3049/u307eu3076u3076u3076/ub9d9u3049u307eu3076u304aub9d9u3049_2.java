package ub9d9u3049u307eu3076u304aub9d9u3049.u307eu3076u3076u3076;

/**
 * Cipher type of a Wi-Fi network, as WifiAdmin.getCipher reads it from the scan capabilities.
 */
public enum ub9d9u3049u307eu3076u304aub9d9u3049_2 {
    WIFI_CIPHER_NO_PASS,
    WIFI_CIPHER_WEP,
    WIFI_CIPHER_WPA
}
