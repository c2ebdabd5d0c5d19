/*
 * A ViewPager that lets paging happen only when the current zoomable image allows it.
 * handleMotionEvent records the first pointer's down position and reports how far it has moved on
 * later moves and the lift. onTouchEvent and onInterceptTouchEvent apply the same gate, using
 * mCurrentView's pagerCanScroll and its edge flags, before handing the event to ViewPager.
 * mCurrentView must be kept pointing at the visible page by the caller.
 */
package com.app.touchtalent.views;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class GalleryViewPager extends ViewPager {
	/**
	 * When null or not a TouchNetworkImageView, every event goes to ViewPager unchanged.
	 */
	public TouchNetworkImageView mCurrentView;
	/**
	 * Down position of the first pointer; every later offset is measured from here, not from the
	 * previous move.
	 */
	PointF last;

	/**
	 * Returns null for DOWN and any action other than MOVE or UP, else {dx, dy} from the down
	 * point. Example: down at (100,50), move to (70,55) gives {-30, 5}.
	 */
	private float[] handleMotionEvent(MotionEvent ev) {
		float[] returnValue = null;
		final int action = ev.getAction();
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			last = new PointF(ev.getX(0), ev.getY(0));
			break;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			PointF current = new PointF(ev.getX(0), ev.getY(0));
			float diffX = current.x - last.x;
			float diffY = current.y - last.y;
			returnValue = new float[2];
			returnValue[0] = diffX;
			returnValue[1] = diffY;
		}
		return returnValue;
	}

	public GalleryViewPager(Context context) {
		super(context);
	}

	public GalleryViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean returnValue = false;

		// If it is the last pointer leaving the screen we do want to pass
		// it along to the original parent so it can handle it correctly
		final int action = (event.getAction() & MotionEvent.ACTION_MASK);
		if (action == MotionEvent.ACTION_UP) {
			super.onTouchEvent(event);
		}
		float diffs[] = handleMotionEvent(event);
		// instanceof is false for null, so an unset mCurrentView takes this branch.
		if (!(mCurrentView instanceof TouchNetworkImageView)) {
			returnValue = super.onTouchEvent(event);
		} else {
			if (mCurrentView.pagerCanScroll()) {
				returnValue = super.onTouchEvent(event);
			} else {

				// At the right edge a leftward drag pages on; at the left edge a rightward drag
				// pages back. Null-offset events pass at either edge, and all other cases return
				// false.
				if (diffs != null && mCurrentView.onRightSide && diffs[0] < 0) {
					returnValue = super.onTouchEvent(event);
				} else if (diffs != null && mCurrentView.onLeftSide
						&& diffs[0] > 0) {
					returnValue = super.onTouchEvent(event);
				} else if (diffs == null
						&& (mCurrentView.onLeftSide || mCurrentView.onRightSide)) {
					returnValue = super.onTouchEvent(event);
				}
			}
		}

		return returnValue;

	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		boolean returnValue = false;
		// Any exception is printed and the event is not intercepted.
		try {
			// If it is the last pointer leaving the screen we do want to pass
			// it along to the original parent so it can handle it correctly
			final int action = (event.getAction() & MotionEvent.ACTION_MASK);
			if (action == MotionEvent.ACTION_UP) {
				super.onInterceptTouchEvent(event);
			}
			float diffs[] = handleMotionEvent(event);
			if (!(mCurrentView instanceof TouchNetworkImageView)) {
				returnValue = super.onInterceptTouchEvent(event);
			} else {
				if (mCurrentView.pagerCanScroll()) {
					returnValue = super.onInterceptTouchEvent(event);
				} else {

					if (diffs != null && mCurrentView.onRightSide
							&& diffs[0] < 0) {
						returnValue = super.onInterceptTouchEvent(event);
					} else if (diffs != null && mCurrentView.onLeftSide
							&& diffs[0] > 0) {
						returnValue = super.onInterceptTouchEvent(event);
					} else if (diffs == null
							&& (mCurrentView.onLeftSide || mCurrentView.onRightSide)) {
						returnValue = super.onInterceptTouchEvent(event);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return returnValue;

	}

}
