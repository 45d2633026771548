/*
 * Lists the recharge methods, using the same layout and payment-list request as the order payment
 * list. Picking a WAP method calls rechargeSkip with the fixed source "platform", the current
 * user's uid and the method id, and the page stays open. initData stores the logged-in user and
 * requests the list. If the response carries no data it shows a toast; it fills the adapter when
 * the response is effective and, when the real-name switch is on for an unverified user, opens the
 * reminder through authAuthentication. onResume then closes the page if the user returns still not
 * real-named.
 */
package com.zalvenex.sdk.paypart.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvenex.sdk.RobustAppState;
import com.zalvenex.sdk.RobustLog;
import com.zalvenex.sdk.common.analytics.AnalyticsArrays;
import com.zalvenex.sdk.common.ui.realname.RealNameRemindActivity;
import com.zalvenex.sdk.loginpart.LoginModel;
import com.zalvenex.sdk.loginpart.data.UserInfo;
import com.zalvenex.sdk.paypart.data.info.response.ResponseBase;
import com.zalvenex.sdk.paypart.PayNetCallBack;
import com.zalvenex.sdk.paypart.data.PaymentType;
import com.zalvenex.sdk.paypart.data.info.PaymentListInfo;
import com.zalvenex.sdk.tools.utils.AsyncImageLoader;
import com.zalvenex.sdk.tools.utils.IdentifierUtil;

import java.util.List;

/**
 * 充值
 */
public class RechargeListActivity extends PayPartBaseActivity {

    private ListView listview;
    private PaymentListAdapter adapter;
    private UserInfo currentInfo;
    /**
     * Set only by authAuthentication and never cleared, so onResume keeps rechecking the user's
     * real-name state.
     */
    private boolean toAuthenti =false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(IdentifierUtil.getLayoutId("robust_recharge_mode_select_layout"));

        initView();
        initData();
    }

    private void initView() {
        listview = (ListView) findViewById(IdentifierUtil.getId("robust_listview"));

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                PaymentListInfo.PaymentListBean paymentBean = adapter.getItem(position);
                // The shared static array is overwritten with the chosen method before the event
                // is recorded.
                AnalyticsArrays.RECHARGE_LIST_PAGE[0]=paymentBean.getPayment_id();
                AnalyticsArrays.RECHARGE_LIST_PAGE[1]=paymentBean.getPayment_name();

                analyticsDefaltSence(AnalyticsArrays.RECHARGE_LIST_PAGE[0],AnalyticsArrays.RECHARGE_LIST_PAGE[1]);

                // A null payment_type falls to the toast branch, because equals is called on the
                // WAP name. The uid comes from currentInfo as captured in initData, so that user
                // must be non-null.
                if (PaymentType.WAP.getName().equals(paymentBean.getPayment_type())) {
                    //充值跳转登录
                    getPayNet().rechargeSkip("platform", currentInfo.getUid(), paymentBean.getPayment_id(), new PayNetCallBack() {
                        @Override
                        public void onComplete(String requestUrl, String response) {

                        }
                    });
                } else {
                    // Unlike the payment list, an unsupported choice keeps this page open for
                    // another pick.
                    Toast.makeText(RechargeListActivity.this, "暂不支持的支付方式!:" + paymentBean.getPayment_type(), Toast.LENGTH_SHORT).show();
                }
            }

        });
    }

    private void initData() {


        // The user is captured once here, and later taps read the uid from this snapshot.
        currentInfo = RobustAppState.getInstance().getRoubstModel().getLoginModel().getCurrentUser();

        getPayNet().paymentList(new PayNetCallBack() {
            @Override
            public void onComplete(String requestUrl, String response) {
                // The response counts as effective only when it parsed and verifyDefaultCode
                // passes.
                ResponseBase<PaymentListInfo> paymentListRsp = new ResponseBase<PaymentListInfo>(response, PaymentListInfo.class) {
                    @Override
                    public boolean isEffective() {
                        return isParseSuccessFull() ? verifyDefaultCode() : false;
                    }


                };
                // With no data bean, neither the list nor the real-name check can run, so only the
                // toast appears.
                if (paymentListRsp.getDataBean() == null) {
                    Toast.makeText(RechargeListActivity.this, "获取实名认证信息失败", Toast.LENGTH_SHORT).show();
                } else {


                    // Data with a failed code check still skips the list, but the real-name check
                    // below still runs.
                    if (paymentListRsp.isEffective()) {
                        adapter = new PaymentListAdapter(paymentListRsp.getDataBean().getPayment_list());
                        listview.setAdapter(adapter);
                    }
                    // The reminder opens only when the switch is on and the user is not
                    // real-named.
                    if (paymentListRsp.getDataBean().isReal_switch() && !paymentListRsp.getDataBean().isUser_real()) {
                        authAuthentication();
                    }

                }

            }
        });




    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag restricts this check to a return from the real-name reminder.
        if(toAuthenti){
            LoginModel loginModel = RobustAppState.getInstance().getRoubstModel().getLoginModel();


            if (!loginModel.getCurrentUser().isUser_real()) {
                finish();
            }
        }

    }

    @Override
    public void toPrePage() {
        finish();
    }

    @Override
    public String[] getSence() {
        return new String[]{"recharge_list_sence", "充值列表页面"};
    }
    private void authAuthentication(){
        Intent autentication = new Intent(this,RealNameRemindActivity.class);

        startActivity(autentication);
        // The flag is set after the reminder starts; onResume acts on it when this page is shown
        // again.
        toAuthenti =true;
    }

    /**
     * Wraps the server list as given and uses the row position as the item id.
     */
    private class PaymentListAdapter extends BaseAdapter {
        private List<PaymentListInfo.PaymentListBean> list;
        private LayoutInflater mInflater;

        public PaymentListAdapter(List<PaymentListInfo.PaymentListBean> list) {
            this.list = list;
            mInflater = (LayoutInflater) RobustAppState.getInstance().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public PaymentListInfo.PaymentListBean getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {

            ViewHolder viewHolder = null;
            if (convertView == null) {
                // Only a new row is inflated and given a ViewHolder in its tag; a recycled row
                // reuses that holder.
                convertView = mInflater.inflate(IdentifierUtil.getLayoutId("robust_recharge_mode_list_item"), null);
                viewHolder = new ViewHolder();
                viewHolder.mTextView = (TextView) convertView.findViewById(IdentifierUtil.getId("robust_content_text"));
                viewHolder.mIcon = (ImageView) convertView.findViewById(IdentifierUtil.getId("robust_icon"));
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.mTextView.setText(list.get(pos).getPayment_name());

            String url = list.get(pos).getPayment_icon();
            // Logs each icon URL at error level every time a row is bound.
            RobustLog.e("iconUrl", url);
            // The icon is loaded asynchronously into the holder's image view, so a recycled row's
            // old image is replaced.
            AsyncImageLoader.INSTANCE.load(viewHolder.mIcon, url, true, true);

            return convertView;
        }

        public class ViewHolder {
            public TextView mTextView;
            public ImageView mIcon;
        }
    }
}
