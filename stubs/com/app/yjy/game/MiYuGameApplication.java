// Stand-in for the sign-in and payment SDK's application class (the SDK is not served here).
package com.app.yjy.game;

import android.app.Application;

public class MiYuGameApplication extends Application {
}
