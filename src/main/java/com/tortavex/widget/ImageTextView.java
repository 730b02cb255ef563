/*
 * Custom View that draws a bitmap centred at the top, a one-line label centred along the bottom,
 * and a red pill badge reading "5" over the image's top-right corner. init reads the styled
 * attributes, turns the image drawable into a bitmap once, and builds the four paints that the
 * measure and draw code share. onMeasure sizes the content as the wider of image and label, by
 * image height plus spacing plus label height. onDraw draws image, then badge, then label, so the
 * badge sits on top of the image. Each step re-measures the label with labelPaint rather than
 * caching its bounds.
 */
package com.tortavex.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.tortavex.yundun.ui.R;

public class ImageTextView extends View {

    private String text;
    /**
     * Drawable resource for the image; defaults to R.drawable.resting when the attribute is
     * absent.
     */
    private int imageId;
    /**
     * Target image width in pixels; 0 means take the bitmap's own width (see init).
     */
    private int imageWidth;
    private int imageHeight;
    private int textColor;
    private int textSize;
    /**
     * Vertical gap between the image and the label, 6dp by default.
     */
    private int spacing;

    private Paint imagePaint;
    private TextPaint labelPaint;
    private Paint badgePaint;
    private TextPaint badgeTextPaint;

    public ImageTextView(Context context) {
        super(context);
        this.init(context, null);
    }

    public ImageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context, attrs);
    }

    public ImageTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init(context, attrs);
    }

    public ImageTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // With the one-argument constructor attrs is null, so every read below returns its
        // default.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ImageTextView);
        imageId = typedArray.getResourceId(R.styleable.ImageTextView_image, R.drawable.resting);
        imageWidth = typedArray.getDimensionPixelSize(R.styleable.ImageTextView_image_width, 0);
        imageHeight = typedArray.getDimensionPixelSize(R.styleable.ImageTextView_image_height, 0);
        spacing = typedArray.getDimensionPixelSize(R.styleable.ImageTextView_spacing, ViewUtil.dp2px(context,6f));
        text = typedArray.getString(R.styleable.ImageTextView_text);
        // getString gives null for an absent attribute; the empty string keeps getTextBounds and
        // drawText from receiving null.
        if (text == null) text = "";
        textColor = typedArray.getColor(R.styleable.ImageTextView_text_color, Color.BLACK);
        textSize = typedArray.getDimensionPixelSize(R.styleable.ImageTextView_text_size, ViewUtil.spToPx(context, 12));
        // Recycle only after every attribute has been read; the TypedArray must not be used
        // afterwards.
        typedArray.recycle();

        // Converted once here; onDraw reuses this bitmap on every frame.
        bitmap = drawableToBitmap(context.getDrawable(imageId));

        // A width of 0, whether unset or set explicitly, falls back to the bitmap's intrinsic
        // size.
        if (imageWidth == 0 && bitmap != null) imageWidth = bitmap.getWidth();
        if (imageHeight == 0 && bitmap != null) imageHeight = bitmap.getHeight();


        labelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
        labelPaint.setTextSize(textSize);
        labelPaint.setColor(textColor);
        // CENTER alignment makes drawText's x the label's horizontal midpoint, which drawLabel
        // relies on.
        labelPaint.setTextAlign(Paint.Align.CENTER);

        imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        badgePaint.setColor(Color.RED);
        badgePaint.setStyle(Paint.Style.FILL);

        badgeTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        badgeTextPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        badgeTextPaint.setTextSize(ViewUtil.spToPx(context, 10));
        badgeTextPaint.setColor(Color.WHITE);
        badgeTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width  = measureWidth(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    private int measureWidth(int measureSpec) {
        int measureMode = MeasureSpec.getMode(measureSpec);
        int measureSize = MeasureSpec.getSize(measureSpec);
        int result = 0;
        // EXACTLY takes the parent's size; otherwise content size is computed and clamped to the
        // spec size, e.g. paddings 8+8, image 48, text 60 wide gives 76, and an AT_MOST of 50 cuts
        // it to 50.
        if (measureMode == MeasureSpec.EXACTLY) {
            result = measureSize;
        } else {
            Rect rect = new Rect();
            labelPaint.getTextBounds(text, 0, text.length(), rect);
            result = getPaddingStart() + getPaddingEnd() + Math.max(imageWidth, rect.width());
            result = result > measureSize ? measureSize : result;
        }

        return result;
    }

    private int measureHeight(int measureSpec) {
        int measureMode = MeasureSpec.getMode(measureSpec);
        int measureSize = MeasureSpec.getSize(measureSpec);
        int result = 0;
        if (measureMode == MeasureSpec.EXACTLY) {
            result = measureSize;
        } else {
            Rect rect = new Rect();
            labelPaint.getTextBounds(text, 0, text.length(), rect);
            // Example: no padding, image 48, spacing 12, text 14 high gives 74.
            result = getPaddingTop() + getPaddingBottom() + imageHeight + spacing + rect.height();
            result = result > measureSize ? measureSize : result;
        }
        return result;
    }

    /**
     * Set once by init; drawImage scales it into the computed image rectangle.
     */
    Bitmap bitmap;

    @Override
    protected void onDraw(Canvas canvas) {
        drawImage(canvas);
        drawBadge(canvas);
        drawLabel(canvas);
    }

    private void drawImage(Canvas canvas) {
        Rect rect = new Rect();
        labelPaint.getTextBounds(text, 0, text.length(), rect);

        // Centres imageWidth within the content area between the start and end padding.
        int left = (getWidth() - getPaddingStart() - getPaddingEnd() - imageWidth) / 2 + getPaddingStart();
        int top = getPaddingTop();
        int right = left + imageWidth;
        // The bottom is derived from the view height, not top plus imageHeight, so in a view
        // taller than its content the image stretches: height 100, no padding, spacing 6, text 14
        // gives a bottom of 80.
        int bottom = getHeight() - getPaddingBottom() - spacing - rect.height();
        Rect imageRect = new Rect(left, top, right, bottom);
        canvas.drawBitmap(bitmap, null, imageRect, imagePaint);
    }

    private void drawBadge(Canvas canvas) {
        Rect rect = new Rect();
        labelPaint.getTextBounds(text, 0, text.length(), rect);
        int top = getPaddingTop();
        // The image's right edge; the badge is centred on it horizontally and on the top padding
        // edge vertically, so half the badge overhangs the image.
        int center_x = (getWidth() - getPaddingStart() - getPaddingEnd() - imageWidth) / 2 + imageWidth + getPaddingStart();
        Rect badgeRect = new Rect();
        badgeTextPaint.getTextBounds("5", 0, 1, badgeRect);
        int circleRadius = ViewUtil.dp2px(getContext(), 5);
        int paddingSize = ViewUtil.dp2px(getContext(), 5);

        // The width is the glyph width plus 5dp on each side; the corner radius, half the glyph
        // height plus 5dp, equals half the rectangle's height, so the ends are semicircles.
        // Example: glyph 6x10, 5dp = 10px, centre x 100, top 0 gives left 87, right 113, top -15,
        // bottom 15, radius 15.
        canvas.drawRoundRect(center_x - badgeRect.width() / 2 - paddingSize,  // left
                             top - badgeRect.height() / 2 - paddingSize,        // top
                             center_x + badgeRect.width() / 2 + paddingSize,  // right
                             top + badgeRect.height() / 2 + paddingSize,        // bottom
                             badgeRect.height() / 2 + circleRadius, badgeRect.height() / 2 + circleRadius, badgePaint);
        // A digit has no descent, so a baseline half its height below top centres the glyph
        // vertically on top.
        canvas.drawText("5", center_x, top + badgeRect.height() / 2, badgeTextPaint);
    }

    private void drawLabel(Canvas canvas) {
        Rect rect = new Rect();
        labelPaint.getTextBounds(text, 0, text.length(), rect);
        // Baseline x is the content-area centre, paired with CENTER alignment; the baseline y is
        // the bottom padding edge.
        int startX = (getWidth() - getPaddingStart() - getPaddingEnd()) / 2 + getPaddingStart();
        int startY = getHeight() - getPaddingBottom();
        canvas.drawText(text, startX, startY, labelPaint);
    }

    /**
     * 把Drawable转换成Bitmap
     *
     * @param drawable 要转换的drawable
     * @return 转换好的bitmap
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {

        // A BitmapDrawable's own bitmap is returned as is, with no new bitmap created.
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bd = (BitmapDrawable) drawable;
            if (bd.getBitmap() != null) {
                return bd.getBitmap();
            }
        }

        Bitmap bitmap;
        // Drawables with no intrinsic size, such as a ColorDrawable reporting -1, are rendered
        // into a 1x1 bitmap instead.
        if (drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                                         drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        // draw paints only within the bounds, so the bounds must cover the whole new bitmap.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

}
