/*
 * Shows a user's portfolios in a vertical pager, one page per portfolio, with a bottom bar of
 * actions (follow, comment, share, wallpaper, cover picture) that act on whichever feed item the
 * current page last reported. onCreate fetches portfolios from the portfolios endpoint unless the
 * creator has already filled portfolios and cleared needDataLoading; either way the list goes to
 * the pager adapter. Child pages call onPageChanged as items come into view, which sets currFeed
 * and the bar's layout, and onClick then acts on currFeed. The current page is saved into jump on
 * pause and restored on resume or state restore, and follow state is read from and written to the
 * parent profile fragment's follow flag.
 */
package com.app.touchtalent.fragments.profile;

import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.app.touchtalent.R;
import com.app.touchtalent.adapters.FragmentPortfolioPagerAdapter;
import com.app.touchtalent.datatrek.TTLSharedPreference;
import com.app.touchtalent.flowdata.CommonShareHandler;
import com.app.touchtalent.fragments.MyProfileFragment;
import com.app.touchtalent.fragments.TTLFragment;
import com.app.touchtalent.interfaces.DataReceiver;
import com.app.touchtalent.interfaces.OnExitListener;
import com.app.touchtalent.util.DialogUtil;
import com.app.touchtalent.util.FollowArtistQ;
import com.app.touchtalent.util.MyUtil;
import com.app.touchtalent.util.TTLAppUtil;
import com.app.touchtalent.views.MyLinearLayout;
import com.app.touchtalent.views.TtlTextView;
import com.app.touchtalent.views.VerticalViewPager;
import com.app.touchtalent.webobject.Feed;
import com.app.touchtalent.webobject.Portfolio;
import com.app.touchtalent.webtrek.WebApiResponseLoader;
import com.app.touchtalent.webtrek.WebConstant;

import java.util.ArrayList;

public final class PortfolioFeedFragment extends TTLFragment implements MyLinearLayout.BottomPage,HorizontalPortfoliFeedFragment.onPageView,View.OnClickListener{


    /**
     * Filled by the fetch callback, or assigned by the creator before onCreate when
     * needDataLoading is false; jumpToDesiredPage indexes it by pager position.
     */
    public ArrayList<Portfolio> portfolios;
    /**
     * User whose portfolios are shown; 0 means take it from the parent fragment, and only positive
     * ids are fetched. It is also compared with the logged-in id so users cannot follow
     * themselves.
     */
    public long userId;
    /**
     * Must be set before the first page change or follow click; its follow flag is the state the
     * bar shows and updates.
     */
    public MyProfileFragment parent;
    boolean showingExhibition = true;
    /**
     * Page to restore, with -1 meaning none is pending; onPause stores the current page, and
     * jumpToDesiredPage consumes it once and resets it.
     */
    public int jump = -1;
    private FragmentPortfolioPagerAdapter fpr;
    private ImageView mProgressBar; //TODO:move this to base layout
    private LinearLayout llbtnSetWallpaper, llbtnShare, llbtnSetFacebookCover,llbtnFollow,llbtnComment,llbtnOverflow;
    Feed currFeed;
    Dialog mCommentDialog;
    private PopupWindow popup;
    private ImageView ivFollow;
    private TtlTextView tvFollow,tvComment;
    LinearLayout llBottomBlock;
    /**
     * Limits the follow button setup in onPageChanged to a single run, on the first page.
     */
    boolean bottomBarStatusSet = false;
    private int movementLength;
    private VerticalViewPager viewPager;
    private String posInfo;
    /**
     * Mirrors the bar's alpha so that onPageChanged restores it only after hideButtons.
     */
    private boolean mButtonsHidden = false;
    /**
     * When false, onCreate skips the fetch and uses portfolios as already assigned.
     */
    public boolean needDataLoading = true;
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // The adapter is built before any view exists, so both the fetch callback and the
        // preset-data path can give it the list before onCreateView attaches it to the pager.
        fpr = new FragmentPortfolioPagerAdapter(getChildFragmentManager(),this);
        fpr.setUserId(userId);
        movementLength = MyUtil.convertDpToPixels(56);

        if(needDataLoading){
            loadPortfolios();
        }else{
            // No fetch here, so portfolios must already be assigned; it goes to the adapter
            // unchanged.
            fpr.setData(portfolios);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_exhibition, container, false);

        rootView.setPadding(0,0,0,0);

        viewPager = (VerticalViewPager) rootView.findViewById(R.id.vv_exhibition_pager);
        viewPager.setOnPageChangeListener(new PageChangeListener());
        viewPager.setAdapter(fpr);

        llBottomBlock = (LinearLayout)rootView.findViewById(R.id.ll_exhibition_bottom_buttons);
        // Places the pager above the button block and drops any alignment to the parent's bottom
        // (a rule value of 0 removes it), so pages do not sit under the bar.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
        params.addRule(RelativeLayout.ABOVE, R.id.ll_exhibition_bottom_buttons);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);

        /* initialize primary views */
        llbtnFollow = (LinearLayout)rootView.findViewById((R.id.ll_bottom_follow));
        llbtnShare = (LinearLayout)rootView.findViewById(R.id.ll_bottom_share);
        llbtnSetWallpaper = (LinearLayout)rootView.findViewById(R.id.ll_bottom_set_wallpaper);
        llbtnSetFacebookCover = (LinearLayout)rootView.findViewById(R.id.ll_bottom_set_facebook_cover_pic);
        llbtnComment = (LinearLayout)rootView.findViewById(R.id.ll_bottom_comment);
        ivFollow = (ImageView)rootView.findViewById(R.id.iv_bottom_follow);
        tvFollow = (TtlTextView) rootView.findViewById(R.id.tv_bottom_follow);
        tvComment = (TtlTextView)rootView.findViewById(R.id.tv_bottom_comment);
        /* setup the progress bar */
        mProgressBar = (ImageView) rootView.findViewById(R.id.pb_fragment_exhibition);
        // The progress view's drawable must be an AnimationDrawable or this cast fails; the
        // animation runs until a page change or the fetch result hides the view.
        AnimationDrawable frameAnimation = (AnimationDrawable)mProgressBar.getDrawable();
        frameAnimation.start();

        llbtnSetWallpaper.setOnClickListener(this);
        llbtnFollow.setOnClickListener(this);
        llbtnComment.setOnClickListener(this);
        llbtnShare.setOnClickListener(this);
        llbtnSetFacebookCover.setOnClickListener(this);

        return rootView;
    }



    /**
     * Applies a pending jump once: for example, with jump 3 it moves the pager to page 3, shows
     * the bar if portfolio 3 has artworks, and sets jump back to -1 so a later resume does not
     * move the pager again.
     */
    public void jumpToDesiredPage(){
        try {
            if (jump >= 0) {
                viewPager.setCurrentItem(jump);
                if (portfolios.get(jump).numArtworks > 0){
                    bringButtons();
                }
                jump = -1;
            }else{
                // With nothing pending, an empty portfolio (zero artworks) on the current page
                // hides the bar.
                if (portfolios.get(viewPager.getCurrentItem()).numArtworks <= 0){
                    hideButtons();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Runs on state restore as well as on resume; whichever sees a pending jump first consumes
        // it.
        jumpToDesiredPage();
    }

    @Override
    public void onResume() {
        super.onResume();
        jumpToDesiredPage();
    }

    /**
     * An id of 0 is replaced by the parent MyProfileFragment's id; the reply then arrives
     * asynchronously through the DataReceiver below.
     */
    private void loadPortfolios() {
        if (userId == 0) {
            MyProfileFragment mMyProfileFragment = (MyProfileFragment) getParentFragment();
            userId = mMyProfileFragment.getUserId();
        }
        if (userId > 0) {
            WebApiResponseLoader.getInstance().getApiResponseListData(WebConstant.getPortfoliosEndPoint(userId), ArrayList.class, Portfolio.class,
                    new DataReceiver() {
                        @Override
                        public void onDataReceived(Object object, int callCode, boolean success) {
                            try {
                                String errorText = "No work found";
                                boolean containsMyString = true;
                                // On failure, the text shown depends on the reply: a String with
                                // the "portfoliosNotFound" marker gives a "No work found" toast
                                // and "No work from this user"; any other String gives no toast
                                // and "Error fetching work"; a non-String gives the "Error
                                // fetching portfolios" toast.
                                if (!success || object == null) {
                                    errorText = "Error fetching work";
                                    if(object instanceof String) {
                                        containsMyString = ((String) object).contains("portfoliosNotFound");
                                        if (containsMyString) {
                                            Toast.makeText(getActivity(), "No work found", Toast.LENGTH_SHORT).show();
                                            errorText = "No work from this user";
                                        }
                                    }else{
                                        Toast.makeText(getActivity(), "Error fetching portfolios", Toast.LENGTH_SHORT).show();
                                    }

                                    MyUtil.showError((ViewGroup) getView(), errorText, R.color.white);

                                } else if (object instanceof ArrayList) {
                                    // Replaces the field with the fetched list and hands it to the
                                    // adapter, which builds the pages.
                                    portfolios = (ArrayList<Portfolio>) object;
                                    fpr.setData(portfolios);
                                }else{
                                    // A successful reply that is not a list is treated as having
                                    // no work.
                                    MyUtil.showError((ViewGroup) getView(), "No work found", R.color.white);
                                }
                                // Reached by every branch that does not throw, so the spinner
                                // stops whatever the outcome.
                                mProgressBar.setVisibility(View.GONE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }, 14);
        }
    }

    /**
     * Only the alpha changes; the bar keeps its layout space.
     */
    public void hideButtons(){
        mButtonsHidden = true;
        llBottomBlock.setAlpha(0);
    }

    public void bringButtons(){
        mButtonsHidden = false;
        llBottomBlock.setAlpha(1);
    }


    @Override
    public void onPageChanged(Feed feed, int pos,int totalItemCount) {

        mProgressBar.setVisibility(View.GONE);

        if (feed == null) {
            hideButtons();
            currFeed = null;
        } else {
            try {
                // Moving to a different item returns the bar to wallpaper only; the first item
                // after a null feed keeps the current layout.
                if (currFeed != null &&  currFeed.getId() != feed.getId()) {
                    resetBottomButtonState();
                }
                currFeed = feed;
                tvComment.setText(""+currFeed.getNumOpinions());
                // When getMedia() returns 2, textPostButtonState shows only the share button.
                if(feed.getMedia() == 2){
                    textPostButtonState();
                }

                if (mButtonsHidden) {
                    bringButtons();
                }
            } catch (Exception e) {
                // currFeed is still updated so that clicks target the new item.
                currFeed = feed;
                e.printStackTrace();
            }

            /* handle the bottom status */
            if ((pos == 0) && (!bottomBarStatusSet)) {
                if(parent.isIfFollowing()) {
                    ivFollow.setImageResource(R.drawable.ic_btn_followed_blue);
                    tvFollow.setText(Html.fromHtml(MyUtil.formatNumber("" + currFeed.getNumFollowers())));
                    tvFollow.setTextColor(getResources().getColor(R.color.buttonselectedtext));
                } else {
                    ivFollow.setImageResource(R.drawable.ic_follow);
                    tvFollow.setText(getResources().getString(R.string.follow));
                    tvFollow.setTextColor(getResources().getColor(R.color.buttontext)) ;
                }

                bottomBarStatusSet = true;
            }
        }

    }

    private void textPostButtonState(){
        llbtnShare.setVisibility(View.VISIBLE);
        llbtnSetFacebookCover.setVisibility(View.GONE);
        llbtnSetWallpaper.setVisibility(View.GONE);
    }

    /**
     * The starting step of the wallpaper, cover, share sequence that onClick moves through one
     * button at a time.
     */
    private void resetBottomButtonState(){
        llbtnSetWallpaper.setVisibility(View.VISIBLE);
            llbtnShare.setVisibility(View.GONE);
            llbtnSetFacebookCover.setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saved so that jumpToDesiredPage can return to this page.
        jump = viewPager.getCurrentItem();
    }

    @Override
    public void onClick(View v) {
        if (currFeed != null) {
            switch (v.getId()) {
                case R.id.ll_bottom_set_wallpaper:
                    // After setting the wallpaper, the wallpaper button gives way to the cover
                    // button, the next step of the sequence.
                    MyUtil.setWallPaper(currFeed, "from_portfolio_feed_bottom_block",currFeed.getId());
                    llbtnSetFacebookCover.setVisibility(View.VISIBLE);
                    llbtnSetWallpaper.setVisibility(View.GONE);
                    break;
                case R.id.ll_bottom_share:
                    CommonShareHandler.onShareClick(getActivity(), currFeed, "from_portfolio_feed_bottom_block");
                    break;
                case R.id.ll_bottom_set_facebook_cover_pic:
                    // The cover button gives way to the share button, the last step.
                    llbtnShare.setVisibility(View.VISIBLE);
                    llbtnSetFacebookCover.setVisibility(View.GONE);
                    break;
                case R.id.ll_bottom_follow :
                    // Follow needs a logged-in user; otherwise a toast and the login page are
                    // shown and nothing changes.
                    if (!TTLSharedPreference.getLoggedInStatus()) {
                        Toast.makeText(getActivity(), "Please log in to perform this action", Toast.LENGTH_SHORT).show();
                        MyUtil.showLoginPage(getActivity());
                        return;
                    }
                    //to prevent people from following/unfollowing themselves
                    if (TTLSharedPreference.getMyUserId() == userId) {
                        DialogUtil.showMessageToUser(getActivity(), "Follow", "People can follow you by clicking here.");
                        return;
                    }
                    if(parent.isIfFollowing()){
                        showUnfollowConfirmation();

                    }else {
                        // Follows at once: the icon, the item's follower count, both follow flags
                        // and the label change before the queued request runs; for example, a
                        // count of 41 shows as 42.
                        ivFollow.setImageResource(R.drawable.ic_btn_followed_blue);
                        currFeed.setNumFollowers(currFeed.getNumFollowers() + 1);
                        tvFollow.setText(Html.fromHtml(MyUtil.formatNumber("" + currFeed.getNumFollowers())));
                        tvFollow.setTextColor(getResources().getColor(R.color.buttonselectedtext));
                        currFeed.setIfFollowing(true);
                        parent.setIfFollowing(true);
                        FollowArtistQ.add(currFeed.getUserId(), true, FollowArtistQ.getInstanceFollowInfo("portfolio_feed_page",currFeed.getProfileUrl()));
                    }
                    break;
                case R.id.ll_bottom_comment :
                    if (!TTLSharedPreference.getLoggedInStatus()) {
                        Toast.makeText(getActivity(), "Please log in to perform this action", Toast.LENGTH_SHORT).show();
                        MyUtil.showLoginPage(getActivity());
                        return;
                    }
                    if (mCommentDialog == null || !mCommentDialog.isShowing()) {
                        TTLSharedPreference.setcurrent_feed_first_name(currFeed.getFirstName());
                        TTLSharedPreference.setcurrent_feed_postId(currFeed.getId());
                        TTLSharedPreference.setcurrent_feed_userId(currFeed.getUserId());
                        onCommentClick();
                    }
                    break;
            }
        }
    }
    /**
     * Asks for confirmation; onStay leaves everything as it is.
     */
    private void showUnfollowConfirmation() {
        DialogUtil.exitDialogConfirmation(getActivity(), "Really want to unfollow?", "UNFOLLOW", "NO", new OnExitListener() {

            @Override
            public void onStay() {

            }

            @Override
            public void onExit() {
                // Reverses the follow: restores the plain label, clears both flags, queues the
                // unfollow and lowers the item's count by one. Any exception is ignored.
                try{
                    ivFollow.setImageResource(R.drawable.ic_follow);
                    tvFollow.setText(getResources().getString(R.string.follow));
                    tvFollow.setTextColor(getResources().getColor(R.color.buttontext)) ;

                    currFeed.setIfFollowing(false);
                    parent.setIfFollowing(false);
                    FollowArtistQ.add(currFeed.getUserId(),false,FollowArtistQ.getInstanceFollowInfo("home_feed_page", currFeed.getProfileUrl()));
                    currFeed.setNumFollowers(currFeed.getNumFollowers()-1);

                }catch (Exception e){}
            }
        });
    }

    /**
     * Keeps the returned dialog so that onClick and dismissAnyShowingDialog can tell whether it is
     * showing; the comment count view is passed along with the item.
     */
    private void onCommentClick(){
        mCommentDialog = DialogUtil.showCommentDialogBox(getActivity(), currFeed,tvComment);
    }

    @Override
    public boolean canMoveDown() {
        return (viewPager != null) && viewPager.getCurrentItem() > 0;
    }

    private class PageChangeListener implements VerticalViewPager.OnPageChangeListener{
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

        }

        /**
         * Acts only once the pager settles, so the adapter callback and the page-view log get one
         * call per completed move, not one per drag frame.
         */
        @Override
        public void onPageScrollStateChanged(int state) {
            // 0: scroll state idle
            if (state == 0) {
                fpr.getPageChangeCallBack(viewPager.getCurrentItem());
                TTLAppUtil.logFeedMotion("page_view_vertical_v2", "from_portfolio_feed", false);
            }
        }
    }

    /**
     * Repeats the follow rendering from onPageChanged on request; the followed case reads
     * currFeed's follower count, so currFeed must be set when the parent's flag is true.
     */
    public void updateIfFollowing(){
        if (parent.isIfFollowing()) {
            ivFollow.setImageResource(R.drawable.ic_btn_followed_blue);
            tvFollow.setText(Html.fromHtml(MyUtil.formatNumber("" + currFeed.getNumFollowers())));
            tvFollow.setTextColor(getResources().getColor(R.color.buttonselectedtext));
        } else {
            ivFollow.setImageResource(R.drawable.ic_follow);
            tvFollow.setText(getResources().getString(R.string.follow));
            tvFollow.setTextColor(getResources().getColor(R.color.buttontext));
        }
    }

    @Override
    public void dismissAnyShowingDialog(){
        if(mCommentDialog != null && mCommentDialog.isShowing()){
            mCommentDialog.cancel();
        }

    }

    @Override
    public int getCurrentVisiblePage() {
        return viewPager.getCurrentItem();
    }

    /**
     * Returns the adapter's child fragment for the page the pager shows now.
     */
    public HorizontalPortfoliFeedFragment getHorizontalPortfoliFeedFragment(){
        return fpr.getCurrentHorizontalFragment(viewPager.getCurrentItem());
    }
}
