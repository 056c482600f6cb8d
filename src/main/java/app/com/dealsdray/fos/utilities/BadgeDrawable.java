/*
 * Draws an unread-count badge. setCount stores the number as text, decides whether anything is
 * drawn, and invalidates so the host redraws. draw paints an accent-coloured circle in the
 * top-right corner of the bounds, with the count centred in white bold text. A count of 0 or less
 * draws nothing.
 */
package app.com.dealsdray.fos.utilities;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import app.com.dealsdray.fos.R;

/**
 * A small filled circle with a count in the top-right corner of a menu icon; nothing when the
 * count is 0.
 */
public class BadgeDrawable extends Drawable {

    private final Paint mBadgePaint;
    private final Paint mTextPaint;
    private final Rect mTxtRect = new Rect();
    private String mCount = "";
    private boolean mWillDraw;

    public BadgeDrawable(Context context) {
        mBadgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBadgePaint.setColor(ContextCompat.getColor(context, R.color.colorAccent));
        mBadgePaint.setStyle(Paint.Style.FILL);

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // The text size is 8 sp converted to pixels with the scaled density, so it follows the
        // user's font-size setting.
        mTextPaint.setTextSize(context.getResources().getDisplayMetrics().scaledDensity * 8);
    }

    public void setCount(int count) {
        mCount = Integer.toString(count);
        mWillDraw = count > 0;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        if (!mWillDraw) {
            return;
        }
        Rect bounds = getBounds();
        float width = bounds.right - bounds.left;
        float height = bounds.bottom - bounds.top;
        // The radius is a quarter of the longer side. Bounds of 48x48 give a radius of 12 and a
        // centre at (36, 12) from the top-left corner.
        float radius = ((Math.max(width, height) / 2)) / 2;
        float centerX = bounds.right - radius;
        float centerY = bounds.top + radius;
        canvas.drawCircle(centerX, centerY, radius, mBadgePaint);

        mTextPaint.getTextBounds(mCount, 0, mCount.length(), mTxtRect);
        // x is centred by the CENTER alignment. The baseline moves down by half the text height,
        // so the digits sit vertically centred on the circle.
        canvas.drawText(mCount, centerX, centerY + (mTxtRect.bottom - mTxtRect.top) / 2f, mTextPaint);
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }
}
