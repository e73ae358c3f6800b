/*
 * Robolectric tests of the home list inside MainActivity2, run against a local backend. Each test
 * logs a user in through main(), takes the HomeFragment's root view and drives the UI with helpers
 * that poll through passUntil, which advances the main looper in 100 ms slices until a view
 * matches. list() tells which list is showing by its adapter class and row count. tapRow() clicks
 * a row and reads the "oid" extra of the MapActivity2 it starts. publishTrip() adds trips straight
 * over HTTP so that lists grow past one page.
 */
package com.zaltenix.ride;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.zaltenix.ride.adpter.BusAdaper;
import com.zaltenix.ride.adpter.CarOwnerAdapter;
import com.zaltenix.ride.adpter.PassengersAdapter;
import com.zaltenix.ride.bean.CityListBean;
import com.zaltenix.ride.fragment.HomeFragment;
import com.zaltenix.ride.newactivity.CarInsuranceVerifyActivity;
import com.zaltenix.ride.newactivity.CarOwnerVerifyActivity;
import com.zaltenix.ride.newactivity.MainActivity2;
import com.zaltenix.ride.newactivity.MapActivity2;
import com.zaltenix.ride.newactivity.RealNameVerifyActivity;
import com.zaltenix.ride.newactivity.WebViewActivity;
import com.zaltenix.ride.utils.SPUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import static com.zaltenix.ride.MainTest.main;
import static com.zaltenix.ride.MainTest.passUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends RideTest {

    /**
     * Returns the root view of the first attached HomeFragment; the Optional get() throws if none
     * is attached, so this is called only after the controller has run setup.
     */
    private static View home(MainActivity2 main) {
        return main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HomeFragment).findFirst().get().getView();
    }

    /**
     * Passes once the RecyclerView holds an adapter of the given class with exactly count rows;
     * checking the class as well keeps a list of the other role with the same length from passing,
     * e.g. three passenger rows against three owner rows.
     */
    private static void list(View home, Class<?> type, int count) {
        RecyclerView rv = home.findViewById(R.id.rv);
        passUntil(() -> type.isInstance(rv.getAdapter()) && rv.getAdapter().getItemCount() == count);
    }

    /**
     * Returns the "oid" extra of the MapActivity2 started by tapping the row, or null when the tap
     * starts nothing, as for an owner who is not verified.
     */
    private static String tapRow(MainActivity2 main, View home, int position) {
        RecyclerView rv = home.findViewById(R.id.rv);
        // The holder exists only after the row has been laid out, so the wait must come before the
        // click.
        passUntil(() -> rv.findViewHolderForAdapterPosition(position) != null);
        click(rv.findViewHolderForAdapterPosition(position).itemView);
        // Reading the next started activity removes it from the shadow's queue, so each tap sees
        // only the intent it caused.
        Intent map = shadowOf(main).getNextStartedActivity();
        if (map == null) {
            return null;
        }
        assertEquals(MapActivity2.class.getName(), map.getComponent().getClassName());
        return map.getStringExtra("oid");
    }

    /**
     * Publishes one trip for user 9 by calling releaseOrder directly and asserting HTTP 200; iscar
     * "0" trips join the list shown through PassengersAdapter, and iscar "1" trips join the one
     * shown through CarOwnerAdapter.
     */
    private static void publishTrip(String iscar) throws Exception {
        // The departure is in Unix seconds, 864000 s (ten days) ahead, so the trip lies in the
        // future; e.g. a clock at 1,700,000,000 s gives 1,700,864,000. Both city names are
        // URL-encoded as UTF-8 so the query stays ASCII.
        String q = "c=Order&a=releaseOrder&uid=9&iscar=" + iscar + "&money=30&mycount=1&starttime=" + (System.currentTimeMillis() / 1000 + 864000)
                + "&fromcity=" + URLEncoder.encode("杭州市", "UTF-8") + "&tocity=" + URLEncoder.encode("湖州市", "UTF-8");
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + backend.port() + "/test/index.php?" + q).openConnection();
        assertEquals(200, c.getResponseCode());
        c.disconnect();
    }

    @Test
    public void listsSwitchPagesRefreshFilterAndOpen() throws Exception {
        // User 1 with both states "2" starts in the owner role, whose list shows three seeded
        // passenger trips.
        MainActivity2 main = main("1", "2", "2").get();
        View home = home(main);
        list(home, PassengersAdapter.class, 3);
        assertEquals("1006", tapRow(main, home, 0));

        click(home.findViewById(R.id.ll_switch));
        // This reference is reused for the switch back below, which relies on the fragment showing
        // the same PopupWindow instance again.
        PopupWindow who = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(who.getContentView().findViewById(R.id.tv_passenger));
        list(home, CarOwnerAdapter.class, 3);
        assertEquals("我是乘客", ((TextView) home.findViewById(R.id.tv_who)).getText().toString());
        assertEquals("1001", tapRow(main, home, 0));
        click(home.findViewById(R.id.ll_switch));
        click(who.getContentView().findViewById(R.id.tv_car_owner));
        list(home, PassengersAdapter.class, 3);

        // Twenty more trips make 23 in all: the refreshed first page shows 20, and the end-of-list
        // load adds the last 3.
        for (int i = 0; i < 20; i++) {
            publishTrip("0");
        }
        pull(home.findViewById(R.id.refresh_layout));
        list(home, PassengersAdapter.class, 20);
        NestedScrollView nsv = home.findViewById(R.id.nsv);
        // Content at least 1000 px taller than the viewport makes the scroll in bottom() a real
        // move far from the top.
        passUntil(() -> nsv.getChildAt(0).getMeasuredHeight() > nsv.getMeasuredHeight() + 1000);
        bottom(nsv);
        list(home, PassengersAdapter.class, 23);

        click(home.findViewById(R.id.tv_destination));
        PopupWindow dest = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        GridView grid = dest.getContentView().findViewById(R.id.gv_city);
        // The destination popup lists four cities; choosing index 2 must close it, copy the city
        // into the label and narrow the list to its single trip.
        passUntil(() -> grid.getAdapter().getCount() == 4);
        assertEquals("绍兴市", ((CityListBean.DataBean) grid.getAdapter().getItem(2)).getTocity());
        // No row view is passed; only position 2 and id 2 reach the grid's item-click listener.
        grid.performItemClick(null, 2, 2);
        assertFalse(dest.isShowing());
        assertEquals("绍兴市", ((TextView) home.findViewById(R.id.tv_destination)).getText().toString());
        list(home, PassengersAdapter.class, 1);
        assertEquals("1004", tapRow(main, home, 0));
    }

    @Test
    public void unverifiedOwnerCannotOpenAndEmptyCity() {
        // User 2 has both states "0", so tapping a row starts no activity and only shows a toast.
        MainActivity2 main = main("2", "0", "0").get();
        View home = home(main);
        list(home, PassengersAdapter.class, 3);
        assertNull(tapRow(main, home, 0));
        assertEquals("未车主认证或正在认证中！", toast());

        // A saved city that has no trips makes the refreshed list hide itself and show the
        // empty-state image instead.
        SPUtils.getInstance(main).saveCity("湖州市");
        pull(home.findViewById(R.id.refresh_layout));
        passUntil(() -> home.findViewById(R.id.iv_no_data).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, home.findViewById(R.id.rv).getVisibility());
    }

    /**
     * Waits until the content is taller than the viewport, then jumps to the top and on to the
     * largest offset, content height minus viewport height (e.g. 3000 − 1800 = 1200), so a scroll
     * listener sees a move even if the view was already at the end. idle(300) then gives the load
     * it sets off time to run.
     */
    private static void bottom(NestedScrollView nsv) {
        passUntil(() -> nsv.getChildAt(0).getMeasuredHeight() > nsv.getMeasuredHeight());
        nsv.scrollTo(0, 0);
        nsv.scrollTo(0, nsv.getChildAt(0).getMeasuredHeight() - nsv.getMeasuredHeight());
        idle(300);
    }

    @Test
    public void endOfListLoadsMoreOnlyForTheTripsShown() throws Exception {
        // Twenty trips of each kind give both role lists more than one page of 20.
        for (int i = 0; i < 20; i++) {
            publishTrip("0");
            publishTrip("1");
        }
        MainActivity2 main = main("1", "2", "2").get();
        View home = home(main);
        NestedScrollView nsv = home.findViewById(R.id.nsv);
        list(home, PassengersAdapter.class, 20);
        // The bus list holds three entries, and scrolling to its end must leave it at three,
        // because the end-of-list load applies only to the trip lists.
        home.findViewById(R.id.rb_bus).performClick();
        list(home, BusAdaper.class, 3);
        bottom(nsv);
        list(home, BusAdaper.class, 3);

        nsv.scrollTo(0, 0);
        home.findViewById(R.id.rb_car).performClick();
        list(home, PassengersAdapter.class, 20);
        RideApplication.queue.stop(); // the owners' first page has not come yet
        click(home.findViewById(R.id.ll_switch));
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_passenger));
        // The end scroll happens while the owners' first page is still pending; after the restart
        // the list must show just that page of 20, not a second page fetched by the early scroll.
        bottom(nsv);
        RideApplication.queue.start();
        list(home, CarOwnerAdapter.class, 20);
        bottom(nsv);
        list(home, CarOwnerAdapter.class, 23);
    }

    /**
     * Fills each listed EditText that is still empty with "x" plus its id and keeps any value the
     * screen already shows; it then submits and waits for the screen to finish with the success
     * toast.
     */
    private static void fill(android.app.Activity screen, int... ids) {
        for (int id : ids) {
            EditText et = screen.findViewById(id);
            if (et.getText().length() == 0) {
                et.setText("x" + id);
            }
        }
        click(screen.findViewById(R.id.btn_submit));
        passUntil(screen::isFinishing);
        assertEquals("提交成功", toast());
    }

    /**
     * Cycling pause and resume is how the tests make the home prompt move to its next step; the
     * helper then waits until tv_unresolved shows the given text and taps it.
     */
    private static void prompt(ActivityController<MainActivity2> c, View home, String text) {
        c.pause().resume();
        TextView tv = home.findViewById(R.id.tv_unresolved);
        passUntil(() -> tv.getVisibility() == View.VISIBLE && text.equals(tv.getText().toString()));
        click(tv);
    }

    @Test
    public void promptsLeadThroughVerification() {
        // The controller is kept so that prompt() can cycle the activity. Prompts come in a fixed
        // order (real name, car owner, then insurance), and publishing stays disabled until all
        // three are done.
        ActivityController<MainActivity2> c = main("2", "0", "0");
        MainActivity2 main = c.get();
        View home = home(main);
        TextView publish = home.findViewById(R.id.btn_send_message);
        prompt(c, home, "去完成实名认证");
        assertFalse(publish.isEnabled());
        RealNameVerifyActivity name = next(main, RealNameVerifyActivity.class);
        assertEquals("认证状态：未认证", ((TextView) name.findViewById(R.id.tv_state)).getText().toString());
        fill(name, R.id.et_name, R.id.et_id_number);

        prompt(c, home, "去完成车主认证");
        CarOwnerVerifyActivity car = next(main, CarOwnerVerifyActivity.class);
        // The owner form receives the owner state "0" through its intent.
        assertEquals("0", car.getIntent().getStringExtra("carstate"));
        assertEquals("认证状态：未认证", ((TextView) car.findViewById(R.id.tv_state)).getText().toString());
        fill(car, R.id.et_car_type, R.id.et_car_number, R.id.et_car_color, R.id.et_zhifubao);

        prompt(c, home, "您的车辆保单未认证");
        CarInsuranceVerifyActivity ins = next(main, CarInsuranceVerifyActivity.class);
        TextView state = ins.findViewById(R.id.tv_state);
        // The insurance screen fills its state label only later, so the label is polled rather
        // than read once.
        passUntil(() -> "认证状态：未认证".equals(state.getText().toString()));
        fill(ins, R.id.et_company, R.id.et_policy_number);

        // After the third form, one more resume must clear the prompt and enable publishing, and
        // rows then open the map as they do for user 1.
        c.pause().resume();
        passUntil(() -> publish.isEnabled() && home.findViewById(R.id.tv_unresolved).getVisibility() == View.GONE);
        list(home, PassengersAdapter.class, 3);
        assertEquals("1006", tapRow(main, home, 0));
    }

    @Test
    public void waitingOrderAndRefusedPublish() {
        // User 4 has real-name state "2" and owner state "0", so in the owner role the prompt asks
        // for owner verification and publishing is off.
        ActivityController<MainActivity2> c = main("4", "2", "0");
        View home = home(c.get());
        TextView publish = home.findViewById(R.id.btn_send_message);
        TextView unresolved = home.findViewById(R.id.tv_unresolved);
        passUntil(() -> "去完成车主认证".equals(unresolved.getText().toString()) && !publish.isEnabled());
        click(home.findViewById(R.id.ll_switch));
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_passenger));
        // In the passenger role the prompt reports a waiting order, and tapping it moves the pager
        // to its second page.
        prompt(c, home, "您有订单等待处理");
        assertEquals(1, c.get().mViewPager.getCurrentItem());
        // Publishing is enabled again but drawn with the gray background; tapping it only shows a
        // refusal toast and starts no activity.
        passUntil(() -> publish.isEnabled() && shadowOf(publish.getBackground()).getCreatedFromResId() == R.drawable.shape_gray_round);
        click(publish);
        assertEquals("请先完成您的行程", toast());
        assertNull(shadowOf(c.get()).getNextStartedActivity());
    }

    @Test
    public void bannerTurnsAndOpensLink() {
        MainActivity2 main = main("1", "2", "2").get();
        ConvenientBanner<?> banner = home(main).findViewById(R.id.cycleRotationView);
        // The banner's first child is taken as its ViewPager, and the wait below needs both pages
        // to hold a loaded image.
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        passUntil(() -> pager.getAdapter() != null && pager.getChildCount() == 2
                && ((ImageView) pager.getChildAt(0)).getDrawable() != null && ((ImageView) pager.getChildAt(1)).getDrawable() != null);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        // The banner turns by itself while passUntil advances the looper, reaching page 1.
        passUntil(() -> pager.getCurrentItem() == 1);
        // Clicking the second page opens WebViewActivity, whose web view must have loaded the law
        // page.
        click(pager.getChildAt(1));
        WebViewActivity web = next(main, WebViewActivity.class);
        assertEquals("http://203.0.113.1/test/index.php?c=Center&a=law&type=4",
                shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
