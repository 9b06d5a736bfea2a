/*
 * Draws a round gauge whose stroke width, ring radius and text size all follow the smaller side of
 * the view, so it scales to whatever size layout gives it. The range (maxPercent) and the starting
 * value come through the protected constructor, and getText turns a value into the centre label;
 * subclasses change the range and the label only through these two. setPercent stores a new value
 * and redraws, and onDraw turns percent / maxPercent into the arc's sweep.
 */
package com.zendavo.smarthome.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round gauge: a grey ring, a green arc for the share percent / max, and the value in the
 * middle. This one shows the infrared air conditioner's temperature: steps 1..15 are
 * 16..30 °C.
 */
public class ShowPercentView extends View {
    private int percent;
    private int maxPercent;
    private Paint ringPaint;
    private Paint arcPaint;
    private Paint textPaint;
    private RectF oval = new RectF();

    public ShowPercentView(Context context) {
        this(context, null);
    }

    public ShowPercentView(Context context, AttributeSet attrs) {
        // Default range is 15 steps, starting at step 10, which getText shows as 25 °C.
        this(context, attrs, 15, 10);
    }

    protected ShowPercentView(Context context, AttributeSet attrs, int maxPercent, int percent) {
        super(context, attrs);
        this.maxPercent = maxPercent;
        this.percent = percent;
        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.parseColor("#E6E6E6"));
        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(Color.parseColor("#A5DC86"));
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.parseColor("#333333"));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
        invalidate();
    }

    /** the text in the middle for a value */
    protected String getText(int percent) {
        // Adds 15 to the step, so 1 gives "16°C" and 15 gives "30°C"; the value is not clamped, so
        // 0 would show "15°C".
        return (percent + 15) + "°C";
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 160 dp in pixels on both sides; resolveSize returns it unchanged when the
        // parent leaves the size free, caps it under AT_MOST and gives the exact size under
        // EXACTLY.
        int size = (int) (160 * getResources().getDisplayMetrics().density);
        int width = resolveSize(size, widthMeasureSpec);
        int height = resolveSize(size, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        // Example: a 280 x 320 view gives size 280, stroke 20 and radius 120; the stroke is
        // centred on the radius, so its outer edge ends at 130, 10 px inside the shorter side.
        float stroke = size / 14f;
        float radius = size / 2f - stroke;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        ringPaint.setStrokeWidth(stroke);
        arcPaint.setStrokeWidth(stroke);
        canvas.drawCircle(cx, cy, radius, ringPaint);
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // The sweep starts at -90 degrees (the top) and runs clockwise, e.g. 10 of 15 gives 240
        // degrees; the float multiply avoids integer truncation, and a zero maximum draws no arc
        // instead of dividing by zero.
        float sweep = maxPercent > 0 ? 360f * percent / maxPercent : 0;
        canvas.drawArc(oval, -90, sweep, false, arcPaint);
        textPaint.setTextSize(size / 5f);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Ascent is negative and descent positive, so subtracting their mean moves the baseline
        // down far enough to centre the glyphs on cy.
        canvas.drawText(getText(percent), cx, cy - (fm.ascent + fm.descent) / 2f, textPaint);
    }
}
