// Stand-in for the Tencent ad network SDK (GDT, com.qq.e): video play options (kept, unused by the placeholder ads).
package com.qq.e.ads.cfg;

/**
 * Each setter ignores its argument; the real builder keeps the value for the built option.
 */
public class VideoOption {
    public static class AutoPlayPolicy {
        public static final int WIFI = 0;
    }

    public static class VideoPlayPolicy {
        public static final int AUTO = 1;
    }

    public static class Builder {
        public Builder setAutoPlayPolicy(int policy) {
            return this;
        }

        public Builder setAutoPlayMuted(boolean muted) {
            return this;
        }

        public Builder setDetailPageMuted(boolean muted) {
            return this;
        }

        public VideoOption build() {
            return new VideoOption();
        }
    }
}
