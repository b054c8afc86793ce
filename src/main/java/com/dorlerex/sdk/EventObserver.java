/*
 * Callback pair used by the engine and sources: eventEnabled filters events, and onEvent receives
 * them.
 */
package com.dorlerex.sdk;

public interface EventObserver {

    boolean eventEnabled(long event);

    void onEvent(int eventId, long eventArg);
}
