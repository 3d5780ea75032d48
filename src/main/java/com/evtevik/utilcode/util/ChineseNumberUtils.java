package com.evtevik.utilcode.util;

public final class ChineseNumberUtils {
    private static final String DIGITS = "零一二三四五六七八九";

    private ChineseNumberUtils() {
    }

    /**
     * Reads Arabic digits, Chinese numerals or a mix, e.g. "二十五" = 25, "两" = 2, "3千" = 3000,
     * "一万零五" = 10005. Text holding anything else gives 0.
     */
    public static long parseChineseNumber(String s) {
        long total = 0;   // completed 万 and 亿 groups
        long section = 0; // the part below 万
        long number = 0;  // the digits not yet given a unit
        for (char c : s.toCharArray()) {
            if (c >= '0' && c <= '9') {
                number = number * 10 + (c - '0');
            } else if (DIGITS.indexOf(c) >= 0) {
                number = DIGITS.indexOf(c);
            } else if (c == '〇') {
                number = 0;
            } else if (c == '两') {
                number = 2;
            } else if (c == '十') {
                // "十五" has no digit before 十
                section += (number == 0 ? 1 : number) * 10;
                number = 0;
            } else if (c == '百') {
                section += number * 100;
                number = 0;
            } else if (c == '千') {
                section += number * 1000;
                number = 0;
            } else if (c == '万') {
                total += (section + number) * 10000;
                section = 0;
                number = 0;
            } else if (c == '亿') {
                total = (total + section + number) * 100000000;
                section = 0;
                number = 0;
            } else {
                return 0;
            }
        }
        return total + section + number;
    }
}
