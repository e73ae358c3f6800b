/*
 * Makes the target activity's getPosition wait on fine-location and external-storage write
 * permissions. getPositionWithCheck runs it at once when both are held, and otherwise asks the
 * system under request code 1. onRequestPermissionsResult then handles that answer: it runs
 * getPosition when every permission was granted, and otherwise calls the denied callback or the
 * never-ask-again callback.
 */
package com.zaltenix.ride.newactivity;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class LaunchActivityPermissionsDispatcher {
  private static final int REQUEST_GETPOSITION = 1;

  private static final String[] PERMISSION_GETPOSITION =
      new String[] {
    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE
  };

  private LaunchActivityPermissionsDispatcher() {}

  static void getPositionWithCheck(LaunchActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_GETPOSITION)) {
      target.getPosition();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_GETPOSITION, REQUEST_GETPOSITION);
    }
  }

  /**
   * Other request codes fall through untouched.
   */
  static void onRequestPermissionsResult(LaunchActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_GETPOSITION:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.getPosition();
        } else {
          // If the system would no longer show a rationale after a refusal, the user has opted out
          // of further prompts.
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GETPOSITION)) {
            target.onPositionNeverAskAgain();
          } else {
            target.onPositionDenied();
          }
        }
        break;
      default:
        break;
    }
  }
}
