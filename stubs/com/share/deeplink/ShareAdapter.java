// Stand-in for the maker's WeChat share library (com.share.deeplink.ShareAdapter): opens Android's own
// share chooser with the title and link as text.
package com.share.deeplink;

import android.app.Activity;
import android.content.Intent;

public class ShareAdapter {
    private static final ShareAdapter INSTANCE = new ShareAdapter();

    public static ShareAdapter instance() {
        return INSTANCE;
    }

    public void shareWx(Activity activity, String appId, String url, String title, String imgOrText, int scene) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, title + url);
        activity.startActivity(Intent.createChooser(send, title));
    }
}
