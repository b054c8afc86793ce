package com.quavovo.hsing.utils;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.task.ThreadPool;

import java.util.Iterator;

/**
 * Preferences file per logged-in user, named from the user's uid.
 */
public class LoginedSPUtil extends PublicSPUtil
{
protected static LoginedSPUtil instance2;

protected LoginedSPUtil(HSingApplication context)
{
    super(context);
}

public static LoginedSPUtil getInstance2()
{
    if (instance2 == null)
    {
        synchronized (LoginedSPUtil.class)
        {
            if (instance2 == null)
            {
                instance2 = new LoginedSPUtil(HSingApplication.getInstance());
            }
        }
    }
    return instance2;
}

@Override
public void initPrefs()
{
    super.initPrefs();
    ThreadPool.getInstance().execute(new Runnable()
    {
        @Override
        public void run()
        {
            // Runs on a pool thread, removing daily room flags whose key lacks today's formatted
            // date.
            Iterator<String> it = instance2.getPrefs().getAll().keySet().iterator();
            while (it.hasNext())
            {
                String key = it.next();
                String date = DateUtil.formatDate(System.currentTimeMillis());
                if ((key.startsWith("room_collection_for_day_") || key.startsWith("room_share_for_day_"))
                        && !key.contains(date))
                    it.remove();
                instance2.getPrefs().edit().apply();
            }
        }
    });
}

@Override
protected String getPrefsName()
{
    return "gametalk_" + HSingApplication.getInstance().getUid();
}

/**
 * True while today's sign-in prompt is still due: the day stored under sign_last_day (written when the prompt closes)
 * is not today.
 */
public boolean hasSignedIn()
{
    return !DateUtil.formatDate(System.currentTimeMillis()).equals(getString2("sign_last_day", ""));
}

/**
 * The voice match rules are shown until the first voice match (MainMakeFriendFragment clears the flag).
 */
public boolean needShowPairRule()
{
    return getBoolean2("is_first_voice_match_for_today", true);
}

/**
 * False once the user ticks "don't remind me" in TalkMatchTipDialogFragment.
 */
public boolean needShowMatchTip()
{
    return getBoolean2("show_talk_match_tip", true);
}

/**
 * The call price last confirmed with "don't remind again" for this user (stored by the call tip dialogs under
 * voice_price + uid); 0 when none was stored.
 */
public int getVoiceCallCoins(int uid)
{
    return getInt2("voice_price" + uid, 0);
}

public String getBindFacebookName()
{
    return getString2("bind_facebook_name", null);
}

public void setBindFacebookName(String name)
{
    putStringAsync("bind_facebook_name", name);
}

public String getBindMobile()
{
    return getString2("bind_mobile", null);
}

public void setBindMobile(String mobile)
{
    putStringAsync("bind_mobile", mobile);
}

public void setSerBaseInfoPhone(boolean value)
{
    getPrefs().edit().putBoolean("ser_base_info_phone", value).apply();
}

public boolean isSerBaseInfoPhone()
{
    return getBoolean2("ser_base_info_phone", false);
}

public void setSetBaseInfoFb(boolean value)
{
    getPrefs().edit().putBoolean("set_base_info_fb", value).apply();
}

public boolean isSetBaseInfoFb()
{
    return getBoolean2("set_base_info_fb", false);
}

/**
 * Whether the account still has to pick its country / area (sign-up step of area type 3).
 */
public boolean needBindCountry()
{
    return getBoolean2("need_bind_country", false);
}

public boolean needBindArea()
{
    return getBoolean2("need_bind_area", false);
}

public boolean isRoomCollected(int roomId)
{
    String date = DateUtil.formatDate(System.currentTimeMillis());
    // Unset means true; the key holds today's date, so the flag resets each day.
    return getBoolean2("room_collection_for_day_"
            + date + "_" + roomId, true);
}

public void clearRoomCollected(int roomId)
{
    String date = DateUtil.formatDate(System.currentTimeMillis());
    // Writes false only for today's key; older keys are pruned in initPrefs.
    putBooleanAsync("room_collection_for_day_"
            + date + "_" + roomId, false);
}

public boolean isRoomShared(int roomId)
{
    String date = DateUtil.formatDate(System.currentTimeMillis());
    return getBoolean2("room_share_for_day_"
            + date + "_" + roomId, true);
}

public void clearRoomShared(int roomId)
{
    String date = DateUtil.formatDate(System.currentTimeMillis());
    putBooleanAsync("room_share_for_day_"
            + date + "_" + roomId, false);
}

public boolean isRemindSound()
{
    return getBoolean2("remind_sound", true);
}

public void setRemindSound(boolean value)
{
    putBooleanAsync("remind_sound", value);
}

public boolean isRemindVibrate()
{
    return getBoolean2("remind_vibrate", true);
}

public void setRemindVibrate(boolean value)
{
    putBooleanAsync("remind_vibrate", value);
}

public void setRedDotsShown()
{
    putBooleanAsync("key_show_fb_red", true);
    putBooleanAsync("key_show_contacts_red", true);
}

public int getChatCount()
{
    // Key combines uid and today's date, so the count restarts each day and defaults to 1.
    return getInt2(HSingApplication.getInstance().getUid() + "chat_count" + DateUtil.formatDate(System.currentTimeMillis()), 1);
}

public void setChatCount(int count)
{
    putIntAsync(HSingApplication.getInstance().getUid() + "chat_count" + DateUtil.formatDate(System.currentTimeMillis()), count);
}

/**
 * Opens the signed-in user's own file (its name holds the uid) and drops old daily flags.
 */
public void loadCacheData()
{
    releasePrefs();
    initPrefs();
}

/**
 * Opens the user's settings file ahead of the first read.
 */
public void loadSettings()
{
    getPrefs();
}

/**
 * Drops what the last sign-in stored (bound accounts, new-user flags) and closes the file, so the
 * next user opens their own.
 */
public void clearLoginData()
{
    getPrefs().edit()
            .remove("bind_facebook_name")
            .remove("bind_mobile")
            .remove("ser_base_info_phone")
            .remove("set_base_info_fb")
            .apply();
    releasePrefs();
}
}
