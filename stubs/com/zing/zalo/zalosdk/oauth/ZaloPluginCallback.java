package com.zing.zalo.zalosdk.oauth;

/** Stand-in for the Zalo SDK's ZaloPluginCallback (library not served): the outcome of a share. */
public interface ZaloPluginCallback {
    void onResult(boolean isSuccess, int errorCode, String msg, String data);
}
