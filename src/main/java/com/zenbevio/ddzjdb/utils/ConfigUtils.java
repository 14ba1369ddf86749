/*
 * Builds the ShanYan login page config, setting only the navigation title and leaving everything
 * else to the builder's defaults; titleStr is read at each call.
 */
package com.zenbevio.ddzjdb.utils;

import android.content.Context;

import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.zenbevio.ddzjdb.GameConstants;

public class ConfigUtils {
    /** The landscape flash-login page, titled with the title the game gave GetPhoneNumber. */
    public static ShanYanUIConfig getLandscapeUiConfig(Context context) {
        return new ShanYanUIConfig.Builder()
                .setNavText(GameConstants.getInstance().titleStr)
                .build();
    }
}
