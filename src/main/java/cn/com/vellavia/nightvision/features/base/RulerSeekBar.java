/*
 * Seek bar that draws evenly spaced tick marks over its track and converts between progress values
 * and gear numbers in steps of 14. onDraw spreads mRulerCount ticks, each mRulerWidth pixels wide,
 * across the width inside the padding, and skips ticks under the thumb unless isShowTopOfThumb is
 * set. The setters change these values and request a layout. curProgress is a stored byte that
 * callers read and write; it is separate from the bar's own progress.
 */
package cn.com.vellavia.nightvision.features.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;

public class RulerSeekBar extends AppCompatSeekBar {

    private Paint mRulerPaint;
    private int mRulerCount = 0;
    private int mRulerWidth = 2;
    private int mRulerColor = 0xFFFFFFFF;
    private boolean isShowTopOfThumb = false;

    private final int mRuleUnit = 14;
    private byte curProgress = 0;

    public RulerSeekBar(Context context) {
        super(context);
        init();
    }

    public RulerSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RulerSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mRulerPaint = new Paint();
        mRulerPaint.setColor(mRulerColor);
        mRulerPaint.setAntiAlias(true);
        // setSplitTrack(false) keeps the track unbroken under the thumb; the method exists only
        // from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setSplitTrack(false);
        }
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (getWidth() <= 0 || mRulerCount <= 0) {
            return;
        }

        // Splits the free width into count + 1 equal gaps. For example, with width 300, no padding
        // and 4 ticks of 2 px, the gap is (300 - 8) / 5 = 58, so ticks start at x 58, 116, 174 and
        // 232.
        int space = (getWidth() - getPaddingLeft() - getPaddingRight() - mRulerCount * mRulerWidth) / (mRulerCount + 1);// 求出分割段空白宽度
        // Ticks are centered vertically, and their height is the view's minimum height.
        int top = getHeight() / 2 - getMinimumHeight() / 2;
        int bottom = top + getMinimumHeight();
        Rect bounds = null;

        if (getThumb() != null) {
            bounds = getThumb().getBounds();// 结钮背景的边界
        }

        for (int i = 1; i <= mRulerCount; ++i) {
            int left = i * space + getPaddingLeft();
            int right = left + mRulerWidth;

            // A tick is hidden only when it lies strictly inside the thumb bounds. Tick positions
            // are shifted by the left padding so they can be compared with those bounds.
            if (isShowTopOfThumb || bounds == null
                    || (left - getPaddingLeft() <= bounds.left
                    || right - getPaddingLeft() >= bounds.right)) {
                canvas.drawRect(left, top, right, bottom, mRulerPaint);
            }
        }
    }

    public void setRulerCount(int count) {
        mRulerCount = count;
        requestLayout();
    }

    public void setRulerWidth(int width) {
        mRulerWidth = width;
        requestLayout();
    }

    public void setRulerColor(int color) {
        mRulerColor = color;
        // If the paint does not exist yet, only the field is stored; init reads mRulerColor when
        // it creates the paint.
        if (mRulerPaint != null) {
            mRulerPaint.setColor(color);
            requestLayout();
        }
    }

    public void setShowTopOfThumb(boolean show) {
        isShowTopOfThumb = show;
        requestLayout();
    }

    public byte getRuleGear(int progress) {
        // Rounds to the nearest gear by adding half a unit: progress 20 gives (20 + 7) / 14 = 1,
        // and progress 21 gives 28 / 14 = 2.
        return (byte) ((progress + 7) / mRuleUnit);
    }

    public byte getCurProgress() {
        return curProgress;
    }

    public void setCurProgress(byte curProgress) {
        this.curProgress = curProgress;
    }

    public int getRuleValue(byte gear) {
        // Inverse of getRuleGear: gear 2 maps back to progress 28.
        return gear * mRuleUnit;
    }
}
