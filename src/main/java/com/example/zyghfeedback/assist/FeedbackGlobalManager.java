/*
 * Serves as the entry point the game calls to open the feedback screens and to ask for the unread
 * reply count. Both calls store their arguments in the eager singleton and then move to the UI
 * thread. There the key is saved or reloaded, and a FeedbackList that is never shown does the
 * server call. CommitsActivity later reads the key and the Feedback callback back from this
 * singleton, so showFeedBack must run before that screen sends anything.
 */
package com.example.zyghfeedback.assist;

import android.app.Activity;
import android.content.Intent;

import com.example.zyghfeedback.commits.CommitsActivity;
import com.example.zyghfeedback.feebacklist.FeedbackList;

public class FeedbackGlobalManager {
    /**
     * CommitsActivity writes false to this same literal after a successful send, so the two must
     * stay equal.
     */
    private static final String IS_FIRST_START = "is_first_start";
    private static final String ZY_KEY = "zy_key";
    private static final FeedbackGlobalManager INSTANCE = new FeedbackGlobalManager();
    private String zyKey;
    private Feedback feedback;
    private Num num;

    public interface Feedback {
        void onSucess();

        void onFailure();
    }

    public interface Num {
        void onnum(String num);
    }

    public static FeedbackGlobalManager getInstanse() {
        return INSTANCE;
    }

    /** Opens the commit screen for a user with no feedback yet, else the list; refreshes that flag for next time. */
    public void showFeedBack(final Activity activity, final String zyKey, final String userId, Feedback feedback) {
        this.zyKey = zyKey;
        this.feedback = feedback;
        activity.runOnUiThread(() -> {
            MySharedPreferences.SharedPreferencesUtil prefs = MySharedPreferences.SharedPreferencesUtil.getInstance(activity);
            prefs.saveData(ZY_KEY, zyKey);
            // With no stored flag, the default true opens the commit screen, so a first-time user
            // starts there.
            boolean first = prefs.getBoolean(IS_FIRST_START, true);
            activity.startActivity(new Intent(activity, first ? CommitsActivity.class : FeedbackList.class));
            // A null userId falls back to the device's Android ID.
            worker(activity).getinit(userId != null ? userId : ZyagUtils.getAndroidID(activity), zyKey);
        });
    }

    /** Asks the unread reply count; the answer goes to num.onnum. The key is the one the last showFeedBack kept. */
    public void getCount(final Activity activity, Num num) {
        this.num = num;
        activity.runOnUiThread(() -> {
            // A stored key wins; the in-memory key is used only when nothing was saved yet.
            zyKey = MySharedPreferences.SharedPreferencesUtil.getInstance(activity).getString(ZY_KEY, zyKey);
            worker(activity).getUnreadMessage(ZyagUtils.getAndroidID(activity));
        });
    }

    /** FeedbackList's server calls are instance methods that need a Context; this one is never shown. */
    private static FeedbackList worker(final Activity activity) {
        return new FeedbackList() {
            {
                // An instance initializer attaches the application context, since no system start
                // ever gives this object one.
                attachBaseContext(activity.getApplicationContext());
            }
        };
    }

    public String getZykey() {
        return zyKey;
    }

    public Feedback getFeedback() {
        return feedback;
    }

    public Num getNum() {
        return num;
    }
}
