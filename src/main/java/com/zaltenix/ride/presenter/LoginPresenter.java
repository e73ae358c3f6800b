/*
 * Login contract: request a verification code, log in with phone and code, and clean up on
 * destroy.
 */
package com.zaltenix.ride.presenter;

public interface LoginPresenter {
    void login(String phoneNum, String codeClient);

    void getVerificationCode(String phoneNum);

    void onDestroy();
}
