package com.calmetia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RulesTest extends AppHost {

    @Test
    public void honmeiStarTurnsAtRisshun() {
        KitenJudge judge = new KitenJudge(app());
        // Months are 0-based. Leap years 1904 to 1984 keep 4 February in the previous year.
        assertEquals(8, judge.hakke(1980, 1, 4));
        assertEquals(0, judge.hakke(1980, 1, 5));
        assertEquals(3, judge.hakke(1984, 1, 4));
        // Other years, 2000 among them, turn on 4 February.
        assertEquals(0, judge.hakke(1990, 1, 3));
        assertEquals(1, judge.hakke(1990, 1, 4));
        assertEquals(2, judge.hakke(2000, 1, 4));
        assertEquals(0, judge.hakke(1990, 0, 31));
        for (int year = 1981; year <= 1989; year++) {
            assertEquals(year % 9, judge.hakke(year, 5, 1));
            assertEquals((year + 8) % 9, judge.hakke(year, 0, 15));
        }
    }

    @Test
    public void dayNumberStartsAtSixtyAndRepeatsEvery360Days() {
        KitenJudge judge = new KitenJudge(app());
        String[] first = judge.shiteibi(2011, 3, 1, 0);
        assertArrayEquals(tableRow(60), Arrays.copyOf(first, 9));
        assertEquals("4/1(金)", first[9]);
        assertArrayEquals(tableRow(61), Arrays.copyOf(judge.shiteibi(2011, 3, 2, 0), 9));
        // 360 days on, the same row; 660 days on, the count is 720 and wraps to 360, not 0.
        assertArrayEquals(tableRow(60), Arrays.copyOf(judge.shiteibi(2011, 3, 1, 360), 9));
        assertArrayEquals(tableRow(360), Arrays.copyOf(judge.shiteibi(2011, 3, 1, 660), 9));
        assertArrayEquals(tableRow(1), Arrays.copyOf(judge.shiteibi(2011, 3, 1, 301), 9));
    }

    @Test
    public void solarTermPeriods() {
        sekkiLibrary sekki = new sekkiLibrary();
        // The month's first term, the term carried over from the previous month, the second term.
        assertEquals("啓蟄3月5日～3月19日", sekki.sekkiPeriod(2024, 3, 10)[1]);
        assertEquals("雨水2月19日～3月4日", sekki.sekkiPeriod(2024, 3, 2)[1]);
        assertArrayEquals(new String[]{"6", "春分3月20日～4月3日"}, sekki.sekkiPeriod(2024, 3, 25));
        // 冬至 of the year before in January, 小寒 of the year after in December.
        assertEquals("冬至12月22日～1月5日", sekki.sekkiPeriod(2024, 1, 2)[1]);
        assertEquals("冬至12月21日～1月4日", sekki.sekkiPeriod(2024, 12, 25)[1]);
    }
}
