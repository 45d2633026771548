/*
 * Shows a white splash screen, then opens U8UnityContext and finishes itself so back does not
 * return here.
 */
package com.u8.sdk;

import android.content.Intent;
import android.graphics.Color;

import com.snowfish.cn.ganga.helper.SFOnlineSplashActivity;

public class YiJieSplashActivity extends SFOnlineSplashActivity{

	
	@Override
	public int getBackgroundColor() {
		return Color.WHITE;
	}
	@Override
	public void onSplashStop() {
		Intent intent = new Intent(this, U8UnityContext.class);
		startActivity(intent);
		this.finish();
	}
}
