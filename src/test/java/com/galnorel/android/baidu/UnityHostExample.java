package com.galnorel.android.baidu;

import android.app.Activity;
import android.content.Intent;

import com.baidu.gamesdk.BDGameSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: plays the part of the Unity game's scripts, which host this plug-in, and shows what
 * the game object receives and MainActivity's log. Run with mvn -q test -Dtest=UnityHostExample.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    /** Starts the activity that the app's launcher intent names, as the phone does. */
    static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.galnorel.android.baidu");
        Class<?> activity = Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(activity.asSubclass(Activity.class), intent).setup();
    }

    @Test
    public void playAsAGameScript() throws Exception {
        ShadowLog.stream = System.out;
        MainActivity activity = (MainActivity) launch().get();
        activity.registerMessageReceiver("GameManager");
        activity.init(1, "appkey");
        BDGameSDK.enterAccount("player1", "token1");
        activity.login();
        activity.pay("order1", "100 gems", "600", 10, "");
        activity.logout();
    }
}
