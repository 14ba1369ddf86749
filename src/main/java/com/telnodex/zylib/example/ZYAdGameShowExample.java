/*
 * Shows the promotion view, then chains the two loads so the triangle appears only after the
 * online parameters and then the game list have been fetched.
 */
package com.telnodex.zylib.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.telnodex.zylib.ZYAdGameShow;
import com.telnodex.zylib.ZYGameServer;
import com.telnodex.zylib.ZYParamOnline;

/** Example of ZYAdGameShow: loads the online parameters and the promoted games, then shows the triangle. */
public class ZYAdGameShowExample extends Activity
{
    private static final String ZYNO = "YOUR_ZY_KEY";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        RelativeLayout container = new RelativeLayout(this);
        setContentView(container);

        final ZYAdGameShow adGameShow = new ZYAdGameShow(this);
        adGameShow.showAdGame(container);
        // Both done callbacks run on the main thread even when a load fails, so showTriangle is
        // always reached.
        ZYParamOnline.getInstance().load(ZYNO, () ->
                ZYGameServer.getInstance().load(this, ZYNO, () -> adGameShow.showTriangle(0, 1.0f)));
    }
}
