// Stand-in for the Baidu game SDK, a sign-in and billing service: synchronous, in memory. Orders go
// unpaid unless a test sets paid. The last three methods play the player's and the server's side.
package com.baidu.gamesdk;

import android.app.Activity;

import com.baidu.platformsdk.PayOrderInfo;

public class BDGameSDK {

    public static boolean floatViewShown;
    public static boolean paid;
    public static PayOrderInfo lastOrder;
    private static boolean inited;
    private static boolean logined;
    private static String uid;
    private static String accessToken;
    private static IResponse<Void> changeAccountListener;
    private static IResponse<Void> sessionInvalidListener;

    public static void init(Activity activity, BDGameSDKSetting setting, IResponse<Void> response) {
        inited = setting.appID > 0 && setting.appKey != null && !setting.appKey.isEmpty();
        if (inited) {
            response.onResponse(0, "init success", null);
        } else {
            response.onResponse(-10, "no appID or appKey", null);
        }
    }

    public static void getAnnouncementInfo(Activity activity) {
    }

    public static void setSuspendWindowChangeAccountListener(IResponse<Void> listener) {
        changeAccountListener = listener;
    }

    public static void setSessionInvalidListener(IResponse<Void> listener) {
        sessionInvalidListener = listener;
    }

    /**
     * Shows no login screen, unlike the real SDK: success here depends only on init having passed
     * and on enterAccount having set a uid.
     */
    public static void login(IResponse<Void> response) {
        if (!inited) {
            response.onResponse(-21, "not initialised", null);
        } else if (uid == null) {
            response.onResponse(-20, "login screen closed", null);
        } else {
            logined = true;
            response.onResponse(0, "login success", null);
        }
    }

    public static String getLoginUid() {
        return logined ? uid : null;
    }

    public static String getLoginAccessToken() {
        return logined ? accessToken : null;
    }

    public static boolean isLogined() {
        return logined;
    }

    public static void logout() {
        logined = false;
    }

    public static void showFloatView(Activity activity) {
        floatViewShown = true;
    }

    public static void closeFloatView(Activity activity) {
        floatViewShown = false;
    }

    /**
     * Shows no payment page, unlike the real SDK: the result comes at once from the paid flag,
     * code 0 when set and -31 otherwise.
     */
    public static void pay(PayOrderInfo order, String extra, IResponse<PayOrderInfo> response) {
        lastOrder = order;
        if (paid) {
            response.onResponse(0, "paid", order);
        } else {
            response.onResponse(-31, "unpaid", order);
        }
    }

    public static void destroy() {
        floatViewShown = paid = inited = logined = false;
        lastOrder = null;
        uid = accessToken = null;
        changeAccountListener = sessionInvalidListener = null;
    }

    public static void enterAccount(String uid, String accessToken) {
        BDGameSDK.uid = uid;
        BDGameSDK.accessToken = accessToken;
    }

    public static void switchAccount(String uid, String accessToken) {
        enterAccount(uid, accessToken);
        logined = true;
        changeAccountListener.onResponse(0, "account switched", null);
    }

    public static void endSession() {
        logined = false;
        sessionInvalidListener.onResponse(0, "session expired", null);
    }
}
