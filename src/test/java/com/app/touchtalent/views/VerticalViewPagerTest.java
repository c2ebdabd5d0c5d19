/*
 * Checks VerticalViewPager's touch handling. Synthetic swipes go to a 400x800 pager of five blank
 * pages in a real activity window, and the test then reads the current item.
 */
package com.app.touchtalent.views;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** A vertical swipe turns the page; a horizontal one, or any swipe while stopped, does not. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VerticalViewPagerTest {
	private VerticalViewPager pager;

	@Before
	public void setUp() {
		// ViewPager builds its pages only while attached to a window
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		pager = new VerticalViewPager(activity);
		// Five plain views, each page being its own key object, so isViewFromObject compares by
		// identity.
		pager.setAdapter(new PagerAdapter() {
			public int getCount() {
				return 5;
			}

			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			public Object instantiateItem(ViewGroup container, int position) {
				View page = new View(container.getContext());
				container.addView(page);
				return page;
			}

			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		FrameLayout root = new FrameLayout(activity);
		root.addView(pager, new FrameLayout.LayoutParams(400, 800));
		activity.setContentView(root);
		// Measures and lays out the pager by hand at the 400x800 its parent gives it, so the pages
		// have their size before the first touch.
		pager.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		pager.layout(0, 0, 400, 800);
	}

	@Test
	public void swipeUpTurnsToNextPage() {
		// Ten moves of 60 px carry the finger from y 700 to y 100, 600 px up in 100 ms, enough to
		// turn to page 1.
		swipe(200, 700, 0, -60);
		assertEquals(1, pager.getCurrentItem());
	}

	@Test
	public void horizontalSwipeDoesNotTurn() {
		// Ten moves of 30 px to the left, from x 350 to x 50, with y fixed.
		swipe(350, 400, -30, 0);
		assertEquals(0, pager.getCurrentItem());
	}

	@Test
	public void stopSwipeKeepsPage() {
		pager.setStopSwipe(true);
		swipe(200, 700, 0, -60);
		assertEquals(0, pager.getCurrentItem());
	}

	/** DOWN at (x, y), ten MOVEs of (dx, dy) 10 ms apart, then UP. */
	private void swipe(float x, float y, float dx, float dy) {
		// MOVEs are stamped t+10 to t+100 and UP at t+110 at the last MOVE's point, so the pager
		// sees a speed as well as a distance.
		long t = SystemClock.uptimeMillis();
		send(MotionEvent.ACTION_DOWN, t, x, y);
		for (int i = 1; i <= 10; i++) {
			send(MotionEvent.ACTION_MOVE, t + i * 10, x + i * dx, y + i * dy);
		}
		send(MotionEvent.ACTION_UP, t + 110, x + 10 * dx, y + 10 * dy);
		// Runs what the pager posted to the main looper, such as its settling scroll, before the
		// test reads the page.
		ShadowLooper.idleMainLooper();
	}

	private void send(int action, long time, float x, float y) {
		MotionEvent event = MotionEvent.obtain(time, time, action, x, y, 0);
		pager.dispatchTouchEvent(event);
		event.recycle();
	}
}
