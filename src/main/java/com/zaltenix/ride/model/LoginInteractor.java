/*
 * Declares the two login-screen operations, requesting a verification code for a phone number and
 * logging in with that code. Each reports its outcome through its own callback interface.
 */
package com.zaltenix.ride.model;

public interface LoginInteractor {

    interface OnLoginFinishedListener {
        void onPhoneNumError();

        void onVerificatioinCodeError();

        void onSuccess();

        void onFail();
    }

    interface OnGetVerificationCodeListener {
        void onPhoneNumError();

        void onSuccess();

        void onFail(String message);
    }

    void login(String phoneNum, String code, OnLoginFinishedListener listener);

    void getVerificationCode(String phoneNum, OnGetVerificationCodeListener listener);
}
