/*
 * The game's main Activity. Here it is a plain Activity with a text view in place of the engine's
 * player view; on creation it hands U8SDK itself and the U8 config, then initialises U8User, which
 * loads the channel's user plug-in.
 */
package com.u8.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

import com.rentadex.TPSIN.R;
import com.u8.sdk.plugin.U8User;

import java.io.IOException;

public class U8UnityContext extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setText(R.string.app_name);
        view.setGravity(Gravity.CENTER);
        setContentView(view);

        SDKParams params;
        try {
            params = SDKParams.loadFromAssets(this);
        } catch (IOException e) {
            Log.e("U8SDK", "U8 config not readable", e);
            params = new SDKParams(null);
        }
        U8SDK.getInstance().init(this, params);
        U8User.getInstance().init();
    }
}
