package com.app.touchtalent.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Page indicator for a ViewPager: a "page/count" label over a thin track in which a bar, one
 * page long, follows the scroll. It listens to the pager itself and passes every page event on
 * to the listener given to setOnPageChangeListener. The count is read from the adapter at each
 * draw, so pages loaded later show up.
 */
public class TTLPageIndicator extends View implements ViewPager.OnPageChangeListener {
	protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected final float dp = getResources().getDisplayMetrics().density;
	protected ViewPager pager;
	protected int position;
	protected float offset;
	private ViewPager.OnPageChangeListener listener;

	public TTLPageIndicator(Context context) {
		super(context);
	}

	public TTLPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TTLPageIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setViewPager(ViewPager viewPager) {
		pager = viewPager;
		pager.addOnPageChangeListener(this);
		position = pager.getCurrentItem();
		invalidate();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	/** Number of pages shown; 0 without a pager or adapter. */
	protected int count() {
		return pager == null || pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveSize((int) (100 * dp), widthMeasureSpec),
				resolveSize((int) (24 * dp), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int n = count();
		if (n == 0) {
			return;
		}
		float cx = getWidth() / 2f;
		paint.setColor(Color.WHITE);
		paint.setTextSize(12 * dp);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(Math.min(position + Math.round(offset) + 1, n) + "/" + n, cx, 13 * dp, paint);
		float width = Math.min(getWidth(), 100 * dp), left = cx - width / 2, page = width / n;
		paint.setColor(0x66FFFFFF);
		canvas.drawRect(left, 18 * dp, left + width, 20 * dp, paint);
		paint.setColor(Color.WHITE);
		float start = left + (position + offset) * page;
		canvas.drawRect(start, 18 * dp, Math.min(start + page, left + width), 20 * dp, paint);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		this.position = position;
		offset = positionOffset;
		invalidate();
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}
}
