/*
 * Robolectric tests of OrderListActivity, opened the way a Weex page opens it. open() has the mine
 * page call the navigation module's openNativePage with a map holding a selected value and four
 * counts, then starts the activity from the intent the page fired. rows() shows one pager page,
 * waits until its RecyclerView holds the expected number of rows and lays it out so each row is
 * bound. tabs(), text(), summary() and cancelShown() then read the bound views. The tests check
 * row contents, page-tab badges, cancel dialogs against the server's request log, switching
 * between top tabs, and the detail page each row opens.
 */
package com.veldavan.ruyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.veldavan.ruyin.order.view.FlyOrderFragment;
import com.veldavan.ruyin.order.view.HotelOrderFragment;
import com.veldavan.ruyin.order.view.OrderListActivity;
import com.veldavan.ruyin.utils.FileUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.Callable;

public class OrderListTest extends EesTestBase {
    /**
     * Set by open(); the helpers read its pager mVp, page tab layout mTabLayout and top tab row
     * mTabHead directly.
     */
    private OrderListActivity activity;

    @Test
    public void flightRowsShowAirlineRouteTotalAndStatusWithBadgesFromTheMap() throws Exception {
        Robolectric.buildActivity(RYSplashActivity.class).setup();
        // Rows take the airline name from the stored code data, so the test waits until the splash
        // screen's request has written AIRLINES into the "code" file before opening the list.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return FileUtils.getInstance(RuntimeEnvironment.getApplication()).readFile("code").contains("AIRLINES");
            }
        });
        // Selects flights with fc=2 and fcc=5. tabs(1) then shows badge 2 on tab 1 and badge 5 on
        // tab 2, while hc=7 and hcc=9 do not appear.
        open(0, 2, 7, 5, 9);
        assertEquals("[全部, 待审批, 待确认, 已完成]", tabs(0));
        assertEquals("[, 2, 5, ]", tabs(1));
        // Page 0 lists all 10 flight orders; summary() gives the name, the state text and whether
        // the cancel button is shown.
        RecyclerView all = rows(0, 10);
        assertEquals("海南航空HU2238 已驳回 false", summary(all, 0));

        RecyclerView pending = rows(1, 3);
        assertEquals("中国国航CA1831 待审批 true", summary(pending, 2));
        // This row 2 of the pending page is the one the cancel test later expects at row 1 once a
        // row above it is cancelled.
        assertEquals("北京-上海", text(pending, 2, R.id.tv_insurance_style));
        assertEquals("￥1310", text(pending, 2, R.id.tv_order_price));
        assertEquals("南方航空CZ1905 待审批 false", summary(pending, 0));
    }

    @Test
    public void cancellingAFlightAsksThenCancelsLowersTheBadgeAndReloads() throws Exception {
        open(0, 2, 0, 0, 0);
        RecyclerView pending = rows(1, 3);
        // The first cancel is refused with the negative button, which must send no request; the
        // second is confirmed, so exactly one cancel request is logged.
        row(pending, 1).findViewById(R.id.btn_cancel).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        row(pending, 1).findViewById(R.id.btn_cancel).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the reload the pending page has 2 rows, and the former row 2 is now row 1.
        assertEquals("北京-上海", text(rows(1, 2), 1, R.id.tv_insurance_style));
        assertEquals(1, Collections.frequency(server.requests(), "/ees-flight/flight/order/cancel"));
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        // The badge drops from 2 to 1, and loading page 3 afterwards must not bring it back.
        assertEquals("[, 1, , ]", tabs(1));
        rows(3, 4);
        assertEquals("[, 1, , ]", tabs(1));
    }

    @Test
    public void hotelRowsOfferCancelFor1WithoutCheckBy3And5() throws Exception {
        // Selects hotels: the badges show hc=3 and hcc=2, while the flight counts fc=7 and fcc=5
        // are not shown.
        open(1, 7, 3, 5, 2);
        assertEquals("[, 3, 2, ]", tabs(1));
        RecyclerView rv = rows(0, 8);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            // Each row adds its state text, then + if the cancel button is visible and - if it is
            // not.
            b.append(text(rv, i, R.id.tv_insurance_state)).append(cancelShown(rv, i) ? "+ " : "- ");
        }
        assertEquals("订单取消- 已离店- 已入住- 待入住+ 待入住+ 处理中...+ 待审批- 待审批+ ", b.toString());
        // Row 6 shows the hotel name, the nights and the price.
        assertEquals("上海外滩假日酒店 共1晚 ￥459.50", text(rv, 6, R.id.tv_insurance_style) + " "
                + text(rv, 6, R.id.tv_insurance_name) + " " + text(rv, 6, R.id.tv_order_price));
    }

    @Test
    public void hotelCancelSucceedsOnceAndFailsWhenAlreadyCancelled() throws Exception {
        open(1, 0, 1, 0, 0);
        RecyclerView pending = rows(1, 2);
        // Two dialogs are opened for the same order before either is confirmed, so the second
        // confirm reaches the server after the order is already cancelled.
        row(pending, 1).findViewById(R.id.btn_cancel).performClick();
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        row(pending, 1).findViewById(R.id.btn_cancel).performClick();
        AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
        first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The reload leaves 1 row, and hc falls from 1 to 0, which shows as no badge.
        rows(1, 1);
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        assertEquals("[, , , ]", tabs(1));
        second.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The failure toast appears only after the second request's reply, so it is polled for;
        // both cancel requests reach the server.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "取消失败！".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(2, Collections.frequency(server.requests(), "/ees-hotel/hotel/domestic/order/cancel_order"));
    }

    @Test
    public void topTabsReplaceThePagesAndDetailsOpenTheOrderPage() throws Exception {
        open(0, 2, 0, 0, 4);
        // Opens with only fc=2 and hcc=4; the first flight row's detail button must open the
        // flight detail page for its order number.
        assertDetail(rows(0, 10), "file://assets/dist/components/order/order-detail.js?no=FO2026012");

        // Top tab 1 swaps the pager's pages for hotel ones; idling the main looper lets the swap
        // finish before page 0 is checked.
        activity.mTabHead.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page(0) instanceof HotelOrderFragment);
        // Hotel badges now: hc=0 shows nothing, and hcc=4 appears on tab 2. The hotel detail URL
        // also carries from=4.
        assertEquals("[, , 4, ]", tabs(1));
        assertDetail(rows(0, 8), "file://assets/dist/components/hotel/order-detail.js?no=HO2026008&from=4");

        activity.mTabHead.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Top tab 2 leaves a single page and hides the page tabs.
        assertEquals(1, activity.mVp.getAdapter().getCount());
        assertEquals(View.GONE, activity.mTabLayout.getVisibility());
        RecyclerView food = rows(0, 10);
        assertEquals("午餐-培训 ￥52 已支付", text(food, 0, R.id.tv_insurance_style) + " "
                + text(food, 0, R.id.tv_order_price) + " " + text(food, 0, R.id.tv_insurance_state));
        assertDetail(food, "file://assets/dist/components/meal/order-detail.js?no=FD2026012");

        activity.mTabHead.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Back on top tab 0 the flight pages return: page 3 is a FlyOrderFragment, the page tabs
        // are visible again, and the flight badge 2 is back.
        assertTrue(page(3) instanceof FlyOrderFragment);
        assertEquals(View.VISIBLE, activity.mTabLayout.getVisibility());
        assertEquals("[, 2, , ]", tabs(1));
    }

    private void open(int selected, int fc, int hc, int fcc, int hcc) {
        // The mine page calls the navigation module, and the activity it starts is then started
        // for real with that same intent.
        WXPageActivity page = start(WXPageActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("file://assets/dist/components/main/mine.js")));
        HashMap<String, Object> map = new HashMap<>();
        map.put("selected", selected);
        map.put("fc", fc);
        map.put("hc", hc);
        map.put("fcc", fcc);
        map.put("hcc", hcc);
        // The callback's one-slot array is thrown away; only the started intent is used.
        page.getWXSDKInstance().callModule("navigation", "openNativePage", "orderList", map, new RecordingCallback(new Object[1], 0));
        activity = start(OrderListActivity.class, shadowOf(page).getNextStartedActivity());
    }

    private Fragment page(int i) {
        // rows() calls getView() on this result, so getItem must return the fragment the pager
        // shows; a new fragment that is not attached would have a null view.
        return ((FragmentStatePagerAdapter) activity.mVp.getAdapter()).getItem(i);
    }

    /** Tab titles (child 0) or shown badges (child 1) of the page tabs. */
    private String tabs(int child) {
        // Child 0 of the tab layout is the strip of tabs. Each tab is a FrameLayout with the title
        // at child 0 and the badge at child 1. A view that is not VISIBLE counts as empty, so "[,
        // 2, 5, ]" means badges only on tabs 1 and 2.
        LinearLayout strip = (LinearLayout) activity.mTabLayout.getChildAt(0);
        StringBuilder b = new StringBuilder("[");
        for (int i = 0; i < strip.getChildCount(); i++) {
            TextView t = (TextView) ((FrameLayout) strip.getChildAt(i)).getChildAt(child);
            b.append(i > 0 ? ", " : "").append(t.getVisibility() == View.VISIBLE ? t.getText() : "");
        }
        return b.append("]").toString();
    }

    /** Shows page i and waits until its list holds count rows. */
    private RecyclerView rows(int i, final int count) throws Exception {
        activity.mVp.setCurrentItem(i);
        // Idling the main looper lets the pager create the page's fragment and its view before the
        // list is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        final RecyclerView rv = (RecyclerView) page(i).getView().findViewById(R.id.swipe_target);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waiting for both the row count and the end of refreshing means a list still
                // showing its old rows during a reload is not taken as finished.
                return rv.getAdapter().getItemCount() == count && !((SwipeToLoadLayout) rv.getParent()).isRefreshing();
            }
        });
        // 19200 is ten 1920-pixel screens, so every row of a 10-row page is laid out and has a
        // view holder. findViewHolderForAdapterPosition returns null for rows that are not laid
        // out, and row() would then throw.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(19200, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 19200);
        return rv;
    }

    private View row(RecyclerView rv, int i) {
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    private boolean cancelShown(RecyclerView rv, int i) {
        return row(rv, i).findViewById(R.id.btn_cancel).getVisibility() == View.VISIBLE;
    }

    private String summary(RecyclerView rv, int i) {
        return text(rv, i, R.id.tv_insurance_name) + " " + text(rv, i, R.id.tv_insurance_state) + " " + cancelShown(rv, i);
    }

    private void assertDetail(RecyclerView rv, String url) {
        // Only row 0's detail button is used; the started intent is read from the order list
        // activity's shadow.
        row(rv, 0).findViewById(R.id.btn_view_detail).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WXPageActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(url, intent.getDataString());
    }

    private String text(RecyclerView rv, int i, int id) {
        return ((TextView) row(rv, i).findViewById(id)).getText().toString();
    }
}
