/*
 * Shows one swipeable page per Feed item and handles the touch gestures that switch the host
 * screen into and out of full-screen mode. The media code picks the page type: 1 is a video with a
 * play overlay, 2 is scrollable text, and any other value is an image post. Inflated pages are
 * cached by position in views. setPrimaryItem tells the GalleryViewPager which image is current,
 * and updateAllViews applies the full-screen state to every cached page. On image pages a pinch, a
 * tap or a long press reaches onTouch, which stores the touched view in tch; startFullScreenMode
 * later reads that field. Every context call casts it to MainActivity, and most also cast its
 * current fragment to TTLFragment.
 */
package com.app.touchtalent.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.text.Html;
import android.util.FloatMath;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.app.touchtalent.R;
import com.app.touchtalent.TTLAppController;
import com.app.touchtalent.activities.MainActivity;
import com.app.touchtalent.flowdata.CommonShareHandler;
import com.app.touchtalent.fragments.TTLFragment;
import com.app.touchtalent.util.MyUtil;
import com.app.touchtalent.views.GalleryViewPager;
import com.app.touchtalent.views.TouchNetworkImageView;
import com.app.touchtalent.views.TtlTextView;
import com.app.touchtalent.webobject.Feed;

import java.util.ArrayList;
import java.util.Set;

/**
 * 
 * Adapter for generating posts for the main view in Touchtalent.
 *
 */

public class HomeFeedAdapter extends PagerAdapter implements View.OnTouchListener {

	/**
	 * Pages indexed by feed position, with null at positions that were never built; destroyItem
	 * leaves entries in place.
	 */
	ArrayList<View> views = new ArrayList<View>();
	/**
	 * Starts at -1 so the first setPrimaryItem call counts as a page change.
	 */
	private int mCurrentPosition = -1;
	/**
	 * Pinch state: becomes ZOOM when a second finger lands more than 10 px from the first, and
	 * returns to NONE when a finger lifts or a pinch triggers full screen.
	 */
	int mode;
	/**
	 * Last view passed to onTouch; startFullScreenMode casts it to TouchNetworkImageView, so a
	 * touch must have reached onTouch before that method runs.
	 */
	private View tch;
	/**
	 * Receives every event from onTouch and reports single taps and long presses to
	 * GestureListener.
	 */
	private GestureDetector gestures;

	static final int NONE = 0;
	static final int ZOOM = 1;
	/**
	 * Finger spacing from the last pointer down, pointer up or accepted pinch step; later moves
	 * are measured against it.
	 */
	private float oldDist = 1f;

	/**
	 * Null until setData is called, and getCount reports 0 until then.
	 */
	private ArrayList<Feed> feeds;

	Context context;

	public HomeFeedAdapter(Context context) {
		this.mode = NONE;
		this.context = context;
		this.gestures = new GestureDetector(context,
				new GestureListener());
	}

	@Override
	public int getCount() {
		return feeds == null ? 0 : feeds.size();
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		// On a page change, the previous page's image is reset to its normal scale before the new
		// current image is recorded.
		if (mCurrentPosition != position) {
			GalleryViewPager galleryContainer = (GalleryViewPager) container;
			if (galleryContainer.mCurrentView != null) {
				galleryContainer.mCurrentView.resetScale();
			}
		}

		mCurrentPosition = position;
		// The pager gets the page's zoomable image, or null when the page is not a View or has no
		// TouchNetworkImageView.
		if (object instanceof View) {
			View v = ((View) object)
					.findViewById(R.id.tniv_feed_image_post);
			if (v instanceof TouchNetworkImageView) {
				((GalleryViewPager) container).mCurrentView = (TouchNetworkImageView) v;
			} else {
				((GalleryViewPager) container).mCurrentView = null;
			}
		} else {
			((GalleryViewPager) container).mCurrentView = null;
		}

	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view;

		// A view is reused only when one was cached at this index; views is kept at its position
		// and only cleared by setData, so cached pages outlive destroyItem and are re-added here.
		if (views.size() > position && views.get(position) != null) {
			container.addView(views.get(position), 0);
			view = views.get(position);
		} else {
			boolean isFullScreen = false;

			// If the current fragment is not a TTLFragment, the page is built as if full screen
			// were off.
			if (((MainActivity) context).getCurrentFragment() instanceof TTLFragment) {
				isFullScreen = ((TTLFragment) ((MainActivity) context)
						.getCurrentFragment()).isInFullScreenMode();
			}

			view = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.feed_view_always_moving, container,
							false);

			TouchNetworkImageView imageView = (TouchNetworkImageView) view
					.findViewById(R.id.tniv_feed_image_post);
			// getMedia decides what the page shows: 1 is a video, 2 is text, and any other value
			// is an image.
			ImageView imageVideo = (ImageView) view
					.findViewById(R.id.imageVideo);

			// Any exception thrown while setting up the share icons is dropped, so the page is
			// still built.
			try {
				CommonShareHandler.handleShareIcons(context, view, feeds.get(position),
						isFullScreen, "from_home_feed");
			} catch (Exception ex) {

			}

			// make a video post
			if (feeds.get(position).getMedia().intValue() == 1) {
				imageVideo.setVisibility(View.VISIBLE);

				if (feeds.get(position).getPostSmallImg() != null
						&& feeds.get(position).getPostSmallImg().length() > 0) {
					imageView
							.setImageUrl(feeds.get(position).getPostSmallImg(),
									TTLAppController.getInstance()
											.getImageLoader());
				}
				// Captured so the click handler can open the post URL with ACTION_VIEW, started
				// through the current fragment.
				final String video_url = feeds.get(position).getPostUrl();
				imageVideo.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent i = new Intent(Intent.ACTION_VIEW, Uri
								.parse(video_url));
						((TTLFragment) ((MainActivity) context)
								.getCurrentFragment()).startActivity(i);

					}
				});
			}

			else if (feeds.get(position).getMedia().intValue() == 2) {

				// make a text post
				imageView.setVisibility(View.GONE);
				final ScrollView sv = (ScrollView) view
						.findViewById(R.id.sv_feed_text_post);
				final TtlTextView texto = (TtlTextView) view
						.findViewById(R.id.ttltv_feed_text_post);
				sv.setVisibility(View.VISIBLE);
				if (feeds.get(position).getInspiration() != null
						&& !feeds.get(position).getInspiration().isEmpty())
					texto.setText(Html.fromHtml(feeds.get(position)
							.getInspiration()));

				// At first, every touch on the ScrollView is consumed, so the text cannot scroll
				// until it has been tapped.
				View.OnTouchListener tch = new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return true;
					}

				};

				sv.setOnTouchListener(tch);

				texto.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {

						((TTLFragment) ((MainActivity) context)
								.getCurrentFragment())
								.clearBottomForFullScreen();
						// The mode is read after the fragment toggles it. The new listener
						// consumes touches outside full screen and passes them through in full
						// screen, so the text scrolls only in full screen.
						final boolean isFullScreen = ((TTLFragment) ((MainActivity) context)
								.getCurrentFragment()).isInFullScreenMode();

						View.OnTouchListener tch = new View.OnTouchListener() {

							@Override
							public boolean onTouch(View v, MotionEvent event) {

								return !isFullScreen;
							}

						};

						sv.setOnTouchListener(tch);
					}
				});

				// Outside full screen, a long press opens the grid view. Returning true also stops
				// a click from firing.
				texto.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View view) {
						boolean isFullScreen = ((TTLFragment) ((MainActivity) context)
								.getCurrentFragment()).isInFullScreenMode();
						if (!isFullScreen)
							startGridView();
						return true;
					}
				});

			} else { // make an image post
				// The full image is used first, then the small image. If both are empty, the
				// default app icon stays.
				imageView.setDefaultImageResId(R.drawable.ic_appicon);
				if (feeds.get(position).getPostFullImg() != null
						&& feeds.get(position).getPostFullImg().length() > 0) {
					imageView
							.setImageUrl(feeds.get(position).getPostFullImg(),
									TTLAppController.getInstance()
											.getImageLoader());
				} else if (feeds.get(position).getPostSmallImg() != null
						&& feeds.get(position).getPostSmallImg().length() > 0) {
					imageView
							.setImageUrl(feeds.get(position).getPostSmallImg(),
									TTLAppController.getInstance()
											.getImageLoader());
				}

				// In full screen the image is zoomable; otherwise only its fitted scaling applies.
				imageView.setZoomOn(isFullScreen);
				imageView.setIfScale(!isFullScreen);
				// The adapter's onTouch watches this image for pinches and forwards touches to its
				// gesture detector.
				imageView.setOnTouchListener(this);
			}

			container.addView(view, 0);
			// The view is stored at its position so views.get(position) matches this page.
			while (views.size() <= position) {
				// Pads the list with null up to this index. For example, with size 1 and position
				// 3, three nulls are added and index 3 is then replaced, so indices 1 and 2 stay
				// null.
				views.add(null);
			}
			views.set(position, view);

		}
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only detaches the page from the container; the cached view remains for instantiateItem
		// to re-add.
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	public void setData(ArrayList<Feed> feeds) {
		this.feeds = feeds;
		// The cache is emptied because its positions referred to the old list.
		views.clear();
		notifyDataSetChanged();
	}

	public int addData(ArrayList<Feed> feeds) {

		// this.feeds.add below needs a list already given by setData.
		Set<Long> feedIds = MyUtil.getPostIdList(this.feeds);

		// Ensure that the new feeds don't contain any previous items.
		for (Feed temp : feeds) {
			// feedIds is not updated in the loop, so new items are checked only against the list
			// as it was before this call.
			if (!feedIds.contains(temp.getId()))
				this.feeds.add(temp);
		}

		notifyDataSetChanged();

		// Returns the new total. For example, 10 existing items plus 5 incoming, 2 of them already
		// present, returns 13.
		return this.feeds.size();
	}

	/** Determine the space between the first two fingers */
	private float spacing(MotionEvent event) {
		// Uses pointers 0 and 1, so it needs at least two fingers down. For example, (0,0) and
		// (30,40) give 50.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	/**
	 * 
	 * A moderate pinch outside full screen mode enters the full screen mode.
	 * 
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {

		boolean isFullScreen = ((TTLFragment) (((MainActivity) context)
				.getCurrentFragment())).isInFullScreenMode();
		// Pinch detection runs only outside full screen; in full screen the image view handles the
		// gesture itself below.
		if (!isFullScreen) {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				oldDist = spacing(event);
				if (oldDist > 10f) {
					mode = ZOOM;
				}
				break;
			case MotionEvent.ACTION_UP:

				break;
			case MotionEvent.ACTION_POINTER_UP:
				mode = NONE;
				oldDist = spacing(event);
				break;
			case MotionEvent.ACTION_MOVE:
				// Triggers only when the spacing changes by 10 to 50 px. For example, oldDist 100
				// and newDist 130 differ by 30, which enters full screen. With newDist 160 the
				// change of 60 is ignored, and oldDist stays 100.
				if (mode == ZOOM && event.getPointerCount() >= 2) {
					float newDist = spacing(event);
					if (10f > Math.abs(oldDist - newDist)) {

					} else if (Math.abs(oldDist - newDist) > 50.0f) {

					} else {
						oldDist = newDist;
						startFullScreenMode();
						mode = NONE;
					}
					break;
				}
			}
		}
		// Stored before the detector runs, because its tap callback calls startFullScreenMode,
		// which reads tch.
		tch = view;
		this.gestures.onTouchEvent(event);

		// Uses the mode read at the start of this call; in full screen the image view's own
		// onTouch does the scaling.
		if (isFullScreen) {
			// Scale only if full screen is enable
			((TouchNetworkImageView) tch).onTouch(view, event);
		}

		// Returns false so the event still reaches the view's default handling.
		return false;
	}

	/**
	 * The fragment switches its layout first. The resulting mode is then read back, and the
	 * touched image is set to match: zoom on in full screen, fitted scaling otherwise.
	 */
	public void startFullScreenMode() {
		((TTLFragment) ((MainActivity) context).getCurrentFragment())
				.clearBottomForFullScreen();
		boolean isFullScreen = ((TTLFragment) ((MainActivity) context)
				.getCurrentFragment()).isInFullScreenMode();

		if (isFullScreen) {
			((TouchNetworkImageView) tch).setZoomOn(true);
			((TouchNetworkImageView) tch).setIfScale(false);

		} else {
			((TouchNetworkImageView) tch).setZoomOn(false);
			((TouchNetworkImageView) tch).setIfScale(true);
			tch.invalidate();

		}
	}

	/**
	 * Turns detector callbacks into screen actions: a single tap toggles full screen, and a long
	 * press outside full screen opens the grid.
	 */
	private class GestureListener extends GestureDetector.SimpleOnGestureListener {

		public GestureListener() {
			super();
		}

		@Override
		public void onLongPress(MotionEvent e) {
			super.onLongPress(e);
			boolean isFullScreen = ((TTLFragment) ((MainActivity) context)
					.getCurrentFragment()).isInFullScreenMode();
			if (!isFullScreen)
				startGridView();
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {

			startFullScreenMode();
			// Returns false, so the tap is not reported as consumed.
			return false;
		}
	}

	public void startGridView() {

		try {
			// Passes the long press to the current fragment if it is a TTLFragment. Any exception
			// is ignored.
			Fragment fr = ((MainActivity) context).getCurrentFragment();
			if (fr instanceof TTLFragment) {
				((TTLFragment) fr).onLongPress();
			}
		} catch (Exception ex) {

		}
	}

	/**
	 * Brings every cached page in line with the given mode. The share buttons and header gradient
	 * are hidden in full screen and shown otherwise.
	 */
	public void updateAllViews(boolean inFullScreenMode) {
		for (View fv : views) {
			// Skips positions that were never built.
			if (fv == null) {
				continue;
			}
			try {
				View v = fv.findViewById(R.id.tniv_feed_image_post);
				if (v instanceof TouchNetworkImageView) {
					((TouchNetworkImageView) v).setZoomOn(inFullScreenMode);
					((TouchNetworkImageView) v).setIfScale(!inFullScreenMode);
					v.invalidate();
				}
				if (inFullScreenMode) {
					fv.findViewById(R.id.ll_feed_share_buttons).setVisibility(
							View.GONE);

					fv.findViewById(R.id.v_feed_moving_gradient_header)
							.setVisibility(View.GONE);
				} else {
					fv.findViewById(R.id.ll_feed_share_buttons).setVisibility(
							View.VISIBLE);

					fv.findViewById(R.id.v_feed_moving_gradient_header)
							.setVisibility(View.VISIBLE);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}
	}

}
