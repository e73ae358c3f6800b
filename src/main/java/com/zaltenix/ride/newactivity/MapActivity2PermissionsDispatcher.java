/*
 * Uses PermissionsDispatcher helpers so that MapActivity2.call runs only when CALL_PHONE is held.
 * callWithCheck either calls straight through or stores a pending request and asks the system for
 * the permission. The activity must pass its permission result to onRequestPermissionsResult,
 * which then runs the pending call or shows one of the activity's denial handlers. The pending
 * request lives in one static slot that is cleared after every result for this request code.
 */
package com.zaltenix.ride.newactivity;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class MapActivity2PermissionsDispatcher {
  private static final int REQUEST_CALL = 2;

  private static final String[] PERMISSION_CALL = new String[]{"android.permission.CALL_PHONE"};

  /**
   * Only one slot: a second callWithCheck before the result arrives replaces the first phone
   * number.
   */
  private static GrantableRequest PENDING_CALL;

  private MapActivity2PermissionsDispatcher() {
  }

  static void callWithCheck(MapActivity2 target, String phone) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CALL)) {
      target.call(phone);
    } else {
      PENDING_CALL = new CallPermissionRequest(target, phone);
      ActivityCompat.requestPermissions(target, PERMISSION_CALL, REQUEST_CALL);
    }
  }

  static void onRequestPermissionsResult(MapActivity2 target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_CALL:
        // verifyPermissions is true only when every grant result is granted.
        if (PermissionUtils.verifyPermissions(grantResults)) {
          if (PENDING_CALL != null) {
            PENDING_CALL.grant();
          }
        } else {
          // After a denial, a false rationale flag means the user chose not to be asked again, so
          // the never-ask handler runs instead of the plain denied one.
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CALL)) {
            target.showNeverAskForCamera();
          } else {
            target.showDeniedForCamera();
          }
        }
        PENDING_CALL = null;
        break;
      default:
        break;
    }
  }

  private static final class CallPermissionRequest implements GrantableRequest {
    /**
     * A weak reference lets the activity be collected while a request is pending; each method then
     * returns without doing anything.
     */
    private final WeakReference<MapActivity2> weakTarget;

    private final String phone;

    private CallPermissionRequest(MapActivity2 target, String phone) {
      this.weakTarget = new WeakReference<>(target);
      this.phone = phone;
    }

    @Override
    public void proceed() {
      MapActivity2 target = weakTarget.get();
      if (target == null) return;
      // Asks again with the same request code, so the answer comes back to the same case in
      // onRequestPermissionsResult.
      ActivityCompat.requestPermissions(target, PERMISSION_CALL, REQUEST_CALL);
    }

    @Override
    public void cancel() {
      MapActivity2 target = weakTarget.get();
      if (target == null) return;
      target.showDeniedForCamera();
    }

    @Override
    public void grant() {
      MapActivity2 target = weakTarget.get();
      if (target == null) return;
      target.call(phone);
    }
  }
}
