package com.ralbelia.plugin;

import android.os.Message;

/**
 * Callbacks for DawnHandler's messages and for the two buttons of TSBasePlugin's quit dialog.
 */
public interface IMsgCallback {

    void OnCallback(Message msg);

    void OnClickCancelQuitGameBtn();

    void OnClickQuitGameBtn();
}
