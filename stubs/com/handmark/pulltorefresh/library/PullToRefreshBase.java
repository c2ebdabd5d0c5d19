// Stand-in for the handmark pull-to-refresh library's PullToRefreshBase (Maven Central has it
// only as an apklib): a vertical layout around a scrolling view. Pulling that view down past its
// start (or up past its end) and letting go calls the refresh listener; onRefreshComplete ends it.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T refreshableView;
	private final TextView header, footer;
	private final int touchSlop, releaseDistance;
	private Mode mode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> listener;
	private boolean refreshing;
	private float downY;
	/** 1 while pulling from the start, -1 from the end, 0 otherwise. */
	private int pull;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// A fixed 64 dp; the library instead takes the release distance from the size of its
		// loading header.
		releaseDistance = (int) (64 * getResources().getDisplayMetrics().density);
		header = indicator(context);
		footer = indicator(context);
		refreshableView = createRefreshableView(context, attrs);
		addView(header);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(footer);
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return refreshableView;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		this.listener = listener;
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	/** Starts a refresh from the start without a gesture, as a pull down would. */
	public void setRefreshing() {
		refresh(true);
	}

	public void onRefreshComplete() {
		refreshing = false;
		// Hidden at once, where the library scrolls the header back out with an animation.
		header.setVisibility(GONE);
		footer.setVisibility(GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			pull = 0;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && pull == 0 && !refreshing) {
			float dy = ev.getY() - downY;
			if (dy > touchSlop && allows(Mode.PULL_FROM_START) && isReadyForPullStart())
				pull = 1;
			else if (dy < -touchSlop && allows(Mode.PULL_FROM_END) && isReadyForPullEnd())
				pull = -1;
		}
		return pull != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		// Touches no child took (e.g. on an empty list) come here from the start.
		if (!onInterceptTouchEvent(ev))
			return action == MotionEvent.ACTION_DOWN;
		TextView indicator = pull > 0 ? header : footer;
		boolean farEnough = Math.abs(ev.getY() - downY) > releaseDistance;
		if (action == MotionEvent.ACTION_MOVE) {
			// Only the indicator's text and visibility change here; the library also scrolls the
			// whole layout with the finger, so the list slides along.
			indicator.setVisibility(VISIBLE);
			indicator.setText(farEnough ? "Release to refresh" : "Pull to refresh");
		} else if (action == MotionEvent.ACTION_UP && farEnough) {
			refresh(pull > 0);
			pull = 0;
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			indicator.setVisibility(GONE);
			pull = 0;
		}
		return true;
	}

	private boolean allows(Mode wanted) {
		return mode == wanted || mode == Mode.BOTH;
	}

	private void refresh(boolean fromStart) {
		refreshing = true;
		TextView indicator = fromStart ? header : footer;
		indicator.setText("Loading\u2026");
		indicator.setVisibility(VISIBLE);
		if (listener != null) {
			if (fromStart)
				listener.onPullDownToRefresh(this);
			else
				listener.onPullUpToRefresh(this);
		}
	}

	private static TextView indicator(Context context) {
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		view.setPadding(0, pad, 0, pad);
		view.setVisibility(GONE);
		return view;
	}
}
