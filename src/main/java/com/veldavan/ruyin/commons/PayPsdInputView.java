/*
 * setComparePassword must be called first. It stores the expected value and the listener and caps
 * input at that value's length. onTextChanged then compares the text on each edit that brings it
 * to that length.
 */
package com.veldavan.ruyin.commons;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.util.AttributeSet;

/**
 * A payment password field. Once as many digits are typed as the compare password has, it tells
 * its listener whether they are equal.
 */
public class PayPsdInputView extends AppCompatEditText {
    private String comparePassword;
    private onPasswordListener listener;

    public PayPsdInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setComparePassword(String comparePassword, onPasswordListener listener) {
        this.comparePassword = comparePassword;
        this.listener = listener;
        // Because of this filter the text can never grow past the compare length. The check in
        // onTextChanged therefore fires on the edit that fills the field, for example the sixth
        // digit of a six-character password.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(comparePassword.length())});
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // listener stays null until setComparePassword runs, which also keeps comparePassword from
        // being read while null. Deleting a digit and typing it again reports a second time.
        if (listener != null && text.length() == comparePassword.length()) {
            if (comparePassword.equals(text.toString())) {
                listener.onEqual(text.toString());
            } else {
                listener.onDifference();
            }
        }
    }

    public interface onPasswordListener {
        void onDifference();

        void onEqual(String psd);
    }
}
