package com.quavovo.hsing.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.res.Configuration;
import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Locale;

/**
 * The app's language: a kept choice comes back at the next start (HSingApplication.attachBaseContext
 * calls applyLocale), one set only for the area is not kept, and the language in use is applied
 * again after the system replaced the configuration (onConfigurationChanged calls updateLocale).
 * TODO run through HSingApplication once it is in the build.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocalUtilTest {

    private static String language(Application app) {
        return app.getResources().getConfiguration().getLocales().get(0).getLanguage();
    }

    @Test
    public void keptLanguageIsAppliedAtTheNextStart() {
        Application app = RuntimeEnvironment.getApplication();
        LocalUtil.setLocale(app, new Locale("vi"), true);
        assertEquals("vi", language(app));

        // The area switches the language for this run only; the next start brings back the kept one.
        LocalUtil.setLocale(app, new Locale("ar"), false);
        assertEquals("ar", language(app));
        LocalUtil.applyLocale(app);
        assertEquals("vi", language(app));
        assertEquals("vi", LocalUtil.getLocale().getLanguage());
    }

    @Test
    public void languageInUseIsAppliedAgainAfterAConfigurationChange() {
        Application app = RuntimeEnvironment.getApplication();
        LocalUtil.setLocale(app, new Locale("ar"), false);

        Resources resources = app.getResources();
        Configuration system = new Configuration(resources.getConfiguration());
        system.setLocale(Locale.ENGLISH);
        resources.updateConfiguration(system, resources.getDisplayMetrics());
        assertEquals("en", language(app));

        LocalUtil.updateLocale(app);
        assertEquals("ar", language(app));
    }
}
