// Stand-in for the sign-in and payment SDK's callback type (the SDK is not served here).
package com.miyu.game.lib.callback;

public interface MiYuGameExitCallback {
    void exitGame();
}
