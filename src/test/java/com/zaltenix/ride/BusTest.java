/*
 * Robolectric tests of the bus features on the home screen and the screens it opens: buying bus
 * and weekend tickets through a dialog, sold-out buses, the charter form and votes for proposed
 * lines. Payment goes through PayTask, whose outcome each test sets with setTestResult, and the
 * After hook clears it so it doesn't carry into the next test. busHome logs in seed user 1 in 杭州市
 * and waits for the three bus rows. buy counts HomeFragment's buyBusTicket log lines to tell when
 * an order has been answered.
 */
package com.zaltenix.ride;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.zaltenix.ride.newactivity.ApplyLineActivity;
import com.zaltenix.ride.newactivity.BusTicketActivity;
import com.zaltenix.ride.newactivity.MainActivity2;
import com.zaltenix.ride.newactivity.OrderBusActivity;
import com.zaltenix.ride.newactivity.WeekendTripActivity;
import com.zaltenix.ride.utils.SPUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BusTest extends RideTest {

    @After
    public void unpay() {
        PayTask.setTestResult(null);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Home of seed user 1 in 杭州市, switched to 巴士, its bus list loaded. */
    private static MainActivity2 busHome() {
        loginAs("1", "13800000001", "2", "2");
        SPUtils sp = SPUtils.getInstance(RuntimeEnvironment.getApplication());
        sp.saveProvince("浙江省");
        sp.saveCity("杭州市");
        MainActivity2 main = start(MainActivity2.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity2.class).putExtra("flag", true));
        main.findViewById(R.id.rb_bus).performClick(); // checks it (no click listener of its own)
        // Lets the check-change handling start the bus list load before the wait.
        idle(0);
        RecyclerView rv = main.findViewById(R.id.rv);
        // The first row's plate shows that the bus list, not some other list, has loaded into the
        // RecyclerView.
        waitUntil(() -> rv.getChildCount() == 3 && "浙A·B1021".equals(text(rv.getChildAt(0), R.id.tv_car_num)));
        return main;
    }

    /** Taps the bus row and returns the buy dialog it opens. */
    private static Dialog buyDialog(RecyclerView rv, int row) {
        click(rv.getChildAt(row));
        // getLatestDialog returns the dialog shown most recently, which is the one this tap
        // opened.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return d;
    }

    /** Taps 购买 and waits for creatOrder's answer (logged by the screen) and the payment step after it. */
    private static void buy(Dialog d) {
        // Counting before the click lets the wait tell this answer apart from earlier ones.
        long before = answers();
        click(d.findViewById(R.id.bt_buy_bus_ticket));
        waitUntil(() -> answers() > before);
        // 300 ms more lets the payment step that follows the order answer run.
        idle(300);
    }

    private static long answers() {
        return ShadowLog.getLogsForTag("HomeFragment").stream().filter(l -> l.msg.startsWith("buyBusTicket")).count();
    }

    /** The list once it shows the given number of rows. */
    private static ListView list(Activity a, int id, int rows) {
        ListView lv = a.findViewById(id);
        // Waits for the adapter, the count and the laid-out children, so getChildAt works for
        // every row.
        waitUntil(() -> lv.getAdapter() != null && lv.getCount() == rows && lv.getChildCount() == rows);
        return lv;
    }

    @Test
    public void busListFullOneAndPaidBuyOpensTickets() {
        MainActivity2 main = busHome();
        RecyclerView rv = main.findViewById(R.id.rv);
        // Row 1 is sold out: tapping it only toasts and opens no dialog.
        assertEquals("余票0张", text(rv.getChildAt(1), R.id.tv_ticket_num));
        click(rv.getChildAt(1));
        assertEquals("已经没有座位了哦~", toast());
        assertNull(ShadowDialog.getLatestDialog());

        Dialog d = buyDialog(rv, 0);
        View v = d.getWindow().getDecorView();
        // Only the 07:30 departure is fixed; the date part just has to be in yyyy-MM-dd form.
        assertTrue(text(v, R.id.tv_time).matches("\\d{4}-\\d\\d-\\d\\d 07:30"));
        assertEquals("浙A·B1021", text(v, R.id.tv_car_num));
        assertEquals("杭州东站", text(v, R.id.tv_car_ower_from));
        assertEquals("萧山国际机场", text(v, R.id.tv_carower_destination));
        assertEquals("20", text(v, R.id.tv_price));
        // 9000 is the result these tests use for a paid purchase.
        PayTask.setTestResult("9000");
        click(d.findViewById(R.id.bt_buy_bus_ticket));
        // peek leaves the intent queued, so next can still take it.
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        idle(0);
        assertFalse(d.isShowing());
        BusTicketActivity tickets = next(main, BusTicketActivity.class);
        ListView lv = list(tickets, R.id.lv_tickets, 1);
        assertTrue(lv.getAdapter().getItem(0).toString().contains("杭州东站 → 萧山国际机场  ￥20"));
    }

    @Test
    public void busBuy_unpaidOrBadSignatureKeepsDialogAndPaysNothing() {
        MainActivity2 main = busHome();
        RecyclerView rv = main.findViewById(R.id.rv);
        assertEquals("余票5张", text(rv.getChildAt(2), R.id.tv_ticket_num));
        Dialog d = buyDialog(rv, 2);
        // With no test result set, the purchase isn't paid: the dialog stays and nothing is
        // started.
        buy(d);
        assertTrue(d.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());

        // a paying PayTask is not reached when the signature does not match
        PayTask.setTestResult("9000");
        // The backend now signs orders with a key other than the one the app checks.
        backend.signWith("OTHER_KEY");
        buy(d);
        assertTrue(d.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());

        // of the three purchases only the paid one is issued and takes a seat
        backend.signWith("YOUR_SIGN_KEY");
        click(d.findViewById(R.id.bt_buy_bus_ticket));
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        list(next(main, BusTicketActivity.class), R.id.lv_tickets, 1);
        // Pulling to refresh reloads the bus list, and the bus in row 2 drops from 5 seats to 4
        // for the single paid ticket.
        pull(main.findViewById(R.id.refresh_layout));
        waitUntil(() -> rv.getChildCount() == 3 && "余票4张".equals(text(rv.getChildAt(2), R.id.tv_ticket_num)));
    }

    @Test
    public void weekendBuyThenTicketsFromHome() {
        MainActivity2 main = busHome();
        click(main.findViewById(R.id.rb_weekend_trip));
        WeekendTripActivity weekend = next(main, WeekendTripActivity.class);
        RecyclerView rv = weekend.findViewById(R.id.rv);
        // More than one child must be laid out before row 1 can be tapped.
        waitUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 3 && rv.getChildCount() > 1);
        click(rv.getChildAt(1));
        assertEquals("已经没有座位了哦~", toast());
        Dialog d = buyDialog(rv, 0);
        assertEquals("千岛湖景区", text(d.getWindow().getDecorView(), R.id.tv_carower_destination));
        PayTask.setTestResult("9000");
        click(d.findViewById(R.id.bt_buy_bus_ticket));
        waitUntil(() -> shadowOf(weekend).peekNextStartedActivity() != null);
        idle(0);
        assertFalse(d.isShowing());
        // The weekend screen starts the ticket screen itself, while a bus purchase starts it from
        // main.
        assertEquals(BusTicketActivity.class.getName(), shadowOf(weekend).getNextStartedActivity().getComponent().getClassName());

        // The home ticket entry then lists the weekend ticket bought above.
        click(main.findViewById(R.id.rb_bus_ticket));
        ListView lv = list(next(main, BusTicketActivity.class), R.id.lv_tickets, 1);
        assertTrue(lv.getAdapter().getItem(0).toString().contains("杭州武林广场 → 千岛湖景区  ￥88"));
    }

    @Test
    public void charterWaitsForQuoteAndLineVoteCounts() {
        MainActivity2 main = busHome();
        click(main.findViewById(R.id.rb_order_bus));
        OrderBusActivity charter = next(main, OrderBusActivity.class);
        click(charter.findViewById(R.id.btn_submit));
        // An incomplete charter form is refused with this toast.
        assertEquals("请填写完整的包车信息", toast());
        ((TextView) charter.findViewById(R.id.et_from)).setText("杭州东站");
        ((TextView) charter.findViewById(R.id.et_to)).setText("千岛湖");
        ((TextView) charter.findViewById(R.id.et_start_time)).setText("2030-05-01 08:00");
        ((TextView) charter.findViewById(R.id.et_num)).setText("30");
        click(charter.findViewById(R.id.btn_submit));
        // After a valid submit, the order list gains one row.
        ListView orders = list(charter, R.id.lv_orders, 1);
        assertEquals("提交成功", toast());
        View row = orders.getChildAt(0);
        // A new charter order waits for a quote and shows the passenger count.
        assertEquals("等待报价", text(row, R.id.tv_state));
        assertEquals("杭州东站", text(row, R.id.tv_from));
        assertEquals("乘车人数：30人", text(row, R.id.tv_num_people));

        click(main.findViewById(R.id.rb_apply_line));
        ListView lines = list(next(main, ApplyLineActivity.class), R.id.lv_lines, 3);
        assertEquals("37人支持", text(lines.getChildAt(0), R.id.tv_num_support));
        // The first vote raises the count from 37 to 38, a second vote by the same user is
        // refused, and reopening the list shows the stored 38.
        click(lines.getChildAt(0).findViewById(R.id.tv_support));
        waitUntil(() -> "支持成功，已有38人支持".equals(toast()));
        click(lines.getChildAt(0).findViewById(R.id.tv_support));
        waitUntil(() -> "您已经支持过该线路了".equals(toast()));
        click(main.findViewById(R.id.rb_apply_line));
        lines = list(next(main, ApplyLineActivity.class), R.id.lv_lines, 3);
        assertEquals("38人支持", text(lines.getChildAt(0), R.id.tv_num_support));
    }
}
