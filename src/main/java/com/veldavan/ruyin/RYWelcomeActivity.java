package com.veldavan.ruyin;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Shown on the first open only. Continuing marks the first open done and opens the login page.
 */
public class RYWelcomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The splash that opened this page set the preferences that updateFirstValue writes.
                new RYSplashActivity().updateFirstValue();
                Utils.launch(RYWelcomeActivity.this, Utils.LOGIN_URL);
                finish();
            }
        });
    }
}
