/*
 * Shows one feedback entry taken from intent extras. The serial number, time, state, source,
 * content and reply each fill a labelled text view. Up to three images are fetched on background
 * threads and shown once they decode. The title bar is the same as the commit screen's, with its
 * add button hidden.
 */
package com.example.zyghfeedback.feedbackdetetails;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zyghfeedback.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FeedbackDetails extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_details);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.fb_details_title);
        findViewById(R.id.iv_add).setVisibility(View.GONE);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        Intent in = getIntent();
        String reply = in.getStringExtra("message");
        // A missing feedbackTime gives 0, the epoch, formatted in the device's time zone.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(in.getLongExtra("feedbackTime", 0)));
        show(R.id.tv_serial, R.string.fb_serial, in.getStringExtra("serialNumber"));
        show(R.id.tv_time, R.string.fb_time, time);
        // A missing state gives 0 and so shows the pending label.
        show(R.id.tv_state, R.string.fb_state, getString(in.getIntExtra("state", 0) == 1 ? R.string.fb_replied : R.string.fb_pending));
        show(R.id.tv_source, R.string.fb_source, in.getStringExtra("source"));
        show(R.id.tv_content, R.string.fb_content, in.getStringExtra("content"));
        // A null or empty reply shows the no-reply text instead.
        show(R.id.tv_reply, R.string.fb_reply, TextUtils.isEmpty(reply) ? getString(R.string.fb_no_reply) : reply);
        load(R.id.iv_img1, in.getStringExtra("img1"));
        load(R.id.iv_img2, in.getStringExtra("img2"));
        load(R.id.iv_img3, in.getStringExtra("img3"));
    }

    /**
     * The value becomes the one argument of the format resource; a missing extra is formatted as
     * the text "null".
     */
    private void show(int id, int format, String value) {
        ((TextView) findViewById(id)).setText(getString(format, value));
    }

    /** Shows the image at the address; the view stays hidden when there is none. */
    private void load(int id, final String url) {
        final ImageView view = findViewById(id);
        // With no address no thread starts, and the view keeps the visibility its layout gives it.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        new Thread(() -> {
            try (InputStream stream = new URL(url).openStream()) {
                // decodeStream returns null for data it cannot decode, and the view then stays as
                // it was.
                final Bitmap bitmap = BitmapFactory.decodeStream(stream);
                if (bitmap != null) {
                    // View changes must run on the UI thread, not on this download thread.
                    runOnUiThread(() -> {
                        view.setImageBitmap(bitmap);
                        view.setVisibility(View.VISIBLE);
                    });
                }
            } catch (IOException e) {
                // A failed download is only logged, and the view stays as it was.
                e.printStackTrace();
            }
        }).start();
    }
}
