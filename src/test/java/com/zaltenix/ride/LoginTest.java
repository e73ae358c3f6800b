/*
 * Robolectric tests of LoginActivity against the local backend: phone checks and the code
 * countdown, a login in which only the server checks the code, replies that arrive after the
 * screen is gone, update dialogs at start, and the law notice. Each test waits with waitUntil for
 * the asynchronous answer before it asserts.
 */
package com.zaltenix.ride;

import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltenix.ride.newactivity.LawActivity;
import com.zaltenix.ride.newactivity.LoginActivity;
import com.zaltenix.ride.newactivity.MainActivity2;
import com.zaltenix.ride.utils.MD5Util;
import com.zaltenix.ride.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends RideTest {

    @Test
    public void codeCountdownAndLogin() {
        LoginActivity login = start(LoginActivity.class, null);
        EditText phone = login.findViewById(R.id.et_login_phonenum);
        EditText code = login.findViewById(R.id.et_login_getverify);
        TextView send = login.findViewById(R.id.btn_login_get_verify_code);
        // A seven-digit number is refused locally with a toast.
        phone.setText("1380000");
        click(send);
        assertEquals("请输入正确的手机号", toast());

        phone.setText("13800000003");
        click(send);
        waitUntil(() -> "获取成功".equals(toast()));
        // One second after the code is sent, the countdown reads 99 and both the button and the
        // phone field are locked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("重新发送(99)", send.getText().toString());
        assertFalse(send.isEnabled() || phone.isEnabled());
        ShadowLooper.idleMainLooper(102, TimeUnit.SECONDS); // 100 ticks, each a frame (~15 ms) late
        assertEquals("重新发送", send.getText().toString());
        assertTrue(send.isEnabled() && phone.isEnabled());

        // the code stays on the server, which alone checks it: a code texted to one phone is refused for another
        assertFalse(login.getSharedPreferences("config", 0).getAll().containsValue(MD5Util.md5(backend.lastCode("13800000003"))));
        // A wrong code gets the server's error toast.
        code.setText("0000");
        click(login.findViewById(R.id.btn_login));
        waitUntil(() -> "验证码错误".equals(toast()));
        // Clearing the toasts keeps the next wait from matching the same error that is already
        // shown.
        ShadowToast.reset();
        code.setText(backend.lastCode("13800000003"));
        // The correct code for 13800000003 is also refused when it is sent with another number.
        phone.setText("13800000004");
        click(login.findViewById(R.id.btn_login));
        waitUntil(() -> "验证码错误".equals(toast()));

        phone.setText("13800000003");
        click(login.findViewById(R.id.btn_login));
        waitUntil(login::isFinishing);
        Intent main = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity2.class.getName(), main.getComponent().getClassName());
        // A successful login stores the user id, a non-empty session id, the number and both
        // states that the server returned for user 3.
        SPUtils sp = SPUtils.getInstance(login);
        assertEquals("3", sp.takeUid());
        assertTrue(sp.takeSession_id().length() > 0);
        assertEquals("13800000003", sp.takeMobile());
        assertEquals("2", sp.takeNamestate());
        assertEquals("0", sp.takeCarstate());
    }

    @Test
    public void answersAfterLeavingAreDropped() {
        // The code and login requests go out and the activity is destroyed before their replies
        // arrive. Once the backend has issued the code, half a second more lets the late replies
        // come in, and the test passes if none of them throws.
        ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
        ((EditText) c.get().findViewById(R.id.et_login_phonenum)).setText("13800000003");
        c.get().findViewById(R.id.btn_login_get_verify_code).performClick();
        c.get().findViewById(R.id.btn_login).performClick();
        c.pause().stop().destroy();
        waitUntil(() -> backend.lastCode("13800000003") != null);
        idle(500);
    }

    @Test
    public void versionDialogs() {
        // With the server at version 2, the first dialog's title asks the user to update from the
        // app store.
        backend.setVersion(2, "0", DownloadTest.APK);
        LoginActivity first = start(LoginActivity.class, null);
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("发现新版本，请前往应用商店内更新", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

        // The second setup leads to a dialog that DownloadTest.update follows to download the
        // given APK; the negative button then finishes both login screens.
        backend.setVersion(2, "1", DownloadTest.APK);
        LoginActivity login = DownloadTest.update(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(DownloadTest.APK, DownloadTest.saved().getUri().toString());
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE));
        assertTrue(first.isFinishing() && login.isFinishing());
    }

    @Test
    public void lawNotice() {
        // tv_law opens LawActivity with islaw "1", which loads its HTML as data rather than by
        // URL, and that HTML must contain the notice heading.
        LoginActivity login = start(LoginActivity.class, null);
        click(login.findViewById(R.id.tv_law));
        LawActivity law = next(login, LawActivity.class);
        assertEquals("1", law.getIntent().getStringExtra("islaw"));
        WebView web = law.findViewById(R.id.web_view);
        waitUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<h3>司机责任告知书</h3>"));
    }
}
