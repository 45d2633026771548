/*
 * Captures the whole window behind a fast-registration success view and draws a red text watermark
 * on it. It saves the result as a PNG named after the user name in a shared cache folder, then
 * adds it to the device gallery. deleteCapture later removes that same file. Both methods build
 * the name as userName plus ".png", so a capture saved for "abc" is the file "abc.png" that
 * deletion targets.
 */
package com.zalvenex.sdk.tools.utils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.zalvenex.sdk.RobustUtils;
import com.zalvenex.sdk.common.SdkData;
import com.zalvenex.sdk.loginpart.mvp.view.FastRegSuccessView;

import java.io.File;
import java.io.FileNotFoundException;

public class AccountCaptureTools {

    /**
     * This folder is shared by saving and deleting, and the trailing slash lets file names be
     * appended by plain string concatenation, both for the save path and for the media-scanner
     * URI.
     */
    public static final String SCREENSHOT_SAVE_PATH = SdkData.LOCAL_CACHE_PATH
            + "ScreenShot/";
    private static final String TAG = AccountCaptureTools.class.getSimpleName();

    /**
     * 保存截图
     * @param fastRegView
     * @param userName
     * @param password
     */
    public  void saveAccountScreenShot(FastRegSuccessView fastRegView,
                                       String userName, String password) {
        File path = new File(SCREENSHOT_SAVE_PATH);
        // Creates any missing folders first so that saveImage has a folder to write into.
        if (!path.exists()) {
            path.mkdirs();
        }
        //截图文件名只含账号，不含密码：wedfsr.png
        String fileName = userName + ".png";
        File captureFile = new File(path, fileName);

        // If a file already exists for this user name, nothing happens: no new capture, no toast,
        // no gallery entry and no log line.
        if (!captureFile.exists()) {
            // The root view of the capture view is drawn, so the image covers the whole window and
            // not only the capture view itself.
            Bitmap ssBitmap = RobustUtils.captureDrawFullScreen(fastRegView
                    .getCaptureView().getRootView());
            // WaterMark draws onto a new bitmap, so ssBitmap now refers to that copy with the text
            // on it.
            ssBitmap = new WaterMark(ssBitmap).createWaterMark(fastRegView
                    .getContext().getApplicationContext(), "初始密码");
            boolean flag = RobustUtils.saveImage(ssBitmap, SCREENSHOT_SAVE_PATH
                    + fileName);
            // The gallery steps run only when saveImage reports success.
            if (flag) {
                Toast.makeText(fastRegView.getContext(), "已为您保存截图至相册",
                        Toast.LENGTH_SHORT).show();
                try {
                    // insertImage copies the saved file into the MediaStore. A
                    // FileNotFoundException is only printed, and the scanner broadcast still runs.
                    MediaStore.Images.Media.insertImage(fastRegView
                            .getContext().getContentResolver(),
                            SCREENSHOT_SAVE_PATH + fileName, fileName, null);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                fastRegView.getContext()
                        .sendBroadcast(
                                new Intent(
                                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                                        .parse("file://" + SCREENSHOT_SAVE_PATH
                                                + fileName)));
            }
            Log.d(TAG, "captureFastAccount:" + flag);
        }

    }

    /**
     * 快速登陆成功后删除账号截图
     * @param userName
     * @param password
     */
    public void deleteCapture(String userName, String password) {
        // This must match the naming rule in saveAccountScreenShot, or the capture is not found.
        String fileName = userName + ".png";
        File deleteFile = new File(SCREENSHOT_SAVE_PATH, fileName);
        deleteFile.delete();
    }

}
