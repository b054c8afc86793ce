/*
 * Accepts a host only when it is non-empty, contains `Constants.realDomain` ignoring case, and
 * also passes the platform's default hostname verifier.
 */
package com.quavovo.hsing.utils.net;

import android.text.TextUtils;

import com.quavovo.hsing.utils.Constants;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public final class Tls12SocketFactory$2 implements HostnameVerifier {

    @Override
    public boolean verify(String hostname, SSLSession session) {
        return !TextUtils.isEmpty(hostname) && !TextUtils.isEmpty(Constants.realDomain) && hostname.toLowerCase().contains(Constants.realDomain.toLowerCase())
                && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }

}
