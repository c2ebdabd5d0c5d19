/*
 * Handles a tap on a feed item's hats-off icon. It swaps the icon to its done drawable, then sends
 * an opinion request for the feed's post and hands the feed and counter view to a receiver for the
 * response.
 */
package com.app.touchtalent.util;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.touchtalent.R;
import com.app.touchtalent.myfeeddata.MyFeed;
import com.app.touchtalent.webobject.response.post.CommentResponse;
import com.app.touchtalent.webtrek.WebClosedApiCall;

class HatsOffClickListener implements View.OnClickListener{
    private final ImageView hatsOff;
    private final MyFeed currFeed;
    private final TextView interactorNumber;
    HatsOffClickListener(ImageView hatsOff, MyFeed currFeed, TextView interactorNumber) {
        this.hatsOff = hatsOff;
        this.currFeed = currFeed;
        this.interactorNumber = interactorNumber;
    }

    @Override
    public void onClick(View v) {
        hatsOff.setBackgroundResource(R.drawable.ic_new_feed_opinion_hatsoff_done);
        // The icon has already changed by this point, so it updates without waiting for a
        // response. Long.parseLong throws NumberFormatException here if the post id is not a plain
        // decimal number.
        WebClosedApiCall.addOpinion(Long.parseLong(currFeed.getPostId()), CommentResponse.class, 12, new HatsoffDataReceiver(this, currFeed, interactorNumber), "6");
    }
}
