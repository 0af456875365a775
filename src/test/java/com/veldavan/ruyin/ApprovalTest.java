/*
 * Checks the approval screen with its pending and done pages, opened from the Weex home page
 * through the navigation module. Tests wait on the task ids in a page's adapter, where the end row
 * appears as end, rather than on fixed delays, and read rows only after idling the main looper.
 * serve edits the server's data file for one test; other checks count server.requests() or read
 * the URL of the next started activity. The filter window is found among the window roots and
 * driven through its name, date and department panels.
 */
package com.veldavan.ruyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.veldavan.ruyin.adapter.ApprovalListAdapter;
import com.veldavan.ruyin.approval.ApprovalActivity;
import com.veldavan.ruyin.base.adapter.BaseAdapter;
import com.veldavan.ruyin.base.fragment.BaseFragment;
import com.veldavan.ruyin.bean.ApprovalInfo;
import com.veldavan.ruyin.net.Api;
import com.veldavan.ruyin.utils.DateUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** A tall screen, so that every row of a list is laid out at once. */
@Config(qualifiers = "h4000dp")
public class ApprovalTest extends EesTestBase {
    /**
     * Weex bundle URLs start with this base, both when opening the home page and in the expected
     * page URLs below.
     */
    private static final String DIST = "file://assets/dist/components/";

    @Test
    public void pendingRowsShowEachTaskAndPageToTheEndRow() throws Exception {
        ApprovalActivity a = open();
        RecyclerView rv = await(a, 0, "TK018,TK003,TK015,TK012,TK024,TK009,TK021,TK006,TK023,");
        // The head label shows the month on row 0 (2026-04) and row 8 (2026-03) but is absent from
        // row 1.
        assertEquals("2026-04 李四 飞机消费 北京 上海 2026-04-26 ￥1280.00", shown(row(rv, 0)));
        assertEquals(rv.getWidth(), row(rv, 0).getWidth());
        assertEquals("张三 借款 2026-04-23 ￥3000.00", shown(row(rv, 1)));
        assertEquals("李四 出差 2026-04-14", shown(row(rv, 3)));
        assertEquals("张三 飞机消费 改签 武汉 北京 2026-04-05 ￥1150.00", shown(row(rv, 6)));
        assertEquals("2026-03 张三 酒店消费 2026-03-27 ￥780.00", shown(row(rv, 8)));

        row(rv, 0).performClick();
        // Pending rows pass role=0 along with their index and task id.
        assertEquals(DIST + "order/fly-approval.js?no=FO2026001&role=0&index=0&taskId=TK018", shadowOf(a).getNextStartedActivity().getDataString());
        // The 改签 row opens change-approval.js instead, with its index and task id but no role.
        row(rv, 6).performClick();
        assertEquals(DIST + "order/change-approval.js?no=FO2026009&index=6&taskId=TK021", shadowOf(a).getNextStartedActivity().getDataString());

        String all = "TK018,TK003,TK015,TK012,TK024,TK009,TK021,TK006,TK023,TK008,TK020,TK005,TK017,TK002,TK014,TK011,TK013,TK025,TK010,TK022,TK007,TK019,TK004,TK016,TK001,";
        // Each pullUp only dispatches the touches; await then waits for the new rows.
        pullUp(a, 0);
        await(a, 0, all);
        assertEquals("张三 报销 2026-02-13 ￥2300.00", shown(row(rv, 20)));
        pullUp(a, 0);
        // The second pull finds nothing more, so a null entry, listed as end, becomes row 25 with
        // the 无更多数据 text.
        await(a, 0, all + "end,");
        assertEquals("无更多数据", ((TextView) row(rv, 25)).getText());
        assertFalse(swipe(a, 0).isLoadMoreEnabled());
    }

    @Test
    public void countdownRunsFifteenMinutesForFlightsAndThirtyForHotels() throws Exception {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Each pair rewrites one createAt: one date becomes a slash form, and four are set to 10,
        // 20, 20 and 1 minutes before now.
        List<String> pairs = new ArrayList<>(Arrays.asList("\"createAt\":\"2026-03-27 10:44:00", "\"createAt\":\"2026/03/27"));
        for (String[] c : new String[][]{{"2026-04-26 15:34:00", "10"}, {"2026-04-11 11:46:00", "20"}, {"2026-03-21 17:38:00", "20"}, {"2026-04-05 08:40:00", "1"}}) {
            pairs.add("\"createAt\":\"" + c[0]);
            pairs.add("\"createAt\":\"" + f.format(new Date(System.currentTimeMillis() - Long.parseLong(c[1]) * 60000)));
        }
        serve(pairs.toArray(new String[0]));
        ApprovalActivity a = open();
        RecyclerView rv = await(a, 0, "TK018,");
        // Lets the timers post their first text before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Row 0 is a flight created 10 minutes before under a 15-minute limit, so under five
        // minutes remain (04:xx); row 4 has five to ten left, as a hotel 20 minutes into 30 would.
        assertTrue(countdown(rv, 0).matches("0[0-4]:.."));
        assertTrue(countdown(rv, 4).matches("0[5-9]:.."));
        assertEquals("", countdown(rv, 6) + countdown(rv, 8) + countdown(rv, 10));
        // Five more minutes run out row 0's time, so its countdown reads empty, while row 4 drops
        // below five minutes.
        ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES);
        assertEquals("", countdown(rv, 0));
        assertTrue(countdown(rv, 4).matches("0[0-4]:.."));

        // A second adapter with the same data, bound to a holder outside any list, must bind a
        // countdown row and cancel its timers without throwing.
        ApprovalListAdapter alone = new ApprovalListAdapter(a);
        alone.replaceData(((ApprovalListAdapter) rv.getAdapter()).mList);
        alone.onBindViewHolder(alone.onCreateViewHolder(rv, 0), 4);
        alone.cancelAllTimers();
    }

    @Test
    public void doneRowsShowTheirStatusAndOpenTheirDetail() throws Exception {
        // Cutting the arrival city from the route leaves row 1 showing only 杭州.
        serve("杭州-西安", "杭州-");
        ApprovalActivity a = open();
        tab(a, 1);
        RecyclerView rv = await(a, 1, "TK106,TK105,TK104,TK103,TK102,TK101,");
        String got = "";
        for (int i = 0; i < 6; i++) {
            TextView status = (TextView) row(rv, i).findViewById(R.id.tv_agree);
            // Masking with 0xffffff drops the alpha byte and %06x keeps leading zeros, so each
            // status is followed by its six-digit RGB, e.g. 13b2ff.
            got += status.getText() + String.format("%06x ", status.getCurrentTextColor() & 0xffffff);
        }
        assertEquals("已驳回fa4e4e 出票中…13b2ff 已通过3dc26c 已拒绝fa4e4e 待支付13b2ff 待支付13b2ff ", got);
        assertEquals("李四 酒店消费 2026-02-26 ￥399.00 已驳回", shown(row(rv, 0)));
        assertEquals("张三 飞机消费 杭州 2026-02-23 ￥880.00 出票中…", shown(row(rv, 1)));
        row(rv, 1).performClick();
        // Done rows pass role=1 and no index or task id.
        assertEquals(DIST + "order/fly-approval.js?no=FO2026005&role=1", shadowOf(a).getNextStartedActivity().getDataString());

        // This pull goes to a refusing address and fails; the sleep and idle let that failure land
        // before the URL is restored.
        Api.baseUrl = "http://127.0.0.1:1";
        try {
            pullUp(a, 1);
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            Api.baseUrl = server.url();
        }
        pullUp(a, 1);
        await(a, 1, "TK106,TK105,TK104,TK103,TK102,TK101,end,");
        // Only the good load-more counts: page is 2 after one failed and one successful pull.
        assertEquals(2, page(a, 1).mParam.getInt("page"));
    }

    @Test
    public void approveAndRejectMoveTheTaskToDoneAndCancelSendsNothing() throws Exception {
        ApprovalActivity a = open();
        RecyclerView rv = await(a, 0, "TK018,");
        answer(row(rv, 0), R.id.btn_agree, "同意出行", R.id.btn_sure);
        await(a, 0, "TK003,TK015,TK012,TK024,TK009,TK021,");
        assertEquals("审批成功", ShadowToast.getTextOfLatestToast());
        // An empty opinion is accepted too: TK021 at row 5 leaves and TK006 moves up.
        answer(row(rv, 5), R.id.btn_reject, "", R.id.btn_sure);
        await(a, 0, "TK003,TK015,TK012,TK024,TK009,TK006,");
        int sent = server.requests().size();
        // Cancel closes the dialog without a request; the sleep gives a stray request time to
        // arrive.
        answer(row(rv, 0), R.id.btn_agree, "x", R.id.btn_cancel);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(sent, server.requests().size());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        tab(a, 1);
        // Both answered tasks come first on the done page, TK018 then TK021, ahead of TK106.
        rv = await(a, 1, "TK018,TK021,TK106,");
        assertEquals("李四 飞机消费 北京 上海 " + DateUtil.timestamp2ymd(System.currentTimeMillis()) + " ￥1280.00 出票中…", shown(row(rv, 0)));
        assertTrue(shown(row(rv, 1)).endsWith(" 已驳回"));
        // A direct request to the server's done list returns the opinion typed above.
        assertTrue(post("/ees-workflow/workflow/process/assignments_done").contains("\"attitudeDesc\":\"同意出行\""));
    }

    @Test
    public void sortTogglesTheCurrentPagesOrder() throws Exception {
        ApprovalActivity a = open();
        await(a, 0, "TK018,");
        // The first press reverses the pending order and the second restores it; on the done page
        // one press likewise turns TK106 first into TK101 first.
        shadowOf(a).clickMenuItem(R.id.sort);
        await(a, 0, "TK001,TK016,TK004,");
        shadowOf(a).clickMenuItem(R.id.sort);
        await(a, 0, "TK018,TK003,");
        tab(a, 1);
        await(a, 1, "TK106,");
        shadowOf(a).clickMenuItem(R.id.sort);
        await(a, 1, "TK101,TK102,");
    }

    @Test
    public void filterWindowFiltersByNameDatesDepartmentAndOrg() throws Exception {
        ApprovalActivity a = open();
        await(a, 0, "TK018,");
        View w = filter(a);
        ((EditText) w.findViewById(R.id.et_name)).setText("张");
        // DatePickerDialog months count from 0, so these pick 2026-03-01 and 2026-03-31, as
        // filters shows below.
        pickDate(w, R.id.tv_start_date, 2026, 2, 1);
        pickDate(w, R.id.tv_end_date, 2026, 2, 31);
        ViewGroup cols = departments(w);
        tap(cols, 0, 0);
        // Choosing a top department opens a second column with its children.
        assertEquals(2, cols.getChildCount());
        tap(cols, 1, 0);
        w.findViewById(R.id.btn_sure).performClick();
        await(a, 0, "TK023,TK005,TK017,TK011,");
        // deptId is the chosen department's 1011 and orgId is left empty.
        assertEquals("张 2026-03-01 2026-03-31 1011 ", filters(a, 0));

        ApprovalActivity b = open();
        await(b, 0, "TK018,");
        View w2 = filter(b);
        View department = row((RecyclerView) w2.findViewById(R.id.rv_left), 1);
        ViewGroup cols2 = (ViewGroup) w2.findViewById(R.id.sl_ll_right);
        int sent = server.requests().size();
        // Two quick clicks on 部门 send two requests but still leave a single column.
        department.performClick();
        department.performClick();
        waitForRequests(sent + 2);
        assertEquals(1, cols2.getChildCount());
        department.performClick();
        // Switching to the first left entry brings the date panel back into the single column.
        row((RecyclerView) w2.findViewById(R.id.rv_left), 0).performClick();
        waitForRequests(sent + 3);
        assertTrue(cols2.getChildAt(0).findViewById(R.id.tv_start_date) != null);
        assertEquals(1, cols2.getChildCount());
        departments(w2);
        w2.findViewById(R.id.btn_sure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming with nothing chosen leaves all five filters empty.
        assertEquals("    ", filters(b, 0));

        w = filter(a);
        // Clearing empties the fields in the window only; closing without confirming and reopening
        // shows the earlier values again.
        w.findViewById(R.id.btn_clear).performClick();
        assertEquals("", text(w, R.id.et_name) + text(w, R.id.tv_start_date));
        w.findViewById(R.id.img_close).performClick();
        w = filter(a);
        assertEquals("张2026-03-012026-03-31", text(w, R.id.et_name) + text(w, R.id.tv_start_date) + text(w, R.id.tv_end_date));
        w.findViewById(R.id.btn_clear).performClick();
        cols = departments(w);
        tap(cols, 0, 0);
        // Tapping another top department replaces the second column with that one's single child.
        tap(cols, 0, 3);
        assertEquals(1, ((RecyclerView) cols.getChildAt(1)).getAdapter().getItemCount());
        w.findViewById(R.id.btn_sure).performClick();
        await(a, 0, "TK018,TK012,TK024,TK006,TK008,TK020,TK002,TK014,TK010,TK022,TK004,TK016,");

        // Switching tabs and back reloads the pending list unfiltered with empty filters;
        // confirming an untouched window keeps them empty.
        tab(a, 1);
        await(a, 1, "TK106,");
        tab(a, 0);
        await(a, 0, "TK018,TK003,");
        assertEquals("    ", filters(a, 0));
        filter(a).findViewById(R.id.btn_sure).performClick();
        assertEquals("    ", filters(a, 0));
    }

    /** Serves the data file with each pair's first text replaced by its second, until the test ends. */
    private static void serve(String... pairs) throws Exception {
        String data = new String(Files.readAllBytes(Paths.get("stubs/ees/ees-data.json")), "UTF-8");
        for (int i = 0; i < pairs.length; i += 2) {
            data = data.replace(pairs[i], pairs[i + 1]);
        }
        File copy = File.createTempFile("ees", ".json");
        Files.write(copy.toPath(), data.getBytes("UTF-8"));
        System.setProperty("ees.data", copy.getPath());
        server.reset();
    }

    @After
    public void serveTheDataFileAgain() {
        System.clearProperty("ees.data");
    }

    private ApprovalActivity open() throws Exception {
        WXPageActivity page = start(WXPageActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(DIST + "main/home.js")));
        page.getWXSDKInstance().callModule("navigation", "openNativePage", "approval", new HashMap<String, Object>(), null);
        return start(ApprovalActivity.class, shadowOf(page).getNextStartedActivity());
    }

    private static BaseFragment page(ApprovalActivity a, int i) {
        return (BaseFragment) ((android.support.v4.app.FragmentStatePagerAdapter) ((ViewPager) a.findViewById(R.id.vp)).getAdapter()).getItem(i);
    }

    private static SwipeToLoadLayout swipe(ApprovalActivity a, int i) {
        return (SwipeToLoadLayout) page(a, i).getView().findViewById(R.id.swipeToLoadLayout);
    }

    private static String ids(RecyclerView rv) {
        String s = "";
        for (Object o : ((BaseAdapter<?>) rv.getAdapter()).mList) {
            // A null entry is the end row, so a fully loaded list ends with "end,".
            s += (o == null ? "end" : ((ApprovalInfo) o).taskId) + ",";
        }
        return s;
    }

    /** Waits until page i of a lists tasks starting with prefix. */
    private static RecyclerView await(ApprovalActivity a, int i, final String prefix) throws Exception {
        final RecyclerView rv = (RecyclerView) page(a, i).getView().findViewById(R.id.swipe_target);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ids(rv).startsWith(prefix);
            }
        });
        return rv;
    }

    private static View row(RecyclerView rv, int i) {
        // Idling first lets pending layout passes run, so the holder at i exists before the
        // lookup.
        shadowOf(Looper.getMainLooper()).idle();
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The texts of the row's views that show, in layout order. */
    private static String shown(View row) {
        String s = "";
        for (int id : new int[]{R.id.tv_head, R.id.tv_name, R.id.tv_content, R.id.tv_change, R.id.tv_fly_start, R.id.tv_fly_end, R.id.tv_time, R.id.tv_money, R.id.tv_count_down, R.id.tv_agree}) {
            // isShown also checks the parents, so a view inside a hidden group is skipped too.
            if (row.findViewById(id).isShown() && !text(row, id).isEmpty()) {
                s += text(row, id) + " ";
            }
        }
        return s.trim();
    }

    private static String countdown(RecyclerView rv, int i) {
        View v = row(rv, i).findViewById(R.id.tv_count_down);
        return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : "";
    }

    private static void pullUp(ApprovalActivity a, int i) {
        SwipeToLoadLayout s = swipe(a, i);
        for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_MOVE, android.view.MotionEvent.ACTION_UP}) {
            // ACTION_DOWN is 0, so the press starts at y 500 and the move and release are at 300,
            // an upward drag that loads more; nothing here waits for the load.
            s.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, 100, action == 0 ? 500 : 300, 0));
        }
    }

    /**
     * The tab strip is the tab view's first child, and its i-th child is the tab pressed.
     */
    private static void tab(ApprovalActivity a, int i) {
        ((ViewGroup) ((ViewGroup) a.findViewById(R.id.tab)).getChildAt(0)).getChildAt(i).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the row's approve or reject dialog, types the opinion and presses button. */
    private static void answer(View row, int action, String opinion, int button) {
        row.findViewById(action).performClick();
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_opinion)).setText(opinion);
        d.findViewById(button).performClick();
    }

    private static String post(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write("{}".getBytes());
        // The \A delimiter makes next() return the whole response body.
        return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }

    /** Presses the menu's select and returns the filter window's content. */
    private static View filter(ApprovalActivity a) {
        shadowOf(a).clickMenuItem(R.id.select);
        shadowOf(Looper.getMainLooper()).idle();
        View found = null;
        // Every window root is scanned and the last shown one with a clear button is kept, which
        // is the filter window.
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            View v = WindowManagerGlobal.getInstance().getRootView(name);
            if (v.findViewById(R.id.btn_clear) != null && v.isShown()) {
                found = v;
            }
        }
        return found;
    }

    private static String filters(ApprovalActivity a, int i) throws Exception {
        String s = "";
        for (String k : new String[]{"applyName", "startDate", "endDate", "deptId", "orgId"}) {
            // orgId is last and gets no trailing space, so five empty values print as four spaces.
            s += page(a, i).mParam.getString(k) + (k.equals("orgId") ? "" : " ");
        }
        return s;
    }

    private static void pickDate(View w, int id, int year, int month, int day) {
        w.findViewById(id).performClick();
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(year, month, day);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Shows the window's 部门 panel once its tree has come, and returns its columns. */
    private static ViewGroup departments(View w) throws Exception {
        row((RecyclerView) w.findViewById(R.id.rv_left), 1).performClick();
        final ViewGroup cols = (ViewGroup) w.findViewById(R.id.sl_ll_right);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The column holds the date panel until the department tree arrives, then a
                // RecyclerView.
                return cols.getChildAt(0) instanceof RecyclerView;
            }
        });
        return cols;
    }

    private static void tap(ViewGroup cols, int col, int i) {
        // row() idles first, so a column added by an earlier tap is laid out before its row is
        // found.
        row((RecyclerView) cols.getChildAt(col), i).performClick();
    }
}
