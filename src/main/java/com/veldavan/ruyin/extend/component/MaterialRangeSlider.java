package com.veldavan.ruyin.extend.component;

import android.content.Context;
import android.widget.SeekBar;

/**
 * The slider view that WXSeekBar hosts.
 */
public class MaterialRangeSlider extends SeekBar {

    public MaterialRangeSlider(Context context) {
        super(context);
    }
}
