/*
 * Plain holder of four network figures: packet loss up and down in percent, average round-trip
 * time and jitter in milliseconds.
 */
package com.dorlerex.sdk.channel;

public class RtcStat {
    public int mUpLossRate;     // 上行丢包率 percent
    public int mDownLossRate;   // 下行丢包率 percent
    public int mRttAverage;     // rtt均值 ms
    public int mJitter;         // jitter ms

    /**
     * The no-argument form zeroes all four.
     */
    public RtcStat(){
        mUpLossRate = 0;
        mDownLossRate = 0;
        mRttAverage = 0;
        mJitter = 0;
    }

    public RtcStat(int upLossRate, int downLossRate, int rttAverage, int jetter) {
        mUpLossRate = upLossRate;
        mDownLossRate = downLossRate;
        mRttAverage = rttAverage;
        mJitter = jetter;
    }
}
