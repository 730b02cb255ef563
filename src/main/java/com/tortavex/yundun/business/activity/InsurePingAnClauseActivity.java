/*
 * Shows insurance clause text: tapping tvMain or tvSteal swaps tvNotice between two fixed string
 * resources, and the main clause is shown first.
 */
package com.tortavex.yundun.business.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tortavex.yundun.base.activity.BaseActivity;
import com.tortavex.yundun.business.R;

/**
 * Description: 保险条款
 */
public class InsurePingAnClauseActivity extends BaseActivity {

    TextView tvNotice;

    @Override
    protected int bindLayout() {
        return R.layout.business_activity_insurance_clause;
    }

    @Override
    protected void initData(Intent intent) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setToolbarWithBack("保险条款");

        tvNotice = findViewById(R.id.tvNotice);

        // Set before the listeners are attached, so the page never opens with an empty notice.
        setMainText();

        findViewById(R.id.tvMain).setOnClickListener(v -> {
            setMainText();
        });

        findViewById(R.id.tvSteal).setOnClickListener(v -> {
            setStealText();
        });
    }

    private void setMainText() {
        tvNotice.setText(R.string.business_insurance_pingan_main_clause);
    }

    private void setStealText() {
        tvNotice.setText(R.string.business_insurance_pingan_steal_clause);
    }
}
