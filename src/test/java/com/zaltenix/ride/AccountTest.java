/*
 * Robolectric tests of the signed-in account screens against the backend replacement. They cover
 * the personal center reached from the home avatar, the wallet's three red-packet tabs, the
 * settings screen's version label, feedback link and logout, the phone-change form, and help with
 * its FAQ and feedback. Each test logs in as seed user 1 with loginAs, starts a screen, clicks,
 * then waits for a toast, a text or the next activity. PersonalCenterActivity is one class whose
 * "type" extra picks the screen: "1" is mine, "2" is settings, "3" is the phone change, and "反馈"
 * and "帮助" forward elsewhere.
 */
package com.zaltenix.ride;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltenix.ride.newactivity.HelpActivity;
import com.zaltenix.ride.newactivity.LawActivity;
import com.zaltenix.ride.newactivity.LoginActivity;
import com.zaltenix.ride.newactivity.MainActivity2;
import com.zaltenix.ride.newactivity.PersonalCenterActivity;
import com.zaltenix.ride.newactivity.WalletActivity;
import com.zaltenix.ride.utils.SPUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.net.HttpCookie;
import java.net.URI;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static com.zaltenix.ride.MainTest.passUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends RideTest {

    /**
     * Opens the personal center directly in the given type, without navigating to it.
     */
    private static PersonalCenterActivity center(String type) {
        return start(PersonalCenterActivity.class, new Intent().putExtra("type", type));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Sets the text directly, which runs the field's text watchers as typing would.
     */
    private static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    /**
     * Waits after the click until toast() reports exactly the expected message, so answers that
     * arrive asynchronously have time to show.
     */
    private static void clickAndToast(Activity a, int id, String expected) {
        click(a.findViewById(id));
        waitUntil(() -> expected.equals(toast()));
    }

    /** Asks for a code; the countdown shows that it was sent. */
    private static void sendCode(Activity phone) {
        click(phone.findViewById(R.id.tv_get_code));
        // 重新发送(99) is the countdown's first label, which appears once the code request has gone
        // through.
        passUntil(() -> text(phone, R.id.tv_get_code).equals("重新发送(99)"));
    }

    @Test
    public void homeAvatarOpensMineWithItsRows() {
        loginAs("1", "13800000001", "2", "2");
        // Home is opened with a saved province and city, as in the bus tests.
        SPUtils.getInstance(RuntimeEnvironment.getApplication()).saveCity("杭州市");
        SPUtils.getInstance(RuntimeEnvironment.getApplication()).saveProvince("浙江省");
        MainActivity2 main = start(MainActivity2.class, new Intent().putExtra("flag", true));
        click(main.findViewById(R.id.civ_left_menu_touxiang));
        // The avatar opens the center as type "1", and its nickname comes from the backend, so the
        // test waits for it before reading the phone number.
        PersonalCenterActivity mine = next(main, PersonalCenterActivity.class);
        assertEquals("1", mine.getIntent().getStringExtra("type"));
        waitUntil(() -> text(mine, R.id.tv_nickname).equals("张师傅"));
        assertEquals("13800000001", text(mine, R.id.tv_phone));
        // Each row opens its own screen from mine: the red-bag row opens the wallet, the set row
        // opens settings (type "2") and the help row opens HelpActivity.
        click(mine.findViewById(R.id.rl_redbag));
        next(mine, WalletActivity.class);
        click(mine.findViewById(R.id.rl_set));
        assertEquals("2", next(mine, PersonalCenterActivity.class).getIntent().getStringExtra("type"));
        click(mine.findViewById(R.id.rl_help));
        next(mine, HelpActivity.class);
    }

    @Test
    public void walletTabsDrawEachRedPacket() {
        loginAs("1", "13800000001", "2", "2");
        WalletActivity w = start(WalletActivity.class, new Intent());
        ListView lv = w.findViewById(R.id.lv_redbag);
        TabLayout tabs = w.findViewById(R.id.tab_redbag);
        // Usable packets show orange kind text and no stamp. Used ones turn gray with
        // chapter_used, and expired ones turn light orange with chapter_out.
        int orange = color(R.color.orange_ffa126);
        // The adapter is set only after the first load answers; the backend seeds three usable
        // packets.
        waitUntil(() -> lv.getAdapter() != null);
        assertEquals(3, lv.getAdapter().getCount());
        assertRow(lv, 0, "满减红包", "5", "元", "拼车使用(满30)", orange, 0);
        assertRow(lv, 1, "通用红包", "3", "元", "拼车使用", orange, 0);
        assertRow(lv, 2, "折扣红包", "8", "折", "拼车使用", orange, 0);
        tabs.getTabAt(1).select();
        // Waiting on both the row count and the first price tells the new tab's data apart from
        // the list still on screen.
        waitUntil(() -> lv.getAdapter().getCount() == 1 && "10".equals(rowText(lv, R.id.tv_price)));
        assertRow(lv, 0, "满减红包", "10", "元", "拼车使用(满50)", color(R.color.gray_999999), R.drawable.chapter_used);
        tabs.getTabAt(2).select();
        waitUntil(() -> lv.getAdapter().getCount() == 1 && "4".equals(rowText(lv, R.id.tv_price)));
        assertRow(lv, 0, "通用红包", "4", "元", "拼车使用", color(R.color.orange_fbe2c4), R.drawable.chapter_out);
    }

    private static int color(int res) {
        return ContextCompat.getColor(RuntimeEnvironment.getApplication(), res);
    }

    /**
     * Builds row 0 fresh from the adapter, so it reflects the current data even before layout.
     */
    private static String rowText(ListView lv, int id) {
        return ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(id)).getText().toString();
    }

    /**
     * Rows are built with getView instead of read from the ListView's children, so the check
     * doesn't depend on layout. chapter 0 means the stamp must be hidden; otherwise it must be
     * visible and come from that drawable resource.
     */
    private static void assertRow(ListView lv, int pos, String kind, String price, String unit, String use, int color, int chapter) {
        View row = lv.getAdapter().getView(pos, null, lv);
        TextView tvKind = row.findViewById(R.id.tv_coutype);
        assertEquals(kind, tvKind.getText().toString());
        assertEquals(price, ((TextView) row.findViewById(R.id.tv_price)).getText().toString());
        assertEquals(unit, ((TextView) row.findViewById(R.id.tv_yuan)).getText().toString());
        assertEquals(use, ((TextView) row.findViewById(R.id.tv_util_price)).getText().toString());
        // Only the shape of the validity text is checked: two dates in 年月日 form joined by 至.
        assertTrue(((TextView) row.findViewById(R.id.tv_date)).getText().toString().matches("\\d{4}年\\d\\d月\\d\\d日至\\d{4}年\\d\\d月\\d\\d日"));
        assertEquals(color, tvKind.getCurrentTextColor());
        ImageView stamp = row.findViewById(R.id.iv_chapter);
        assertEquals(chapter == 0 ? View.GONE : View.VISIBLE, stamp.getVisibility());
        if (chapter != 0) {
            assertEquals(chapter, shadowOf(stamp.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void setShowsVersionAndOpensFeedback() {
        loginAs("1", "13800000001", "2", "2");
        PersonalCenterActivity set = center("2");
        // With the backend's default version, the label says there is no newer version.
        waitUntil(() -> text(set, R.id.tv_code).equals("无最新版本"));
        backend.setVersion(2, "1", "http://203.0.113.10/test/upload/app/ride.apk");
        // A fresh settings screen is started so that the version is fetched again after
        // setVersion(2, …).
        PersonalCenterActivity set2 = center("2");
        waitUntil(() -> text(set2, R.id.tv_code).equals("有最新版本！"));
        // The rl_clear_data row opens a 反馈 center, which finishes at once and forwards to
        // HelpActivity.
        click(set2.findViewById(R.id.rl_clear_data));
        PersonalCenterActivity forward = next(set2, PersonalCenterActivity.class);
        assertEquals("反馈", forward.getIntent().getStringExtra("type"));
        assertTrue(forward.isFinishing());
        next(forward, HelpActivity.class);
    }

    @Test
    public void changePhoneLogoutThenNewPhoneLogsIn() throws Exception {
        loginAs("1", "13800000001", "2", "2");
        SPUtils sp = SPUtils.getInstance(RuntimeEnvironment.getApplication());
        // The device token is saved before logout, because logout must keep it while clearing uid
        // and mobile.
        sp.saveDevicetoken("device-1");
        PersonalCenterActivity set = center("2");
        click(set.findViewById(R.id.rl_set_new_phone));
        PersonalCenterActivity phone = next(set, PersonalCenterActivity.class);
        type(phone, R.id.et_new_phone, "13900000009");
        sendCode(phone);
        // lastCode returns the code the backend issued for that number, which is the only way the
        // test can know it.
        type(phone, R.id.et_verify_phone, backend.lastCode("13900000009"));
        clickAndToast(phone, R.id.btn_set_phone_confirm, "修改成功!");
        assertTrue(phone.isFinishing());

        // A session cookie is planted for the backend host, so the test can show that logout
        // empties the cookie store.
        URI site = new URI("http://203.0.113.10/");
        RideApplication.getInstance().cookieManager.getCookieStore().add(site, new HttpCookie("PHPSESSID", "abc"));
        click(set.findViewById(R.id.btn_quit));
        assertNull(sp.takeUid());
        assertNull(sp.takeMobile());
        assertEquals("device-1", sp.takeDevicetoken());
        assertTrue(RideApplication.getInstance().cookieManager.getCookieStore().getCookies().isEmpty());
        assertTrue(set.isFinishing());
        // The new number then logs in with a fresh code and gets uid 1 back, which shows the
        // change was stored on the backend.
        LoginActivity login = next(set, LoginActivity.class);
        type(login, R.id.et_login_phonenum, "13900000009");
        click(login.findViewById(R.id.btn_login_get_verify_code));
        waitUntil(() -> "获取成功".equals(toast()));
        type(login, R.id.et_login_getverify, backend.lastCode("13900000009"));
        click(login.findViewById(R.id.btn_login));
        waitUntil(() -> "1".equals(sp.takeUid()));
        assertEquals("13900000009", sp.takeMobile());
        next(login, MainActivity2.class);
    }

    @Test
    public void changePhoneRejectsBadPhoneWrongCodeAndTakenPhone() {
        loginAs("1", "13800000001", "2", "2");
        PersonalCenterActivity phone = center("3");
        // A 7-digit number is refused by the format check.
        type(phone, R.id.et_new_phone, "1380000");
        clickAndToast(phone, R.id.tv_get_code, "请输入正确的手机号");
        // 13800000002 passes the format check but belongs to another seed user, so even its
        // correct code ends in 手机号被占用.
        type(phone, R.id.et_new_phone, "13800000002");
        sendCode(phone);
        type(phone, R.id.et_verify_phone, "0");
        clickAndToast(phone, R.id.btn_set_phone_confirm, "验证码错误");
        type(phone, R.id.et_verify_phone, backend.lastCode("13800000002"));
        clickAndToast(phone, R.id.btn_set_phone_confirm, "手机号被占用");
        // after the countdown the number can be changed, but the code was texted to the other one
        ShadowLooper.idleMainLooper(102, TimeUnit.SECONDS);
        assertTrue(phone.findViewById(R.id.et_new_phone).isEnabled());
        type(phone, R.id.et_new_phone, "13900000008");
        // The code was issued for 13800000002, so it fails for 13900000008 and the screen stays
        // open.
        clickAndToast(phone, R.id.btn_set_phone_confirm, "验证码错误");
        assertFalse(phone.isFinishing());
    }

    @Test
    public void helpFeedbackAndFaq() {
        loginAs("1", "13800000001", "2", "2");
        HelpActivity help = start(HelpActivity.class, new Intent());
        click(help.findViewById(R.id.tv_faq));
        // The FAQ goes through a 帮助 center that forwards to LawActivity with islaw "3".
        PersonalCenterActivity forward = next(help, PersonalCenterActivity.class);
        assertEquals("帮助", forward.getIntent().getStringExtra("type"));
        LawActivity law = next(forward, LawActivity.class);
        assertEquals("3", law.getIntent().getStringExtra("islaw"));
        assertEquals("常见问题", text(law, R.id.tv_title));
        WebView web = law.findViewById(R.id.web_view);
        // The FAQ page is loaded as data with a base URL after the backend answers, so the test
        // waits for it before looking for a known question.
        waitUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("如何发布行程"));
        // Empty feedback is refused with the app's own message, and the backend has stored nothing
        // for user 1.
        clickAndToast(help, R.id.btn_send, "反馈内容不能未空");
        assertNull(backend.feed("1"));
        type(help, R.id.et_feedback, "希望增加夜间班次");
        clickAndToast(help, R.id.btn_send, "反馈成功！");
        Map<String, String> feed = backend.feed("1");
        assertEquals("希望增加夜间班次", feed.get("feedcontent"));
        // The app's version, "1", is sent along with the text.
        assertEquals("1", feed.get("version"));
        assertTrue(help.isFinishing());
    }

    @Test
    public void feedbackNotSentKeepsTheTextAndSaysSo() {
        loginAs("1", "13800000001", "2", "2");
        HelpActivity help = start(HelpActivity.class, new Intent());
        type(help, R.id.et_feedback, "希望增加夜间班次");
        System.setProperty("http.proxyPort", "1"); // nothing answers there: the network fails
        clickAndToast(help, R.id.btn_send, "反馈失败，请检查网络");
        // After a network failure the screen stays open and keeps the typed text, so it can be
        // sent again.
        assertFalse(help.isFinishing());
        assertEquals("希望增加夜间班次", text(help, R.id.et_feedback));
    }
}
