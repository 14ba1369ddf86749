// Stand-in for the maker's official channel (com.telnodex.channeladapter): WeChat/QQ sign-in and Alipay
// billing can't run here, so sign-in is refused and every payment answers unpaid.
package com.telnodex.channeladapter;

import android.app.Activity;

import com.tencent.connect.UserInfo;

public class ChannelAdapterOfficial extends ChannelAdapterMain {
    public enum LoginPlatform { Wechat }

    public enum PayPlatform { Ali }

    public interface QQUserInfo {
        void onSuccess(String openId, String nick, String iconUrl);

        void onFailure(String reason);
    }

    public void login(LoginPlatform platform, Activity activity, ILoginDelegate delegate) {
        delegate.onFailure(platform + " sign-in is not available");
    }

    public void getQQUserInfo(UserInfo userInfo, QQUserInfo callback) {
        callback.onFailure("QQ sign-in is not available");
    }

    public void pay(PayPlatform platform, Activity activity, ProductInfo product, String userId, OfficalPayCallback callback) {
        callback.onFailure(product, platform + " payment is not available: unpaid");
    }
}
