/*
 * Lists the payment methods for the current order. initData asks the pay network helper for the
 * payment list and fills the adapter only when the response passes its checks. If the response
 * shows the real-name switch on for a user who is not real-named, it opens the reminder and sets
 * toAuthenti, and onResume then closes this page should the user come back still unverified.
 * Tapping a WAP method sends a wapPay request built from the current PayInfo in the pay model; any
 * other type only shows a toast, and the page closes either way.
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
import com.zalvenex.sdk.common.analytics.AnalyticsArrays;
import com.zalvenex.sdk.common.ui.realname.RealNameRemindActivity;
import com.zalvenex.sdk.loginpart.LoginModel;
import com.zalvenex.sdk.loginpart.data.UserInfo;
import com.zalvenex.sdk.paypart.data.info.response.ResponseBase;
import com.zalvenex.sdk.paypart.PayNetCallBack;
import com.zalvenex.sdk.paypart.data.PayInfo;
import com.zalvenex.sdk.paypart.data.PaymentType;
import com.zalvenex.sdk.paypart.data.info.PaymentListInfo;
import com.zalvenex.sdk.tools.utils.AsyncImageLoader;
import com.zalvenex.sdk.tools.utils.IdentifierUtil;

import java.util.List;

/**
 * 订单付款
 */
public class PayListActivity extends PayPartBaseActivity {

    private ListView listview;
    private PaymentListAdapter adapter;
    private UserInfo currentInfo;
    private String transactionType;
    /**
     * Set in the payment-list callback just before the real-name reminder is started, and read in
     * onResume.
     */
    private boolean toAuthenti=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(IdentifierUtil.getLayoutId("robust_recharge_mode_select_layout"));

        initView();
        initData();
    }
    @Override
    protected void onResume() {
        super.onResume();
        if(toAuthenti){
            LoginModel loginModel = RobustAppState.getInstance().getRoubstModel().getLoginModel();


            if (!loginModel.getCurrentUser().isUser_real()) {
                finish();
            }
        }

    }
    private void initView() {
        listview = (ListView) findViewById(IdentifierUtil.getId("robust_listview"));

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // A tap can only arrive once the adapter holds the server list, because the
                // ListView has no rows before that.
                PaymentListInfo.PaymentListBean paymentBean = adapter.getItem(position);
                // The static analytics array is overwritten with the chosen method, so it always
                // holds the last selection for every reader.
                AnalyticsArrays.PAY_LIST_PAGE[0]=paymentBean.getPayment_id();
                AnalyticsArrays.PAY_LIST_PAGE[1]=paymentBean.getPayment_name();

                analyticsDefaltSence(AnalyticsArrays.PAY_LIST_PAGE[0],AnalyticsArrays.PAY_LIST_PAGE[1]);
                // equals is called on the WAP name, so a null payment_type falls to the toast
                // branch instead of throwing.
                if (PaymentType.WAP.getName().equals(paymentBean.getPayment_type())) {
                    PayInfo payInfo = getPayModel().getCurrentPayInfo();
                    // The amount is sent as its plain fen number, so 1250 becomes "1250". The
                    // callback is empty, so the response is not handled here.
                    getPayNet().wapPay(paymentBean.getPayment_id(),payInfo.getUser_type(),payInfo.getUser_id(),""+payInfo.getAmount(),
                            payInfo.getOut_trade_no(),payInfo.getBilling_code(),payInfo.getSubject(),payInfo.getExtra(),new PayNetCallBack() {
                                @Override
                                public void onComplete(String requestUrl, String response) {

                                }
                            });
                } else {
                    Toast.makeText(PayListActivity.this, "暂不支持的支付方式!:" + paymentBean.getPayment_type(), Toast.LENGTH_SHORT).show();
                }
                // This runs after both branches, so even an unsupported choice closes the list.
                finish();
            }

        });
    }

    private void initData() {
        transactionType = getIntent().getStringExtra("transactionType");

        // The user is read once here as a snapshot from the login model.
        currentInfo = RobustAppState.getInstance().getRoubstModel().getLoginModel().getCurrentUser();

        getPayNet().paymentList(new PayNetCallBack() {
            @Override
            public void onComplete(String requestUrl, String response) {
                // The response counts as effective only when it parsed and verifyDefaultCode also
                // passes.
                ResponseBase<PaymentListInfo> paymentListRsp = new ResponseBase<PaymentListInfo>(response, PaymentListInfo.class) {
                    @Override
                    public boolean isEffective() {
                        return isParseSuccessFull() ? verifyDefaultCode() : false;
                    }


                };

                // An ineffective response leaves the list empty, and no message is shown.
                if (paymentListRsp.isEffective()) {
                    adapter = new PaymentListAdapter(paymentListRsp.getDataBean().getPayment_list());
                    listview.setAdapter(adapter);


                }
                // This check needs only a non-null data bean, so it still runs when the list check
                // above failed. The flag is set before the reminder starts.
                if(paymentListRsp.getDataBean() != null && paymentListRsp.getDataBean().isReal_switch()&&!paymentListRsp.getDataBean().isUser_real()){

                    Intent auth = new Intent(PayListActivity.this,RealNameRemindActivity.class);
                    toAuthenti =true;
                    startActivity(auth);
                }



            }
        });


    }

    @Override
    public void toPrePage() {
        finish();
    }

    @Override
    public String[] getSence() {
        return new String[]{"pay_list_sence", "支付列表页面"};
    }


    /**
     * Wraps the server list as given and uses the row position as the item id.
     */
    private class PaymentListAdapter extends BaseAdapter {
        private List<PaymentListInfo.PaymentListBean> list;
        private LayoutInflater mInflater;

        public PaymentListAdapter(List<PaymentListInfo.PaymentListBean> list) {
            this.list = list;
            // The inflater comes from the application context, not from this activity.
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
            // Only a new row is inflated and given a ViewHolder in its tag; a recycled row reuses
            // that holder and skips the lookups.
            if (convertView == null) {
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
            // The icon is loaded asynchronously from the server URL into the holder's image view,
            // so a recycled row's image is replaced.
            AsyncImageLoader.INSTANCE.load(viewHolder.mIcon, url, true, true);


            return convertView;
        }

        public class ViewHolder {
            public TextView mTextView;
            public ImageView mIcon;
        }
    }

}
