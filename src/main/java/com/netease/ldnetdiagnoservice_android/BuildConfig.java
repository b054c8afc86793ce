package com.netease.ldnetdiagnoservice_android;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
}
