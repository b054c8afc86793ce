/*
 * Listener receiving the login status type and reason codes from LoginEventDispatcher.
 */
package com.quavovo.hsing.event;

public interface ILoginEvent {
    public void onLoginStatus(int type, int reason);
}
