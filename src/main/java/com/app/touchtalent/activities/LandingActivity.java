/*
 * Shows a swipeable intro of four pages: three intro screens and a final loading page. When a
 * swipe settles on the third page, the "get started" text zooms once; settling on the fourth page
 * starts the loading page, which after 300 ms opens the splash or, in tour mode, just finishes.
 * Tapping the footer skips straight to that exit. The adapter and the page listener share the fr
 * field so the listener can reach the current loading page.
 */
package com.app.touchtalent.activities;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.touchtalent.R;
import com.app.touchtalent.SplashActivity;
import com.app.touchtalent.fragments.intro.IntroScreenOne;
import com.app.touchtalent.fragments.intro.IntroScreenThree;
import com.app.touchtalent.fragments.intro.IntroScreenTwo;
import com.app.touchtalent.views.CirclePageIndicator;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.GoogleAnalytics;

public class LandingActivity extends FragmentActivity {

	LinearLayout header;

	LinearLayout footer;
	private ViewPager landingView;
	private IntroPagerAdapter introPagerAdapter;
	TextView tvGetStarted;
	/**
	 * Counts only the intro screens; the adapter adds one for the loading page, giving 4.
	 */
	private int numIntroPage = 3;
	AnimStart[] animStarters = new AnimStart[4];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_user_landing);

		Intent intent = getIntent();
		if (intent != null) {
			String tour = intent.getStringExtra("additional_data");
			if (tour != null && tour.matches("taking_a_tour"))
				takingTour = true;
		}

		footer = (LinearLayout) findViewById(R.id.ll_landing_footer);
		footer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startSplashActivity();
			}

		});
		tvGetStarted = (TextView) findViewById(R.id.tv_get_started);
		landingView = (ViewPager) findViewById(R.id.vp_user_landing);
		introPagerAdapter = new IntroPagerAdapter(getSupportFragmentManager());
		landingView.setAdapter(introPagerAdapter);
		CirclePageIndicator mIndicator = (CirclePageIndicator) findViewById(R.id.pi_indicator);
		// The indicator is given 3 while the adapter reports 4 pages.
		mIndicator.setMaxCount(numIntroPage);
		mIndicator.setViewPager(landingView);
		mIndicator
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					int currPage = 0;
					boolean callHappened = false;
					private boolean animationshown = false;

					@Override
					public void onPageSelected(int arg0) {

					}

					@Override
					public void onPageScrolled(int position, float arg1, int arg2) {
						if (position == numIntroPage - 1
								&& currPage == numIntroPage - 1
								&& !callHappened) {
							callHappened = true;
						}
					}

					@Override
					public void onPageScrollStateChanged(int state) {
						// The current page is read only after a swipe settles.
						if (state == ViewPager.SCROLL_STATE_IDLE) {
							// The current page is read only after a swipe settles, so
							// half-finished swipes never trigger either branch.
							currPage = landingView.getCurrentItem();
							// Index 2 is the third page; animationshown limits the zoom to the
							// first arrival, and setFillAfter keeps the zoomed end state.
							if (currPage == 2 && !animationshown) {
								Animation animation = AnimationUtils
										.loadAnimation(LandingActivity.this,
												R.anim.text_zoom);
								animation.setFillAfter(true);
								tvGetStarted.startAnimation(animation);
								animationshown = true;
							} else if (currPage == 3) {
								// fr is kept current by getItem and instantiateItem, so this
								// reaches the loading page the pager shows.
								fr.startAnimation();
							}
						}
					}
				});

	}

	public interface AnimStart {
		public void startAnimation();

		public void resetAnimation();
	}

	final void startSplashActivity() {
		if (takingTour)
			finish();
		else {
			Intent intent = new Intent(LandingActivity.this,
					SplashActivity.class);
			// The splash receives a boolean under the key that onCreate reads as a string.
			intent.putExtra("additional_data", true);
			startActivity(intent);
			finish();
		}
	}

	public static class DiveFragment extends Fragment implements AnimStart {

		@Override
		public void resetAnimation() {

		}

		@Override
		public void startAnimation() {
			Handler mHandler = new Handler();
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					// Nothing is started when the page was detached during the delay.
					LandingActivity activity = (LandingActivity) getActivity();
					if (activity != null)
						activity.startSplashActivity();
				}
			}, 300);

		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.progress_bar_animation, null);
			ImageView iv = (ImageView) view.findViewById(R.id.pb_of_ttl);
			AnimationDrawable frameAnimation = (AnimationDrawable) iv
					.getDrawable();
			frameAnimation.start();
			return view;
		}
	}

	/**
	 * Shared between the adapter, which sets it, and the page listener, which starts it.
	 */
	DiveFragment fr;

	@Override
	public void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		GoogleAnalytics.getInstance(this).reportActivityStart(this);

	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
		// stop the analytics tracking
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	private class IntroPagerAdapter extends FragmentStatePagerAdapter {

		public IntroPagerAdapter(FragmentManager fm) {
			super(fm);

		}

		@Override
		public Fragment getItem(int pos) {
			switch (pos) {
			case 0:
				return new IntroScreenTwo();
			case 1:
				IntroScreenOne obj2 = new IntroScreenOne();
				return obj2;
			case 2:
				final IntroScreenThree obj3 = new IntroScreenThree();
				return obj3;
			case 3:
				fr = new DiveFragment();
				return fr;
			default:
				return null;
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Object item = super.instantiateItem(container, position);
			// When the pager restores a saved fragment, it returns it without calling getItem, so
			// fr is refreshed here to avoid pointing at an old or missing instance.
			if (position == 3)
				fr = (DiveFragment) item;
			return item;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager rebuild every page on each data-set change.
			return POSITION_NONE;
		}

		@Override
		public int getCount() {
			// 3 intro screens + 1 loading page = 4 pages.
			return numIntroPage + 1;
		}
	}

	/**
	 * Set in onCreate from the "additional_data" extra and read by startSplashActivity.
	 */
	private boolean takingTour = false;
}
