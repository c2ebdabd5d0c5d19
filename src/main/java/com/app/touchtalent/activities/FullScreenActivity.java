/*
 * Shows one of two full-screen displays whose content is left on the shared TTLAppController
 * before launch: a single prepared view, or a swipeable pager over a list of feed posts. onCreate
 * picks the single view if one is held, otherwise the feed list, and finishes at once when neither
 * is set. In feed mode it takes over the receiver of the shared CommonFeedData handler, so
 * load-more results arrive in onDataReceived and refresh the pager. The receiver goes back to its
 * previous owner either on a page tap through finishAndSaveStuff, which also stores the current
 * page as the jump, or in onDestroy. onStart and onStop open and close the Flurry and Google
 * Analytics sessions as a pair.
 */
package com.app.touchtalent.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.app.touchtalent.R;
import com.app.touchtalent.TTLAppController;
import com.app.touchtalent.TTLLogConstants;
import com.app.touchtalent.flowdata.CommonFeedData;
import com.app.touchtalent.interfaces.DataReceiver;
import com.app.touchtalent.util.AppLog;
import com.app.touchtalent.util.TTLAppUtil;
import com.app.touchtalent.views.GalleryViewPager;
import com.app.touchtalent.views.TTLPageIndicator;
import com.app.touchtalent.views.TouchNetworkImageView;
import com.app.touchtalent.views.TtlTextView;
import com.app.touchtalent.webobject.Feed;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.GoogleAnalytics;

import java.util.ArrayList;

/**
 * Implements DataReceiver so that it can stand in as the feed handler's receiver while feed mode
 * is showing.
 */
public class FullScreenActivity extends FragmentActivity implements DataReceiver {

    /**
     * Set only in single-view mode, from the controller; in feed mode it stays null.
     */
    View view;
    LinearLayout mFullScreenView;
    /**
     * The adapter counts and reads its pages from this list on each refresh, so pages appear only
     * for entries present in it.
     */
    ArrayList<Feed> mFullScreenFeeds;
    GalleryViewPager viewPager;
    /**
     * Null in single-view mode. setDataHandler sets it in feed mode, which is why onDestroy checks
     * it for null before restoring anything.
     */
    private CommonFeedData feedData;
    /**
     * Whoever received the handler's callbacks before this activity took over; this may be null.
     */
    private DataReceiver originalReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen);
        mFullScreenView = (LinearLayout) findViewById(R.id.ll_full_screen_activity);
        // When both are set, the single view takes priority.
        if (TTLAppController.getInstance().getFullScreenView() != null) {
            setupViewFullScreen();
        } else if (TTLAppController.getInstance().getFullScreenFeeds() != null) {
            // This must run before any swipe, because the page listener below reads feedData.
            setDataHandler();
            setupFullScreenFeeds();
        } else {
            finish();
        }

    }


    private void setupFullScreenFeeds() {
        mFullScreenFeeds = TTLAppController.getInstance().getFullScreenFeeds();
        // The page index to open at, or 0 when the launching intent has no such extra.
        // ViewPager.setCurrentItem clamps an out-of-range index to a valid page.
        int jump = getIntent().getIntExtra("extraTask", 0);
        mFullScreenView.findViewById(R.id.rl_fullscreen_feed).setVisibility(View.VISIBLE);
        viewPager = (GalleryViewPager) mFullScreenView.findViewById(R.id.vv_fullscreen_feed_pager);
        viewPager.setAdapter(new SimpleFeedAdapter());
        TTLPageIndicator mIndicator = (TTLPageIndicator) mFullScreenView.findViewById(R.id.indicator);
        mIndicator.setViewPager(viewPager);
        viewPager.setCurrentItem(jump);

        // load more feeds near the end and log paging
        mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Kept per listener, so the end-of-feed event is logged at most once while this
            // activity shows.
            private boolean loggedReachedEndOfFlow = false;
            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

                // Acting only once a swipe has settled means each resting page is handled once,
                // rather than on every scroll frame.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    int pos = viewPager.getCurrentItem();
                    // With 30 feeds loaded the threshold is 20, so resting on index 21 or later
                    // calls loadMoreFeeds, and it does so again on each later stop. With fewer
                    // than 10 feeds the threshold is negative, so every stop asks for more.
                    if (pos > feedData.getFeeds().size() - 10) {
                        feedData.loadMoreFeeds();
                    }
                    // This is logged on every settle, including a drag that springs back to the
                    // same page.
                    TTLAppUtil.logFeedMotion(TTLLogConstants.PAGE_VIEW_HORIZONTAL, TTLLogConstants.FROM_PORTFOLIO_FEED, true);

                    try {
                        // All four conditions must hold. Index above 3 on the last page means at
                        // least five pages are loaded.
                        if (pos == feedData.getFeeds().size() - 1 && !loggedReachedEndOfFlow && feedData.isEndofEndlessFeed() &&pos>3) {
                            // we have reached the end scroll
                            loggedReachedEndOfFlow = true;
                            AppLog.logCustomDataEvent(TTLLogConstants.CONSUMED_HORIZONTAL_FEED, TTLLogConstants.FROM_PORTFOLIO_FEED, "feedCount", feedData.getFeeds().size());
                        }
                    } catch (Exception ignored) {
                    }
                }
            }
        });
    }

    @Override
    public void onDataReceived(Object object, int callCode, boolean success) {
        // Only successful results for these five call codes refresh the pager; any other call code
        // or failure is ignored.
        if (success) {
            switch (callCode) {
                case 9:
                case 33:
                case 41:
                case 42:
                case 67:
                    try {
                        // Refreshing makes the adapter re-read the size of mFullScreenFeeds and
                        // add pages for any new entries.
                        viewPager.getAdapter().notifyDataSetChanged();
                    } catch (Exception ignored) {
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Saves the previous receiver so finishAndSaveStuff, or onDestroy, can restore it. Calling this
     * twice would save this activity as the "original" receiver.
     */
    public void setDataHandler() {
        // take over the callbacks of the shared feed data handler
        feedData = TTLAppController.getInstance().getDataHandler();
        originalReceiver = feedData.getReceiver();
        // From here until the receiver is handed back, the handler's results arrive in
        // onDataReceived instead of at the previous receiver.
        feedData.setReceiver(this);
    }

    private void setupViewFullScreen() {

        // If the held view cannot be added, for example because it already has a parent, the
        // activity finishes. finish does not return, so the listener setup below still runs.
        try {
            view = TTLAppController.getInstance().getFullScreenView();
            mFullScreenView.addView(view);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
        View.OnClickListener finishListener=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FullScreenActivity.this.finish();
            }
        };
        // Other views close on a tap anywhere. If a ScrollView has no close button, the resulting
        // exception is only printed and the view stays open.
        if (view instanceof ScrollView) {

            try {
                // a scrolling view closes only through its close button
                view.findViewById(R.id.sv_universal_close).setOnClickListener(finishListener);
            } catch (Exception ignored) {

                ignored.printStackTrace();
            }

        } else {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FullScreenActivity.this.finish();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the held view so that a later launch does not reuse it and so that it is not kept
        // alive after this activity. An activity recreated for a configuration change shows it
        // again, so there it is only taken off this activity's layout.
        if (isChangingConfigurations())
            mFullScreenView.removeView(view);
        else
            TTLAppController.getInstance().setFullScreenView(null);
        // Hands the feed data handler's callbacks back, when no tap on a page did so already.
        if (feedData != null && feedData.getReceiver() == this)
            feedData.setReceiver(originalReceiver);
    }

    @Override
    public void onStart() {
        // Each session opened here is closed by the matching calls in onStop.
        super.onStart();
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");

        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    /**
     * This is the exit when a page is tapped. It refreshes the handler's adapters, returns the
     * callbacks to the previous receiver and records the current page with setJump, all before
     * finish. onDestroy then finds the receiver already restored and skips its own restore. It is
     * reached only from pages, so feedData and viewPager are set.
     */
    private void finishAndSaveStuff() {
        feedData.notifyAdapters();
        feedData.setReceiver(originalReceiver);
        feedData.setJump(viewPager.getCurrentItem());
        finish();
    }


    @Override
    public void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
        GoogleAnalytics.getInstance(this).reportActivityStop(this);

    }
    /**
     * Each page is inflated fresh in instantiateItem and removed in destroyItem; no page views are
     * reused.
     */
    public class SimpleFeedAdapter extends PagerAdapter {

        /**
         * Starting at -1 makes the first setPrimaryItem call always count as a page change.
         */
        private int mCurrentPosition = -1;

        @Override
        public int getCount() {
            return mFullScreenFeeds.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // instantiateItem returns the page view itself as the key. destroyItem can therefore
            // remove it directly, and isViewFromObject compares by identity.
            container.removeView((View) object);

        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }


        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {

            super.setPrimaryItem(container, position, object);
            // ViewPager calls setPrimaryItem repeatedly for the same page, so the scale reset runs
            // only when the position actually changes.
            if (mCurrentPosition != position) {
                GalleryViewPager galleryContainer = (GalleryViewPager) container;
                if (galleryContainer.mCurrentView != null) {

                    //this resets the scaling when moving to next feed
                    galleryContainer.mCurrentView.resetScale();

                    //Request for relayout on the parent view
                    ((View) galleryContainer.mCurrentView.getParent()).requestLayout();
                }

            }
            //update the current position
            mCurrentPosition = position;

            //getting the view on which the info has to be passed
            if (object instanceof View) {
                // The layout always holds this image view, so mCurrentView is set even for a text
                // page where the view is hidden.
                View v = ((View) object).findViewById(R.id.tniv_feed_image_post);
                if (v instanceof TouchNetworkImageView) {
                    ((GalleryViewPager) container).mCurrentView =
                            (TouchNetworkImageView) v;
                } else {
                    //no image view on this page
                    ((GalleryViewPager) container).mCurrentView =
                            null;
                }
            } else {
                //the page object is not a view
                ((GalleryViewPager) container).mCurrentView =
                        null;
            }
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The page is inflated without attaching it, and the addView call below attaches it.
            final View feedView = inflater.inflate(R.layout.feed_view_always_moving, container, false);
            final TouchNetworkImageView imageView = (TouchNetworkImageView) feedView.findViewById(R.id.tniv_feed_image_post);
            final LinearLayout llFeedShareButtons = (LinearLayout) feedView.findViewById(R.id.ll_feed_share_buttons);
            final ScrollView scrollView = (ScrollView) feedView.findViewById(R.id.sv_feed_text_post);
            final TtlTextView textView = (TtlTextView) feedView.findViewById(R.id.ttltv_feed_text_post);
            // The share buttons and gradient header of this feed layout stay hidden in full
            // screen.
            llFeedShareButtons.setVisibility(View.GONE);
            feedView.findViewById(R.id.v_feed_moving_gradient_header).setVisibility(View.GONE);

            // Media 1 shows the small image, and a tap opens the post's URL through an ACTION_VIEW
            // intent instead of closing the activity.
            if (mFullScreenFeeds.get(position).getMedia() == 1) {
                imageView.setDefaultImageResId(R.drawable.ic_appicon);
                // A null or empty image text leaves the app-icon default in place.
                if (mFullScreenFeeds.get(position).getPostSmallImg() != null && mFullScreenFeeds.get(position).getPostSmallImg().length() > 0) {
                    imageView.setImageUrl(
                            mFullScreenFeeds.get(position).getPostSmallImg(),
                            TTLAppController.getInstance().getImageLoader());

                }
                final String video_url = mFullScreenFeeds.get(position).getPostUrl();
                imageView.setIfScale(false);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(video_url));
                        startActivity(i);
                    }
                });
            } else if (mFullScreenFeeds.get(position).getMedia() == 2) {
                imageView.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
                if (mFullScreenFeeds.get(position).getInspiration() != null && !mFullScreenFeeds.get(position).getInspiration().isEmpty()) {

                    textView.setText(Html.fromHtml(mFullScreenFeeds.get(position).getInspiration()));
                }
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        finishAndSaveStuff();
                    }
                });
            } else {
                imageView.setDefaultImageResId(R.drawable.ic_appicon);
                if (mFullScreenFeeds.get(position).getPostFullImg() != null && mFullScreenFeeds.get(position).getPostFullImg().length() > 0) {
                    imageView.setImageUrl(
                            mFullScreenFeeds.get(position).getPostFullImg(),
                            TTLAppController.getInstance().getImageLoader());

                } else if (mFullScreenFeeds.get(position).getPostSmallImg() != null && mFullScreenFeeds.get(position).getPostSmallImg().length() > 0) {
                    imageView.setImageUrl(
                            mFullScreenFeeds.get(position).getPostSmallImg(),
                            TTLAppController.getInstance().getImageLoader());


                }
                imageView.setIfScale(false);

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        finishAndSaveStuff();
                    }
                });


            }

            // Index 0 only sets child order; ViewPager places each page by its adapter position.
            container.addView(feedView, 0);

            return feedView;
        }
    }
}
