package com.quavovo.hsing.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.km.live.R;
import com.quavovo.hsing.SignedInApp;
import com.quavovo.hsing.activity.MainActivity;
import com.quavovo.hsing.db.UDateDbHelperManager;
import com.quavovo.hsing.dialog.SignInDialog;
import com.quavovo.hsing.dialog.SignInFragment;
import com.quavovo.hsing.dialog.TaskRewardFragment;
import com.quavovo.hsing.standin.ApiStandInServer;
import com.quavovo.hsing.utils.ActivityUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

/**
 * The daily sign-in: the "me" page's check-in icon asks task.hasSignIn and shows the sign-in
 * dialog with the days the API gives, whose button signs (task.signIn); a taskSign link opens the
 * sign-in popup, which signs with task.signIn2 and shows the prize.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private ApiStandInServer server;
    /**
     * Built in signIn after SignedInApp.start, opened on the me page that both tests start from.
     */
    private MainActivity main;

    @Before
    public void signIn() throws Exception {
        server = SignedInApp.start();
        Application app = RuntimeEnvironment.getApplication();
        // jump 4 selects main pager page 4, where the first test expects a NewMeFragment.
        main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("jump", 4)).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
        UDateDbHelperManager.getInstance(RuntimeEnvironment.getApplication()).closeAll();
    }

    @Test
    public void checkInIconShowsTheDaysAndSigns() throws Exception {
        // Two days: day 1 already signed, and day 2 is today and not yet signed.
        server.answer("task.hasSignIn", Map.of("hassign", 0, "process", 2, "sign_list", List.of(
                Map.of("day", 1, "beans", 10, "hassign", 1, "istoday", 0),
                Map.of("day", 2, "beans", 20, "hassign", 0, "istoday", 1))));
        // The 20 beans returned here come back as the "x20" text checked at the end.
        server.answer("task.signIn", Map.of("beans", 20));
        ViewPager pager = main.findViewById(R.id.main_viewpager);
        NewMeFragment me = (NewMeFragment) pager.getAdapter().instantiateItem(pager, 4);
        me.getView().findViewById(R.id.fragment_me_checkin).performClick();
        // The dialog opens only after the task.hasSignIn answer arrives, so it is polled for.
        SignedInApp.await(() -> ShadowDialog.getLatestDialog() instanceof SignInDialog);
        SignInDialog dialog = (SignInDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        LinearLayout days = dialog.findViewById(R.id.sign_in_days_layout);
        // One child per sign_list entry is expected: two entries, two children.
        assertEquals(2, days.getChildCount());

        // The count taken before the click, so a larger count later shows the check ran again
        // after signing.
        int checks = server.requests("task.hasSignIn").size();
        dialog.findViewById(R.id.sign_in_tv).performClick();
        // signed: the beans won show, and the check runs again
        SignedInApp.await(() -> server.requests("task.hasSignIn").size() > checks);
        // Once the recheck has been seen, the sign-in answer has already been handled, so the
        // request and the text are read without a further wait.
        assertNotNull(server.lastRequest("task.signIn"));
        assertTrue(((TextView) dialog.findViewById(R.id.sign_anim_tv)).getText().toString().endsWith("x20"));
    }

    @Test
    public void signInPopupSignsAndShowsThePrize() throws Exception {
        // The list says day 2 is the current day and is not yet signed.
        server.answer("task.getSignInList", Map.of("process", 1, "currDay", 2, "isSignIn", false,
                "list", List.of(Map.of("day", 1, "isSignIn", true), Map.of("day", 2, "isSignIn", false))));
        server.answer("task.signIn2", Map.of("name", "Day 2", "prize",
                List.of(Map.of("prizeName", "Beans", "prizeImage", "", "prizeNum", 20))));
        // The taskSign link opens the sign-in popup over the main screen.
        ActivityUtil.openUrl(main, "app://taskSign");
        // getInstance stays null until the popup exists, and its ffContent child is added later,
        // so the wait requires both.
        SignedInApp.await(() -> TaskSignInFragment.Companion.getInstance() != null
                && TaskSignInFragment.Companion.getInstance().getChildFragmentManager().findFragmentById(R.id.ffContent) != null);
        TaskSignInFragment popup = TaskSignInFragment.Companion.getInstance();
        Fragment day = popup.getChildFragmentManager().findFragmentById(R.id.ffContent);
        assertTrue(day instanceof SignInFragment);

        // The day page's sign button sends task.signIn2; on its answer the popup swaps ffContent
        // to the reward page.
        day.getView().findViewById(R.id.sign_in_tv).performClick();
        SignedInApp.await(() -> popup.getChildFragmentManager().findFragmentById(R.id.ffContent) instanceof TaskRewardFragment);
        assertNotNull(server.lastRequest("task.signIn2"));
        assertTrue(popup.getChildFragmentManager().findFragmentById(R.id.ffContent) instanceof TaskRewardFragment);
    }
}
