package com.quavovo.hsing.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import java.util.Locale;

/**
 * The app's language: a chosen locale, kept in preferences when asked to, applied to the
 * application's resources at start and after every configuration change.
 */
public class LocalUtil {
    private static final String PREFS = "app_locale";
    private static Locale locale;

    /**
     * The locale in use: the one set or loaded last, else the system's.
     */
    public static Locale getLocale() {
        if (locale != null) {
            return locale;
        }
        return Locale.getDefault();
    }

    /**
     * Switches the app to the given locale; save keeps it for later launches.
     */
    public static void setLocale(Context context, Locale newLocale, boolean save) {
        locale = newLocale;
        if (save) {
            prefs(context).edit()
                    .putString("language", newLocale.getLanguage())
                    .putString("country", newLocale.getCountry())
                    .putString("variant", newLocale.getVariant())
                    .apply();
        }
        updateLocale(context);
    }

    /**
     * Loads the saved locale, if any, and applies it to the context's resources.
     */
    public static void applyLocale(Context context) {
        SharedPreferences prefs = prefs(context);
        String language = prefs.getString("language", null);
        if (!TextUtils.isEmpty(language)) {
            locale = new Locale(language, prefs.getString("country", ""), prefs.getString("variant", ""));
        }
        updateLocale(context);
    }

    /**
     * Applies the locale in use again, e.g. after the system replaced the configuration.
     */
    public static void updateLocale(Context context) {
        if (locale == null) {
            return;
        }
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
