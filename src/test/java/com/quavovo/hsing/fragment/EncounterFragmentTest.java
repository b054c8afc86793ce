/*
 * UI tests for the bottle page of MainActivity, run against the server returned by
 * SignedInApp.start(). Each test registers answers for named bottle calls with server.answer. It
 * then drives views by tap or performClick, waits for asynchronous results with SignedInApp.await,
 * and checks the requests the server recorded and the intents the shadow application captured.
 * Screens opened by intent are not run by Robolectric on their own, so the tests take each next
 * started intent and build the guide, create-bottle and upload-text activities themselves.
 * openThrower and recordAndFinish share the path from the bottle page to a recorded and thrown
 * bottle.
 */
package com.quavovo.hsing.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.km.live.R;
import com.quavovo.hsing.Microphone;
import com.quavovo.hsing.SignedInApp;
import com.quavovo.hsing.adapter.UpLoadTextAdapter;
import com.quavovo.hsing.activity.AntiphonalSingingActivity;
import com.quavovo.hsing.activity.BaseWebViewActivity;
import com.quavovo.hsing.activity.MainActivity;
import com.quavovo.hsing.activity.UploadTextActivity;
import com.quavovo.hsing.activity.VoiceBottleActivity;
import com.quavovo.hsing.activity.VoiceBottleGuideActivity;
import com.quavovo.hsing.db.UDateDbHelperManager;
import com.quavovo.hsing.model.DriftingBottleItem;
import com.quavovo.hsing.standin.ApiStandInServer;
import com.quavovo.hsing.views.popwindow.ChatPopWindow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Voice bottles, the main screen's fourth page: a new user picks up bottles (bottle.getRecommendBottles)
 * and the first one counts as seen (bottle.slideBottle); a text reply closes the bottle's chat; a bottle
 * is liked and unliked, reported and opened for a sung reply; and a sing bottle (on its script card) and
 * a mood bottle (with its typed text) are recorded and thrown from the create-bottle screens (bottle.uploadSong);
 * the connect card's upload screen sends a text once its fields are complete (bottle.uploadBottleScript).
 */
@RunWith(RobolectricTestRunner.class)
public class EncounterFragmentTest {
    /**
     * Answers the app's API calls during a test and keeps each request it receives, with its
     * fields and files, for lastRequest and requests.
     */
    private ApiStandInServer server;
    private MainActivity main;

    @Before
    public void openBottlePage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Recording is allowed up front, so the recording in recordAndFinish is not held back by
        // the audio permission.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        server = SignedInApp.start();
        // setup() takes the activity through create, start and resume, and the intent carries the
        // jump extra of 3.
        main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("jump", 3)).setup().get();
        // The tests start only once tv_salvage exists in the view tree.
        SignedInApp.await(() -> main.findViewById(R.id.tv_salvage) != null);
    }

    @After
    public void stop() {
        server.stop();
        // Stopping the server and closing the databases keeps answers and open files from one test
        // out of the next.
        UDateDbHelperManager.getInstance(RuntimeEnvironment.getApplication()).closeAll();
    }

    @Test
    public void pickedUpBottleIsSeenAndRepliedTo() throws Exception {
        Map<String, Object> bottle = new LinkedHashMap<>();
        bottle.put("uid", "5001");
        // usid is given as a number here, but the slideBottle request is later expected to carry
        // it as the string "7001".
        bottle.put("usid", 7001);
        bottle.put("nick", "Cleo");
        bottle.put("bottle", "http://media.test/7001.mp3");
        bottle.put("type", "1");
        // The answer depends on the request: start "0" gets the one bottle and any other start
        // gets an empty list, so paging past the first page adds no cards.
        server.answer("bottle.getRecommendBottles", request -> Map.of("users",
                "0".equals(request.get("start")) ? List.of(bottle) : List.of()));
        server.answer("bottle.slideBottle", Map.of());

        SignedInApp.tap(main.findViewById(R.id.tv_salvage));
        ViewPager bottles = main.findViewById(R.id.vp_drifting_bottle);
        // Waits both for a single card and for the slideBottle call that the first card triggers
        // without any tap.
        SignedInApp.await(() -> bottles.getAdapter().getCount() == 1 && server.lastRequest("bottle.slideBottle") != null);
        assertEquals("7001", server.lastRequest("bottle.slideBottle").get("usid"));

        View chat = bottles.getChildAt(0).findViewById(R.id.iv_chat);
        assertTrue(chat.isEnabled());
        SignedInApp.tap(chat);
        // The chat tap shows a popup, cast to ChatPopWindow to reach its input field and send
        // button.
        ChatPopWindow reply = (ChatPopWindow) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        reply.inputEdit.setText("Nice song");
        reply.sendButton.performClick();
        // The chat button turning disabled signals that the reply was sent; by then the popup is
        // closed too.
        SignedInApp.await(() -> !chat.isEnabled());
        assertFalse(chat.isEnabled());
        assertFalse(reply.isShowing());
    }

    @Test
    public void pickedUpBottleIsLikedUnlikedReportedAndSungTo() throws Exception {
        server.answer("bottle.getRecommendBottles", request -> Map.of("users", "0".equals(request.get("start"))
                ? List.of(Map.of("uid", "5001", "usid", 7001, "nick", "Cleo", "bottle", "http://media.test/7001.mp3", "type", "1"))
                : List.of()));
        server.answer("bottle.slideBottle", Map.of());
        server.answer("bottle.likeBottle", Map.of());
        server.answer("bottle.unlikeBottle", Map.of());
        SignedInApp.tap(main.findViewById(R.id.tv_salvage));
        ViewPager bottles = main.findViewById(R.id.vp_drifting_bottle);
        // Waiting for the child view as well as the adapter count makes sure the card exists
        // before its buttons are looked up.
        SignedInApp.await(() -> bottles.getAdapter().getCount() == 1 && bottles.getChildCount() == 1);
        View card = bottles.getChildAt(0);
        View like = card.findViewById(R.id.iv_like);

        // The first tap sends likeBottle with usid and leaves the button unselected. The second
        // tap sends unlikeBottle and selects it again.
        SignedInApp.tap(like);
        SignedInApp.await(() -> !like.isSelected());
        assertEquals("7001", server.lastRequest("bottle.likeBottle").get("usid"));
        assertFalse(like.isSelected());
        SignedInApp.tap(like);
        SignedInApp.await(like::isSelected);
        // Unliking sends the owner's uid 5001 as us_uid, not the bottle's usid.
        assertEquals("5001", server.lastRequest("bottle.unlikeBottle").get("us_uid"));
        assertTrue(like.isSelected());

        Application app = RuntimeEnvironment.getApplication();
        SignedInApp.tap(card.findViewById(R.id.tv_user_report));
        // The report tap opens BaseWebViewActivity, whose URL ends with the touid of uid 5001.
        Intent report = shadowOf(app).getNextStartedActivity();
        assertEquals(BaseWebViewActivity.class.getName(), report.getComponent().getClassName());
        assertTrue(report.getStringExtra("base_webview_url").endsWith("touid=5001"));
        SignedInApp.tap(card.findViewById(R.id.iv_sing));
        // The sing tap opens AntiphonalSingingActivity with the bottle passed as a
        // DriftingBottleItem under extra_module.
        Intent sing = shadowOf(app).getNextStartedActivity();
        assertEquals(AntiphonalSingingActivity.class.getName(), sing.getComponent().getClassName());
        assertEquals(7001, ((DriftingBottleItem) sing.getSerializableExtra("extra_module")).getUsid());
    }

    @Test
    public void singBottleIsThrownOnItsScriptCard() throws Exception {
        // All three bottle types are listed as displayed.
        server.answer("bottle.getBottleConfig", List.of(Map.of("type", 1, "display", 1),
                Map.of("type", 2, "display", 1), Map.of("type", 3, "display", 1)));
        // The answer echoes the requested type and sets the id to 4000 + type, so the type-1
        // script gets id 4001, which the upload then carries as musicId.
        server.answer("bottle.getBottleScript", request -> List.of(Map.of("type", Integer.parseInt(request.get("type")),
                "id", 4000 + Integer.parseInt(request.get("type")), "name", "Song", "artist", "Singer",
                "lyric_first", "First line", "lyric_second", "Second line")));
        server.answer("bottle.uploadSong", Map.of("url", "http://media.test/9002.mp3", "id", 9002));

        VoiceBottleActivity thrower = openThrower(R.id.rl_touch_start_sing);
        // Opening the create-bottle screen sends two getBottleScript requests, and waiting for
        // both lets the script cards fill before recording.
        SignedInApp.await(() -> server.requests("bottle.getBottleScript").size() == 2);

        recordAndFinish(thrower);
        ApiStandInServer.Request upload = server.lastRequest("bottle.uploadSong");
        assertEquals("1", upload.get("type"));
        assertEquals("4001", upload.get("musicId"));
        // recordAndFinish records for more than 5600 ms, so a duration of 5 or more is expected.
        assertTrue(Integer.parseInt(upload.get("duration")) >= 5);
        // The song file holds the uploaded audio bytes, and a non-empty array means the recording
        // was sent.
        assertTrue(upload.files.get("song").length > 0);
    }

    @Test
    public void moodBottleIsRecordedAndThrown() throws Exception {
        server.answer("bottle.getBottleConfig", List.of(Map.of("type", 1, "display", 1),
                Map.of("type", 2, "display", 1), Map.of("type", 3, "display", 1)));
        server.answer("bottle.getBottleScript", List.of());
        server.answer("bottle.uploadSong", Map.of("url", "http://media.test/9001.mp3", "id", 9001));
        Application app = RuntimeEnvironment.getApplication();

        main.findViewById(R.id.tv_sound_bottle).performClick();
        Intent guideIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(VoiceBottleGuideActivity.class.getName(), guideIntent.getComponent().getClassName());
        VoiceBottleGuideActivity guide = Robolectric.buildActivity(VoiceBottleGuideActivity.class, guideIntent).setup().get();
        View mood = guide.findViewById(R.id.rl_touch_start_mood);
        SignedInApp.await(() -> mood.getVisibility() == View.VISIBLE);
        mood.performClick();
        Intent throwIntent = shadowOf(app).getNextStartedActivity();
        // The mood card opens the create-bottle screen with extra_type 3, which the upload later
        // sends as type "3".
        assertEquals(3, throwIntent.getIntExtra("extra_type", 0));

        VoiceBottleActivity thrower = Robolectric.buildActivity(VoiceBottleActivity.class, throwIntent).setup().get();
        SignedInApp.await(() -> server.requests("bottle.getBottleScript").size() == 2);
        // The mood pager is found by scanning the direct children of voice_bottle_vp. If several
        // match, the last ViewPager wins.
        ViewGroup cards = thrower.findViewById(R.id.voice_bottle_vp);
        ViewPager moods = null;
        for (int i = 0; i < cards.getChildCount(); i++) {
            if (cards.getChildAt(i) instanceof ViewPager) {
                moods = (ViewPager) cards.getChildAt(i);
            }
        }
        // Page 1 is the mood whose text field findMoodText picks by its hint.
        moods.setCurrentItem(1);
        EditText text = findMoodText(moods, 1);
        text.setText("A rainy day");

        recordAndFinish(thrower);
        ApiStandInServer.Request upload = server.lastRequest("bottle.uploadSong");
        assertNotNull(upload);
        assertEquals("3", upload.get("type"));
        // The name sent is the broken string, which matches mood page 1 with its
        // mood_voice_broken_hint.
        assertEquals(main.getString(R.string.broken), upload.get("name"));
        assertEquals("A rainy day", upload.get("lyric"));
        assertTrue(Integer.parseInt(upload.get("duration")) >= 5);
        assertTrue(upload.files.get("song").length > 0);
        // After a successful throw, the create-bottle screen is finishing.
        assertTrue(thrower.isFinishing());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void connectCardUploadsATextOnceComplete() throws Exception {
        // Only types 1 and 2 are listed as displayed.
        server.answer("bottle.getBottleConfig", List.of(Map.of("type", 1, "display", 1), Map.of("type", 2, "display", 1)));
        server.answer("bottle.getBottleScript", List.of());
        server.answer("bottle.uploadBottleScript", Map.of());
        Application app = RuntimeEnvironment.getApplication();
        VoiceBottleActivity thrower = openThrower(R.id.rl_touch_start_freestyle);
        SignedInApp.tap(thrower.findViewById(R.id.voice_upload_text));
        UploadTextActivity upload = Robolectric.buildActivity(UploadTextActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();

        // Submit looks one way while the page is incomplete and another once it is complete
        TextView submit = upload.findViewById(R.id.upload_text_finish);
        // getCurrent() resolves the background to the drawable for the button's present state, and
        // its color is kept while the page is still empty.
        int incomplete = ((ColorDrawable) submit.getBackground().getCurrent()).getColor();
        ViewPager pager = upload.findViewById(R.id.upload_text_vp);
        UpLoadTextAdapter pages = (UpLoadTextAdapter) pager.getAdapter();

        // The Connect page holds its two text lines only, each under its title, its count beside it and its tip under it
        View page = pages.getSongText1Edit();
        while (page.getParent() != pager) page = (View) page.getParent();
        for (int other : new int[] {R.id.edt_singer_name, R.id.edt_song_name, R.id.edt_song_lyrics1, R.id.edt_song_lyrics2}) {
            assertNull(page.findViewById(other));
        }
        for (int[] ids : new int[][] {{R.id.edt_song_text1, R.id.tv_song_text1, R.id.tv_song_text1_count, R.id.tv_song_text1_tip},
                {R.id.edt_song_text2, R.id.tv_song_text2, R.id.tv_song_text2_count, R.id.tv_song_text2_tip}}) {
            // Each row holds the field, its title, its count and its tip, and each is compared by
            // centre point from SignedInApp.middle.
            View field = page.findViewById(ids[0]);
            PointF at = SignedInApp.middle(field), title = SignedInApp.middle(page.findViewById(ids[1]));
            PointF count = SignedInApp.middle(page.findViewById(ids[2])), tip = SignedInApp.middle(page.findViewById(ids[3]));
            // The title's centre lies above the field's centre and less than one field height
            // away.
            assertTrue(title.y < at.y && at.y - title.y < field.getHeight());
            // The count's centre lies right of the field's right edge (centre x plus half the
            // width) and within half a field height vertically.
            assertTrue(count.x > at.x + field.getWidth() / 2f && Math.abs(count.y - at.y) < field.getHeight() / 2f);
            // The tip's centre lies below the field's centre and less than one field height away.
            assertTrue(tip.y > at.y && tip.y - at.y < field.getHeight());
        }
        pages.getSongText1Edit().setText("Rain falls");
        pages.getSongText2Edit().setText("on the roof");
        // Filling both lines selects submit and changes its background color from the one kept
        // earlier.
        assertTrue(submit.isSelected());
        assertNotEquals(incomplete, ((ColorDrawable) submit.getBackground().getCurrent()).getColor());
        SignedInApp.tap(submit);
        SignedInApp.await(() -> server.lastRequest("bottle.uploadBottleScript") != null);
        // The Connect page uploads as type "2", and lyric_second carries the second line.
        assertEquals("2", server.lastRequest("bottle.uploadBottleScript").get("type"));
        assertEquals("on the roof", server.lastRequest("bottle.uploadBottleScript").get("lyric_second"));
    }

    /** The create-bottle screen that the bottle page's guide opens from the card tapped. */
    private VoiceBottleActivity openThrower(int card) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // The bottle-page button starts the guide, which is built by hand from the next started
        // intent.
        main.findViewById(R.id.tv_sound_bottle).performClick();
        VoiceBottleGuideActivity guide = Robolectric.buildActivity(VoiceBottleGuideActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        View start = guide.findViewById(card);
        // The start card is tapped only once it is visible.
        SignedInApp.await(() -> start.getVisibility() == View.VISIBLE);
        SignedInApp.tap(start);
        // Tapping the card started the create-bottle intent, which is built here.
        return Robolectric.buildActivity(VoiceBottleActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    /** Records five and a half seconds from the microphone (a quiet tone, as the system gives it) and throws the take. */
    private static void recordAndFinish(VoiceBottleActivity thrower) throws InterruptedException {
        // The microphone sound is set before recording starts.
        Microphone.hears(2000);
        View record = thrower.findViewById(R.id.voice_bottle_record);
        // The first click starts recording and the second, after more than 5600 ms, stops it.
        record.performClick();
        long end = System.currentTimeMillis() + 5600;
        SignedInApp.await(() -> System.currentTimeMillis() > end);
        record.performClick();
        View finish = thrower.findViewById(R.id.voice_bottle_finish);
        // Finish is clicked only once the play area is visible, which is when the take is ready.
        SignedInApp.await(() -> thrower.findViewById(R.id.voice_bottle_play_rl).getVisibility() == View.VISIBLE);
        finish.performClick();
        // Returning only after the screen is finishing lets callers read the upload request
        // straight away.
        SignedInApp.await(thrower::isFinishing);
    }

    /**
     * Scans the pager's children for the page whose edt_text hint matches the position: 1 means
     * mood_voice_broken_hint, and any other value means mood_voice_small_fortunate_hint.
     * isViewFromObject(page, page) passes only when the adapter uses the page view itself as its
     * key. If no page matches, an AssertionError names the position.
     */
    private static EditText findMoodText(ViewPager moods, int position) {
        for (int i = 0; i < moods.getChildCount(); i++) {
            View page = moods.getChildAt(i);
            EditText text = page.findViewById(R.id.edt_text);
            if (moods.getAdapter().isViewFromObject(page, page) && text.getHint() != null
                    && text.getHint().toString().equals(RuntimeEnvironment.getApplication()
                    .getString(position == 1 ? R.string.mood_voice_broken_hint : R.string.mood_voice_small_fortunate_hint))) {
                return text;
            }
        }
        throw new AssertionError("no mood page " + position);
    }
}
