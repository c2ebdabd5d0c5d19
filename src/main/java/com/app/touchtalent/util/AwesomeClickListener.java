/*
 * Handles a tap on a MyFeed item's awesome image. It swaps in the done drawable and sends opinion
 * "3" for the post through WebClosedApiCall.addOpinion. On success it records the opinion on the
 * item and raises its activity count by one, both in the item and in the label.
 */
package com.app.touchtalent.util;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.touchtalent.R;
import com.app.touchtalent.interfaces.DataReceiver;
import com.app.touchtalent.myfeeddata.MyFeed;
import com.app.touchtalent.webobject.response.post.CommentResponse;
import com.app.touchtalent.webtrek.WebClosedApiCall;

class AwesomeClickListener implements View.OnClickListener {
    private final ImageView awesome;
    private final MyFeed currFeed;
    private final TextView interactorNumber;

    AwesomeClickListener(ImageView awesome, MyFeed currFeed, TextView interactorNumber) {
        super();
        this.awesome = awesome;
        this.currFeed = currFeed;
        this.interactorNumber = interactorNumber;
    }

    @Override
    public void onClick(View v) {
        // Set before the request is sent, so the image changes at once whatever the server
        // replies.
        awesome.setBackgroundResource(R.drawable.ic_new_feed_opinion_awesome_done);
        WebClosedApiCall.addOpinion(Long.parseLong(currFeed.getPostId()), CommentResponse.class,
                12, new DataReceiver() {
            @Override
            public void onDataReceived(Object object, int callCode, boolean b) {
                if(b){
                    currFeed.getOpinionList().setAwesome(true);
                    if(currFeed.getNumActivities()!=null) {
                        // The count is kept as a string, so it is parsed, incremented and stored
                        // back, and "7" becomes "8". A null count leaves both the item and the
                        // label unchanged.
                        currFeed.setNumActivities(Long.toString(Long.parseLong(currFeed.getNumActivities()) + 1));
                        interactorNumber.setText(Long.toString(Long.parseLong(currFeed.getNumActivities())));
                    }
                }
            }
        }, "3");
    }
}
