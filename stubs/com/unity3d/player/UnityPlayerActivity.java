// Stand-in for the Unity engine's activity, which hosts the game: a plain Activity.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
