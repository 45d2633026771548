/*
 * Runs the user-center home screen. On start it shows the locally known user and cached avatar,
 * then fetches the server profile. Until that fetch succeeds, the view's buttons stay disabled.
 * The fetched UserCenterInfo is kept and passed on to the edit page. Recharge is a chain:
 * stateSwitchAndRecharge gives the view switch data, onStartRecharge creates an order on the
 * server, and startRacharge hands that order to WalletPayApi. Log-out goes through a confirmation
 * dialog. Every request runs on the io scheduler and reports on the main thread.
 */
package com.zalvenex.sdk.loginpart.mvp.persent;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.chrone.chpaysdk.callback.CHCallBack;
import com.zalvenex.sdk.RobustAppState;
import com.zalvenex.sdk.RobustUtils;
import com.zalvenex.sdk.common.SdkData;
import com.zalvenex.sdk.common.view.LoginOutDialogView;
import com.zalvenex.sdk.loginpart.data.UserInfo;
import com.zalvenex.sdk.loginpart.data.UserType;
import com.zalvenex.sdk.loginpart.data.info.BursePayInfo;
import com.zalvenex.sdk.loginpart.data.info.UserCenterInfo;
import com.zalvenex.sdk.paypart.data.info.response.ResponseBase;
import com.zalvenex.sdk.loginpart.mvp.model.UserCenterHomeDataImpl;
import com.zalvenex.sdk.loginpart.mvp.view.UserCenterHomeView;
import com.zalvenex.sdk.loginpart.ui.activity.TransactionRecordLayoutActivity;
import com.zalvenex.sdk.loginpart.ui.activity.UserCenterEditInfoActivity;
import com.zalvenex.sdk.loginpart.ui.activity.UserCenterInfoPerfectActivity;
import com.zalvenex.sdk.paypart.data.info.DealListInfo;
import com.zalvenex.sdk.paypart.data.info.StateSwitchInfo;
import com.zalvenex.sdk.paypart.wallet.WalletPayApi;
import com.zalvenex.sdk.tools.kiss.utils.BitmapUtil;
import com.zalvenex.sdk.tools.utils.IdentifierUtil;
import com.zalvenex.sdk.tools.utils.LoadImage;

import java.io.File;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class UserCenterHomePresenter extends BasePresenter<UserCenterHomeView, UserCenterHomeDataImpl> {
    /**
     * Holds the last successful user-center response. It stays null until requestUserInfo
     * succeeds, and onEditUserInfo passes it on as-is.
     */
    private UserCenterInfo userCenterInfo;

    public UserCenterHomePresenter(UserCenterHomeView view, UserCenterHomeDataImpl data) {
        super(view, data);
    }

    /**
     * Disables the action buttons first; requestUserInfo re-enables them only after the profile
     * loads.
     */
    public void initialization(Activity activity) {
        getView().changeButtonStatus(false);
        onUpdateData(activity);
    }

    /**
     * Fetches the state-switch data for user_id and passes its data bean, which may be null, to
     * the view's rechargeStart. The progress dialog is closed in doOnNext, before the subscriber
     * sees the value.
     */
    public void stateSwitchAndRecharge(final String user_id) {
        Subscription subscription = Observable.create(new Observable.OnSubscribe<ResponseBase<StateSwitchInfo>>() {
            @Override
            public void call(Subscriber<? super ResponseBase<StateSwitchInfo>> subscriber) {
                ResponseBase<StateSwitchInfo> rsp = getData().stateSwitch(user_id);
                subscriber.onNext(rsp);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).doOnSubscribe(new Action0() {
            @Override
            public void call() {
                getView().showProgressDialog();
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).doOnNext(new Action1<ResponseBase<StateSwitchInfo>>() {
            @Override
            public void call(ResponseBase<StateSwitchInfo> stateSwitchInfoResponseBase) {
                getView().dismissProgressDialog();
            }
        }).subscribe(new Subscriber<ResponseBase<StateSwitchInfo>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                getView().dismissProgressDialog();
                Toast.makeText(getView().getContext(), ResponseBase.NET_ERROR_MSG, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(ResponseBase<StateSwitchInfo> rspBase) {
                getView().rechargeStart(rspBase.getDataBean());
            }
        });
        addSubscription(subscription);
    }

    public void onStartRecharge(final String amount) {
        // The uid is read on the calling thread. The anonymous class then uses it from the io
        // thread, so it must stay effectively final.
        String user_id = getData().getLoginModel().getCurrentUser().getUid();
        Subscription subscription = Observable.create(new Observable.OnSubscribe<ResponseBase<BursePayInfo>>() {
            @Override
            public void call(Subscriber<? super ResponseBase<BursePayInfo>> subscriber) {
                // The server call is tagged with type "RECHARFE". amount is passed through
                // unchanged.
                ResponseBase<BursePayInfo> rspBase = getData().startBurseSyn(user_id, amount, "recharge_placeholder", "recharge_placeholder", "recharge_placeholder", "RECHARFE");
                subscriber.onNext(rspBase);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).doOnSubscribe(new Action0() {
            @Override
            public void call() {
                getView().showProgressDialog();
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).doOnNext(new Action1<ResponseBase<BursePayInfo>>() {
            @Override
            public void call(ResponseBase<BursePayInfo> bursePayInfoResponseBase) {
                getView().dismissProgressDialog();
            }
        }).subscribe(new Subscriber<ResponseBase<BursePayInfo>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                getView().dismissProgressDialog();
                Toast.makeText(getView().getContext(), "发起订单失败！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(ResponseBase<BursePayInfo> rspBase) {
                BursePayInfo info = rspBase.getDataBean();
                // Payment starts only when the response is effective, the data bean is present and
                // it carries a non-empty merchant order number. Any other case shows a single
                // failure toast.
                if (rspBase.isEffective() && info != null && !TextUtils.isEmpty(info.getMchntOrderNo())) {  //请求成功且有订单
                    startRacharge(amount, info.getAppid(), info.getMchntOrderNo(), info.getNotify_url(), info.getAppkey());
                } else {
                    Toast.makeText(getView().getContext(), "发起订单失败！", Toast.LENGTH_SHORT).show();
                }
            }
        });
        addSubscription(subscription);
    }

    /**
     * amount is parsed with Integer.valueOf, so it must be a whole-number string; text such as
     * "10.5" throws NumberFormatException. Only payment failures are reported to the user;
     * dlPayResult does nothing.
     */
    private void startRacharge(String amount, String appId, String mchntOrderNo, String notifyUrl, String appKey) {
        WalletPayApi.startWaletPay(getView().getContext(), Integer.valueOf(amount), appId, "充值", mchntOrderNo, notifyUrl, "商户充值", appKey, new CHCallBack() {
            @Override
            public void payFaile(String s) {
                Toast.makeText(getView().getContext(), "充值失败：" + s, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void dlPayResult(String s) {

            }
        });
    }


    public void onToTransactionListPage(Activity activity) {
        Intent moreDetail = new Intent(activity, TransactionRecordLayoutActivity.class);
        activity.startActivity(moreDetail);
    }

    /**
     * Passes the stored UserCenterInfo under the key "usercenter" and finishes this screen. The
     * edit page's toPrePage relies on this and restarts home explicitly.
     */
    public void onEditUserInfo(Activity activity) {
        Intent editUserInfo = new Intent(activity, UserCenterEditInfoActivity.class);
        editUserInfo.putExtra("usercenter", userCenterInfo);
        activity.startActivity(editUserInfo);
        activity.finish();
    }

    public void onCompleteUserInfo(Activity activity) {
        Intent complement = new Intent(activity, UserCenterInfoPerfectActivity.class);
        activity.startActivity(complement);
    }

    /**
     * Shows a log-out confirmation dialog sized to the whole display. Cancel only closes it;
     * confirm logs out and closes this activity.
     */
    public void onReplaceAccount(final Activity activity) {
        LoginOutDialogView layout = new LoginOutDialogView(activity);
        final Dialog dialog = new Dialog(activity, IdentifierUtil.getStyleId("loading_dialog"));
        dialog.setContentView(layout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.setCancelListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        layout.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The logout and the activity finish happen before the dialog is dismissed.
                loginOut(activity);
                dialog.dismiss();
            }
        });
        WindowManager windowManager = activity.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // The width and height come from the display's full size, so the dialog layout covers the
        // screen.
        lp.width = display.getWidth(); // 设置宽度
        lp.height = display.getHeight(); // 设置高度
        dialog.getWindow().setAttributes(lp);
        dialog.show();
    }

    private void loginOut(Activity activity) {
        getData().getLoginModel().logout();
        activity.finish();
    }

    /**
     * With no current user the screen closes at once. Otherwise it fills the name, account and
     * cached avatar from local data immediately, then asks the server for the up-to-date profile.
     */
    public void onUpdateData(Activity activity) {
        UserInfo info = getData().getLoginModel().getCurrentUser();
        if (info == null) {
            activity.finish();
        } else {
            final String filePath = SdkData.getLocalImageCachPath() + info.getUid() + "_avatar";
            // A cached avatar is shown here without rounded corners. refreshAvatar later replaces
            // it with a rounded one.
            Bitmap bitmap = BitmapFactory.decodeFile(filePath);
            if (bitmap != null) {
                getView().getAccountImg().setBackgroundDrawable(new BitmapDrawable(bitmap));
            }
            getView().getUserNameView().setText(info.getNick_name());
            getView().getPlayerNumberView().setText(info.getUsername());
            Log.e("userInfo", "userInfl 1: " + info.toString());
            requestUserInfo(info, activity);
            Log.e("userInfo", "userInfl 2: " + info.toString());
        }
    }

    /**
     * The access token is captured before the io work starts. A successful response enables the
     * buttons, stores the profile, and refreshes both the screen and the shared login model. A
     * failed one only shows the server message.
     */
    private void requestUserInfo(UserInfo userInfo, final Activity activity) {
        final String access_token = userInfo.getAccess_token();
        Subscription subscription = Observable.create(new Observable.OnSubscribe<ResponseBase<UserCenterInfo>>() {
            @Override
            public void call(Subscriber<? super ResponseBase<UserCenterInfo>> subscriber) {
                ResponseBase<UserCenterInfo> userCenterRsp = getData().userCenter(access_token);
                subscriber.onNext(userCenterRsp);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ResponseBase<UserCenterInfo>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Toast.makeText(activity, ResponseBase.NET_ERROR_MSG, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(ResponseBase<UserCenterInfo> userCenterInfoRsp) {
                if (userCenterInfoRsp.isEffective()) {
                    getView().changeButtonStatus(true);
                    userCenterInfo = userCenterInfoRsp.getDataBean();
                    // Copies the server nickname into the app-wide current user, so other screens
                    // see the same name.
                    RobustAppState.getInstance().getRoubstModel().getLoginModel().getCurrentUser().setNick_name(userCenterInfo.getNick_name());
                    getView().getUserNameView().setText(userCenterInfo.getNick_name());
                    getView().getPlayerNumberView().setText(userCenterInfo.getUsername());
                    // The balance is converted with fen2Yuan and shown with a 元 suffix.
                    getView().getBalanceView().setText(RobustUtils.fen2Yuan(userCenterInfo.getBalance()) + "元");
                    // Accounts of type SMS or OPEN have the complete-info button hidden. Other
                    // types keep it visible.
                    if (UserType.SMS.getName().equals(userCenterInfo.getUsertype())
                            || UserType.OPEN.getName().equals(userCenterInfo.getUsertype())) {
                        getView().getButtonInfoPerfectView().setVisibility(View.GONE);
                    }

                    // The uid is turned into a string by concatenating it with "", which builds
                    // the cache file name.
                    refreshAvatar(userCenterInfo.getImage_url(), "" + userCenterInfo.getUid());
                } else {
                    Toast.makeText(activity, userCenterInfoRsp.getMsg(), Toast.LENGTH_SHORT).show();
                }

            }
        });
        addSubscription(subscription);
    }

    /**
     * Works like the edit screen's refreshAvatar: a decodable cache file is emitted first, then
     * the image is downloaded and saved to the same path. Unlike that version, it does not check
     * imageUrl for emptiness before loading.
     */
    public void refreshAvatar(final String imageUrl, final String userid) {
        Subscription subscription = Observable.create(new Observable.OnSubscribe<Bitmap>() {
            @Override
            public void call(Subscriber<? super Bitmap> subscriber) {
                final String filePath = SdkData.getLocalImageCachPath() + userid + "_avatar";
                File file = new File(filePath);
                if (file.exists()) {
                    Bitmap cache = BitmapFactory.decodeFile(filePath);
                    if (cache != null) {
                        subscriber.onNext(cache);
                    }
                }
                Bitmap bitmap = LoadImage.loadImage(imageUrl);
                subscriber.onNext(bitmap);
                BitmapUtil.saveImage(bitmap, filePath);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Bitmap>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Bitmap bitmap) {
                if (bitmap != null) {
                    //显示
                    Bitmap roundedCornerBitmap = BitmapUtil.getRoundedCornerBitmap(bitmap);
                    getView().getAccountImg().setBackgroundDrawable(new BitmapDrawable(roundedCornerBitmap));

                }
            }
        });
        addSubscription(subscription);
    }

    /**
     * Requests one page of deal records for user_id, passing page_no and row to dealList as given.
     * The result is received by an action that does nothing with it.
     */
    private void requestTransaction(String user_id, String page_no, String row) {
        Subscription subscription = Observable.create(new Observable.OnSubscribe<ResponseBase<DealListInfo>>() {
            @Override
            public void call(Subscriber<? super ResponseBase<DealListInfo>> subscriber) {
                ResponseBase<DealListInfo> rspDeal = getData().dealList(user_id, page_no, row);
                subscriber.onNext(rspDeal);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ResponseBase<DealListInfo>>() {
            @Override
            public void call(ResponseBase<DealListInfo> dealListInfoResponseBase) {

            }
        });
        addSubscription(subscription);
    }



    /**
     * Only finishes this activity; whichever screen is below it on the stack reappears.
     */
    @Override
    public void toPrePage(Activity activity) {
        activity.finish();
    }
}
