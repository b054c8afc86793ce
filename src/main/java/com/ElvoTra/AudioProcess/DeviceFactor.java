/*
 * Holds a default gain of 0.25 and a static map from string keys to gains.
 */
package com.ElvoTra.AudioProcess;

import java.util.HashMap;

public class DeviceFactor {
    private static float defaultGain = 0.25f;
    private static HashMap<String, Float> gainCache;
}
