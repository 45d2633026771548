/*
 * Checks that DealSortList.sort turns a newest-first list of deals into rows where a heading row
 * (category type 1) comes before the first deal of each month. It also checks that each row's year
 * and zero-based month agree with its own timestamp. Deals are built from JSON through Gson and
 * carry only a date, an amount and an order type.
 */
package com.zalvenex.sdk.common.view.category;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.zalvenex.sdk.paypart.data.info.DealListInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;

/** The month headings of the transaction list (job 15), deals newest first as the server sends them. */
public class DealSortListTest {

    @Test
    public void headingGoesBeforeEachNewMonthWithZeroBasedMonth() {
        List<DealListInfo.DealListBean> deals = Arrays.asList(
                deal(2024, Calendar.MARCH, 20), deal(2024, Calendar.MARCH, 2),
                deal(2024, Calendar.FEBRUARY, 10), deal(2024, Calendar.JANUARY, 31),
                deal(2023, Calendar.DECEMBER, 25));
        List<String> rows = new ArrayList<String>();
        for (DecorateDealData row : new DealSortList(deals).sort()) {
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(row.getTimestamp());
            // A heading's own time lies in the month it heads, whatever day it is today.
            assertEquals(row.getDealYear() * 100 + row.getDealMonth(),
                    at.get(Calendar.YEAR) * 100 + at.get(Calendar.MONTH));
            rows.add((row.getCategoryType() == 1 ? "H" : "D") + row.getDealYear() + "-" + row.getDealMonth());
        }
        // There are four months, so there are four headings, and the two March deals share one.
        // Months print as 2, 1, 0 and 11 because Calendar counts from zero.
        assertEquals(Arrays.asList("H2024-2", "D2024-2", "D2024-2", "H2024-1", "D2024-1",
                "H2024-0", "D2024-0", "H2023-11", "D2023-11"), rows);
    }

    private static DealListInfo.DealListBean deal(int year, int month, int day) {
        Calendar at = Calendar.getInstance();
        // clear() drops the current time's fields, so the instant is exactly noon on the given
        // day, with zero seconds and milliseconds.
        at.clear();
        at.set(year, month, day, 12, 0);
        return new Gson().fromJson("{\"date\":" + at.getTimeInMillis() + ",\"amount\":100,\"orderType\":\"PAY\"}",
                DealListInfo.DealListBean.class);
    }
}
