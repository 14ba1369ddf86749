// Stand-in for the ShanYan flash-login SDK's auth-page look (com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig).
package com.chuanglan.shanyan_sdk.tool;

public class ShanYanUIConfig {
    ShanYanUIConfig(Builder builder) {
    }

    public static class Builder {
        /**
         * Discards the text, which the real builder keeps as the auth page's title.
         */
        public Builder setNavText(String navText) {
            return this;
        }

        public ShanYanUIConfig build() {
            return new ShanYanUIConfig(this);
        }
    }
}
