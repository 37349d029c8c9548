/*
 * Hosts the Unity player and connects it to a login manager, a wallet payment screen and Unity
 * messaging. Public entry points such as showLogin, Purchase and switchAccount do not act
 * directly. They post numbered messages through the shared DawnHandler, and OnCallback later
 * dispatches them by message code. Results go back to the Unity object "Main" through
 * JNISendUnityMsg, either directly or, for login, through a code 14 message. The openId from a
 * successful login is kept in the static UserID for later purchases, and onCreate must run first
 * because it creates the handler, the login manager and the wallet.
 */
package com.ralbelia.cqb;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Message;
import android.util.Base64;
import android.util.Log;

import com.android.m6.guestlogin.M6_LoginManager;
import com.appsflyer.AppsFlyerLib;
import com.ralbelia.plugin.DawnHandler;
import com.ralbelia.plugin.IMsgCallback;
import com.ralbelia.plugin.TSBasePlugin;
import com.unity3d.player.UnityPlayerActivity;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import vn.com.quadeno.so6wallet.SO6Wallet;
import vn.com.quadeno.so6wallet.SO6WalletListener;

public class MainActivity extends UnityPlayerActivity implements M6_LoginManager.OnLoginListener, IMsgCallback,SO6WalletListener {

    private static final String TAG = "CQB_VNG";
    private static final boolean DEBUG = true;
    private M6_LoginManager m6_loginManager;
    /**
     * Empty until onLoginSuccessful runs, so a purchase made before login sends an empty user ID.
     */
    private static String UserID = "";
    /**
     * Static and replaced on each onCreate; every entry point that posts a message depends on it
     * being set.
     */
    private static DawnHandler dawnHandler = null;

    public void OnCallback(Message msg) {
        if (DEBUG)
            Log.e(TAG, "handleMessage is invoked. msg what:" + msg.what);
        // The senders in this class use these codes: 2 from showLogin, 5 from Purchase, 8 from
        // switchAccount, 13 from showBindAccountView, 14 from HandlerSendCallbackMsg, 16 from
        // fbShare and 17 from showCommunity.
        switch (msg.what) {
            case 2:
                m6_loginManager.mainLogin();
                break;
            case 5:
                String gameID = msg.getData().getString("gameID");
                String key = msg.getData().getString("key");
                String userID = msg.getData().getString("userID");
                String serverID = msg.getData().getString("serverID");
                String amount = msg.getData().getString("amount");
                String itemID = msg.getData().getString("itemID");
                String transID = msg.getData().getString("transID");
                String addInfo = msg.getData().getString("addInfo");
                String appID = msg.getData().getString("appID");
                showPayView(gameID, key, userID, serverID, amount, itemID, transID, addInfo, appID);
                break;
            case 14:
                String data = msg.getData().getString("FunName");
                // The argument is stored under the message code as a string key, and
                // String.valueOf(14) yields "14", the key HandlerSendCallbackMsg writes.
                String params = msg.getData().getString(String.valueOf(msg.what));
                JNISendUnityMsg(data, params);
                break;
            case 15:
                String roleName = msg.getData().getString("roleName");
                OpenUserCenter(roleName);
                break;
            case 8:
                switchAccountGo();
                break;
            case 13:
                bindAccount();
                break;
            case 17:
                ShowFbFansView();
                break;
            case 16:
                OpenShareView();
                break;
            default:
                break;
        }
    }

    private void switchAccountGo() {

    }

    private void bindAccount() {

    }

    private void ShowFbFansView() {

    }

    @Override
    public void onLoginFailed(int code, String msg) {
        Log.e(TAG, "onLoginFailed is invoked. params errorCode:" + code + "  msg:" + msg);
    }

    @Override
    public void onLoginSuccessful(String openId, String openNickname, String sessionId, String openType) {
        UserID = openId;
        // Builds openId:sessionId:openId, so openId "u1" with sessionId "s9" gives "u1:s9:u1",
        // posted as a code 14 message that names logingCallback.
        StringBuilder data = new StringBuilder();
        data.append(openId).append(":").append(sessionId).append(":").append(openId);
        HandlerSendCallbackMsg("logingCallback", data.toString());
        Log.e(TAG, "登录成功：" + openId);
        // Clears the plugin's switch-account and user-center flags for the new session.
        TSBasePlugin.instance().isShowSwitchAcount = false;
        TSBasePlugin.instance().isShowUserCenter = false;
        // The login result has already been posted, so a failure to show the button is only
        // logged.
        try {
        m6_loginManager.VNGButtonShow(this, M6_LoginManager.BUTTON_LEFT);
        } catch (Exception e) {
            Log.e(TAG, "show VNG Btn erro:" + e.toString());
        }
    }

    @Override
    public void onWalletCancelled() {
        Log.e(TAG, "onWalletCancelled is invoked.");
        // Cancellation and failure both report "0"; success sends nothing from this class.
        JNISendUnityMsg("payAndRechangeResult", "0");
    }

    @Override
    public void onWalletFailure() {
        if (DEBUG)
            Log.e(TAG, "onWalletFailure is invoked.");
        JNISendUnityMsg("payAndRechangeResult", "0");
    }

    @Override
    public void onWalletSuccess() {
        Log.e(TAG, "onWalletSuccess is invoked.");
    }

    private void OpenShareView() {

    }

    private void OpenUserCenter(String roleName) {

    }

    /**
     * For each signing certificate of the package, logs its SHA digest in Base64; Base64.DEFAULT
     * appends a line break to each value, and nothing is returned.
     */
    public void getHashKey() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String hashkey = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                Log.e(TAG, "HashKey:" + hashkey);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "NameNotFoundException");
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "NoSuchAlgorithmException");

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (DEBUG)
            Log.e(TAG, "onCreate is invoked.");
        // Created before anything that posts messages, since every public entry point sends
        // through it.
        dawnHandler = new DawnHandler(this);
        getHashKey();
        AppsFlyerLib.setAppsFlyerKey("YOUR_APPSFLYER_KEY");
        AppsFlyerLib.sendTracking(getApplicationContext());
        m6_loginManager = M6_LoginManager.init(this, M6_LoginManager.PRODUCTION_ENVIRONMENT);//设置横竖屏

        // Registered right after init, so login results reach onLoginSuccessful and onLoginFailed.
        m6_loginManager.registerLoginListener(this);//注册登陆回调

        SO6Wallet.initialize(this, false);

    }

    /**
     * Login results travel through the handler as code 14 instead of going to Unity directly;
     * OnCallback reads the bundle keys FunName and "14".
     */
    public void HandlerSendCallbackMsg(String data, String arg) {
        Bundle bundle = new Bundle();
        bundle.putString("FunName", data);
        bundle.putString("14", arg);
        dawnHandler.sendMessage(14, bundle);
    }

    public void JNISendUnityMsg(String methodName, String arg) {
        TSBasePlugin.instance().UnitySendMessage("Main", methodName, arg);
    }

    public void Purchase(String arg) {
        if (DEBUG)
            Log.e(TAG, "Purchase  is invoked. params -->" + arg);
        if (arg != null && !"".equals(arg.trim())) {
            // Expects at least six underscore-separated fields and uses indices 1, 2, 4 and 5. For
            // "p_s1_t77_x_i3_100" the server is s1, transID and addInfo are both t77, the item is
            // i3 and the amount is 100. Fields 0 and 3 are ignored, and fewer than six fields
            // throw ArrayIndexOutOfBoundsException before anything is posted.
            String[] param = arg.split("_");
            Bundle bundle = new Bundle();
            bundle.putString("gameID", "DPTK");//游戏ID
            bundle.putString("key", "YOUR_WALLET_KEY");//秘钥
            bundle.putString("amount", param[5]);//交易金额
            bundle.putString("appID", "0");//游戏AppID
            bundle.putString("userID", UserID);//获取到的闪屏用户账号
            bundle.putString("serverID", param[1]);//服务器ID
            bundle.putString("transID", param[2]);//游戏厂商生成的单号
            bundle.putString("addInfo", param[2]);//游戏厂商生成的单号
            bundle.putString("itemID", param[4]);//支付道具的ID
            dawnHandler.sendMessage(5, bundle);
        } else {
            Log.e(TAG, "Purchase is invoked error.params is null.");
        }
    }

    private void showPayView(String gameID, String key, String userID, String serverID, String amount, String itemID, String transID, String addInfo, String appID) {
        try {
            if (DEBUG) {
                String str = String.format("showPayView is invoked. params gameID = %s userID = %s serverID = %s amount = %s itemID = %s transID = %s addInfo = %s appID = %s ", gameID, userID, serverID, amount, itemID, transID, addInfo, appID);
                Log.e(TAG, str);
            }
            // appID is parsed to a long here, and Purchase always passes "0", giving 0. Any
            // exception from parsing or from the wallet is logged, and the screen is not shown.
            SO6Wallet.show(this, userID, gameID, serverID, amount, itemID, transID, addInfo, key, Long.parseLong(appID));
        } catch (Exception e) {
            Log.e(TAG, "showPayView is invoked. error:" + e.toString());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the login request code is passed on to the login manager.
        if (requestCode == M6_LoginManager.REQUEST_CODE_LOGIN) {
            m6_loginManager.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e(TAG, "onResume is invoked");
        m6_loginManager.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e(TAG, "onPause is invoked");
        m6_loginManager.onPause();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so that the login manager stops calling back into this destroyed activity.
        m6_loginManager.removeOnLoginListener(this);

    }

    public void exitGame(String arg) {
        if (DEBUG)
            Log.e(TAG, "exitGame is invoked.---------------------->");
        // Shows a quit confirmation with a Vietnamese title, question, cancel button and confirm
        // button; the two button callbacks below only log.
        TSBasePlugin.instance().showQuitGameDialog(this, "Thương Khung Chi Mộng", "Đồng ý thoát khỏi trò chơi?", "Hủy", "Đồng ý");
    }

    @Override
    public void OnClickCancelQuitGameBtn() {
        if (DEBUG)
            Log.e(TAG, "OnClickCancelQuitGameBtn is invoked.");
    }

    @Override
    public void OnClickQuitGameBtn() {
        if (DEBUG)
            Log.e(TAG, "OnClickQuitGameBtn is invoked.");
    }

    public void showLogin(String arg) {
        if (DEBUG)
            Log.e(TAG, "showLogin is invoked.param str:" + arg);
        dawnHandler.sendEmptyMessage(2);
    }

    public void logout(String arg) {
        if (DEBUG)
            Log.e(TAG, "logout is invoked. params ext:" + arg);

    }

    public String getChannelId() {
        // Fixed value; no lookup is performed.
        String channel_id = "VIETNAMVNG";
        if (DEBUG)
            Log.e(TAG, "getChannelId is invoked.params channel id:" + channel_id);
        return channel_id;
    }


    public void showUserCenter(String arg) {
        if (DEBUG)
            Log.e(TAG, "showUserCenter is invoked.");

    }


    public void switchAccount() {
        if (DEBUG)
            Log.e(TAG, "switchAccount is invoked.");
        dawnHandler.sendEmptyMessage(8);
    }

    @Override
    public void onTrimMemory(int level) {
        if (DEBUG)
            Log.e(TAG, "onTrimMemory is invoked.params level:" + level);
        // Unity is notified with an empty argument before the framework handles the trim.
        JNISendUnityMsg("OnTrimMemoryBack", "");
        super.onTrimMemory(level);
    }

    //显示社群
    public void showCommunity() {
        dawnHandler.sendEmptyMessage(17);
    }

    //fb分享
    public void fbShare(String imgUrl) {
        // imgUrl is not forwarded; the message carries only code 16.
        dawnHandler.sendEmptyMessage(16);
    }

    public void showBindAccountView() {
        dawnHandler.sendEmptyMessage(13);
    }
}
