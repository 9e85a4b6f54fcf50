/*
 * Counts between two decimal strings with a ValueAnimator running from 0 to 1, turning each
 * fraction into a BigDecimal between start and end. The animating flag marks the view's own
 * setText calls, so only text set from outside goes through cancelCount; detaching cancels too.
 */
package com.yk.wifi.measurement.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * A TextView that counts a number from one value to another over {@link #getDuration()} ms,
 * keeping the decimals of the given strings and appending the postfix. Setting a text from
 * outside stops a running count, so a measured value is not overwritten by it.
 */
public class NumberAnimTextView extends AppCompatTextView {

    public interface OnEndListener {
        void onEndListener();
    }

    private long duration = 1000;
    private String postfixString = "";
    private ValueAnimator animator;
    private boolean animating;
    private OnEndListener onEndListener;

    public NumberAnimTextView(Context context) {
        super(context);
    }

    public NumberAnimTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberAnimTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public long getDuration() {
        return duration;
    }

    /** Also applies to a count already running. */
    public void setDuration(long duration) {
        this.duration = duration;
        if (animator != null) {
            animator.setDuration(duration);
        }
    }

    public void setPostfixString(String postfixString) {
        this.postfixString = postfixString == null ? "" : postfixString;
    }

    public void setOnEndLisenter(OnEndListener onEndListener) {
        this.onEndListener = onEndListener;
    }

    public void animateNumber(String from, String to) {
        setNumberString(from, to);
    }

    public void setRange(String from, String to) {
        setNumberString(from, to);
    }

    public void setNumberString(String from, String to) {
        // A running count is cancelled first; its listener then sees the cancel and neither writes
        // its end value nor calls onEndListener.
        cancelCount();
        // Both strings must be plain decimal numbers; anything else makes BigDecimal throw
        // NumberFormatException before any animation starts.
        final BigDecimal start = new BigDecimal(from);
        final BigDecimal end = new BigDecimal(to);
        // The wider decimal count wins, e.g. from "0" to "12.50" gives scale 2, so the count shows
        // 0.00 up to 12.50.
        final int scale = Math.max(start.scale(), end.scale());
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.addUpdateListener(animation -> {
            // Going through Float.toString keeps the fraction short (0.1 stays 0.1); at 0.5 from 0
            // to 12.50 the value 6.250 is rounded to 6.25.
            BigDecimal fraction = new BigDecimal(Float.toString(animation.getAnimatedFraction()));
            showNumber(start.add(end.subtract(start).multiply(fraction)).setScale(scale, RoundingMode.HALF_UP));
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // ValueAnimator also reports onAnimationEnd after a cancel, and this per-count flag
            // keeps a cancelled count from showing its end value.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    showNumber(end.setScale(scale, RoundingMode.HALF_UP));
                    if (onEndListener != null) {
                        onEndListener.onEndListener();
                    }
                }
            }
        });
        showNumber(start.setScale(scale, RoundingMode.HALF_UP));
        animator.start();
    }

    private void showNumber(BigDecimal value) {
        // Raising animating around the call lets the setText override tell this write from outside
        // ones.
        animating = true;
        setText(value.toPlainString() + postfixString);
        animating = false;
    }

    private void cancelCount() {
        if (animator != null) {
            ValueAnimator running = animator;
            // The field is cleared before cancel, so the cancelled animator is no longer reached
            // by setDuration or a later cancelCount.
            animator = null;
            running.cancel();
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (!animating) {
            cancelCount();
        }
        super.setText(text, type);
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelCount();
        super.onDetachedFromWindow();
    }
}
