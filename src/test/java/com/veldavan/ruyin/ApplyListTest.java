/*
 * Checks the native application list opened from the Weex home page: the top tabs pick one of
 * three kinds (借款, 报销, 出差), and each kind shows four state pages with a count badge on 处理中. open
 * passes the starting kind and the three badge counts, and swipe waits for a page to stop loading
 * before laying it out so every row can be read. Paging, withdrawing and refilling are driven by
 * touches and clicks, then checked against the paths the server recorded, the toasts shown and the
 * server's data file.
 */
package com.veldavan.ruyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.veldavan.ruyin.Apply.ApplyListActivity;
import com.veldavan.ruyin.Apply.LoanApplyFragment;
import com.veldavan.ruyin.Apply.ReimApplyFragment;
import com.veldavan.ruyin.Apply.TrvalApplyFragment;
import com.veldavan.ruyin.adapter.MineAdapter;
import com.veldavan.ruyin.net.Api;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

public class ApplyListTest extends EesTestBase {
    /**
     * Every loan list request, the first page and later pages alike, goes to this path.
     */
    private static final String LOAN = "/ees-tem/tem/loan/my";
    private WXPageActivity page;
    private ApplyListActivity list;

    /** Native graphics, so that labels take their real height. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void loanListShowsTabsBadgeAndPages() throws Exception {
        open(0);
        String[] kinds = {"借款", "报销", "出差"};
        int[] icons = {R.drawable.mine_loan, R.drawable.mine_expense_unselected, R.drawable.mine_business_unselected};
        for (int i = 0; i < 3; i++) {
            TextView tab = (TextView) list.mTabHead.getChildAt(i);
            assertEquals(kinds[i], tab.getText().toString());
            // Index 1 is the top drawable; the selected loan kind uses mine_loan while the other
            // two use their _unselected icons.
            assertEquals(icons[i], shadowOf(tab.getCompoundDrawables()[1]).getCreatedFromResId());
            // Icon padding plus the text's laid-out height must fit inside the tab, so the label
            // is not clipped.
            assertTrue(tab.getCompoundPaddingTop() + tab.getLayout().getHeight() + tab.getCompoundPaddingBottom() <= tab.getHeight());
        }
        String[] states = {"全部", "处理中", "已通过", "已驳回"};
        for (int i = 0; i < 4; i++) {
            assertEquals(states[i], ((TextView) tab(i).getChildAt(0)).getText().toString());
            assertTrue(tab(i).getWidth() > 0);
        }
        // 全部 keeps its badge view hidden, while 处理中 shows the loan count 3 that open passed as lc.
        assertEquals(View.GONE, ((TextView) tab(0).getChildAt(1)).getVisibility());
        assertBadge("3");
        // Only one request so far: opening fetched the first loan page and no other state page
        // loaded anything.
        assertEquals(1, server.requests().size());

        RecyclerView rv = rows(0);
        assertEquals(10, rv.getAdapter().getItemCount());
        // Measured as the list measures a new row: swipe() widened the list after this one was laid out.
        View row = rv.findViewHolderForAdapterPosition(0).itemView;
        row.measure(View.MeasureSpec.makeMeasureSpec(rv.getWidth(), View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(rv.getWidth(), row.getMeasuredWidth());
        assertEquals("L2026012", text(rv, 0, R.id.tv_order_price));
        assertEquals("2026-03-21", text(rv, 0, R.id.tv_policy_no));
        assertEquals("9600.00", text(rv, 0, R.id.tv_insurance_name));
        // The first page of 10 runs from L2026012 down to L2026003, leaving two more loans for the
        // next page.
        assertEquals("L2026003", text(rv, 9, R.id.tv_order_price));

        pull(0, false);
        assertEquals(10, rv.getAdapter().getItemCount());
        // An address that refuses connections makes this load-more fail without reaching the
        // server; the finally puts the server URL back even if the pull throws.
        Api.baseUrl = "http://127.0.0.1:1";
        try {
            pull(0, true);
        } finally {
            Api.baseUrl = server.url();
        }
        assertEquals(10, rv.getAdapter().getItemCount());
        pull(0, true);
        // The second page adds the last two loans: 10 + 2 = 12, ending with L2026001 at position
        // 11.
        assertEquals(12, rows(0).getAdapter().getItemCount());
        assertEquals("L2026001", text(rv, 11, R.id.tv_order_price));
        pull(0, true);
        // The next load-more brings nothing new, so the end row is appended, 13 rows in all, and
        // load-more is turned off.
        assertEquals(13, rows(0).getAdapter().getItemCount());
        assertEquals("无更多数据", ((TextView) rv.findViewHolderForAdapterPosition(12).itemView).getText().toString());
        assertFalse(swipe(0).isLoadMoreEnabled());
        // Four recorded requests: open, the refresh and two successful load-mores; the failed one
        // never arrived.
        assertEquals(4, server.requests().size());
        for (String p : server.requests()) {
            assertEquals(LOAN, p);
        }
        // Refreshing again drops back to the first 10 rows and removes the end row, which turns
        // load-more back on.
        pull(0, false);
        assertEquals(10, rows(0).getAdapter().getItemCount());
        assertTrue(swipe(0).isLoadMoreEnabled());
    }

    @Test
    public void emptyFirstPageShowsTip() throws Exception {
        // The trips array is emptied in a temporary copy of the data file, and server.reset() runs
        // while ees.data names that copy; the property is cleared even if the reset throws.
        JsonObject db = data();
        db.add("trips", new JsonArray());
        File f = File.createTempFile("ees", ".json");
        f.deleteOnExit();
        Files.write(f.toPath(), db.toString().getBytes("UTF-8"));
        System.setProperty("ees.data", f.getPath());
        try {
            server.reset();
        } finally {
            System.clearProperty("ees.data");
        }
        // Kind 2 is 出差, whose first page now comes back empty, so the tip shows and the list is
        // hidden.
        open(2);
        assertEquals(View.VISIBLE, frag(0).getView().findViewById(R.id.ll_tip).getVisibility());
        assertEquals(View.GONE, swipe(0).getVisibility());
    }

    @Test
    public void topTabReplacesPagesWithThatKind() throws Exception {
        open(0);
        head(1);
        for (int i = 0; i < 4; i++) {
            assertTrue(frag(i) instanceof ReimApplyFragment);
        }
        for (Fragment f : list.getSupportFragmentManager().getFragments()) {
            assertFalse(f instanceof LoanApplyFragment);
        }
        // Request 0 was open's loan page, so index 1 is the reim list fetched by the tab switch;
        // its badge is rc, 2.
        assertEquals("/ees-tem/tem/reim/my", server.requests().get(1));
        assertEquals("R2026012", text(rows(0), 0, R.id.tv_order_price));
        assertBadge("2");

        head(2);
        assertTrue(frag(3) instanceof TrvalApplyFragment);
        assertEquals("/ees-tem/tem/business_trip/get_travel_list", server.requests().get(2));
        // The travel list comes back with 12 rows at once, so one more pull up only adds the end
        // row at position 12.
        assertEquals(12, rows(0).getAdapter().getItemCount());
        assertBadge("1");
        pull(0, true);
        assertEquals("无更多数据", ((TextView) rows(0).findViewHolderForAdapterPosition(12).itemView).getText().toString());
        assertFalse(swipe(0).isLoadMoreEnabled());
    }

    @Test
    public void withdrawAfterConfirmOnly() throws Exception {
        // Loans: 6 rows on 处理中 with L2026002 at position 4, and the badge goes from 3 to 2.
        withdraw(0, 4, "L2026002", 6, "/ees-tem/tem/loan/withdraw", "2");
        tab(0).performClick();
        RecyclerView rv = rows(0);
        assertEquals("L2026011", text(rv, 1, R.id.tv_order_price));
        // Withdrawing L2026011 from 全部 sends one request, yet no toast appears and the badge stays
        // at 2.
        int sent = server.requests().size(), toasts = ShadowToast.shownToastCount();
        click(rv, 1, R.id.btn_cancel);
        answer(DialogInterface.BUTTON_POSITIVE);
        waitForRequests(sent + 1);
        assertEquals(sent + 1, server.requests().size());
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertBadge("2");

        withdraw(1, 4, "R2026002", 6, "/ees-tem/tem/reim/withdraw", "1");
        // Travel: the badge goes from 1 to none, so it must be hidden.
        withdraw(2, 0, "T2026011", 4, "/ees-tem/tem/business_trip/withdraw", null);
    }

    /**
     * Withdraws the row at pos on 处理中: declining the dialog must send nothing, while confirming
     * sends the withdraw to path, removes the row and sets the badge to badge, where null means
     * hidden.
     */
    private void withdraw(int kind, int pos, String no, int count, String path, String badge) throws Exception {
        server.reset();
        open(kind);
        tab(1).performClick();
        RecyclerView rv = rows(1);
        assertEquals(count, rv.getAdapter().getItemCount());
        assertEquals(no, text(rv, pos, R.id.tv_order_price));
        assertEquals("取消申请", text(rv, pos, R.id.btn_cancel));
        // Not every in-progress row can be withdrawn: this one's button is invisible, row 1 for
        // travel and row 3 otherwise.
        assertEquals(View.INVISIBLE, rv.findViewHolderForAdapterPosition(kind == 2 ? 1 : 3).itemView.findViewById(R.id.btn_cancel).getVisibility());
        int sent = server.requests().size();
        click(rv, pos, R.id.btn_cancel);
        answer(DialogInterface.BUTTON_NEGATIVE);
        // Gives a request that should not be sent time to reach the server before the count is
        // compared.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(sent, server.requests().size());

        click(rv, pos, R.id.btn_cancel);
        answer(DialogInterface.BUTTON_POSITIVE);
        // Confirming sends two requests, the withdraw first and then one more; swipe then waits
        // for the page to stop loading.
        waitForRequests(sent + 2);
        swipe(1);
        assertEquals(path, server.requests().get(sent));
        assertEquals("撤回成功", ShadowToast.getTextOfLatestToast());
        assertBadge(badge);
        rv = rows(1);
        assertEquals(count - 1, rv.getAdapter().getItemCount());
        for (int i = 0; i < count - 1; i++) {
            assertFalse(no.equals(text(rv, i, R.id.tv_order_price)));
        }
        tab(3).performClick();
        swipe(3);
        assertBadge(badge);
    }

    @Test
    public void refillSavesApplicationAndOpensForm() throws Exception {
        refill(0, "loan", "L2026012", null, "components/main/loan-apply.js?edit=1&type=list");
        refill(1, "reim", "R2026010", "/ees-tem/tem/reim/refill", "components/expense/normal.js?edit=1&type=list");
        refill(2, "travel", "T2026008", "/ees-tem/tem/business_trip/query_detail", "components/travel/travel-apply.js?edit=1&type=list");
    }

    /**
     * Opens the kind's 已驳回 page and presses 重新填报 on its first row; reim and travel first send a
     * request to path, the third after the two list loads, while loan sends none. The form then
     * opens at url, and the record saved under file must carry every field of the matching record
     * in the data file.
     */
    private void refill(int kind, String file, String no, String path, String url) throws Exception {
        server.reset();
        open(kind);
        tab(3).performClick();
        RecyclerView rv = rows(3);
        assertEquals("重新填报", text(rv, 0, R.id.btn_cancel));
        click(rv, 0, R.id.btn_cancel);
        if (path != null) {
            waitForRequests(3);
            assertEquals(path, server.requests().get(2));
        }
        assertEquals("file://assets/dist/" + url, shadowOf(list).getNextStartedActivity().getDataString());
        Object[] got = new Object[1];
        // The module's result lands in got[0], a map whose data entry holds the saved JSON text.
        page.getWXSDKInstance().callModule("file", "getFileData", file, new RecordingCallback(got, 0));
        JsonObject saved = new JsonParser().parse((String) ((Map) got[0]).get("data")).getAsJsonObject();
        JsonElement want = null;
        for (JsonElement e : data().getAsJsonArray(kind == 0 ? "loans" : kind == 1 ? "reims" : "trips")) {
            // Quoting the number avoids matching a record where it only appears inside a longer
            // string; want keeps the last match.
            want = e.toString().contains('"' + no + '"') ? e : want;
        }
        // Every field of the data file's record must be saved with the same value; extra saved
        // fields are allowed.
        for (Map.Entry<String, JsonElement> e : want.getAsJsonObject().entrySet()) {
            assertEquals(e.getValue(), saved.get(e.getKey()));
        }
    }

    @Test
    public void detailsOpenEachKindsPage() throws Exception {
        // Each detail URL carries the row's number and status; loans repeat the status as loan and
        // reims as reim, e.g. status=26&loan=26.
        String[] urls = {"main/loan-detail.js?no=L2026012&status=26&loan=26",
                "expense/expense-detail.js?no=R2026012&status=22&reim=22",
                "travel/travel-detail.js?no=T2026012&status=95"};
        for (int kind = 0; kind < 3; kind++) {
            open(kind);
            click(rows(0), 0, R.id.btn_view_detail);
            Intent next = shadowOf(list).getNextStartedActivity();
            assertEquals(WXPageActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("file://assets/dist/components/" + urls[kind], next.getDataString());
        }
    }

    private void open(int selected) throws Exception {
        // The list is opened from the Weex home page through the navigation module, and the Intent
        // that call starts is handed to ApplyListActivity.
        page = start(WXPageActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("file://assets/dist/components/main/home.js")));
        HashMap<String, Object> map = new HashMap<>();
        // selected picks the kind (0 借款, 1 报销, 2 出差); lc, rc and tc are the badge counts of each,
        // as the 3, 2 and 1 asserted in the tests show.
        map.put("selected", selected);
        map.put("lc", 3);
        map.put("rc", 2);
        map.put("tc", 1);
        page.getWXSDKInstance().callModule("navigation", "openNativePage", "applyList", map, new RecordingCallback(new Object[1], 0));
        list = start(ApplyListActivity.class, shadowOf(page).getNextStartedActivity());
        swipe(0);
    }

    private void head(int kind) throws Exception {
        list.mTabHead.getChildAt(kind).performClick();
        swipe(0);
    }

    private Fragment frag(int i) {
        return ((MineAdapter) list.mVp.getAdapter()).getItem(i);
    }

    private FrameLayout tab(int i) {
        // The state tabs are the children of the tab layout's first child; each is a FrameLayout
        // holding the title first and the badge second.
        return (FrameLayout) ((LinearLayout) list.mTabLayout.getChildAt(0)).getChildAt(i);
    }

    private TextView badge() {
        return (TextView) tab(1).getChildAt(1);
    }

    /** Waits for page i's load to finish, then lays its list out tall enough to hold every row. */
    private SwipeToLoadLayout swipe(final int i) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View v = frag(i).getView();
                // The fragment's view may not exist yet, so null counts as not ready.
                SwipeToLoadLayout s = v == null ? null : (SwipeToLoadLayout) v.findViewById(R.id.swipeToLoadLayout);
                return s != null && !s.isRefreshing() && !s.isLoadingMore();
            }
        });
        SwipeToLoadLayout s = (SwipeToLoadLayout) frag(i).getView().findViewById(R.id.swipeToLoadLayout);
        // findViewHolderForAdapterPosition returns null for rows that were never laid out, so text
        // and click depend on this tall layout.
        s.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        s.layout(0, 0, 1080, 20000);
        return s;
    }

    private RecyclerView rows(int i) throws Exception {
        return (RecyclerView) swipe(i).findViewById(R.id.swipe_target);
    }

    private void pull(int i, boolean up) throws Exception {
        SwipeToLoadLayout s = swipe(i);
        // Dragging from y 500 to 300 moves the finger up and loads more; from 300 to 500 pulls
        // down and refreshes.
        int from = up ? 500 : 300, to = up ? 300 : 500;
        s.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, from, 0));
        s.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, to, 0));
        s.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100, to, 0));
        swipe(i);
    }

    private void assertBadge(String count) {
        // null means the badge is hidden; any other value is its visible text.
        assertEquals(count == null ? View.GONE : View.VISIBLE, badge().getVisibility());
        if (count != null) {
            assertEquals(count, badge().getText().toString());
        }
    }

    private static JsonObject data() throws Exception {
        // Read afresh on each call, so callers can edit the result without touching the file.
        return new JsonParser().parse(new String(Files.readAllBytes(Paths.get("stubs/ees/ees-data.json")), "UTF-8")).getAsJsonObject();
    }

    private static void click(RecyclerView rv, int pos, int id) {
        rv.findViewHolderForAdapterPosition(pos).itemView.findViewById(id).performClick();
    }

    private static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
    }

    private static String text(RecyclerView rv, int pos, int id) {
        return ((TextView) rv.findViewHolderForAdapterPosition(pos).itemView.findViewById(id)).getText().toString();
    }
}
