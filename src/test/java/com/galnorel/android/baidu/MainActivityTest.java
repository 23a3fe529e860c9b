/*
 * Robolectric tests that drive MainActivity with the calls a Unity script makes and check two
 * things: the messages the UnityPlayer stub records for registered game objects, and the state
 * left in the BDGameSDK stub. Before each test, setUp launches the activity from the launcher
 * intent and registers "Game". After each test, tearDown resets the SDK's static state. Tests play
 * the player and server by calling enterAccount, switchAccount or endSession, or by setting paid.
 */
package com.galnorel.android.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.baidu.gamesdk.BDGameSDK;
import com.unity3d.player.UnityPlayer;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The exact message expected after logging in as account A: game object Game, method
     * onLoginSuccess, JSON with Uid and AccessToken.
     */
    private static final String LOGIN_A = "Game.onLoginSuccess({\"Uid\":\"A\",\"AccessToken\":\"tokenA\"})";

    private ActivityController<?> controller;
    private MainActivity activity;
    /**
     * This is the stub's static list, not a copy, so it keeps messages from earlier tests unless
     * cleared.
     */
    private final List<String> sent = UnityPlayer.messages;

    @Before
    public void setUp() throws Exception {
        // Must be cleared before launching, so each test's expected lists start empty.
        sent.clear();
        controller = UnityHostExample.launch();
        activity = (MainActivity) controller.get();
        // Registered here, so every expected list begins with "Game." entries.
        activity.registerMessageReceiver("Game");
    }

    @After
    public void tearDown() {
        // The SDK stub keeps everything in static fields; without this reset, paid, the account
        // and the listeners from one test would leak into the next.
        BDGameSDK.destroy();
    }

    /**
     * The order matters: calling login before enterAccount gets the stub's "login screen closed"
     * result (-20) and sends nothing.
     */
    private void logInAsA() {
        activity.init(1, "key");
        BDGameSDK.enterAccount("A", "tokenA");
        activity.login();
    }

    @Test
    public void launcherIntentStartsMainActivity() {
        assertEquals(MainActivity.class, controller.get().getClass());
    }

    @Test
    public void eachRegisteredObjectGetsAMessageOnceUntilUnregistered() {
        // "Game" is already registered in setUp; only one Game.onInitSuccess is expected, so a
        // duplicate registration must not double the messages.
        activity.registerMessageReceiver("Game");
        activity.registerMessageReceiver("Hud");
        activity.init(1, "key");
        // Hud is removed after init, so it should get onInitSuccess but not onPaySuccess.
        activity.unRegisterMessageReceiver("Hud");
        BDGameSDK.paid = true;
        activity.pay("order", "gems", "600", 10, "");
        // Sorted because the order of delivery across objects is not what is being tested.
        Collections.sort(sent);
        assertEquals(Arrays.asList("Game.onInitSuccess()", "Game.onPaySuccess()", "Hud.onInitSuccess()"), sent);
    }

    @Test
    public void initSendsInitSuccessOnlyWithAnAppKey() {
        // With an empty key the stub's init answers -10, and no message is expected.
        activity.init(1, "");
        assertTrue(sent.isEmpty());
        activity.init(1, "key");
        assertEquals(Arrays.asList("Game.onInitSuccess()"), sent);
    }

    @Test
    public void loginSendsUidAndTokenAndShowsFloatView() {
        logInAsA();
        assertEquals(Arrays.asList("Game.onInitSuccess()", LOGIN_A), sent);
        assertTrue(BDGameSDK.floatViewShown);
    }

    @Test
    public void cancelledOrRepeatedLoginSendsNothing() {
        activity.init(1, "key");
        // No account has been entered yet, so the stub answers -20 and only the init message
        // remains.
        activity.login();
        assertEquals(1, sent.size());
        BDGameSDK.enterAccount("A", "tokenA");
        activity.login();
        // A second login after a successful one is expected to add nothing.
        activity.login();
        assertEquals(Arrays.asList("Game.onInitSuccess()", LOGIN_A), sent);
    }

    @Test
    public void switchToAnotherAccountLogsOutThenLogsInAsIt() {
        logInAsA();
        BDGameSDK.switchAccount("B", "tokenB");
        // Index 2 follows the init and login-as-A messages; the listener the activity set is
        // expected to report a logout.
        assertEquals("Game.onLogoutSuccess()", sent.get(2));
        activity.login();
        assertEquals("Game.onLoginSuccess({\"Uid\":\"B\",\"AccessToken\":\"tokenB\"})", sent.get(3));
    }

    @Test
    public void expiredSessionLogsInAgain() {
        logInAsA();
        // This clears logined and fires the session listener; the assert expects that listener to
        // log in again with the still-stored account A.
        BDGameSDK.endSession();
        assertTrue(BDGameSDK.isLogined());
    }

    @Test
    public void logoutWhenLoggedInClosesFloatViewAndNextLoginReachesTheGame() {
        activity.init(1, "key");
        // Logging out before any login is expected to send nothing.
        activity.logout();
        assertEquals(1, sent.size());
        BDGameSDK.enterAccount("A", "tokenA");
        activity.login();
        activity.logout();
        assertFalse(BDGameSDK.floatViewShown);
        activity.login();
        assertEquals(Arrays.asList("Game.onInitSuccess()", LOGIN_A, "Game.onLogoutSuccess()", LOGIN_A), sent);
    }

    @Test
    public void onlyAPaidOrderOfWholeCentsSendsPaySuccess() {
        activity.init(1, "key");
        // A price with a decimal point is expected to fail parsing before any order reaches the
        // SDK, so lastOrder stays null.
        assertThrows(NumberFormatException.class, () -> activity.pay("order", "gems", "6.00", 10, ""));
        assertNull(BDGameSDK.lastOrder);
        // paid is still false, so the stub answers -31 and no message is expected.
        activity.pay("order", "gems", "600", 10, "");
        assertEquals(1, sent.size());
        BDGameSDK.paid = true;
        activity.pay("order", "gems", "600", 10, "");
        assertEquals("Game.onPaySuccess()", sent.get(1));
        // The string "600" is expected to reach the order as 600 cents, unchanged.
        assertEquals(600, BDGameSDK.lastOrder.getTotalPriceCent());
    }

    @Test
    public void destroyReleasesTheSdk() {
        logInAsA();
        // Runs the activity's destroy step, which is expected to leave the SDK logged out.
        controller.destroy();
        assertFalse(BDGameSDK.isLogined());
    }
}
