// Stand-in for com.iarcuschin.simpleratingbar.SimpleRatingBar (not served): five stars filled up to the rating.
package com.iarcuschin.simpleratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class SimpleRatingBar extends View {

    private static final int STARS = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    private float rating;

    public SimpleRatingBar(Context context) {
        this(context, null);
    }

    /**
     * Ignores attrs and handles no touch, so the star count, size and colour are fixed here; the
     * library reads these from XML and lets the user set the rating by touch.
     */
    public SimpleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFFFB300);
        paint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setRating(float rating) {
        this.rating = rating;
        invalidate();
    }

    public float getRating() {
        return rating;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = Math.round(24 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size * STARS + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float size = Math.min(width / STARS, getHeight() - getPaddingTop() - getPaddingBottom());
        for (int i = 0; i < STARS; i++) {
            float left = getPaddingLeft() + i * width / STARS, fill = Math.max(0, Math.min(1, rating - i));
            star.reset();
            for (int p = 0; p < 10; p++) {
                double r = (p % 2 == 0 ? 0.5 : 0.2) * size, a = Math.PI * (p / 5.0 - 0.5);
                float x = left + size / 2 + (float) (r * Math.cos(a)), y = getPaddingTop() + size / 2 + (float) (r * Math.sin(a));
                if (p == 0) star.moveTo(x, y); else star.lineTo(x, y);
            }
            star.close();
            canvas.save();
            canvas.clipRect(left, 0, left + size * fill, getHeight());
            paint.setStyle(Paint.Style.FILL);
            canvas.drawPath(star, paint);
            canvas.restore();
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(star, paint);
        }
    }
}
