/*
 * Checks that month day counts come back as strings and follow the leap rule: 2000 is divisible by
 * 400 and gets 29, the century year 1900 gets 28, and the one-digit month "2" is accepted.
 */
package com.quavovo.hsing.views;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The day counts the birthday wheels are filled from.
 */
public class UtilityTest {

    @Test
    public void dayCountFollowsMonthAndLeapYear() {
        assertEquals("29", Utility.getDayCountOfMonth("2000-02"));
        assertEquals("28", Utility.getDayCountOfMonth("1900-2"));
        assertEquals("30", Utility.getDayCountOfMonth("2018-04"));
        assertEquals("31", Utility.getDayCountOfMonth("2018-12"));
    }
}
