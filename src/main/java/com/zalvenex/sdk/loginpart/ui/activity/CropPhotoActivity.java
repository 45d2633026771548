/*
 * Lets the user pick an avatar from the gallery or take one with the camera, crop it and hand back
 * a file path. onCreate reads the int extra "type" (0 gallery, 1 camera) and launches the matching
 * intent; onActivityResult loads the chosen file into the ZoomCropView, or finishes on a cancel or
 * missing data. Confirm crops, scales to 200 by 200, saves to takePhotoPath and returns that path
 * under "cropBitmap" with result code 200; cancel finishes with no result set.
 */
package com.zalvenex.sdk.loginpart.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;

import com.zalvenex.sdk.common.SdkData;
import com.zalvenex.sdk.common.analytics.AnalyticsArrays;
import com.zalvenex.sdk.common.analytics.AnalyticsInterface;
import com.zalvenex.sdk.common.analytics.SenceAnalyticsUtil;
import com.zalvenex.sdk.common.view.ZoomCropView;
import com.zalvenex.sdk.tools.kiss.utils.BitmapUtil;
import com.zalvenex.sdk.tools.kiss.utils.LogUtil;
import com.zalvenex.sdk.tools.utils.IdentifierUtil;

import java.io.File;

public class CropPhotoActivity extends Activity implements View.OnClickListener,AnalyticsInterface {
    private ZoomCropView cropView;
    private Button cancel;
    private Button confirm;

    /**
     * Launch mode from the "type" extra: 0 gallery, 1 camera, -1 when absent; these differ from
     * the request codes below, where IMAGE is also 1.
     */
    private int type = -1;
    private static final int IMAGE = 1;//本地图片
    private static final int TAKE_IMAGE = 2;//照相

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(IdentifierUtil.getLayoutId("robust_photo_select_layout"));

        cropView = (ZoomCropView) findViewById(IdentifierUtil.getId("robust_photo_selete_imgview"));
        cancel = (Button) findViewById(IdentifierUtil.getId("robust_photo_selete_delete"));
        confirm = (Button) findViewById(IdentifierUtil.getId("robust_photo_selete_confirm"));
        cancel.setOnClickListener(this);
        confirm.setOnClickListener(this);

        // Set before the type dispatch because takePhoto writes the camera output here; confirm
        // also saves the crop to this same image.png, so a gallery pick ends up in that file as
        // well.
        takePhotoPath=getPath() + "/image.png";
        if(getIntent()!=null){
            type=getIntent().getIntExtra("type",-1);

        }
        // Any type other than 0 or 1 launches nothing and leaves the crop view empty.
        if(type==0){
            selectImage();
        }
        if(type==1){
            takePhoto();
        }

    }

    public void selectImage() {
        Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, IMAGE);
    }
    private String takePhotoPath;
    public void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT the camera writes straight to this file, so the TAKE_IMAGE result is
        // read from takePhotoPath rather than from the returned intent.
        Uri uri = Uri.fromFile(new File(takePhotoPath));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, TAKE_IMAGE);
    }

    /*获取图片缓存路径
	 */
    public String getPath() {
        // Creates the image cache directory if it is missing or is not a directory, then returns
        // its path.
        File file = new File(SdkData.getLocalImageCachPath());
        if (!file.exists() || !file.isDirectory()) {
            file.mkdirs();
        }
        return file.getPath();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == IMAGE && resultCode == Activity.RESULT_OK&&data!=null) {

            Uri selectedImage = data.getData();
            // Resolves the picked content Uri to a file path by reading the MediaStore DATA column
            // of the first row. No cursor, no row or no such column gives no path, and the screen
            // finishes as on a cancel.
            String[] filePathColumns = { MediaStore.Images.Media.DATA };
            Cursor c = getContentResolver().query(selectedImage, filePathColumns,
                    null, null, null);
            String imagePath = null;
            if (c != null) {
                int columnIndex = c.getColumnIndex(filePathColumns[0]);
                if (columnIndex >= 0 && c.moveToFirst()) {
                    imagePath = c.getString(columnIndex);
                }
                c.close();
            }
            if (imagePath == null) {
                finish();
            } else {
                showImage(imagePath);
            }

        }else if(resultCode==Activity.RESULT_OK&&requestCode ==TAKE_IMAGE){
            showImage(takePhotoPath);
        }else {
            LogUtil.e("xxx","resultCode:"+resultCode+"  ___  requestCode:"+requestCode+"    ");
            finish();
        }
    }

    private void showImage(String imaePath) {

        Bitmap bm = BitmapFactory.decodeFile(imaePath);
        LogUtil.e("bm","bm:"+(bm==null));
        cropView.setImage(bm);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == IdentifierUtil.getId("robust_photo_selete_delete")) {
            analyticsDefaltSence(AnalyticsArrays.CROP_AVATAR_CANCEL[0],AnalyticsArrays.CROP_AVATAR_CANCEL[1]);
            finish();
        }
        if (v.getId() == IdentifierUtil.getId("robust_photo_selete_confirm")) {//保存
            analyticsDefaltSence(AnalyticsArrays.CROP_AVATAR_COMPLETE[0],AnalyticsArrays.CROP_AVATAR_COMPLETE[1]);
            // The crop is scaled to a 200 by 200 bitmap before being written, and the caller
            // receives only the file path, not the bitmap.
            Bitmap bitmap = cropView.cropBitmap();
            bitmap= BitmapUtil.resizeImage(bitmap,200,200,true);
            BitmapUtil.saveImage(bitmap, takePhotoPath);
            Intent data=new Intent();
            data.putExtra("cropBitmap",takePhotoPath);
            // Result code 200 is custom rather than RESULT_OK, so the caller has to compare
            // against 200.
            setResult(200,data);
            finish();
        }
    }

    @Override
    public void analyticsDefaltSence(String actionId, String actionName) {
        SenceAnalyticsUtil.analyticsDefaltSence(this,actionId,actionName);
    }

    @Override
    public void analytics(String senceId, String senceName, String actionId, String actionName) {
        SenceAnalyticsUtil.analytics(senceId,senceName,actionId,actionName);
    }
    @Override
    public String[] getSence() {
        return new String[]{"crop_avatar_page","裁剪头像页面"};
    }
}
