/*
 * Lets a logged-in user view and complete account details: bound phone, nickname, player number,
 * password change and avatar. onCreate binds views and then calls initData. initData shows any
 * cached avatar file and asks the presenter for the user-center info, which returns through
 * updatePageInfo and sets the flags behind the button states. Tapping the avatar opens a
 * photo-source dialog. A cropped-image result is shown at once and uploaded on an IO thread, with
 * the reply handled on the main thread; the subscription is handed to the presenter.
 */
package com.zalvenex.sdk.loginpart.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvenex.sdk.NetDataManager;
import com.zalvenex.sdk.RobustAppState;
import com.zalvenex.sdk.RobustLog;
import com.zalvenex.sdk.common.SdkData;
import com.zalvenex.sdk.common.analytics.AnalyticsArrays;
import com.zalvenex.sdk.common.view.DialogFactory;
import com.zalvenex.sdk.loginpart.LoginModel;
import com.zalvenex.sdk.loginpart.data.UserInfo;
import com.zalvenex.sdk.loginpart.data.UserType;
import com.zalvenex.sdk.loginpart.data.info.UploadAvatarInfo;
import com.zalvenex.sdk.loginpart.data.info.UserCenterInfo;
import com.zalvenex.sdk.paypart.data.info.response.ResponseBase;
import com.zalvenex.sdk.loginpart.mvp.model.UserCenterEditInfoDataImpl;
import com.zalvenex.sdk.loginpart.mvp.persent.UserCenterEditInfoPresenter;
import com.zalvenex.sdk.loginpart.mvp.view.UserCenterEditInfoView;
import com.zalvenex.sdk.tools.kiss.utils.BitmapUtil;
import com.zalvenex.sdk.tools.kiss.utils.LogUtil;
import com.zalvenex.sdk.tools.utils.IdentifierUtil;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * @description: 账号平台信息完善
 **/
public class UserCenterEditInfoActivity extends LoginPartBaseActivity<UserCenterEditInfoPresenter> implements View.OnClickListener, UserCenterEditInfoView {
    /**
     * mobileBound and setQuestion start true and canModifyPsw false until updatePageInfo
     * overwrites them from an effective reply; in this code canModifyPsw is only ever set to true.
     */
    private boolean mobileBound = true;
    private boolean setQuestion = true;
    private boolean canModifyPsw = false;
    private RelativeLayout titleLayout, phoneVerifyLayout, problemVerifyLayout;
    private ImageView userIcon;
    private TextView userName, userProtocol, playerNumber, buttonModifyPsw, buttonBind, bindPhone;

    private Button buttonSettingProblem;

    private Button complement, editNick;
    private EditText nickName;

    private TextView erroView;
    /**
     * Holds the data of the last effective user-center reply and stays null until updatePageInfo
     * receives one.
     */
    private UserCenterInfo userCenterInfo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(IdentifierUtil.getLayoutId("robust_user_center_info_perfect_layout"));
        titleLayout = (RelativeLayout) findViewById(IdentifierUtil.getId("robust_title_layout"));
        userName = (TextView) findViewById(IdentifierUtil.getId("robust_user_name"));
        playerNumber = (TextView) findViewById(IdentifierUtil.getId("robust_player_number"));
        buttonModifyPsw = (TextView) findViewById(IdentifierUtil.getId("robust_button_modify_password"));
        buttonModifyPsw.setOnClickListener(this);
        phoneVerifyLayout = (RelativeLayout) findViewById(IdentifierUtil.getId("robust_phone_verify_layout"));
        buttonBind = (TextView) findViewById(IdentifierUtil.getId("robust_button_bind"));
        buttonBind.setOnClickListener(this);
        problemVerifyLayout = (RelativeLayout) findViewById(IdentifierUtil.getId("robust_problem_verify_layout"));
        buttonSettingProblem = (Button) findViewById(IdentifierUtil.getId("robust_button_setting_problem"));
        buttonSettingProblem.setOnClickListener(this);
        complement = (Button) findViewById(IdentifierUtil.getId("robust_user_center_perfact_button_confirm"));
        complement.setOnClickListener(this);
        nickName = (EditText) findViewById(IdentifierUtil.getId("robust_nick_name"));
        editNick= (Button) findViewById(IdentifierUtil.getId("robust_info_edit_nick"));
        editNick.setOnClickListener(this);
        erroView = (TextView) findViewById(IdentifierUtil.getId("robust_user_center_perfact_cue_text"));
        userIcon =(ImageView) findViewById(IdentifierUtil.getId("robust_account_img"));
        userIcon.setOnClickListener(this);
        bindPhone= (TextView) findViewById(IdentifierUtil.getId("robust_center_perfact_bind_info"));
        userProtocol= (TextView) findViewById(IdentifierUtil.getId("user_protocol"));
        userProtocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The analytics event is recorded before the protocol page is started with the
                // address in the "url" extra.
                analyticsDefaltSence(AnalyticsArrays.USER_CENTER_PAGE2_USER_PROTOCOL[0], AnalyticsArrays.USER_CENTER_PAGE2_USER_PROTOCOL[1]);
                Intent webView = new Intent(getContext(), UserProtocolActivity.class);
                webView.putExtra("url", "http://passport.example/license");
                startActivity(webView);
            }
        });

        // Called last so that every view field it and the presenter touch is already bound.
        initData();
    }
    @Override
    protected UserCenterEditInfoPresenter entrustPresenter() {
        return new UserCenterEditInfoPresenter(this,new UserCenterEditInfoDataImpl());
    }
    private void initData() {
        UserInfo userInfo=getPresenter().getData().getLoginModel().getCurrentUser();
        // The cache file is named by uid, e.g. uid 42 gives the cache path followed by
        // "42_avatar".
        String filePath = SdkData.getLocalImageCachPath() + userInfo.getUid() + "_avatar";
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        // decodeFile yields null when the file is missing or undecodable, so the layout's default
        // image stays in that case.
        if (bitmap != null) {
            getAccountImg().setBackgroundDrawable(new BitmapDrawable(bitmap));
        }
        // The reply arrives later through updatePageInfo.
        getPresenter().onUpdateUserCenter();
    }

    @Override
    public void updatePageInfo(ResponseBase<UserCenterInfo> userCenterInfoRsp) {
        // A non-effective reply only logs its message, leaving the page and the flags as they
        // were.
        if (userCenterInfoRsp.isEffective()){
             userCenterInfo=userCenterInfoRsp.getDataBean();
            if (userCenterInfo!=null){
                mobileBound=userCenterInfo.isBound_mobile();
                setQuestion=userCenterInfo.isSafe_question();
                // A bound account shows the number with the view selected; an unbound one shows
                // "未绑定" ("not bound") with it unselected.
                if (mobileBound){
                    bindPhone.setText(userCenterInfo.getB_mobile());
                    bindPhone.setSelected(true);
                }else {
                    bindPhone.setText("未绑定");
                    bindPhone.setSelected(false);
                }
                initializButtonState();
                nickName.setText(userCenterInfo.getNick_name());
                playerNumber.setText(userCenterInfo.getUsername());
                // Password change is offered unless the user type matches the SMS or OPEN name;
                // e.g. an SMS user keeps canModifyPsw false, and the button stays invisible.
                if (!UserType.SMS.getName().equals(userCenterInfo.getUsertype()) && !UserType.OPEN.getName().equals(userCenterInfo.getUsertype())) {
                    canModifyPsw = true;
                }
                initializButtonState();
                if (userCenterInfo!=null&&!TextUtils.isEmpty(userCenterInfo.getImage_url())){
                    // The uid is turned into a string by concatenation, e.g. 42 becomes "42".
                    getPresenter().refreshAvatar(userCenterInfo.getImage_url(),userCenterInfo.getUid()+"");
                }
            }

        }else {
            RobustLog.e("erro",userCenterInfoRsp.getMsg());
        }

    }

    @Override
    public EditText getNickName() {
        return nickName;
    }

    @Override
    public Button getModifyNickButton() {
        return editNick;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public TextView getErroText() {
        return erroView;
    }

    @Override
    public ImageView getAccountImg() {
        return userIcon;
    }


    @Override
    public void onClick(View v) {
        // Each branch records its analytics event first and then delegates to the presenter or
        // opens the photo dialog.
        if (v.getId() == IdentifierUtil.getId("robust_button_modify_password")) {
            analyticsDefaltSence(AnalyticsArrays.USER_CENTER_PAGE2_COMPLEMENTARY_MODIFY_PASSWORD[0], AnalyticsArrays.USER_CENTER_PAGE2_COMPLEMENTARY_MODIFY_PASSWORD[1]);
            getPresenter().onToModifyPassword(this);
        }
        if (v.getId() == IdentifierUtil.getId("robust_button_bind")) {
            analyticsDefaltSence(AnalyticsArrays.USER_CENTER_PAGE2_COMPLEMENTARY_BIND_MOBILE[0], AnalyticsArrays.USER_CENTER_PAGE2_COMPLEMENTARY_BIND_MOBILE[1]);
            getPresenter().onToBindMobile(this);
        }
        if (v.getId() == IdentifierUtil.getId("robust_button_setting_problem")) {
            analyticsDefaltSence(AnalyticsArrays.USER_CENTER_PAGE2_COMPLEMENTARY_BIND_SAFE_QUESTION[0], AnalyticsArrays.USER_CENTER_PAGE2_COMPLEMENTARY_BIND_SAFE_QUESTION[1]);
            getPresenter().onToSetSafeQuestion(this);
        }
        if(v.getId()==IdentifierUtil.getId("robust_user_center_perfact_button_confirm")){
            analyticsDefaltSence(AnalyticsArrays.USER_CENTER_PAGE2_FINISH[0], AnalyticsArrays.USER_CENTER_PAGE2_FINISH[1]);
            getPresenter().toPrePage(this);
        }
        if (v.getId()==IdentifierUtil.getId("robust_info_edit_nick")){
            analyticsDefaltSence(AnalyticsArrays.USER_CENTER_PAGE2_EDIT_NICKNAME[0],AnalyticsArrays.USER_CENTER_PAGE2_EDIT_NICKNAME[1]);
            getPresenter().onNickNameEdit();
        }
        if (v.getId()==IdentifierUtil.getId("robust_account_img")){
            analyticsDefaltSence(AnalyticsArrays.USER_CENTER_PAGE2_UPLOAD_AVATAR[0],AnalyticsArrays.USER_CENTER_PAGE2_UPLOAD_AVATAR[1]);
            showSelectPhotoWay();
        }
    }

    public void showSelectPhotoWay() {
        Dialog dialog = DialogFactory.createPhotoSelectWayDialog(this,true);
        dialog.show();
    }

    @Override
    public void initializButtonState() {
        // INVISIBLE, not GONE, so the button keeps its space in the layout.
        if (canModifyPsw) {
            buttonModifyPsw.setVisibility(View.VISIBLE);
        } else {
            buttonModifyPsw.setVisibility(View.INVISIBLE);
        }
        // The bind button is only ever disabled here; a false mobileBound leaves it as the layout
        // set it.
        if (mobileBound) {
            alreadyBindMobile();
        }
    }

    @Override
    public void alreadyBindMobile() {
        setViewAble(buttonBind, false);
        buttonBind.setText("已绑定");
    }

    /**
     * Changes both the click handling and the enabled state.
     */
    private void setViewAble(View view, boolean isAble) {
        view.setClickable(isAble);
        view.setEnabled(isAble);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 200 is the result code this screen treats as a finished crop; the "cropBitmap" extra
        // carries a file path, not the image.
        if (resultCode == 200) {
            String cropBitmapPath = data.getStringExtra("cropBitmap"); //图片路径
            Bitmap cropBitmap = BitmapFactory.decodeFile(cropBitmapPath);
            // Rounding is applied only to the displayed copy; the file at the original path is
            // what gets uploaded.
            cropBitmap = BitmapUtil.getRoundedCornerBitmap(cropBitmap);
            userIcon.setBackgroundDrawable(new BitmapDrawable(cropBitmap));
            // The progress dialog is dismissed in the subscriber's onNext, once the upload reply
            // arrives, or in its onError.
            showProgressDialog();
            upload(cropBitmapPath);
        }

    }

    private void upload(String takePhotoPath) {
        // Both are fetched on the calling thread and made final so the anonymous subscriber can
        // capture them.
        final LoginModel model = RobustAppState.getInstance().getRoubstModel().getLoginModel();
        final NetDataManager.LoginPartNet loginNet = RobustAppState.getInstance().getNetDataManager().getLoginNet();

        Subscription subscription = Observable.create(new Observable.OnSubscribe<ResponseBase<UploadAvatarInfo>>() {
            @Override
            public void call(Subscriber<? super ResponseBase<UploadAvatarInfo>> subscriber) {
                // The blocking upload runs on an IO thread because of subscribeOn, authenticated
                // with the current user's token.
                String response = loginNet.uploadAvatarSyn(model.getCurrentUser().getAuth_token(), takePhotoPath);
                ResponseBase<UploadAvatarInfo> uploadInfo = new ResponseBase<UploadAvatarInfo>(response, UploadAvatarInfo.class) {

                    // Any reply whose text parsed, as isParseSuccessFull reports, counts as
                    // effective here.
                    @Override
                    public boolean isEffective() {
                        return isParseSuccessFull();
                    }
                };
                // Emits exactly one result and then completes.
                subscriber.onNext(uploadInfo);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseBase<UploadAvatarInfo>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressDialog();
                        Toast.makeText(UserCenterEditInfoActivity.this, ResponseBase.NET_ERROR_MSG, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(ResponseBase<UploadAvatarInfo> info) {
                        // Runs on the main thread because of observeOn, so touching views and
                        // showing toasts here is allowed.
                        dismissProgressDialog();
                        LogUtil.e("xxx", "dismissProgressDialog");
                        if (info.isEffective()) {
                            Toast.makeText(UserCenterEditInfoActivity.this, "上传头像成功", Toast.LENGTH_SHORT).show();
                            UploadAvatarInfo uploadAvatarInfo = info.getDataBean();
                            if (uploadAvatarInfo != null && !TextUtils.isEmpty(uploadAvatarInfo.getImage_url())) {
                                Log.e("img_url", uploadAvatarInfo.getImage_url());
                                // The avatar is refreshed from the new URL under the logged-in
                                // user's uid, the one initData reads the cache by.
                                getPresenter().refreshAvatar(uploadAvatarInfo.getImage_url(),""+model.getCurrentUser().getUid());
                            }

                        } else {
                            // On failure the server message is shown, prefixed with two spaces.
                            Toast.makeText(UserCenterEditInfoActivity.this, "  " + info.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        // The subscription is handed to the presenter, which keeps it with its other
        // subscriptions.
        getPresenter().addSubscription(subscription);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same handling as the finish button: the presenter's toPrePage, then the default key
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            toPrePage();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void toPrePage() {
        getPresenter().toPrePage(this);
    }


    @Override
    public String[] getSence() {
        // A scene key and a readable page label, returned as a new array each time.
        return new String[]{"user_center_page2_complementary_sence", "用户中心信息编辑页面"};
    }

}
