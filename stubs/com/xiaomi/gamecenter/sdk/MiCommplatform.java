package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.app.Application;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.ArrayList;

/**
 * Stand-in for the Xiaomi game-center SDK (sign-in, payment, exit); no service is reached. Sign-in
 * answers 0 (signed in) and exit 10001 (the player confirmed). A payment answers -102 while nobody
 * is signed in, else unpaid: -18004 (the player cancelled). Only a test's own call to setResults
 * changes these answers.
 */
public class MiCommplatform {
    private static final MiCommplatform instance = new MiCommplatform();
    private static int loginCode = 0, payCode = -18004, exitCode = 10001;
    private MiAppInfo appInfo;
    private boolean signedIn;

    public static void setResults(int login, int pay, int exit) {
        loginCode = login;
        payCode = pay;
        exitCode = exit;
    }

    public static void Init(Application app, MiAppInfo appInfo, OnInitProcessListener listener) {
        instance.appInfo = appInfo;
        instance.signedIn = false;
        listener.finishInitProcess(new ArrayList<String>(), 0);
        listener.onMiSplashEnd();
    }

    public static MiCommplatform getInstance() {
        return instance;
    }

    public MiAppInfo getAppInfo() {
        return appInfo;
    }

    public void onUserAgreed(Activity activity) {
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        signedIn = loginCode == 0;
        listener.finishLoginProcess(loginCode, signedIn ? new MiAccountInfo() : null);
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, OnPayProcessListener listener) {
        if (buyInfo.getProductCode() == null || buyInfo.getProductCode().isEmpty()) {
            throw new IllegalArgumentException("no product code");
        }
        listener.finishPayProcess(signedIn ? payCode : -102);
    }

    public void miAppExit(Activity activity, OnExitListner listener) {
        listener.onExit(exitCode);
    }

    public void onMainActivityDestory() {
        signedIn = false;
    }
}
