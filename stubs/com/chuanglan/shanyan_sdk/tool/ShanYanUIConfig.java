// Stand-in for the ShanYan flash-login SDK's auth-page look (com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig).
package com.chuanglan.shanyan_sdk.tool;

public class ShanYanUIConfig {
    public final String navText;
    public final String logBtnText;

    ShanYanUIConfig(Builder builder) {
        navText = builder.navText;
        logBtnText = builder.logBtnText;
    }

    public static class Builder {
        private String navText;
        private String logBtnText;

        public Builder setNavText(String navText) {
            this.navText = navText;
            return this;
        }

        public Builder setLogBtnText(String logBtnText) {
            this.logBtnText = logBtnText;
            return this;
        }

        public ShanYanUIConfig build() {
            return new ShanYanUIConfig(this);
        }
    }
}
