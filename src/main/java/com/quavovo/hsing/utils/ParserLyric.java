package com.quavovo.hsing.utils;

/**
 * Empty class with no members; nothing in this file uses it.
 */
public class ParserLyric {}
