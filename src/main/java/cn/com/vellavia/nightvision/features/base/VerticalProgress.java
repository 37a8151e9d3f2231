/*
 * Draws a bar whose lower part fills with the progress. setProgress clamps the value and asks for
 * a redraw; onDraw paints the whole track, then paints the filled part over it.
 */
package cn.com.vellavia.nightvision.features.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A vertical bar filled from the bottom by its progress, 0 to 100.
 */
public class VerticalProgress extends View {

    private final Paint mTrackPaint = new Paint();
    private final Paint mProgressPaint = new Paint();
    private int mProgress;

    public VerticalProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTrackPaint.setColor(0x66FFFFFF);
        mProgressPaint.setColor(0xFF2ECC71);
    }

    public int getProgress() {
        return mProgress;
    }

    public void setProgress(int progress) {
        // Out-of-range values are clamped: -5 becomes 0 and 130 becomes 100.
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth(), getHeight(), mTrackPaint);
        // The fill's top is height × (100 − progress) / 100. At height 200 and progress 25 it
        // starts at 150, so the lowest 50 pixels are filled.
        canvas.drawRect(0, getHeight() * (100 - mProgress) / 100f, getWidth(), getHeight(), mProgressPaint);
    }
}
