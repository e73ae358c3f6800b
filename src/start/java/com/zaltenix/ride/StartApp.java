/*
 * Drives one Robolectric run of the app, from its launch activity through each activity the
 * current screen starts, then renders the last screen's window into a PNG. Location permission,
 * storage permission and a GPS fix are set up before launch. HTTP goes through a local proxy on
 * the backend port. Between screens, run spins the main looper in real time, so work finished on
 * other threads can post its results back to the main thread.
 */
package com.zaltenix.ride;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (run by tools/start.sh, not by the test suite): the app from its launcher against the
 * backend replacement at -Dbackend.port. Only the host's part is done here: the permissions are
 * granted, the device has a GPS fix, time passes. The screen reached is saved as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // JVM-wide proxy properties send the app's plain HTTP to the local backend on
        // backend.port, or on 8089 when that property is unset.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", System.getProperty("backend.port", "8089"));
        Application app = RuntimeEnvironment.getApplication();
        // Granted before launch, so the first screen's permission checks pass without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LocationManager lm = (LocationManager) app.getSystemService("location");
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.2775);
        fix.setLongitude(120.1340);
        fix.setTime(System.currentTimeMillis());
        // The provider is enabled before the fix is simulated, so the fix is reported as the GPS
        // position.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).simulateLocation(fix);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup runs create, start, postCreate, resume and visible in order.
        Activity screen = Robolectric.buildActivity(activityClass(launch), launch).setup().get();
        run(1000);
        // Advances the main looper's clock by 3 seconds, so posts delayed up to then fire.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent next;
        // getNextStartedActivity consumes the intent it returns, so the loop ends once the current
        // screen has started nothing new.
        while ((next = shadowOf(screen).getNextStartedActivity()) != null) {
            screen = Robolectric.buildActivity(activityClass(next), next).setup().visible().get();
            run(2000);
        }
        View root = screen.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; native graphics mode makes the drawing
        // produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("reached " + screen.getClass().getSimpleName() + ", screenshot target/start.png");
    }

    @SuppressWarnings("unchecked")
    private static Class<Activity> activityClass(Intent intent) throws ClassNotFoundException {
        // The intent must name an explicit component, whose class is loaded as the activity to
        // build.
        return (Class<Activity>) Class.forName(intent.getComponent().getClassName());
    }

    private static void run(long millis) throws InterruptedException {
        // Counts real time, not looper time: about every 20 ms the main looper runs whatever is
        // due.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
