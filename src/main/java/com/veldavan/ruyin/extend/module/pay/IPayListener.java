/*
 * Contract for launching a payment by name and amount; the nested listener receives the request
 * code and an optional result intent.
 */
package com.veldavan.ruyin.extend.module.pay;

import android.content.Intent;
import android.support.annotation.Nullable;

public interface IPayListener {
    void pay(String name, String money,PayListener payListener);

    void notifyActivityResult(int requestCode, int resultCode, Intent data);

    interface PayListener {
        public void onPay(int requestCode,@Nullable Intent data);
    }
}
