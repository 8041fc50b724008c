/*
 * Draws a horizontal progress line in two paints, with the percentage text placed where the filled
 * part ends, so the text moves along as progress rises. setMax and setProgress keep progress
 * within 0..max and redraw. onDraw sets aside room for the text and two gaps, so at full progress
 * the text ends one gap short of the right padding.
 */
package com.smart.video.downloader.pro.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A bar with its percentage written where the filled part ends.
 */
public class NumberProgressBar extends View {
    private final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int max = 100;
    private int progress;

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sizes are in dp multiplied by density: on a density-2 screen the filled line is 6 px,
        // the empty one 4 px and the text 22 px.
        float density = getResources().getDisplayMetrics().density;
        reachedPaint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
        reachedPaint.setStrokeWidth(3 * density);
        unreachedPaint.setColor(Color.rgb(0xCF, 0xD8, 0xDC));
        unreachedPaint.setStrokeWidth(2 * density);
        textPaint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
        textPaint.setTextSize(11 * density);
    }

    public void setMax(int max) {
        // A zero or negative max is ignored, which keeps max positive for the divisions in getText
        // and onDraw.
        if (max > 0) {
            this.max = max;
            invalidate();
        }
    }

    public int getMax() {
        return max;
    }

    public void setProgress(int progress) {
        // Clamped into 0..max: with max 100, 150 becomes 100 and -5 becomes 0. Only this setter
        // clamps; setMax leaves the stored value as it is.
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    private String getText() {
        // The long multiply keeps progress times 100 from overflowing int, and integer division
        // floors, so 2 of 3 gives 66%.
        return (int) (progress * 100L / max) + "%";
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is 1.6 times the text size plus vertical padding, so 22 px text gives 35 px;
        // resolveSize then applies the parent's constraint.
        int height = (int) (textPaint.getTextSize() * 1.6f) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = getText();
        float textWidth = textPaint.measureText(text);
        float gap = textPaint.getTextSize() / 3;
        float left = getPaddingLeft();
        // This is the track length left for the filled line once the text and a gap on each side
        // of it are set aside.
        float width = getWidth() - getPaddingLeft() - getPaddingRight() - textWidth - 2 * gap;
        float y = getHeight() / 2f;
        // With a 200 px track and progress 25 of 100, the filled line ends 50 px past the left
        // padding.
        float reachedEnd = left + width * progress / max;
        // At zero progress no filled line is drawn, and the text starts one gap from the left
        // padding.
        if (reachedEnd > left) {
            canvas.drawLine(left, y, reachedEnd, y, reachedPaint);
        }
        float textStart = reachedEnd + gap;
        // Subtracting half of descent plus ascent centres the glyphs vertically on the line's y.
        canvas.drawText(text, textStart, y - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        float unreachedStart = textStart + textWidth + gap;
        // The empty part is drawn only if space is left after the text; at full progress
        // unreachedStart equals the right edge, so it is skipped.
        if (unreachedStart < getWidth() - getPaddingRight()) {
            canvas.drawLine(unreachedStart, y, getWidth() - getPaddingRight(), y, unreachedPaint);
        }
    }
}
