/*
 * Drives the app's launch path and its Weex page host through Robolectric against the local EES
 * server. On a first open the splash screen saves the code table and then opens the welcome
 * screen. The welcome screen's start button records that the first open is done and opens the
 * login page. On later launches the splash checks a saved token with the server and opens either
 * the index or the login page. launchAndWait and assertPage carry that check: the first waits for
 * the splash to start something, and the second checks the intent's URL and where it resolves.
 * Other tests cover failing requests, module callbacks on the page and the map info window.
 */
package com.veldavan.ruyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import com.veldavan.ruyin.net.Api;
import com.veldavan.ruyin.net.ApiService;
import com.veldavan.ruyin.utils.FileUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

public class LaunchTest extends EesTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void firstOpenSavesCodeTableAndShowsWelcomeAfterTwoSeconds() throws Exception {
        // waitFor only idles the looper without moving its clock, so the delayed start of the
        // welcome screen stays queued until the clock is advanced by two seconds below.
        final RYSplashActivity splash = Robolectric.buildActivity(RYSplashActivity.class).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return FileUtils.getInstance(app).readFile("code").contains("AIRLINES");
            }
        });
        assertNull(shadowOf(splash).peekNextStartedActivity());
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(RYWelcomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void requestsThatFailReachTheirCallback() throws Exception {
        final int[] failed = {0};
        ApiService.Callback<String> callback = new ApiService.Callback<String>() {
            @Override
            public void onSuccess(String data) {
            }

            @Override
            public void onFailure() {
                failed[0]++;
            }
        };
        ApiService.queryData("http://127.0.0.1:1/ees-mst/mst/code/org", "", callback);
        ApiService.reFill("http://127.0.0.1:1/ees-tem/tem/reim/refill", "{}", callback);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return failed[0] == 2;
            }
        });
    }

    @Test
    public void welcomeMarksFirstOpenDoneAndNextLaunchGoesToLogin() {
        Robolectric.buildActivity(RYSplashActivity.class).setup();
        RYWelcomeActivity welcome = Robolectric.buildActivity(RYWelcomeActivity.class).setup().get();
        welcome.findViewById(R.id.btn_start).performClick();
        Intent login = shadowOf(welcome).getNextStartedActivity();
        assertEquals(WXPageActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(Utils.LOGIN_URL, login.getDataString());
        assertTrue(welcome.isFinishing());

        // This is read right after setup with no wait, so once the first open is marked done, the
        // splash must start the login page without waiting.
        RYSplashActivity next = Robolectric.buildActivity(RYSplashActivity.class).setup().get();
        assertPage(Utils.LOGIN_URL, shadowOf(next).getNextStartedActivity());
    }

    @Test
    public void savedTokenIsCheckedWithTheServer() throws Exception {
        // Marking the first open as done skips the welcome screen, so each launch goes straight to
        // the token check; the server accepts token-valid-1 but not token-unknown.
        app.getSharedPreferences("first", Context.MODE_PRIVATE).edit().putBoolean("first", false).commit();
        Utils.setValue(app, "token", "token-valid-1");
        assertPage(Utils.INDEX_URL, launchAndWait());

        Utils.setValue(app, "token", "token-unknown");
        assertPage(Utils.LOGIN_URL, launchAndWait());

        Utils.setValue(app, "token", "token-valid-1");
        // An unreachable base URL makes the check fail, and that must also lead to login. The
        // finally block puts the server URL back because Api.baseUrl is static and later tests
        // share it.
        Api.baseUrl = "http://127.0.0.1:1";
        try {
            assertPage(Utils.LOGIN_URL, launchAndWait());
        } finally {
            Api.baseUrl = server.url();
        }
    }

    @Test
    public void weexPageHandsResultsPermissionsAndDestroyToItsModules() throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("file://assets/dist/components/main/home.js"));
        org.robolectric.android.controller.ActivityController<WXPageActivity> controller =
                Robolectric.buildActivity(WXPageActivity.class, intent).setup();
        WXPageActivity page = controller.get();
        assertEquals("file://assets/dist/components/main/home.js", page.getWXSDKInstance().getBundleUrl());

        final Object[] got = new Object[2];
        // The picker is started for a result; an OK result with data, first and last extras must
        // reach the callback's map under data.
        page.getWXSDKInstance().callModule("monthCalendar", "pickerDay", 0, new RecordingCallback(got, 0));
        Intent picker = shadowOf(page).getNextStartedActivityForResult().intent;
        Intent result = new Intent().putExtra("data", "2026-12-18").putExtra("first", "2026-12-01").putExtra("last", "2026-12-31");
        shadowOf(page).receiveResult(picker, Activity.RESULT_OK, result);
        assertEquals("2026-12-18", ((java.util.Map) got[0]).get("data"));

        page.getWXSDKInstance().callModule("requestPermission", "requestPermission", android.Manifest.permission.CAMERA, new RecordingCallback(got, 1));
        // Request code 102 with grant result 0 (PERMISSION_GRANTED) must be passed on to the
        // requestPermission module's callback as granted.
        page.onRequestPermissionsResult(102, new String[]{android.Manifest.permission.CAMERA}, new int[]{0});
        assertEquals(Boolean.TRUE, ((java.util.Map) got[1]).get("granted"));

        page.getWXSDKInstance().callModule("progress", "progress", "", null);
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        // Destroying the activity must dismiss the progress dialog that the module showed.
        controller.destroy();
        assertTrue(!org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void infoWindowShowsPlaceAndAddress() {
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        assertTrue(((TextView) activity.findViewById(R.id.location)).getText().length() > 0);
        assertTrue(((TextView) activity.findViewById(R.id.addr)).getText().length() > 0);
    }

    private Intent launchAndWait() throws Exception {
        final RYSplashActivity splash = Robolectric.buildActivity(RYSplashActivity.class).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The token check runs its network call off the main thread, so this polls until
                // the splash has started its next screen; getNextStartedActivity then takes that
                // intent off the queue.
                return shadowOf(splash).peekNextStartedActivity() != null;
            }
        });
        return shadowOf(splash).getNextStartedActivity();
    }

    /** The intent opens url in WXPageActivity through its intent filter. */
    private void assertPage(String url, Intent intent) {
        assertEquals(url, intent.getDataString());
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        assertEquals(WXPageActivity.class.getName(), info.activityInfo.name);
    }
}
