/*
 * Couples a Volley network image with a TouchImageView.Zoom, which is the only zoom state this
 * view keeps. A new drawable, a new resource or a new view size resets the zoom. While zoom is on,
 * every touch goes to the zoom, and its edge flags are then copied into onLeftSide and
 * onRightSide. Because scale, atLeft and atRight are always read back from the zoom after a reset
 * or a touch, the public flags never run ahead of it.
 */
package com.app.touchtalent.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.android.volley.toolbox.NetworkImageView;

/**
 * NetworkImageView whose image can be zoomed and panned as in TouchImageView while zoom is on
 * (the default). It is its own touch listener; a caller that sets another one passes the events
 * on to onTouch itself. A tap on the image clicks it. GalleryViewPager reads pagerCanScroll(),
 * onLeftSide and onRightSide to decide whether a swipe turns the page or pans the image.
 */
public class TouchNetworkImageView extends NetworkImageView implements View.OnTouchListener {
	/** Whether the image's left (right) edge is inside the view, as of the last touch. */
	public boolean onLeftSide = true, onRightSide = true;
	/**
	 * Created by a field initializer, so it is still null while the superclass constructor runs;
	 * every reset and every touch uses this one instance.
	 */
	private final TouchImageView.Zoom zoom = new TouchImageView.Zoom(this);
	private boolean zoomOn = true;

	{
		// Runs in every constructor after super(...) returns and after the zoom field above, so
		// crop is set before any reset reads it and no constructor can skip the listener.
		zoom.crop = true;
		setOnTouchListener(this);
	}

	public TouchNetworkImageView(Context context) {
		super(context);
	}

	public TouchNetworkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TouchNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// null while ImageView's constructor sets an android:src drawable
		if (zoom != null) {
			resetScale();
		}
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		// ImageView.setImageResource does not pass through setImageDrawable, so it needs its own
		// reset.
		resetScale();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The unzoomed fit is measured against the view's sides, so a resize starts over from it.
		resetScale();
	}

	/** Zooms and pans while zoom is on; otherwise leaves the event to onTouchEvent. */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (!zoomOn) {
			// Returning false lets View hand the event on to onTouchEvent, so taps are still
			// handled there.
			return false;
		}
		zoom.onTouch(event);
		onLeftSide = zoom.atLeft;
		onRightSide = zoom.atRight;
		// true stops View from calling onTouchEvent for this event.
		return true;
	}

	/**
	 * Takes the whole gesture that starts on the view, so that a touch listener set by a caller
	 * (which may return false) sees its moves and its end.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		return true;
	}

	/** true while the image is not zoomed, so any swipe may turn the page. */
	public boolean pagerCanScroll() {
		// A scale of 1 gives true; 1.5 gives false, so the pager leaves swipes to the image.
		return zoom.scale <= 1f;
	}

	/** Turning zoom off also undoes any zoom. */
	public void setZoomOn(boolean zoomOn) {
		this.zoomOn = zoomOn;
		if (!zoomOn) {
			resetScale();
		}
	}

	/**
	 * true: the unzoomed image fills the view, cropped; false: all of it shows inside the view.
	 * Undoes any zoom.
	 */
	public void setIfScale(boolean scale) {
		zoom.crop = scale;
		resetScale();
	}

	public void resetScale() {
		zoom.reset();
		onLeftSide = zoom.atLeft;
		onRightSide = zoom.atRight;
	}
}
