// Stand-in for the Alipay SDK's PayTask (billing): no payment is made here, so pay() answers not paid (6001)
// and sends nothing, unless a test has called setTestResult. Set to 9000 it does what the payment service
// would: sends the payment notice (out_trade_no, trade_status=TRADE_SUCCESS) to the order string's notify_url.
package com.alipay.sdk.app;

import android.app.Activity;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayTask {
    private static volatile String testStatus;

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        String status = testStatus == null ? "6001" : testStatus;
        if (status.equals("9000")) notifyPaid(orderInfo);
        String memo = status.equals("6001") ? "用户取消" : "";
        return "resultStatus={" + status + "};result={};memo={" + memo + "}";
    }

    private static void notifyPaid(String orderInfo) {
        Map<String, String> order = new HashMap<>();
        Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(orderInfo);
        while (m.find()) order.put(m.group(1), m.group(2));
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(order.get("notify_url")).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(("out_trade_no=" + URLEncoder.encode(order.get("out_trade_no"), "UTF-8")
                        + "&trade_status=TRADE_SUCCESS").getBytes(StandardCharsets.UTF_8));
            }
            c.getResponseCode();
            c.disconnect();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** For tests only (the app never calls it): later pay() calls answer this status, e.g. "9000" paid; null restores 6001. */
    public static void setTestResult(String resultStatus) {
        testStatus = resultStatus;
    }
}
