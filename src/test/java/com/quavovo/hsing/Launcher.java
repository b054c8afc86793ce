package com.quavovo.hsing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app as a home screen does (not a test): the package's launcher intent, resolved
 * through the package manager from the manifest, starts its activity. Prints the activity reached
 * and writes the screen to target/launcher.png. Run: mvn -q test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class Launcher {

    @Test
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        bindDeclaredServices(context);
        installDeclaredProviders(context);
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Class<? extends Activity> launcherClass =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcherClass, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Launcher: application " + context.getClass().getName());
        System.out.println("Launcher: reached " + activity.getClass().getName()
                + (activity.isFinishing() ? " (finishing)" : ""));
        Intent next = shadowOf(activity).peekNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            System.out.println("Launcher: it started " + next.getComponent().getClassName());
        }

        View root = activity.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        root.draw(canvas);
        // A dialog on top of the screen (e.g. a permission request) is drawn centred over it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View dialogRoot = dialog.getWindow().getDecorView();
            System.out.println("Launcher: dialog showing " + dialog.getClass().getName());
            if (dialogRoot.getWidth() > 0 && dialogRoot.getHeight() > 0) {
                canvas.drawARGB(0x99, 0, 0, 0);
                canvas.save();
                canvas.translate((screen.getWidth() - dialogRoot.getWidth()) / 2f,
                        (screen.getHeight() - dialogRoot.getHeight()) / 2f);
                dialogRoot.draw(canvas);
                canvas.restore();
            }
        }
        File png = new File("target/launcher.png");
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Launcher: screen " + screen.getWidth() + "x" + screen.getHeight() + " written to " + png.getPath());
    }

    /**
     * What the system does for bindService: the services the manifest declares are created and
     * their binders handed to whoever binds them.
     */
    public static void bindDeclaredServices(Context context) throws Exception {
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES);
        if (info.services == null) {
            return;
        }
        for (ServiceInfo serviceInfo : info.services) {
            ComponentName component = new ComponentName(context.getPackageName(), serviceInfo.name);
            Service service = Robolectric.buildService(Class.forName(serviceInfo.name).asSubclass(Service.class)).create().get();
            IBinder binder = service.onBind(new Intent().setComponent(component));
            // only a service that answers a bind is bound (the app binds its own; the libraries' ones answer none)
            if (binder != null) {
                shadowOf((Application) context).setComponentNameAndServiceForBindService(component, binder);
            }
        }
    }

    /** Creates the content providers the manifest declares, as the system does when the app starts. */
    public static void installDeclaredProviders(Context context) throws Exception {
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS);
        if (info.providers == null) {
            return;
        }
        for (ProviderInfo providerInfo : info.providers) {
            Robolectric.buildContentProvider(Class.forName(providerInfo.name).asSubclass(ContentProvider.class)).create(providerInfo);
        }
    }
}
