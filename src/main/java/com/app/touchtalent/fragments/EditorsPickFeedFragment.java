/*
 * Shows editors' pick feeds as a swipeable gallery, with a block under it for the current feed's
 * artist name, title and favourite star. newInstance creates the feed data source and keeps the
 * page callback; onCreate hands the data's feed list to the adapter, registers this fragment as
 * receiver and starts loading, so load results come back through onDataReceived with call code 76.
 * Until the first successful load a frame animation stands in for the description block, and that
 * load swaps them. When the pager settles on a page, the listener loads more near the end, reports
 * the page to the callback and refreshes the details. Favourite and unfavourite requests change
 * the star before the server answers, and onDataReceived puts it back when call 11 or 31 fails.
 */
package com.app.touchtalent.fragments;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.app.touchtalent.R;
import com.app.touchtalent.activities.MainActivity;
import com.app.touchtalent.adapters.HomeFeedAdapter;
import com.app.touchtalent.datatrek.TTLSharedPreference;
import com.app.touchtalent.flowdata.CommonEditorsPickFeedData;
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

public final class EditorsPickFeedFragment extends TTLFragment implements DataReceiver, View.OnClickListener {

    HomeFeedAdapter feedAdapter;
    /**
     * Page index copied from the pager in onPause and restored in onCreateView when feeds exist,
     * so a recreated view reopens on the same page.
     */
    int currentPos = 0;
    public ImageButton btFavourite;
    private TtlTextView tvArtist, tvDescription;
    private GalleryViewPager viewPager;
    private TTLPageIndicator mIndicator;
    private PageChangeListener mPageChangeListener;
    private CommonEditorsPickFeedData feedData;
    private RelativeLayout rlEditorsBadge;
    private HorizontalFeedFragment.OnpageView pageCallback;
    private LinearLayout ll_editors_badge_text;

    private RelativeLayout rlDescBlock;
    private ImageView ivLoadingBar;

    /**
     * Creates a new instance of EditorsPickFeedFragment.
     */
    public static EditorsPickFeedFragment newInstance(HorizontalFeedFragment.OnpageView pageCallback) {
        EditorsPickFeedFragment fragment = new EditorsPickFeedFragment();
        // feedData and pageCallback are set only here, and onCreate and the view code use both, so
        // the fragment must be created through this method.
        fragment.feedData = new CommonEditorsPickFeedData();
        fragment.pageCallback = pageCallback;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            feedAdapter = new HomeFeedAdapter(getActivity());
            feedAdapter.setData(feedData.getFeeds());
            mPageChangeListener = new PageChangeListener();
            // The receiver is registered before loadFeeds so that load results are delivered to
            // this fragment.
            feedData.setReceiver(this);
            feedData.loadFeeds();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_feed_editors_pick, container, false);

        viewPager = (GalleryViewPager) rootView.findViewById(R.id.gv_editors_pick_feed_pager);
        rlDescBlock = (RelativeLayout) rootView.findViewById(R.id.ll_feed_details);
        ivLoadingBar = (ImageView) rootView.findViewById(R.id.iv_editors_loading_bar);
        rlEditorsBadge = (RelativeLayout) rootView.findViewById(R.id.rl_editors_pick_badge);
        ll_editors_badge_text = (LinearLayout) rootView.findViewById(R.id.ll_editors_badge_text);
        try {
            // An empty list means no load has finished yet: the spinner shows and the description
            // block stays hidden, which onDataReceived later reads as its cue to fill and reveal
            // the block.
            if (feedData.getFeeds().size() == 0) {
                ivLoadingBar.setVisibility(View.VISIBLE);
                rlDescBlock.setVisibility(View.GONE);


                // The image set on the loading view in the layout must be an AnimationDrawable;
                // any other drawable throws ClassCastException, which the catch below takes.
                AnimationDrawable frameAnimation =
                        (AnimationDrawable) ivLoadingBar.getDrawable();
                frameAnimation.start();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        viewPager.setAdapter(feedAdapter);
        mIndicator = (TTLPageIndicator) rootView.findViewById(R.id.ttlpi_editors_pick_feed_indicator);
        mIndicator.setViewPager(viewPager);

        mIndicator.setOnPageChangeListener(mPageChangeListener);
        // Keeps two pages on each side of the current one alive, with 10 pixels between pages.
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
            // When the view is rebuilt after feeds have loaded, this restores the saved page and
            // fills the details at once instead of waiting for onDataReceived.
            if (feedData.getFeeds().size() > 0) {
                viewPager.setCurrentItem(currentPos);
                setPagePostDetails(feedData.getFeeds().get(currentPos));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        currentPos = viewPager.getCurrentItem();


    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onDataReceived(Object object, int callCode, boolean success) {
        if (success) {
            switch (callCode) {
                // feed list loaded
                case 76:
                    // The adapter is refreshed only when the payload is an ArrayList; the checks
                    // below run for any successful 76 reply.
                    if (object instanceof ArrayList)
                        feedAdapter.notifyDataSetChanged();
                    // With fewer than 5 feeds another page is requested straight away, and each
                    // later 76 reply checks the count again.
                    if (feedData.getFeeds().size() < 5) {
                        feedData.getFeedLoader().loadMoreFeeds();
                    }
                    // While the description block is hidden, as onCreateView leaves it during
                    // loading, the callback hears about the current page only if editors' pick is
                    // the page on screen; then the details are filled and the spinner gives way to
                    // the block.
                    if (rlDescBlock.getVisibility() == View.GONE) {
                        if (pageCallback.isCurrentPageEditorsPick())
                            pageCallback.onPageChanged(getCurrFeed(), viewPager.getCurrentItem(), feedData.getFeeds().size(), false);
                        setPagePostDetails(getCurrFeed());

                        ivLoadingBar.setVisibility(View.GONE);
                        rlDescBlock.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
        } else {
            // A failure that arrives after the fragment has left its activity has no screen to
            // show on.
            if (!isAdded())
                return;
            // This exact login message is matched by text and shown whatever the call code; other
            // failures are handled by call code.
            if ((object instanceof String) && TextUtils.equals((String) object, "Please log in to perform this action")) {
                Toast.makeText(getActivity(), "Please log in to perform this action", Toast.LENGTH_SHORT).show();
            } else
                switch (callCode) {
                    // favourite request
                    case 11:
                        // Call 11 is the favourite request; onClick had already shown the starred
                        // icon, so failure puts back the plain star.
                        Toast.makeText(getActivity(), "Making favourite Failed", Toast.LENGTH_SHORT).show();
                        btFavourite.setImageDrawable(getResources().getDrawable(R.drawable.ic_feed_star));
                        break;

                    // unfavourite request
                    case 31:
                        // Call 31 is the unfavourite request; onExit had already shown the plain
                        // star, so failure puts back the starred icon.
                        Toast.makeText(getActivity(), "Making unfavourite Failed", Toast.LENGTH_SHORT).show();
                        btFavourite.setImageDrawable(getResources().getDrawable(R.drawable.ic_feed_starred));
                        break;
                    default:
                        break;
                }
        }
    }

    /**
     * Only the UNFAVORITE choice sends request 31 and shows the plain star at once; choosing NO
     * leaves the post and the icon as they were.
     */
    private void askUnfavoriteConfirmation(final Feed currFeed) {
        DialogUtil.exitDialogConfirmation(getActivity(), "Really want to unfavorite?", "UNFAVORITE", "NO", new OnExitListener() {
            @Override
            public void onStay() {

            }

            @Override
            public void onExit() {
                WebClosedApiCall.unFavouritePost(currFeed, WebBaseResponse.class, 31, EditorsPickFeedFragment.this);
                btFavourite.setImageDrawable(getResources().getDrawable(R.drawable.ic_feed_star));
            }
        });
    }

    /**
     * Only the scroll state is used, so the work runs once the pager comes to rest rather than on
     * every scroll step or selection.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int status) {
            if (status == ViewPager.SCROLL_STATE_IDLE) {
                try {

                    int pos = viewPager.getCurrentItem();

                    // Asks for more feeds once within the last ten pages; with 30 feeds, position
                    // 21 (21 > 20) triggers it, and every later idle in that range asks again.
                    if (pos > feedData.getFeeds().size() - 10)
                        feedData.loadMoreFeeds();

                    // Logs the end event once: on the last page, after the loader reports the feed
                    // has ended, and only past position 5, so with 8 feeds it fires at position 7.
                    if (pos == feedData.getFeeds().size() - 1 && !loggedReachedEndOfFlow && feedData.isEndofEndlessFeed() && pos > 5) {
                        loggedReachedEndOfFlow = true;
                        AppLog.logCustomDataEvent("consumed_horizontal_feed", "from_editors_pick", "feedCount", (feedData.getFeeds().size()));
                    }
                    pageCallback.onPageChanged(feedData.getFeeds().get(pos), pos, feedData.getFeeds().size(), false);
                    setPagePostDetails(feedData.getFeeds().get(pos));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The name is built from whichever parts are present: last name alone gives a leading space,
     * as in " Doe", and with neither part the previous name stays on screen.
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
        // The title comes from the pager's current item, not from currFeed, so the two can differ
        // when the argument is not the page on screen.
        tvDescription.setText(feedData.getFeeds().get(viewPager.getCurrentItem()).getTitle());
        // The star follows the feed's own favourite flag, which also drives the
        // favourite-or-unfavourite choice in onClick.
        if (currFeed.getIfFavourite()) {
            btFavourite.setImageDrawable(getResources().getDrawable(R.drawable.ic_feed_starred));
        } else {
            btFavourite.setImageDrawable(getResources().getDrawable(R.drawable.ic_feed_star));
        }
    }

    @Override
    public Feed getCurrFeed() {
        // With an empty feed list get throws IndexOutOfBoundsException.
        return feedData.getFeeds().get(viewPager.getCurrentItem());
    }

    @Override
    public int getCurrentPos() {
        return viewPager.getCurrentItem();
    }

    @Override
    public int getTotalItemCount() {
        return feedData.getFeeds().size();
    }

    @Override
    public void onClick(View v) {
        try {
            // The size check makes sure the current index exists: item 0 needs at least one feed,
            // item 3 at least four.
            if (feedData.getFeeds() != null && feedData.getFeeds().size() >= viewPager.getCurrentItem() + 1) {
                Feed currFeed = feedData.getFeeds().get(viewPager.getCurrentItem());

                switch (v.getId()) {
                    case R.id.tv_feed_creator:
                        Bundle bundle = new Bundle();
                        // The profile screen gets the creator's id and a display name built by
                        // TTLAppUtil from the name parts.
                        bundle.putLong("user_id", currFeed.getUserId());
                        bundle.putString("user_name", TTLAppUtil.getUserName(currFeed.getFirstName(), currFeed.getLastName()));
                        MyProfileFragment myProfileFragment = new MyProfileFragment();
                        ((MainActivity) getActivity()).showFragmentWithData(myProfileFragment, bundle);
                        break;
                    case R.id.btn_feed_favourite:
                        // Logged-out users are sent to login and users cannot favourite their own
                        // post; otherwise an unfavourited post is favourited at once, while a
                        // favourited one first needs confirmation.
                        if (!TTLSharedPreference.getLoggedInStatus()) {
                            Toast.makeText(getActivity(), "Please log in to perform this action", Toast.LENGTH_SHORT).show();
                            MyUtil.showLoginPage(getActivity());
                        } else if (TTLSharedPreference.getMyUserId() == currFeed.getUserId()) {
                            Toast.makeText(getActivity(), WebResponseMsg.CAN_NOT_FAVOURITE_OWN_POST, Toast.LENGTH_SHORT).show();
                        } else {
                            if (!currFeed.getIfFavourite()) {

                                // Request code 11 ties a failed reply to the case in
                                // onDataReceived that clears the star set just below.
                                WebClosedApiCall.favouritePost(currFeed, WebBaseResponse.class, 11, EditorsPickFeedFragment.this);
                                btFavourite.setImageDrawable(getResources().getDrawable(R.drawable.ic_feed_starred));
                            } else {
                                askUnfavoriteConfirmation(currFeed);
                            }
                        }

                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void clearBottomForFullScreen(final boolean inFullScreenMode) {
        Animation anim;
        // Full-screen mode slides the description block down and hides it when the animation ends;
        // leaving it slides the block back up.
        if (inFullScreenMode)
            anim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down);
        else
            anim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up_desc);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The block is made visible at the start in both directions so the slide can be
                // seen.
                rlDescBlock.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rlDescBlock.setVisibility(inFullScreenMode ? View.GONE : View.VISIBLE);
                // Clearing the animation after the final visibility is set stops it from still
                // acting on the block once it is done.
                rlDescBlock.clearAnimation();
            }
        });
        // The badge switches at once, with no animation, while the adapter is told the mode so
        // that every page can update its own views.
        rlEditorsBadge.setVisibility(inFullScreenMode ? View.GONE : View.VISIBLE);
        rlDescBlock.startAnimation(anim);
        feedAdapter.updateAllViews(inFullScreenMode);
        feedAdapter.notifyDataSetChanged();

    }
}
