/*
 * Drives the main pay screen: it loads the wallet balance, chooses between paying from the balance
 * or recharging first, and runs either the balance payment or the external wallet payment. Each
 * server call runs inside an Observable on the io scheduler, its result is handled on the main
 * thread, and every Subscription is registered with the base class so unBind can cancel it.
 * Results end in payComplete on the pay model with a numeric code, usually followed by finishing
 * the activity.
 */
package com.zalvenex.sdk.paypart.mvp.presenter;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.chrone.chpaysdk.callback.CHCallBack;
import com.zalvenex.sdk.RobustAppState;
import com.zalvenex.sdk.RobustUtils;
import com.zalvenex.sdk.loginpart.data.UserInfo;
import com.zalvenex.sdk.loginpart.data.info.BursePayInfo;
import com.zalvenex.sdk.paypart.data.info.response.ResponseBase;
import com.zalvenex.sdk.paypart.data.PayInfo;
import com.zalvenex.sdk.paypart.data.info.BalanceInfo;
import com.zalvenex.sdk.paypart.data.info.BalancePayInfo;
import com.zalvenex.sdk.paypart.mvp.model.MainPayDataImpl;
import com.zalvenex.sdk.paypart.mvp.view.MainPayView;
import com.zalvenex.sdk.paypart.wallet.WalletPayApi;
import com.zalvenex.sdk.tools.utils.IdentifierUtil;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class MainPayPresenter extends PayBasePresenter<MainPayView, MainPayDataImpl> {
    private PayInfo mPayInfo;
    private UserInfo mUserInfo;

    public MainPayPresenter(MainPayView view, MainPayDataImpl data) {
        super(view, data);
        // Cached once here and used by the balance query and onBalancePay, while onInitPageInfo
        // and payStart read fresh values on every call.
        mPayInfo = getData().getPayInfo();
        mUserInfo = getData().getCurrentUserInfo();
    }

    public void onInitPageInfo() {
        getView().initPageInfo(getData().getPayInfo(), getData().getCurrentUserInfo());
    }

    /**
     * Balance from the last usable balance reply. It stays 0 until one arrives, so calling
     * startPayByMode before then compares the amount against 0.
     */
    private int currentBalanceValue;

    public void obainBalanceInfo() {
        Subscription subscription = Observable.create(new Observable.OnSubscribe<ResponseBase<BalanceInfo>>() {
            @Override
            public void call(Subscriber<? super ResponseBase<BalanceInfo>> subscriber) {
                // Runs on the io scheduler chosen below, which keeps the blocking request off the
                // main thread.
                ResponseBase<BalanceInfo> balanceRsp = getData().balanceInfo(mPayInfo.getUser_id());
                subscriber.onNext(balanceRsp);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseBase<BalanceInfo>>() {
                    @Override
                    public void call(ResponseBase<BalanceInfo> balanceRsp) {
                        // An unusable reply changes nothing: the stored balance, the balance text
                        // and the button all keep their earlier state.
                        if (balanceRsp.isEffective()) {
                            BalanceInfo balanceInfo = balanceRsp.getDataBean();
                            String text = RobustUtils.getString(IdentifierUtil.getStringId("price_text"));

                            currentBalanceValue = balanceInfo.getBalance();
                            // With the switch on and the user not verified, the view is sent to
                            // authentication; a verified user updates the cached login user
                            // instead; with both flags false, neither branch runs. The text and
                            // button are refreshed afterwards in every case.
                            if (balanceInfo.isReal_switch() && !balanceInfo.isUser_real()) {
                                getView().onToAuthetication();
                            } else if (balanceInfo.isUser_real()) {
                                //有可能是在另一个界面完成了认证，所以这里刷新一下数据信息
                                RobustAppState.getInstance().getRoubstModel().getLoginModel()
                                        .getCurrentUser()
                                        .setUser_real(true);
                            }
                            getView().getRemainingSumText().setText(String.format(text, RobustUtils.fen2Yuan(currentBalanceValue)));
                            //设置一下这个的状态
                            checkBalancePayMode(currentBalanceValue);
                        }
                    }
                });
        addSubscription(subscription);
    }


    public void onBalancePay(final Activity activity) {
        Subscription subscription = Observable.create(new Observable.OnSubscribe<ResponseBase<BalancePayInfo>>() {
            @Override
            public void call(Subscriber<? super ResponseBase<BalancePayInfo>> subscriber) {
                // A missing login user gives an empty access token; the amount becomes a string by
                // concatenation, so 600 becomes "600".
                ResponseBase<BalancePayInfo> balanceRsp = getData().balancePay(mPayInfo.getUser_id(),
                        mUserInfo == null ? "" : mUserInfo.getAccess_token(),
                        mPayInfo.getOut_trade_no(),
                        mPayInfo.getSubject(),
                        "" + mPayInfo.getAmount(),
                        mPayInfo.getExtra());
                subscriber.onNext(balanceRsp);
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // The later subscribeOn(main) makes this action run on the main thread,
                        // while the earlier subscribeOn(io) still moves the request itself to io.
                        getView().showProgressDialog();
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<ResponseBase<BalancePayInfo>>() {
                    @Override
                    public void call(ResponseBase<BalancePayInfo> balancePayInfoResponseBase) {
                        // Runs after observeOn, so the dialog is dismissed on the main thread
                        // before the result is handled below.
                        getView().dismissProgressDialog();
                    }
                })
                .subscribe(new Action1<ResponseBase<BalancePayInfo>>() {
                    @Override
                    public void call(ResponseBase<BalancePayInfo> balanceRsp) {
                        // Only a usable reply shows the toast, reports 10000 and finishes the
                        // activity; otherwise 10001 is reported and the activity stays open.
                        if (balanceRsp.isEffective()) {
                            Toast.makeText(activity,
                                    RobustUtils.getString(IdentifierUtil.getStringId("balancepay_result_text_complete")),
                                    Toast.LENGTH_SHORT)
                                    .show();

                            getData().getPayModel().payComplete(10000, new JSONObject());
                            activity.finish();
                        } else {
                            getData().getPayModel().payComplete(10001, new JSONObject());

                        }
                    }
                });
        addSubscription(subscription);

    }

    public void payStart(final Activity activity) {
        // Read at call time, so a login user and a current pay order must exist when payment
        // starts.
        final String user_id = RobustAppState.getInstance().getRoubstModel().getLoginModel().getCurrentUser().getUid();
        final PayInfo payInfo = getData().getPayModel().getCurrentPayInfo();
        Subscription subscription = Observable.create(new Observable.OnSubscribe<ResponseBase<BursePayInfo>>() {
            @Override
            public void call(Subscriber<? super ResponseBase<BursePayInfo>> subscriber) {
                // The type is fixed to "PAY", and the amount is sent as a string, as in
                // onBalancePay.
                ResponseBase<BursePayInfo> rspBase = getData().startBurseSyn(user_id, "" + payInfo.getAmount(), payInfo.getOut_trade_no(), payInfo.getSubject(), payInfo.getExtra(), "PAY");
                subscriber.onNext(rspBase);
                subscriber.onCompleted();

            }
        }).subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        getView().showProgressDialog();
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<ResponseBase<BursePayInfo>>() {
                    @Override
                    public void call(ResponseBase<BursePayInfo> bursePayInfoResponseBase) {
                        getView().dismissProgressDialog();
                    }
                })
                .subscribe(new Subscriber<ResponseBase<BursePayInfo>>() {
                    @Override
                    public void onCompleted() {

                    }

                    // Errors are received and ignored, so a failed request ends with no toast and
                    // no payComplete.
                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onNext(ResponseBase<BursePayInfo> rspBase) {
                        // Exceptions from reading the reply or from starting the wallet payment
                        // are caught and printed, so they do not reach the Rx callback.
                        try {
                            BursePayInfo info = rspBase.getDataBean();
                            // The wallet payment starts only if the reply is usable, has a bean
                            // and carries a non-empty merchant order number; anything else shows a
                            // failure toast.
                            if (rspBase.isEffective() && info != null && !TextUtils.isEmpty(info.getMchntOrderNo())) {
                                startWalletPay(activity, payInfo, info.getAppid(), info.getMchntOrderNo(), info.getNotify_url(), info.getAppkey());
                            } else {
                                Toast.makeText(getView().getContext(), "发起订单失败！", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
        addSubscription(subscription);

    }

    private void startWalletPay(final Activity activity, final PayInfo payInfo, String appId, String mchntOrderNo, String notifyUrl, String appKey) {
        // Passes amount, app id, subject, merchant order number, notify URL and app key to the
        // wallet API; the subject fills two argument positions.
        WalletPayApi.startWaletPay(getView().getContext(), payInfo.getAmount(), appId, payInfo.getSubject(),
                mchntOrderNo, notifyUrl,payInfo.getSubject(), appKey,
                new CHCallBack() {
            @Override
            public void payFaile(String paramString) {
                try {
                    // A wallet failure reports 10001 and closes the activity.
                    getData().getPayModel().payComplete(10001, new JSONObject());
                    activity.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void dlPayResult(String answer) {
                Log.e("dlPay", "s:" + answer);
                try {
                    // Each known answer maps to one code: "-1" to 10001, "0" to 10000, "1" to
                    // 10003 and "2" to 10002. Any other answer reports nothing, but the activity
                    // is still finished below.
                    if ("-1".equals(answer)) {
                        getData().getPayModel().payComplete(10001, new JSONObject());

                    }
                    if ("0".equals(answer)) {
                        getData().getPayModel().payComplete(10000, new JSONObject());

                    }
                    if ("1".equals(answer)) {
                        getData().getPayModel().payComplete(10003, new JSONObject());

                    }
                    if ("2".equals(answer)) {
                        getData().getPayModel().payComplete(10002, new JSONObject());

                    }

                    activity.finish();

                } catch (Exception e1) {
                    e1.printStackTrace();
                }

            }
        });
    }


    private boolean checkBalancePayMode(int balanceValue) {
        // Called after a balance load and again from startPayByMode, so each call re-enables the
        // button and resets its label.
        getView().getButtonPay().setEnabled(true);
        int sellPrice = getData().getPayInfo().getAmount();
        // An equal amount counts as enough: amount 500 with balance 500 returns true, while amount
        // 600 with balance 500 takes the recharge branch and returns false.
        if (sellPrice <= balanceValue) {//钱包余额足够支付
            getView().getButtonPay().setText(RobustUtils.getString(IdentifierUtil.getStringId("pay_button_text")));//支付 x元
            return true;
        } else {
            getView().getButtonPay().setText(RobustUtils.getString(IdentifierUtil.getStringId("pay_and_recharge_button_text")));//余额不足，充值并支付
            return false;
        }
    }

    public void startPayByMode() {
        // Uses the stored balance instead of querying again, so the choice follows the last usable
        // obainBalanceInfo reply.
        if (checkBalancePayMode(currentBalanceValue)) {
            getView().startBalancePay();
        } else {
            getView().startRechargeAndPay();
        }
    }

    @Override
    public void toPrePage(Activity activity) {

    }
}
