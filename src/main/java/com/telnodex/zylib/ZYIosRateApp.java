/*
 * Nothing in this class assigns the private mInstance, so getInstance always returns null and
 * callers must check for it.
 */
package com.telnodex.zylib;

/** The rate-this-app prompt; the app only checks for one on resume, and nothing creates it. */
public class ZYIosRateApp
{
    private static ZYIosRateApp mInstance;

    /** The instance if one was created, else null. */
    public static ZYIosRateApp getInstance()
    {
        return mInstance;
    }

    public void onResume()
    {
    }
}
