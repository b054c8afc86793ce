package com.tencent.qgame.animplayer;

/** Stand-in for VAP's AnimConfig (library not served): the layout of a VAP file; the stand-in reads none. */
public class AnimConfig {
}
