/*
 * The small "user center" tip that floats over the game after a login and opens
 * UserCenterHomeActivity when tapped; it is the way into the user center screens. It follows the
 * activities of the application through ActivityLifecycleCallbacks: showUserCetnerTip puts the tip
 * on the game's activity in front (the most recently resumed one that is not finishing and not one
 * of the SDK's own screens, which close after a login), or, when there is none yet, on the next
 * such activity that resumes. Once asked for, the tip moves to each such activity that comes to
 * the front. Calling it again changes nothing.
 */
package com.zalvenex.sdk.common.ui.center;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.zalvenex.sdk.RobustAppState;
import com.zalvenex.sdk.loginpart.ui.activity.UserCenterHomeActivity;
import com.zalvenex.sdk.tools.utils.IdentifierUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class TipViewPresident {
    /**
     * Activities whose class lies under this package are the SDK's own screens and get no tip.
     */
    private static final String SDK_PACKAGE = "com.zalvenex.sdk.";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Live activities in the order they last resumed, the latest at the end.
     */
    private final List<WeakReference<Activity>> resumed = new ArrayList<WeakReference<Activity>>();
    private boolean tipWanted = false;
    private WeakReference<Activity> host;
    private View tipView;

    public TipViewPresident() {
        Context context = RobustAppState.getInstance().getApplicationContext();
        if (context != null && !(context instanceof Application)) {
            context = context.getApplicationContext();
        }
        if (context instanceof Application) {
            ((Application) context).registerActivityLifecycleCallbacks(new Tracker());
        }
    }

    /**
     * Shows the tip over the game's activity in front, now or as soon as one resumes.
     */
    public void showUserCetnerTip() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    showUserCetnerTip();
                }
            });
            return;
        }
        tipWanted = true;
        Activity front = frontActivity();
        if (front != null) {
            attachTo(front);
        }
    }

    private Activity frontActivity() {
        for (int i = resumed.size() - 1; i >= 0; i--) {
            Activity activity = resumed.get(i).get();
            if (canHost(activity)) {
                return activity;
            }
        }
        return null;
    }

    private static boolean canHost(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed()
                && !activity.getClass().getName().startsWith(SDK_PACKAGE);
    }

    private void attachTo(final Activity activity) {
        Activity current = host == null ? null : host.get();
        if (current == activity && tipView != null && tipView.getParent() != null) {
            return;
        }
        removeTip();
        View content = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        if (!(content instanceof ViewGroup)) {
            return;
        }
        View tip = LayoutInflater.from(activity).inflate(
                IdentifierUtil.getLayoutId("robust_v_user_center_tip"), (ViewGroup) content, false);
        tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, UserCenterHomeActivity.class));
            }
        });
        int margin = (int) (12 * activity.getResources().getDisplayMetrics().density);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.START);
        lp.setMargins(margin, margin * 4, margin, margin);
        ((ViewGroup) content).addView(tip, lp);
        tip.bringToFront();
        tipView = tip;
        host = new WeakReference<Activity>(activity);
    }

    private void removeTip() {
        if (tipView != null) {
            ViewParent parent = tipView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(tipView);
            }
        }
        tipView = null;
        host = null;
    }

    private void forget(Activity activity) {
        for (int i = resumed.size() - 1; i >= 0; i--) {
            Activity known = resumed.get(i).get();
            if (known == null || known == activity) {
                resumed.remove(i);
            }
        }
    }

    /**
     * Keeps the resume order and moves a wanted tip to each game activity that comes to the front.
     */
    private class Tracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            forget(activity);
            resumed.add(new WeakReference<Activity>(activity));
            if (tipWanted && canHost(activity)) {
                attachTo(activity);
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            forget(activity);
            if (host != null && host.get() == activity) {
                tipView = null;
                host = null;
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }
}
