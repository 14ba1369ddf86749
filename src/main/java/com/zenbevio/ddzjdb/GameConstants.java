/*
 * Holds shared, writable settings in one eagerly built instance; ConfigUtils reads titleStr each
 * time it builds the login page.
 */
package com.zenbevio.ddzjdb;

public class GameConstants {
    private static final GameConstants INSTANCE = new GameConstants();

    public String titleStr = "";
    public String ZyKey = "YOUR_ZY_KEY";
    public String SY_AppId = "YOUR_SY_APP_ID";
    public String SY_AppKey = "YOUR_SY_APP_KEY";

    public static GameConstants getInstance() {
        return INSTANCE;
    }
}
