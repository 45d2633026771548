/*
 * One page of the user's transaction records (deals) and the number of pages. Each deal has its
 * time in ms, its amount in fen and its order type. Gson fills it from the reply's data object.
 */
package com.zalvenex.sdk.paypart.data.info;

import java.util.List;

public class DealListInfo {
    private int page_count;
    private List<DealListBean> deal_list;

    public int getPage_count() {
        return page_count;
    }

    public List<DealListBean> getDeal_list() {
        return deal_list;
    }

    public static class DealListBean {
        private long date;
        private int amount;
        private String orderType;

        public long getDate() {
            return date;
        }

        public int getAmount() {
            return amount;
        }

        public String getOrderType() {
            return orderType;
        }
    }
}
