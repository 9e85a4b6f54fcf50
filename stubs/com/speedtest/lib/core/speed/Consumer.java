package com.speedtest.lib.core.speed;

/*
 * Speed-test engine (replacement of the outside speed-test library): one measurement event.
 * type 3 = ping to the test host in milliseconds (-1 when it failed),
 * type 5 = current download speed in bytes per second,
 * type 6 = end of the test, the final download speed in bytes per second.
 */
public class Consumer {

    public static final int TYPE_PING = 3;
    public static final int TYPE_SPEED = 5;
    public static final int TYPE_FINISH = 6;

    private final int type;
    private final long value;

    public Consumer(int type, long value) {
        this.type = type;
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public long getValue() {
        return value;
    }
}
