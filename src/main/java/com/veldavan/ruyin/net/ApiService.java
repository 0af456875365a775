/*
 * Wraps OkHttpUtils POST requests for the order and approval screens and turns each raw response
 * string into an onSuccess or onFailure call on a shared two-method Callback. The methods differ
 * in how much of the response they check. queryOrderOrApply parses a typed BaseData and needs
 * retCode "200" plus non-null data. cancelOrderOrApply needs retCode "200" and passes back retMsg.
 * reFill and queryData return the "data" field as text without reading the return code.
 */
package com.veldavan.ruyin.net;

import android.text.TextUtils;
import android.util.Log;

import com.veldavan.ruyin.bean.BaseData;
import com.veldavan.ruyin.utils.JsonUtils;
import com.veldavan.ruyin.utils.LogUtils;
import com.veldavan.ruyin.utils.OkHttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiService {
    /**
     * Posts params, a JSON string built by callers, to url and parses the reply into a BaseData of
     * cls. onFailure covers a network error, an empty body, a retCode other than "200", and a null
     * data field.
     */
    public static <T> void queryOrderOrApply(String url, String params, final Class<T> cls, final Callback<T> callback) {
        OkHttpUtils.getInstance().post(url, params, new OkHttpUtils.OkCallback() {

            @Override
            public void onFailure(Exception e) {
                Log.i("yxg", "onFailure: "+e.getMessage());
                callback.onFailure();
            }

            @Override
            public void onResponse(String responseStr) {
                LogUtils.i(responseStr);
                if (TextUtils.isEmpty(responseStr)) {
                    callback.onFailure();
                } else {
                    BaseData<T> baseData = JsonUtils.fromJson(responseStr, cls);
                    T data = baseData.data;
                    if ("200".equals(baseData.retCode) && callback != null) {
                        // A "200" reply with null data still counts as failure, so onSuccess
                        // always receives a non-null value.
                        if (data != null) {
                            callback.onSuccess(data);
                        } else {
                            callback.onFailure();
                        }
                    } else {
                        callback.onFailure();
                    }
                }
            }
        });
    }


    /**
     * Success here depends only on the body being valid JSON with a "data" key; retCode is never
     * read. The value passes through toString, so an object or array arrives as its JSON text. A
     * missing "data" key throws JSONException and ends in onFailure.
     */
    public static void reFill(String url, String params, final Callback<String> callback) {
        OkHttpUtils.getInstance().post(url, params, new OkHttpUtils.OkCallback() {
            @Override
            public void onFailure(Exception e) {
                if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            public void onResponse(String responseStr) {
                LogUtils.i("json:" + responseStr);
                LogUtils.i(responseStr);
                if (!TextUtils.isEmpty(responseStr)) {
                    try {
                        JSONObject object = new JSONObject(responseStr);
                        String data = object.get("data").toString();
                        if (callback != null) {
                            callback.onSuccess(data);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onFailure();
                        }
                    }
                } else if (callback != null) {
                    callback.onFailure();
                }
            }
        });
    }


    /**
     * Parses the reply with the raw BaseData class. On retCode "200" the callback receives the
     * server's retMsg string rather than any data field.
     */
    public static <T> void cancelOrderOrApply(String url, String params, final Callback callback) {
        OkHttpUtils.getInstance().post(url, params, new OkHttpUtils.OkCallback() {
            @Override
            public void onFailure(Exception e) {
                if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            public void onResponse(String responseStr) {
                LogUtils.i(responseStr);
                if (!TextUtils.isEmpty(responseStr)) {
                    BaseData<String> baseData = JsonUtils.fromJson(responseStr, BaseData.class);
                    if ("200".equals(baseData.retCode) && callback != null) {
                        callback.onSuccess(baseData.retMsg);
                    } else {
                        callback.onFailure();
                    }
                } else if (callback != null) {
                    callback.onFailure();
                }
            }

        });
    }

    /**
     * Reads "data" through JsonUtils.getValue and treats a null result as failure. The return code
     * is not checked.
     */
    public static void queryData(String url, String params,final Callback<String> callback) {
        OkHttpUtils.getInstance().post(url, params, new OkHttpUtils.OkCallback() {
            @Override
            public void onFailure(Exception e) {
                callback.onFailure();
            }

            @Override
            public void onResponse(String responseStr) {
                String data = JsonUtils.getValue(responseStr, "data");
                if (data != null) {
                    callback.onSuccess(data);
                } else {
                    callback.onFailure();
                }
            }
        });
    }


    /**
     * The shared result interface. onFailure carries no reason, so a caller cannot tell a network
     * error from a rejected return code.
     */
    public interface Callback<T> {
        void onSuccess(T data);

        void onFailure();
    }


}
