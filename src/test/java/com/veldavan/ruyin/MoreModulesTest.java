/*
 * Robolectric tests that call Weex modules through WXSDKInstance.callModule on a WXPageActivity
 * page and check what comes back. They check the answers RecordingCallback stores in the got
 * array, the Android side effects (started activities, dialogs, toasts, broadcasts, log lines) and
 * what reached the test HTTP server. For the image-upload tests, deviceImages makes MediaStore
 * queries return chosen files, and the fileChooser module is called. pick() then drives the
 * ImageGridActivity the module started and hands its result back to the page, and answer() waits
 * until the callback's slot is filled. page() must run before pick() and the camera and permission
 * steps, because they all use the activity it stores.
 */
package com.veldavan.ruyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lzy.imagepicker.ui.ImageGridActivity;
import com.taobao.weex.WXSDKInstance;
import com.veldavan.ruyin.commons.PayActivity;
import com.veldavan.ruyin.extend.component.MaterialRangeSlider;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import cn.jpush.android.api.JPushInterface;

public class MoreModulesTest extends EesTestBase {
    /**
     * Robolectric's application; tests use its external files folder for images, its connectivity
     * service, and its shadow for permission grants and sent broadcasts.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Answer slots filled by RecordingCallback, indexes 0 to 3. A call that may still be pending
     * gets its own slot, so answer() cannot return an earlier reply. Where a slot is reused, the
     * asserted value differs from the one it held, which shows the new call answered. JUnit makes
     * a new instance for every test, so all slots start null.
     */
    private final Object[] got = new Object[4];
    /**
     * Set by page(); pick() and the camera and permission steps read this activity's shadow for
     * the intents it started, and deliver results back to it.
     */
    private WXPageActivity page;

    private WXSDKInstance page() {
        // Opens the expense page script, so callModule reaches a live Weex instance tied to this
        // activity.
        page = start(WXPageActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("file://assets/dist/components/expense/normal.js")));
        return page.getWXSDKInstance();
    }

    private String upload() {
        // Upload target on the test server; the server's files() and requests() then show what the
        // module sent.
        return server.url() + "/ees-fs/fs/file/upload";
    }

    private static String image(File file) throws Exception {
        // mkdirs returns false when the folder already exists, which does no harm here; the JPEG
        // write below fails only if the folder could not be made.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank 1600×1200 ARGB bitmap at JPEG quality 90. Every call writes the same bytes,
            // and the file is large enough that the first upload test can expect the uploaded copy
            // to be smaller.
            Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }

    /** The device's images as the picker reads them from MediaStore. */
    private void deviceImages(final String... paths) {
        // Binds ImagesProvider to MediaStore's authority, so the picker's image query lands there.
        // paths is static, so each call replaces the list for any later query. Both lines must run
        // before the module opens the picker.
        Robolectric.setupContentProvider(ImagesProvider.class, MediaStore.AUTHORITY);
        ImagesProvider.paths = paths;
    }

    /**
     * Answers any query with one row per path, ignoring the URI, selection, arguments and sort
     * order.
     */
    public static class ImagesProvider extends ContentProvider {
        static String[] paths;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String path : paths) {
                // Values fill the projection's columns in order: the first three get the path, the
                // file name and "image/jpeg". MatrixCursor.addRow throws unless the row length
                // equals the column count, so a projection without exactly three columns fails
                // here.
                cursor.addRow(new Object[]{path, new File(path).getName(), "image/jpeg"});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true marks the provider as loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    /** Opens the picker that the module started, applies pick to it and hands its result back. */
    private void pick(int... indexes) {
        // Takes the next activity the page started for a result, removing it from the shadow's
        // queue, and checks that it is the image grid.
        ShadowActivity.IntentForResult request = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(ImageGridActivity.class.getName(), request.intent.getComponent().getClassName());
        // Built from the module's own intent, so the grid runs with the options the module put in
        // it; setup() takes it through create, start and resume.
        ImageGridActivity grid = Robolectric.buildActivity(ImageGridActivity.class, request.intent).setup().get();
        View root = grid.getWindow().getDecorView();
        // Measuring and laying out at a phone-sized 1080×1920 makes the grid create its item
        // views. Without this, collect() finds no checkboxes and the clicks below miss.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        ArrayList<View> found = new ArrayList<>();
        // A null array, as from pick((int[]) null), presses the 返回 view and leaves with no choice.
        // An empty array, from pick(), ticks nothing but still presses 完成. The upload test expects
        // "canceled" for both.
        if (indexes == null) {
            root.findViewsWithText(found, "返回", View.FIND_VIEWS_WITH_TEXT);
        } else {
            ArrayList<CheckBox> boxes = new ArrayList<>();
            // Checkboxes are gathered in depth-first view order, so index i means the i-th box in
            // the tree; pick(0, 2) ticks the first and the third.
            collect(root, boxes);
            for (int i : indexes) {
                boxes.get(i).performClick();
            }
            root.findViewsWithText(found, "完成", View.FIND_VIEWS_WITH_TEXT);
        }
        // Clicks the first matching view; if the text is not on screen the list is empty and
        // get(0) throws.
        found.get(0).performClick();
        // Passing the original request intent lets Robolectric match the request code. The page's
        // onActivityResult then gets the grid's result code and data as if the grid had finished
        // on a device.
        shadowOf(page).receiveResult(request.intent, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
    }

    private static void collect(View view, ArrayList<CheckBox> boxes) {
        // A CheckBox is not a ViewGroup, so the walk ends at each box and goes down only through
        // containers.
        if (view instanceof CheckBox) {
            boxes.add((CheckBox) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), boxes);
            }
        }
    }

    private Map answer(final int index) throws Exception {
        // The upload answer can arrive after pick() returns, so the slot is polled with the base
        // class's waitFor instead of being read at once.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return got[index] != null;
            }
        });
        // The cast throws ClassCastException if the module answered with something other than a
        // Map.
        return (Map) got[index];
    }

    @Test
    public void uploadPostsTheChosenImagesCompressedAndAnswersTheirKeys() throws Exception {
        File dir = app.getExternalFilesDir(null);
        // a.jpg gives the reference size. All three images hold the same bytes, so the size check
        // below holds whichever picked image is stored first.
        String big = image(new File(dir, "a.jpg"));
        deviceImages(big, image(new File(dir, "b.jpg")), image(new File(dir, "c.jpg")));
        // Passes the number argument 3 with three images on the device; pick() then works the
        // picker the module opens.
        page().callModule("fileChooser", "upload", upload(), "token-valid-1", "U1", 3, new RecordingCallback(got, 0));
        // Ticks a.jpg and c.jpg, so two uploads and two file keys are expected.
        pick(0, 2);
        Map result = answer(0);
        assertEquals("success", result.get("result"));
        JSONArray data = new JSONArray((String) result.get("data"));
        assertEquals(2, data.length());
        assertEquals("F0001", data.getJSONObject(0).getString("fileKey"));
        // Two stored files, and a first file smaller than its source, show that each picked image
        // was sent once and recompressed before upload.
        assertEquals(2, server.files().size());
        assertTrue(server.files().get("F0001").length < new File(big).length());
    }

    @Test
    public void uploadCallsBackOverCancelAndFailed() throws Exception {
        File dir = app.getExternalFilesDir(null);
        deviceImages(image(new File(dir, "a.jpg")), image(new File(dir, "b.jpg")));
        WXSDKInstance instance = page();
        // With the number argument 19 and two images picked, the module is expected to answer
        // result "over"; only that answer is checked.
        instance.callModule("fileChooser", "upload", upload(), "token-valid-1", "U1", 19, new RecordingCallback(got, 0));
        pick(0, 1);
        assertEquals("over", answer(0).get("result"));

        // Each later call uses a new slot on the same instance, so a late answer to an earlier
        // call cannot satisfy the next assertion.
        instance.callModule("fileChooser", "upload", upload(), "token-valid-1", "U1", 0, new RecordingCallback(got, 1));
        pick();
        assertEquals("canceled", answer(1).get("message"));

        instance.callModule("fileChooser", "upload", upload(), "token-valid-1", "U1", 0, new RecordingCallback(got, 2));
        pick((int[]) null);
        assertEquals("canceled", answer(2).get("message"));

        // An empty token is expected to end in "failed". The empty files() map at the end shows
        // that none of the four calls stored anything.
        instance.callModule("fileChooser", "upload", upload(), "", "U1", 0, new RecordingCallback(got, 3));
        pick(0);
        assertEquals("failed", answer(3).get("message"));
        assertTrue(server.files().isEmpty());
    }

    @Test
    public void uploadBillAndCameraPhotoAreUploaded() throws Exception {
        WXSDKInstance instance = page();
        // uploadBill takes a file path directly, so no picker is started; the bill image is
        // written while the arguments are built, before the call runs.
        instance.callModule("fileChooser", "uploadBill", upload(), "token-valid-1", "U1",
                image(new File(app.getExternalFilesDir(null), "bill.jpg")), new RecordingCallback(got, 0));
        assertEquals("success", answer(0).get("result"));

        instance.callModule("fileChooser", "openCamera", upload(), "token-valid-1", "U1", new RecordingCallback(got, 2));
        ShadowActivity.IntentForResult camera = shadowOf(page).getNextStartedActivityForResult();
        // Cancels with null data. got[2] is then read without waiting, so the module must answer
        // inside receiveResult.
        shadowOf(page).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        assertEquals("canceled", ((Map) got[2]).get("message"));

        instance.callModule("fileChooser", "openCamera", upload(), "token-valid-1", "U1", new RecordingCallback(got, 1));
        camera = shadowOf(page).getNextStartedActivityForResult();
        // The camera intent must carry EXTRA_OUTPUT under DCIM/camera/ on external storage. No
        // camera runs under Robolectric, so the test writes the photo to that path itself. It then
        // reports RESULT_OK with null data, as a camera app may do when given EXTRA_OUTPUT.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertTrue(output.getPath().startsWith(Environment.getExternalStorageDirectory().getPath() + "/DCIM/camera/"));
        image(new File(output.getPath()));
        shadowOf(page).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertEquals("success", answer(1).get("result"));
        // Two files: the bill and the camera photo; the cancelled camera call stored nothing.
        assertEquals(2, server.files().size());
        // The module is expected to ask the media scanner to index the new photo, and that must be
        // the first broadcast the app sent in this test.
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, shadowOf(app).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void permissionsAreCheckedAndRequested() {
        WXSDKInstance instance = page();
        // Robolectric does not grant permissions unless told to, so checking CAMERA answers false.
        instance.callModule(com.veldavan.ruyin.extend.module.permissions.PermissionsModule.NAME, "checkPermission", Manifest.permission.CAMERA, new RecordingCallback(got, 0));
        assertEquals(false, ((Map) got[0]).get("granted"));

        instance.callModule("PermissionsAndroid", "requestPermission", Manifest.permission.CAMERA, new RecordingCallback(got, 1));
        // The request code is read from the shadow, so the test does not depend on which code this
        // module uses.
        int code = shadowOf(page).getLastRequestedPermission().requestCode;
        // -1 is PackageManager.PERMISSION_DENIED; the module is expected to report granted false
        // with state "success".
        page.onRequestPermissionsResult(code, new String[]{Manifest.permission.CAMERA}, new int[]{-1});
        assertEquals(false, ((Map) got[1]).get("granted"));
        assertEquals("success", ((Map) got[1]).get("state"));
        instance.callModule("PermissionsAndroid", "requestPermission", Manifest.permission.CAMERA, new RecordingCallback(got, 1));
        // Empty arrays are what Android delivers when a permission request is interrupted, and the
        // expected state is "cancel". Slot 1 held "success" before, so the new value proves this
        // call answered.
        page.onRequestPermissionsResult(shadowOf(page).getLastRequestedPermission().requestCode, new String[0], new int[0]);
        assertEquals("cancel", ((Map) got[1]).get("state"));

        instance.callModule("requestPermission", "requestPermission", Manifest.permission.READ_CONTACTS, new RecordingCallback(got, 2));
        // This module is expected to use request code 102, which the test passes without reading
        // it from the shadow.
        page.onRequestPermissionsResult(102, new String[]{Manifest.permission.READ_CONTACTS}, new int[]{-1});
        assertEquals(false, ((Map) got[2]).get("granted"));

        // Once CAMERA is granted, checkPermission answers true and requestPermission answers at
        // once, with no result delivered by the test. got[1] held false before, so true comes from
        // this last call.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        instance.callModule("requestPermission", "checkPermission", Manifest.permission.CAMERA, new RecordingCallback(got, 3));
        assertEquals(true, ((Map) got[3]).get("granted"));
        instance.callModule("PermissionsAndroid", "requestPermission", Manifest.permission.CAMERA, new RecordingCallback(got, 1));
        assertEquals(true, ((Map) got[1]).get("granted"));
    }

    @Test
    public void progressShowsAndDismissesTheLoadingDialog() {
        WXSDKInstance instance = page();
        // The argument is URL-encoded JSON {"msg":"x"}. Calling twice checks that a second show
        // leaves no extra dialog behind after a single dismiss.
        instance.callModule("progress", "progress", "%7B%22msg%22%3A%22x%22%7D", null);
        instance.callModule("progress", "progress", "%7B%22msg%22%3A%22x%22%7D", null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        instance.callModule("progress", "dismiss", (Object) null);
        // Every dialog shown so far must be hidden, not only the latest one.
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void toastNetworkAndFileModulesAnswerThePage() throws Exception {
        WXSDKInstance instance = page();
        // The toast module's isNotificationEnabled is expected to show its text argument as a
        // toast.
        instance.callModule("toast", "isNotificationEnabled", "已保存", null);
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());

        instance.callModule("network", "isNetworkAvailable", new RecordingCallback(got, 0));
        // Robolectric starts with a connected active network, so the answer is the string "true".
        // Clearing the active network turns it into "false", which also shows that the reused slot
        // 0 was rewritten.
        assertEquals("true", got[0]);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        instance.callModule("network", "isNetworkAvailable", new RecordingCallback(got, 0));
        assertEquals("false", got[0]);

        // The splash screen's first request is expected to store the "code" data that getFileData
        // returns. The test waits for one server request before asking for it.
        Robolectric.buildActivity(RYSplashActivity.class).setup();
        waitForRequests(1);
        instance.callModule("file", "getFileData", "code", new RecordingCallback(got, 1));
        assertTrue(((String) ((Map) got[1]).get("data")).contains("中国国航"));
    }

    @Test
    public void tagAndAliasGoToPushAndRetryAfterAMinuteOn6002() {
        WXSDKInstance instance = page();
        // The test sets JPushInterface.resultCode so the push calls report 6002. The finally block
        // puts 0 back so later tests do not see the failing code.
        JPushInterface.resultCode = 6002;
        try {
            instance.callModule("tagAlias", "setTagAndAlias", new ArrayList<>(Arrays.asList("dept1011")), "u1", null);
            instance.callModule("tagAlias", "setAlias", "u1", null);
            // Runs only the tasks that are due now: each call logs its handler line once, 2 in
            // all, and the 6002 result leaves a retry scheduled.
            ShadowLooper.idleMainLooper();
            assertEquals(2, count("Set tags in handler.") + count("Set alias in handler."));
            JPushInterface.resultCode = 0;
            // With 0 now reported, moving the clock 60 seconds runs both retries: two more handler
            // lines make 4 in all, and both log success.
            ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
            assertEquals(4, count("Set tags in handler.") + count("Set alias in handler."));
            assertEquals(2, count("Set tag and alias success"));
        } finally {
            JPushInterface.resultCode = 0;
        }
    }

    /**
     * Counts exact matches among the lines logged under the tag TagAliasModule.
     */
    private static int count(String msg) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TagAliasModule")) {
            if (msg.equals(item.msg)) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void renderClickAndSeekbarComponent() {
        WXSDKInstance instance = page();
        // performClick on the render module is expected to log "Render" under the tag Render.
        instance.callModule("render", "performClick");
        assertEquals("Render", ShadowLog.getLogsForTag("Render").get(0).msg);
        // The seekbar component tag must map to a component whose host view is a
        // MaterialRangeSlider.
        assertTrue(instance.createComponent("seekbar").getHostView() instanceof MaterialRangeSlider);
    }

    @Test
    public void payActivityShowsPayeeAndAmountAndCloses() {
        // The amount extra is text; the activity shows it after a ￥ sign, so "25.50" becomes
        // "￥25.50".
        Intent intent = new Intent(app, PayActivity.class).putExtra("name", "食堂").putExtra("count", "25.50");
        PayActivity pay = start(PayActivity.class, intent);
        assertEquals("食堂", ((TextView) pay.findViewById(R.id.name)).getText().toString());
        assertEquals("￥25.50", ((TextView) pay.findViewById(R.id.money)).getText().toString());
        pay.findViewById(R.id.close).performClick();
        assertTrue(pay.isFinishing());
    }

    @Test
    public void utilsHelpers() throws Exception {
        // Worked example: (39.915, 116.404) must come out near (39.909, 116.397), each within
        // 0.002.
        Latlon ll = Utils.bd2gg(39.915, 116.404);
        assertEquals(39.909, ll.lat, 0.002);
        assertEquals(116.397, ll.lon, 0.002);
        // Values written through setMsg and setValue must read back through getMsg and getValue on
        // the same context.
        Utils.setMsg(app, "approval", 3);
        Utils.setValue(app, "token", "t1");
        assertEquals(3, Utils.getMsg(app, "approval"));
        assertEquals("t1", Utils.getValue(app, "token"));
        assertEquals("差旅报销", Utils.getAppName(app));
        // Chinese letters, an underscore and digits pass; a space fails.
        assertTrue(Utils.isValidTagAndAlias("部门_1011"));
        assertFalse(Utils.isValidTagAndAlias("a b"));
        assertTrue(Utils.isConnected(app));

        Utils.showToast("已保存", app);
        // The sleep and the main-looper run give the toast time to reach the main thread before
        // its text is read.
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());
        // Scans every live thread's stack. Any frame from a Utils inner or anonymous class, whose
        // name starts with Utils$, means work started by showToast is still running.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                assertFalse("a toast's thread is left running", frame.getClassName().startsWith(Utils.class.getName() + "$"));
            }
        }
    }
}
