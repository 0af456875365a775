/*
 * Exercises the native modules that a Weex page calls; each test drives one module through its
 * screen or dialog and checks what reaches the JavaScript callback. Each test instance starts its
 * own WXPageActivity. call invokes a module method on that page's Weex instance and idles the main
 * looper, cb records the callback's result in one slot of got, and started pops the activity the
 * module launched and checks where it resolves. When a module starts an activity for a result, the
 * test starts that activity itself, drives it, and hands its result code and intent back to the
 * page with receiveResult. The calendar helpers find day cells by their CalendarDay tags, whose
 * text must match day()'s yyyy-MM-dd form.
 */
package com.veldavan.ruyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.henry.calendarview.SimpleMonthAdapter;
import com.veldavan.ruyin.Apply.ApplyListActivity;
import com.veldavan.ruyin.activity.CalendarSelectActivity;
import com.veldavan.ruyin.approval.ApprovalActivity;
import com.veldavan.ruyin.commons.BarcodeActivity;
import com.veldavan.ruyin.commons.ContactActivity;
import com.veldavan.ruyin.commons.PayPsdInputView;
import com.veldavan.ruyin.commons.PayQrcodeActivity;
import com.veldavan.ruyin.commons.util.ContactModel;
import com.veldavan.ruyin.extend.module.calendar.CalendarActivity;
import com.veldavan.ruyin.order.view.OrderListActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ModulesTest extends EesTestBase {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * There are four result slots, one per callback, so a test can check several calls separately;
     * a slot that stays null means that callback was not called.
     */
    private final Object[] got = new Object[4];
    /**
     * JUnit builds a new instance for each test, so each test gets a fresh page and empty slots.
     */
    private final WXPageActivity page = start(WXPageActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("file://assets/dist/x.js")));

    @Test
    public void navigationOpensListScreensWithTheMap() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", "1");
        // The same map must arrive as the data extra of each named screen; an unknown name such as
        // home starts nothing.
        Class<?>[] screens = {ApplyListActivity.class, OrderListActivity.class, ApprovalActivity.class};
        String[] names = {"applyList", "orderList", "approval"};
        for (int i = 0; i < 3; i++) {
            call("navigation", "openNativePage", names[i], map, null);
            assertEquals(map, started(screens[i]).getSerializableExtra("data"));
        }
        call("navigation", "openNativePage", "home", map, null);
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void singleCalendarShowsTwoMonthsWithStartAndReturnsTappedDay() {
        // start is the 3rd of next month. The picker must span from the 1st of this month to the
        // last day of next month, with only start marked.
        String start = day(1, 3), pick = day(1, 20);
        call("calendar", "showSingleSelectCalendar", start, cb(0));
        CalendarSelectActivity picker = start(CalendarSelectActivity.class, started(CalendarSelectActivity.class));
        View root = picker.getWindow().getDecorView();
        List<TextView> cells = cells(root, new ArrayList<TextView>());
        assertEquals(day(0, 1), cells.get(0).getTag().toString());
        assertEquals(lastOfNextMonth(), cells.get(cells.size() - 1).getTag().toString());
        assertEquals(Arrays.asList(start), selected(root));

        cell(root, pick).performClick();
        assertEquals(map("result", "success", "data", pick), got[0]);
        assertTrue(picker.isFinishing());
    }

    @Test
    public void doubleCalendarPreselectsRangeAndCompletesOnlyWithNewRange() {
        // The dialog opens with the 3rd to the 5th of next month marked, ends included. Tapping
        // the 10th sets a new start and prompts for the end date. The earlier 8th gets the same
        // prompt and start stays on the 10th. The 12th closes the range, and the toast counts 12 −
        // 10 = 2 nights.
        call("calendar", "showDoubleSelectCalendar", day(1, 3), day(1, 5), cb(0));
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        assertEquals(Arrays.asList(day(1, 3), day(1, 4), day(1, 5)), selected(root));

        assertEquals("请选择离店日期", tap(root, day(1, 10)));
        assertEquals("请选择离店日期", tap(root, day(1, 8)));
        assertEquals(Arrays.asList(day(1, 10)), selected(root));
        assertEquals("共2晚", tap(root, day(1, 12)));
        // Tapping the 15th after a finished range starts a new one, so complete does nothing until
        // the 18th ends it at 3 nights; the JSON then carries the 15th to the 18th.
        assertEquals("请选择离店日期", tap(root, day(1, 15)));
        root.findViewById(R.id.btn_complete).performClick();
        assertNull(got[0]);
        assertEquals("共3晚", tap(root, day(1, 18)));
        root.findViewById(R.id.btn_complete).performClick();
        assertEquals(map("result", "success", "data", "{\"start\":\"" + day(1, 15) + "\",\"end\":\"" + day(1, 18) + "\"}"), got[0]);
        assertFalse(dialog.isShowing());

        // Cancel closes the dialog without calling back.
        call("calendar", "showDoubleSelectCalendar", day(1, 3), day(1, 5), cb(1));
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertNull(got[1]);

        // Pressing complete at once returns the preselected range unchanged.
        call("calendar", "showDoubleSelectCalendar", day(1, 3), day(1, 5), cb(2));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_complete).performClick();
        assertEquals(map("result", "success", "data", "{\"start\":\"" + day(1, 3) + "\",\"end\":\"" + day(1, 5) + "\"}"), got[2]);
    }

    @Test
    public void monthCalendarReturnsDayWithItsMonthBounds() {
        // The tapped day, the 15th of next month, comes back with the first and last day of its
        // month; the picker's result is passed to the page by hand.
        call("monthCalendar", "pickerDay", 0, cb(0));
        Intent intent = started(CalendarActivity.class);
        CalendarActivity picker = start(CalendarActivity.class, intent);
        cell(picker.getWindow().getDecorView(), day(1, 15)).performClick();
        assertTrue(picker.isFinishing());
        shadowOf(page).receiveResult(intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(map("result", "success", "data", day(1, 15), "first", day(1, 1), "last", lastOfNextMonth()), got[0]);
    }

    @Test
    public void contactsNeedPermissionAndReturnCheckedNumbers() {
        // The provider is registered under the contacts authority so that the contact screen's
        // query reaches Phones. With the permission denied, a toast shows, no screen opens and the
        // callback gets cancel.
        ShadowContentResolver.registerProviderInternal("com.android.contacts", new Phones());
        shadowOf(app).denyPermissions(Manifest.permission.READ_CONTACTS);
        call("contact", "get", cb(0));
        assertEquals("需要设置读取通讯录权限", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(page).getNextStartedActivity());
        assertEquals(map("result", "cancel", "message", "canceled"), got[0]);

        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        call("contact", "get", cb(0));
        Intent intent = started(ContactActivity.class);
        ContactActivity contacts = start(ContactActivity.class, intent);
        RecyclerView rv = contacts.findViewById(R.id.recycle_view);
        // Measuring and laying out the list creates the view holders that row() looks up.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        // Four provider rows give three items: the row with an empty number is dropped, and spaces
        // and dashes are stripped, so 138 0013-8000 becomes 13800138000.
        assertEquals(3, rv.getAdapter().getItemCount());
        String[] numbers = {"13800138000", "13900000001", "13900000002"};
        for (int i = 0; i < 3; i++) {
            assertEquals(numbers[i], ((TextView) row(rv, i).findViewById(R.id.number)).getText().toString());
        }
        // These clicks check rows 1, 2 and 0, then uncheck row 2, so the result lists the two rows
        // still checked in the order they were checked.
        for (int i : new int[]{1, 2, 0, 2}) {
            row(rv, i).findViewById(R.id.checkbox).performClick();
        }
        contacts.findViewById(R.id.ok).performClick();
        shadowOf(page).receiveResult(intent, shadowOf(contacts).getResultCode(), shadowOf(contacts).getResultIntent());
        Map<?, ?> ret = (Map<?, ?>) got[0];
        assertEquals("success", ret.get("result"));
        List<String> mobiles = new ArrayList<>();
        for (Object c : (List<?>) ret.get("data")) {
            mobiles.add(((ContactModel) c).contactMobile);
        }
        assertEquals(Arrays.asList("13900000001", "13800138000"), mobiles);

        // Leaving through the back icon reports cancel.
        call("contact", "get", cb(1));
        intent = started(ContactActivity.class);
        contacts = start(ContactActivity.class, intent);
        contacts.findViewById(R.id.back_img).performClick();
        shadowOf(page).receiveResult(intent, shadowOf(contacts).getResultCode(), shadowOf(contacts).getResultIntent());
        assertEquals(map("result", "cancel", "message", "canceled"), got[1]);
    }

    @Test
    public void payDialogAcceptsOnlyTheRightPasswordAndReportsCloseAndForget() {
        // Only 12345 is accepted: a wrong five-digit entry leaves the dialog open and calls
        // nothing back.
        call("pay", "pay", "差旅服务", "128.00", cb(0));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("差旅服务", ((TextView) dialog.findViewById(R.id.name)).getText().toString());
        assertEquals("128.00", ((TextView) dialog.findViewById(R.id.money)).getText().toString());
        PayPsdInputView psd = dialog.findViewById(R.id.password);
        psd.setText("54321");
        assertNull(got[0]);
        assertTrue(dialog.isShowing());
        psd.setText("12345");
        assertEquals(map("result", "success", "psd", "12345"), got[0]);
        assertFalse(dialog.isShowing());

        String[] ends = {"close", "forget"};
        int[] views = {R.id.close, R.id.forget};
        // The close and forget buttons each dismiss the dialog and report their own result, in
        // slots 1 and 2.
        for (int i = 0; i < 2; i++) {
            call("pay", "pay", "差旅服务", "128.00", cb(i + 1));
            dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(views[i]).performClick();
            assertEquals(map("result", ends[i]), got[i + 1]);
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void scannerReturnsScannedTypedAndPayCodes() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        call("qrcode", "scan", cb(0));
        Intent intent = started(BarcodeActivity.class);
        BarcodeActivity scanner = start(BarcodeActivity.class, intent);
        // The camera is read from the scanner's private field so frames can be fed through its
        // preview callback. An all-zero frame decodes to nothing and the scanner stays open.
        Camera camera = ReflectionHelpers.getField(scanner, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
        assertFalse(scanner.isFinishing());
        // A frame that carries a QR code finishes the scanner with result code 100 and from set to
        // qrcode.
        shadowOf(camera).invokePreviewCallback(frame("RY-2024-0001", size.width, size.height));
        assertEquals(100, shadowOf(scanner).getResultCode());
        shadowOf(page).receiveResult(intent, 100, shadowOf(scanner).getResultIntent());
        assertEquals(map("result", "success", "data", "RY-2024-0001", "from", "qrcode"), got[0]);

        // For typed entry, the scan screen answers 101 with from set to manual, and the pay screen
        // answers 102 with from set to pay.
        typed("scan", BarcodeActivity.class, 101, 1, "manual");
        typed("pay", PayQrcodeActivity.class, 102, 2, "pay");
    }

    private void typed(String method, Class<? extends BarcodeActivity> cls, int code, int slot, String from) {
        call("qrcode", method, cb(slot));
        Intent intent = started(cls);
        BarcodeActivity scanner = start(cls, intent);
        // Pressing ok while the field is empty must not finish the screen.
        scanner.findViewById(R.id.btn_ok).performClick();
        assertFalse(scanner.isFinishing());
        ((EditText) scanner.findViewById(R.id.et_code)).setText("RY-77");
        scanner.findViewById(R.id.btn_ok).performClick();
        assertEquals(code, shadowOf(scanner).getResultCode());
        shadowOf(page).receiveResult(intent, code, shadowOf(scanner).getResultIntent());
        assertEquals(map("result", "success", "data", "RY-77", "from", from), got[slot]);
    }

    /**
     * Builds an NV21 preview frame: width × height luma bytes, then half as many chroma bytes set
     * to 128, the neutral value. The QR code is drawn as a side × side square in the top-left
     * corner, with dark modules at luma 0 and every other pixel at 255. For a 640 × 480 preview,
     * side is 480 and the buffer is 460800 bytes.
     */
    private static byte[] frame(String text, int width, int height) throws Exception {
        int side = Math.min(width, height);
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        byte[] nv21 = new byte[width * height * 3 / 2];
        Arrays.fill(nv21, (byte) 128);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                nv21[y * width + x] = (byte) (x < side && y < side && qr.get(x, y) ? 0 : 255);
            }
        }
        return nv21;
    }

    public static class Phones extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The columns follow the caller's projection, and MatrixCursor.addRow throws unless
            // that projection has exactly three columns, which these rows fill in order; the uri,
            // selection and sort are ignored. The two rows with id 2 share a name but carry
            // different numbers.
            MatrixCursor c = new MatrixCursor(projection);
            c.addRow(new Object[]{"张三", "138 0013-8000", 1L});
            c.addRow(new Object[]{"李四", "139-0000-0001", 2L});
            c.addRow(new Object[]{"王五", "", 3L});
            c.addRow(new Object[]{"李四", "139 0000 0002", 2L});
            return c;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * Idling after the call runs any work the module posted to the main looper before the test
     * looks at its effects.
     */
    private void call(String module, String method, Object... args) {
        page.getWXSDKInstance().callModule(module, method, args);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RecordingCallback cb(int slot) {
        return new RecordingCallback(got, slot);
    }

    /**
     * Removes the next started activity and checks through the package manager that it resolves to
     * cls, so implicit intents are covered too. The intent is returned so the test can start that
     * screen and route its result back.
     */
    private Intent started(Class<?> cls) {
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(cls.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return intent;
    }

    /**
     * Arguments come as key, value, key, value; an odd count throws
     * ArrayIndexOutOfBoundsException.
     */
    private static Map<String, Object> map(String... pairs) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /**
     * Returns, as yyyy-MM-dd via %tF, the given day in the month that lies months after the
     * current one, stepping the month from the 1st; for example, day(1, 3) is the 3rd of next
     * month. A day past the end of the month rolls into the following month, because Calendar is
     * lenient.
     */
    private static String day(int months, int day) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, months);
        c.set(Calendar.DAY_OF_MONTH, day);
        return String.format(Locale.US, "%tF", c);
    }

    /**
     * getActualMaximum gives the length of next month, for example 30 for a 30-day month, and
     * day() turns it into that date.
     */
    private static String lastOfNextMonth() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, 1);
        return day(1, c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    /**
     * Walks the view tree depth-first, so cells come in layout order and the first and last cells
     * are the two ends of the span; a tagged view is not searched any further.
     */
    private static List<TextView> cells(View v, List<TextView> out) {
        if (v.getTag() instanceof SimpleMonthAdapter.CalendarDay) {
            out.add((TextView) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                cells(((ViewGroup) v).getChildAt(i), out);
            }
        }
        return out;
    }

    /**
     * Throws AssertionError when no cell has that date.
     */
    private static TextView cell(View root, String ymd) {
        for (TextView c : cells(root, new ArrayList<TextView>())) {
            if (c.getTag().toString().equals(ymd)) {
                return c;
            }
        }
        throw new AssertionError("no day " + ymd);
    }

    /**
     * Every cell's background must be a ColorDrawable, or the cast throws; a nonzero colour counts
     * as marked.
     */
    private static List<String> selected(View root) {
        List<String> days = new ArrayList<>();
        for (TextView c : cells(root, new ArrayList<TextView>())) {
            if (((ColorDrawable) c.getBackground()).getColor() != 0) {
                days.add(c.getTag().toString());
            }
        }
        return days;
    }

    /**
     * Resetting the toasts first makes a tap that shows no toast return null instead of an earlier
     * text.
     */
    private static String tap(View root, String ymd) {
        ShadowToast.reset();
        cell(root, ymd).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * The list must already be laid out; a position without a bound holder gives null, and this
     * line then throws.
     */
    private static View row(RecyclerView rv, int i) {
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }
}
