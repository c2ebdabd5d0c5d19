/*
 * Builds the sideways pages of one exhibition inside a ViewPager. Position 0 inflates a cover from
 * the Exhibition, and every later position inflates a feed page whose layout depends on the feed's
 * media type. Full-screen state is never stored here: it is read through host() from whichever
 * fragment MainActivity shows, and image touches pass through one shared GestureDetector. Feed
 * pages stay in views from instantiateItem until destroyItem, so updateAllViews can switch them
 * when full screen changes, while setPrimaryItem tells the GalleryViewPager which image may zoom.
 * Until setData supplies feeds, only the cover page exists.
 */
package com.app.touchtalent.adapters;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.app.touchtalent.R;
import com.app.touchtalent.TTLAppController;
import com.app.touchtalent.activities.MainActivity;
import com.app.touchtalent.flowdata.CommonShareHandler;
import com.app.touchtalent.fragments.TTLFragment;
import com.app.touchtalent.util.MyUtil;
import com.app.touchtalent.views.GalleryViewPager;
import com.app.touchtalent.views.TouchNetworkImageView;
import com.app.touchtalent.views.TtlTextView;
import com.app.touchtalent.webobject.Exhibition;
import com.app.touchtalent.webobject.Feed;

import java.util.ArrayList;

/**
 * Sideways pages of one exhibition: page 0 is its cover, page N shows feed N-1. Works are shown as
 * on the home feed: a tap toggles full screen on the fragment on screen and a long press opens the
 * grid.
 */
public class ExhibitionFeedAdapter extends PagerAdapter implements View.OnTouchListener {

	/**
	 * Must be a MainActivity, since host() casts it.
	 */
	private FragmentActivity context;
	private Exhibition exhibition;
	/**
	 * Null until setData; pager position N reads index N - 1.
	 */
	private ArrayList<Feed> feeds;
	/** Feed pages currently attached to the pager. */
	private ArrayList<View> views = new ArrayList<View>();
	/**
	 * onTouch feeds it every touch on an image page.
	 */
	private GestureDetector gestures;

	public ExhibitionFeedAdapter(FragmentActivity context, Exhibition exhibition) {
		this.context = context;
		this.exhibition = exhibition;
		// A confirmed single tap and a long press map to the host fragment's full-screen toggle
		// and grid, the same way the text view's listeners do for text posts.
		this.gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				// Returning false leaves the tap unconsumed, but onTouch returns true whatever the
				// detector says.
				host().clearBottomForFullScreen();
				return false;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				// The grid opens only outside full screen, where images cannot zoom.
				if (!host().isInFullScreenMode())
					host().onLongPress();
			}
		});
	}

	private TTLFragment host() {
		// Looked up on every call rather than cached, so it follows whichever fragment
		// MainActivity shows now. It throws ClassCastException if the context is not a
		// MainActivity or the fragment is not a TTLFragment.
		return (TTLFragment) ((MainActivity) context).getCurrentFragment();
	}

	@Override
	public int getCount() {
		// One extra page for the cover: 5 feeds give 6 pages, and with no feeds yet the cover is
		// the only page.
		return feeds == null ? 1 : feeds.size() + 1;
	}

	public void setData(ArrayList<Feed> feeds) {
		this.feeds = feeds;
		notifyDataSetChanged();
	}

	@Override
	public Object instantiateItem(final ViewGroup container, int position) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// The cover is never added to views, so updateAllViews never looks for image or share
		// views in it.
		if (position == 0) {
			View cover = inflater.inflate(R.layout.fragment_exhibition_page, container, false);
			((TextView) cover.findViewById(R.id.tv_exhibition_name)).setText(exhibition.getTitle());
			((NetworkImageView) cover.findViewById(R.id.image_exhibitionrow_banner)).setImageUrl(exhibition.getImg(),
					TTLAppController.getInstance().getImageLoader());
			((TextView) cover.findViewById(R.id.tv_exhibition_date)).setText("Exhibit : "
					+ MyUtil.getProperDateString(exhibition.getStartDate()) + " - "
					+ MyUtil.getProperDateString(exhibition.getEndDate()));
			// The description is HTML; when absent, the layout's own text stays.
			if (exhibition.getDescription() != null)
				((TextView) cover.findViewById(R.id.tv_exhibition_description)).setText(Html.fromHtml(exhibition.getDescription()));
			TextView viewNow = (TextView) cover.findViewById(R.id.view_now);
			viewNow.setText("VIEW NOW");
			// VIEW NOW jumps to page 1, the first work; container is cast because instantiateItem
			// receives it as a plain ViewGroup.
			viewNow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((ViewPager) container).setCurrentItem(1);
				}
			});
			container.addView(cover, 0);
			return cover;
		}

		// Shifted by one for the cover: position 1 shows feeds.get(0), and position 3 shows
		// feeds.get(2).
		final Feed feed = feeds.get(position - 1);
		View view = inflater.inflate(R.layout.feed_view_always_moving, container, false);
		// Read once here for the page's first state; later switches reach the page through
		// updateAllViews.
		boolean isFullScreen = host().isInFullScreenMode();
		try {
			CommonShareHandler.handleShareIcons(context, view, feed, isFullScreen, "from_exhibition_feed");
		} catch (Exception e) {
		}
		TouchNetworkImageView imageView = (TouchNetworkImageView) view.findViewById(R.id.tniv_feed_image_post);
		// Media 2 is a text post and 1 is a video post; any other value, null included, is shown
		// as an image.
		if (feed.getMedia() != null && feed.getMedia().intValue() == 2) {
			// text post: it scrolls only in full screen, a tap toggles full screen
			imageView.setVisibility(View.GONE);
			view.findViewById(R.id.sv_feed_text_post).setVisibility(View.VISIBLE);
			view.findViewById(R.id.sv_feed_text_post).setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Returning true while not in full screen keeps the event from the scroll
					// view's own touch handling, so it cannot scroll.
					return !host().isInFullScreenMode();
				}
			});
			TtlTextView text = (TtlTextView) view.findViewById(R.id.ttltv_feed_text_post);
			if (feed.getInspiration() != null && !feed.getInspiration().isEmpty())
				text.setText(Html.fromHtml(feed.getInspiration()));
			// The text view answers taps and long presses itself, since it does not pass through
			// the adapter's onTouch.
			text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					host().clearBottomForFullScreen();
				}
			});
			text.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if (!host().isInFullScreenMode())
						host().onLongPress();
					// Consumes the long press even in full screen, so no click follows it.
					return true;
				}
			});
		} else if (feed.getMedia() != null && feed.getMedia().intValue() == 1) {
			// video post: its thumbnail with a play button opening the video link
			imageView.setImageUrl(feed.getPostSmallImg(), TTLAppController.getInstance().getImageLoader());
			View play = view.findViewById(R.id.imageVideo);
			play.setVisibility(View.VISIBLE);
			play.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the post URL with the app that handles ACTION_VIEW for it;
					// startActivity throws ActivityNotFoundException when none can.
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(feed.getPostUrl())));
				}
			});
		} else {
			imageView.setDefaultImageResId(R.drawable.ic_appicon);
			// Uses the full image when present and non-empty, and otherwise the small one.
			String img = feed.getPostFullImg() != null && feed.getPostFullImg().length() > 0 ? feed.getPostFullImg()
					: feed.getPostSmallImg();
			imageView.setImageUrl(img, TTLAppController.getInstance().getImageLoader());
			// Zoom is on only in full screen and scale-to-fit only outside it, the same pairing
			// updateAllViews applies later.
			imageView.setZoomOn(isFullScreen);
			imageView.setIfScale(!isFullScreen);
			// Routes this image's touches to onTouch below.
			imageView.setOnTouchListener(this);
		}
		container.addView(view, 0);
		// Only feed pages are tracked, and destroyItem drops them, so views holds just the pages
		// the pager keeps alive.
		views.add(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// object is the view returned by instantiateItem; removing it from views does nothing for
		// the cover, which was never added.
		container.removeView((View) object);
		views.remove(object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Pages are their own keys, since instantiateItem returns the view itself.
		return view == object;
	}

	/**
	 * Tells the pager which image can zoom, resetting the one swiped away.
	 */
	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		GalleryViewPager pager = (GalleryViewPager) container;
		// On the cover, or any page without this id, v is null and the pager ends with no zoomable
		// image.
		View v = ((View) object).findViewById(R.id.tniv_feed_image_post);
		// Only a different image is reset, so repeated calls for the same page keep its zoom.
		if (pager.mCurrentView != null && pager.mCurrentView != v)
			pager.mCurrentView.resetScale();
		// A hidden image view, as on text posts, is not made zoomable.
		pager.mCurrentView = v instanceof TouchNetworkImageView && v.getVisibility() == View.VISIBLE
				? (TouchNetworkImageView) v : null;
	}

	/**
	 * In full screen images zoom and the share row and header are hidden; out of it the reverse.
	 */
	public void updateAllViews(boolean inFullScreenMode) {
		// Covers feed pages only, including text posts, whose image view exists but is hidden.
		for (View fv : views) {
			TouchNetworkImageView image = (TouchNetworkImageView) fv.findViewById(R.id.tniv_feed_image_post);
			image.setZoomOn(inFullScreenMode);
			image.setIfScale(!inFullScreenMode);
			// Invalidated so the new scaling mode is drawn at once.
			image.invalidate();
			int visibility = inFullScreenMode ? View.GONE : View.VISIBLE;
			fv.findViewById(R.id.ll_feed_share_buttons).setVisibility(visibility);
			fv.findViewById(R.id.v_feed_moving_gradient_header).setVisibility(visibility);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The detector sees every event first, so taps and long presses are found whether or not
		// the image handles the touch.
		gestures.onTouchEvent(event);
		// in full screen the image itself pans and zooms
		if (host().isInFullScreenMode())
			((TouchNetworkImageView) v).onTouch(v, event);
		// Always consumes the event, so the image's own handling runs only through the call above.
		return true;
	}
}
