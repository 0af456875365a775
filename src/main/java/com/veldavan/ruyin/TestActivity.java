/*
 * Fills the location and address views of the info_windows layout with a name and an address,
 * setting each only when it is non-empty.
 */
package com.veldavan.ruyin;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.TextView;

public class TestActivity extends AppCompatActivity {
    private TextView mLocation,mAddr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info_windows);
        Intent i = getIntent();
        // Missing coordinates default to 0.
        double elat = i.getDoubleExtra("elat",0);
        double elon = i.getDoubleExtra("elon",0);
        i.getStringExtra("name");
        i.getStringExtra("addr");
        String name = "水电费看的说法是的看法对方答复水电费水电费水电费";
        String addr = "水电费看的说法是的看法对方答复水电费水电费水电费等";

        mLocation = findViewById(R.id.location);
        mAddr = findViewById(R.id.addr);
        // An empty string leaves the view with the layout's own text.
        if (!TextUtils.isEmpty(name)) {
            mLocation.setText(name);
        }
        if (!TextUtils.isEmpty(addr)) {
            mAddr.setText(addr);
        }



    }
}
