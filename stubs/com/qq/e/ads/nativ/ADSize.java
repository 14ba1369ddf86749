// Stand-in for the Tencent ad network SDK (GDT, com.qq.e): a template ad's size.
package com.qq.e.ads.nativ;

public class ADSize {
    /**
     * Width and height are dropped here; the real SDK uses them to size template ads.
     */
    public ADSize(int width, int height) {
    }
}
