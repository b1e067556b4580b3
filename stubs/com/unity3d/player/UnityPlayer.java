// Stand-in for the Unity engine's UnityPlayer, which hosts this library in the game and is not
// rebuilt here. It only logs each message that the library sends to the game, so that a run or a
// test can read it from the log. Compiled beside the library and left out of its jar.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
	public static final String TAG = "UnityPlayer";

	public static void UnitySendMessage(String gameObject, String method, String message) {
		Log.i(TAG, gameObject + "/" + method + ": " + message);
	}
}
