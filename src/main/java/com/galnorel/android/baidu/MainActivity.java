/*
 * Bridges a Unity game to the Baidu game SDK. Unity calls init, login, logout and pay on this
 * activity, and SDK results go back as UnitySendMessage calls to every registered receiver name.
 * init must run first, because its success callback installs the account-switch and
 * session-invalid listeners. Login, account switching and session expiry all send a success into
 * LoginSuccessCallback, which compares the SDK uid with BDUid to decide what Unity hears.
 */
package com.galnorel.android.baidu;

import android.app.Activity;
import android.util.Log;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.gamesdk.IResponse;
import com.baidu.platformsdk.PayOrderInfo;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends UnityPlayerActivity {

    private int appID;
    private String appKey;
    private String TAG = "unitysdk";
    private Activity bdAct;
    /**
     * Empty means no login is reported to Unity now. It is set to the SDK uid after each login
     * success and cleared on logout.
     */
    String BDUid = "";
    /**
     * Unity GameObject names that receive every outgoing message; only registerMessageReceiver
     * fills it.
     */
    private CopyOnWriteArraySet<String> gameObjects;

    public MainActivity()
    {
        gameObjects = new CopyOnWriteArraySet<String>();
    }

    /**
     * Returns before the SDK finishes, so Unity learns of success only through onInitSuccess. A
     * failed init only logs and sends Unity nothing.
     */
    public void init(final int appID, final String appKey) {

        this.appID = appID;
        this.appKey = appKey;
        // The UI-thread callbacks, LoginSuccessCallback and logout all read bdAct, so it must be
        // set before the runnable is posted.
        this.bdAct=this;

        Log.e(TAG, "Baidu初始化");

        runOnUiThread(new Runnable() {
            public void run() {

                BDGameSDKSetting mBDGameSDKSetting = new BDGameSDKSetting();
                mBDGameSDKSetting.setAppID(appID); // appid设置
                mBDGameSDKSetting.setAppKey(appKey); // appkey设置
                mBDGameSDKSetting.setDomain(BDGameSDKSetting.Domain.RELEASE);// 设置线上环境
                mBDGameSDKSetting.setOrientation(BDGameSDKSetting.Orientation.PORTRAIT); // 设置竖屏
                BDGameSDK.init(bdAct, mBDGameSDKSetting, new IResponse<Void>() {
                    @Override
                    public void onResponse(int resultCode, String resultDesc, Void extraData) {
                        switch (resultCode) {
                            case 0: // 初始化成功回调
                                Log.e(TAG, "Baidu初始化成功");
                                BDGameSDK.getAnnouncementInfo(bdAct); // 获取公告信息
                                // The listeners are set only on a successful init, so without one,
                                // account switches and session expiry are not handled.
                                setSuspendWindowChangeAccountListener(); // 设置切换账号
                                setSessionInvalidListener(); // 设置会话失效回调
                                sendMessageToU3d("onInitSuccess","");
                                break;
                            default:
                                Log.e(TAG, "Baidu初始化失败");
                                break;
                        }


                    }
                });
            }

        });



    }
    /**
     * Only result code 0 reaches Unity, through LoginSuccessCallback; cancel (-20) and other codes
     * are only logged.
     */
    public void login(){

        runOnUiThread(new Runnable() {
            public void run() {
                    BDGameSDK.login(new IResponse<Void>() {
                        @Override
                        public void onResponse(int resultCode, String resultDesc, Void extraData) {
                                Log.d("login", "this resultCode is "
                                        + resultCode);
                                switch (resultCode) {
                                    case 0: // 登录成功回调
                                        LoginSuccessCallback();
                                        break;
                                    case -20: // 取消登录
                                        Log.e(TAG, "Baidu登陆取消");
                                        break;
                                    default:
                                        Log.e(TAG, "Baidu登陆失败");
                                        break;
                                }
                        }
                    });
            }
        });

    }

    private void setSuspendWindowChangeAccountListener() {
        BDGameSDK.setSuspendWindowChangeAccountListener(new IResponse<Void>() {
            @Override
            public void onResponse(int resultCode, String resultDesc, Void extraData) {
                switch (resultCode) {
                    case 0: // 切换账号成功
                        LoginSuccessCallback();
                        break;
                    case -20: // 取消切换账号
                        Log.e(TAG, "Baidu登陆取消");
                        break;
                    // Any other result code falls through and nothing happens.
                    case -21: // 切换账号失败
                        Log.e(TAG, "Baidu登陆失败");
                        break;
                }
            }
        });
    }
    private void setSessionInvalidListener() {
        BDGameSDK.setSessionInvalidListener(new IResponse<Void>() {
            @Override
            public void onResponse(int resultCode, String resultDesc,Void extraData) {
                // Other codes are ignored; code 0 restarts login, whose success goes back through
                // LoginSuccessCallback.
                if (resultCode == 0) { // SESSION_ID 失效
                    //Session失效返回登陆
                    login();
                }

            }
        });
    }

    /**
     * Trace: BDUid is "" and the SDK uid is "A", so Unity gets onLoginSuccess and BDUid becomes
     * "A". A later success with uid "B" clears BDUid, sends onLogoutSuccess and returns without
     * reporting "B"; the next success with "B" then reports it. A repeat success with "A" sends
     * nothing.
     */
    void LoginSuccessCallback()
    {
        if (!BDUid.isEmpty() && !BDUid.equals(BDGameSDK.getLoginUid())) {
            Log.d(TAG, "BDLogout");
            BDUid = "";
            sendMessageToU3d("onLogoutSuccess","");
            // Returning here leaves BDUid empty, so the new account is reported only on a later
            // success callback.
            return;
        }
        // An empty BDUid means no login is reported now (none yet, or a logout came since). A repeat
        // success for the same uid skips this block and sends Unity nothing.
        if(BDUid.isEmpty())
        {
            JSONObject jsondata = new JSONObject();
            try {
                jsondata.put("Uid",String.valueOf(BDGameSDK.getLoginUid()));
                jsondata.put("AccessToken",String.valueOf(BDGameSDK.getLoginAccessToken()));
                Log.d(TAG, jsondata.toString());
                sendMessageToU3d("onLoginSuccess",jsondata.toString());
                // The float view appears only when a login is newly reported to Unity.
                BDGameSDK.showFloatView(bdAct);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        BDUid = BDGameSDK.getLoginUid();


    }
    /**
     * Nothing happens when the SDK reports no login, and Unity then gets no onLogoutSuccess. The
     * check runs on the calling thread and the logout on the UI thread.
     */
    public void logout(){
        if (BDGameSDK.isLogined()) {
            runOnUiThread(new Runnable() {
                public void run() {

                    BDGameSDK.logout();
                    BDUid = "";
                    sendMessageToU3d("onLogoutSuccess", "");
                    BDGameSDK.closeFloatView(bdAct);
                }
            });
        }
    }

    public void pay(String cpOrderId, String goodsName,
                    String totalAmount, int ratio, String extInfo) {

        PayOrderInfo payOrderInfo = new PayOrderInfo();
        payOrderInfo.setCooperatorOrderSerial(cpOrderId);
        payOrderInfo.setProductName(goodsName);

        // totalAmount must be a whole number of cents as a decimal string, for example "600" for
        // 600 cents. Long.parseLong throws NumberFormatException on any other text before an order
        // reaches the SDK.
        payOrderInfo.setTotalPriceCent(Long.parseLong(totalAmount));
        payOrderInfo.setRatio(ratio);
        payOrderInfo.setExtInfo(extInfo);

        // Unlike init and login, this call runs on the caller's thread. Only success is sent to
        // Unity; cancel (-30) and failure (-31) are only logged.
        BDGameSDK.pay(payOrderInfo, null, new IResponse<PayOrderInfo>() {
            @Override
            public void onResponse(int resultCode, String resultDesc, PayOrderInfo extraData) {
                switch (resultCode) {
                    case 0: // 支付成功回调
                        sendMessageToU3d("onPaySuccess","");
                        break;
                    case -30:// 支付取消回调
                        Log.d(TAG, "支付取消");
                        break;
                    case -31:// 支付失败回调
                        Log.d(TAG, "支付失败");
                        break;
                    default:
                        break;
                }
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The SDK is torn down after the activity's own teardown.
        BDGameSDK.destroy();
    }

    // 发送消息回U3D游戏
    private void sendMessageToU3d(String functionName,String message)
    {
        // With no registered receivers, the message goes nowhere and nothing reports it.
        for (String str: gameObjects)
        {
            UnityPlayer.UnitySendMessage(str, functionName, message);
        }
    }
    /**
     * 注册Unity接收者
     */
    public void registerMessageReceiver(String str){
        // The set holds each name once, so registering the same name twice still delivers each
        // message once. It is copied on write, so Unity may register while a callback sends.
        gameObjects.add(str);
        Log.e(TAG, "registerMessageReceiver:" + str +" gameObjects.len:"+gameObjects.size());
    }

    /**
     * 取消Unity接收者
     */
    public void unRegisterMessageReceiver(String str){
        // Removing a name that was never registered changes nothing.
        gameObjects.remove(str);
        Log.e(TAG, "unRegisterMessageReceiver:" + str +" gameObjects.len:"+gameObjects.size());
    }



}
