/*
 * Vertical list of text links built on LinearRecyclerView, so it gets the linear layout and
 * divider from its parent. Each constructor calls this class's init after super;
 * LinearRecyclerView's private init is separate, so both run once. init creates the
 * TextLinkAdapter, and setTextLinks and setOnItemClickListener pass straight to it. The adapter
 * inflates R.layout.item_text_link per row, shows each TextLink's text in tvTitle, and forwards
 * row clicks with the position and item.
 */
package com.tortavex.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortavex.yundun.ui.R;

import java.util.ArrayList;
import java.util.List;

public class TextLinkRecyclerView extends LinearRecyclerView {

    /**
     * Created in init and never replaced; the public setters rely on it being non-null.
     */
    private TextLinkAdapter adapter;

    public TextLinkRecyclerView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public TextLinkRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TextLinkRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        adapter = new TextLinkAdapter(context);
        setAdapter(adapter);
    }

    public void setTextLinks(ArrayList<TextLink> textLinks) {
        adapter.setTextLinks(textLinks);
    }

    public void setOnItemClickListener(OnItemClickListener<TextLink> listener) {
        adapter.setOnItemClickListener(listener);
    }


    public static class TextLinkAdapter extends RecyclerView.Adapter<TextLinkAdapter.ViewHolder> {

        private OnItemClickListener<TextLink> onItemClickListener;
        private List<TextLink> textLinks;
        /**
         * Used for the LayoutInflater when rows are created.
         */
        private Context context;

        public TextLinkAdapter(Context context) {
            this.textLinks = new ArrayList<>();
            this.context = context;
        }

        public void setOnItemClickListener(OnItemClickListener<TextLink> onItemClickListener) {
            // The listener is read when a click happens, so it can be set before or after the
            // data.
            this.onItemClickListener = onItemClickListener;
        }

        public void setTextLinks(ArrayList<TextLink> textLinks) {
            // The items are copied into the adapter's own list, so later edits to the caller's
            // list do not show; passing null empties the list.
            this.textLinks.clear();
            if (textLinks != null) {
                this.textLinks.addAll(textLinks);
            }
            // A full refresh: every visible row is rebound.
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_text_link, parent, false);

            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            TextLink textLink = textLinks.get(position);
            holder.tvTitle.setText(textLink.getText());
            // Each bind sets a new listener; it captures the position and item passed to that
            // bind, and does nothing while no listener is set.
            holder.itemView.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, position, textLink);
                }
            });
        }

        @Override
        public int getItemCount() {
            return textLinks.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            TextView tvTitle;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                // The title view is looked up once per holder and reused whenever the holder is
                // rebound.
                tvTitle = itemView.findViewById(R.id.tvTitle);
            }

        }
    }

}
