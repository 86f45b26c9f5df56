/*
 * Draws a loading figure of kites spaced evenly around the view's centre, all turned by a shared
 * rotation angle. A ValueAnimator sweeps that angle from 0 to 360 degrees over and over, and each
 * update redraws the view. It runs while the view is shown and is cancelled when the view is
 * hidden or detached. Setters that change the figure invalidate it to redraw.
 */
package com.quaradex.stefano.lapse2.utilities;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Loading figure: numberOfAngles kites around the centre, turning once per duration while the
 * view is shown.
 */
public class GeometricProgressView extends View {

    public enum FigureType { KITE }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    /**
     * Values are degrees, stored into rotation and read by onDraw.
     */
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 360f);
    private FigureType type = FigureType.KITE;
    private int numberOfAngles = 6;
    private int figurePadding;
    private float rotation;

    public GeometricProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        // Defaults to one full turn per second, repeating without end at a constant speed.
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                rotation = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
    }

    public void setType(FigureType type) {
        this.type = type;
        invalidate();
    }

    public void setNumberOfAngles(int numberOfAngles) {
        this.numberOfAngles = numberOfAngles;
        invalidate();
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    /**
     * Takes effect on the animator's next cycles; no redraw is needed.
     */
    public void setDuration(int duration) {
        animator.setDuration(duration);
    }

    public void setFigurePadding(int figurePadding) {
        this.figurePadding = figurePadding;
        invalidate();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Also called from View's constructor, before the animator exists.
        if (animator == null) {
            return;
        }
        // isShown needs this view and every ancestor to be visible, so hiding a parent also stops
        // the animation.
        if (isShown()) {
            animator.start();
        } else {
            animator.cancel();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        animator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        float centerX = getPaddingLeft() + width / 2f;
        float centerY = getPaddingTop() + height / 2f;
        // Example: a 200 by 100 view with no padding and figurePadding 10 gives radius 100 / 2 -
        // 10 = 40.
        float radius = Math.min(width, height) / 2f - figurePadding;
        // Nothing is drawn for a non-positive radius or angle count, which also keeps step from
        // dividing by zero.
        if (radius <= 0 || numberOfAngles <= 0) {
            return;
        }
        // A kite for each angle: its tip on the outer circle, its wings at half the radius and
        // its tail near the centre.
        float step = 360f / numberOfAngles;
        // With 6 angles, step is 60 and wing is 15, so at rotation 0 the second kite's tip points
        // at 60 degrees and its wings at 45 and 75.
        float wing = step / 4f;
        for (int i = 0; i < numberOfAngles; i++) {
            float angle = rotation + i * step;
            path.reset();
            moveTo(centerX, centerY, radius, angle, true);
            moveTo(centerX, centerY, radius * 0.5f, angle - wing, false);
            moveTo(centerX, centerY, radius * 0.15f, angle, false);
            moveTo(centerX, centerY, radius * 0.5f, angle + wing, false);
            path.close();
            canvas.drawPath(path, paint);
        }
    }

    /**
     * Turns polar coordinates into a path point; 0 degrees points right, and angles grow clockwise
     * on screen because y grows downward.
     */
    private void moveTo(float centerX, float centerY, float distance, float degrees, boolean first) {
        double radians = Math.toRadians(degrees);
        float x = centerX + (float) (distance * Math.cos(radians));
        float y = centerY + (float) (distance * Math.sin(radians));
        if (first) {
            path.moveTo(x, y);
        } else {
            path.lineTo(x, y);
        }
    }
}
