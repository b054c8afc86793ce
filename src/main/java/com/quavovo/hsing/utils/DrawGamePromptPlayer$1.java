/*
 * Fills DrawGamePromptPlayer's two static lists with the 18 prompt clips in one fixed order: the
 * resource IDs first, then the SoundPool IDs returned by loading each clip. Index i in both lists
 * therefore names the same clip, and that index is the code that the play methods take.
 */
package com.quavovo.hsing.utils;

import android.util.Log;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;

public final class DrawGamePromptPlayer$1 implements Runnable {

   @Override
   public void run() {
      // This order defines the codes: 0–7 are the player numbers one to eight, 8 is game_start,
      // and so on up to 17 for start_topic_selection. The load calls below must keep the same
      // order.
      DrawGamePromptPlayer.soundResIds.add(R.raw.number_one_player);
      DrawGamePromptPlayer.soundResIds.add(R.raw.number_two_player);
      DrawGamePromptPlayer.soundResIds.add(R.raw.number_three_player);
      DrawGamePromptPlayer.soundResIds.add(R.raw.number_four_player);
      DrawGamePromptPlayer.soundResIds.add(R.raw.number_fives_player);
      DrawGamePromptPlayer.soundResIds.add(R.raw.number_six_player);
      DrawGamePromptPlayer.soundResIds.add(R.raw.number_seven_player);
      DrawGamePromptPlayer.soundResIds.add(R.raw.number_eight_player);
      DrawGamePromptPlayer.soundResIds.add(R.raw.game_start);
      DrawGamePromptPlayer.soundResIds.add(R.raw.game_end);
      DrawGamePromptPlayer.soundResIds.add(R.raw.all_win);
      DrawGamePromptPlayer.soundResIds.add(R.raw.ding);
      DrawGamePromptPlayer.soundResIds.add(R.raw.draw_tip);
      DrawGamePromptPlayer.soundResIds.add(R.raw.end_of_round);
      DrawGamePromptPlayer.soundResIds.add(R.raw.game_winner_is);
      DrawGamePromptPlayer.soundResIds.add(R.raw.last_one_tip);
      DrawGamePromptPlayer.soundResIds.add(R.raw.start_draw);
      DrawGamePromptPlayer.soundResIds.add(R.raw.start_topic_selection);
      // soundPool must be assigned before this runs. SoundPool.load returns an ID at once and
      // decodes the clip asynchronously, so a play right after loading may find the sound not
      // ready. Each clip is loaded with priority 1.
      DrawGamePromptPlayer.loadedSoundIds.add(DrawGamePromptPlayer.soundPool.load(HSingApplication.getInstance(), R.raw.number_one_player, 1));
      DrawGamePromptPlayer.loadedSoundIds.add(DrawGamePromptPlayer.soundPool.load(HSingApplication.getInstance(), R.raw.number_two_player, 1));
      DrawGamePromptPlayer.loadedSoundIds.add(DrawGamePromptPlayer.soundPool.load(HSingApplication.getInstance(), R.raw.number_three_player, 1));
      DrawGamePromptPlayer.loadedSoundIds.add(DrawGamePromptPlayer.soundPool.load(HSingApplication.getInstance(), R.raw.number_four_player, 1));
      DrawGamePromptPlayer.loadedSoundIds.add(DrawGamePromptPlayer.soundPool.load(HSingApplication.getInstance(), R.raw.number_fives_player, 1));
      DrawGamePromptPlayer.loadedSoundIds.add(DrawGamePromptPlayer.soundPool.load(HSingApplication.getInstance(), R.raw.number_six_player, 1));
      DrawGamePromptPlayer.loadedSoundIds.add(DrawGamePromptPlayer.soundPool.load(HSingApplication.getInstance(), R.raw.number_seven_player, 1));
      DrawGamePromptPlayer.loadedSoundIds.add(DrawGamePromptPlayer.soundPool.load(HSingApplication.getInstance(), R.raw.number_eight_player, 1));
      DrawGamePromptPlayer.loadedSoundIds.add(DrawGamePromptPlayer.soundPool.load(HSingApplication.getInstance(), R.raw.game_start, 1));
      DrawGamePromptPlayer.loadedSoundIds.add(DrawGamePromptPlayer.soundPool.load(HSingApplication.getInstance(), R.raw.game_end, 1));
      DrawGamePromptPlayer.loadedSoundIds.add(DrawGamePromptPlayer.soundPool.load(HSingApplication.getInstance(), R.raw.all_win, 1));
      DrawGamePromptPlayer.loadedSoundIds.add(DrawGamePromptPlayer.soundPool.load(HSingApplication.getInstance(), R.raw.ding, 1));
      DrawGamePromptPlayer.loadedSoundIds.add(DrawGamePromptPlayer.soundPool.load(HSingApplication.getInstance(), R.raw.draw_tip, 1));
      DrawGamePromptPlayer.loadedSoundIds.add(DrawGamePromptPlayer.soundPool.load(HSingApplication.getInstance(), R.raw.end_of_round, 1));
      DrawGamePromptPlayer.loadedSoundIds.add(DrawGamePromptPlayer.soundPool.load(HSingApplication.getInstance(), R.raw.game_winner_is, 1));
      DrawGamePromptPlayer.loadedSoundIds.add(DrawGamePromptPlayer.soundPool.load(HSingApplication.getInstance(), R.raw.last_one_tip, 1));
      DrawGamePromptPlayer.loadedSoundIds.add(DrawGamePromptPlayer.soundPool.load(HSingApplication.getInstance(), R.raw.start_draw, 1));
      DrawGamePromptPlayer.loadedSoundIds.add(DrawGamePromptPlayer.soundPool.load(HSingApplication.getInstance(), R.raw.start_topic_selection, 1));
      // The logged count is the number of IDs issued, not of sounds decoded. The lists are only
      // ever appended, so running this again would add a second set after index 17 while codes
      // 0–17 keep their meaning.
      Log.d("播放提示音", "音频加载完成" + DrawGamePromptPlayer.loadedSoundIds.size());
   }
}
