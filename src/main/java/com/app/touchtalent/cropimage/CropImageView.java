/*
 * Draws a bitmap scaled to fit and centred, dims everything outside a crop rectangle and lets
 * touches move or resize it. The rectangle is kept in bitmap coordinates, so onDraw and
 * onTouchEvent convert with the same scale() and centring offsets, and getCropRect can hand it
 * straight to Bitmap.createBitmap. ACTION_DOWN decides which edges a drag holds, and each
 * ACTION_MOVE passes the change since the previous event to move, which clamps the rectangle to
 * the bitmap.
 */
package com.app.touchtalent.cropimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bitmap fitted inside the view with a crop rectangle over it, kept in bitmap pixels and
 * starting as the whole image: drag inside the rectangle to move it, drag near an edge or corner
 * to resize it.
 */
public class CropImageView extends View {

	private Bitmap bitmap;
	private final RectF crop = new RectF();
	private final Paint dim = new Paint(), border = new Paint();
	/** Which edges the current drag moves; all four when the whole rectangle is moved. */
	private boolean left, top, right, bottom;
	private float lastX, lastY;

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		dim.setColor(0x99000000);
		border.setColor(Color.WHITE);
		border.setStyle(Paint.Style.STROKE);
		border.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
	}

	public void setImageBitmap(Bitmap b) {
		bitmap = b;
		// Resets the rectangle to the whole image, so a new bitmap never keeps an old crop.
		crop.set(0, 0, b.getWidth(), b.getHeight());
		invalidate();
	}

	public Rect getCropRect() {
		Rect r = new Rect();
		crop.round(r);
		// Rounding can overshoot by a fraction, so intersect trims the result to the bitmap.
		r.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		return r;
	}

	private float scale() {
		// Fit scale: a 1080 x 1920 view and a 2048 x 1536 bitmap give min(0.527, 1.25) = 0.527.
		return Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Nothing is drawn before a bitmap is set or before layout has given the view a width.
		if (bitmap == null || getWidth() == 0)
			return;
		float s = scale();
		float dx = (getWidth() - bitmap.getWidth() * s) / 2, dy = (getHeight() - bitmap.getHeight() * s) / 2;
		canvas.save();
		canvas.translate(dx, dy);
		canvas.scale(s, s);
		canvas.drawBitmap(bitmap, 0, 0, null);
		canvas.restore();
		RectF r = new RectF(dx + crop.left * s, dy + crop.top * s, dx + crop.right * s, dy + crop.bottom * s);
		// Four bands around the rectangle dim the outside and leave the crop area at full
		// brightness.
		canvas.drawRect(0, 0, getWidth(), r.top, dim);
		canvas.drawRect(0, r.bottom, getWidth(), getHeight(), dim);
		canvas.drawRect(0, r.top, r.left, r.bottom, dim);
		canvas.drawRect(r.right, r.top, getWidth(), r.bottom, dim);
		canvas.drawRect(r, border);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (bitmap == null || getWidth() == 0)
			return false;
		float s = scale();
		// the touch point in bitmap pixels
		float x = (e.getX() - (getWidth() - bitmap.getWidth() * s) / 2) / s;
		float y = (e.getY() - (getHeight() - bitmap.getHeight() * s) / 2) / s;
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// 24 dp of touch slop, divided by s so it is in bitmap pixels.
			float reach = 24 * getResources().getDisplayMetrics().density / s;
			boolean across = y > crop.top - reach && y < crop.bottom + reach;
			boolean along = x > crop.left - reach && x < crop.right + reach;
			left = across && Math.abs(x - crop.left) < reach;
			// !left makes the left edge win when both vertical edges are within reach of a narrow
			// rectangle; !top does the same for the top edge.
			right = across && !left && Math.abs(x - crop.right) < reach;
			top = along && Math.abs(y - crop.top) < reach;
			bottom = along && !top && Math.abs(y - crop.bottom) < reach;
			// A press inside but away from every edge moves the whole rectangle; a press outside
			// sets no flag, and the drag then does nothing.
			if (!left && !right && !top && !bottom && crop.contains(x, y))
				left = right = top = bottom = true;
			break;
		case MotionEvent.ACTION_MOVE:
			move(x - lastX, y - lastY);
			invalidate();
			break;
		}
		// Stored on every event, so each move gets the change since the last one.
		lastX = x;
		lastY = y;
		return true;
	}

	private void move(float dx, float dy) {
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		if (left && right && top && bottom) {
			// The offset is clamped so the rectangle stops at the bitmap's borders: with crop.left
			// at 10, a dx of -30 moves it by only -10.
			crop.offset(Math.max(-crop.left, Math.min(dx, w - crop.right)), Math.max(-crop.top, Math.min(dy, h - crop.bottom)));
			return;
		}
		// Smallest side the rectangle may shrink to: 48 bitmap pixels, or the image's shorter side
		// if that is smaller.
		float min = Math.min(48, Math.min(w, h));
		if (left)
			crop.left = Math.max(0, Math.min(crop.left + dx, crop.right - min));
		if (right)
			crop.right = Math.min(w, Math.max(crop.right + dx, crop.left + min));
		if (top)
			crop.top = Math.max(0, Math.min(crop.top + dy, crop.bottom - min));
		if (bottom)
			crop.bottom = Math.min(h, Math.max(crop.bottom + dy, crop.top + min));
	}
}
