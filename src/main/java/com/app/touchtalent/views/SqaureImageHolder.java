package com.app.touchtalent.views;

import android.content.Context;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * NetworkImageView that is always square: its height is its measured width.
 */
public class SqaureImageHolder extends NetworkImageView {

	public SqaureImageHolder(Context context) {
		super(context);
	}

	public SqaureImageHolder(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SqaureImageHolder(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
	}
}
