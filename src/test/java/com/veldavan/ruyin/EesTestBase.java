package com.veldavan.ruyin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.concurrent.Callable;

import stubs.ees.EesServer;

/**
 * Runs the app against the EES stand-in on 127.0.0.1, which the server setting points it at. The
 * stand-in's data is reloaded before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class EesTestBase {
    protected static EesServer server;

    /** Called by EesTestApplication before the app reads its server setting. */
    static void startServer() {
        if (server == null) {
            try {
                server = EesServer.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        // Each sandbox (graphics mode) has its own stand-in: point the setting at this one's.
        System.setProperty(WXApplication.SERVER_SETTING, server.url());
    }

    @Before
    public void resetServer() {
        server.reset();
    }

    /** Lets the main looper run, with the network calls on other threads, until done holds. */
    protected static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
        }
    }

    /** Waits until the stand-in has answered count requests (since the last reset). */
    protected static void waitForRequests(final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.requests().size() >= count;
            }
        });
        for (int i = 0; i < 20; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Starts the activity that intent names, as the system would. */
    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }
}
