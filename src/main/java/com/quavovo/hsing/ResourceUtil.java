package com.quavovo.hsing;

/**
 * Looks up the app's drawables by resource name, for images chosen by a computed name.
 */
public class ResourceUtil {

    /**
     * Returns 0 when no drawable has that name.
     */
    public static int getDrawableId(String name) {
        HSingApplication app = HSingApplication.getInstance();
        return app.getResources().getIdentifier(name, "drawable", app.getPackageName());
    }
}
