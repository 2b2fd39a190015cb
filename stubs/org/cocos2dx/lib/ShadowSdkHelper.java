// Stand-in for the natives of the engine library cocos2dlua that SdkHelper calls: Robolectric routes
// them here (robolectric.properties), and each logs its call as the engine receives it.
package org.cocos2dx.lib;

import android.util.Log;

import com.syririx.wssg.SdkHelper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SdkHelper.class)
public class ShadowSdkHelper {
    public static final String ENGINE = "cocos2dlua";

    @Implementation
    public static void nativeLoginResult(int nRet, String pUid, String pSdkId, String uuid, String server,
                                         String serverList, String tm) {
        Log.i(ENGINE, "nativeLoginResult(" + String.join(", ", String.valueOf(nRet), pUid, pSdkId, uuid,
                server, serverList, tm) + ")");
    }

    @Implementation
    public static void nativeLogoutResult() {
        Log.i(ENGINE, "nativeLogoutResult()");
    }

    @Implementation
    public static void nativeNotifyUpload() {
        Log.i(ENGINE, "nativeNotifyUpload()");
    }
}
