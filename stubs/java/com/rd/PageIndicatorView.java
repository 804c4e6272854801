// Stand-in for the PageIndicatorView library (not served by the registry): a row of dots, the selected one filled.
package com.rd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.rd.animation.type.AnimationType;

public class PageIndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count;
    private int selected;

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCount(int count) {
        this.count = count;
        requestLayout();
    }

    public void setSelected(int position) {
        selected = Math.max(0, Math.min(position, count - 1));
        invalidate();
    }

    public int getSelection() {
        return selected;
    }

    /**
     * The type is ignored in this stub, which never animates, unlike the library, which animates
     * selection changes with it.
     */
    public void setAnimationType(AnimationType type) {
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        float dot = 8 * getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (dot * 2 * count), widthSpec), resolveSize((int) (dot * 2), heightSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 4f, step = radius * 4;
        float x = (getWidth() - step * (count - 1)) / 2f;
        for (int i = 0; i < count; i++, x += step) {
            paint.setColor(i == selected ? Color.DKGRAY : Color.LTGRAY);
            canvas.drawCircle(x, getHeight() / 2f, radius, paint);
        }
    }
}
