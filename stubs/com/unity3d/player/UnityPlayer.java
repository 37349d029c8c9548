/*
 * Stand-in for the Unity engine's message entry: logs each message under the tag "Unity" as
 * "object.method(arg)", so a run can read what reached the game.
 */
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {

	public static void UnitySendMessage(String gameObject, String methodName, String arg) {
		Log.i("Unity", gameObject + "." + methodName + "(" + arg + ")");
	}
}
