/*
 * Drives RcConfirmDialog in two ways: through SettingActivity's clear-cache row, and directly on a
 * plain Activity. It reads the dialog's views and fields (messageView, positiveButton, message,
 * singleButton and others) from the same package. The first test prepares a works cache holding
 * one 1 KB file, then clicks no once and yes once. Each click closes the dialog through cancel,
 * and yes also shows a LoadingDialog until a worker clears the cache and a toast appears. The
 * other tests check that fields set after a dismiss show on the next show, that unset buttons and
 * a hidden title are GONE, and that setAutoDismiss(false) keeps the dialog open after a click.
 */
package com.quavovo.hsing.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.km.live.R;
import com.quavovo.hsing.Launcher;
import com.quavovo.hsing.activity.SettingActivity;
import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.utils.FileUtil;
import com.quavovo.hsing.utils.WorksPlayCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's confirm dialog as the settings screen shows it (its clear-cache question), and the
 * rules of RcDialog that the app's other confirm dialogs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class RcConfirmDialogTest {

    /**
     * JUnit makes a new test instance for each test, so this list starts empty in every one.
     */
    private final List<Integer> clicks = new ArrayList<>();

    @Test
    public void settingsClearCacheDialogButtonsReachTheirListeners() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Launcher.bindDeclaredServices(context);
        // The directories are created before the cache opens, and the file is written into them.
        FileUtil.createDirs();
        // The works cache lives for the whole process; a run of many tests shares it, so it is
        // reopened here as at a start of the app.
        WorksPlayCache.getInstance().closeCache();
        WorksPlayCache.getInstance().initDiskCache();
        // A 1024-byte file; whether it survives shows whether the cache was cleared.
        File work = new File(FileUtil.getXmlDataDir(), "work.hsing");
        try (FileOutputStream out = new FileOutputStream(work)) {
            out.write(new byte[1024]);
        }

        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class,
                new Intent(context, SettingActivity.class)).setup().get();
        activity.findViewById(R.id.activity_setting_clear_cache_layout).performClick();
        // The click on the cache row shows the dialog, so it is the latest one.
        RcConfirmDialog dialog = (RcConfirmDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(context.getString(R.string.is_confirm_clear_works_cache), dialog.messageView.getText().toString());
        assertEquals(context.getString(R.string.no), dialog.negativeButton.getText().toString());
        assertEquals(context.getString(R.string.yes), dialog.positiveButton.getText().toString());
        // A click only dismisses the dialog; each of its two listeners cancels it.
        final List<Integer> cancels = new ArrayList<>();
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                // Adds the current size, so the list's length counts the cancels.
                cancels.add(cancels.size());
            }
        });

        // performClick is true when a click listener was set and ran.
        assertTrue(dialog.negativeButton.performClick());
        // The cancel is delivered only after the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, cancels.size());
        assertFalse(dialog.isShowing());
        // No is pressed, so no other dialog appears and the file is kept.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(work.exists());

        activity.findViewById(R.id.activity_setting_clear_cache_layout).performClick();
        // The settings screen shows the same dialog instance again.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(dialog.isShowing());
        // Baseline count, so the wait below can tell when the result toast appears.
        int toasts = ShadowToast.shownToastCount();
        assertTrue(dialog.positiveButton.performClick());
        assertFalse(dialog.isShowing());
        // Yes replaces the confirm dialog with a progress dialog, now the latest.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof LoadingDialog);
        assertTrue(progress.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, cancels.size());

        // The cache is cleared on a worker thread and event 208 brings the result back.
        long deadline = System.currentTimeMillis() + 10000;
        // Idles the looper every 10 ms until the toast shows or 10 seconds pass.
        while (ShadowToast.shownToastCount() == toasts && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(context.getString(R.string.cache_cleared), ShadowToast.getTextOfLatestToast());
        // Once the result is back, the progress dialog is gone and the work file deleted.
        assertFalse(progress.isShowing());
        assertFalse(work.exists());
    }

    /**
     * Returns a dialog tied to a fresh plain Activity, not yet shown.
     */
    private RcConfirmDialog newDialog() throws Exception {
        Launcher.bindDeclaredServices(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        return new RcConfirmDialog(activity);
    }

    @Test
    public void fieldsSetBeforeAReshowAreShown() throws Exception {
        RcConfirmDialog dialog = newDialog();
        dialog.setMessage("first");
        dialog.setPositiveButton("ok", null);
        dialog.show();
        dialog.dismiss();
        // Fields written directly after a dismiss; show applies them again, so the new values
        // appear.
        dialog.message = "second";
        dialog.positiveText = "go";
        dialog.show();
        assertEquals("second", dialog.messageView.getText().toString());
        assertEquals("go", dialog.positiveButton.getText().toString());
    }

    @Test
    public void onlyButtonsThatWereSetAreShown() throws Exception {
        RcConfirmDialog dialog = newDialog();
        // Called before show, so the title view is GONE when the dialog appears.
        dialog.hideTitle();
        dialog.setPositiveButton("ok", null);
        dialog.show();
        assertEquals(View.VISIBLE, dialog.positiveButton.getVisibility());
        assertEquals(View.GONE, dialog.negativeButton.getVisibility());
        assertEquals(View.GONE, dialog.titleView.getVisibility());
        dialog.dismiss();

        // A negative text alone would show the button; singleButton keeps it GONE.
        dialog.negativeText = "cancel";
        dialog.singleButton = true;
        dialog.show();
        assertEquals(View.GONE, dialog.negativeButton.getVisibility());
    }

    @Test
    public void withoutAutoDismissTheDialogStaysAfterAClick() throws Exception {
        RcConfirmDialog dialog = newDialog();
        dialog.setPositiveButton("settings", new GTDialogInterface.OnClickListener() {
            @Override
            public void onClick(RcDialog d, int which) {
                clicks.add(which);
            }
        });
        // With the default, the click would dismiss the dialog, as the first test shows.
        dialog.setAutoDismiss(false);
        dialog.show();
        dialog.positiveButton.performClick();
        assertEquals(1, clicks.size());
        // which is the positive button's constant, DialogInterface.BUTTON_POSITIVE.
        assertEquals(DialogInterface.BUTTON_POSITIVE, (int) clicks.get(0));
        assertTrue(dialog.isShowing());
    }
}
