/*
 * Sets up the application: after the parent's setup it turns off Umeng push debug mode, sets
 * notification sound mode 1 and registers the device. Both the success and the failure callback
 * broadcast UPDATE_STATUS_ACTION, so listeners learn only that registration has ended, not how it
 * ended.
 */
package com.syririx.wssg;

import android.content.Intent;
import android.os.Handler;

import com.app.yjy.game.MiYuGameApplication;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.common.UmLog;

public class MyApplication extends MiYuGameApplication {
    public static final String UPDATE_STATUS_ACTION   = "com.syririx.wssg.action.UPDATE_STATUS";

    private static final String TAG            = MyApplication.class.getName();

    @Override
    public void onCreate() {
        // The parent's onCreate runs first, so its initialization comes before the push setup.
        super.onCreate();
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.setDebugMode(false);
        handler = new Handler(getMainLooper());

        mPushAgent.setNotificationPlaySound(1);

        mPushAgent.register(new IUmengRegisterCallback() {

            @Override
            public void onSuccess(String deviceToken) {
                //注册成功会返回deviceToken deviceToken是推送消息的唯一标志
                UmLog.i(TAG, "device token: " + deviceToken);
                sendBroadcast(new Intent(UPDATE_STATUS_ACTION));
            }

            @Override
            public void onFailure(String s, String s1) {
                // Failure logs both callback strings and then sends the same broadcast as success.
                UmLog.i(TAG, "register failed: " + s + " " + s1);
                sendBroadcast(new Intent(UPDATE_STATUS_ACTION));
            }
        });
    }

    private Handler handler;
}
