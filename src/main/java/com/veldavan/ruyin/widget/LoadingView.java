/*
 * Dialog that inflates dialog_loading when it is first created, using the theme the caller passes
 * in.
 */
package com.veldavan.ruyin.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.veldavan.ruyin.R;

/**
 * A loading dialog with a spinner.
 */
public class LoadingView extends Dialog {

    public LoadingView(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        // Back still cancels it; only touches outside are ignored.
        setCanceledOnTouchOutside(false);
    }
}
