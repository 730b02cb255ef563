/*
 * Stacks 27 labels top to bottom in equal slots and maps the vertical touch position back to a
 * slot. onMeasure asks for one text line per label, and onDraw splits the padded height evenly.
 * onTouchEvent maps y through indexAt, which uses the same getItemHeight as drawing, so the
 * touched slot matches the drawn letter. selectedIndex is the shared state: -1 when idle,
 * otherwise the touched slot, which gets the highlight colour and a tinted background until the
 * touch ends.
 */
package com.tortavex.component.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical A-Z index bar (with "#" last). Touching it reports the letter under the finger:
 * onLetterSelected on touch down, onLetterChanged when the finger moves to another letter and
 * onLetterReleased when the touch ends.
 */
public class SideBarView extends View {

    /**
     * In one gesture there is a single onLetterSelected, then zero or more onLetterChanged, then
     * onLetterReleased.
     */
    public interface LetterSelectListener {
        void onLetterSelected(String letter);

        void onLetterChanged(String letter);

        void onLetterReleased();
    }

    /**
     * The order fixes both where each label is drawn and which letter a touch reports.
     */
    private static final String[] LETTERS = {
            "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"
    };
    private static final int NORMAL_COLOR = Color.parseColor("#666666");
    private static final int SELECTED_COLOR = Color.parseColor("#1296db");
    private static final int PRESSED_BACKGROUND = Color.parseColor("#22000000");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LetterSelectListener listener;
    /**
     * Holds -1 while no touch is active; otherwise 0 to 26, so it is always a valid LETTERS index.
     */
    private int selectedIndex = -1;

    public SideBarView(Context context) {
        super(context);
        init();
    }

    public SideBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SideBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint.setTextAlign(Paint.Align.CENTER);
        // The size is in sp, so it follows the user's font scale, and onMeasure sizes the bar from
        // it.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
    }

    public void setOnLetterSelectListen(LetterSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A wrap_content width is the widest letter plus padding.
        int desiredWidth = (int) (paint.measureText("W") + TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics()))
                + getPaddingLeft() + getPaddingRight();
        // resolveSize keeps an exact size from the parent, caps at an at-most size, and otherwise
        // uses the desired size.
        int width = resolveSize(desiredWidth, widthMeasureSpec);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // One text line per label, descent minus ascent (ascent is negative): 16px lines give 27 ×
        // 16 = 432px plus vertical padding.
        int desiredHeight = (int) ((fm.descent - fm.ascent) * LETTERS.length)
                + getPaddingTop() + getPaddingBottom();
        int height = resolveSize(desiredHeight, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The tinted background is drawn before the letters, and only while a touch is active.
        if (selectedIndex >= 0) {
            canvas.drawColor(PRESSED_BACKGROUND);
        }
        float itemHeight = getItemHeight();
        // Skips drawing before layout, or when the padding leaves no height.
        if (itemHeight <= 0) {
            return;
        }
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Centres the text box in its slot: with slot 20, ascent -11 and descent 3, the offset is
        // 10 + 4 = 14 below the slot top.
        float baselineOffset = itemHeight / 2f - (fm.ascent + fm.descent) / 2f;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == selectedIndex ? SELECTED_COLOR : NORMAL_COLOR);
            // Bold is set for every letter, so only the selected one is drawn bold.
            paint.setFakeBoldText(i == selectedIndex);
            float y = getPaddingTop() + itemHeight * i + baselineOffset;
            canvas.drawText(LETTERS[i], x, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Computed for every action. indexAt clamps, so touches above or below the bar still map
        // to the first or last letter.
        int index = indexAt(event.getY());
        switch (event.getActionMasked()) {
            // Returning true on down claims the gesture, so the later move and up events reach
            // this view.
            case MotionEvent.ACTION_DOWN:
                selectedIndex = index;
                if (listener != null) {
                    listener.onLetterSelected(LETTERS[index]);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                // The listener is notified and the view redrawn only when the slot changes; moving
                // within one letter sends nothing.
                if (index != selectedIndex) {
                    selectedIndex = index;
                    if (listener != null) {
                        listener.onLetterChanged(LETTERS[index]);
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cancel is handled like up, so the highlight and listener state are cleared when
                // a parent takes over the gesture.
                selectedIndex = -1;
                if (listener != null) {
                    listener.onLetterReleased();
                }
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private float getItemHeight() {
        // A fractional slot height, so the 27 slots fill the padded height exactly.
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) LETTERS.length;
    }

    /**
     * The letter index under y, clamped to the first and last letter.
     */
    private int indexAt(float y) {
        float itemHeight = getItemHeight();
        if (itemHeight <= 0) {
            return 0;
        }
        // The cast truncates toward zero: y 130 with top padding 10 and slot 20 gives 6 (G). A y
        // inside the top padding gives 0 or a negative value, which is clamped to 0.
        int index = (int) ((y - getPaddingTop()) / itemHeight);
        return Math.max(0, Math.min(LETTERS.length - 1, index));
    }
}
