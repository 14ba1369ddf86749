/*
 * Gives every banner the same show and hide. The view a subclass loads into bannerView is added
 * over the container activity's content, anchored at the bottom, and hide removes it from whatever
 * parent holds it. The two refresh settings tell ZYAGAdZone whether and how often to reload the
 * banner.
 */
package com.telnodex.zyadaggregate;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** A banner: bannerView, once loaded, is shown at the bottom of the container activity. */
public abstract class ZYAGAdPlatformBannerAdapter extends ZYAGAdPlatformAdapter {

    /**
     * Set by the subclass once an ad is loaded; null means no ad is available.
     */
    protected View bannerView;

    @Override
    public boolean isAdAvailable() {
        return bannerView != null;
    }

    @Override
    public void showAd() {
        // A view can have only one parent, so a banner already on screen is not added again.
        if (bannerView == null || bannerView.getParent() != null) {
            return;
        }
        ViewGroup.LayoutParams own = bannerView.getLayoutParams();
        // Full width, with the banner's own height when it has layout params, else wrap content.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                own != null ? own.height : ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        getContainerActivity().addContentView(bannerView, params);
    }

    public void hideAd() {
        if (bannerView != null && bannerView.getParent() != null) {
            ((ViewGroup) bannerView.getParent()).removeView(bannerView);
        }
    }

    /**
     * True lets ZYAGAdZone.hide cancel a pending refresh; false keeps it running while the banner
     * is hidden.
     */
    public boolean autoRefreshStoppable() {
        return false;
    }

    /**
     * Seconds between refreshes; 0 or less turns auto refresh off.
     */
    public float minAutoRefreshInterval() {
        return 0f;
    }
}
