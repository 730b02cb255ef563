/*
 * Shows a list of strings, lets the user pick one entry and returns it to the caller. initData
 * reads the title, the preselected position and the items array from the intent. initView needs
 * those fields and hands the position and items to ItemSelectAdapter. A click puts the chosen
 * index and its string into the result and finishes the activity.
 */
package com.tortavex.yundun.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.tortavex.widget.LinearRecyclerView;
import com.tortavex.widget.OnItemClickListener;
import com.tortavex.yundun.base.R;
import com.tortavex.yundun.base.adapter.ItemSelectAdapter;

public class ItemSelectActivity extends BaseActivity implements OnItemClickListener<String> {
    private String title;
    private String[] items;
    private int position;

    @Override
    protected int bindLayout() {
        return R.layout.base_activity_item_select;
    }

    @Override
    protected void initData(Intent intent) {
        title = intent.getStringExtra("title");
        // Defaults to 0, so the first item is marked when no position is passed.
        position = intent.getIntExtra("position", 0);
        items = intent.getStringArrayExtra("data");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setToolbarWithBack(TextUtils.isEmpty(title) ? "选择" : title);
        LinearRecyclerView recyclerView = findViewById(R.id.recycler_view);
        ItemSelectAdapter adapter = new ItemSelectAdapter(this, position);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        adapter.setAllData(items);
    }

    @Override
    public void onItemClick(View view, int position, String item) {
        Intent intent = new Intent();
        intent.putExtra("position", position);
        intent.putExtra("data", items[position]);
        setResult(RESULT_OK, intent);
        finish();
    }
}
