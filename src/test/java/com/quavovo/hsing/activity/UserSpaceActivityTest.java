/*
 * Exercises the user-space and profile-edit screens against the test API server, with the user's
 * photo list answered empty for every test. The own-space test goes from MainActivity's "me" page
 * into UserSpaceActivity, then into UserInfoActivity. Along the way it checks layout geometry, and
 * that the saved edits are sent and show back on the still-open space. The other-space tests share
 * openOtherSpace, which answers user info by touid and waits for the name. The cover test writes a
 * cropped file, delivers the result through onActivityResult, and checks the uploaded bytes.
 */
package com.quavovo.hsing.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.viewpager.widget.ViewPager;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.SignedInApp;
import com.quavovo.hsing.db.UDateDbHelperManager;
import com.quavovo.hsing.fragment.EditBirthdayDialogFragment;
import com.quavovo.hsing.fragment.EditNickAndSignDialogFragment;
import com.quavovo.hsing.fragment.NewMeFragment;
import com.quavovo.hsing.standin.ApiStandInServer;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.FileUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

/**
 * Profiles: the "me" page's info row opens the user's own space, whose edit action saves a new
 * nickname (user.updateUInfo), which the space then shows, and a birthday; another user's space
 * shows what the API gives and sends a follow (user.subcribe), or shows why the API refused it; the
 * profile screen replaces the cover (backPhoto.updateDefultPhoto).
 */
@RunWith(RobolectricTestRunner.class)
public class UserSpaceActivityTest {
    private ApiStandInServer server;

    @Before
    public void signIn() throws Exception {
        server = SignedInApp.start();
        // Every test gets an empty photo list, so the screens that ask for photos get an answer.
        server.answer("user.getUserPhotos", Map.of("total", 0, "list", List.of()));
    }

    @After
    public void stopServer() {
        server.stop();
        UDateDbHelperManager.getInstance(RuntimeEnvironment.getApplication()).closeAll();
    }

    @Test
    public void ownSpaceFromTheMePageSavesANewNickAndBirthday() throws Exception {
        // Nick and birthday are both saved through user.updateUInfo, so both requests succeed.
        server.answer("user.updateUInfo", true);
        // a sign three lines long (this graphics mode draws a letter 1 px wide, the window is 320 px)
        SignedInApp.meWith(server, Map.of("avatar", "", "sign", "la ".repeat(300)));
        Application app = RuntimeEnvironment.getApplication();
        // The jump extra 4 opens the main pager on the "me" page. The same index is used to get
        // its fragment.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("jump", 4)).setup().get();
        ViewPager pager = main.findViewById(R.id.main_viewpager);
        NewMeFragment me = (NewMeFragment) pager.getAdapter().instantiateItem(pager, 4);
        SignedInApp.tap(me.getView().findViewById(R.id.fragment_me_info));
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The info row starts the space with key_uid set to the signed-in user's uid.
        assertEquals(SignedInApp.UID, intent.getIntExtra("key_uid", 0));

        UserSpaceActivity space = Robolectric.buildActivity(UserSpaceActivity.class, intent).setup().get();
        assertEquals("Me", ((TextView) space.findViewById(R.id.tv_user_name)).getText().toString());
        // the collapsed bar's copies, which the header moves to as the page scrolls, don't show over it
        assertFalse(space.findViewById(R.id.user_portrait_iv2).isShown());
        assertFalse(space.findViewById(R.id.ll_info2).isShown());
        // a detail's value stands apart from its label
        assertTrue(space.findViewById(R.id.tv_user_birthday).getLeft() > space.findViewById(R.id.tv_birthday).getRight());
        // mid-scroll, as the code moves the header's rows toward the collapsed bar, each shows whole, under the one before
        SignedInApp.drag(space.findViewById(R.id.scroll_view), 0, -40);
        // Starts as an empty Rect with bottom 0, so the first row's check that its top is at or
        // below it always passes.
        Rect above = new Rect();
        // Each of the two rows must show at full height, with its top at or below the bottom of
        // the row before it.
        for (int id : new int[]{R.id.tv_user_id, R.id.tv_user_credit}) {
            Rect shown = new Rect();
            space.findViewById(id).getGlobalVisibleRect(shown);
            assertEquals(space.findViewById(id).getHeight(), shown.height());
            assertTrue(shown.top >= above.bottom);
            above = shown;
        }
        // The follow and message bar is gone on one's own space.
        assertEquals(View.GONE, space.findViewById(R.id.activity_user_space_menu_layout).getVisibility());
        // "Edit info" keeps its place at the row's end beside the long sign's collapsed copy
        ActionMenuView actions = space.findViewById(R.id.action);
        // The edit item's action view is tapped, as a user taps the toolbar button.
        SignedInApp.tap(actions.getMenu().findItem(R.id.menu_edit_info).getActionView());
        intent = shadowOf(app).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), intent.getComponent().getClassName());

        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class, intent).setup().get();
        SignedInApp.tap(info.findViewById(R.id.rl_nick));
        // The dialog fragment is committed asynchronously, so the test waits for its "nick" tag.
        SignedInApp.await(() -> info.getSupportFragmentManager().findFragmentByTag("nick") != null);
        EditNickAndSignDialogFragment nick = (EditNickAndSignDialogFragment) info.getSupportFragmentManager().findFragmentByTag("nick");
        nick.nickInput.setText("Singer");
        SignedInApp.tap(nick.submitView);
        SignedInApp.await(() -> ShadowToast.getTextOfLatestToast() != null);
        // The new nickname is sent as nick.
        assertEquals("Singer", server.lastRequest("user.updateUInfo").get("nick"));
        assertEquals(HSingApplication.getStringRes(R.string.modify_success), ShadowToast.getTextOfLatestToast());
        TextView spaceName = space.findViewById(R.id.tv_user_name);
        // The space, still open under the info screen, picks up the new name.
        SignedInApp.await(() -> "Singer".contentEquals(spaceName.getText()));
        assertEquals("Singer", spaceName.getText().toString());

        // the birthday row's wheels: the month turned on by one, and confirmed
        SignedInApp.tap(info.findViewById(R.id.rl_birthday));
        SignedInApp.await(() -> info.getSupportFragmentManager().findFragmentByTag("birthday") != null);
        EditBirthdayDialogFragment birthday = (EditBirthdayDialogFragment) info.getSupportFragmentManager().findFragmentByTag("birthday");
        // Dragging up by one item height turns the month wheel on by one.
        SignedInApp.drag(birthday.monthWheel, 0, -birthday.monthWheel.itemHeight);
        SignedInApp.tap(birthday.submitView);
        // The second updateUInfo request is the birthday save.
        SignedInApp.await(() -> server.requests("user.updateUInfo").size() == 2);
        // The birthday is sent as year-month-day, with no zero padding.
        assertEquals("2000-2-1", server.lastRequest("user.updateUInfo").get("birthday"));
    }

    /**
     * Answers getUserinfo with "Other" for touid 2000 and with the signed-in user for any other
     * touid, and reports no blacklist. It then opens the space for 2000 and returns once the name
     * shows.
     */
    private UserSpaceActivity openOtherSpace() throws Exception {
        Map<String, Object> other = Map.of("uid", 2000, "nick", "Other", "avatar", "");
        Map<String, Object> me = Map.of("uid", SignedInApp.UID, "nick", "Me", "avatar", "");
        server.answer("user.getUserinfo", request -> "2000".equals(request.get("touid")) ? other : me);
        server.answer("report.checkInBlackList", Map.of("inblacklist", 0));
        Application app = RuntimeEnvironment.getApplication();
        UserSpaceActivity.start(app, 2000);
        UserSpaceActivity space = Robolectric.buildActivity(UserSpaceActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        TextView name = space.findViewById(R.id.tv_user_name);
        SignedInApp.await(() -> "Other".contentEquals(name.getText()));
        assertEquals("Other", name.getText().toString());
        return space;
    }

    @Test
    public void anotherUsersSpaceSendsAFollow() throws Exception {
        server.answer("user.subcribe", true);
        UserSpaceActivity space = openOtherSpace();
        View bar = space.findViewById(R.id.activity_user_space_menu_layout);
        // On another user's space the follow and message bar is shown.
        assertEquals(View.VISIBLE, bar.getVisibility());
        // scrolled to the end, the page's last row stands clear of the bar
        SignedInApp.drag(space.findViewById(R.id.scroll_view), 0, -3000);
        View lastRow = space.findViewById(R.id.user_career_ll);
        // Window coordinates: the last row's bottom, its y plus its height, must not pass the
        // bar's top.
        int[] rowAt = new int[2], barAt = new int[2];
        lastRow.getLocationInWindow(rowAt);
        bar.getLocationInWindow(barAt);
        assertTrue(rowAt[1] + lastRow.getHeight() <= barAt[1]);
        // "Add focus" and "Private message" each have their half of the bar
        View focus = space.findViewById(R.id.activity_user_space_add_focus_layout);
        // Integer half of the bar width. For example, a 320 px bar gives 160 px for the follow
        // half.
        assertEquals(bar.getWidth() / 2, focus.getWidth());
        View message = space.findViewById(R.id.activity_user_space_send_msg_layout);
        // The message half starts where the follow half ends and reaches the bar's right edge.
        assertEquals(focus.getRight(), message.getLeft());
        assertEquals(bar.getWidth(), message.getRight());

        SignedInApp.tap(focus);
        TextView follow = space.findViewById(R.id.activity_user_space_add_focus_tv);
        SignedInApp.await(() -> HSingApplication.getStringRes(R.string.has_focused).contentEquals(follow.getText()));
        // The follow request carries the viewed user's uid as touid.
        assertEquals("2000", server.lastRequest("user.subcribe").get("touid"));
        assertEquals(HSingApplication.getStringRes(R.string.has_focused), follow.getText().toString());
    }

    @Test
    public void refusedFollowShowsTheReason() throws Exception {
        // A refused follow with code 20002. The toast must show the API's message as sent.
        server.fail("user.subcribe", 20002, "Too many follows");
        UserSpaceActivity space = openOtherSpace();
        space.findViewById(R.id.activity_user_space_add_focus_layout).performClick();
        SignedInApp.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Too many follows", ShadowToast.getTextOfLatestToast());
        TextView follow = space.findViewById(R.id.activity_user_space_add_focus_tv);
        // After the refusal, the label still reads "add focus".
        assertEquals(HSingApplication.getStringRes(R.string.add_focus), follow.getText().toString());
    }

    @Test
    public void profileScreenReplacesTheCover() throws Exception {
        // A successful answer with the new cover path in photo_list.
        server.answer("backPhoto.updateDefultPhoto", Map.of("is_ok", 1,
                "photo_list", Map.of("default_path_temp", "http://static.example/cover.jpg")));
        Application app = RuntimeEnvironment.getApplication();
        // The editPersonalDetails link opens the profile screen.
        ActivityUtil.openUrl(app, "app://editPersonalDetails");
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        info.findViewById(R.id.rl_cover).performClick();
        // the photo picked and cropped for it
        File cropped = new File(FileUtil.getPhotosDir(), "crop_cover.jpg");
        // Three known bytes in crop_cover.jpg, so the upload can be compared byte for byte.
        Files.write(cropped.toPath(), new byte[]{1, 2, 3});
        // Request code 3 with RESULT_OK, delivered directly as the crop step's result.
        info.onActivityResult(3, Activity.RESULT_OK, new Intent());
        SignedInApp.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertArrayEquals(new byte[]{1, 2, 3}, server.lastRequest("backPhoto.updateDefultPhoto").files.get("defult_path"));
        assertEquals(HSingApplication.getStringRes(R.string.modify_success), ShadowToast.getTextOfLatestToast());
    }
}
