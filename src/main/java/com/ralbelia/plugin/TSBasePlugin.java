/*
 * Holds one lazily made instance that forwards messages to Unity and shows the quit confirmation.
 * The quit dialog casts its activity to IMsgCallback, so only an activity implementing that
 * interface may be passed.
 */
package com.ralbelia.plugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.unity3d.player.UnityPlayer;

/**
 * The game's bridge to Unity, one per process.
 */
public class TSBasePlugin {

    private static TSBasePlugin instance;

    public boolean isShowSwitchAcount = false;
    public boolean isShowUserCenter = false;

    /**
     * Synchronized so that concurrent first calls make only one instance.
     */
    public static synchronized TSBasePlugin instance() {
        if (instance == null)
            instance = new TSBasePlugin();
        return instance;
    }

    public void UnitySendMessage(String gameObject, String methodName, String arg) {
        UnityPlayer.UnitySendMessage(gameObject, methodName, arg);
    }

    /**
     * Cancel calls the activity's OnClickCancelQuitGameBtn; OK calls OnClickQuitGameBtn, then closes
     * the activity.
     */
    public void showQuitGameDialog(final Activity activity, String title, String message, String cancel, String ok) {
        // Not cancelable: the back key and outside taps leave it up, so one of the two buttons
        // must be chosen.
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setCancelable(false)
                .setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ((IMsgCallback) activity).OnClickCancelQuitGameBtn();
                    }
                }).setPositiveButton(ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ((IMsgCallback) activity).OnClickQuitGameBtn();
                        // Comes after the callback, so OnClickQuitGameBtn runs while the activity
                        // is not yet finishing; BridgeTest then sees isFinishing true.
                        activity.finish();
                    }
                }).show();
    }
}
