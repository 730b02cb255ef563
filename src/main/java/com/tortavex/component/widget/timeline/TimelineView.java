/*
 * RecyclerView that shows a vertical list of TimelineItem rows built from a fixed row layout, with
 * each newly added item placed on top. The constructors read colors, icons and line width from
 * styled attributes, then create the inner TimelineAdapter over the shared timelineItems list.
 * Items can be added before or after show(); show() attaches the adapter once, and from then on
 * each insertion is reported to the adapter so the list animates. The top row is styled as active
 * and all others as inactive, and each row can hold a horizontal PictureAdapter list of images
 * from URLs or resources.
 */
package com.tortavex.component.widget.timeline;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortavex.component.R;
import com.tortavex.component.image.ImageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 时间轴TimelineView
 * 继承自RecyclerView，使用该控件将能快速编写出类似时间轴的页面，
 * 基本的样式和布局之内的生成隐藏掉。
 */

public class TimelineView extends RecyclerView {

    /**
     * Values for TimelineItem.setFrom that choose whether a row's pictures come from URL strings
     * or from resource ids.
     */
    public static final int PICTURE_LOAD_FROM_URL = 1001;
    public static final int PICTURE_LOAD_FORM_RESOURCE = 1002;

    private OnActionClickListener mActionClickListener;

    /**
     * Row layout inflated by TimelineAdapter; init sets it to the default layout, and setLayout
     * replaces it for holders created after the change.
     */
    private int mLayoutRes;

    private static final int MODE_DEFAULT = 1704;

    private TimelineAdapter timelineAdapter;
    /**
     * TimelineAdapter keeps this same list reference, so clearing it here also empties the
     * adapter's data.
     */
    private List<TimelineItem> timelineItems;
    /**
     * False until show(); while false, added items are stored without notifying the adapter.
     */
    private boolean isShowing = false;

    private int mActiveColor;
    private int mInactiveColor;
    private int mActionColor;

    private Drawable mActiveIcon;
    private Drawable mInactiveIcon;

    private int mLineColor;
    private int mLineWidth;

    private OnItemClickListener mItemClickListener;

    public TimelineView(Context context) {
        // Without attributes, parseAttrs gives the default colors, line width and icons.
        super(context);
        // The list must exist before init runs, because init passes it to the new adapter.
        timelineItems = new ArrayList<>();
        parseAttrs(context, null);
        init();
    }

    public TimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        timelineItems = new ArrayList<>();
        parseAttrs(context, attrs);
        init();
    }

    public TimelineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        timelineItems = new ArrayList<>();
        parseAttrs(context, attrs);
        init();
    }

    /**
     * Reads the TimelineView styleable attributes from the theme; attrs may be null. Missing icons
     * fall back to the bundled active and inactive drawables, and missing colors fall back to the
     * library's color resources.
     */
    private void parseAttrs(Context context, AttributeSet attrs) {
        TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TimelineView, 0, 0);
        mActiveIcon = attributes.getDrawable(R.styleable.TimelineView_tlvActiveIcon);
        mInactiveIcon = attributes.getDrawable(R.styleable.TimelineView_tlvInactiveIcon);

        if (mActiveIcon == null) {
            mActiveIcon = ContextCompat.getDrawable(getContext(), R.drawable.ic_timeline_active);
        }
        if (mInactiveIcon == null) {
            mInactiveIcon = ContextCompat.getDrawable(getContext(), R.drawable.ic_timeline_inactive);
        }

        mActiveColor = attributes.getColor(R.styleable.TimelineView_tlvActiveColor,
                ContextCompat.getColor(getContext(), R.color.time_line_activeColor));
        mInactiveColor = attributes.getColor(R.styleable.TimelineView_tlvInactiveColor,
                ContextCompat.getColor(getContext(), R.color.time_line_inactiveColor));
        mActionColor = attributes.getColor(R.styleable.TimelineView_tvlActionColor,
                ContextCompat.getColor(getContext(), R.color.time_line_actionColor));
        mLineColor = attributes.getColor(R.styleable.TimelineView_tlvLineColor,
                ContextCompat.getColor(getContext(), R.color.time_line_lineColor));
        mLineWidth = attributes.getDimensionPixelSize(R.styleable.TimelineView_tlvLineWidth, 2);
        // Line width in whole pixels, 20 when the attribute is absent; this is the value each row
        // uses.
        mLineWidth = attributes.getDimensionPixelOffset(R.styleable.TimelineView_tlvLineWidth, 20);
    }

    /**
     * Creates the adapter without attaching it, since show() does that. Rows use a vertical
     * LinearLayoutManager and default item animations.
     */
    private void init() {
        mLayoutRes = getLayout();
        timelineAdapter = new TimelineAdapter(getContext(), timelineItems);
        setItemAnimator(new DefaultItemAnimator());
        setLayoutManager(new LinearLayoutManager(getContext()));
    }


    /**
     * 外部设置的adapter被忽略，内部adapter在show()中设置
     */
    @Override
    public void setAdapter(Adapter adapter) {
    }

    /**
     * 获取基本布局，当前为不对外开放，仅在该 控件中使用
     *
     * @return 布局资源id
     */
    private int getLayout() {
        return R.layout.timeline_item;
    }

    /**
     * 当adapter为TimelineAdapter时替换当前的adapter
     *
     * @param adapter 必须是TimelineAdapter的子类
     */
    private void verifyAdapter(Adapter adapter) {
        if (adapter instanceof TimelineAdapter) {
            this.timelineAdapter = (TimelineAdapter) adapter;
        }
    }

    /**
     * Inserts the item at index 0, so the most recently added item becomes the top, active row.
     */
    public TimelineView addItem(TimelineItem item) {
        timelineAdapter.addItem(item, isShowing);
        return this;
    }

    /**
     * Each item goes to the top in turn, so the list ends up in the reverse of the given order;
     * for example, A, B, C added to an empty view show as C, B, A.
     */
    public TimelineView addItems(List<TimelineItem> items) {
        for (TimelineItem item : items) {
            timelineAdapter.addItem(item, isShowing);
        }
        return this;
    }

    /**
     * Clears the shared list and refreshes the adapter before adding, so the view then shows only
     * the given items, in reverse order.
     */
    public TimelineView setItems(List<TimelineItem> items) {
        timelineItems.clear();
        timelineAdapter.notifyDataSetChanged();
        addItems(items);
        return this;
    }

    /**
     * Runs the same steps as setItems but does not return the view for chaining.
     */
    public void notifyItems(List<TimelineItem> items) {
        timelineItems.clear();
        timelineAdapter.notifyDataSetChanged();
        addItems(items);
    }

    /**
     * Attaches the inner adapter through super.setAdapter, because this class's setAdapter
     * override does nothing. Calls after the first have no effect while showing.
     */
    public void show() {
        if (!isShowing) {
            decorateAdapter();
            super.setAdapter(timelineAdapter);
            isShowing = true;
        }
    }

    private void decorateAdapter() {
    }

    protected void setLayout(int resource) {
        this.mLayoutRes = resource;
    }

    /**
     * Binds TimelineItem rows from the list it shares with the outer view; position 0 gets view
     * type ACTIVE_ITEM and every other position gets type 0.
     */
    private class TimelineAdapter extends RecyclerView.Adapter<TimelineAdapter.ViewHolder> {

        private static final int ACTIVE_ITEM = 1;

        private List<TimelineItem> timelineItems;

        private Context context;

        public TimelineAdapter(Context context, List<TimelineItem> items) {
            this.context = context;
            this.timelineItems = items;
        }

        @Override
        public TimelineAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates mLayoutRes as it is at creation time, so a layout set later applies only to
            // holders created afterwards.
            View view = LayoutInflater.from(context).inflate(mLayoutRes, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final TimelineAdapter.ViewHolder holder, int position) {
            // Every piece of holder state is set on each bind, including hiding or clearing views,
            // because a recycled holder keeps whatever an earlier item set.
            TimelineItem item = timelineItems.get(position);
            if (getItemViewType(position) == ACTIVE_ITEM) {
                holder.time.setTextColor(mActiveColor);
                holder.content.setTextColor(mActiveColor);
                if (item.getIcon() != null) {
                    holder.icon.setImageDrawable(item.getIcon());
                } else {
                    holder.icon.setImageDrawable(mActiveIcon);
                }
                holder.content.setTextColor(mActiveColor);
            } else {
                holder.time.setTextColor(mInactiveColor);
                holder.content.setTextColor(mInactiveColor);
                if (item.getIcon() != null) {
                    holder.icon.setImageDrawable(item.getIcon());
                } else {
                    holder.icon.setImageDrawable(mInactiveIcon);
                }
            }
            holder.line.setWidth(mLineWidth);
            holder.line.setBackgroundColor(mLineColor);
            holder.time.setText(item.getTime());
            holder.content.setText(TextUtils.isEmpty(item.getContent()) ? "" : item.getContent());
            if (TextUtils.isEmpty(item.getActionName()) && item.getActionDrawable() == null) {
                holder.action.setVisibility(View.GONE);
            } else {
                holder.action.setVisibility(View.VISIBLE);
                // Drawable only: it is sized to the action view's minimum width and height, placed
                // at the left, and the text is cleared.
                if (TextUtils.isEmpty(item.getActionName())) {
                    Drawable actionDrawable = item.getActionDrawable();
                    actionDrawable.setBounds(0, 0, holder.action.getMinWidth(), holder.action.getMinHeight());
                    holder.action.setCompoundDrawables(actionDrawable, null, null, null);
                    holder.action.setText("");
                } else {
                    // With a name, the text is drawn in mActionColor, and any leftover compound
                    // drawable is cleared when the item has no drawable.
                    holder.action.setTextColor(mActionColor);
                    if (item.getActionDrawable() == null) {
                        holder.action.setText(item.getActionName());
                        holder.action.setCompoundDrawables(null, null, null, null);
                    } else {
                        holder.action.setText(item.getActionName());
                        // Sized to the action view's minimum width and height and placed at the
                        // start, before the text.
                        item.getActionDrawable().setBounds(0, 0, holder.action.getMinWidth(), holder.action.getMinHeight());
                        holder.action.setCompoundDrawablesRelative(item.getActionDrawable(), null, null, null);
                    }
                }
                // Without a listener, the old one is removed and the view is made non-clickable,
                // so a recycled row does not run another item's handler.
                if (item.getOnActionClickListener() != null) {
                    holder.action.setOnClickListener(item.getOnActionClickListener());
                } else {
                    holder.action.setOnClickListener(null);
                    holder.action.setClickable(false);
                }
            }
            // The whole row's click listener follows the same rule.
            if (item.getOnItemClickListener() != null) {
                holder.item.setOnClickListener(item.getOnItemClickListener());
            } else {
                holder.item.setOnClickListener(null);
                holder.item.setClickable(false);
            }

            // 有图片时，添加图片列表
            holder.pictures.setVisibility(View.GONE);

            // Pictures stay hidden unless from matches a source and that list has at least one
            // entry; a new PictureAdapter and a horizontal layout manager are set on each bind.
            if (item.getFrom() == PICTURE_LOAD_FROM_URL) {
                if (item.getUrlPictures() != null && item.getUrlPictures().size() > 0) {
                    holder.pictures.setVisibility(View.VISIBLE);
                    PictureAdapter pictureAdapter = new PictureAdapter(context, PICTURE_LOAD_FROM_URL, item.getOnImageClickListener());
                    pictureAdapter.setUriPictures(item.getUrlPictures());
                    holder.pictures.setAdapter(pictureAdapter);
                    holder.pictures.setLayoutManager(new LinearLayoutManager(context, HORIZONTAL, false));
                }
            } else if (item.getFrom() == PICTURE_LOAD_FORM_RESOURCE) {
                if (item.getResPictures() != null && item.getResPictures().size() > 0) {
                    holder.pictures.setVisibility(View.VISIBLE);
                    PictureAdapter pictureAdapter = new PictureAdapter(context, PICTURE_LOAD_FORM_RESOURCE, item.getOnImageClickListener());
                    pictureAdapter.setResPictures(item.getResPictures());
                    holder.pictures.setAdapter(pictureAdapter);
                    holder.pictures.setLayoutManager(new LinearLayoutManager(context, HORIZONTAL, false));
                }
            }
            // The item view is taken from the holder it was last bound to, or addView throws.
            holder.itemContent.removeAllViews();
            if (item.getItemView() != null) {
                if (item.getItemView().getParent() != null) {
                    ((ViewGroup) item.getItemView().getParent()).removeView(item.getItemView());
                }
                holder.itemContent.addView(item.getItemView());
            }
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            return (timelineItems == null ? 0 : timelineItems.size());
        }

        @Override
        public int getItemViewType(int position) {
            // Only position 0 is active, so the styling depends on position rather than on any
            // field of the item.
            if (position == 0) {
                return ACTIVE_ITEM;
            } else {
                return 0;
            }
        }

        /**
         * Inserts at index 0, the top of the list.
         */
        public void addItem(TimelineItem item, boolean isRunning) {
            addItem(item, 0, isRunning);
        }

        /**
         * The list is changed first, and notifications are sent only when isRunning, that is,
         * after show(); before then, show() attaches the adapter with the full list. Example:
         * inserting at 0 into a list of two items gives size 3, reports an insertion at 0 and a
         * change at 1.
         */
        public void addItem(TimelineItem item, int index, boolean isRunning) {
            timelineItems.add(index, item);
            if (isRunning) notifyItemInserted(index);
            // The row that was on top moves down and must be redrawn as inactive.
            if (isRunning && index == 0 && timelineItems.size() > 1) notifyItemChanged(1);
        }

        /**
         * Looks up the row's views by id once per holder; the inflated layout must contain each of
         * these ids, since binding uses them without null checks.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            LinearLayout item;
            LinearLayout itemContent;
            TextView time;
            ImageView icon;
            TextView line;
            TextView action;
            TextView content;
            RecyclerView pictures;

            public ViewHolder(View itemView) {
                super(itemView);
                time = itemView.findViewById(R.id.timeline_time);
                icon = itemView.findViewById(R.id.timeline_icon);
                line = itemView.findViewById(R.id.timeline_line);
                action = itemView.findViewById(R.id.timeline_action);
                content = itemView.findViewById(R.id.timeline_content);
                pictures = itemView.findViewById(R.id.timeline_pictures);
                item = itemView.findViewById(R.id.timeline_item);
                itemContent = itemView.findViewById(R.id.timeline_item_content);
            }
        }
    }


    public interface OnActionClickListener {
        void onClick();
    }

    public interface OnItemClickListener {
        void onClick();
    }

    /**
     * Called with the tapped view and the image source, either an Integer resource id or a URL
     * String without the suffix that is appended for loading.
     */
    public interface OnImageClickListener<T> {
        void onClick(View view, T image);
    }

    /**
     * Shows one row's pictures horizontally. mFrom picks which list is read, so the matching
     * setter must be called before the adapter is attached, because getItemCount reads that list.
     */
    public class PictureAdapter extends RecyclerView.Adapter<PictureAdapter.ViewHolder> {
        private Context mContext;
        private List<Integer> mResPics;
        private List<String> mUrlPics;
        private int mFrom;
        private OnImageClickListener mImageClickListener;

        public PictureAdapter(Context context, int from, OnImageClickListener listener) {
            this.mContext = context;
            this.mFrom = from;
            this.mImageClickListener = listener;
        }

        public void setResPictures(List<Integer> value) {
            this.mResPics = value;
        }

        public void setUriPictures(List<String> value) {
            this.mUrlPics = value;
        }

        @Override
        public PictureAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.timeline_picture_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(PictureAdapter.ViewHolder holder, int position) {
            // Resource ids are loaded as given, while URLs have the suffix appended before
            // loading.
            ImageUtil.load(mContext, mFrom == PICTURE_LOAD_FORM_RESOURCE ? mResPics.get(position) : mUrlPics.get(position) + "-img200", holder.imageView, R.drawable.ic_loading);
            // The listener is set on each bind and captures position, so it reports the entry this
            // holder was last bound to.
            holder.imageView.setOnClickListener(v -> {
                if (mImageClickListener != null) {
                    mImageClickListener.onClick(v, mFrom == PICTURE_LOAD_FORM_RESOURCE ? mResPics.get(position) : mUrlPics.get(position));
                }
            });
        }

        @Override
        public int getItemCount() {
            // Counts whichever list mFrom selects.
            return mFrom == PICTURE_LOAD_FORM_RESOURCE ? mResPics.size() : mUrlPics.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private ImageView imageView;

            public ViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.timeline_item_picture);
            }
        }
    }

}
