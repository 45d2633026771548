/*
 * One entry of the transaction list that DealSortList builds: a deal (category type 2) or a month
 * heading (category type 1). It keeps the deal's time in ms, amount in fen and order type, and the
 * year and 0-based month (as Calendar.MONTH) of the deal's local date. A heading's timestamp is
 * set to a moment in its month.
 */
package com.zalvenex.sdk.common.view.category;

import java.util.Calendar;

public class DecorateDealData {
    private long timestamp;
    private final int amount;
    private final String orderType;
    private final int dealYear;
    private final int dealMonth;
    private int categoryType;

    public DecorateDealData(long date, int amount, String orderType) {
        this.timestamp = date;
        this.amount = amount;
        this.orderType = orderType;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        dealYear = calendar.get(Calendar.YEAR);
        dealMonth = calendar.get(Calendar.MONTH);
    }

    public int getDealYear() {
        return dealYear;
    }

    public int getDealMonth() {
        return dealMonth;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getAmount() {
        return amount;
    }

    public String getOrderType() {
        return orderType;
    }

    public int getCategoryType() {
        return categoryType;
    }

    public void setCategoryType(int categoryType) {
        this.categoryType = categoryType;
    }
}
