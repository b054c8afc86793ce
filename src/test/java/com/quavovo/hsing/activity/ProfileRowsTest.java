package com.quavovo.hsing.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.SignedInApp;
import com.quavovo.hsing.db.UDateDbHelperManager;
import com.quavovo.hsing.fragment.NewMeFragment;
import com.quavovo.hsing.standin.ApiStandInServer;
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
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

/**
 * The "me" page's rows: the album uploads a picked photo (user.uploadPhoto) and deletes it
 * (user.deletePhoto); the credit row uploads an ID card (user.uploadIdentity); the fans row lists
 * fans and follows one back; the medal screen wears a medal (medal.adornMedal).
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileRowsTest {
    /**
     * Created by SignedInApp.start in signIn and stopped after each test.
     */
    private ApiStandInServer server;

    @Before
    public void signIn() throws Exception {
        server = SignedInApp.start();
    }

    @After
    public void stopServer() {
        server.stop();
        // Closes the database helpers so the next test's sign-in opens fresh ones.
        UDateDbHelperManager.getInstance(RuntimeEnvironment.getApplication()).closeAll();
    }

    private Intent openRow(int row) {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("jump", 4)).setup().get();
        ViewPager pager = main.findViewById(R.id.main_viewpager);
        // instantiateItem at position 4 returns the fragment the test casts to NewMeFragment and
        // taps inside.
        NewMeFragment me = (NewMeFragment) pager.getAdapter().instantiateItem(pager, 4);
        SignedInApp.tap(me.getView().findViewById(row));
        // The intent the tapped row started, which the caller builds into the row's screen.
        return shadowOf(app).getNextStartedActivity();
    }

    private static RecyclerView laidOut(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        // Measures exactly 1080 by 1920 and lays out; without a layout pass the list has no
        // attached holders and findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void albumUploadsAPhotoAndDeletesIt() throws Exception {
        // An empty album, so the uploaded photo is the only item, at position 0.
        server.answer("user.getUserPhotos", Map.of("photos", List.of(), "lock", false));
        // The upload answer gives the photo id 31, which the delete request must send back as pid
        // "31".
        server.answer("user.uploadPhoto", Map.of("id", 31, "url", "http://static.example/p31.jpg"));
        server.answer("user.deletePhoto", true);
        AlbumGridActivity album = Robolectric.buildActivity(AlbumGridActivity.class,
                openRow(R.id.fragment_me_album_ll)).setup().get();
        TextView button = album.findViewById(R.id.activity_album_grid_btn);
        button.performClick();
        // the photo picked and cropped for it
        Files.write(new File(FileUtil.getPhotosDir(), "crop_photo.jpg").toPath(), new byte[]{4, 5, 6});
        // Request code 3 with RESULT_OK and an empty data intent triggers the upload of the file
        // written above.
        album.onActivityResult(3, Activity.RESULT_OK, new Intent());
        SignedInApp.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(HSingApplication.getStringRes(R.string.success_up), ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new byte[]{4, 5, 6}, server.lastRequest("user.uploadPhoto").files.get("photo"));

        ActionMenuView actions = album.findViewById(R.id.action);
        // Triggers the done menu item, then the photo at position 0 is clicked and the same button
        // sends the delete.
        actions.getMenu().performIdentifierAction(R.id.done_menu_id, 0);
        RecyclerView grid = laidOut(album, R.id.activity_album_rv);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.grid_item_album_layout).performClick();
        button.performClick();
        // Waits for both the delete request and the button's text going back to
        // R.string.add_photo.
        SignedInApp.await(() -> server.lastRequest("user.deletePhoto") != null
                && HSingApplication.getStringRes(R.string.add_photo).contentEquals(button.getText()));
        assertEquals("31", server.lastRequest("user.deletePhoto").get("pid"));
        assertEquals(HSingApplication.getStringRes(R.string.add_photo), button.getText().toString());
    }

    @Test
    public void creditRowUploadsTheIdCard() throws Exception {
        // The audit answer changes with the upload: status 3 before any user.uploadIdentity
        // request, 0 after it.
        server.answer("user.getIdentityAudit", request -> Map.of("status",
                server.lastRequest("user.uploadIdentity") == null ? 3 : 0, "pic_url", ""));
        server.answer("user.uploadIdentity", true);
        AuthenticateActivity credit = Robolectric.buildActivity(AuthenticateActivity.class,
                openRow(R.id.fragment_me_credit_ll)).setup().get();
        credit.findViewById(R.id.iv_authenticate).performClick();
        // The file name carries SignedInApp.UID; the screen reads this file after the result.
        File card = new File(FileUtil.getPhotosDir(), "crop_authenticate_id_card_" + SignedInApp.UID + ".temp");
        try (FileOutputStream out = new FileOutputStream(card)) {
            // A real 20 by 30 JPEG, so the upload's length can be compared with the file's size.
            Bitmap.createBitmap(20, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        credit.onActivityResult(3, Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        TextView submit = credit.findViewById(R.id.tv_add_id_card);
        submit.performClick();
        // The submit view turning selected is the sign the upload went through; its text must then
        // be R.string.reviewing.
        SignedInApp.await(() -> submit.isSelected());
        assertEquals(HSingApplication.getStringRes(R.string.reviewing), submit.getText().toString());
        assertEquals(Files.size(card.toPath()), server.lastRequest("user.uploadIdentity").files.get("photo").length);
    }

    @Test
    public void fansRowListsFansAndFollowsOneBack() throws Exception {
        // Only the page requested with start "0" holds a fan, uid 2000; any other start gets an
        // empty list.
        server.answer("user.getFansList", request -> Map.of("users", "0".equals(request.get("start"))
                ? List.of(Map.of("uid", 2000, "nick", "Fan", "avatar", "")) : List.of()));
        server.answer("user.subcribe", true);
        Intent intent = openRow(R.id.fragment_me_fans_ll);
        FansListActivity fans = Robolectric.buildActivity(FansListActivity.class, intent).setup().get();
        RecyclerView list = fans.findViewById(R.id.recyclerview);
        // Waits on both the item count and a laid-out holder, since the list fills asynchronously.
        SignedInApp.await(() -> list.getAdapter().getItemCount() > 0 && laidOut(fans, R.id.recyclerview)
                .findViewHolderForAdapterPosition(0) != null);
        TextView action = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.search_userinfo_item_action_tv);
        action.performClick();
        SignedInApp.await(() -> server.lastRequest("user.subcribe") != null);
        // Following back sends the fan's uid as touid "2000".
        assertEquals("2000", server.lastRequest("user.subcribe").get("touid"));
        // Lays the list out again on each check so the rebound row's action text,
        // R.string.already_focus, can be read.
        SignedInApp.await(() -> HSingApplication.getStringRes(R.string.already_focus).contentEquals(
                ((TextView) laidOut(fans, R.id.recyclerview).findViewHolderForAdapterPosition(0).itemView
                        .findViewById(R.id.search_userinfo_item_action_tv)).getText()));
    }

    @Test
    public void medalScreenWearsAMedal() throws Exception {
        // One owned medal, id "5", and one slot numbered 1, which the wear request must use.
        server.answer("medal.getUserMedalListAll", List.of(Map.of("id", "5", "medal_name", "Star", "url", "", "slot", "0")));
        server.answer("medal.getUserMedalSlot", List.of(Map.of("slot", 1, "lock", 0, "medal_id", 0)));
        server.answer("medal.adornMedal", Map.of("rescode", 0));
        // Answers the photo request of the user space page opened below.
        server.answer("user.getUserPhotos", Map.of("total", 0, "list", List.of()));
        Application app = RuntimeEnvironment.getApplication();
        // Opens the signed-in user's own space.
        UserSpaceActivity.start(app, SignedInApp.UID);
        UserSpaceActivity space = Robolectric.buildActivity(UserSpaceActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        space.findViewById(R.id.tv_adorn).performClick();
        AdornMedalActivity medals = Robolectric.buildActivity(AdornMedalActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        SignedInApp.await(() -> server.lastRequest("medal.getUserMedalSlot") != null);
        // Slot 1's text becoming R.string.default_text shows the slots have loaded.
        SignedInApp.await(() -> HSingApplication.getStringRes(R.string.default_text)
                .contentEquals(((TextView) medals.findViewById(R.id.tv_unlock_medal_slot1)).getText()));
        // tapped (again) until the owned medals have come
        SignedInApp.await(() -> {
            // Slot 1 is tapped again until a showing popup lists exactly the one owned medal; a
            // stale popup is dismissed before each retry.
            PopupWindow popup = shadowOf(app).getLatestPopupWindow();
            if (popup != null && popup.isShowing() && ((GridView) popup.getContentView()).getAdapter().getCount() == 1) {
                return true;
            }
            if (popup != null) popup.dismiss();
            medals.findViewById(R.id.iv_medal_slot1).performClick();
            return false;
        });
        GridView grid = (GridView) shadowOf(app).getLatestPopupWindow().getContentView();
        // Clicking the grid's only item wears medal "5" into slot "1".
        grid.getAdapter().getView(0, null, grid).performClick();
        SignedInApp.await(() -> server.lastRequest("medal.adornMedal") != null);
        assertEquals("1", server.lastRequest("medal.adornMedal").get("slot"));
        assertEquals("5", server.lastRequest("medal.adornMedal").get("id"));
    }
}
