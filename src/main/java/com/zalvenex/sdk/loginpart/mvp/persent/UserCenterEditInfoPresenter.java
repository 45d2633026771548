/*
 * Drives the page where a signed-in user edits their own profile, mainly the nickname and the
 * avatar. Every server call and image load is wrapped in an RxJava Observable that runs on the io
 * scheduler and delivers its result on the main thread to the UserCenterEditInfoView. Those
 * subscriptions are registered with addSubscription. The nickname flow is a two-step toggle:
 * one call to onNickNameEdit opens the field and remembers the current name, and the next call
 * submits it. The navigation methods start another activity and finish this one.
 */
package com.zalvenex.sdk.loginpart.mvp.persent;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.widget.Toast;

import com.zalvenex.sdk.RobustUtils;
import com.zalvenex.sdk.common.SdkData;
import com.zalvenex.sdk.loginpart.data.UserInfo;
import com.zalvenex.sdk.loginpart.data.info.EditNickInfo;
import com.zalvenex.sdk.loginpart.data.info.UserCenterInfo;
import com.zalvenex.sdk.paypart.data.info.response.ResponseBase;
import com.zalvenex.sdk.loginpart.mvp.model.UserCenterEditInfoDataImpl;
import com.zalvenex.sdk.loginpart.mvp.view.UserCenterEditInfoView;
import com.zalvenex.sdk.loginpart.ui.activity.BindMobileActivity;
import com.zalvenex.sdk.loginpart.ui.activity.ModifyPswActivity;
import com.zalvenex.sdk.loginpart.ui.activity.SafeQuestionActivity;
import com.zalvenex.sdk.loginpart.ui.activity.UserCenterHomeActivity;
import com.zalvenex.sdk.tools.kiss.utils.BitmapUtil;
import com.zalvenex.sdk.tools.utils.LoadImage;

import java.io.File;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * 编辑用户信息的，主要修改昵称
 */
public class UserCenterEditInfoPresenter extends BasePresenter<UserCenterEditInfoView, UserCenterEditInfoDataImpl> {

    /**
     * Nickname captured when editing starts. It is sent to the server as the old value and
     * restored into the field if the change is rejected.
     */
    private String oldNickName;

    public UserCenterEditInfoPresenter(UserCenterEditInfoView view, UserCenterEditInfoDataImpl data) {
        super(view, data);
    }


    /**
     * Reads the current user's access token on the io thread, fetches the user-center record and
     * hands the whole response, successful or not, to the view's updatePageInfo. Errors are
     * swallowed.
     */
    public void onUpdateUserCenter() {
        Subscription subscription = Observable.create(new Observable.OnSubscribe<ResponseBase<UserCenterInfo>>() {
            @Override
            public void call(Subscriber<? super ResponseBase<UserCenterInfo>> subscriber) {
                UserInfo userInfo = getData().getLoginModel().getCurrentUser();
                ResponseBase<UserCenterInfo> userCenterInfoRsp = getData().userCenter(userInfo.getAccess_token());
                subscriber.onNext(userCenterInfoRsp);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ResponseBase<UserCenterInfo>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(ResponseBase<UserCenterInfo> userCenterInfoResponseBase) {
                getView().updatePageInfo(userCenterInfoResponseBase);

            }
        });
        addSubscription(subscription);
    }

    /**
     * Acts as a toggle keyed on whether the nickname field is enabled. For example, with "Tom"
     * shown and the field disabled, the first call stores "Tom", enables the field and selects the
     * button. A second call after typing "Ann" disables the field and submits "Tom"→"Ann". A blank
     * entry only shows a toast and leaves the field open for editing.
     */
    public void onNickNameEdit() {
        if (getView().getNickName().isEnabled()) {
            String newNickName = getView().getNickName().getText().toString().trim();
            if (TextUtils.isEmpty(newNickName)) {
                Toast.makeText(getView().getContext(), "昵称不能为空!", Toast.LENGTH_SHORT).show();
            } else {
                getView().getNickName().setEnabled(false);
                getView().getModifyNickButton().setSelected(false);
                submitEditNickName(oldNickName);
            }

        } else {
            oldNickName = getView().getNickName().getText().toString().trim();
            getView().getNickName().setEnabled(true);
            getView().getModifyNickButton().setSelected(true);
            // Clears any error left by a previous rejected change as soon as editing starts.
            RobustUtils.goneView(getView().getErroText());

        }
    }

    /**
     * Re-reads and trims the field text. The request goes out only when it is non-empty, so a
     * blank name never reaches the server.
     */
    private void submitEditNickName(final String oldNickName) {
        final String newNickName = getView().getNickName().getText().toString().trim();
        if (TextUtils.isEmpty(newNickName)) {
        } else {
            Subscription subscription = Observable.create(new Observable.OnSubscribe<ResponseBase<EditNickInfo>>() {
                @Override
                public void call(Subscriber<? super ResponseBase<EditNickInfo>> subscriber) {
                    String accessToken = getData().getLoginModel().getCurrentUser().getAccess_token();
                    ResponseBase<EditNickInfo> editNickResponse = getData().modifyNickName(accessToken, oldNickName, newNickName);
                    subscriber.onNext(editNickResponse);
                    subscriber.onCompleted();
                }
            }).subscribeOn(Schedulers.io()).doOnSubscribe(new Action0() {
                @Override
                public void call() {
                    // The progress dialog is shown on the main thread because the later
                    // subscribeOn(mainThread) governs doOnSubscribe, while the earlier
                    // subscribeOn(io) still governs the network call in the source.
                    getView().showProgressDialog();
                }
            }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ResponseBase<EditNickInfo>>() {
                @Override
                public void onCompleted() {
                    // The dialog is dismissed when the stream completes, or in onError when it
                    // fails.
                    getView().dismissProgressDialog();
                }

                @Override
                public void onError(Throwable e) {
                    getView().dismissProgressDialog();
                    getView().getNickName().setText(oldNickName);
                    RobustUtils.showErroText(getView().getErroText(), ResponseBase.NET_ERROR_MSG);
                }

                @Override
                public void onNext(ResponseBase<EditNickInfo> editNickResponse) {
                    // On success the field shows the name the server returned, which may differ
                    // from what was typed. Otherwise the old name is put back and the server
                    // message is shown in the error text.
                    if (editNickResponse.isEffective()) {
                        EditNickInfo editNickInfo = editNickResponse.getDataBean();
                        getView().getNickName().setText(editNickInfo.getNew_nick_name());
                        RobustUtils.goneView(getView().getErroText());
                    } else {
                        getView().getNickName().setText(oldNickName);
                        RobustUtils.showErroText(getView().getErroText(), editNickResponse.getMsg() + " ");
                    }
                }
            });
            addSubscription(subscription);
        }
    }

    /**
     * Loads the avatar cached at the local image path plus userid plus "_avatar". If that file
     * decodes, the cached bitmap is emitted first. The method then downloads imageUrl and writes
     * the result to the same path, so the next call finds a fresh cache.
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

                Bitmap bitmap = null;
                // With an empty imageUrl nothing is downloaded and null is emitted, which onNext
                // ignores.
                if (!TextUtils.isEmpty(imageUrl)) {
                    bitmap = LoadImage.loadImage(imageUrl);
                }
                subscriber.onNext(bitmap);
                BitmapUtil.saveImage(bitmap, filePath);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).doOnSubscribe(new Action0() {
            @Override
            public void call() {
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Bitmap>() {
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
                    // The avatar is clipped to rounded corners before being set as the image
                    // view's background.
                    getView().getAccountImg().setBackgroundDrawable(new BitmapDrawable(roundedCornerBitmap));

                }
            }
        });
        addSubscription(subscription);
    }

    /**
     * This and the next two navigation methods finish the current activity after starting the
     * target, so it does not stay on the back stack.
     */
    public void onToModifyPassword(Activity activity){
        Intent modifyPsw=new Intent(activity, ModifyPswActivity.class);
        activity.startActivity(modifyPsw);
        activity.finish();
    }
    public void onToBindMobile(Activity activity){
        Intent bindMobile=new Intent(activity, BindMobileActivity.class);
        activity.startActivity(bindMobile);
        activity.finish();
    }
    public void onToSetSafeQuestion(Activity activity){
        Intent safeQuestion=new Intent(activity, SafeQuestionActivity.class);
        activity.startActivity(safeQuestion);
        activity.finish();
    }
    public void onUploadUserIcon() {
    }

    /**
     * Explicitly restarts the home screen, because UserCenterHomePresenter.onEditUserInfo finishes
     * that screen before opening this one.
     */
    @Override
    public void toPrePage(Activity activity) {
        Intent userCenterHome = new Intent(activity, UserCenterHomeActivity.class);
        activity.startActivity(userCenterHome);
        activity.finish();
    }
}
