/*
 * Keeps at most one blocking progress dialog in a static field: showing a new one first dismisses
 * the old one, and dismissing always clears the field. Also formats the current time as yyyy-MM-dd
 * HH:mm:ss.
 */
package com.zaltenix.ride.utils;

import android.app.ProgressDialog;
import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Tools {
    private static ProgressDialog progressDialog;

    public static void ShowProgressDialog(String msg, Context context) {
        DissmisProgressDialog();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(msg);
        // The back key cannot close it.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void DissmisProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so the old context is not held on to.
        progressDialog = null;
    }

    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
