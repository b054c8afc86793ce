/*
 * Holds the eight audio settings that AudioEngine.setAudioParams sends to native code. The
 * constructor fills in defaults, and the setters store values with no range check.
 */
package com.dorlerex.sdk;

public class AudioParams {
    private int aec_level;              // AEC level(默认: 2)
    private int agc_level;              // AGC level(默认: 0)
    private int ans_level;              // ANS level(默认: 0)
    private int aec_delay;              // AEC delay(默认: 0)
    /**
     * Passed on as an int. With the default of one channel, 16000 samples make one second of
     * audio.
     */
    private int samplerate;             // Hz(默认: 16000)
    private int channels;               // 通道数(默认: 1)
    private int bitrate;                // 比特率(默认: 48000)
    /**
     * The only float field; its getter feeds the float parameter of nativeSetAudioParams.
     */
    private float ng_thres;             // 噪音门限(默认: 0.02)

    /**
     * A freshly built instance already holds usable values, so it can be passed straight to
     * setAudioParams without calling any setter.
     */
    public AudioParams() {
        aec_level = 2;
        agc_level = 0;
        ans_level = 0;
        aec_delay = 0;
        samplerate = 16000;
        channels = 1;
        bitrate = 48000;
        ng_thres = 0.02f;
    }

    public int getAecLevel() {
        return aec_level;
    }

    public void setAecLevel(int aecLevel) {
        this.aec_level = aecLevel;
    }

    public int getAgcLevel() {
        return agc_level;
    }

    public void setAgcLevel(int agcLevel) {
        this.agc_level = agcLevel;
    }

    public int getAnsLevel() {
        return ans_level;
    }

    public void setAnsLevel(int ansLevel) {
        this.ans_level = ansLevel;
    }

    public int getAecDelay() {
        return aec_delay;
    }

    public void setAecDelay(int aecDelay) {
        this.aec_delay = aecDelay;
    }

    public int getSamplerate() {
        return samplerate;
    }

    public void setSamplerate(int samplerate) {
        this.samplerate = samplerate;
    }

    public int getChannels() {
        return channels;
    }

    public void setChannels(int channels) {
        this.channels = channels;
    }

    public int getBitrate() {
        return bitrate;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public float getNgThres() {
        return ng_thres;
    }

    public void setNgThres(float ngThres) {
        this.ng_thres = ngThres;
    }
}
