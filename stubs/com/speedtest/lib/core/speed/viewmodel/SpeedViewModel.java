package com.speedtest.lib.core.speed.viewmodel;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.speedtest.lib.core.speed.Consumer;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;

/*
 * Speed-test engine (replacement of the outside speed-test library). start() measures for real:
 * the TCP connect time to the test host (type 3, ms), then a download of the test URL with the
 * current speed about every SAMPLE_MS (type 5, bytes/s) and at the end the average speed of the
 * whole download (type 6, bytes/s). Events are delivered one by one on the main thread.
 *
 * Settings (Java system properties):
 *   speedtest.url      the file to download (default DEFAULT_URL)
 *   speedtest.seconds  the longest download time in seconds (default 10)
 */
public class SpeedViewModel extends ViewModel {

    /** The payload server (SpeedTestPayloadServer) started on this machine as the README says. */
    public static final String DEFAULT_URL = "http://127.0.0.1:8099/payload";
    private static final int TIMEOUT_MS = 10000;
    private static final int PING_COUNT = 3;
    private static final long SAMPLE_MS = 200;

    private final MutableLiveData<Consumer> speedData = new MutableLiveData<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile Thread worker;
    private volatile boolean cleared;

    public LiveData<Consumer> getSpeedData() {
        return speedData;
    }

    public void start() {
        if (worker != null && worker.isAlive()) {
            return;
        }
        // The last event of an earlier test must not reach an observer registered for this one.
        speedData.setValue(null);
        worker = new Thread(this::run, "speed-test");
        worker.start();
    }

    private void run() {
        String url = System.getProperty("speedtest.url", DEFAULT_URL);
        long maxMillis = Long.getLong("speedtest.seconds", 10L) * 1000L;
        long ping = -1;
        try {
            ping = ping(new URL(url));
        } catch (IOException ignored) {
        }
        post(Consumer.TYPE_PING, ping);
        long total = 0;
        long elapsedNanos = 0;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setUseCaches(false);
            InputStream in = connection.getInputStream();
            byte[] buffer = new byte[64 * 1024];
            long startNanos = System.nanoTime();
            long sampleNanos = startNanos;
            long sampleBytes = 0;
            int n;
            while (!cleared && (n = in.read(buffer)) != -1) {
                total += n;
                sampleBytes += n;
                long now = System.nanoTime();
                if (now - sampleNanos >= SAMPLE_MS * 1000000L) {
                    post(Consumer.TYPE_SPEED, (long) (sampleBytes * 1e9 / (now - sampleNanos)));
                    sampleNanos = now;
                    sampleBytes = 0;
                }
                if ((now - startNanos) / 1000000L >= maxMillis) {
                    break;
                }
            }
            elapsedNanos = System.nanoTime() - startNanos;
            in.close();
        } catch (IOException ignored) {
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        if (cleared) {
            return;
        }
        long average = elapsedNanos > 0 ? (long) (total * 1e9 / elapsedNanos) : 0;
        // The last current-speed reading is the result, so the screens end on the measured speed.
        post(Consumer.TYPE_SPEED, average);
        post(Consumer.TYPE_FINISH, average);
    }

    /** Mean TCP connect time to the URL's host, in whole milliseconds rounded up. */
    private long ping(URL url) throws IOException {
        int port = url.getPort() != -1 ? url.getPort() : url.getDefaultPort();
        // Resolved once, so the name lookup is not counted.
        InetSocketAddress address = new InetSocketAddress(url.getHost(), port);
        long sum = 0;
        for (int i = 0; i < PING_COUNT; i++) {
            try (Socket socket = new Socket()) {
                long start = System.nanoTime();
                socket.connect(address, TIMEOUT_MS);
                sum += System.nanoTime() - start;
            }
        }
        return (sum / PING_COUNT + 999999L) / 1000000L;
    }

    private void post(int type, long value) {
        final Consumer consumer = new Consumer(type, value);
        mainHandler.post(() -> {
            if (!cleared) {
                speedData.setValue(consumer);
            }
        });
    }

    @Override
    protected void onCleared() {
        cleared = true;
    }
}
