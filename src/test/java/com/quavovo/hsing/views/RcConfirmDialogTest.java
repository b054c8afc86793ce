package com.quavovo.hsing.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;

import com.km.live.R;
import com.quavovo.hsing.dialog.GTDialogInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The confirm dialog as the settings screen builds its clear-cache question: a message, a "no"
 * button that cancels and a "yes" button that goes on.
 * TODO move onto SettingActivity (its clear-cache dialog) once it is in the build; the manifest's
 * application, HSingApplication, is not in the build yet either.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RcConfirmDialogTest {

    private Activity activity;
    private final List<Integer> clicks = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private RcConfirmDialog buildClearCacheDialog() {
        RcConfirmDialog dialog = new RcConfirmDialog(activity);
        dialog.setMessageGravity(Gravity.CENTER);
        dialog.setMessage(activity.getString(R.string.is_confirm_clear_works_cache));
        dialog.setNegativeButton(activity.getString(R.string.no), new GTDialogInterface.OnClickListener() {
            @Override
            public void onClick(RcDialog d, int which) {
                clicks.add(which);
                d.cancel();
            }
        });
        dialog.setPositiveButton(activity.getString(R.string.yes), new GTDialogInterface.OnClickListener() {
            @Override
            public void onClick(RcDialog d, int which) {
                clicks.add(which);
                d.cancel();
            }
        });
        return dialog;
    }

    @Test
    public void bothButtonsReachTheirListeners() {
        RcConfirmDialog dialog = buildClearCacheDialog();
        dialog.show();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.is_confirm_clear_works_cache), dialog.messageView.getText().toString());
        assertEquals(activity.getString(R.string.no), dialog.negativeButton.getText().toString());
        assertEquals(activity.getString(R.string.yes), dialog.positiveButton.getText().toString());

        assertTrue(dialog.negativeButton.performClick());
        assertEquals(1, clicks.size());
        assertEquals(DialogInterface.BUTTON_NEGATIVE, (int) clicks.get(0));
        assertFalse(dialog.isShowing());

        // The dialog is built once and shown again, as the settings screen does.
        dialog.show();
        assertTrue(dialog.positiveButton.performClick());
        assertEquals(2, clicks.size());
        assertEquals(DialogInterface.BUTTON_POSITIVE, (int) clicks.get(1));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void fieldsSetBeforeAReshowAreShown() {
        RcConfirmDialog dialog = buildClearCacheDialog();
        dialog.show();
        dialog.dismiss();
        dialog.message = "second";
        dialog.positiveText = "go";
        dialog.show();
        assertEquals("second", dialog.messageView.getText().toString());
        assertEquals("go", dialog.positiveButton.getText().toString());
    }

    @Test
    public void onlyButtonsThatWereSetAreShown() {
        RcConfirmDialog dialog = new RcConfirmDialog(activity);
        dialog.hideTitle();
        dialog.setPositiveButton("ok", null);
        dialog.show();
        assertEquals(View.VISIBLE, dialog.positiveButton.getVisibility());
        assertEquals(View.GONE, dialog.negativeButton.getVisibility());
        assertEquals(View.GONE, dialog.titleView.getVisibility());
        dialog.dismiss();

        dialog.negativeText = "cancel";
        dialog.singleButton = true;
        dialog.show();
        assertEquals(View.GONE, dialog.negativeButton.getVisibility());
    }

    @Test
    public void withoutAutoDismissTheDialogStaysAfterAClick() {
        RcConfirmDialog dialog = buildClearCacheDialog();
        dialog.setPositiveButton("settings", new GTDialogInterface.OnClickListener() {
            @Override
            public void onClick(RcDialog d, int which) {
                clicks.add(which);
            }
        });
        dialog.setAutoDismiss(false);
        dialog.show();
        dialog.positiveButton.performClick();
        assertEquals(1, clicks.size());
        assertTrue(dialog.isShowing());
    }
}
