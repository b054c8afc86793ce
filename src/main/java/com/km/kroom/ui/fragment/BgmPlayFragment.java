/*
 * Bottom sheet that controls background-music playback held by the LocalMusicManager singleton. It
 * registers as both list listener and play-state listener when its view is created, and
 * unregisters in onDestroyView, so updates reach it only while its views exist. A list change
 * switches between an empty "add music" prompt and the player panel. A play-state event redraws
 * the song name, the volume row and the play button on the UI thread. Button taps and the volume
 * seek bar write straight to the manager, and the play-type button cycles the manager's playType.
 */
package com.km.kroom.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.km.kroom.LocalMusicManager;
import com.km.kroom.entity.BgmMusicInfo;
import com.km.kroom.ui.activity.BgmAddActivity;
import com.km.kroom.ui.activity.BgmPlayActivity;
import com.km.live.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.fragment.BaseBottomDialogFrament;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.views.RCToast;

import java.util.List;

public class BgmPlayFragment extends BaseBottomDialogFrament implements LocalMusicManager.MusicCallBack, View.OnClickListener, LocalMusicManager.PlayChanger {
    public static final int defaultValue;
    public FrameLayout noDataLayout;
    public TextView noTitleText;
    public TextView addText;
    public LinearLayout playLayout;
    public LinearLayout volumeLayout;
    public ImageView playButton;
    public ImageView previousButton;
    public ImageView nextButton;
    public ImageView navButton;
    public TextView songNameText;
    public ImageView soundButton;
    public SeekBar progressSeekBar;
    public TextView seekValueText;
    public ImageView playTypeButton;

    
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.kroom_fragment_bgm_play, container, false);
        return view;
    }

    
    @Override
    public void onMusicListLoaded(List<BgmMusicInfo> list) {
    }

    
    @Override
    public void onMusicListChanged(List<BgmMusicInfo> list) {
        // An empty list hides the player and shows the add-music prompt.
        if (list.isEmpty()) {
            noDataLayout.setVisibility(View.VISIBLE);
            playLayout.setVisibility(View.GONE);
        } else {
            noDataLayout.setVisibility(View.GONE);
            playLayout.setVisibility(View.VISIBLE);
            // When something is playing, the panel shows that track as state 1. Otherwise it
            // previews the first list entry as state 0 without starting playback.
            BgmMusicInfo musicInfo = LocalMusicManager.instance.getPlayingMusic();
            if (LocalMusicManager.instance.isPlaying()) {
                onPlayStateChanged(1, musicInfo);
            } else {
                onPlayStateChanged(0, list.get(0));
            }
        }
    }

    
    @Override
    public void onDestroyView() {
        // Both registrations made in onViewCreated are undone here, so later manager events do not
        // reach views that are gone.
        LocalMusicManager.instance.removeMusicCallBack(this);
        LocalMusicManager.instance.playChangers.remove(this);
        super.onDestroyView();
    }

    
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LocalMusicManager.instance.addMusicCallBack(this);
        LocalMusicManager.instance.addPlayChanger(this);
        noTitleText = view.findViewById(R.id.tvNoTitle);
        addText = view.findViewById(R.id.tvAdd);
        noDataLayout = view.findViewById(R.id.flNoData);
        songNameText = view.findViewById(R.id.songName);
        soundButton = view.findViewById(R.id.ivSound);
        progressSeekBar = view.findViewById(R.id.seekBar);
        playButton = view.findViewById(R.id.ivPlay);
        previousButton = view.findViewById(R.id.ivPrevious);
        nextButton = view.findViewById(R.id.ivNext);
        navButton = view.findViewById(R.id.ivNav);
        playLayout = view.findViewById(R.id.llPlay);
        volumeLayout = view.findViewById(R.id.llVolume);
        playTypeButton = view.findViewById(R.id.ivPlayType);
        seekValueText = view.findViewById(R.id.tvSeekValue);
        // In right-to-left layouts the two icons are swapped. The click handlers stay with their
        // buttons, so ivPrevious still calls playPrevious.
        if (Utils.isRtl()) {
            previousButton.setImageResource(R.drawable.kroom_bgm_next);
            nextButton.setImageResource(R.drawable.kroom_bgm_previous);
        } else {
            previousButton.setImageResource(R.drawable.kroom_bgm_previous);
            nextButton.setImageResource(R.drawable.kroom_bgm_next);
        }
        noTitleText.setText(HSingApplication.getStringRes(R.string.kroom_bgm_not_music));
        addText.setText(HSingApplication.getStringRes(R.string.add_music));
        addText.setOnClickListener(this);
        playButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        navButton.setOnClickListener(this);
        soundButton.setOnClickListener(this);
        playTypeButton.setOnClickListener(this);
        updatePlayTypeIcon();
        // The bar runs from 0 to 100 and maps directly to the manager's volume, which is shown as
        // a percentage: a volume of 35 gives "35%".
        progressSeekBar.setMax(100);
        progressSeekBar.setProgress(LocalMusicManager.instance.volume);
        seekValueText.setText(Utils.formatString("%s%%", LocalMusicManager.instance.volume));
        // Re-applies the stored volume so the player matches the bar when the sheet opens.
        LocalMusicManager.instance.setVolume(LocalMusicManager.instance.volume);
        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                //暂未实现拖动事件
            }

            
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags change the player volume. Calls to setProgress from code, such
                // as the mute button's, still refresh the label and the mute icon.
                if (fromUser) {
                    LocalMusicManager.instance.setVolume(progress);
                }
                seekValueText.setText(Utils.formatString("%s%%", progress));
                // The sound icon is selected exactly when the bar reads 0.
                soundButton.setSelected(progress == 0);
            }

            
            @SensorsDataInstrumented
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });

        // Draws the first state from the manager's current list instead of waiting for a change
        // event.
        onMusicListChanged(LocalMusicManager.instance.getMusicList());
    }

    
    @Override
    public void onPlayStateChanged(int state, BgmMusicInfo info) {
        Activity activity = getActivity();
        // An event that arrives after the activity is destroyed or finishing is dropped. Otherwise
        // it is applied on the UI thread.
        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                
                @Override
                public void run() {
                    // State 1 shows the track's path and marks the play button, and state 2 only
                    // clears the button. Any other value, 0 included, shows the given track; if
                    // info is null, it clears the name and hides the volume row.
                    if (state == 1) {
                        songNameText.setText(info.path);
                        volumeLayout.setVisibility(View.VISIBLE);
                        playButton.setSelected(true);
                    } else if (state == 2) {
                        playButton.setSelected(false);
                    } else {
                        if (info != null) {
                            volumeLayout.setVisibility(View.VISIBLE);
                            songNameText.setText(info.path);
                        } else {
                            volumeLayout.setVisibility(View.INVISIBLE);
                            songNameText.setText(null);
                        }
                        playButton.setSelected(false);
                    }
                }
            });
        }

    }

    // Play type: 1 single cycle, 2 shuffle, anything else list loop
    public void updatePlayTypeIcon() {
        // This runs on view creation and after each play-type tap, so the icon follows the
        // manager's current playType.
        int res;
        if (LocalMusicManager.instance.playType == 1) {
            res = R.drawable.kroom_bgm_play_single;
        } else if (LocalMusicManager.instance.playType == 2) {
            res = R.drawable.kroom_bgm_play_shuffle;
        } else {
            res = R.drawable.kroom_bgm_play_list;
        }
        playTypeButton.setImageResource(res);
    }

    
    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tvAdd) {
            // Opens the player screen and then the add screen on top of it, so backing out of the
            // add screen lands on the player.
            ActivityUtil.startActivitySafely(getContext(), new Intent(getContext(), BgmPlayActivity.class));
            ActivityUtil.startActivitySafely(getContext(), new Intent(getContext(), BgmAddActivity.class));
        } else if (id == R.id.ivPlay) {
            LocalMusicManager manager = LocalMusicManager.instance;
            // Nothing selected yet: start from the list, otherwise toggle pause and resume
            if (manager.currentMusic == null) {
                manager.startPlay();
            } else if (manager.isPlaying()) {
                manager.pause();
                // The click is reported only when pausing, not when starting or resuming.
                ReportUtil.recordClick(491);
            } else {
                manager.resume();
            }
        } else if (id == R.id.ivPrevious) {
            LocalMusicManager.instance.playPrevious();
        } else if (id == R.id.ivNext) {
            LocalMusicManager.instance.playNext();
        } else if (id == R.id.ivNav) {
            ActivityUtil.startActivitySafely(getContext(), new Intent(getContext(), BgmPlayActivity.class));
        } else if (id == R.id.ivSound) {
            // This is a mute toggle. Unmuting restores the bar and the player to the manager's
            // stored volume. Muting sets both to 0, and the bar's listener then shows "0%" and
            // selects the icon.
            if (soundButton.isSelected()) {
                progressSeekBar.setProgress(LocalMusicManager.instance.volume);
                soundButton.setSelected(false);
                LocalMusicManager.instance.setVolume(LocalMusicManager.instance.volume);
            } else {
                progressSeekBar.setProgress(0);
                soundButton.setSelected(true);
                LocalMusicManager.instance.setVolume(0);
            }
        } else if (id == R.id.ivPlayType) {
            int nextType;
            int desc;
            // Cycles 0 → 1 → 2 → 0 and shows a toast naming the new mode. An unexpected value such
            // as 5 resets to 0, the list loop.
            if (LocalMusicManager.instance.playType == 1) {
                desc = R.string.shuffle_playback;
                nextType = 2;
            } else if (LocalMusicManager.instance.playType == 0) {
                desc = R.string.single_cycle;
                nextType = 1;
            } else {
                desc = R.string.list_loop;
                nextType = 0;
            }
            RCToast.show(HSingApplication.getInstance(), desc);
            LocalMusicManager.instance.playType = nextType;
            updatePlayTypeIcon();
        }
        // Every click is reported, after its branch has run.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    
    @Override
    public boolean isCancelableOnTouchOutside() {
        // Touching outside the sheet dismisses it.
        return true;
    }

    static {
        defaultValue = 0;
    }
}
