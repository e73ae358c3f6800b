// Stand-in for the Alipay SDK's PayTask (billing): no payment is made here, so pay() answers not paid (6001)
// unless a test has called setTestResult.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static volatile String testStatus;

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        String status = testStatus == null ? "6001" : testStatus;
        String memo = status.equals("6001") ? "用户取消" : "";
        return "resultStatus={" + status + "};result={};memo={" + memo + "}";
    }

    /** For tests only (the app never calls it): later pay() calls answer this status, e.g. "9000" paid; null restores 6001. */
    public static void setTestResult(String resultStatus) {
        testStatus = resultStatus;
    }
}
