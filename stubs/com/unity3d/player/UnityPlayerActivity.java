/*
 * Stand-in for the Unity engine's player activity (Unity is not rebuilt here): a plain Activity
 * that the game's own MainActivity extends.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
