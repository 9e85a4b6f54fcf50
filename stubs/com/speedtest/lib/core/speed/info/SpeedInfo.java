package com.speedtest.lib.core.speed.info;

/*
 * Speed-test engine (replacement of the outside speed-test library): the results of one test.
 * Speeds in bytes per second (latency holds the final download speed), nds in milliseconds.
 */
public class SpeedInfo {

    private long downSpeed;
    private long nds;
    private long latency;
    private long maxSpeed;

    public long getDownSpeed() {
        return downSpeed;
    }

    public void setDownSpeed(long downSpeed) {
        this.downSpeed = downSpeed;
    }

    public long getNds() {
        return nds;
    }

    public void setNds(long nds) {
        this.nds = nds;
    }

    public long getLatency() {
        return latency;
    }

    public void setLatency(long latency) {
        this.latency = latency;
    }

    public long getMaxSpeed() {
        return maxSpeed;
    }

    public void setMaxSpeed(long maxSpeed) {
        this.maxSpeed = maxSpeed;
    }
}
