/*
 * Draws a looping spinner: an arc runs once round a small circle each second, growing to half the
 * circumference and shrinking again. A ValueAnimator started in the constructor writes a progress
 * value from 0 to 1 into animValue and invalidates the view. onDraw then cuts the matching segment
 * out of the measured circle and strokes it.
 */
package com.mellerel.framework.constant.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.mellerel.bcore.platform.internal.common.tools.LayoutUtils;

public class PathView extends View {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path path;
    private Path dst;
    private PathMeasure pathMeasure;
    float length;

    float animValue;

    private ValueAnimator animator;

    public PathView(Context context) {
        super(context);
        paint.setColor(0xFFF5A623);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5);
        path = new Path();
        dst = new Path();
        int radius = 7;
        final int radiusI = (int) LayoutUtils.dip2px(context, radius);
        // The circle has radius 7dp and centre (10dp, 10dp), which leaves a 3dp margin to the
        // view's top and left edges.
        path.addCircle(LayoutUtils.dip2px(context, radius + 3), LayoutUtils.dip2px(context, radius + 3), radiusI, Path.Direction.CW);
        pathMeasure = new PathMeasure();
        pathMeasure.setPath(path, true);
        // The circumference is measured once here; onDraw scales it by the progress to place the
        // segment.
        length = pathMeasure.getLength();

        animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(1000);
        animator.setInterpolator(new LinearInterpolator());
        // Restarts from 0 every second with no repeat limit.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animValue = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        animator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // dst must be cleared because getSegment appends to the destination path instead of
        // replacing it.
        dst.reset();
        dst.lineTo(0, 0);
        float stop = length * animValue;
        // The arc length is min(animValue, 1 - animValue) * length. At 0.25 it spans 0 to 0.25L,
        // at 0.5 it spans 0 to 0.5L, and at 0.75 it spans 0.5L to 0.75L, so the arc reaches half
        // the circle and then shrinks as its head nears the end.
        float start = (float)(stop - ((0.5 - Math.abs(animValue - 0.5))) * length);
        // Passing true starts the segment with a moveTo, so it is not joined to the origin point
        // already in dst.
        pathMeasure.getSegment(start, stop, dst, true);
        canvas.drawPath(dst, paint);
    }
}
