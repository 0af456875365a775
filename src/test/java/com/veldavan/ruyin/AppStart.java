/*
 * Walks the launch chain one screen at a time: each activity is built and set up, nextOf idles the
 * main looper until that activity starts another, and the Intent it started becomes the next
 * screen's input. The walk ends at WXPageActivity, whose bundle URL is printed along with the path
 * taken.
 */
package com.veldavan.ruyin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app in its host (Robolectric) against the EES stand-in and prints where the launch
 * ends. Not part of the test run: README says how to start it (-Dtoken=... for a saved token).
 */
public class AppStart extends EesTestBase {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String token = System.getProperty("token", "");
        if (!token.isEmpty()) {
            // commit() writes synchronously, so the first-run flag and the token are stored before
            // the splash activity is built below.
            app.getSharedPreferences("first", Context.MODE_PRIVATE).edit().putBoolean("first", false).commit();
            Utils.setValue(app, "token", token);
        }
        StringBuilder path = new StringBuilder("RYSplashActivity");
        Intent next = nextOf(Robolectric.buildActivity(RYSplashActivity.class).setup().get());
        // getComponent() is null for an implicit Intent; the ternary turns that into a mismatch
        // rather than a NullPointerException.
        if (RYWelcomeActivity.class.getName().equals(next.getComponent() == null ? null : next.getComponent().getClassName())) {
            path.append(" -> RYWelcomeActivity (立即体验)");
            Activity welcome = Robolectric.buildActivity(RYWelcomeActivity.class, next).setup().get();
            welcome.findViewById(R.id.btn_start).performClick();
            next = nextOf(welcome);
        }
        WXPageActivity page = Robolectric.buildActivity(WXPageActivity.class, next).setup().get();
        path.append(" -> WXPageActivity ").append(page.getWXSDKInstance().getBundleUrl());
        System.out.println("EES stand-in: " + server.url());
        System.out.println("launch: " + path);
    }

    /**
     * Polls through the base class's waitFor, each round advancing the main looper by 100 ms; peek
     * leaves the Intent queued, so getNextStartedActivity then takes it.
     */
    private static Intent nextOf(final Activity activity) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        return shadowOf(activity).getNextStartedActivity();
    }
}
