// Stand-in for the Tencent ad network SDK (GDT, com.qq.e): an interstitial. A load is filled, on the main thread,
// with a placeholder ad (a plain view with the word AD); show puts it over the activity and reports exposure,
// then the ad closes (a complete view).
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.ads.cfg.VideoOption;

public class UnifiedInterstitialAD {
    private final Activity activity;
    private final UnifiedInterstitialADListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private TextView ad;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void setVideoOption(VideoOption option) {
    }

    public void setMinVideoDuration(int seconds) {
    }

    public void setMaxVideoDuration(int seconds) {
    }

    public void setVideoPlayPolicy(int policy) {
    }

    public void loadAD() {
        main.post(() -> {
            ad = new TextView(activity);
            ad.setText("AD");
            listener.onADReceive();
        });
    }

    public void show() {
        if (ad == null || ad.getParent() != null) {
            return;
        }
        activity.addContentView(ad, new ViewGroup.LayoutParams(-1, -1));
        listener.onADOpened();
        listener.onADExposure();
        // Closes and reports onADClosed on its own right after showing, while the real
        // interstitial stays up until the user closes it.
        main.post(() -> {
            close();
            listener.onADClosed();
        });
    }

    public void close() {
        if (ad != null && ad.getParent() != null) {
            ((ViewGroup) ad.getParent()).removeView(ad);
        }
    }

    public void destroy() {
        ad = null;
    }
}
