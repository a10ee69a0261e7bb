/*
 * Draws five stars in equal cells across the padded width. It first paints all of them gray as one
 * path. It then paints the same path in the fill color, clipped to a width worked out from the
 * clamped fraction, so the last star can be cut part way through.
 */
package com.talvovo.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of five stars filled from the left by a fraction: setPercent(0.3f) fills one and a half
 * stars. HuoDongActivity shows the invited share of a period with it.
 */
public class StarsView extends View {

    private static final int STAR_COUNT = 5;
    private static final int COLOR_FILL = 0xFFFFB400;
    private static final int COLOR_EMPTY = 0xFFE5E5E5;

    /**
     * Kept within 0 to 1 by setPercent.
     */
    private float percent;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path starPath = new Path();

    public StarsView(Context context) {
        super(context);
    }

    public StarsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StarsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 0 to 1; values outside are clamped and NaN counts as 0.
     */
    public void setPercent(float percent) {
        if (Float.isNaN(percent) || percent < 0) {
            percent = 0;
        } else if (percent > 1) {
            percent = 1;
        }
        this.percent = percent;
        // Requests a redraw so onDraw picks up the new fraction.
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without a given size the row is five 16dp stars with 4dp gaps.
        float density = getResources().getDisplayMetrics().density;
        int starSize = (int) (16 * density);
        int gap = (int) (4 * density);
        // At density 2, a star is 32px and a gap is 8px, so the wanted width is 5*32+4*8 = 192px
        // plus padding; resolveSize still gives way to an exact or smaller size from the parent.
        int width = resolveSize(STAR_COUNT * starSize + (STAR_COUNT - 1) * gap + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(starSize + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // Nothing to draw before layout or when padding uses up the whole view.
        if (contentWidth <= 0 || contentHeight <= 0) {
            return;
        }
        float cell = (float) contentWidth / STAR_COUNT;
        // Each star takes 80% of its cell, or the content height if that is smaller, and is
        // centred in the cell; for 200x40 content, cell = 40, size = 32 and top = paddingTop + 4.
        float size = Math.min(cell * 0.8f, contentHeight);
        float top = getPaddingTop() + (contentHeight - size) / 2;

        // The path field is reused, so it must be cleared before each draw.
        starPath.reset();
        for (int i = 0; i < STAR_COUNT; i++) {
            float left = getPaddingLeft() + cell * i + (cell - size) / 2;
            addStar(starPath, left + size / 2, top + size / 2, size / 2);
        }
        paint.setColor(COLOR_EMPTY);
        canvas.drawPath(starPath, paint);

        // The filled part: the same stars clipped to the given share of the row.
        float filled = percent * STAR_COUNT;
        int whole = (int) filled;
        float right = getPaddingLeft() + cell * whole;
        // Percent 0.3 gives filled = 1.5 and whole = 1, so the clip ends halfway across the second
        // star's own width, not its cell; at percent 1, whole is 5 and the clip reaches the end of
        // the last cell.
        if (whole < STAR_COUNT) {
            float left = getPaddingLeft() + cell * whole + (cell - size) / 2;
            right = left + size * (filled - whole);
        }
        canvas.save();
        canvas.clipRect(getPaddingLeft(), 0, right, getHeight());
        paint.setColor(COLOR_FILL);
        canvas.drawPath(starPath, paint);
        canvas.restore();
    }

    /**
     * Ten points 36 degrees apart, starting at the top (-90 degrees), alternating between the
     * outer radius and an inner radius of 0.4 of it.
     */
    private static void addStar(Path path, float cx, float cy, float outer) {
        float inner = outer * 0.4f;
        for (int i = 0; i < 10; i++) {
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float r = i % 2 == 0 ? outer : inner;
            float x = (float) (cx + r * Math.cos(angle));
            float y = (float) (cy + r * Math.sin(angle));
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
    }
}
