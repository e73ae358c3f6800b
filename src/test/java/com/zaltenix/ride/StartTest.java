/*
 * Robolectric tests of the launch screen, each run against a freshly reset backend: granted
 * permissions plus a GPS fix must save the place and move to login only after a three-second
 * delay, a saved mobile must lead to the main screen, and denials must toast and ask again.
 */
package com.zaltenix.ride;

import android.Manifest;
import android.content.pm.PackageManager;

import com.zaltenix.ride.newactivity.LaunchActivity;
import com.zaltenix.ride.newactivity.LoginActivity;
import com.zaltenix.ride.newactivity.MainActivity2;
import com.zaltenix.ride.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends RideTest {
    /**
     * Index 0 is the permission whose rationale flag the denial test toggles; granting and
     * answering always use the whole array.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Test
    public void grantedWithFixSavesPlaceThenLogin() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        gpsFix(30.2775, 120.1340);
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        SPUtils sp = SPUtils.getInstance(launch);
        // The place arrives after a network round trip on another thread, so the looper runs until
        // the city is stored; province and full place are expected to be saved by then too.
        waitUntil(() -> sp.takeCity() != null);
        assertEquals("浙江省", sp.takeProvince());
        assertEquals("杭州市", sp.takeCity());
        assertEquals("浙江省杭州市西湖区", sp.takeLocation());
        // No screen may be started yet; idling the main looper three seconds lets the delayed move
        // to login run.
        assertNull(shadowOf(launch).peekNextStartedActivity());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        next(launch, LoginActivity.class);
    }

    @Test
    public void savedMobileGoesToMain() {
        // A stored mobile is what sends the launch to the main screen instead of login; no GPS fix
        // is needed for this path.
        loginAs("1", "13800000001", "2", "2");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        MainActivity2 main = next(launch, MainActivity2.class);
        assertTrue(main.getIntent().getBooleanExtra("flag", false));
    }

    @Test
    public void deniedAsksAgainNeverAskToasts() {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(launch).getLastRequestedPermission();
        assertEquals(1, asked.requestCode);
        ShadowPackageManager pm = shadowOf(launch.getPackageManager());
        // With the rationale flag true, a denial must toast and issue a new request, checked as a
        // different request object.
        pm.setShouldShowRequestPermissionRationale(PERMISSIONS[0], true);
        answerPermissions(launch, 1, PERMISSIONS, PackageManager.PERMISSION_DENIED);
        assertEquals("请您允许获取位置权限和读写权限", toast());
        assertNotSame(asked, shadowOf(launch).getLastRequestedPermission());
        // With the flag false, the same denial counts as never-ask-again and only the settings
        // toast is expected.
        pm.setShouldShowRequestPermissionRationale(PERMISSIONS[0], false);
        answerPermissions(launch, 1, PERMISSIONS, PackageManager.PERMISSION_DENIED);
        assertEquals("请您打开获取位置权限和读写权限", toast());
    }
}
