// Stand-in for the Cocos2d-x engine's activity (the engine is not rebuilt): it keeps the running
// activity for getContext() and shows the view of onCreateGLSurfaceView() as its content.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

public abstract class Cocos2dxActivity extends Activity {
    private static Context sContext;

    public static Context getContext() {
        return sContext;
    }

    public static boolean isAndroidEmulator() {
        return Build.FINGERPRINT.startsWith("generic") || Build.MODEL.contains("Emulator")
                || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu");
    }

    public abstract Cocos2dxGLSurfaceView onCreateGLSurfaceView();

    /**
     * Loads no native library, while the engine's activity loads the game's library before
     * creating its view.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        setContentView(onCreateGLSurfaceView());
    }
}
