/*
 * Reuses ViewPager's horizontal paging for a column of pages. Each event is swapped into pager
 * space before ViewPager's intercept and touch logic see it. After intercepting, the event is
 * swapped back, so the pages never see the swapped form. The transformer then draws each page
 * where a vertical pager would show it.
 */
package com.app.touchtalent.views;

import android.content.Context;
import android.graphics.Matrix;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * ViewPager that pages vertically: the pager logic gets touch events with x and y swapped (scaled
 * to the view's sides), and a page transformer moves each page from its horizontal slot to the
 * matching vertical one. setStopSwipe(true) leaves every touch to the pages (full-screen mode).
 */
public class VerticalViewPager extends ViewPager {
	/** The page callbacks of ViewPager; positions count pages from the top. */
	public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
	}

	private boolean stopSwipe;

	public VerticalViewPager(Context context) {
		super(context);
		init();
	}

	public VerticalViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// ViewPager draws its edge glow at the left and right ends, which here are not where the
		// pages end.
		setOverScrollMode(OVER_SCROLL_NEVER);
		setPageTransformer(false, new PageTransformer() {
			@Override
			public void transformPage(View page, float position) {
				// Cancels ViewPager's sideways offset and puts a downward one in its place: at
				// position 1 the page moves back one width and down one height, directly below the
				// current page.
				page.setTranslationX(-position * page.getWidth());
				page.setTranslationY(position * page.getHeight());
			}
		});
	}

	public void setStopSwipe(boolean stopSwipe) {
		this.stopSwipe = stopSwipe;
	}

	/** Swaps x and y; applying it twice gives the event back as it was. */
	private MotionEvent swapXY(MotionEvent event) {
		float w = getWidth(), h = getHeight();
		Matrix swap = new Matrix();
		// This gives x' = y·w/h and y' = x·h/w; for a 1080×1920 view, (100, 1600) becomes (900,
		// 177.8), and a second swap gives (100, 1600) back.
		swap.setValues(new float[] { 0, w / h, 0, h / w, 0, 0, 0, 0, 1 });
		event.transform(swap);
		return event;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (stopSwipe) {
			return false;
		}
		boolean intercepted = super.onInterceptTouchEvent(swapXY(event));
		// the pages get the event as it came
		swapXY(event);
		return intercepted;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The && stops for a stopped pager, so the event is then neither swapped nor given to
		// ViewPager.
		return !stopSwipe && super.onTouchEvent(swapXY(event));
	}

	/**
	 * Pages are not asked whether they scroll: ViewPager would ask about horizontal scrolling
	 * with what is here a vertical distance, and a horizontal pager on the page would then keep
	 * every vertical swipe.
	 */
	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		return false;
	}
}
