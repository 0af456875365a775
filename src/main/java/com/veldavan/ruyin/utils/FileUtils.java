/*
 * Each getInstance call returns a new instance around the application context. save2File
 * overwrites a named file in private storage with UTF-8 text, and readFile reads the whole file
 * back. A failed save is logged and a failed read gives an empty string, so neither method throws
 * IOException.
 */
package com.veldavan.ruyin.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves and reads text files by name in the app's private storage.
 */
public class FileUtils {
    private final Context context;

    private FileUtils(Context context) {
        // Holding the application context keeps an instance from keeping an Activity alive.
        this.context = context.getApplicationContext();
    }

    public static FileUtils getInstance(Context context) {
        return new FileUtils(context);
    }

    public void save2File(String name, String data) {
        try (FileOutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE)) {
            // Null data is written as an empty file, which readFile then returns as an empty
            // string.
            out.write((data == null ? "" : data).getBytes("UTF-8"));
        } catch (IOException e) {
            LogUtils.i("save2File " + name + ": " + e);
        }
    }

    /** Returns "" when nothing was saved under that name. */
    public String readFile(String name) {
        try (FileInputStream in = context.openFileInput(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return "";
        }
    }
}
