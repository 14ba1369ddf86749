/*
 * Enumerates the Android distribution channels; GUANBAO is the only one.
 */
package com.zenbevio.ddzjdb;

public enum AndroidChannel {
    GUANBAO
}
