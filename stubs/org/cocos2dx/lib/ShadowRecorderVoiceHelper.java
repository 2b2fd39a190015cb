// Stand-in for the native of the engine library cocos2dlua that RecorderVoiceHelper calls: Robolectric
// routes it here (robolectric.properties), and it logs the event as the engine receives it.
package org.cocos2dx.lib;

import android.util.Log;

import com.syririx.wssg.RecorderVoiceHelper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(RecorderVoiceHelper.class)
public class ShadowRecorderVoiceHelper {
    @Implementation
    protected static void nativeReceiveEvent(int code, String params) {
        Log.i(ShadowSdkHelper.ENGINE, "nativeReceiveEvent(" + code + ", " + params + ")");
    }
}
