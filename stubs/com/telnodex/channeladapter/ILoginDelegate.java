// Stand-in for the maker's channel adapter sign-in callback (com.telnodex.channeladapter.ILoginDelegate).
package com.telnodex.channeladapter;

import com.tencent.connect.UserInfo;

public interface ILoginDelegate {
    void onWXSuccess(String session, String userId, String iconUrl, int sex, String nick);

    void onQQSuccess(UserInfo userInfo);

    void onFailure(String reason);
}
