package com.flyco.tablayout.listener;

/** Stand-in for FlycoTabLayout's CustomTabEntity (library not served): one tab of a CommonTabLayout. */
public interface CustomTabEntity {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
