/*
 * Runs once when the process starts. It first lets a system property replace the API base address,
 * then sets up the HTTP helper and the Weex engine, and then registers the app's native modules
 * and one component under the names that pages call them by. It also holds a single Gson that the
 * rest of the app reaches through getGson.
 */
package com.veldavan.ruyin;

import android.app.Application;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.taobao.weex.WXSDKEngine;
import com.veldavan.ruyin.extend.component.WXSeekBar;
import com.veldavan.ruyin.extend.module.NetworkModule;
import com.veldavan.ruyin.extend.module.RenderModule;
import com.veldavan.ruyin.extend.module.calendar.WXMonthCalendarModule;
import com.veldavan.ruyin.extend.module.contact.ContactModel;
import com.veldavan.ruyin.extend.module.file.FileModule;
import com.veldavan.ruyin.extend.module.filechooser.WXFileChooserModule;
import com.veldavan.ruyin.extend.module.pay.PayModule;
import com.veldavan.ruyin.extend.module.permissions.PermissionsModule;
import com.veldavan.ruyin.extend.module.permissions.RequestPermissionModule;
import com.veldavan.ruyin.extend.module.progress.MYProgressModule;
import com.veldavan.ruyin.extend.module.qrcode.QrCodeModule;
import com.veldavan.ruyin.extend.module.toast.ToastModule;
import com.veldavan.ruyin.module.CalendarModule;
import com.veldavan.ruyin.module.NavigationModule;
import com.veldavan.ruyin.module.jpush.TagAliasModule;
import com.veldavan.ruyin.net.Api;
import com.veldavan.ruyin.utils.OkHttpUtils;

public class WXApplication extends Application {
    /** The server setting: a system property that points the app at another EES server. */
    public static final String SERVER_SETTING = "ees.server";
    /**
     * Created when the class loads, so every caller of getGson gets this same instance, even one
     * that runs before onCreate.
     */
    private static Gson gson = new Gson();

    @Override
    public void onCreate() {
        super.onCreate();
        // TextUtils.isEmpty is true for both an unset and an empty property, and either leaves
        // Api.baseUrl at its default. The override runs before any page is rendered.
        String server = System.getProperty(SERVER_SETTING);
        if (!TextUtils.isEmpty(server)) {
            Api.baseUrl = server;
        }
        OkHttpUtils.init(this);
        // The engine is initialized before the registrations below. Each registered name is the
        // one pages ask for, so renaming a module here breaks every page that still uses the old
        // name.
        WXSDKEngine.initialize(this);
        WXSDKEngine.registerModule("navigation", NavigationModule.class);
        WXSDKEngine.registerModule("calendar", CalendarModule.class);
        WXSDKEngine.registerModule("monthCalendar", WXMonthCalendarModule.class);
        WXSDKEngine.registerModule("contact", ContactModel.class);
        WXSDKEngine.registerModule("pay", PayModule.class);
        WXSDKEngine.registerModule("qrcode", QrCodeModule.class);
        WXSDKEngine.registerModule("fileChooser", WXFileChooserModule.class);
        WXSDKEngine.registerModule(PermissionsModule.NAME, PermissionsModule.class);
        WXSDKEngine.registerModule("requestPermission", RequestPermissionModule.class);
        WXSDKEngine.registerModule("progress", MYProgressModule.class);
        WXSDKEngine.registerModule("toast", ToastModule.class);
        WXSDKEngine.registerModule("network", NetworkModule.class);
        WXSDKEngine.registerModule("file", FileModule.class);
        WXSDKEngine.registerModule("tagAlias", TagAliasModule.class);
        WXSDKEngine.registerModule("render", RenderModule.class);
        // The seekbar tag in page markup is rendered by WXSeekBar.
        WXSDKEngine.registerComponent("seekbar", WXSeekBar.class);
    }

    public static Gson getGson() {
        return gson;
    }
}
