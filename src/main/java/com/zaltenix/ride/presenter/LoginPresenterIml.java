/*
 * Forwards login and code requests to a LoginInteractorIml and turns its callbacks into toasts or
 * navigation on the LoginView. After a code is sent, a Handler runs a resend countdown that pushes
 * the remaining seconds to the view once per second. onDestroy drops the view reference. Later
 * callbacks then skip their UI work, and the countdown stops rescheduling itself.
 */
package com.zaltenix.ride.presenter;

import android.os.Handler;
import android.os.Message;

import com.zaltenix.ride.model.LoginInteractor;
import com.zaltenix.ride.model.LoginInteractorIml;
import com.zaltenix.ride.view.LoginView;

public class LoginPresenterIml implements LoginPresenter {


    private LoginView loginView;

    private final LoginInteractorIml loginInteractor;

    /**
     * Remaining seconds before a code can be resent; it is reset to 100 by the first countdown
     * message and counts down to 0.
     */
    private int second = 100;

    public LoginPresenterIml(LoginView loginView) {
        this.loginView = loginView;

        // Each presenter builds and owns its own interactor rather than receiving one.
        loginInteractor = new LoginInteractorIml();
    }

    @Override
    public void login(String phoneNum, String codeClient) {
        loginInteractor.login(phoneNum, codeClient, new LoginInteractor.OnLoginFinishedListener() {
            @Override
            public void onPhoneNumError() {
                loginView.showToast("请输入正确的手机号");
            }

            @Override
            public void onVerificatioinCodeError() {
                if (loginView != null) {
                    loginView.showToast("验证码错误");
                }
            }

            @Override
            public void onSuccess() {
                if (loginView != null) {
                    loginView.goMainActivity();
                }
            }

            @Override
            public void onFail() {
                if (loginView != null) {
                    loginView.showToast("登录失败，请稍后再试");
                }
            }
        });
    }

    @Override
    public void getVerificationCode(String phoneNum) {
        loginInteractor.getVerificationCode(phoneNum, new LoginInteractor.OnGetVerificationCodeListener() {
            @Override
            public void onPhoneNumError() {
                loginView.showToast("请输入正确的手机号");
            }

            @Override
            public void onSuccess() {
                if (loginView != null) {
                    loginView.showToast("获取成功");
                    // The first tick uses what 1 so the counter is reset before counting down. It
                    // comes one second after success.
                    handler.sendEmptyMessageDelayed(1, 1000);
                }
            }

            @Override
            public void onFail(String message) {
                if (loginView != null) {
                    loginView.showToast(message);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        loginView = null;
    }

    // 重新发送倒计时：what == 1 时重置为 100 秒，之后每秒减一
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // The handler is a field initialiser, so it binds to the looper of the thread that
            // constructs the presenter.
            super.handleMessage(msg);

            // Only a successful code request sends what 1, so each new request restarts the count
            // at 100.
            if (msg.what == 1) {
                second = 100;
            }

            // Trace: after reset, ticks show 99, 98 … 1, then 0. The tick after showing 0 returns
            // here without scheduling another, so 100 values are shown in all.
            if (second == 0) {
                return;
            }

            second--;
            if (loginView != null) {
                loginView.showSendAgain(second);
                // Rescheduling happens only while a view is attached, so nulling it in onDestroy
                // ends the loop.
                handler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    };
}
