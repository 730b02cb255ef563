/*
 * RecyclerView that sets itself up as a vertical list: a LinearLayoutManager, a
 * DefaultItemAnimator, a LineDividerItemDecoration and a fading vertical scrollbar. The one- and
 * two-argument constructors chain to the three-argument one, so init runs once per instance.
 * Callers only need to set an adapter.
 */
package com.tortavex.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class LinearRecyclerView extends RecyclerView {

    public LinearRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public LinearRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LinearRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Calls super directly, skipping this class's setLayoutManager override.
        super.setLayoutManager(new LinearLayoutManager(context));
        super.setItemAnimator(new DefaultItemAnimator());
        // The divider is added only outside the layout editor's preview mode.
        if (!isInEditMode()) {
            super.addItemDecoration(new LineDividerItemDecoration(context));
        }
        setVerticalScrollBarEnabled(true);
        setScrollbarFadingEnabled(true);
    }

    @Deprecated
    @Override
    public void setLayoutManager(@Nullable LayoutManager layout) {
        // Forwards unchanged; a call replaces the LinearLayoutManager that init installed.
        super.setLayoutManager(layout);
    }

}
