package com.sq.record.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import JNI.pack.AudioJNI;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.km.live.R;
import com.quavovo.hsing.Microphone;
import com.quavovo.hsing.SignedInApp;
import com.quavovo.hsing.activity.TopicDetailsActivity;
import com.quavovo.hsing.activity.TopicDetailsActivityTest;
import com.quavovo.hsing.db.UDateDbHelperManager;
import com.quavovo.hsing.fragment.RecomDynamicListFragment;
import com.quavovo.hsing.standin.ApiStandInServer;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.ButtonUtils;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.FileUtil;
import com.quavovo.hsing.utils.RecorderManager;
import com.sq.dynamic.ui.activity.PublishActivity;
import com.sq.dynamic.ui.activity.SingerListActivity;
import com.sq.record.entity.RecordMusicInfo;
import com.sq.view.guideview.MaskView;

import de.sciss.jump3r.lowlevel.LameEncoder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.LockSupport;

import javax.sound.sampled.AudioFormat;

/**
 * Singing a song from its singer list: the microphone gives a 440 Hz tone in real time; the take is
 * recorded, stopped, and finished, which encodes it (reverb, LAME) to an mp3 handed to
 * PublishActivity. Joining a post's song: the first singer's part (an mp3 of a 330 Hz tone, which
 * the API stand-in serves) is downloaded and decoded while a take is recorded; the two are mixed
 * into one mp3, the part then the voice, handed to PublishActivity. A chorus plays the first part while its take is recorded
 * beside it, and mixes the two likewise.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordActivityTest {
    private ApiStandInServer server;

    @Before
    public void signIn() throws Exception {
        server = SignedInApp.start();
        // no earlier tap: the record rings take a tap within a second of the last one on the same
        // id for a double tap, and each test's clock starts again while that static time stays
        Field lastTap = ButtonUtils.class.getDeclaredField("lastClickTime");
        lastTap.setAccessible(true);
        lastTap.setLong(null, 0);
    }

    @After
    public void stopServer() {
        server.stop();
        UDateDbHelperManager.getInstance(RuntimeEnvironment.getApplication()).closeAll();
    }

    @Test
    public void takeIsEncodedToMp3AndHandedToPublish() throws Exception {
        Map<String, Object> song = new LinkedHashMap<>();
        song.put("id", 31);
        song.put("name", "Moon River");
        song.put("artist", "Mancini");
        song.put("lyric_first", "Moon river");
        song.put("lyric_second", "wider than a mile");
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("music_info", song);
        info.put("user_info", new ArrayList<>());
        server.answer("singWeek.getMusicInfo", info);
        Microphone.hears(8000);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Constants.RECORD_RAW_PATH), new ShadowMediaPlayer.MediaInfo(5000, 0));

        Application app = RuntimeEnvironment.getApplication();
        ActivityUtil.openUrl(app, "hsing://singcnt?musicId=31");
        SingerListActivity singers = Robolectric.buildActivity(SingerListActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        TextView title = singers.findViewById(R.id.tv_song_info);
        SignedInApp.await(() -> title.getText().toString().contains("Moon River"));
        SignedInApp.tap(singers.findViewById(R.id.iv_go_to_sing));
        Intent opened = shadowOf(singers).getNextStartedActivity();
        RecordActivity record = Robolectric.buildActivity(RecordActivity.class, opened).setup().get();
        tapGuideAway(record);

        // A take stopped before four seconds is dropped with its tip; a finished one can be sung again.
        SignedInApp.tap(record.recordProgressView);
        SignedInApp.await(() -> record.recordControl.elapsedTime >= 1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        SignedInApp.tap(record.recordProgressView);
        SignedInApp.await(() -> record.getString(R.string.record_short_time).equals(ShadowToast.getTextOfLatestToast()));
        SignedInApp.await(() -> record.recordControl.getState() == 0);
        assertEquals(View.GONE, record.completeButton.getVisibility());
        for (int take = 0; take < 2; take++) {
            if (take == 1) {
                SignedInApp.tap(record.reRecordButton);
                assertFalse(record.isPlaying());
                assertEquals(View.GONE, record.completeButton.getVisibility());
                assertEquals(0, record.recordControl.getState());
            }
            // A user taps again after the last take's file is closed on the recorder's thread, and
            // not within the 100 ms (real time) in which the ring drops a double tap.
            SignedInApp.await(RecordActivityTest::recorderIdle);
            Thread.sleep(150);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            SignedInApp.tap(record.recordProgressView);
            SignedInApp.await(() -> record.recordControl.elapsedTime >= 4500);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            SignedInApp.tap(record.recordProgressView);
            SignedInApp.await(() -> record.completeButton.getVisibility() == View.VISIBLE);
        }
        // The finished take plays at once, from its mp3; the play ring stops it and plays it again.
        SignedInApp.await(record::isPlaying);
        assertTrue(new File(Constants.RECORD_RAW_PATH).length() > 10000);
        SignedInApp.tap(record.playProgressView);
        assertFalse(record.isPlaying());
        SignedInApp.tap(record.playProgressView);
        assertTrue(record.isPlaying());
        RecordMusicInfo take = completedTake(record, record.completeButton);
        assertEquals(31, take.songId);
        assertTrue(take.duration >= 4);
        byte[] mp3 = Files.readAllBytes(new File(take.recordPath).toPath());
        assertTrue(mp3.length > 10000);
        assertEquals((byte) 0xff, mp3[0]);
        assertEquals(0xe0, mp3[1] & 0xe0);
    }

    private static boolean recorderIdle() {
        try {
            Field idle = RecorderManager.class.getDeclaredField("idle");
            idle.setAccessible(true);
            return idle.getBoolean(RecorderManager.getInstance());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static byte[] firstPartMp3() {
        byte[] pcm = new byte[44100 * 2 * 3];
        for (int i = 0; i < pcm.length / 2; i++) {
            short value = (short) (8000 * Math.sin(2 * Math.PI * 330 * i / 44100));
            pcm[i * 2] = (byte) value;
            pcm[i * 2 + 1] = (byte) (value >> 8);
        }
        LameEncoder encoder = new LameEncoder(new AudioFormat(44100, 16, 1, true, false), 64,
                LameEncoder.CHANNEL_MODE_MONO, LameEncoder.QUALITY_MIDDLE, false);
        byte[] buffer = new byte[pcm.length];
        ByteArrayOutputStream mp3 = new ByteArrayOutputStream();
        mp3.write(buffer, 0, encoder.encodeBuffer(pcm, 0, pcm.length, buffer));
        mp3.write(buffer, 0, encoder.encodeFinish(buffer));
        encoder.close();
        return mp3.toByteArray();
    }

    /** A first visit shows its guide over the screen a moment after it opens: a tap takes it away. */
    private static void tapGuideAway(Activity screen) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ViewGroup decor = (ViewGroup) screen.getWindow().getDecorView();
        View guide = decor.getChildAt(decor.getChildCount() - 1);
        assertTrue(guide instanceof MaskView);
        SignedInApp.tap(guide);
        SignedInApp.await(() -> guide.getParent() == null);
    }

    /** Taps complete: the screen finishes and hands its take to PublishActivity. */
    private static RecordMusicInfo completedTake(Activity screen, View complete) throws InterruptedException {
        SignedInApp.tap(complete);
        SignedInApp.await(screen::isFinishing);
        Intent handed = shadowOf(screen).getNextStartedActivity();
        assertEquals(PublishActivity.class.getName(), handed.getComponent().getClassName());
        return handed.getParcelableExtra(PublishActivity.PARAM_SOUND);
    }

    /**
     * Post 77 answers comment.bottleInfo with the first singer's part of the given model (its mp3
     * served at its URL); the returned intent opens the screen for it as the post's chorus button
     * does.
     */
    private Intent firstPartOfPost(int model, Class<?> screen) throws Exception {
        Map<String, Object> main = new LinkedHashMap<>();
        main.put("uid", 2000);
        main.put("usid", 77);
        main.put("nick", "Holly");
        main.put("us_path", "http://static.example/songs/part.mp3");
        Map<String, Object> song = new LinkedHashMap<>();
        song.put("model", model);
        song.put("music_id", 31);
        song.put("name", "Moon River");
        song.put("lyric_first", "Moon river");
        song.put("lyric_second", "wider than a mile");
        song.put("main", main);
        server.answer("comment.bottleInfo", song);
        byte[] part = firstPartMp3();
        server.answerPath("/songs/part.mp3", request -> part);
        // the player's cache file once downloaded (PlayerManager.playSong's name for it): not there
        // yet, as on a first join (the cache folder stays the same through the tests of a process)
        String cached = FileUtil.getSoundDir() + "77part.mp3.sound";
        new File(cached).delete();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(cached), new ShadowMediaPlayer.MediaInfo(3000, 0));
        Microphone.hears(8000);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);

        RecordMusicInfo info = new RecordMusicInfo();
        info.torrentId = 77;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("music_info", info);
        return intent;
    }

    /** Joining from a post: its row's sing icon, tapped in topic 7's list, opens the join screen. */
    @Test
    public void takeIsMixedWithTheFirstPartAndHandedToPublish() throws Exception {
        firstPartOfPost(0, RecordJoinActivity.class);
        Map<String, Object> post = new LinkedHashMap<>();
        post.put("usid", 77);
        post.put("uid", 2000);
        post.put("nick", "Holly");
        post.put("model", 0);
        post.put("music_id", 31);
        post.put("name", "Moon River");
        post.put("bottle", "http://static.example/songs/part.mp3");
        server.answer("feedTopic.info", Map.of("data_info", Map.of()));
        server.answer("feedTopic.newUsong", Map.of("data_info", List.of()));
        server.answer("moment.topic", request -> Map.of("users", "0".equals(request.get("start")) ? List.of(post) : List.of()));
        Application app = RuntimeEnvironment.getApplication();
        TopicDetailsActivity topic = TopicDetailsActivityTest.openTopic();
        RecyclerView posts = ((RecomDynamicListFragment) topic.fragments.get(0)).recyclerView;
        SignedInApp.await(() -> posts.getChildCount() > 0);
        SignedInApp.tap(posts.getChildAt(0).findViewById(R.id.iv_sing_the_song));
        RecordJoinActivity join = Robolectric.buildActivity(RecordJoinActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        SignedInApp.await(() -> join.dealThread != null && join.dealThread.decodeFinished);
        tapGuideAway(join);
        assertTrue(new File(Constants.decodedAccompanyPath).length() > 44100 * 4 * 2);

        SignedInApp.tap(join.recordProgress);
        SignedInApp.await(() -> join.recordControl.elapsedTime >= 4500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        SignedInApp.tap(join.recordProgress);
        SignedInApp.await(() -> join.completeButton.getVisibility() == View.VISIBLE);
        RecordMusicInfo take = completedTake(join, join.completeButton);
        assertEquals(2, take.model);
        assertEquals("Moon River", take.name);
        // Decoded, the mix is the first part (its 330 Hz tone, 3 s), then the voice (440 Hz).
        Pcm mix = decoded(take.recordPath);
        assertTrue("the first part's tone first", mix.toneShare(1, 330) > 0.5);
        assertTrue("the voice's tone after it", mix.toneShare(5, 440) > 0.5);
    }

    /**
     * A chorus (model 1) takes its own path: the decoded first part is played while the take is
     * recorded beside it (AudioProcess), and the two are mixed by Mp3CompressionForCorrect.
     */
    @Test
    public void chorusTakeIsMixedWithTheFirstPartAndHandedToPublish() throws Exception {
        Intent intent = firstPartOfPost(1, RecorChorusActivity.class);
        RecorChorusActivity chorus = Robolectric.buildActivity(RecorChorusActivity.class, intent).setup().get();
        SignedInApp.await(() -> chorus.recordedBytes > 0);
        tapGuideAway(chorus);
        // The speaker plays what it is given in real time (left alone, the shadow takes it at once).
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> LockSupport.parkNanos(
                data.length * 1_000_000_000L / (format.getSampleRate() * format.getChannelCount() * 2)));

        SignedInApp.tap(chorus.recordProgress);
        SignedInApp.await(() -> new File(Constants.recorderPcmPath).length() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the take's clock
        SignedInApp.await(() -> chorus.completeButton.getVisibility() == View.VISIBLE);
        RecordMusicInfo take = completedTake(chorus, chorus.completeButton);
        assertEquals(3, take.model);
        assertEquals("Moon River", take.name);
        // Decoded, the mix peaks above either track alone (the part and the voice are each 8000).
        short[] mix = decoded(take.recordPath).samples();
        int peak = 0;
        for (short sample : mix) {
            peak = Math.max(peak, Math.abs(sample));
        }
        assertTrue("the voice is over the first part: " + peak, mix.length > 44100 * 4 && peak > 12000);
    }

    /** Decoded audio: interleaved stereo 16-bit samples at their rate. */
    private record Pcm(short[] samples, int rate) {
        /**
         * The share of the left channel's energy, over the half second from the given second, that
         * a tone of the given frequency holds (1: that tone alone).
         */
        double toneShare(double second, double frequency) {
            int from = (int) (second * rate), count = rate / 2;
            double re = 0, im = 0, energy = 0;
            for (int n = 0; n < count; n++) {
                double sample = samples[(from + n) * 2];
                re += sample * Math.cos(2 * Math.PI * frequency * n / rate);
                im += sample * Math.sin(2 * Math.PI * frequency * n / rate);
                energy += sample * sample;
            }
            return 2 * (re * re + im * im) / (count * energy);
        }
    }

    /** The mp3 decoded as the app decodes one (AudioJNI's LAME decoder), at the rate LAME chose. */
    private static Pcm decoded(String mp3Path) throws Exception {
        byte[] mp3 = Files.readAllBytes(new File(mp3Path).toPath());
        byte[] pcm = new byte[81920];
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        AudioJNI.openLameDecoder();
        for (int at = 0; at < mp3.length; at += 64) {
            int decoded = AudioJNI.decodeLame(Arrays.copyOfRange(mp3, at, Math.min(at + 64, mp3.length)), pcm, 2);
            all.write(pcm, 0, Math.max(decoded, 0));
        }
        int rate = AudioJNI.fetchSampleRate();
        AudioJNI.closeLameDecoder();
        short[] samples = new short[all.size() / 2];
        ByteBuffer.wrap(all.toByteArray()).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(samples);
        return new Pcm(samples, rate);
    }
}
