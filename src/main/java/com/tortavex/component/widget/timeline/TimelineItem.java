/*
 * Mutable data holder for one timeline row: its time, text, icon, optional action label or
 * drawable, click listeners, an optional custom view and picture lists. Every setter returns the
 * item itself, so calls can be chained. TimelineView's adapter reads these fields each time it
 * binds a row.
 */
package com.tortavex.component.widget.timeline;

import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.List;

public class TimelineItem {
    private String time;
    /**
     * When set, the adapter removes this view from any previous parent and adds it to the row's
     * content container.
     */
    private View itemView; // 以View的形式添加

    /**
     * for item pictures
     */
    private List<Integer> resPictures;
    /**
     * Pictures loaded by URL; they are shown only when from is PICTURE_LOAD_FROM_URL and the list
     * is not empty.
     */
    private List<String> urlPictures;
    /**
     * Selects which picture list is shown, PICTURE_LOAD_FROM_URL or PICTURE_LOAD_FORM_RESOURCE;
     * the default 0 matches neither, so no pictures are shown.
     */
    private int from;
    private TimelineView.OnImageClickListener onImageClickListener;

    /**
     * When not null, replaces the view's active or inactive icon for this row.
     */
    private Drawable icon;
    private String content;
    /**
     * The action view is hidden when the name is empty and the action drawable is null. A name is
     * shown as text, with the drawable placed before it when both are set.
     */
    private String actionName;
    private Drawable actionDrawable;
    private View.OnClickListener onItemClickListener;
    private View.OnClickListener onActionClickListener;

    public TimelineItem(String time) {
        this.time = time;
    }

    public int getFrom() {
        return from;
    }

    public TimelineItem setFrom(int from) {
        this.from = from;
        return this;
    }

    public List<String> getUrlPictures() {
        return urlPictures;
    }

    public TimelineItem setUrlPictures(List<String> urlPictures) {
        this.urlPictures = urlPictures;
        return this;
    }

    public List<Integer> getResPictures() {
        return resPictures;
    }

    public TimelineItem setResPictures(List<Integer> resPictures) {
        this.resPictures = resPictures;
        return this;
    }

    public Drawable getIcon() {
        return icon;
    }

    public TimelineItem setIcon(Drawable icon) {
        this.icon = icon;
        return this;
    }

    public String getContent() {
        return content;
    }

    public TimelineItem setContent(String content) {
        this.content = content;
        return this;
    }

    public String getActionName() {
        return actionName;
    }

    public TimelineItem setActionName(String actionName) {
        this.actionName = actionName;
        return this;
    }

    public Drawable getActionDrawable() {
        return actionDrawable;
    }

    public TimelineItem setActionDrawable(Drawable actionDrawable) {
        this.actionDrawable = actionDrawable;
        return this;
    }

    public View.OnClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public TimelineItem setOnItemClickListener(View.OnClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }

    public View.OnClickListener getOnActionClickListener() {
        return onActionClickListener;
    }

    public TimelineItem setOnActionClickListener(View.OnClickListener onActionClickListener) {
        this.onActionClickListener = onActionClickListener;
        return this;
    }

    public TimelineItem setTime(String time) {
        this.time = time;
        return this;
    }

    public String getTime() {
        return time;
    }

    public View getItemView() {
        return itemView;
    }

    public TimelineItem setItemView(View itemView) {
        this.itemView = itemView;
        return this;
    }

    public TimelineView.OnImageClickListener getOnImageClickListener() {
        return onImageClickListener;
    }

    public TimelineItem setOnImageClickListener(TimelineView.OnImageClickListener onImageClickListener) {
        this.onImageClickListener = onImageClickListener;
        return this;
    }
}
