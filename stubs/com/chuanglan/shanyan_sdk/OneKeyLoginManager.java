// Stand-in for the ShanYan flash-login SDK (com.chuanglan.shanyan_sdk.OneKeyLoginManager): no carrier
// here, so init succeeds while number pre-fetch and the auth page fail (codes other than 1000).
package com.chuanglan.shanyan_sdk;

import android.content.Context;

import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

public class OneKeyLoginManager {
    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();
    private static final String NO_CARRIER = "{\"innerCode\":\"-1\",\"innerDesc\":\"no carrier network\"}";

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, InitListener listener) {
        listener.getInitStatus(1022, "{\"appId\":\"" + appId + "\"}");
    }

    public void getPhoneInfo(GetPhoneInfoListener listener) {
        listener.getPhoneInfoStatus(1023, NO_CARRIER);
    }

    /**
     * Ignores the config; the real SDK applies it to its login authorization page.
     */
    public void setAuthThemeConfig(ShanYanUIConfig config) {
    }

    public void openLoginAuth(boolean finishSelf, OpenLoginAuthListener openListener, OneKeyLoginListener loginListener) {
        openListener.getOpenLoginAuthStatus(1023, NO_CARRIER);
    }

    public void finishAuthActivity() {
    }

    public void removeAllListener() {
    }
}
