/*
 * Launches the app the way the system launcher would, then checks that the launcher activity is
 * StartActivity, that it shows the start layout with the app's name, and that the application
 * marks itself as in the foreground. The application context is checked first, and its declared
 * services are bound before the launch intent is looked up. Robolectric then builds the activity
 * from that intent and drives it through setup.
 */
package com.quavovo.hsing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app started from its launcher intent: HSingApplication runs it and the start screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Test
    public void launcherIntentShowsStartScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(context instanceof HSingApplication);
        // Bound before any activity is built, so the services are in place when the launcher
        // activity is created.
        Launcher.bindDeclaredServices(context);

        // The package manager gives the intent the launcher would fire. Its component's class name
        // is loaded by reflection, and asSubclass throws ClassCastException if that class is not
        // an Activity.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcherClass =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcherClass, intent).setup().get();

        assertTrue(activity instanceof StartActivity);
        ViewGroup content = activity.findViewById(android.R.id.content);
        View expected = LayoutInflater.from(activity).inflate(R.layout.start, content, false);
        View shown = content.getChildAt(0);
        assertEquals(expected.getClass(), shown.getClass());
        // findText searches depth-first, so the first TextView in the shown tree must hold the app
        // name.
        assertEquals(context.getString(R.string.app_name), findText(shown));
        // the application's lifecycle callbacks saw the screen start
        assertTrue(HSingApplication.getInstance().getAppForeground());
    }

    /**
     * Walks the tree in pre-order, checking children in index order. It returns the first
     * TextView's text as a String, so an earlier TextView wins over a later one. It returns null
     * when the subtree holds no TextView.
     */
    private static CharSequence findText(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                CharSequence text = findText(((ViewGroup) view).getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }
}
