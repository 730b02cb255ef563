/*
 * Custom view that draws a battery icon: a rounded outline, a small terminal on its right, and a
 * fill that shows mProgress out of mLevel, either as separate cells or as one continuous bar.
 * Level, mode and colors come from XML attributes at construction, and progress starts full.
 * onMeasure works out a scale factor from exact size specs. onDraw applies that factor to the
 * canvas and then draws the fixed 100x40 base shape, so every drawing coordinate is in unscaled
 * units. Fill color follows the charge ratio; the outline and terminal use the same color unless a
 * border color is set.
 */
package com.tortavex.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.IntDef;
import android.util.AttributeSet;
import android.view.View;

import com.tortavex.yundun.ui.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * @Desc 电池状态
 */

public class BatteryView extends View {
    private static final String TAG = "BatteryView";
    /**
     * 格子之间保留空间
     */
    public final static int MODE_SPACE = 0;
    /**
     * 整个格子保留空间，空间中间连续没有间隙
     */
    public final static int MODE_CONTINUATION = 1;
    private static final int MIN_LEVEL = 3;
    private static final int DEFAULT_LEVEL = 5;
    public final static int MIN_WIDTH = 100;
    public final static int MIN_HEIGHT = 40;
    /**
     * mProgress is the number of filled cells and mLevel the total; onDraw clamps progress down to
     * level.
     */
    private int mProgress, mLevel;
    /**
     * Canvas scale factor written by onMeasure and read in onDraw.
     */
    private float scale = 1F;
    /**
     * Nothing in this class reassigns the base width and height, so the drawn size grows only
     * through scale.
     */
    private int mWidth = MIN_WIDTH;
    private int mHeight = MIN_HEIGHT;
    Paint paint;
    private int mMode;
    /**
     * The terminal is 8 units wide and inset 10 units from the top and bottom of the outline,
     * leaving it 20 units tall at the base height of 40.
     */
    private int littleWidth = 8;
    private int littleOffsetTop = 10;
    private int mLowColor, mWarningColor, mNormalColor;
    private int mBorderColor;

    public BatteryView(Context context) {
        this(context, null);
    }

    public BatteryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BatteryView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public BatteryView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BatteryView, defStyleAttr, defStyleRes);
        mLevel = typedArray.getInteger(R.styleable.BatteryView_level, DEFAULT_LEVEL);
        // Levels below 3 are raised to 3; for example, an attribute value of 1 yields three cells.
        mLevel = mLevel < MIN_LEVEL ? MIN_LEVEL : mLevel;
        mProgress = mLevel;
        mMode = typedArray.getInteger(R.styleable.BatteryView_mode, MODE_SPACE);

        mLowColor = typedArray.getColor(R.styleable.BatteryView_lowColor, getResources().getColor(R.color.danger));
        mWarningColor = typedArray.getColor(R.styleable.BatteryView_warningColor, getResources().getColor(R.color.warning));
        mNormalColor = typedArray.getColor(R.styleable.BatteryView_normalColor, getResources().getColor(R.color.success));
        // A value of 0 means no border color, so onDraw falls back to the charge-based color for
        // the outline.
        mBorderColor = typedArray.getColor(R.styleable.BatteryView_borderColor, 0);
        typedArray.recycle();
        setupPaint();
    }


    private void setupPaint() {
        paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setAntiAlias(true);
    }


    /**
     * Not clamped here; onDraw limits it to mLevel. Neither setter requests a redraw, so a change
     * shows at the next draw.
     */
    public void setProgress(int progress) {
        this.mProgress = progress;
    }

    public void setLevel(int level) {
        this.mLevel = level < MIN_LEVEL ? MIN_LEVEL : level;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.scale(scale, scale);
        // The clamp is written back to the field, so a later, larger setLevel does not restore the
        // earlier progress.
        mProgress = mProgress > mLevel ? mLevel : mProgress;
        int offsetX = getPaddingLeft();
        int offsetY = getPaddingTop();
        // Padding of zero or less becomes 5, the same default that onMeasure uses when sizing.
        offsetX = offsetX <= 0 ? 5 : offsetX;
        offsetY = offsetY <= 0 ? 5 : offsetY;
        int color = calculateColor();
        color = mBorderColor == 0 ? color : mBorderColor;
        drawBorder(offsetX, offsetY, canvas, color);
        drawAnode(offsetX, offsetY, canvas, color);
        // The fill always uses the charge color, even when the outline uses mBorderColor.
        drawInside(offsetX, offsetY, canvas, calculateColor());

    }

    private int calculateColor() {
        // With level 5, round(1.5)=2 and round(2.5)=3, so progress 0–1 is low, 2 is warning and
        // 3–5 is normal.
        return mProgress < Math.round(mLevel * 0.3) ? mLowColor : mProgress < Math.round(mLevel * 0.5) ? mWarningColor : mNormalColor;
    }

    private Rect rect = new Rect();

    private void drawBorder(int offsetX, int offsetY, Canvas canvas, int color) {
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        rect.set(offsetX, offsetY, offsetX + mWidth, offsetY + mHeight);
        canvas.drawRoundRect(offsetX, offsetY, offsetX + mWidth, offsetY + mHeight, 5, 5, paint);
    }

    private void drawAnode(int offsetX, int offsetY, Canvas canvas, int color) {
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        rect.set(offsetX + mWidth, offsetY + littleOffsetTop, offsetX + mWidth + littleWidth, offsetY + mHeight - littleOffsetTop);
        canvas.drawRect(rect, paint);

    }

    private void drawInside(int offsetX, int offsetY, Canvas canvas, int color) {
        paint.setColor(color);
        if (mMode == MODE_SPACE) {
            drawSpace(offsetX, offsetY, canvas);
        } else if (mMode == MODE_CONTINUATION) {
            drawContinuation(offsetX, offsetY, canvas);
        }

    }

    private void drawSpace(int offsetX, int offsetY, Canvas canvas) {
        // The width is split into 3*level+1 units: each cell takes 2 units plus a 1-unit gap
        // before it. For level 5, 100/16=6 (integer), so cell 0 spans x 6–18 and cell 4 spans
        // 78–90.
        int gridWidth = mWidth / (mLevel + 1 + mLevel * 2);
        for (int i = 0; i < mProgress; i++) {
            rect.set(offsetX + gridWidth * (i * 3 + 1), offsetY + 5, offsetX + gridWidth * ((i + 1) * 3), offsetY + mHeight - 5);
            canvas.drawRect(rect, paint);
        }

    }

    private void drawContinuation(int offsetX, int offsetY, Canvas canvas) {
        // The multiplication happens before the integer division; for progress 3 of 5, 90*3/5=54,
        // so the bar ends 59 units past offsetX.
        canvas.drawRoundRect(offsetX + 5, offsetY + 5, offsetX + (mWidth - 10) * mProgress / mLevel + 5, offsetY + mHeight - 5, 5, 5, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int offsetX = getPaddingLeft();
        int offsetY = getPaddingTop();
        offsetX = offsetX <= 0 ? 5 : offsetX;
        offsetY = offsetY <= 0 ? 5 : offsetY;
        int paddingEnd = getPaddingEnd() <= 0 ? 5 : getPaddingEnd();
        int paddingBottom = getPaddingBottom() <= 0 ? 5 : getPaddingBottom();

        int preferredWidth = 0;
        int preferredHeight = 0;
        // With default padding of 5 on each side, the preferred size is 100+8+5+5=118 wide and
        // 40+5+5=50 high.
        preferredWidth = MIN_WIDTH + littleWidth + offsetX + paddingEnd;
        preferredHeight = MIN_HEIGHT + offsetY + paddingBottom;
        int nominalWidth = preferredWidth;
        int nominalHeight = preferredHeight;
        float mWidthScale = 1.0f;
        float mHeightScale = 1.0f;
        // Only EXACTLY specs at or above the preferred size enlarge the view. Width 236 gives 2.0
        // and height 75 gives 1.5, and the smaller, 1.5, becomes scale. Other modes keep the
        // preferred size at scale 1.
        if (widthMode == MeasureSpec.EXACTLY) {
            nominalWidth = widthSize >= preferredWidth ? widthSize : preferredWidth;
            mWidthScale = widthSize >= preferredWidth ? (widthSize * 1.0f) / (preferredWidth * 1.0f) : mWidthScale;
        }
        if (heightMode == MeasureSpec.EXACTLY) {
            nominalHeight = heightSize >= preferredHeight ? heightSize : preferredHeight;
            mHeightScale = heightSize >= preferredHeight ? (heightSize * 1.0f) / (preferredHeight * 1.0f) : mHeightScale;
        }
        mWidthScale = mWidthScale > mHeightScale ? mHeightScale : mWidthScale;
        scale = mWidthScale;
        // The drawing uses the smaller factor in both dimensions, so the aspect ratio is kept.
        setMeasuredDimension(nominalWidth, nominalHeight);
    }

    /**
     * Source-only IntDef that lets lint restrict annotated ints to the two mode constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({MODE_SPACE, MODE_CONTINUATION})
    public @interface Mode {
    }

}
