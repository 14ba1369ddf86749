// Stand-in for the Branch deep-link service (io.branch.referral.Branch): answers on the main thread with
// a link on the service's domain (host ending "app.link") -> its query parameters, any other link ->
// {"+non_branch_link": link}, no link -> {}.
package io.branch.referral;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class Branch {
    public interface BranchReferralInitListener {
        void onInitFinished(JSONObject referringParams, BranchError error);
    }

    public static InitSessionBuilder sessionBuilder(Activity activity) {
        return new InitSessionBuilder(activity);
    }

    public static class InitSessionBuilder {
        private final Activity activity;
        private BranchReferralInitListener callback;
        private Uri data;

        InitSessionBuilder(Activity activity) {
            this.activity = activity;
        }

        public InitSessionBuilder withCallback(BranchReferralInitListener callback) {
            this.callback = callback;
            return this;
        }

        public InitSessionBuilder withData(Uri data) {
            this.data = data;
            return this;
        }

        public void init() {
            final BranchReferralInitListener listener = callback;
            final JSONObject params = paramsOf(data);
            new Handler(Looper.getMainLooper()).post(() -> {
                if (listener != null) {
                    // Error is always null here; the real SDK passes a BranchError when a session
                    // fails.
                    listener.onInitFinished(params, null);
                }
            });
        }

        public void reInit() {
            data = activity.getIntent() != null ? activity.getIntent().getData() : null;
            init();
        }
    }

    static JSONObject paramsOf(Uri link) {
        JSONObject params = new JSONObject();
        try {
            if (link == null) {
                return params;
            }
            // Values come from the link's query string, while the real service returns data stored
            // for the link on its servers.
            if (link.getHost() != null && link.getHost().endsWith("app.link")) {
                for (String name : link.getQueryParameterNames()) {
                    params.put(name, link.getQueryParameter(name));
                }
            } else {
                params.put("+non_branch_link", link.toString());
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return params;
    }
}
