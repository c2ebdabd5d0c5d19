package com.app.touchtalent.views;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that fits its image inside itself and lets the user zoom it: pinch or double tap to
 * zoom (up to 4x), drag to pan a zoomed image, double tap again to go back. The gesture handling
 * is in Zoom, which TouchNetworkImageView shares.
 */
public class TouchImageView extends ImageView {
	final Zoom zoom = new Zoom(this);

	public TouchImageView(Context context) {
		super(context);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TouchImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// null while ImageView's constructor sets an android:src drawable
		if (zoom != null) {
			zoom.reset();
		}
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		zoom.reset();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		zoom.reset();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return zoom.onTouch(event);
	}

	/**
	 * Zoom state of one ImageView, kept in its image matrix: the base fit (whole image centred
	 * inside the view, or with crop the view filled and the image centred) times the user's zoom
	 * and pan. The image is never dragged off an edge it covers; along an axis where it is
	 * smaller than the view it stays centred.
	 */
	static class Zoom extends GestureDetector.SimpleOnGestureListener implements
			ScaleGestureDetector.OnScaleGestureListener {
		static final float MAX_SCALE = 4f;
		final ImageView view;
		final Matrix matrix = new Matrix();
		final ScaleGestureDetector scaleDetector;
		final GestureDetector gestureDetector;
		/** Zoom over the base fit; 1 means not zoomed. */
		float scale = 1f;
		/** true: the base fit fills the view and crops the image; false: it shows all of it. */
		boolean crop;
		/** Whether the image's left (right) edge is inside the view, so it cannot pan further. */
		boolean atLeft = true, atRight = true;

		Zoom(ImageView view) {
			this.view = view;
			view.setScaleType(ImageView.ScaleType.MATRIX);
			scaleDetector = new ScaleGestureDetector(view.getContext(), this);
			gestureDetector = new GestureDetector(view.getContext(), this);
		}

		/** Back to the base fit, without zoom. */
		void reset() {
			Drawable d = view.getDrawable();
			float vw = view.getWidth(), vh = view.getHeight();
			matrix.reset();
			scale = 1f;
			if (hasSize(d) && vw > 0 && vh > 0) {
				float dw = d.getIntrinsicWidth(), dh = d.getIntrinsicHeight();
				float s = crop ? Math.max(vw / dw, vh / dh) : Math.min(vw / dw, vh / dh);
				matrix.setScale(s, s);
				matrix.postTranslate((vw - dw * s) / 2, (vh - dh * s) / 2);
			}
			apply();
		}

		private static boolean hasSize(Drawable d) {
			return d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0;
		}

		/** Keeps the image over the view, updates the edge flags and shows the matrix. */
		void apply() {
			Drawable d = view.getDrawable();
			if (hasSize(d)) {
				RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
				matrix.mapRect(r);
				float dx = shift(r.left, r.right, view.getWidth());
				matrix.postTranslate(dx, shift(r.top, r.bottom, view.getHeight()));
				// one pixel of slack for rounding
				atLeft = r.left + dx >= -1;
				atRight = r.right + dx <= view.getWidth() + 1;
			}
			view.setImageMatrix(matrix);
		}

		/**
		 * Offset that centres [start, end] in [0, size] when it is shorter, else closes a gap at
		 * either end. Example: start -50, end 950, size 1000 gives 50.
		 */
		private static float shift(float start, float end, float size) {
			if (end - start <= size) {
				return (size - end - start) / 2;
			}
			if (start > 0) {
				return -start;
			}
			return end < size ? size - end : 0;
		}

		boolean onTouch(MotionEvent event) {
			scaleDetector.onTouchEvent(event);
			gestureDetector.onTouchEvent(event);
			return true;
		}

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			float next = Math.max(1f, Math.min(scale * detector.getScaleFactor(), MAX_SCALE));
			matrix.postScale(next / scale, next / scale, detector.getFocusX(), detector.getFocusY());
			scale = next;
			apply();
			return true;
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			return true;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			if (scale > 1f && !scaleDetector.isInProgress()) {
				matrix.postTranslate(-distanceX, -distanceY);
				apply();
			}
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			if (scale > 1f) {
				reset();
			} else {
				matrix.postScale(2f, 2f, e.getX(), e.getY());
				scale = 2f;
				apply();
			}
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			return view.performClick();
		}
	}
}
