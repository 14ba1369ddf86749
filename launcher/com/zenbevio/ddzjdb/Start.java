/*
 * Runs the game activity under Robolectric from one test method. It seeds the Android ID, then
 * builds and sets up the activity. For each entry of game.calls it finds a declared method by name
 * and argument count, invokes it by reflection, drains the main looper and prints every intent the
 * activity started. The idle() pauses between steps give work posted back to the main thread time
 * to arrive before the started intents are read.
 */
package com.zenbevio.ddzjdb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The start: Robolectric as the Android host. It launches the activity (UnityPlayerActivity unless
 * -Dgame.activity names another; opened with the link in -Dgame.link, if any) on a device with an
 * Android ID, makes the calls in -Dgame.calls ("Method arg arg;Method ...") on it by name, as the Unity
 * game does, prints the activities each call starts, and closes it on exit.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void run() throws Exception {
        // The class named by game.activity must extend Activity, or asSubclass throws
        // ClassCastException before anything runs.
        Class<? extends Activity> type = Class.forName(System.getProperty("game.activity",
                UnityPlayerActivity.class.getName())).asSubclass(Activity.class);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5a1e0d3c9b7f2e41");
        // The same value also goes into the System table under the same key, so a read from either
        // table gets it.
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5a1e0d3c9b7f2e41");
        String link = System.getProperty("game.link", "");
        ActivityController<? extends Activity> host = Robolectric.buildActivity(type,
                link.isEmpty() ? null : new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup();
        // Lets anything the activity posted during setup run before the first call is made.
        idle();
        for (String call : System.getProperty("game.calls", "").split(";")) {
            String[] words = call.trim().split(" ");
            // An empty entry is skipped; for example, an empty game.calls splits to one empty
            // word. Once the activity is finishing, the remaining calls are skipped too.
            if (words[0].isEmpty() || host.get().isFinishing()) {
                continue;
            }
            // Only methods declared on the class itself are searched, and the first whose name and
            // parameter count match is used; with no match nothing is called.
            for (Method method : type.getDeclaredMethods()) {
                if (method.getName().equals(words[0]) && method.getParameterCount() == words.length - 1) {
                    Object[] args = new Object[words.length - 1];
                    for (int i = 0; i < args.length; i++) {
                        // int parameters are parsed from the word, so "Show 3" passes Integer 3;
                        // every other parameter gets the word as a String.
                        args[i] = method.getParameterTypes()[i] == int.class ? Integer.valueOf(words[i + 1]) : words[i + 1];
                    }
                    method.setAccessible(true);
                    System.out.println("call " + call.trim() + " -> " + method.invoke(host.get(), args));
                    break;
                }
            }
            idle();
            // Drains the whole queue of started intents, so each one is printed once, after the
            // call that caused it.
            for (Intent started; (started = shadowOf(host.get()).getNextStartedActivity()) != null; ) {
                System.out.println("started " + started + " " + started.getDataString());
            }
        }
        host.pause().stop().destroy();
    }

    /**
     * Thirty rounds of draining the main looper with 50 ms sleeps give background threads about
     * 1.5 s to post their results back.
     */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
