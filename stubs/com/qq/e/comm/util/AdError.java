// Stand-in for the Tencent ad network SDK (GDT, com.qq.e): a load error.
package com.qq.e.comm.util;

public class AdError {
    private String errorMsg;

    /**
     * Nothing sets errorMsg, so this is always null, unlike the real error, which carries the
     * SDK's message.
     */
    public String getErrorMsg() {
        return errorMsg;
    }
}
