/*
 * Lists the current user's transactions page by page. onCreate attaches a loading footer and an
 * empty view to a CategoryListView, requests page 1 and adds a scroll listener that asks for the
 * next page whenever the end of the list is visible. Each request runs
 * InternalPayInvokeApi.requestTransationListSyn on the RxJava io scheduler and handles the result
 * on the Android main thread. The first response creates the CategoryAdapter, and later pages are
 * passed to its update method. pageIndex, pageCount and adapter are shared by the scroll callback
 * and the response handler.
 */
package com.zalvenex.sdk.loginpart.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;

import com.zalvenex.sdk.RobustLog;
import com.zalvenex.sdk.common.analytics.AnalyticsArrays;
import com.zalvenex.sdk.common.view.CategoryAdapter;
import com.zalvenex.sdk.common.view.CategoryListView;
import com.zalvenex.sdk.common.view.category.FootViewLoading;
import com.zalvenex.sdk.loginpart.data.UserInfo;
import com.zalvenex.sdk.paypart.data.info.response.ResponseBase;
import com.zalvenex.sdk.paypart.data.info.DealListInfo;
import com.zalvenex.sdk.paypart.internalinvoke.InternalPayInvokeApi;
import com.zalvenex.sdk.tools.utils.IdentifierUtil;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TransactionRecordLayoutActivity extends LoginPartBaseActivity implements View.OnClickListener {

    /**
     * Next page to request, counting from 1; refreshList increments it only when
     * requestTransaction sends the request.
     */
    private int pageIndex = 1;
    /**
     * True while a page request is on its way, so scroll callbacks send no second request.
     */
    private boolean loading = false;
    /**
     * Rows requested per page; a first page with fewer rows than this removes the footer.
     */
    private int once_row = 10;
    private CategoryListView transactionList;
    private CategoryAdapter adapter;
    private View footView;
    private View emptyView;
    /**
     * Total pages reported by the first effective response; 0 until then.
     */
    private int pageCount = 0;
    /**
     * The latest page request, unsubscribed when the screen is destroyed.
     */
    private Subscription subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(IdentifierUtil.getLayoutId("robust_transaction_record_layout"));
        transactionList = (CategoryListView) findViewById(IdentifierUtil.getId("robust_transaction_list"));
        transactionList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // 添加底部view
        footView = new FootViewLoading(getBaseContext());
        // Added before any adapter is set; it is removed once the handler decides the last page
        // has arrived.
        transactionList.addFooterView(footView);
        // 添加空数据下view
        emptyView = findViewById(IdentifierUtil.getId("robust_empty_view"));
        // The list shows this view while its adapter is absent or empty.
        transactionList.setEmptyView(emptyView);
        initData();
        initView();
        // Entry to the page is recorded once, from onCreate.
        analyticsDefaltSence(AnalyticsArrays.TRANSACTION_RECORD_ENTRY[0], AnalyticsArrays.TRANSACTION_RECORD_ENTRY[1]);
    }

    @Override
    public void onClick(View view) {
        if(view.getId()==IdentifierUtil.getId("robust_img_delete")){
            toPrePage();
        }
    }
    @Override
    public void toPrePage() {
        // Finishes directly rather than going through a presenter.
        this.finish();
    }

    @Override
    protected void onDestroy() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    public String[] getSence() {
        return new String[]{"transaction_more_list_sence", "更多交易列表展示页面"};
    }
    private void initData() {
        refreshList();
    }

    private void initView() {
        transactionList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Logged on every scroll callback.
                RobustLog.e("scroll_list","firstVisibleItem:"+firstVisibleItem+"   >>>   visibleItemCount:"+visibleItemCount+"    >>>  totalItemCount:"+totalItemCount);
                // True while the last row, the footer included, is visible. For example, 10 rows
                // plus the footer make totalItemCount 11, and firstVisibleItem 3 with 8 visible
                // items reaches 11. The check can pass on many successive callbacks; the page
                // check in requestTransaction limits which pages are actually sent.
                if(firstVisibleItem+visibleItemCount>=totalItemCount){
                    RobustLog.e("TransactionScroll","到底了");
                    refreshList();
                }

            }
        });
    }

    private void refreshList() {
        //更新listView
        UserInfo user = getLoginModel().getCurrentUser();
        // Needs a logged-in user from getLoginModel; the uid and the page number are sent as
        // strings.
        // Incremented after the request starts, so requestTransaction still sees the number of the
        // page being requested.
        if (requestTransaction(user.getUid(), String.valueOf(pageIndex), String.valueOf(once_row))) {
            pageIndex++;
        }
    }


    private boolean requestTransaction(final String user_id, final String page_no, final String row) {
        if (loading) {
            return false;
        }
        // The progress dialog is shown only for the first page.
        if (pageIndex == 1) {
            showProgressDialog();
        }
        // Before the first response pageCount is 0, so page 1 passes (1 > 1 is false) and page 2
        // returns early. With pageCount 3, pages up to 4 are sent and page 5 returns early.
        if (pageIndex > pageCount +1) {
            dismissProgressDialog();
            return false;
        }
        loading = true;

        // A new API instance is created for each request.
        final InternalPayInvokeApi internalApi = new InternalPayInvokeApi();
        subscription = Observable.create(new Observable.OnSubscribe<ResponseBase<DealListInfo>>() {

            @Override
            public void call(Subscriber<? super ResponseBase<DealListInfo>> subscriber) {
                // Runs the blocking call on the io thread, emits its single result and completes
                // the stream.
                ResponseBase<DealListInfo> dealResponse = internalApi.requestTransationListSyn(user_id, page_no, row);
                subscriber.onNext(dealResponse);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseBase<DealListInfo>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        loading = false;

                    }

                    @Override
                    public void onNext(ResponseBase<DealListInfo> rspDeal) {
                        // Dismissed before the result is checked, so the dialog closes even when
                        // the response is not effective.
                        dismissProgressDialog();
                        loading = false;
                        // Exceptions thrown while reading the response are caught and printed, so
                        // they do not leave this callback.
                        try {
                            if (rspDeal.isEffective()) {
                                List<DealListInfo.DealListBean> dataList = rspDeal.getDataBean().getDeal_list();
                                // A null adapter marks the first effective response: pageCount is
                                // read only from it, and the adapter is created around that page's
                                // list.
                                if (adapter == null) {
                                    pageCount = rspDeal.getDataBean().getPage_count();
                                    adapter = new CategoryAdapter(getBaseContext(), dataList);
                                    transactionList.setAdapter(adapter);
                                    // 最后一页时，移除底部view
                                    if (pageCount>0&&dataList.size() < once_row) {
                                        // For example, pageCount 1 with 7 rows (fewer than
                                        // once_row 10) removes the footer at once; a full page of
                                        // 10 keeps it.
                                        transactionList.removeFooterView(footView);
                                    }
                                } else {
                                    // Later pages go to adapter.update, and notifyDataSetChanged
                                    // then redraws the list.
                                    adapter.update(dataList);
                                    adapter.notifyDataSetChanged();
                                    Log.e("pageCount", pageIndex + ":" + pageCount);
                                    // 最后一页时，移除底部view
                                    if (Integer.parseInt(page_no) >= pageCount) {
                                        // page_no is the page just received, so with pageCount 3
                                        // page 2 keeps the footer and page 3 removes it.
                                        transactionList.removeFooterView(footView);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        return true;
    }

}
