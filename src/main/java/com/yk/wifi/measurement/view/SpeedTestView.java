/*
 * Maps a speed in bytes per second to a needle position from 0 to 1 through a piecewise-linear
 * scale over MARKS, animates position toward it and redraws. onDraw turns position into the filled
 * arc length and the needle angle. The dial starts at 135° and sweeps 270° clockwise in canvas
 * angles, which leaves the gap at the bottom. position is the state that the animator and onDraw
 * share.
 */
package com.yk.wifi.measurement.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A speed gauge: a 270° dial marked 0 to 100 MB/s whose needle and arc move to the speed given to
 * {@link #setCreditValue(long)} in bytes per second.
 */
public class SpeedTestView extends View {

    private static final float START_ANGLE = 135f;
    private static final float SWEEP_ANGLE = 270f;
    /** Dial marks in MB/s, evenly spaced on the dial. */
    private static final double[] MARKS = {0, 1, 5, 10, 20, 50, 100};

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint needlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    /** Needle position, 0..1 of the sweep. */
    private float position;
    private ValueAnimator animator;

    public SpeedTestView(Context context) {
        this(context, null);
    }

    public SpeedTestView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpeedTestView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setStrokeWidth(10 * density);
        trackPaint.setColor(Color.parseColor("#DDE3EC"));
        // set copies style, cap and stroke width from trackPaint, so it must run before the
        // progress colour is set.
        progressPaint.set(trackPaint);
        progressPaint.setColor(Color.parseColor("#2D7CF6"));
        textPaint.setColor(Color.parseColor("#555555"));
        textPaint.setTextSize(11 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        needlePaint.setColor(Color.parseColor("#F25A3C"));
        needlePaint.setStrokeWidth(3 * density);
        needlePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /** Moves the needle to the speed, in bytes per second. */
    public void setCreditValue(long bytesPerSecond) {
        // Bytes are divided by 1024², e.g. 7,864,320 B/s becomes 7.5 MB/s.
        float target = toPosition(bytesPerSecond / (1024.0 * 1024.0));
        if (animator != null) {
            animator.cancel();
        }
        // Starting from the current position, which a cancelled animation leaves at its last
        // frame, lets the needle move on from wherever it was.
        animator = ValueAnimator.ofFloat(position, target);
        animator.setDuration(300);
        animator.addUpdateListener(animation -> {
            position = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    /**
     * Each gap between two marks takes an equal share of the dial. For 7.5 MB/s the loop stops at
     * i = 2 (5 to 10), inSegment = (7.5 − 5) / 5 = 0.5, and position = (2 + 0.5) / 6 ≈ 0.417,
     * drawn at 135 + 270 × 0.417 = 247.5°.
     */
    private static float toPosition(double mbPerSecond) {
        int segments = MARKS.length - 1;
        for (int i = 0; i < segments; i++) {
            if (mbPerSecond <= MARKS[i + 1]) {
                // Negative speeds fall into the first segment and are clamped to 0; speeds above
                // the last mark leave the loop and return 1.
                double inSegment = (Math.max(0, mbPerSecond) - MARKS[i]) / (MARKS[i + 1] - MARKS[i]);
                return (float) ((i + inSegment) / segments);
            }
        }
        return 1f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for a 220 dp square; resolveSize keeps it within an AT_MOST limit and gives way to
        // an exact size.
        int size = (int) (220 * getResources().getDisplayMetrics().density);
        int width = resolveSize(size, widthMeasureSpec);
        int height = resolveSize(size, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float stroke = trackPaint.getStrokeWidth();
        // Subtracting a full stroke width keeps the thick arc and its round caps inside the view.
        float radius = Math.min(getWidth(), getHeight()) / 2f - stroke;
        if (radius <= 0) {
            return;
        }
        arcBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawArc(arcBounds, START_ANGLE, SWEEP_ANGLE, false, trackPaint);
        canvas.drawArc(arcBounds, START_ANGLE, SWEEP_ANGLE * position, false, progressPaint);

        // Labels sit one stroke and one text height inside the arc, and the needle ends another
        // text height further in, so it stops short of the labels.
        float labelRadius = radius - stroke - textPaint.getTextSize();
        for (int i = 0; i < MARKS.length; i++) {
            // Label i sits at fraction i/6 of the sweep, the same spacing toPosition uses, so the
            // needle at a mark's speed points at that label.
            double angle = Math.toRadians(START_ANGLE + SWEEP_ANGLE * i / (MARKS.length - 1));
            float x = (float) (cx + labelRadius * Math.cos(angle));
            // drawText puts the baseline at y, so adding a third of the text size lowers it and
            // the digits look centred on their point.
            float y = (float) (cy + labelRadius * Math.sin(angle)) + textPaint.getTextSize() / 3;
            canvas.drawText(String.valueOf((int) MARKS[i]), x, y, textPaint);
        }

        double needleAngle = Math.toRadians(START_ANGLE + SWEEP_ANGLE * position);
        float needleLength = labelRadius - textPaint.getTextSize();
        canvas.drawLine(cx, cy, (float) (cx + needleLength * Math.cos(needleAngle)),
                (float) (cy + needleLength * Math.sin(needleAngle)), needlePaint);
        canvas.drawCircle(cx, cy, needlePaint.getStrokeWidth() * 2, needlePaint);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the animator so it no longer updates and invalidates a detached view.
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
