/*
 * Login screen callbacks: toasts, navigation to the main or law screen, and a resend countdown.
 */
package com.zaltenix.ride.view;

public interface LoginView {
    void showToast(String msg);

    void goMainActivity();

    void goLawActivity();

    void showSendAgain(int sec);
}
