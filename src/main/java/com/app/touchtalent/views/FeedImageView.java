package com.app.touchtalent.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * NetworkImageView that, once it holds an image, is as tall as the image's aspect ratio needs at
 * its measured width. Example: a 400x300 image in a view 800 wide makes it 600 tall. Without an
 * image it measures like a plain ImageView (the adapters preset a height from the post data).
 */
public class FeedImageView extends NetworkImageView {

	public FeedImageView(Context context) {
		super(context);
	}

	public FeedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FeedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Drawable d = getDrawable();
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0 || width == 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		setMeasuredDimension(width, width * d.getIntrinsicHeight() / d.getIntrinsicWidth());
	}
}
