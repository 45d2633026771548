/*
 * Turns deal records into a flat display list: every deal becomes an entry of category type 2, and
 * a month heading of category type 1 goes before the first deal and before each deal whose year
 * and month are earlier than the previous deal's. A deal whose month is later than the previous
 * one's gets no heading.
 */
package com.zalvenex.sdk.common.view.category;

import com.zalvenex.sdk.paypart.data.info.DealListInfo;

import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

public class DealSortList {
	
	private List<DealListInfo.DealListBean> dealList;
	private List<DecorateDealData> finalList;
	private int lastYear;
	private int lastMoth;
	
	public DealSortList(List<DealListInfo.DealListBean> dealList){
		this.dealList = dealList;
		finalList = new LinkedList<DecorateDealData>();
	}
	
	public List<DecorateDealData> sort(){
		for(int i=0; i<dealList.size(); i++){
			DealListInfo.DealListBean orignal = dealList.get(i);
			DecorateDealData dealData = new DecorateDealData(orignal.getDate(), orignal.getAmount(), orignal.getOrderType());
			dealData.setCategoryType(2);
			// 每到新的月份先插入一条月份标题
			if(i == 0 || dealData.getDealYear() < lastYear
					|| (dealData.getDealYear() == lastYear && dealData.getDealMonth() < lastMoth)){
				// The heading is a separate entry built from the same deal, differing only in its
				// timestamp and category type.
				DecorateDealData addMonthTitle = new DecorateDealData(orignal.getDate(), orignal.getAmount(), orignal.getOrderType());
				addMonthTitle.setTimestamp(createTitleTimestamp(dealData));
				addMonthTitle.setCategoryType(1);
				finalList.add(addMonthTitle);
			}
			finalList.add(dealData);
			// These are kept for the next comparison. For deals in months 5, 5 and 4 of one year,
			// headings go before the first and third only.
			lastYear = dealData.getDealYear();
			lastMoth = dealData.getDealMonth();
		}
		return finalList;
	}
	
	/**
	 * The first day of the deal's month, at the time of day this runs (day 1 first, so that on the
	 * 29th to 31st a shorter month does not roll over into the next).
	 */
	private long createTitleTimestamp(DecorateDealData dealData){
		int year = dealData.getDealYear();
		int month = dealData.getDealMonth();
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month);
		return calendar.getTimeInMillis();
	}

}
