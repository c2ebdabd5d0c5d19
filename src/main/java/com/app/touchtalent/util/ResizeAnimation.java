/*
 * On each frame, applyTransformation interpolates linearly between the two sizes and requests a
 * new layout.
 */
package com.app.touchtalent.util;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Animates a view's layout size from (fromWidth, fromHeight) to (toWidth, toHeight) over 300 ms by
 * rewriting its LayoutParams each frame; the end size stays. Sizes may be LayoutParams constants
 * when they do not change, e.g. MATCH_PARENT to MATCH_PARENT.
 */
public class ResizeAnimation extends Animation {
	private final View view;
	private final int fromWidth, fromHeight, toWidth, toHeight;

	public ResizeAnimation(View view, int fromWidth, int fromHeight, int toWidth, int toHeight) {
		this.view = view;
		this.fromWidth = fromWidth;
		this.fromHeight = fromHeight;
		this.toWidth = toWidth;
		this.toHeight = toHeight;
		setDuration(300);
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		ViewGroup.LayoutParams p = view.getLayoutParams();
		// Example: going from 100 to 300 at interpolatedTime 0.5 gives 200. Equal from and to
		// values, such as two MATCH_PARENT values of -1, stay unchanged.
		p.width = (int) (fromWidth + (toWidth - fromWidth) * interpolatedTime);
		p.height = (int) (fromHeight + (toHeight - fromHeight) * interpolatedTime);
		// Changing the params alone does not resize the view; requestLayout makes the new size
		// take effect.
		view.requestLayout();
	}

	@Override
	public boolean willChangeBounds() {
		// Tells the framework that the view's bounds move during the animation.
		return true;
	}
}
