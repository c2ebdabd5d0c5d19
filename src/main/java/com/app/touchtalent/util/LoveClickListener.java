/*
 * Handles a tap on the love image of a MyFeed item. It switches the image to its done drawable,
 * then calls WebClosedApiCall.addOpinion with the parsed post id and opinion "4". If the reply
 * reports success, the item's love flag is set and its activity count goes up by one in both the
 * model and the label.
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

class LoveClickListener implements View.OnClickListener {
    private final ImageView loved;
    private final MyFeed currFeed;
    private final TextView interactorNumber;

    LoveClickListener(ImageView loved, MyFeed currFeed, TextView interactorNumber) {
        super();
        this.loved = loved;
        this.currFeed = currFeed;
        this.interactorNumber = interactorNumber;
    }

    @Override
    public void onClick(View v) {
        // Changed immediately, before the server answers.
        loved.setBackgroundResource(R.drawable.ic_new_feed_opinion_loved_done);
            // The post id is parsed as a long, so a null or non-numeric id throws
            // NumberFormatException and no request is made.
            WebClosedApiCall.addOpinion(Long.parseLong(currFeed.getPostId()), CommentResponse.class,
                    12, new DataReceiver() {
                @Override
                public void onDataReceived(Object object, int callCode, boolean b) {
                    if(b){
                        currFeed.getOpinionList().setLove(true);
                        if(currFeed.getNumActivities()!=null) {
                            // The string count is parsed, incremented and written back, and "0"
                            // becomes "1"; the label then shows the stored value.
                            currFeed.setNumActivities(Long.toString(Long.parseLong(currFeed.getNumActivities()) + 1));
                            interactorNumber.setText(Long.toString(Long.parseLong(currFeed.getNumActivities())));
                        }
                    }
                }
            }, "4");
    }
}
