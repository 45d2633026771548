/*
 * Rows of the transaction-record list. The deals of every page received so far are kept in order
 * and turned by DealSortList into month headings (category type 1) and deals (category type 2),
 * so a page that continues the previous page's month adds no second heading. A heading shows the
 * year and month; a deal row shows its kind, its time and its amount in yuan.
 */
package com.zalvenex.sdk.common.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvenex.sdk.common.view.category.DealSortList;
import com.zalvenex.sdk.common.view.category.DecorateDealData;
import com.zalvenex.sdk.paypart.data.info.DealListInfo.DealListBean;
import com.zalvenex.sdk.tools.utils.IdentifierUtil;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CategoryAdapter extends BaseAdapter {
    private static final int TYPE_TITLE = 1;
    private static final int VIEW_TITLE = 0;
    private static final int VIEW_DEAL = 1;

    private final LayoutInflater inflater;
    private final List<DealListBean> deals = new ArrayList<DealListBean>();
    private List<DecorateDealData> rows = new ArrayList<DecorateDealData>();

    public CategoryAdapter(Context context, List<DealListBean> list) {
        inflater = LayoutInflater.from(context);
        update(list);
    }

    /**
     * Appends the deals of the next page and rebuilds the rows; the caller then calls
     * notifyDataSetChanged. A null list adds nothing.
     */
    public void update(List<DealListBean> list) {
        if (list != null) {
            deals.addAll(list);
        }
        rows = new ArrayList<DecorateDealData>(new DealSortList(deals).sort());
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position).getCategoryType() == TYPE_TITLE ? VIEW_TITLE : VIEW_DEAL;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    /**
     * Month headings can't be tapped.
     */
    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) == VIEW_DEAL;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DecorateDealData row = rows.get(position);
        if (getItemViewType(position) == VIEW_TITLE) {
            View view = convertView != null ? convertView
                    : inflater.inflate(IdentifierUtil.getLayoutId("robust_v_category_title"), parent, false);
            TextView title = (TextView) view.findViewById(IdentifierUtil.getId("robust_v_category_title_text"));
            title.setText(format("yyyy年M月", row.getTimestamp()));
            return view;
        }
        View view = convertView != null ? convertView
                : inflater.inflate(IdentifierUtil.getLayoutId("robust_v_category_item"), parent, false);
        ((TextView) view.findViewById(IdentifierUtil.getId("robust_v_category_item_type")))
                .setText(typeName(row.getOrderType()));
        ((TextView) view.findViewById(IdentifierUtil.getId("robust_v_category_item_date")))
                .setText(format("MM-dd HH:mm", row.getTimestamp()));
        ((TextView) view.findViewById(IdentifierUtil.getId("robust_v_category_item_amount")))
                .setText(yuan(row.getAmount()));
        return view;
    }

    private static String format(String pattern, long timestamp) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(timestamp));
    }

    /**
     * Recharges and payments by name; any other kind as the server sent it.
     */
    private static String typeName(String orderType) {
        if (orderType == null) {
            return "";
        }
        String upper = orderType.toUpperCase(Locale.US);
        if (upper.startsWith("RECHAR")) {
            return "充值";
        }
        if (upper.equals("PAY")) {
            return "消费";
        }
        return orderType;
    }

    /**
     * An amount in fen as yuan with two decimals, e.g. 1050 gives "10.50元".
     */
    private static String yuan(int fen) {
        return BigDecimal.valueOf(fen).movePointLeft(2).setScale(2).toPlainString() + "元";
    }
}
