/*
 * Shines a white band across the text. start fills the paint with a colour-white-colour gradient
 * and slides it with a ValueAnimator; detaching from the window cancels the animation.
 */
package com.fennotix.vpn.compents.gradientextview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 渐变移动的文字
 */
public class GradientTextView extends AppCompatTextView {
    private final Matrix matrix = new Matrix();
    private ValueAnimator animator;

    public GradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 开始渐变移动
     */
    public void start(Orientation orientation, int duration, boolean repeat) {
        // Width of the current text, at least 1, so empty text still gives a non-zero gradient and
        // animation range. It is measured once each time start runs.
        float width = Math.max(getPaint().measureText(String.valueOf(getText())), 1f);
        LinearGradient gradient = new LinearGradient(0, 0, width, 0,
                new int[]{getCurrentTextColor(), Color.WHITE, getCurrentTextColor()}, null, Shader.TileMode.CLAMP);
        getPaint().setShader(gradient);
        // Cancels any earlier sweep so two animators never move the same paint's shader at once.
        if (animator != null) {
            animator.cancel();
        }
        // The sweep runs from minus to plus one text width. For example, width 200 puts the white
        // centre at x 100. Shifted by -200 it sits at -100, off the left edge, and shifted by +200
        // it sits at 300, off the right. CLAMP shows the plain text colour beyond the ends.
        animator = orientation == Orientation.LEFT_TO_RIGHT ? ValueAnimator.ofFloat(-width, width) : ValueAnimator.ofFloat(width, -width);
        animator.setDuration(duration);
        // When repeat is false the count is 0, so the sweep plays once.
        animator.setRepeatCount(repeat ? ValueAnimator.INFINITE : 0);
        animator.addUpdateListener(a -> {
            matrix.setTranslate((float) a.getAnimatedValue(), 0);
            gradient.setLocalMatrix(matrix);
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
