// Stand-in for SimpleRatingBar's ScaleRatingBar (com.willy.ratingbar, not served): a row of five stars
// holding a rating the user sets by touching or dragging across it (touch x -> stars).
package com.willy.ratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ScaleRatingBar extends View {
    private static final int NUM_STARS = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    private float rating;

    public ScaleRatingBar(Context context) {
        this(context, null);
    }

    /**
     * Here attrs reach only View, unlike the library's ScaleRatingBar, which reads its star count,
     * rating, step size and drawables from its own XML attributes.
     */
    public ScaleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public float getRating() {
        return rating;
    }

    /**
     * Only clamps and redraws here. The library also calls its OnRatingChangeListener when one is
     * set, but no listener exists in this stub.
     */
    public void setRating(float rating) {
        this.rating = Math.max(0f, Math.min(NUM_STARS, rating));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = Math.round(32 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size * NUM_STARS + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (width <= 0) return false;
        setRating((float) Math.ceil((event.getX() - getPaddingLeft()) * NUM_STARS / width));
        if (event.getAction() == MotionEvent.ACTION_UP) performClick();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) NUM_STARS;
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float r = Math.min(cell, h) * 0.45f;
        for (int i = 0; i < NUM_STARS; i++) {
            float cx = getPaddingLeft() + cell * (i + 0.5f), cy = getPaddingTop() + h / 2f;
            star.reset();
            for (int k = 0; k < 10; k++) {
                double a = Math.PI * k / 5 - Math.PI / 2;
                float d = k % 2 == 0 ? r : r * 0.45f;
                float x = cx + (float) (d * Math.cos(a)), y = cy + (float) (d * Math.sin(a));
                if (k == 0) star.moveTo(x, y); else star.lineTo(x, y);
            }
            star.close();
            paint.setColor(i < rating ? Color.rgb(255, 193, 7) : Color.LTGRAY);
            canvas.drawPath(star, paint);
        }
    }
}
