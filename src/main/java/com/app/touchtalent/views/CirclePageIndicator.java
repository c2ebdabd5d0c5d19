package com.app.touchtalent.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * TTLPageIndicator drawn as a centred row of dots, the current one filled. setMaxCount limits the
 * dots; pages past the last dot keep it selected.
 */
public class CirclePageIndicator extends TTLPageIndicator {
	private int maxCount = Integer.MAX_VALUE;

	public CirclePageIndicator(Context context) {
		super(context);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
		invalidate();
	}

	@Override
	protected int count() {
		return Math.min(super.count(), maxCount);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int n = count();
		if (n == 0) {
			return;
		}
		float radius = 4 * dp, step = 4 * radius, cy = getHeight() / 2f;
		float first = getWidth() / 2f - (n - 1) * step / 2;
		paint.setColor(0x80FFFFFF);
		for (int i = 0; i < n; i++) {
			canvas.drawCircle(first + i * step, cy, radius, paint);
		}
		paint.setColor(Color.WHITE);
		canvas.drawCircle(first + Math.min(position + offset, n - 1) * step, cy, radius, paint);
	}
}
