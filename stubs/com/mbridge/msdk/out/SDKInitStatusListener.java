// Stand-in for the Mintegral ad network SDK (com.mbridge.msdk): init result.
package com.mbridge.msdk.out;

public interface SDKInitStatusListener {
    void onInitSuccess();

    void onInitFail(String errorMsg);
}
