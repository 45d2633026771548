/*
 * Copies a source bitmap into a new ARGB_8888 bitmap and draws one line of red text on the copy.
 * The constructor must run first: it records the source size and prepares the canvas and paint
 * that createWaterMark uses. createWaterMark returns the copy, and calling it again adds more text
 * to the same bitmap.
 */
package com.zalvenex.sdk.tools.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.WindowManager;

public class WaterMark {
	private int initW;
	private int initH;

	private Canvas mCanvas;
	private Paint mPaint;
	private Bitmap newBitmap;

	/**
	 * 输入要打水印的图片
	 */
	public WaterMark(Bitmap src) {
		// These sizes are used both for the new bitmap and for placing the text.
		initW = src.getWidth();
		initH = src.getHeight();
		initVariable(src);
	}

	/**
	 * 初始化
	 */
	private void initVariable(Bitmap src) {
		// 创建新的位图
		newBitmap = Bitmap
				.createBitmap(initW, initH, Bitmap.Config.ARGB_8888);
		// 将该图片作为画布
		mCanvas = new Canvas(newBitmap);
		// 在画布 0，0坐标上开始绘制原始图片
		mCanvas.drawBitmap(src, 0, 0, null);
		mPaint = new Paint();
		// The text size is 99 pixels and is not scaled to screen density.
		mPaint.setTextSize(99);
		mPaint.setColor(Color.RED);
		mPaint.setAntiAlias(true);// 去除锯齿
	}

	/**
	 * 创建图形水印
	 */
	public Bitmap createWaterMark(Context context,String s) {
		float[] coord = calculateCoord(context.getApplicationContext(),s);
		// The y value is the text baseline, not the top of the text.
		mCanvas.drawText(s, coord[0], coord[1], mPaint);
		return newBitmap;
	}

	/**
	 * 计算坐标
	 */
	private float[] calculateCoord(Context context,String s) {
		//获取屏幕的相关属性
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager mWm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		mWm.getDefaultDisplay().getMetrics(dm);
		// These convert 353dp and 330dp to pixels using the screen density. Only the height
		// affects the returned position.
		float dlgWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				353, dm);
		float dlgHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				330, dm);
		Log.v("Water",dlgWidth + ":" + dlgHeight);
		Rect bounds = new Rect();
		mPaint.getTextBounds(s, 0, s.length(), bounds);
		int width = bounds.width();
		int height = bounds.height();

		float leftX = (initW - dlgWidth) / 2;
		// For example, a 1920px-tall image on a density-3 screen gives 330 * 3 = 990, so y = (1920
		// - 990) / 2 = 465.
		float relativeY = (initH- dlgHeight) / 2;

		// x centres the measured text, using integer division. For a 1080px-wide image and text
		// 300px wide, x = (1080 - 300) / 2 = 390.
		return new float[] { (initW - width) / 2 , relativeY };
	}

}
