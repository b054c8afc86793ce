/*
 * Listener handed the new NetworkState value as its only argument.
 */
package com.quavovo.hsing.event;

import com.quavovo.hsing.utils.NetworkState;

/**网络变化*/
public interface NetWorkStateEvent
{
    public void onNetworkStateChanged(NetworkState newState);
}
