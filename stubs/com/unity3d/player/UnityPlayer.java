// Stand-in for the Unity engine's UnityPlayer: each message to a game object is printed and kept.
package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {

    public static final List<String> messages = new ArrayList<String>();

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        String line = gameObject + "." + methodName + "(" + message + ")";
        System.out.println("UnitySendMessage: " + line);
        messages.add(line);
    }
}
