/*
 * Wraps one SharedPreferences file as a lazily created singleton bound to the application context,
 * with typed getters and setters for account, version and update settings. Every write is queued
 * on ThreadPool and committed there, while reads run on the caller's thread, so a read right after
 * a put may still see the old value. The preferences object is opened on first use under the name
 * from getPrefsName. releasePrefs only drops the reference, so the next access reopens the file.
 * Subclasses can change the file through getPrefsName or openPrefs.
 */
package com.quavovo.hsing.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.task.ThreadPool;

/**
 * SharedPreference工具
 */
public class PublicSPUtil {

	protected static PublicSPUtil instance;

	private SharedPreferences prefs = null;
	protected Context context = null;

	protected PublicSPUtil(Context ctx) {
		context = ctx;
	}

	/**
	 * Double-checked locking creates the single instance once, with the application object as its
	 * context.
	 */
	static public PublicSPUtil getInstance() {
		if (instance == null) {
			synchronized (PublicSPUtil.class) {
				if (instance == null) {
					instance = new PublicSPUtil(HSingApplication.getInstance());
				}
			}
		}
		return instance;
	}

	public void initPrefs() {
		getPrefs();
	}

	public SharedPreferences getPrefs() {
		if (prefs == null) {
			openPrefs();
		}
		return prefs;
	}

	public void releasePrefs() {
		if (prefs != null) {
			prefs = null;
		}
	}

	protected void openPrefs() {
		prefs = context.getSharedPreferences(getPrefsName(),
				Context.MODE_PRIVATE);
	}

	/**
	 * Per-account keys are the uid_ and token_ prefixes followed by the email; reads default to 0
	 * and an empty string.
	 */
	public void setUid(String email, int uid) {
		putIntAsync("uid_" + email, uid);
	}

	public int getUid(String email) {
		return getInt2("uid_" + email, 0);
	}

	public void setToken(String email, String token) {
		putStringAsync("token_" + email, token);
	}

	public String getToken(String account) {
		return getString2("token_" + account, "");
	}

	public void setUserInfo(String userJson) {
		// Keyed by the application's current uid, so each uid gets its own entry; that uid must be
		// set before calling.
		putStringAsync("my_user_info" + HSingApplication.getInstance().getUid(), userJson);
	}

	public String getUserInfo() {
		return getString2("my_user_info" + HSingApplication.getInstance().getUid(), "");
	}
	
	public void setVersion(int version) {
		putIntAsync("version", version);
	}

	public int getVersion() {
		return getInt2("version", 0);
	}
	
	public int getIgnoreUpdateVersion() {
		return getInt2("ignore_update_version", 0);
	}

	public void setIgnoreUpdateVersion(int version) {
		putIntAsync("ignore_update_version", version);
	}
	
	public String getSavedUpdateInfo() {
		return getString2("saved_update_info", "");
	}
	
	public void setSavedUpdateInfo(String info) {
		putStringAsync("saved_update_info", info);
	}

	public void setCountryCode(int code) {
		putIntAsync("countrycode", code);
	}

    public int getCountryCode() {
        return getInt2("countrycode", 0);
    }

	public void putBooleanAsync(final String key, final boolean value) {
		ThreadPool.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				getPrefs().edit().putBoolean(key, value).commit();
			}
		});
	}

	/**
	 * Falls back to parsing a string when the key holds one, where any text other than true reads
	 * as false. If that also fails, defValue is returned.
	 */
	public boolean getBoolean2(final String key, boolean defValue) {
		boolean temp = defValue;
		try {
			temp = getPrefs().getBoolean(key, defValue);
		} catch (ClassCastException pE) {
			pE.printStackTrace();

			// the value may have been stored as a string
			try {
				temp = Boolean.valueOf(getPrefs()
						.getString(key, String.valueOf(defValue)));
			} catch (ClassCastException pE2) {
				pE2.printStackTrace();
			}
		}

		return temp;
	}

	public void putIntAsync(final String key, final int value) {
		ThreadPool.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				getPrefs().edit().putInt(key, value).commit();
			}
		});
	}

	public int getInt2(final String key, int defValue) {
		return getPrefs().getInt(key, defValue);
	}

	public void putStringAsync(final String key, final String value) {
		ThreadPool.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				getPrefs().edit().putString(key, value).commit();
			}
		});
	}

	public String getString2(final String key, String defValue) {
		return getPrefs().getString(key, defValue);
	}

	public void setNewUser(boolean newUser) {
		putBooleanAsync("is_new_user", newUser);
	}

	public boolean isNewUser() {
		// Defaults to true until setNewUser has stored a value.
		return getBoolean2("is_new_user", true);
	}

	protected String getPrefsName() {
		return "gametalk";
	}

	public void remove(final String key) {
		ThreadPool.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				getPrefs().edit().remove(key).commit();
			}
		});
	}
}
