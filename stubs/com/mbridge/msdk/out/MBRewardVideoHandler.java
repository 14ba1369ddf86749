// Stand-in for the Mintegral ad network SDK (com.mbridge.msdk): a rewarded video. A load is filled, on the main
// thread, with a placeholder ad (a plain view with the word AD); show puts it over the activity and reports
// exposure, then the ad closes as a complete view.
package com.mbridge.msdk.out;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

public class MBRewardVideoHandler {
    private final Context context;
    private final MBridgeIds ids = new MBridgeIds();
    private final Handler main = new Handler(Looper.getMainLooper());
    private RewardVideoListener listener;
    private TextView ad;

    /**
     * placementId and unitId are ignored here; the real handler uses them to choose the ad unit it
     * loads.
     */
    public MBRewardVideoHandler(Context context, String placementId, String unitId) {
        this.context = context;
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing here; in the real SDK it sets whether the video plays muted.
     */
    public void playVideoMute(int mute) {
    }

    public void load() {
        main.post(() -> {
            ad = new TextView(context);
            ad.setText("AD");
            listener.onLoadSuccess(ids);
            listener.onVideoLoadSuccess(ids);
        });
    }

    public boolean isReady() {
        return ad != null && ad.getParent() == null;
    }

    public void show(String rewardId) {
        if (!isReady()) {
            return;
        }
        ((Activity) context).addContentView(ad, new ViewGroup.LayoutParams(-1, -1));
        listener.onAdShow(ids);
        main.post(() -> {
            ((ViewGroup) ad.getParent()).removeView(ad);
            ad = null;
            listener.onVideoComplete(ids);
            listener.onAdClose(ids, new RewardInfo(true));
        });
    }
}
