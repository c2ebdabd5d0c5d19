/*
 * Processes a tap on the salute image of a MyFeed item. It shows the done drawable, then sends
 * opinion "5" for the parsed post id through WebClosedApiCall.addOpinion. When the callback
 * reports success, the item's salute flag is set and its activity count is increased by one and
 * displayed.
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

class SaluteClickListener implements View.OnClickListener{
    private final ImageView salute;
    private final MyFeed currFeed;
    private final TextView interactorNumber;

    SaluteClickListener(ImageView salute, MyFeed currFeed, TextView interactorNumber) {
        super();
        this.salute = salute;
        this.currFeed = currFeed;
        this.interactorNumber = interactorNumber;
    }

    @Override
    public void onClick(View v) {
        // Applied at once, before any reply arrives.
        salute.setBackgroundResource(R.drawable.ic_new_feed_opinion_salute_done);
        WebClosedApiCall.addOpinion(Long.parseLong(currFeed.getPostId()), CommentResponse.class,
                12, new DataReceiver() {
            @Override
            public void onDataReceived(Object object, int callCode, boolean b) {
                if(b){
                    currFeed.getOpinionList().setSalute(true);
                    if(currFeed.getNumActivities()!=null) {
                        // The count string is parsed, incremented and stored again, so "3" becomes
                        // "4". A null count skips both the model and the label update.
                        currFeed.setNumActivities(Long.toString(Long.parseLong(currFeed.getNumActivities()) + 1));
                        interactorNumber.setText(Long.toString(Long.parseLong(currFeed.getNumActivities())));
                    }
                }
            }
        }, "5");
    }
}
