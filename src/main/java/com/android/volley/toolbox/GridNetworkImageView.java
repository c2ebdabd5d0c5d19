/*
 * A NetworkImageView that always crops its image to fill the view and forces its height to its
 * measured width, so grid tiles come out square.
 */
package com.android.volley.toolbox;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's own grid tile (not part of Volley): a square NetworkImageView whose image is
 * centre-cropped to fill the tile.
 */
public class GridNetworkImageView extends NetworkImageView {

	public GridNetworkImageView(Context context) {
		this(context, null);
	}

	public GridNetworkImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GridNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setScaleType(ScaleType.CENTER_CROP);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Height follows width: a column 240 pixels wide gives a 240×240 tile, whatever height
		// spec the parent passed.
		setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
	}
}
