// Stand-in for the speech SDK's listener type (the SDK is not served here).
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
