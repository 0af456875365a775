package com.veldavan.ruyin.net;

import android.text.TextUtils;
import android.util.Log;

import com.veldavan.ruyin.bean.BaseData;
import com.veldavan.ruyin.utils.JsonUitls;
import com.veldavan.ruyin.utils.LogUtils;
import com.veldavan.ruyin.utils.OkhtttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiService {
    public static <T> void queryOrderOrApply(String url, String params, final Class<T> cls, final Callback<T> callback) {
        OkhtttpUtils.getInstance().post(url, params, new OkhtttpUtils.OkCallback() {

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
                    BaseData<T> baseData = JsonUitls.fromJson(responseStr, cls);
                    T data = baseData.data;
                    if ("200".equals(baseData.retCode) && callback != null) {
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


    public static void reFill(String url, String params, final Callback<String> callback) {
        OkhtttpUtils.getInstance().post(url, params, new OkhtttpUtils.OkCallback() {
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


    public static <T> void cancelOrderOrApply(String url, String params, final Callback callback) {
        OkhtttpUtils.getInstance().post(url, params, new OkhtttpUtils.OkCallback() {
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
                    BaseData<String> baseData = JsonUitls.fromJson(responseStr, BaseData.class);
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

    public static void queryData(String url, String params,final Callback<String> callback) {
        OkhtttpUtils.getInstance().post(url, params, new OkhtttpUtils.OkCallback() {
            @Override
            public void onFailure(Exception e) {
                callback.onFailure();
            }

            @Override
            public void onResponse(String responseStr) {
                String data = JsonUitls.getValue(responseStr, "data");
                if (data != null) {
                    callback.onSuccess(data);
                } else {
                    callback.onFailure();
                }
            }
        });
    }


    public interface Callback<T> {
        void onSuccess(T data);

        void onFailure();
    }


}
