package com.speedtest.lib.core.speed;

import java.util.Locale;

/*
 * Speed-test engine (replacement of the outside speed-test library): speed formatting.
 */
public class SizeUtils {

    /** A speed converted to MB/s. */
    public static class Entry {
        public final double value;

        Entry(double value) {
            this.value = value;
        }

        public double getValue() {
            return value;
        }
    }

    /** Bytes per second to MB/s. */
    public static Entry formartkbSize(long bytesPerSecond) {
        return new Entry(bytesPerSecond / (1024.0 * 1024.0));
    }

    public static String formatDouble(double value) {
        return String.format(Locale.US, "%.2f", value);
    }
}
