// Stand-in for the ShanYan flash-login SDK's listener (com.chuanglan.shanyan_sdk.listener.InitListener).
package com.chuanglan.shanyan_sdk.listener;

public interface InitListener {
    void getInitStatus(int code, String result);
}
