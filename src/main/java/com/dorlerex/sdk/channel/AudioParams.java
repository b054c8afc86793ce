/*
 * Holds settings for echo cancellation, gain control, noise suppression, encoding and a noise
 * gate, with a getter and setter per field and no checks on the values.
 */
package com.dorlerex.sdk.channel;

public class AudioParams {
    // aec/agc/ans params
    private int aec_level = -2;
    /**
     * Every field in this class but audio_mode starts at -2, or -2.0f for the float, so a getter
     * returns -2 until its setter is called.
     */
    private int aec_mode = -2;
    private int aec_way = -2;
    private int agc_level = -2;
    private int ans_level = -2;
    private int aec_delay = -2;

    // audio encode params
    private int samplerate = -2;
    private int channels = -2;

    private int bitrate = -2;

    // netgate threshold
    private float ng_thres = -2.0f;

    /**
     * Defaults to 0 like any Java int field, unlike the -2 fields, which equals the value of
     * AudioMode.AUDIO_MODE_CALL.
     */
    private int audio_mode;

    public int getAecDelay() {
        return aec_delay;
    }

    public int getAecLevel() {
        return aec_level;
    }

    public int getAecMode() {
        return aec_mode;
    }

    public int getAecWay() {
        return aec_way;
    }

    public int getAgcLevel() {
        return agc_level;
    }

    public int getAnsLevel() {
        return ans_level;
    }

    public int getAudioMode() {
        return audio_mode;
    }

    public int getBitrate() {
        return bitrate;
    }

    public int getChannels() {
        return channels;
    }

    public float getNgThres() {
        return ng_thres;
    }

    public int getSamplerate() {
        return samplerate;
    }

    public void setAecDelay(int aec_delay) {
        this.aec_delay = aec_delay;
    }

    public void setAecLevel(int aec_level) {
        this.aec_level = aec_level;
    }

    public void setAecMode(int aec_mode) {
        this.aec_mode = aec_mode;
    }

    public void setAecWay(int aec_way) {
        this.aec_way = aec_way;
    }

    public void setAgcLevel(int agc_level) {
        this.agc_level = agc_level;
    }

    public void setAnsLevel(int ans_level) {
        this.ans_level = ans_level;
    }

    /**
     * Takes a raw int; nothing checks it against the AudioMode codes.
     */
    public void setAudioMode(int audio_mode) {
        this.audio_mode = audio_mode;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public void setChannels(int channels) {
        this.channels = channels;
    }

    /**
     * A float, so its unset value is -2.0f rather than -2.
     */
    public void setNgThres(float ng_thres) {
        this.ng_thres = ng_thres;
    }

    public void setSamplerate(int samplerate) {
        this.samplerate = samplerate;
    }
}
