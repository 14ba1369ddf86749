/*
 * Lets the user type and send one piece of feedback. On tap, non-blank text is posted as JSON on a
 * background thread together with the stored key, the Android ID and the app label, while a dialog
 * blocks the screen. The result comes back on the UI thread. A success clears the first-start
 * flag, so the next showFeedBack opens the list, tells the game's Feedback callback and closes; a
 * failure tells the callback and shows a toast.
 */
package com.example.zyghfeedback.commits;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zyghfeedback.R;
import com.example.zyghfeedback.assist.FeedbackGlobalManager;
import com.example.zyghfeedback.assist.MySharedPreferences;
import com.example.zyghfeedback.assist.ZyagUtils;
import com.telnodex.zylib.feedback.MDialog;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class CommitsActivity extends Activity {
    private EditText et_content;
    private MDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_commit);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.fb_commit_title);
        // The title bar layout is shared with the details screen; this screen hides its add
        // button.
        findViewById(R.id.iv_add).setVisibility(View.GONE);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        et_content = findViewById(R.id.et_content);
        findViewById(R.id.btn_commit).setOnClickListener(v -> commit());
    }

    private void commit() {
        final String content = et_content.getText().toString().trim();
        // Text that is empty or only whitespace after trim is never sent.
        if (content.isEmpty()) {
            Toast.makeText(this, R.string.fb_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // Kept in a field so done() can dismiss it after the background thread reports.
        dialog = new MDialog.Builder(this).create();
        dialog.show();
        // The label is read on the UI thread before the network thread starts.
        final String source = getApplicationInfo().loadLabel(getPackageManager()).toString();
        new Thread(() -> {
            boolean sent = false;
            try {
                JSONObject json = new JSONObject();
                // The key stored by the last showFeedBack.
                json.put("zyno", FeedbackGlobalManager.getInstanse().getZykey());
                json.put("userId", ZyagUtils.getAndroidID(CommitsActivity.this));
                json.put("content", content);
                json.put("source", source);
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), String.valueOf(json));
                Request request = new Request.Builder()
                        .url("http://feedback.example/ZYGameServer/app/v2/commitFeedback")
                        .post(body)
                        .build();
                Response response = new OkHttpClient().newCall(request).execute();
                // Success needs the body's "code" to read as 200; optString turns a numeric 200
                // into "200" too. A body that is not JSON ends up in the catch and counts as a
                // failure.
                sent = "200".equals(new JSONObject(response.body().string()).optString("code"));
            } catch (IOException | JSONException e) {
                e.printStackTrace();
            }
            // Copied into a final local because the lambda cannot capture the reassigned variable.
            final boolean ok = sent;
            // done() touches views and the dialog, so it must run on the UI thread.
            runOnUiThread(() -> done(ok));
        }).start();
    }

    private void done(boolean sent) {
        dialog.dismiss();
        FeedbackGlobalManager.Feedback feedback = FeedbackGlobalManager.getInstanse().getFeedback();
        if (sent) {
            // Makes the next showFeedBack open the list instead of this screen.
            MySharedPreferences.SharedPreferencesUtil.getInstance(this).saveData("is_first_start", false);
            feedback.onSucess();
            finish();
        } else {
            feedback.onFailure();
            Toast.makeText(this, R.string.fb_failed, Toast.LENGTH_SHORT).show();
        }
    }
}
