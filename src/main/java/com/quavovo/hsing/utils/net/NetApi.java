package com.quavovo.hsing.utils.net;

/**
 * Actions of the app's API that are named in one place.
 */
public class NetApi {
    public static final String QUERY_VOICE_CALL_TIPS = "heartmatch.getCallTips";
}
