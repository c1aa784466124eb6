// Stand-in for the CircleProgress library (com.github.lzyzsd:circleprogress),
// written for this app. It holds only what the app calls.
package com.github.lzyzsd.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A grey ring with a coloured arc over it. The arc starts at the top and sweeps clockwise
 * progress / 100 * 360 degrees. Layout attributes other than the standard View ones are ignored.
 */
public class DonutProgress extends View {

    private static final int RING_COLOR = Color.rgb(0xCC, 0xCC, 0xCC);
    private static final int ARC_COLOR = Color.rgb(0x42, 0x91, 0xF1);

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    private float progress = 0;

    public DonutProgress(Context context) {
        this(context, null);
    }

    public DonutProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(RING_COLOR);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setColor(ARC_COLOR);
    }

    /** Sets the progress and redraws if it changed. */
    public void setProgress(float progress) {
        if (progress != this.progress) {
            this.progress = progress;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = Math.min(width, height);
        if (size <= 0) {
            return;
        }
        // The ring is a tenth of the diameter thick, and at least 2px.
        float stroke = Math.max(2f, size / 10f);
        ringPaint.setStrokeWidth(stroke);
        arcPaint.setStrokeWidth(stroke);

        float left = getPaddingLeft() + (width - size) / 2f + stroke / 2f;
        float top = getPaddingTop() + (height - size) / 2f + stroke / 2f;
        float diameter = size - stroke;
        bounds.set(left, top, left + diameter, top + diameter);

        canvas.drawArc(bounds, 0, 360, false, ringPaint);
        canvas.drawArc(bounds, -90, progress / 100f * 360f, false, arcPaint);
    }
}
