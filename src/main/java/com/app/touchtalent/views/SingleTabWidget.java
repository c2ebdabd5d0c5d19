package com.app.touchtalent.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of equally wide tabs, each inflated from the layout given to setLayout with its title in
 * the layout's first TextView. The current tab is shown selected; tapping another tab makes it
 * current and reports its index (in the order added) to the OnTabChangedListener.
 */
public class SingleTabWidget extends LinearLayout {
	public interface OnTabChangedListener {
		void onTabChanged(int index);
	}

	private int tabLayout;
	private int currentTab = -1;
	private OnTabChangedListener listener;

	public SingleTabWidget(Context context) {
		super(context);
	}

	public SingleTabWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SingleTabWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Layout resource of one tab; addTab needs it. */
	public void setLayout(int layoutRes) {
		tabLayout = layoutRes;
	}

	public void addTab(String title) {
		View tab = LayoutInflater.from(getContext()).inflate(tabLayout, this, false);
		TextView text = findText(tab);
		if (text != null) {
			text.setText(title);
		}
		final int index = getChildCount();
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (index != currentTab) {
					setCurrentTab(index);
					if (listener != null) {
						listener.onTabChanged(index);
					}
				}
			}
		});
		addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
	}

	private static TextView findText(View view) {
		if (view instanceof TextView) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView text = findText(((ViewGroup) view).getChildAt(i));
				if (text != null) {
					return text;
				}
			}
		}
		return null;
	}

	/** Shows the tab at index as selected, without making it current. */
	public void setSelectedTab(int index) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(i == index);
		}
	}

	/** Makes the tab at index current and shows it selected; the listener is not called. */
	public void setCurrentTab(int index) {
		currentTab = index;
		setSelectedTab(index);
	}

	public void setOnTabChangedListener(OnTabChangedListener listener) {
		this.listener = listener;
	}
}
