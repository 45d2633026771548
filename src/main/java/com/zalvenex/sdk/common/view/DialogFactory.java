/*
 * Builds the SDK's small dialogs: the progress dialog the login and pay screens show while a
 * request runs, and the avatar dialog that asks for the photo's source. Choosing the gallery or
 * the camera starts CropPhotoActivity for a result with the int extra "type" (0 gallery, 1
 * camera); the crop comes back to the activity that showed the dialog.
 */
package com.zalvenex.sdk.common.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.zalvenex.sdk.loginpart.ui.activity.CropPhotoActivity;
import com.zalvenex.sdk.tools.utils.IdentifierUtil;

public class DialogFactory {
    /**
     * Request code of the crop screen; the callers only look at its result code.
     */
    private static final int REQUEST_CROP_PHOTO = 100;
    private static final int TYPE_GALLERY = 0;
    private static final int TYPE_CAMERA = 1;

    private DialogFactory() {
    }

    /**
     * A spinner with a "loading" line, in the borderless loading_dialog style; not shown yet.
     */
    public static Dialog createProgressDialog(Activity activity) {
        Dialog dialog = newDialog(activity);
        dialog.setContentView(IdentifierUtil.getLayoutId("robust_v_progress_dialog"));
        return dialog;
    }

    /**
     * The avatar source dialog at the bottom of the screen: gallery, camera and cancel. With
     * cancelable false, neither the back key nor a touch outside closes it.
     */
    public static Dialog createPhotoSelectWayDialog(final Activity activity, boolean cancelable) {
        final Dialog dialog = newDialog(activity);
        dialog.setContentView(IdentifierUtil.getLayoutId("robust_v_photo_select_dialog"));
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
        dialog.findViewById(IdentifierUtil.getId("robust_v_photo_gallery")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startCrop(activity, TYPE_GALLERY);
            }
        });
        dialog.findViewById(IdentifierUtil.getId("robust_v_photo_camera")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startCrop(activity, TYPE_CAMERA);
            }
        });
        dialog.findViewById(IdentifierUtil.getId("robust_v_photo_cancel")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    private static void startCrop(Activity activity, int type) {
        Intent crop = new Intent(activity, CropPhotoActivity.class);
        crop.putExtra("type", type);
        activity.startActivityForResult(crop, REQUEST_CROP_PHOTO);
    }

    /**
     * A dialog in the loading_dialog style, or in the activity's dialog theme when the style is
     * missing.
     */
    private static Dialog newDialog(Activity activity) {
        int style = IdentifierUtil.getStyleId("loading_dialog");
        Dialog dialog = style != 0 ? new Dialog(activity, style) : new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }
}
