/*
 * Checks that parseChineseNumber reads plain digits, Chinese numerals with place units up to 亿,
 * and digits mixed with a unit, returning 0 for text it cannot read.
 */
package com.evtevik.utilcode.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ChineseNumberUtilsTest {

    /** The numbers a spoken reminder ("N分钟后...") holds once "个" is cut off. */
    @Test
    public void readsDigitsAndChineseNumerals() {
        assertEquals(5, ChineseNumberUtils.parseChineseNumber("5"));
        assertEquals(90, ChineseNumberUtils.parseChineseNumber("90"));
        assertEquals(1, ChineseNumberUtils.parseChineseNumber("一"));
        assertEquals(2, ChineseNumberUtils.parseChineseNumber("两"));
        assertEquals(10, ChineseNumberUtils.parseChineseNumber("十"));
        assertEquals(15, ChineseNumberUtils.parseChineseNumber("十五"));
        assertEquals(20, ChineseNumberUtils.parseChineseNumber("二十"));
        assertEquals(25, ChineseNumberUtils.parseChineseNumber("二十五"));
        // 零 marks a skipped place: 一百零五 is 100 + 5 = 105, not 150.
        assertEquals(105, ChineseNumberUtils.parseChineseNumber("一百零五"));
        assertEquals(110, ChineseNumberUtils.parseChineseNumber("一百一十"));
        assertEquals(2000, ChineseNumberUtils.parseChineseNumber("两千"));
        assertEquals(3050, ChineseNumberUtils.parseChineseNumber("三千零五十"));
        assertEquals(1234, ChineseNumberUtils.parseChineseNumber("一千二百三十四"));
        assertEquals(10005, ChineseNumberUtils.parseChineseNumber("一万零五"));
        // Each part before 万 is scaled by it: 两万三千 is 2 × 10000 + 3 × 1000 = 23000.
        assertEquals(23000, ChineseNumberUtils.parseChineseNumber("两万三千"));
        // The long literal makes this a long comparison; 三亿 is 3 × 100,000,000.
        assertEquals(300_000_000L, ChineseNumberUtils.parseChineseNumber("三亿"));
        // A digit works like a numeral before a unit: 3千 is 3 × 1000.
        assertEquals(3000, ChineseNumberUtils.parseChineseNumber("3千"));
        // Its caller catches nothing: other text gives 0 instead of throwing.
        assertEquals(0, ChineseNumberUtils.parseChineseNumber("几"));
        assertEquals(0, ChineseNumberUtils.parseChineseNumber(""));
    }
}
