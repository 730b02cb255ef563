/*
 * Shows the base_activity_fx_map layout; onCreate only inflates it after the superclass setup and
 * does nothing else.
 */
package com.tortavex.yundun.base.test;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.tortavex.yundun.base.R;

public class FxMapActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.base_activity_fx_map);


    }
}
