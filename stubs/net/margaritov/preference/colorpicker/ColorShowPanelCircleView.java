/*
 * Small stand-in for the net.margaritov colour-picker library (no registry here serves it):
 * a View that shows one colour as a filled circle with a thin grey ring.
 */
package net.margaritov.preference.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ColorShowPanelCircleView extends View {

    private int mColor = Color.BLACK;
    private final Paint mFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mRing = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorShowPanelCircleView(Context context) {
        this(context, null);
    }

    public ColorShowPanelCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorShowPanelCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRing.setStyle(Paint.Style.STROKE);
        mRing.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        mRing.setColor(Color.GRAY);
    }

    public void setColor(int color) {
        mColor = color;
        invalidate();
    }

    public int getColor() {
        return mColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float r = Math.min(cx, cy) - mRing.getStrokeWidth();
        mFill.setColor(mColor);
        canvas.drawCircle(cx, cy, r, mFill);
        canvas.drawCircle(cx, cy, r, mRing);
    }
}
