/*
 * Shows posts in a swipeable pager, with a details block below for the current page's creator
 * name, title and favourite star. newInstance seeds a CommonHorizontalFeedData with the starting
 * post and its user id. onCreate binds the adapter to that data, registers this fragment as the
 * receiver and starts loading; results come back through onDataReceived. When a swipe settles, the
 * page listener asks for more posts near the end, reports the page to the OnpageView callback and
 * refreshes the details block. Favourite and unfavourite taps change the star at once, and a
 * failed server call puts it back.
 */
package com.app.touchtalent.fragments;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.app.touchtalent.R;
import com.app.touchtalent.activities.MainActivity;
import com.app.touchtalent.adapters.HomeFeedAdapter;
import com.app.touchtalent.datatrek.TTLSharedPreference;
import com.app.touchtalent.flowdata.CommonHorizontalFeedData;
import com.app.touchtalent.interfaces.DataReceiver;
import com.app.touchtalent.interfaces.OnExitListener;
import com.app.touchtalent.util.AppLog;
import com.app.touchtalent.util.DialogUtil;
import com.app.touchtalent.util.MyUtil;
import com.app.touchtalent.util.TTLAppUtil;
import com.app.touchtalent.util.ZoomOutSlideTransformer;
import com.app.touchtalent.views.GalleryViewPager;
import com.app.touchtalent.views.TTLPageIndicator;
import com.app.touchtalent.views.TtlTextView;
import com.app.touchtalent.webobject.Feed;
import com.app.touchtalent.webobject.WebBaseResponse;
import com.app.touchtalent.webtrek.WebClosedApiCall;
import com.app.touchtalent.webtrek.WebResponseMsg;

import java.util.ArrayList;

/**
 * Horizontally paged feed of posts. Use the {@link HorizontalFeedFragment#newInstance}
 * factory method to create an instance of this fragment.
 */
public final class HorizontalFeedFragment extends TTLFragment implements DataReceiver, View.OnClickListener {

    /**
     * Set only through newInstance; an instance built by the no-argument constructor leaves it
     * null, and the page-settle handler then skips the callback.
     */
    private OnpageView pageCallback;

    HomeFeedAdapter feedAdapter;
    private TTLPageIndicator mIndicator;
    private GalleryViewPager viewPager;
    private PageChangeListener mPageChangeListener;
    private TtlTextView tvArtist, tvDescription;
    public ImageButton btFavourite;
    private CommonHorizontalFeedData feedData;
    private RelativeLayout rlDescBlock;
    int currentPos = 0;
    int fav = 0;

    public HorizontalFeedFragment() {
    }

    /**
     * The post and callback go into fields, not into an arguments Bundle. An instance the system
     * rebuilds through the no-argument constructor therefore reaches onCreate with feedData null.
     * feedData.userId comes from the given post and is later used both for opening a profile and
     * for the own-post check in onClick.
     */
    public static HorizontalFeedFragment newInstance(Feed content, OnpageView v) {
        HorizontalFeedFragment fragment = new HorizontalFeedFragment();
        fragment.feedData = new CommonHorizontalFeedData();
        fragment.feedData.userId = content.getUserId();
        fragment.pageCallback = v;
        fragment.feedData.setBasicFeed(content);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            feedAdapter = new HomeFeedAdapter(getActivity());
            // This covers instances not built through newInstance, which then load into an empty
            // data holder.
            if (feedData == null) {
                feedData = new CommonHorizontalFeedData();
            }

            feedAdapter.setData(feedData.getFeeds());
            mPageChangeListener = new PageChangeListener();
            // The receiver must be set before loadFeeds, so that the load result (call code 28)
            // reaches onDataReceived.
            feedData.setReceiver(this);
            feedData.loadFeeds();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(
                R.layout.fragment_home_feed_fr, container, false);

        viewPager = (GalleryViewPager) rootView.findViewById(R.id.vv_feed_pager);
        rlDescBlock = (RelativeLayout) rootView.findViewById(R.id.ll_feed_details);
        viewPager.setAdapter(feedAdapter);

        mIndicator = (TTLPageIndicator) rootView.findViewById(R.id.indicator);
        mIndicator.setViewPager(viewPager);
        // The page listener is registered on the indicator, which is bound to the pager on the
        // line above.
        mIndicator.setOnPageChangeListener(mPageChangeListener);
        // This keeps two pages on each side alive. The page margin is in pixels, and the
        // transformer is applied with reverse drawing order.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setPageMargin(10);
        viewPager.setPageTransformer(true, new ZoomOutSlideTransformer());
        feedAdapter.notifyDataSetChanged();

        tvArtist = (TtlTextView) rootView.findViewById(R.id.tv_feed_creator);
        tvDescription = (TtlTextView) rootView.findViewById(R.id.tv_feed_description);
        btFavourite = (ImageButton) rootView.findViewById(R.id.btn_feed_favourite);
        btFavourite.setOnClickListener(this);
        tvArtist.setOnClickListener(this);
        try {
            // When posts are already present, for example after the view is rebuilt, the page
            // saved in onPause is restored and its details are filled in. An index past the end
            // throws here and is caught, which leaves the details block unfilled.
            if (feedData.getFeeds().size() > 0) {
                viewPager.setCurrentItem(currentPos);
                setPagePostDetails((Feed) feedData.getFeeds().get(currentPos));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The page is saved here because onCreateView restores it when the view is rebuilt.
        currentPos = viewPager.getCurrentItem();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    /**
     * This file calls only onPageChanged, and passes false as isNewPageCall.
     */
    public interface OnpageView {
        public void onPageChanged(Feed currFeed, int pos, int total, boolean isNewPageCall);

        public boolean skipExhibition();

        public void showProgressToast(String s, int imgpos, int starting, int duration);

        boolean isExhibitionShowing();

        public void setExhibitionShowing(boolean isShowing);

        boolean isCurrentPageEditorsPick();

    }

    /**
     * Call code 28 is the feed load, 11 is favourite and 31 is unfavourite. A successful load only
     * notifies the adapter. On failure, the login message takes precedence over the per-call
     * handling. Otherwise the star is reset to the state it had before the tap: unstarred after a
     * failed favourite, starred after a failed unfavourite.
     */
    @Override
    public void onDataReceived(Object object, int callCode, boolean success) {
        if (success) {

            switch (callCode) {
                case 28:
                    if (object instanceof ArrayList) {
                        feedAdapter.notifyDataSetChanged();
                    }
                    break;


            }
        } else {
            // A failure that arrives after the fragment has left its activity has no screen to
            // show on.
            if (!isAdded())
                return;
            if (object instanceof String && TextUtils.equals((String) object, "Please log in to perform this action")) {
                Toast.makeText(getActivity(), "Please log in to perform this action", Toast.LENGTH_SHORT).show();
            } else {
                switch (callCode) {
                    case 11:
                        Toast.makeText(getActivity(), "Making favourite Failed", Toast.LENGTH_SHORT).show();
                        btFavourite.setImageDrawable(getResources().getDrawable(R.drawable.ic_feed_star));
                        break;
                    case 31:
                        Toast.makeText(getActivity(), "Making unfavourite Failed", Toast.LENGTH_SHORT).show();
                        btFavourite.setImageDrawable(getResources().getDrawable(R.drawable.ic_feed_starred));
                        break;
                }
            }
        }
    }

    /**
     * Only the confirming button (onExit) sends the unfavourite request with code 31 and shows the
     * empty star right away. Choosing NO (onStay) leaves everything as it was.
     */
    private void askUnfavoriteConfirmation(final Feed currFeed) {

        DialogUtil.exitDialogConfirmation(getActivity(), "Really want to unfavorite?", "UNFAVORITE", "NO", new OnExitListener() {
            @Override
            public void onStay() {
            }

            @Override
            public void onExit() {
                WebClosedApiCall.unFavouritePost(currFeed, WebBaseResponse.class,
                        31, HorizontalFeedFragment.this);
                btFavourite.setImageDrawable(getResources().getDrawable(R.drawable.ic_feed_star));
            }
        });
    }


    /**
     * All the work runs when the scroll state becomes idle, so it happens once per settled swipe
     * and not on every scroll frame.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                try {
                    int pos = viewPager.getCurrentItem();
                    // More posts are requested within the last nine pages. For example, with 30
                    // posts, settling on page 21 or later calls loadMoreFeeds, and it is called
                    // again on every later settle. With fewer than ten posts the threshold is
                    // negative, so every settle asks for more.
                    if (pos > feedData.getFeeds().size() - 10)   // to load more
                    {
                        feedData.loadMoreFeeds();
                    }

                    if (pageCallback != null) {
                        pageCallback.onPageChanged((Feed) feedData.getFeeds().get(pos), pos, feedData.getFeeds().size(), false);
                    }

                    setPagePostDetails((Feed) feedData.getFeeds().get(pos));
                    // The flag limits the analytics event to once per fragment instance. The event
                    // fires only on the last page, after the data reports the end of the endless
                    // feed, and beyond page index 5, so the feed holds at least seven posts.
                    if (pos == feedData.getFeeds().size() - 1 && !loggedReachedEndOfFlow && feedData.isEndofEndlessFeed() && pos > 5) {
                        loggedReachedEndOfFlow = true;
                        AppLog.logCustomDataEvent("consumed_horizontal_feed", "from_home_feed", "feedCount", feedData.getFeeds().size());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {

        }
    }

    /**
     * If both name parts are null, the previous name stays on screen. If only the last name is
     * set, the text starts with a space. The title is read from the pager's current item, which is
     * the same post as currFeed in each call here.
     */
    private void setPagePostDetails(Feed currFeed) {
        if (currFeed.getFirstName() != null || currFeed.getLastName() != null) {
            String artistName = "";
            if (currFeed.getFirstName() != null)
                artistName += currFeed.getFirstName();
            if (currFeed.getLastName() != null)
                artistName += " " + currFeed.getLastName();
            tvArtist.setText(artistName);
        }
        tvDescription.setText(((Feed) feedData.getFeeds().get(viewPager.getCurrentItem())).getTitle());
        if (currFeed.getIfFavourite())
            btFavourite.setImageDrawable(getResources().getDrawable(R.drawable.ic_feed_starred));
        else
            btFavourite.setImageDrawable(getResources().getDrawable(R.drawable.ic_feed_star));

    }


    /**
     * These accessors read the pager, so they need onCreateView to have run first.
     */
    @Override
    public Feed getCurrFeed() {
        return (Feed) feedData.getFeeds().get(viewPager.getCurrentItem());
    }

    @Override
    public int getCurrentPos() {
        return viewPager.getCurrentItem();
    }

    @Override
    public int getTotalItemCount() {
        return feedData.getFeeds().size();
    }

    // Event Listeners
    @Override
    public void onClick(View view) {
        try {
            // This returns when the list is null or the current index is past its end. For
            // example, with 3 posts and current item 3, the check is 3 < 4, so it returns.
            if (feedData.getFeeds() == null || feedData.getFeeds().size() < (viewPager.getCurrentItem() + 1)) {
                return;
            }
            final Feed currFeed = (Feed) feedData.getFeeds().get(viewPager.getCurrentItem());

            switch (view.getId()) {
                case R.id.tv_feed_creator:
                    Bundle bundle = new Bundle();
                    // The profile opened is the user from newInstance's post, while the name shown
                    // comes from the current page's post.
                    bundle.putLong("user_id", feedData.userId);
                    bundle.putString("user_name", TTLAppUtil.getUserName(currFeed.getFirstName(), currFeed.getLastName()));

                    ((MainActivity) getActivity()).showFragmentWithData(new MyProfileFragment(), bundle);
                    break;
                case R.id.btn_feed_favourite:
                    // Not logged in shows a toast and the login page. Your own post shows a
                    // refusal. A post that is not yet a favourite sends request 11 and fills the
                    // star before the reply arrives. A post that is already a favourite asks for
                    // confirmation first.
                    if (!TTLSharedPreference.getLoggedInStatus()) {
                        Toast.makeText(getActivity(), "Please log in to perform this action", Toast.LENGTH_SHORT).show();
                        MyUtil.showLoginPage(getActivity());

                    } else if (TTLSharedPreference.getMyUserId() == feedData.userId) {
                        Toast.makeText(getActivity(), WebResponseMsg.CAN_NOT_FAVOURITE_OWN_POST, Toast.LENGTH_SHORT).show();
                    } else if (!currFeed.getIfFavourite()) {
                        WebClosedApiCall.favouritePost(currFeed, WebBaseResponse.class,
                                11, this);
                        btFavourite.setImageDrawable(getResources().getDrawable(R.drawable.ic_feed_starred));

                    } else {
                        askUnfavoriteConfirmation(currFeed);

                    }

                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Entering full screen slides the details block down and hides it. Leaving slides it up. The
     * block is made visible at the start so the animation can be seen either way. The visibility
     * is set at the end and the animation cleared so that the final state holds. The adapter then
     * switches its pages to the same mode.
     */
    @Override
    public void clearBottomForFullScreen(final boolean inFullScreenMode) {
        Animation anim;
        if (inFullScreenMode)
            anim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down);
        else
            anim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up_desc);

        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                rlDescBlock.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rlDescBlock.setVisibility(inFullScreenMode ? View.GONE : View.VISIBLE);
                rlDescBlock.clearAnimation();
            }
        });

        rlDescBlock.startAnimation(anim);

        feedAdapter.updateAllViews(inFullScreenMode);
        feedAdapter.notifyDataSetChanged();
    }


}
