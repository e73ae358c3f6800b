/*
 * Robolectric tests of the trip detail, call and rating screens, driven by the seeded backend
 * data. A trip is shown by starting the map screen with an oid and waiting until the publisher's
 * name is bound. Calls go through the CALL_PHONE request with code 2 and are checked by the intent
 * they start. Ratings are read back from the backend with backend.eval. The reset before each test
 * clears stored ratings, so both tests can rate order 1008 as user 1.
 */
package com.zaltenix.ride;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.zaltenix.ride.bean.MyOrder;
import com.zaltenix.ride.newactivity.EvaluateActivity;
import com.zaltenix.ride.newactivity.MainActivity2;
import com.zaltenix.ride.newactivity.MapActivity2;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

public class TripTest extends RideTest {
    /**
     * A single permission, answered with request code 2, the code the map screen uses.
     */
    private static final String[] CALL = {Manifest.permission.CALL_PHONE};

    /**
     * Fails with a ClassCastException if the id is not a TextView, and with a NullPointerException
     * if it is absent from the parent.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * A non-empty name is the sign that the trip answer has arrived from the backend thread and
     * been bound to the views.
     */
    private static MapActivity2 tripShown(String oid) {
        MapActivity2 map = start(MapActivity2.class, new Intent().putExtra("oid", oid));
        TextView name = map.findViewById(R.id.tv_name);
        waitUntil(() -> name.length() > 0);
        return map;
    }

    private static void assertCall(Activity from, String number) {
        Intent call = shadowOf(from).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(number, call.getData().getSchemeSpecificPart().replace("//", ""));
    }

    @Test
    public void tripShownCallGrantedDialsPublisher() {
        // User 3 is not a verified driver and views trip 1001, which another user published; the
        // expected texts and the phone 13800000007 come from the seed data.
        loginAs("3", "13800000003", "2", "0");
        MapActivity2 map = tripShown("1001");
        View root = map.getWindow().getDecorView();
        assertEquals("孙师傅", text(root, R.id.tv_name));
        assertEquals("杭州市西湖区文三路", text(root, R.id.tv_from));
        assertEquals("绍兴市越城区解放北路", text(root, R.id.tv_to));
        assertEquals("剩余座位：3/4", text(root, R.id.tv_seat));
        assertEquals("48元", text(root, R.id.tv_price));
        assertEquals("准时出发，可带小件行李", text(root, R.id.tv_message));
        assertEquals(2, ((MapView) map.findViewById(R.id.map)).getMap().getMapScreenMarkers().size());
        click(map.findViewById(R.id.btn_call));
        // Without the grant, a click may only request the permission, so the next started intent
        // must not be a call yet.
        assertEquals(CALL[0], shadowOf(map).getLastRequestedPermission().requestedPermissions[0]);
        assertNotEquals(Intent.ACTION_CALL, shadowOf(map).peekNextStartedActivity().getAction());
        // The grant is set before the answer arrives, so a permission check run from the callback
        // already sees it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CALL);
        answerPermissions(map, 2, CALL, PackageManager.PERMISSION_GRANTED);
        assertCall(map, "13800000007");
    }

    @Test
    public void callDeniedOrNeverAskToastsAndDoesNotDial() {
        loginAs("1", "13800000001", "2", "2");
        MapActivity2 map = tripShown("1004");
        ShadowPackageManager pm = shadowOf(map.getPackageManager());
        // The first denial, with the rationale flag true, must give the retry toast; the second,
        // with the flag false, must give the settings toast, and no call may start in either case.
        pm.setShouldShowRequestPermissionRationale(CALL[0], true);
        click(map.findViewById(R.id.btn_call));
        answerPermissions(map, 2, CALL, PackageManager.PERMISSION_DENIED);
        assertEquals("请您允许拨打电话权限", toast());
        pm.setShouldShowRequestPermissionRationale(CALL[0], false);
        click(map.findViewById(R.id.btn_call));
        answerPermissions(map, 2, CALL, PackageManager.PERMISSION_DENIED);
        assertEquals("请您在设置中打开拨打电话权限", toast());
        assertNotEquals(Intent.ACTION_CALL, shadowOf(map).peekNextStartedActivity().getAction());
    }

    @Test
    public void settledTripFromTripTabRatedAndStored() {
        loginAs("1", "13800000001", "2", "2");
        MainActivity2 main = start(MainActivity2.class, new Intent());
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        // The tab's custom view sits inside the tab's own view, so its parent is clicked to switch
        // to tab index 1, the trip list.
        click((View) tabs.getTabAt(1).getCustomView().getParent());
        ListView trips = main.findViewById(R.id.lv_trip);
        // The list is filled asynchronously; both the adapter and the count are awaited, because
        // the adapter may exist before both rows are there.
        waitUntil(() -> trips.getAdapter() != null && trips.getCount() == 2);
        // A null convertView makes the adapter build fresh rows, so their texts can be read
        // without a layout pass.
        View settled = trips.getAdapter().getView(0, null, trips);
        View cancelled = trips.getAdapter().getView(1, null, trips);
        assertEquals("车主 已结算 杭州市西湖区文三路", text(settled, R.id.tv_role) + " " + text(settled, R.id.tv_state) + " " + text(settled, R.id.tv_from));
        assertEquals("车主 已取消", text(cancelled, R.id.tv_role) + " " + text(cancelled, R.id.tv_state));
        trips.performItemClick(settled, 0, 0);
        EvaluateActivity eval = next(main, EvaluateActivity.class);
        assertEquals("刘女士", text(eval.getWindow().getDecorView(), R.id.tv_name));
        // Four stars selects the good tags, as the next test shows; a selected tag's text turns
        // myyellow.
        click(eval.findViewById(R.id.iv_big_star4));
        TextView punctual = eval.findViewById(R.id.tv_good1);
        click(punctual);
        assertEquals(eval.getResources().getColor(R.color.myyellow), punctual.getCurrentTextColor());
        click(eval.findViewById(R.id.iv_tell));
        // The phone button on the rating screen dials the rated partner, user 3.
        assertCall(eval, "13800000003");
        click(eval.findViewById(R.id.btn_commit));
        // The screen finishes only after the backend accepts the rating, so the test waits for
        // that before checking the toast.
        waitUntil(eval::isFinishing);
        assertEquals("评价成功!", toast());
        Map<String, String> stored = backend.eval("1008");
        // Expected row: rater uid1 is 1, rated uid2 is 3, rank 4, and the tags stored as a
        // comma-terminated list.
        assertEquals("1 3 4 6,", stored.get("uid1") + " " + stored.get("uid2") + " " + stored.get("evalrank") + " " + stored.get("label"));
    }

    @Test
    public void fewerThanThreeStarsShowBadTagsThreeOrMoreGood() {
        loginAs("1", "13800000001", "2", "2");
        // The order is built by hand with only oid and uid set, so the rating screen opens without
        // going through the trip list.
        MyOrder order = new MyOrder();
        order.setOid("1008");
        order.setUid("3");
        EvaluateActivity eval = start(EvaluateActivity.class, new Intent().putExtra("order", order));
        View good = eval.findViewById(R.id.ll_good), bad = eval.findViewById(R.id.ll_bad);
        // Fewer than three stars shows the bad tags and hides the good ones; three or more does
        // the reverse, and going back to one star must switch the panels again.
        click(eval.findViewById(R.id.iv_big_star2));
        assertEquals(View.GONE, good.getVisibility());
        assertEquals(View.VISIBLE, bad.getVisibility());
        click(eval.findViewById(R.id.iv_big_star3));
        assertEquals(View.VISIBLE, good.getVisibility());
        assertEquals(View.GONE, bad.getVisibility());
        click(eval.findViewById(R.id.iv_big_star1));
        assertEquals(View.VISIBLE, bad.getVisibility());
        click(eval.findViewById(R.id.tv_tag_bad1));
        click(eval.findViewById(R.id.btn_commit));
        waitUntil(eval::isFinishing);
        // Each call reads the same stored row; the single bad tag is expected to be stored as
        // "1,".
        assertEquals("1 1,", backend.eval("1008").get("evalrank") + " " + backend.eval("1008").get("label"));
    }
}
