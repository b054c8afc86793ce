package io.agora.rtc;

import io.agora.rtc.audio.AgoraRhythmPlayerConfig;

/** Stand-in for Agora RTC 3.x's IAudioEffectManager (library not served): sound effects played into a channel. */
public interface IAudioEffectManager {
    int pauseAllEffects();

    int pauseEffect(int soundId);

    int playEffect(int soundId, String localSoundFilePath, int loops, double pitch, double pan, double gain);

    int playEffect(int soundId, String localSoundFilePath, int loops, double pitch, double pan, double gain, boolean publish, int startPos);

    int playEffect(int soundId, String localSoundFilePath, int loops, double pitch, double pan, double gain, boolean publish);

    int preloadEffect(int soundId, String localSoundFilePath);

    int resumeAllEffects();

    int resumeEffect(int soundId);

    int setEffectPosition(int soundId, int pos);

    int setEffectsVolume(double volume);

    int setVolumeOfEffect(int soundId, double volume);

    double getEffectsVolume();

    int stopAllEffects();

    int stopEffect(int soundId);

    int unloadEffect(int soundId);

    int getEffectCurrentPosition(int soundId);

    int getEffectDuration(String filePath);

    int configRhythmPlayer(AgoraRhythmPlayerConfig config);

    int startRhythmPlayer(String sound1, String sound2, AgoraRhythmPlayerConfig config);

    int stopRhythmPlayer();
}
