package com.quavovo.hsing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.fragment.BaseMainFragment;
import com.quavovo.hsing.fragment.EncounterFragment;
import com.quavovo.hsing.fragment.MsgFragment;
import com.quavovo.hsing.fragment.NewMeFragment;
import com.quavovo.hsing.fragment.SquareListFragment;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.PlayerManager;
import com.quavovo.hsing.utils.RTLSupportViewPager;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.views.MiniKroomView;
import com.sq.pair.ui.fragment.MainPairListFragment;

import java.util.ArrayList;

/**
 * The main screen: the app's top pages in a pager, the one shown picked by the "jump" extra (the
 * "page_index" of a mainPage link). It plays the sounds its pages ask for and tells them the
 * progress, and opens the screen that was asked for before the sign-in. While it lives, a room left
 * minimised shows as a bubble over the app (MiniKroomView), a tap on which goes back into the room.
 */
public class MainActivity extends BasicActivity {

    /**
     * A page that follows the sound it started through playSound.
     */
    public interface SoundCallback {
        void onPlaybackProgress(int soundId, long progress, long duration);

        void onPlaybackComplete(int soundId);
    }

    private final ArrayList<SoundCallback> soundCallbacks = new ArrayList<>();
    private final ArrayList<Fragment> pages = new ArrayList<>();
    private RTLSupportViewPager viewPager;
    private long playbackPosition;
    private MiniKroomView miniRoomView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        viewPager = findViewById(R.id.main_viewpager);
        pages.add(new MainPairListFragment());
        pages.add(new SquareListFragment());
        pages.add(new MsgFragment());
        pages.add(new EncounterFragment());
        pages.add(new NewMeFragment());
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages.get(position);
            }

            @Override
            public int getCount() {
                return pages.size();
            }
        });
        selectPage(getIntent());
        openPendingScreen();
        miniRoomView = new MiniKroomView(this);
    }

    @Override
    protected void onDestroy() {
        miniRoomView.hide();
        miniRoomView.release();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        selectPage(intent);
        openPendingScreen();
    }

    /**
     * "jump" is the page index; a mainPage link gives it as the string "page_index".
     */
    private void selectPage(Intent intent) {
        int jump = intent.getIntExtra("jump", -1);
        if (jump == -1 && intent.getStringExtra("page_index") != null) {
            jump = Utils.parseIntSafe(intent.getStringExtra("page_index"));
        }
        if (jump >= 0 && jump < pages.size()) {
            viewPager.setCurrentItem(jump);
            int childJump = intent.getIntExtra("child_jump", -1);
            if (childJump == -1 && intent.getStringExtra("page_index_child") != null) {
                childJump = Utils.parseIntSafe(intent.getStringExtra("page_index_child"));
            }
            if (childJump >= 0) {
                selectChildPage(pages.get(jump), childJump);
            }
        }
    }

    /**
     * A BaseMainFragment keeps the index until its pager is made; the square and message pages
     * hold their own pager (msg_viewpager), made once the main pager has laid the page out.
     */
    private void selectChildPage(final Fragment page, final int childJump) {
        if (page instanceof BaseMainFragment) {
            ((BaseMainFragment) page).selectFragmentByIndex(childJump);
            return;
        }
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                View childPager = page.getView() != null ? page.getView().findViewById(R.id.msg_viewpager) : null;
                if (childPager instanceof ViewPager) {
                    ((ViewPager) childPager).setCurrentItem(childJump);
                }
            }
        });
    }

    /**
     * A screen asked for while signed out (a push, a link) is opened once the main screen is.
     */
    private void openPendingScreen() {
        HSingApplication app = HSingApplication.getInstance();
        String pendingTag = app.getPendingTag();
        if (pendingTag != null) {
            Intent pendingIntent = app.getPendingIntent() != null ? app.getPendingIntent() : new Intent();
            app.setPendingTag(null);
            app.setPendingIntent(null);
            ActivityUtil.startActivityByClassName(this, pendingTag, pendingIntent);
        }
    }

    @Override
    public boolean useBaseToolbar() {
        return false;
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }

    public void addSoundCallback(SoundCallback callback) {
        if (!soundCallbacks.contains(callback)) {
            soundCallbacks.add(callback);
        }
    }

    public void removeSoundCallback(SoundCallback callback) {
        soundCallbacks.remove(callback);
    }

    /**
     * Plays the sound at url, the soundId given back in the callbacks.
     */
    public void playSound(int soundId, String url, boolean looping) {
        if (player == null) {
            player = new PlayerManager();
            player.setOnPlayerListener(this);
        }
        player.stop();
        playbackPosition = 0;
        player.setLooping(looping);
        player.playSong(soundId, url);
    }

    public void pausePlayback() {
        pausePlay();
    }

    public void resumePlayback() {
        if (player != null) {
            player.resume();
        }
    }

    /**
     * Position in ms of the sound playing or last played.
     */
    public long getPlaybackPosition() {
        return playbackPosition;
    }

    @Override
    public void onProgress(long currentTime, long totalTime) {
        playbackPosition = currentTime;
        int soundId = player != null ? player.getSongId() : -1;
        for (SoundCallback callback : new ArrayList<>(soundCallbacks)) {
            callback.onPlaybackProgress(soundId, currentTime, totalTime);
        }
    }

    @Override
    public void onCompletion2() {
        int soundId = player != null ? player.getSongId() : -1;
        for (SoundCallback callback : new ArrayList<>(soundCallbacks)) {
            callback.onPlaybackComplete(soundId);
        }
    }
}
