/*
 * Static helpers for request building, device and network facts, money formatting, JSON and view
 * chores. Most device and resource calls delegate to the kiss utility classes, and initUtils hands
 * KissTools the Context they work with. The few helpers that need a Context directly read it from
 * RobustAppState. The request helpers can be chained: sortMap gives a key-ordered map,
 * addSignatrue appends a signature under "signatrue", and encodParams URL-encodes the values. Most
 * failures are logged and turned into a default value rather than thrown.
 */
package com.zalvenex.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalvenex.sdk.common.SdkData;
import com.zalvenex.sdk.tools.SignatrueUtil;
import com.zalvenex.sdk.tools.kiss.KissTools;
import com.zalvenex.sdk.tools.kiss.utils.BitmapUtil;
import com.zalvenex.sdk.tools.kiss.utils.DeviceUtil;
import com.zalvenex.sdk.tools.kiss.utils.ManifestUtil;
import com.zalvenex.sdk.tools.kiss.utils.ResourceUtil;
import com.zalvenex.sdk.tools.kiss.utils.SystemUtil;
import com.zalvenex.sdk.tools.kiss.utils.TimeUtil;
import com.zalvenex.sdk.tools.kiss.utils.ViewUtil;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RobustUtils{
    private static final String TAG = RobustUtils.class.getSimpleName();

    public static void initUtils(Context context){
        KissTools.setContext(context);
    }
    /**
     * Changes and returns the same map. The signature is computed before the "signatrue" key is
     * added, so it never covers itself. Calling this twice signs a map that already holds the old
     * signature.
     */
    public static Map<String, String> addSignatrue(Map<String, String> data) {
        String sign = SignatrueUtil.signatrue(data);
        data.put("signatrue", sign);
        return data;
    }


    /**
     * Works on a copy and returns a new HashMap, so the caller's map is untouched and key order is
     * not kept. Only the values are encoded, never the keys, using UTF-8 form encoding: "a b&c"
     * becomes "a+b%26c".
     */
    public static Map<String, String> encodParams(Map<String, String> data) {
        Map<String, String> sourceParams = new HashMap<String, String>(data);
        Map<String, String> encodedParams = new HashMap<String, String>();

        for (Map.Entry<String, String> entry : sourceParams.entrySet()) {
            try {
                // Null or empty values become "" instead of reaching URLEncoder.
                String value = TextUtils.isEmpty(entry.getValue()) ? "" : URLEncoder.encode(entry.getValue(), "UTF-8");
                encodedParams.put(entry.getKey(), value);
            } catch (UnsupportedEncodingException e) {
                Log.e(TAG, e.toString());
            }
        }

        return encodedParams;
    }

    /**
     * A null input yields an empty map. Keys are sorted in natural String order, which compares by
     * UTF-16 code unit, so "Z" comes before "a". The LinkedHashMap keeps that order when the
     * result is iterated.
     */
    public static Map<String, String> sortMap(Map<String, String> signParams) {
        if (signParams == null) {
            signParams = new HashMap<String, String>();
        }
        List<String> keys = new ArrayList<String>(signParams.keySet());
        Collections.sort(keys);

        Map<String, String> result = new LinkedHashMap<>();
        for (String key : keys) {
            result.put(key, signParams.get(key));
        }

        return result;
    }


    public static <T> T getMetaData(String key, T defVal) {
        return ManifestUtil.getMetaData(key, defVal);
    }


    public static String getDeviceIMEI() {
        return DeviceUtil.getDeviceId();
    }

    public static String getSystemId() {
        return DeviceUtil.getAndroidId();
    }


    public static String getSubscriberId() {
        // Reads through the RobustAppState application context, so that context must already be
        // set.
        TelephonyManager tm = (TelephonyManager) RobustAppState.getInstance().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);

        return tm.getSubscriberId();
    }


    public static String getSystemVer() {
        return SystemUtil.getVersion();
    }

    public static String getPackageName() {
        return RobustAppState.getInstance().getApplicationContext().getPackageName();
    }

    public static String getDeviceModel() {
        return DeviceUtil.getProductInfo();
    }

    public static int getScreenWidth() {
        Point p = DeviceUtil.getScreenSize();
        return p.x;
    }

    public static int getScreenHeight() {
        Point p = DeviceUtil.getScreenSize();
        return p.y;
    }

    public static String getSdkver() {
        return SdkData.sdk_ver;
    }

    public static String getMac() {
        return DeviceUtil.getWlanMac();
    }

    public static long getTimestamp() {
        return System.currentTimeMillis();
    }

    /**
     * Draws at the view's measured size, so the view must already be measured to a non-zero size;
     * Bitmap.createBitmap rejects a width or height of 0.
     */
    public static Bitmap captureDraw(View view) {
        int w = view.getMeasuredWidth();
        int h = view.getMeasuredHeight();
        Bitmap newb = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(newb);
        view.draw(cv);
        return newb;
    }

    /**
     * Uses the display size in pixels whatever the view's own size. Pixels the view does not draw
     * stay transparent.
     */
    public static Bitmap captureDrawFullScreen(View view) {
        int w = view.getResources().getDisplayMetrics().widthPixels;
        int h = view.getResources().getDisplayMetrics().heightPixels;
        Bitmap newb = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(newb);
        view.draw(cv);
        return newb;
    }

    public static Bitmap captureView(View v) {
        return ViewUtil.capture(v);
    }

    public static boolean saveImage(Bitmap bmp, String name) {
        return BitmapUtil.saveImage(bmp, name);
    }


    public static String format(long millisecond) {
        return TimeUtil.format(millisecond);
    }

    public final static String getString(int resId) {
        return ResourceUtil.getString(resId);
    }

    public final static String getString(int resId, Object... param) {
        return ResourceUtil.getString(resId, param);
    }

    public final static Drawable getDrawable(int resId) {
        return ResourceUtil.getDrawable(resId);
    }

    /**
     * Parse errors are not caught here and reach the caller, unlike in toJson.
     */
    public static <T> T fromJson(String jsonData,Class<T> modelClass){
        Gson gson = new Gson();
        return gson.fromJson(jsonData,modelClass);
    }

    /**
     * Returns "" if serialisation throws; the error is only logged.
     */
    public static String toJson(Object modelObject){
        String jsonData = "";

        Gson gson = new Gson();
        try {
            jsonData=gson.toJson(modelObject);
        }catch (Exception e){
            Log.e(TAG,e.toString());
        }

        return jsonData;
    }

    /**
     * Checks only the first char. Null or "" gives false.
     */
    public static boolean isStartWithLetter(String str){
        if(TextUtils.isEmpty(str)){
            return false;
        }else {
            return  Character.isLetter(str.toCharArray()[0]);

        }
    }

    /**
     * The string must hold a whole number of fen that fits an int, or parseInt throws.
     */
    public static String fen2Yuan(String feen){
        int fen = Integer.parseInt(feen);
        return fen2Yuan(fen);
    }

    /**
     * Divides by 100 and formats with two decimals. 12345 gives "123.45". 50 gives 0.5, which
     * "#.00" renders as ".50", and the prefix turns it into "0.50". A negative amount gets its
     * sign in front of the same form: -50 gives "-0.50".
     */
    public static String fen2Yuan(double fen)  {
        double d = fen*0.01;
        if (d < 0){
            return "-" + fen2Yuan(-fen);
        }
        // "#.00" drops the leading zero for amounts below one yuan
        if (d < 1){
            return "0"+formatMoney(d);
        }

        return formatMoney(d);
    }

    public static String formatMoney(double d){
        DecimalFormat decimalFormat=new DecimalFormat("#.00");
        return decimalFormat.format(d);
    }

    /**
     * Rounds to two decimals with half-up, working on the exact binary value of d; for example
     * 1.236 gives 1.24.
     */
    public static double formatDouble(double d){
        BigDecimal bigDecimal = new BigDecimal(d).setScale(2, BigDecimal.ROUND_HALF_UP);

        return bigDecimal.doubleValue();
    }

    /**
     * The string bytes use the platform default charset in both directions. NO_WRAP keeps the
     * encoded output on one line.
     */
    public static String base64Encode(String str){

        return Base64.encodeToString(str.getBytes(),Base64.NO_WRAP);
    }

    public static String base64Decode(String str){

        return  new String(Base64.decode(str.getBytes(),Base64.NO_WRAP));
    }

    /**
     * Returns a new array without the element at position and leaves the input untouched. Elements
     * are read with getJSONObject, so any element that is not an object is logged and dropped from
     * the copy.
     */
    public static JSONArray remove(JSONArray jsonArray, int position) {
        JSONArray mJsonArray = new JSONArray();
        // A negative position, or one above the length, gives an empty array. A position equal to
        // the length is accepted and copies every element.
        if (position < 0 || position > jsonArray.length()) {
            return mJsonArray;
        }
        for (int i = 0; i < position; i++) {
            try {
                mJsonArray.put(jsonArray.getJSONObject(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        for (int i = position + 1; i < jsonArray.length(); i++) {
            try {
                mJsonArray.put(jsonArray.getJSONObject(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return mJsonArray;
    }


    public static void getCurrentDay() {
    }

    /**
     * Skips IPv6 addresses and 127.0.0.1. The break leaves only the inner loop, so every interface
     * is still scanned. The address kept is the first qualifying IPv4 address of the last
     * interface that has one. The result is null if none is found or a SocketException occurs.
     */
    public static String getHostIP() {

        String hostIp = null;
        try {
            Enumeration nis = NetworkInterface.getNetworkInterfaces();
            InetAddress ia = null;
            while (nis.hasMoreElements()) {
                NetworkInterface ni = (NetworkInterface) nis.nextElement();
                Enumeration<InetAddress> ias = ni.getInetAddresses();

                while (ias.hasMoreElements()) {
                    ia = ias.nextElement();
                    if (ia instanceof Inet6Address) {
                        continue;
                    }
                    String ip = ia.getHostAddress();
                    if (!"127.0.0.1".equals(ip)) {
                        hostIp = ia.getHostAddress();
                        break;
                    }
                }
            }
        } catch (SocketException e) {
            Log.i("dev", "SocketException");
            e.printStackTrace();
        }
        return hostIp;

    }

    /**
     * Turns Wi-Fi on if it is off, then reads the connection info and converts its int address.
     */
    public static String getIpByWifi(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        boolean enabled = wifiManager.isWifiEnabled();
        if (!enabled) {
            wifiManager.setWifiEnabled(true);
        }

        WifiInfo wifiinfo = wifiManager.getConnectionInfo();
        return intToIp(wifiinfo.getIpAddress());
    }

    // The address int holds the first octet in its lowest byte
    public static String intToIp(int i) {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF)
                + "." + (i >> 24 & 0xFF);
    }

    /**
     * Unlike getHostIP, this stops at the first non-loopback address of any interface, and that
     * address may be IPv6. Returns null if there is none or on SocketException.
     */
    public static String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
            Log.d("WifiPreferenceIpAddress", ex.toString());
        }
        return null;
    }


    /**
     * b true shows the text plainly and b false masks it. When text is empty nothing changes,
     * whatever b is.
     */
    public static void switchPswHide(boolean b, EditText editText, CharSequence text) {
        if (!TextUtils.isEmpty(text)) {
            if (b) {
                editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        }

    }

    public static void showErroText(TextView view, String text) {
        view.setText(text);
        view.setVisibility(View.VISIBLE);
    }

    public static void dismissView(View view) {
        view.setVisibility(View.INVISIBLE);
    }

    public static void goneView(View view) {
        view.setVisibility(View.GONE);
    }


    public static void hideInputKeyboard(Context cotnext, View view) {

        InputMethodManager imm = (InputMethodManager) cotnext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

    }

    /**
     * Toggles rather than forces, so if the keyboard is already showing this call hides it.
     */
    public static void showInputKeyboard(Context cotnext) {
        InputMethodManager imm = (InputMethodManager) cotnext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }

    /**
     * Never returns null. Unparsable or null input gives an empty JSONObject, and the error is
     * only logged.
     */
    public static JSONObject getJsonData(String jsonStr){
        JSONObject object = null;
        try{
            object = new JSONObject(jsonStr);
        }catch (Exception e){
            Log.e("erro", e.toString());
        }
        if(object==null){
            object = new JSONObject();
        }
        return object;

    }


}
