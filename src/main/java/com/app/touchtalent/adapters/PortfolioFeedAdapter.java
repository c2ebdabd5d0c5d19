/*
 * Pages through a list of Feed items, inflating one feed_view_always_moving page per position and
 * adding it to the pager container. Each page is built by media type: 2 shows HTML text in a
 * scroll view, 1 shows the small image with a play overlay that opens the post URL, and any other
 * value shows the full image. Taps on text or image pages put the whole feed list into
 * TTLAppController and ask the current MyProfileFragment to show it full screen, while long
 * presses ask it for the grid view; both calls pass label. The list arrives through setData, and
 * until then the pager has no pages.
 */
package com.app.touchtalent.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.text.Html;
import android.util.Log;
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
import com.app.touchtalent.fragments.MyProfileFragment;
import com.app.touchtalent.fragments.TTLFragment;
import com.app.touchtalent.interfaces.TTLAdapter;
import com.app.touchtalent.views.TouchNetworkImageView;
import com.app.touchtalent.views.TtlTextView;
import com.app.touchtalent.webobject.Feed;
import com.app.touchtalent.webobject.Portfolio;

import java.util.ArrayList;

public class PortfolioFeedAdapter extends PagerAdapter implements View.OnTouchListener,
        TTLAdapter {

    /**
     * Null until setData is called; getCount treats null as zero pages.
     */
    private ArrayList<Feed> portfolioFeeds;
    private Context context;
    private Portfolio portfolio;
    private static String DEBUG_TAG = "portfoliotap";
    /**
     * Shared by all image pages; it turns their raw touches into the single-tap and long-press
     * callbacks of GestureListener.
     */
    private GestureDetector gestures;
    /**
     * Forwarded unchanged to the share icons and to MyProfileFragment's full-screen and grid
     * calls.
     */
    String label;

    public PortfolioFeedAdapter(Context ctx, Portfolio pf, String label) {
        this.portfolio = pf;
        this.context = ctx;
        this.gestures = new GestureDetector(ctx, new GestureListener());
        this.label = label;
    }

    @Override
    public Object instantiateItem(ViewGroup ssContainer, final int ssPosition) {
        LayoutInflater ssInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View feedView = ssInflater.inflate(R.layout.feed_view_always_moving,
                ssContainer, false);
        TouchNetworkImageView ssImageView = (TouchNetworkImageView) feedView
                .findViewById(R.id.tniv_feed_image_post);
        ImageView imageVideo = (ImageView) feedView.findViewById(R.id.imageVideo);
        // Any failure while setting up the share icons is ignored, and the page is still built.
        try {
            CommonShareHandler.handleShareIcons(context, feedView,
                    portfolioFeeds.get(ssPosition), false,
                    label);
        } catch (Exception e) {

        }
        if (portfolioFeeds.get(ssPosition).getMedia().intValue() == 2) {
            // text feed
            Feed fd = portfolioFeeds.get(ssPosition);

            ssImageView.setVisibility(View.GONE);
            final ScrollView sv = (ScrollView) feedView
                    .findViewById(R.id.sv_feed_text_post);
            TtlTextView texto = (TtlTextView) feedView
                    .findViewById(R.id.ttltv_feed_text_post);
            sv.setVisibility(View.VISIBLE);
            if (fd.getInspiration() != null && !fd.getInspiration().isEmpty()) {
                texto.setText(Html.fromHtml(fd.getInspiration()));
            } else {
                texto.setText("Missing Text");
            }
            // swallow touches on the scroll view
            View.OnTouchListener tch = new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            };
            sv.setOnTouchListener(tch);

            texto.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The context must be a MainActivity whose current fragment is a
                    // MyProfileFragment, or these casts fail; the same holds for the gesture
                    // callbacks and startGridView.
                    TTLAppController.getInstance().setFullScreenFeeds(portfolioFeeds);
                    // To switch fragment and show the full feeds. from there
                    // user can navigate or go to
                    // grid view
                    ((MyProfileFragment) ((MainActivity) context).getCurrentFragment())
                            .showFullscreenFeeds(label);
                }
            });
            texto.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {

                    startGridView();
                    return true;
                }
            });
            // Pages are inserted at index 0 of the container; image pages below are inserted the
            // same way.
            ssContainer.addView(feedView, 0);

        } else {

            // The app icon shows until an image URL loads, and stays shown when the feed has no
            // non-empty URL.
            ssImageView.setDefaultImageResId(R.drawable.ic_appicon);
            // anything but a video shows the full image
            if (portfolioFeeds.get(ssPosition).getMedia().intValue() != 1) {
                if (portfolioFeeds.get(ssPosition).getPostFullImg() != null
                        && portfolioFeeds.get(ssPosition).getPostFullImg().length() > 0) {
                    ssImageView.setImageUrl(portfolioFeeds.get(ssPosition)
                            .getPostFullImg(), TTLAppController.getInstance()
                            .getImageLoader());
                }
                // Only non-video image pages get gesture handling; on a video page only the play
                // overlay reacts to taps.
                ssImageView.setOnTouchListener(this);
            }
            // video feed
            if (portfolioFeeds.get(ssPosition).getMedia().intValue() == 1) {
                if (portfolioFeeds.get(ssPosition).getPostSmallImg() != null
                        && portfolioFeeds.get(ssPosition).getPostSmallImg().length() > 0) {
                    ssImageView.setImageUrl(portfolioFeeds.get(ssPosition)
                            .getPostSmallImg(), TTLAppController.getInstance()
                            .getImageLoader());
                }
                imageVideo.setVisibility(View.VISIBLE);
                final String video_url = portfolioFeeds.get(ssPosition).getPostUrl();
                imageVideo.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The post URL goes to whatever app handles ACTION_VIEW, started through
                        // the current TTLFragment.
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(video_url));
                        ((TTLFragment) ((MainActivity) context).getCurrentFragment())
                                .startActivity(i);

                    }
                });
            }
            // Zoom is turned off for every image and video page.
            ssImageView.setZoomOn(false);
            ssContainer.addView(feedView, 0);
        }

        return feedView;
    }

    @Override
    public int getCount() {
        return portfolioFeeds != null ? portfolioFeeds.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((View) object);
    }

    /**
     * Replaces the list reference and refreshes the pager. ttlDataChanged refreshes without
     * replacing it, for changes made to the same list in place.
     */
    public void setData(ArrayList<Feed> feeds) {
        this.portfolioFeeds = feeds;
        this.notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup ssContainer, int ssPosition, Object ssObject) {
        ssContainer.removeView((View) ssObject);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Feeds each touch from an image page to the shared detector and returns whether the
        // detector handled it.
        return gestures.onTouchEvent(event);
    }

    public void startGridView() {
        (((MyProfileFragment) ((MainActivity) context).getCurrentFragment())).showGridView(label);
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        public GestureListener() {
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            TTLAppController.getInstance().setFullScreenFeeds(portfolioFeeds);
            // To switch fragment and show the full feeds. from there user can
            // navigate or go to grid view
            ((MyProfileFragment) ((MainActivity) context).getCurrentFragment())
                    .showFullscreenFeeds(label);
            // Full-screen display is requested before this returns, so the false result does not
            // undo it.
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            Log.v(DEBUG_TAG, "onLongPress");
            startGridView();
        }
    }

    @Override
    public void ttlDataChanged() {
        notifyDataSetChanged();
    }
}
