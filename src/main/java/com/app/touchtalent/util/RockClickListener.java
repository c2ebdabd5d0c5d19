/*
 * Reacts to a tap on a MyFeed item's rock image. It marks the image as done and submits opinion
 * "2" for the post via WebClosedApiCall.addOpinion. On a successful reply it sets the item's rock
 * flag and bumps its activity count by one in the item and in the TextView.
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

class RockClickListener implements View.OnClickListener{
    private final ImageView rock;
    private final MyFeed currFeed;
    private final TextView interactorNumber;

    RockClickListener(ImageView rock, MyFeed currFeed, TextView interactorNumber) {
        super();
        this.rock = rock;
        this.currFeed = currFeed;
        this.interactorNumber = interactorNumber;
    }

    @Override
    public void onClick(View v) {
        // The done image is shown before the request, regardless of its result.
        rock.setBackgroundResource(R.drawable.ic_new_feed_opinion_rock_done);
        WebClosedApiCall.addOpinion(Long.parseLong(currFeed.getPostId()), CommentResponse.class,
                12, new DataReceiver() {
            @Override
            public void onDataReceived(Object object, int callCode, boolean b) {
                if(b){
                    currFeed.getOpinionList().setRock(true);
                    if(currFeed.getNumActivities()!=null) {
                        // The stored count is a string: "19" is parsed, raised to 20 and stored as
                        // "20". When the count is null, nothing is updated.
                        currFeed.setNumActivities(Long.toString(Long.parseLong(currFeed.getNumActivities()) + 1));
                        interactorNumber.setText(Long.toString(Long.parseLong(currFeed.getNumActivities())));
                    }
                }
            }
        }, "2");
    }
}
