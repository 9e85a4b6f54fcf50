package com.yk.wifi.measurement;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import com.yk.wifi.measurement.backend.BackendServer;

/**
 * Starts the app in its host, Robolectric, as Android would: the launcher intent of the manifest, the
 * application created by the host, time passing on the main looper, and the agreement dialog answered
 * as a user would. The app's backend replacement runs on this machine and api.host points the app at it.
 * Prints each screen it reaches and saves it under target/screens. Not part of the
 * test suite (its name matches no Surefire pattern): run it with mvn -B -ntp test -Dtest=AppStartRunner
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartRunner {

    @Test
    public void start() throws Exception {
        BackendServer backend = new BackendServer(BackendServer.load(BackendServer.DATA));
        System.setProperty("api.host", backend.start(0));
        try {
            run();
        } finally {
            backend.stop();
            System.clearProperty("api.host");
        }
    }

    private void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<?> launcher = Class.forName(launch.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(launcher.asSubclass(Activity.class), launch).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        show(splash, "1-splash");
        Dialog agreement = ShadowDialog.getLatestDialog();
        if (agreement != null && agreement.isShowing()) {
            show(agreement, "2-agreement");
            agreement.findViewById(R.id.tv_agree).performClick();
            System.out.println("tapped 同意");
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next == null) throw new AssertionError("the splash started no activity");
        Activity main = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        show(main, "3-main");
    }

    private static void show(Activity a, String name) throws Exception {
        print(a.getClass().getName(), a.getWindow().getDecorView(), name);
    }

    private static void show(Dialog d, String name) throws Exception {
        print(d.getClass().getName(), d.getWindow().getDecorView(), name);
    }

    private static void print(String what, View root, String name) throws Exception {
        System.out.println("== screen: " + what);
        for (String t : Screens.texts(root)) System.out.println("   " + t);
        System.out.println("   saved " + Screens.png(root, name));
    }
}
