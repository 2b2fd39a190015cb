// Stand-in for the channel's sign-in and payment SDK (not served here, and such services are not
// rebuilt): each call is logged with its arguments under the tag MiYuGame. Sign-in answers cancel
// and payment answers unpaid until a test's own call says otherwise.
package com.app.yjy.game;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.miyu.game.lib.callback.MiYuGameCallback;
import com.miyu.game.lib.callback.MiYuGameExitCallback;
import com.miyu.game.lib.callback.MiYuGameLogoutListener;

import java.util.Arrays;

public class MiYuGame {
    public static final String TAG = "MiYuGame";

    private static String loginAnswer;
    private static boolean paid;
    private static MiYuGameLogoutListener logoutListener;

    /** A test's own call: the JSON data that the next logins hand to onMiYuGameSucess, or null to cancel. */
    public static void answerLogin(String data) {
        loginAnswer = data;
    }

    /** A test's own call: whether payments are paid. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    /** A test's own call: stands for the logout button of the SDK. */
    public static void logoutFromSdk() {
        log("logout");
        logoutListener.onLogoutSuccess();
    }

    private static void log(String call, Object... args) {
        Log.i(TAG, call + Arrays.toString(args));
    }

    public static void onCreate(Context context, MiYuGameLogoutListener listener) {
        log("onCreate");
        logoutListener = listener;
    }

    public static void splash(Context context, boolean landscape) {
        log("splash", landscape);
    }

    public static void login(Context context, MiYuGameCallback callback) {
        log("login");
        if (loginAnswer == null) {
            callback.onMiYuGameCancel();
        } else {
            callback.onMiYuGameSucess(loginAnswer);
        }
    }

    public static void pay(Context context, String uid, String order, int money, String itemId, String itemDis,
                           String itemName, String gameGold, String rate, int level, String vip, String playerId,
                           String playerName, String serverId, String serverName, String ext, String balance,
                           String appName, MiYuGameCallback callback) {
        log("pay", uid, order, money, itemId, itemDis, itemName, gameGold, rate, level, vip, playerId, playerName,
                serverId, serverName, ext, balance, appName);
        if (paid) {
            callback.onMiYuGameSucess(order);
        } else {
            callback.onMiYuGameFailure();
        }
    }

    public static void exitGame(Context context, final MiYuGameExitCallback callback) {
        log("exitGame");
        new AlertDialog.Builder(context).setTitle("退出游戏？")
                .setPositiveButton("退出", (dialog, which) -> callback.exitGame())
                .setNegativeButton("取消", null)
                .show();
    }

    public static void exitGame(Context context, String uid, String zoneId, String zoneName, String roleId,
                                String roleName, String roleLevel, String vip, String gameName, String profession,
                                String balance, String gold, String ext, int type, long createTime, long curTime) {
        log("exitGame", uid, zoneId, zoneName, roleId, roleName, roleLevel, vip, gameName, profession, balance,
                gold, ext, type, createTime, curTime);
    }

    public static void createRole(Context context, String uid, String zoneId, String zoneName, String roleId,
                                  String roleName, String roleLevel, String vip, String gameName, String profession,
                                  String balance, String gold, String ext, int type, long createTime, long curTime) {
        log("createRole", uid, zoneId, zoneName, roleId, roleName, roleLevel, vip, gameName, profession, balance,
                gold, ext, type, createTime, curTime);
    }

    public static void enterGame(Context context, String uid, String zoneId, String zoneName, String roleId,
                                 String roleName, String roleLevel, String vip, String gameName, String profession,
                                 String balance, String gold, String ext, int type, long createTime, long curTime) {
        log("enterGame", uid, zoneId, zoneName, roleId, roleName, roleLevel, vip, gameName, profession, balance,
                gold, ext, type, createTime, curTime);
    }

    public static void levelChange(Context context, String uid, String zoneId, String zoneName, String roleId,
                                   String roleName, String roleLevel, String vip, String gameName, String profession,
                                   String balance, String gold, String ext, int type, long createTime, long curTime) {
        log("levelChange", uid, zoneId, zoneName, roleId, roleName, roleLevel, vip, gameName, profession, balance,
                gold, ext, type, createTime, curTime);
    }

    public static void onResume(Context context) {
        log("onResume");
    }

    public static void onPause(Context context) {
        log("onPause");
    }

    public static void onStart(Context context) {
        log("onStart");
    }

    public static void onStop(Context context) {
        log("onStop");
    }

    public static void onDestroy(Context context) {
        log("onDestroy");
    }

    public static void onNewIntent(Intent intent, Context context) {
        log("onNewIntent", intent);
    }

    public static void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        log("onActivityResult", requestCode, resultCode, data);
    }

    public static void onBackPressed(Context context) {
        log("onBackPressed");
    }
}
