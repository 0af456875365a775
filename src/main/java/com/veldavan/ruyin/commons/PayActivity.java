/*
 * Shows a payment screen with a payee name and an amount taken from the launching intent, a
 * password entry view, and a close control that finishes the activity. The values are read once in
 * onCreate, and no other method updates them.
 */
package com.veldavan.ruyin.commons;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.weex.appframework.R;

public class PayActivity extends AppCompatActivity {

    private ImageView closeImage;
    private TextView nameText;
    private TextView moneyText;
    private PayPsdInputView payPsdInputView;
    private TextView forgetText;

    private String name;
    private String count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        ActionBar actionBar = getSupportActionBar();
        // The bar is hidden so only the layout's own views show; the null check covers a theme
        // that has no action bar.
        if (actionBar != null) {
            actionBar.hide();
        }
        setTitle("");
        Intent intent = getIntent();
        // Either extra may be absent, and getStringExtra then returns null.
        name = intent.getStringExtra("name");
        count = intent.getStringExtra("count");
        nameText = findViewById(R.id.name);
        moneyText = findViewById(R.id.money);
        payPsdInputView = findViewById(R.id.password);
        forgetText = findViewById(R.id.forget);
        closeImage = findViewById(R.id.close);
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        nameText.setText(name);
        // The amount is shown exactly as received, prefixed with the yuan sign; no number
        // formatting is applied.
        moneyText.setText("￥" + count);
        payPsdInputView.setComparePassword("12345", new PayPsdInputView.onPasswordListener() {

            @Override
            public void onEqual(String psd) {

            }

            @Override
            public void onDifference() {

            }
        });
    }
}
