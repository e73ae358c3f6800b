/*
 * Tests the update download. When the backend reports version 2, the login screen shows an update
 * dialog whose 更新 button enqueues a DownloadManager request for the APK and saves its id through
 * SPUtils. Tapping 更新 again keeps a running download and replaces a failed one. A completion
 * broadcast for a successful download starts the package installer on the download's content URI.
 */
package com.zaltenix.ride;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.Button;

import com.zaltenix.ride.newactivity.LoginActivity;
import com.zaltenix.ride.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class DownloadTest extends RideTest {
    static final String APK = "http://203.0.113.10/test/upload/app/ride-2.apk";

    /** Opens the app's login screen with a newer version on the server and answers its update dialog with 更新. */
    static LoginActivity update(AlertDialog before) {
        // Each call builds a new login screen, whose update dialog is awaited as the first dialog
        // shown after before.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Comparing against before tells this dialog apart from one an earlier login screen
        // showed; null means no dialog has been shown yet.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本，是否更新", shadowOf(dialog).getTitle());
        Button update = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        click(update);
        assertEquals("下载中...请查看通知栏", update.getText().toString());
        return login;
    }

    static ShadowDownloadManager downloads() {
        return shadowOf((DownloadManager) RuntimeEnvironment.getApplication().getSystemService("download"));
    }

    /** The running download, by the id DownloadUtils saved. */
    static ShadowDownloadManager.ShadowRequest saved() {
        // Looks the request up by the id the app saved, not by position in the queue.
        return shadowOf(downloads().getRequest(SPUtils.getInstance(RuntimeEnvironment.getApplication()).takeDownloadId()));
    }

    @Test
    public void downloadsOnceThenOpensInstaller() {
        backend.setVersion(2, "1", APK);
        LoginActivity login = update(null);
        assertEquals(1, downloads().getRequestCount());
        assertEquals(APK, saved().getUri().toString());
        File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "shunfengche.apk");
        assertEquals(Uri.fromFile(apk), saved().getDestination());
        // While the saved download is running, another 更新 must not enqueue a second request.
        saved().setStatus(DownloadManager.STATUS_RUNNING);
        update(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(1, downloads().getRequestCount());

        saved().setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // The broadcast carries no download id, so the app has to use the id it saved.
        login.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        idle(0);
        Intent install = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer is given the download's content URI, built from the saved id.
        assertEquals("content://downloads/all_downloads/" + saved().getId(), install.getDataString());
    }

    @Test
    public void failedDownloadIsDroppedAndFetchedAgain() {
        backend.setVersion(2, "1", APK);
        update(null);
        ShadowDownloadManager.ShadowRequest failed = saved();
        // After a failure, 更新 drops the failed request and enqueues a new one for the same APK, so
        // only one request remains.
        failed.setStatus(DownloadManager.STATUS_FAILED);
        update(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(downloads().getRequest(failed.getId()));
        assertEquals(1, downloads().getRequestCount());
        assertEquals(APK, saved().getUri().toString());
    }
}
