/*
 * Splits a payment result string on semicolons and keeps only the resultStatus value. Other fields
 * are ignored, and null input leaves the status null.
 */
package com.zaltenix.ride.utils;

/**
 * 支付结果：resultStatus={…};result={…};memo={…}
 */
public class PayResult {
    private String resultStatus;

    public PayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        for (String part : rawResult.split(";")) {
            if (part.startsWith("resultStatus={")) {
                // Takes the text between the opening brace and the last closing brace, so
                // resultStatus={9000} yields 9000.
                resultStatus = part.substring("resultStatus={".length(), part.lastIndexOf("}"));
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
