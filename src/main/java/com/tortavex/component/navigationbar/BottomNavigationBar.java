/*
 * A horizontal LinearLayout that keeps the items it is given and, on initialise(), builds one
 * child view per item, tagged with a holder for its icon and title. selectedPosition and
 * selectionReported are the shared state. selectTab changes both, updateTabs repaints every tab
 * from selectedPosition, and which listener calls are made depends on the previous values of both.
 * Items added after initialise() stay invisible until initialise() runs again.
 */
package com.tortavex.component.navigationbar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of equally wide tabs (icon over title) built from BottomNavigationItems.
 * <p>
 * Usage: addItem(...) for each tab, then initialise(), which builds the tab views and highlights
 * tab 0 without calling the listener. selectTab(position, true) then reports:
 * onTabSelected for the first selection after initialise() (even of tab 0), onTabUnselected(old)
 * followed by onTabSelected(new) when the tab changes, and onTabReselected for the current tab.
 * Tapping a tab is selectTab(position, true).
 */
public class BottomNavigationBar extends LinearLayout {

    public interface OnTabSelectedListener {
        void onTabSelected(int position);

        void onTabUnselected(int position);

        void onTabReselected(int position);
    }

    /**
     * The title colour for the selected and unselected tab, also used to tint a tab that has a
     * single icon.
     */
    private static final int ACTIVE_COLOR = Color.parseColor("#1296db");
    private static final int INACTIVE_COLOR = Color.parseColor("#8a8a8a");

    /**
     * items holds every item added; tabs holds only the views built by the last initialise(), and
     * updateTabs uses each tab's index to look up its item.
     */
    private final List<BottomNavigationItem> items = new ArrayList<>();
    private final List<View> tabs = new ArrayList<>();
    private OnTabSelectedListener listener;
    /**
     * -1 means nothing is selected, which is the case before initialise() and when there are no
     * items.
     */
    private int selectedPosition = -1;
    /** Whether the listener has been told about the current selection. */
    private boolean selectionReported;

    public BottomNavigationBar(Context context) {
        super(context);
        init();
    }

    public BottomNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BottomNavigationBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // A background set in XML is kept; only a missing one is replaced with white.
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
    }

    public BottomNavigationBar addItem(BottomNavigationItem item) {
        items.add(item);
        return this;
    }

    public BottomNavigationBar setTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * (Re)builds one tab view per item and highlights tab 0. The listener is not called.
     */
    public void initialise() {
        // Old tab views are removed first, so calling initialise() twice does not duplicate tabs.
        removeAllViews();
        tabs.clear();
        for (int i = 0; i < items.size(); i++) {
            View tab = createTab(items.get(i));
            final int position = i;
            tab.setOnClickListener(v -> selectTab(position, true));
            // A width of 0 with weight 1 gives every tab an equal share of the width.
            LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
            lp.gravity = Gravity.CENTER_VERTICAL;
            addView(tab, lp);
            tabs.add(tab);
        }
        // Resetting the flag is what makes the next reported selection of the current tab an
        // onTabSelected instead of an onTabReselected.
        selectionReported = false;
        selectedPosition = items.isEmpty() ? -1 : 0;
        updateTabs();
    }

    public void selectTab(int position, boolean callListener) {
        // Out-of-range positions are ignored. Before initialise() every position is ignored,
        // because tabs is still empty.
        if (position < 0 || position >= tabs.size()) {
            return;
        }
        // The old position and flag are read before the update, because the listener calls below
        // depend on them.
        int oldPosition = selectedPosition;
        boolean wasReported = selectionReported;
        selectedPosition = position;
        updateTabs();
        // A silent selection repaints the tabs but leaves selectionReported as it was.
        if (!callListener) {
            return;
        }
        // Set even when there is no listener, so a listener added later receives onTabReselected
        // for the current tab instead of onTabSelected.
        selectionReported = true;
        if (listener == null) {
            return;
        }
        // Example: after initialise(), selectTab(0, true) gives onTabSelected(0). selectTab(2,
        // true) then gives onTabUnselected(0) and onTabSelected(2), and selectTab(2, true) again
        // gives onTabReselected(2).
        if (oldPosition == position) {
            if (wasReported) {
                listener.onTabReselected(position);
            } else {
                listener.onTabSelected(position);
            }
        } else {
            // Skipped when nothing was selected before, so onTabUnselected(-1) is never sent.
            if (oldPosition >= 0) {
                listener.onTabUnselected(oldPosition);
            }
            listener.onTabSelected(position);
        }
    }

    private View createTab(BottomNavigationItem item) {
        Context context = getContext();
        LinearLayout tab = new LinearLayout(context);
        tab.setOrientation(VERTICAL);
        tab.setGravity(Gravity.CENTER);
        int padding = dp(6);
        tab.setPadding(0, padding, 0, padding);
        tab.setMinimumHeight(dp(56));

        ImageView icon = new ImageView(context);
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        tab.addView(icon, new LayoutParams(dp(24), dp(24)));

        TextView title = new TextView(context);
        title.setText(item.getTitle());
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        title.setGravity(Gravity.CENTER);
        title.setSingleLine();
        LayoutParams titleLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleLp.topMargin = dp(2);
        tab.addView(title, titleLp);

        // The holder in the tag lets updateTabs recolour the views without searching the tab's
        // children.
        tab.setTag(new TabHolder(icon, title));
        return tab;
    }

    private void updateTabs() {
        for (int i = 0; i < tabs.size(); i++) {
            BottomNavigationItem item = items.get(i);
            TabHolder holder = (TabHolder) tabs.get(i).getTag();
            boolean active = i == selectedPosition;
            int color = active ? ACTIVE_COLOR : INACTIVE_COLOR;
            holder.title.setTextColor(color);
            // true for any non-zero resource id.
            if (item.hasInactiveIcon()) {
                // Two icons given: each is shown as drawn.
                holder.icon.clearColorFilter();
                holder.icon.setImageResource(active ? item.getIconResource() : item.getInactiveIconResource());
            } else {
                holder.icon.setImageResource(item.getIconResource());
                // With a single icon, it is tinted in the same colour as the title to show the
                // state.
                holder.icon.setColorFilter(color);
            }
            // setSelected lets selector drawables or colour lists inside the tab follow the
            // selection as well.
            tabs.get(i).setSelected(active);
        }
    }

    private int dp(float value) {
        // Rounds to whole pixels: 6 dp at density 2.75 is 16.5 px and becomes 17.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }

    private static final class TabHolder {
        final ImageView icon;
        final TextView title;

        TabHolder(ImageView icon, TextView title) {
            this.icon = icon;
            this.title = title;
        }
    }
}
