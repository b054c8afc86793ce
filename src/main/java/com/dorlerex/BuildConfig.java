package com.dorlerex;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
}
