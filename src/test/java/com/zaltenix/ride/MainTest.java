/*
 * Shared helpers and tests for MainActivity2. main() logs a user in and starts the activity for
 * the other test classes, and passUntil() polls while it advances the main looper. The tests cover
 * the tabs, the ad popup, location reporting, exit on back press and the update prompt.
 */
package com.zaltenix.ride;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltenix.ride.newactivity.LawActivity;
import com.zaltenix.ride.newactivity.MainActivity2;
import com.zaltenix.ride.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainTest extends RideTest {

    /**
     * Logs in with the phone "1380000000" plus the uid (e.g. "1" gives "13800000001") and saves a
     * province and a city. It returns the controller after setup so that tests can later pause and
     * resume it.
     */
    static ActivityController<MainActivity2> main(String uid, String namestate, String carstate) {
        loginAs(uid, "1380000000" + uid, namestate, carstate);
        SPUtils sp = SPUtils.getInstance(RuntimeEnvironment.getApplication());
        sp.saveProvince("浙江省");
        sp.saveCity("杭州市");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity2.class).putExtra("flag", true);
        return Robolectric.buildActivity(MainActivity2.class, intent).setup();
    }

    /** Runs delayed main-thread work (posted with a delay) until the condition holds. */
    static void passUntil(java.util.function.BooleanSupplier condition) {
        waitUntil(() -> {
            // Each poll first runs 100 ms of fake main-thread time, so delayed posts such as
            // timers and banner turns can happen between checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /**
     * Checks one tab's custom view: its label, its text color resolved against the view's context,
     * and the resource id its icon was created from.
     */
    private static void assertTab(TabLayout tabs, int i, String text, int color, int icon) {
        View v = tabs.getTabAt(i).getCustomView();
        TextView tv = v.findViewById(R.id.tv_tab_text);
        assertEquals(text, tv.getText().toString());
        assertEquals(ContextCompat.getColor(tv.getContext(), color), tv.getCurrentTextColor());
        assertEquals(icon, shadowOf(((ImageView) v.findViewById(R.id.iv_tab_icon)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void tabsAdPositionAndBack() {
        // With the location permission granted, the GPS fix must reach the backend as "lat,lon";
        // 120.1340 prints as 120.134 because Java's double-to-string drops trailing zeros.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        gpsFix(30.2775, 120.1340);
        ActivityController<MainActivity2> c = main("1", "2", "2");
        MainActivity2 main = c.get();
        waitUntil(() -> "30.2775,120.134".equals(backend.location("1")));

        TabLayout tabs = main.findViewById(R.id.tab_layout);
        assertTab(tabs, 0, "首页", R.color.orange_ffa126, R.drawable.homepage_orange);
        assertTab(tabs, 1, "行程", R.color.black_666666, R.drawable.trip_gray);
        assertTab(tabs, 2, "我的", R.color.black_666666, R.drawable.mine_gray);
        // The click goes to the custom view's parent, the tab view that handles selection.
        click((View) tabs.getTabAt(1).getCustomView().getParent());
        assertEquals(1, main.mViewPager.getCurrentItem());
        assertTab(tabs, 0, "首页", R.color.black_666666, R.drawable.homepage_gray);
        assertTab(tabs, 1, "行程", R.color.orange_ffa126, R.drawable.trip_orange);

        // The ad popup appears after a delay; tapping its loaded image must open LawActivity with
        // islaw "2" and dismiss the popup.
        passUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow ad = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ImageView image = ad.getContentView().findViewById(R.id.rl_background);
        passUntil(() -> image.getDrawable() != null);
        click(image);
        Intent law = shadowOf(main).getNextStartedActivity();
        assertEquals(LawActivity.class.getName(), law.getComponent().getClassName());
        assertEquals("2", law.getStringExtra("islaw"));
        assertEquals("http://203.0.113.1/test/index.php?c=Center&a=law&type=4", law.getStringExtra("url"));
        assertFalse(ad.isShowing());

        // A new fix set while the activity is paused is sent to the backend after the resume.
        c.pause();
        gpsFix(30.0040, 120.5800);
        c.resume();
        waitUntil(() -> "30.004,120.58".equals(backend.location("1")));

        // The first back press only warns with a toast, and a second one finishes the activity.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", toast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void newerVersionOnServerPromptsUpdate() {
        // The update dialog also appears when the main screen starts, not only on the login
        // screen.
        backend.setVersion(2, "0", DownloadTest.APK);
        main("1", "2", "2");
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("发现新版本，请前往应用商店内更新", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }
}
