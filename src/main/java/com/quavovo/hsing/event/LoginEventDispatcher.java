/*
 * Singleton that turns login status notices into side effects and listener callbacks. dispatchJson
 * reads method, sub_type and reason and forwards only method 1 to dispatch. dispatch logs out on
 * type 2 with reason 1, or logs in to IM and connects talk on type 1. It then calls the listeners
 * in registration order on the caller's thread.
 */
package com.quavovo.hsing.event;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.ImUtil;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.LoginLogoutUtil;
import com.sq.call.TalkCore;

import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginEventDispatcher
{
    private static LoginEventDispatcher instance = new LoginEventDispatcher();

    private final String tag = "LoginEventDispatcher";

    private ConcurrentLinkedQueue<ILoginEvent> listeners;

    private LoginEventDispatcher()
    {
        listeners = new ConcurrentLinkedQueue<ILoginEvent>();
    }

    public static LoginEventDispatcher getInstance()
    {
        return instance;
    }

    public void addListener(ILoginEvent l)
    {
        if (l == null)
        {
            return;
        }
        // Removing first keeps each listener registered once and moves a re-added one to the end
        // of the order.
        listeners.remove(l);
        listeners.add(l);
    }

    public void removeListener(ILoginEvent l)
    {
        listeners.remove(l);
    }

    public void dispatchJson (JSONObject json)
    {
        try
        {
            // getInt throws when any of the three keys is missing or not numeric; the whole notice
            // is then dropped after printing the stack trace.
            int method = json.getInt ("method");
            int subType = json.getInt ("sub_type");
            int reason = json.getInt ("reason");

            if (method == 1)
                dispatch (subType, reason);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    public void dispatch(int type, int reason)
    {
        if (type == 2 && reason == 1) {
            LogUtil.warn(tag, "kicked !");
            LoginLogoutUtil.logout();
        }
        // A signed-in user logs in to IM and enters the talk service too, so the conversation list
        // hears messages and calls from others reach the user.
        if (type == 1) {
            ImUtil.getInstance().login(HSingApplication.getInstance().getUid(), HSingApplication.getInstance().getToken());
            TalkCore.instance.connectTalk();
        }

        // Iterating the concurrent queue lets listeners be added or removed during this loop
        // without a ConcurrentModificationException.
        for (ILoginEvent l : listeners)
        {
            if (l != null)
                l.onLoginStatus(type, reason);
        }
    }
}
