/*
 * Wraps the "global_udate" SharedPreferences file in a lazily created singleton bound to the
 * application context. The first getInstance call also queues a single background sweep that drops
 * tip keys not marked with today's date. The other methods read the country code and country
 * names, and store or load the server EnvConfigInfo as JSON under "evn_config". getLatestAccount
 * loads the last account from "latest_account".
 */
package com.sq.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.GTAccount;
import com.quavovo.hsing.task.ThreadPool;
import com.quavovo.hsing.utils.BaseSPUtil;
import com.quavovo.hsing.utils.DateUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.gson.JsonParser;

import java.util.HashMap;
import java.util.Set;

public class GlobalSpUtil extends BaseSPUtil {
    public GlobalSpUtil(Context context) {
        super(context);
    }

    @Override
    public String getPrefsName() {
        return "global_udate";
    }

    public static GlobalSpUtil instance;

    /**
     * Only the thread that actually creates the instance inside the synchronized block schedules
     * the cleanup task, so the sweep is queued once per process.
     */
    public static GlobalSpUtil getInstance() {
        if (instance == null) {
            synchronized (GlobalSpUtil.class) {
                if (instance == null) {
                    instance = new GlobalSpUtil(HSingApplication.getInstance());
                    ThreadPool.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Takes its keys from a HashMap copy of getAll, so edits made
                                // through the editor do not affect the set being iterated. All
                                // removals are committed together by the single apply after the
                                // loop.
                                Set<String> keys = new HashMap<>(instance.getPrefs().getAll()).keySet();
                                SharedPreferences.Editor editor = instance.getPrefs().edit();
                                for (String key : keys) {
                                    String today = DateUtil.formatDay(System.currentTimeMillis());
                                    // A key with this prefix survives only if it contains today's
                                    // formatted day; any other day's entry is queued for removal.
                                    if (key.startsWith("key_match_cancel_sing_tip_") && !key.contains(today)) {//智能清除非当天信息
                                        editor.remove(key);
                                    }
                                }
                                editor.apply();
                            } catch (Exception e) {
                                // Any failure is printed and ignored, which leaves the remaining
                                // stale keys in place until the next process start.
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        }
        return instance;
    }

    public int getCountryCode() {
        // Returns 0 when no country code has been stored.
        return getPrefs().getInt("countrycode", 0);
    }

    public String getCountryName(int code) {
        // The key is built per code; for example, code 86 reads "country_Name_86", and a missing
        // entry gives an empty string.
        return getString2("country_Name_" + code, "");
    }

    /**
     * 获取本地缓存的服务器配置信息
     */
    public EnvConfigInfo getEvnConfig() {
        String params = getPrefs().getString("evn_config", "");
        return JsonParser.fromJson(params, EnvConfigInfo.class);
    }

    /**
     * 保存服务器配置信息到本地
     */
    public void saveEvnConfig(EnvConfigInfo configInfo) {
        // A null config or one that fails isAvailable is never written here, and it also clears
        // any previously stored config. This keeps an incomplete config from replacing a complete
        // one.
        if (configInfo == null || !configInfo.isAvailable()) {
            removeAsync("evn_config");
        } else {
            String strParams = JsonParser.toJson(configInfo);
            putStringAsync("evn_config", strParams);
        }
    }

    /**
     * 获取最近登录用户信息
     */
    public GTAccount getLatestAccount() {
        String latestAccount = getPrefs().getString("latest_account", "");
        // A missing or empty entry returns null without calling the JSON parser.
        if (!Utils.isEmpty(latestAccount)) {
            return JsonParser.fromJson(latestAccount, GTAccount.class);
        }
        return null;
    }
}
