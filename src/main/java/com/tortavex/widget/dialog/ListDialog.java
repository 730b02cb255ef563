/*
 * A cancelable list dialog. Items with an icon resource, text or both are added to an adapter that
 * lives as long as the dialog, and each show() inflates the list layout and attaches that adapter.
 * Rows hide whichever of icon or text is missing. A tap reports the row position and its text to
 * the click listener.
 */
package com.tortavex.widget.dialog;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortavex.widget.LinearRecyclerView;
import com.tortavex.widget.OnItemClickListener;
import com.tortavex.yundun.ui.R;

import java.util.ArrayList;

/**
 * 列表Dialog
 */
public class ListDialog extends BaseDialog<ListDialog.ViewHolder> {
    /**
     * Created once in the constructor, so items added before or after show() persist across shows.
     */
    private ListDialogAdapter adapter;
    private String title;

    public ListDialog(Context context) {
        super(context);
        adapter = new ListDialogAdapter();
    }

    /**
     * The title is stored as given and rendered as HTML when the view is bound.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public ViewHolder onCreateViewHolder() {
        View view = getLayoutInflater().inflate(R.layout.dialog_list, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindView(final ViewHolder viewHolder) {
        viewHolder.recyclerView.setAdapter(adapter);
        // A null or empty title keeps the layout's own text.
        if (!TextUtils.isEmpty(title)) {
            viewHolder.tvTitle.setText(Html.fromHtml(title));
        }
    }

    public void setOnItemClickListener(OnItemClickListener<String> onItemClickListener) {
        adapter.setOnItemClickListener(onItemClickListener);
    }

    /**
     * The icon is a drawable resource id; a value of zero or less hides the icon.
     */
    public void addItem(int icon, String content) {
        ListItem item = new ListItem();
        item.setIcon(icon);
        item.setContent(content);
        adapter.addItem(item);
    }

    public void addItem(String content) {
        ListItem item = new ListItem();
        // Icon 0 makes this a text-only row.
        item.setIcon(0);
        item.setContent(content);
        adapter.addItem(item);
    }

    public void addItem(int icon) {
        ListItem item = new ListItem();
        item.setIcon(icon);
        // Empty content hides the text view, and a click on this row reports an empty string.
        item.setContent("");
        adapter.addItem(item);
    }

    @Override
    public boolean getCancelable() {
        // Allows cancelling, unlike the base default of false.
        return true;
    }

    class ViewHolder extends BaseDialog.ViewHolder {
        TextView tvTitle;
        LinearRecyclerView recyclerView;

        public ViewHolder(View view) {
            super(view);
            tvTitle = view.findViewById(R.id.tv_title);
            recyclerView = view.findViewById(R.id.recycler_view);
        }
    }

    class ListDialogAdapter extends RecyclerView.Adapter<ListDialogAdapter.ViewHolder> {
        /**
         * The backing list; setItems replaces it with the caller's list by reference.
         */
        private ArrayList<ListItem> items = new ArrayList<>();
        private OnItemClickListener<String> onItemClickListener;

        public void setOnItemClickListener(OnItemClickListener<String> onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }

        public void setItems(ArrayList<ListItem> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        public void addItem(ListItem listItem) {
            items.add(listItem);
            // Notifies only the new last position; for example, the third item added is inserted
            // at position 2.
            notifyItemInserted(items.size() - 1);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates the row with the dialog's weakly held context.
            View view = LayoutInflater.from(mContext.get()).inflate(R.layout.dialog_list_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            ListItem item = items.get(position);
            // Each check sets the visibility in both branches, so a recycled row never keeps a
            // previous item's state.
            if (item.getIcon() <= 0) {
                holder.ivIcon.setVisibility(View.GONE);
            } else {
                holder.ivIcon.setVisibility(View.VISIBLE);
                holder.ivIcon.setImageResource(item.getIcon());
            }
            if (TextUtils.isEmpty(item.getContent())) {
                holder.tvContent.setVisibility(View.GONE);
            } else {
                holder.tvContent.setVisibility(View.VISIBLE);
                holder.tvContent.setText(item.getContent());
            }
            // The listener field is read at click time, so setting it after show() still works,
            // while position is the one captured at this bind.
            holder.itemView.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, position, item.getContent());
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            ImageView ivIcon;
            TextView tvContent;

            public ViewHolder(View itemView) {
                super(itemView);
                ivIcon = itemView.findViewById(R.id.iv_icon);
                tvContent = itemView.findViewById(R.id.tv_item);
            }
        }
    }
}
