/*
 * Picks the typeface once, in the constructor, from one styled attribute and the fonts the
 * application has loaded; all three constructors end in the three-argument one.
 */
package com.app.touchtalent.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.app.touchtalent.R;
import com.app.touchtalent.TTLAppController;

/**
 * TextView in one of the app's fonts. The font is the index, into TTLAppController's typefaces,
 * given by the fontNum attribute; without it the view uses 4, Roboto Regular.
 */
public class TtlTextView extends TextView {
	private static final int DEFAULT_FONT = 4;

	public TtlTextView(Context context) {
		this(context, null);
	}

	public TtlTextView(Context context, AttributeSet attrs) {
		// Passing the platform's textViewStyle keeps the default TextView look, as TextView's own
		// two-argument constructor does.
		this(context, attrs, android.R.attr.textViewStyle);
	}

	public TtlTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TtlTextView, defStyle, 0);
		int font = a.getInt(R.styleable.TtlTextView_fontNum, DEFAULT_FONT);
		// The TypedArray is given back as soon as its one value is read, and must not be used
		// after this.
		a.recycle();
		// The fonts are loaded by the application; the layout editor has none.
		TTLAppController app = TTLAppController.getInstance();
		if (!isInEditMode() && app != null) {
			setTypeface(app.getTypeFace(font));
		}
	}
}
