// Stand-in for the push SDK's agent (the SDK and its push server are not served here): one per
// application; registration gives a device token kept for this install, and fails with no network.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.util.UUID;

public class PushAgent {
    private static final String TAG = "PushAgent";
    private static PushAgent instance;

    private final Context context;

    private PushAgent(Context context) {
        this.context = context;
    }

    public static synchronized PushAgent getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new PushAgent(app);
        }
        return instance;
    }

    public void setDebugMode(boolean debug) {
        Log.i(TAG, "setDebugMode " + debug);
    }

    public void setNotificationPlaySound(int mode) {
        Log.i(TAG, "setNotificationPlaySound " + mode);
    }

    public void onAppStart() {
        Log.i(TAG, "onAppStart");
    }

    /**
     * Calls back at once on the caller's thread, while the real agent registers in the background
     * and calls back later.
     */
    public void register(IUmengRegisterCallback callback) {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            callback.onFailure("no network", "");
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences("push_agent", Context.MODE_PRIVATE);
        String token = prefs.getString("device_token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString("device_token", token).apply();
        }
        callback.onSuccess(token);
    }
}
