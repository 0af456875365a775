/*
 * Static helpers used across the app: page URLs of bundled scripts, main-thread toasts, a network
 * check, a pattern check for tags and aliases, and opening pages in WXPageActivity. It also holds
 * a coordinate conversion, get and set of values in the "msg_pref" preferences, a choice of server
 * base URL and the app's label. The splash screen reads the stored token through getValue and
 * opens LOGIN_URL or INDEX_URL with the same URL rules that launch uses.
 */
package com.veldavan.ruyin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.veldavan.ruyin.net.Api;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {

    private static final String MSG_PREF = "msg_pref";
    public static final String LOGIN_URL = "file://assets/dist/login-ry.js";
    public static final String INDEX_URL = "file://assets/dist/components/main/main-ry.js";
    public static final String HOME_URL = "file://assets/dist/components/main/home.js";
    public static final String MSG_URL = "file://assets/dist/components/message/msg-list.js";
    public static final String APPROVAL_URL = "file://assets/dist/components/approval/approval-main.js?selected=tab0";
    public static final String APPROVAL_DONE = "file://assets/dist/components/approval/approval-main.js?selected=tab1";
    public static final String SYS_MSG = "file://assets/dist/components/message/msg-approval.js?from=1";
    public static final String APPROVAL_MSG = "file://assets/dist/components/message/msg-approval.js?from=0";

    /**
     * 友好显示保存信息
     *
     * @param toast
     * @param context
     */
    public static void showToast(final String toast, final Context context) {
        // Posting to the main looper lets callers on background threads, such as network
        // callbacks, show a toast.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
            }
        });
    }


    public static boolean isConnected(Context context) {

        boolean isConnectionAvailable = false;
        // A null context or no active network gives false.
        if (context != null) {
            ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            @SuppressLint("MissingPermission") NetworkInfo info = conn.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                isConnectionAvailable = true;
            }
        }
        return isConnectionAvailable;
    }

    public static boolean isValidTagAndAlias(String s) {
        Pattern p = Pattern.compile("^[\u4e00-\u9fa50-9a-zA-Z_!@#$&*+=.|]+$");
        Matcher m = p.matcher(s);
        return m.matches();
    }

    /**
     * Unlike the splash version, this has no empty check and sets the component explicitly to
     * WXPageActivity. FLAG_ACTIVITY_NEW_TASK lets a non-activity context start it.
     */
    public static void launch(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String scheme = Uri.parse(url).getScheme();
        StringBuilder builder = new StringBuilder();
        if (TextUtils.equals("file", scheme)) {
            intent.putExtra("isLocal", true);
        } else if (!TextUtils.equals("http", scheme) && !TextUtils.equals("https", scheme)) {
            builder.append("http:");
        }
        builder.append(url);
        Uri uri = Uri.parse(builder.toString());
        intent.setData(uri);
        intent.addCategory("com.veldavan.ruyin.intent.category.WEEX");
        intent.setPackage(context.getPackageName());
        intent.setClass(context, WXPageActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    /**
     * Shifts the input by fixed offsets and turns it into a radius z and an angle theta with small
     * sine and cosine corrections. It then converts back, taking lat from the sine and lon from
     * the cosine.
     */
    public static Latlon bd2gg(double bd_lat, double bd_lon) {
        Latlon ll = new Latlon();
        double x_pi = 3.14159265358979324 * 3000.0 / 180.0;
        double x = bd_lon - 0.0065;
        double y = bd_lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_pi);
        ll.lat = z * Math.sin(theta);
        ll.lon = z * Math.cos(theta);
        return ll;
    }

    public static void setMsg(Context context,String type,int count) {
        SharedPreferences.Editor editor = context.getSharedPreferences(MSG_PREF, Context.MODE_PRIVATE).edit();
        editor.putInt(type, count);
        // commit writes synchronously and returns whether it succeeded, which is then logged.
        Boolean r = editor.commit();
        Logger.d("JPush","type: " + type  + " r: " + r);
    }

    public static void setValue(Context context, String type, String value) {
        // Strings and the int counts of setMsg share one file, so a key must keep one type:
        // reading an int key with getValue throws ClassCastException.
        SharedPreferences.Editor editor = context.getSharedPreferences(MSG_PREF, Context.MODE_PRIVATE).edit();
        editor.putString(type, value);
        editor.commit();
    }

    public static String getValue(Context context, String type)  {
        SharedPreferences sp = context.getSharedPreferences(MSG_PREF, Context.MODE_PRIVATE);
        // A missing key gives an empty string.
        return sp.getString(type, "");
    }

    public static int getMsg(Context context,String type) {
        SharedPreferences sp = context.getSharedPreferences(MSG_PREF, Context.MODE_PRIVATE);
        // A missing key gives 0.
        return sp.getInt(type, 0);
    }

    public static String getServerUrl(int index){
        String result= "";
        // Index 0 follows Api.baseUrl, 1 to 3 are fixed hosts, and any other index gives an empty
        // string.
        switch (index){
            case 0:
                result = Api.baseUrl;
                break;
            case 1:
                result = "http://203.0.113.11:8070";
                break;
            case 2:
                result = "http://203.0.113.12:11081";
                break;
            case 3:
                result = "https://trial.example";
                 break;
            default:
        }
        return result;
    }

    public static String getAppName(Context context) {
        int labelRes = 0;
        String application_name = null;
        // Only NameNotFoundException is caught, in which case null is returned.
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            labelRes = pi.applicationInfo.labelRes;
            application_name = context.getResources().getString(labelRes);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return application_name;
    }
}
