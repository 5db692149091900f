/*
 * Pins by example StringUtils' checks of phone and identity numbers, blank text and level names.
 */
package com.telveRa.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringUtilsTest {

    @Test
    public void formRules() {
        // Accepted numbers have exactly 11 digits and start with 13 or 19; 12 is refused, and null
        // gives false instead of throwing.
        assertTrue(StringUtils.isMobileNO("13812345678"));
        assertTrue(StringUtils.isMobileNO("19912345678"));
        assertFalse(StringUtils.isMobileNO("12812345678"));
        assertFalse(StringUtils.isMobileNO("1381234567"));
        assertFalse(StringUtils.isMobileNO("138123456789"));
        assertFalse(StringUtils.isMobileNO("1381234567a"));
        assertFalse(StringUtils.isMobileNO(null));

        // Both the 2X and 21 endings pass, so the last character is not checked against the other
        // digits; only a digit or X is allowed there.
        assertTrue(StringUtils.isIdNO("11010519491231002X"));
        assertTrue(StringUtils.isIdNO("110105194912310021"));
        assertTrue(StringUtils.isIdNO("110105491231002"));
        assertFalse(StringUtils.isIdNO("11010519491231002Y"));
        assertFalse(StringUtils.isIdNO("1101051949123100"));
        assertFalse(StringUtils.isIdNO(""));

        assertTrue(StringUtils.isBlank("  "));
        assertEquals("健康顾问", StringUtils.getUserLevel(4));
        assertEquals("", StringUtils.getUserLevel(5));
    }
}
