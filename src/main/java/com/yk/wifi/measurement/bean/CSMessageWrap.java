/*
 * Holds one final message string; getInstance is a plain factory that calls the constructor.
 */
package com.yk.wifi.measurement.bean;

public class CSMessageWrap {
    public final String message;

    public CSMessageWrap(String message) {
        this.message = message;
    }

    public static CSMessageWrap getInstance(String message) {
        return new CSMessageWrap(message);
    }
}
