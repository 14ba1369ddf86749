// Stand-in for the Tencent ad network SDK (GDT, com.qq.e): a placeholder ad's data (an image ad, no video).
package com.qq.e.comm.pi;

import com.qq.e.comm.constants.AdPatternType;

public class AdData {
    public interface VideoPlayer {
        int getVideoState();

        int getDuration();

        int getCurrentPosition();
    }

    /**
     * Fixed text, whereas the real data gives the served ad's own title.
     */
    public String getTitle() {
        return "AD";
    }

    public String getDesc() {
        return "AD";
    }

    public int getAdPatternType() {
        return AdPatternType.NATIVE_2IMAGE_2TEXT;
    }

    public <T> T getProperty(Class<T> type) {
        return null;
    }
}
