/*
 * Runs the screen shown after a security question is saved: it wires two text links and starts a
 * six-second countdown that navigates on by itself when it ends. Both links and the timer end in
 * toPrePage, which opens UserCenterEditInfoActivity and finishes the current activity. Each link
 * therefore cancels the timer first so it cannot navigate a second time, and unBind cancels it
 * too.
 */
package com.zalvenex.sdk.loginpart.mvp.persent;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;

import com.zalvenex.sdk.RobustUtils;
import com.zalvenex.sdk.loginpart.mvp.model.SafeQuestionSuccessDataImpl;
import com.zalvenex.sdk.loginpart.mvp.view.SafeQuestionSuccessView;
import com.zalvenex.sdk.loginpart.ui.activity.UserCenterEditInfoActivity;
import com.zalvenex.sdk.tools.utils.IdentifierUtil;

public class SafeQuestionSuccessPresenter extends BasePresenter<SafeQuestionSuccessView,SafeQuestionSuccessDataImpl> {

    /**
     * Holds the one running countdown, or null when none is active; shared by startCountDown,
     * cancelCountDown and unBind.
     */
    private CountDownTimer timer;
    public SafeQuestionSuccessPresenter(SafeQuestionSuccessView view, SafeQuestionSuccessDataImpl data) {
        super(view, data);
    }

    public void initialization(final Activity activity){
        getView().getUserCenterTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelCountDown();
                toPrePage(activity);
            }
        });

        // Besides navigating, the return link also notifies the view through onBackToPre.
        getView().getReturnTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelCountDown();
                toPrePage(activity);
                getView().onBackToPre();
                activity.finish();

            }
        });
        startCountDown(activity);
    }

    private void startCountDown(final Activity activity) {
        cancelCountDown();
        // Six seconds with one-second ticks. count starts at 6, and every tick and the finish
        // decrement it before display, so the first tick shows 5. The number fills the format
        // string from the modity_password_success_time_text resource.
        timer = new CountDownTimer(6 * 1000, 1 * 1000) {
            private  int count = 6;
            @Override
            public void onTick(long millisUntilFinished) {
                count();
            }

            @Override
            public void onFinish() {
                count();
                toPrePage(activity);
            }

            private void count(){
                count --;
                String format = RobustUtils.getString(IdentifierUtil.getStringId("modity_password_success_time_text"));
                getView().getTiemTextView().setText(String.format(format,count));
            }
        };
        timer.start();
    }
    /**
     * Clears the field after cancelling, so a later call does nothing and startCountDown always
     * begins from a fresh timer.
     */
    private void cancelCountDown() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void unBind() {
        // Stops the countdown before the base unbinding, so a late onFinish cannot touch the view
        // or navigate.
        cancelCountDown();
        super.unBind();
    }

    @Override
    public void toPrePage(Activity activity) {
        Intent userCenter = new Intent(activity,UserCenterEditInfoActivity.class);
        activity.startActivity(userCenter);
        activity.finish();
    }
}
