/*
 * Callback for a hats-off opinion request on a MyFeed item. When the success flag is set, it marks
 * the item's hats-off opinion and adds one to its string activity count, showing the new value in
 * the given TextView.
 */
package com.app.touchtalent.util;

import android.widget.TextView;

import com.app.touchtalent.interfaces.DataReceiver;
import com.app.touchtalent.myfeeddata.MyFeed;

class HatsoffDataReceiver implements DataReceiver {

    final HatsOffClickListener listener;
    private final MyFeed currFeed;
    private final TextView interactorNumber;

    HatsoffDataReceiver(HatsOffClickListener listener, MyFeed currFeed, TextView interactorNumber) {
        this.listener = listener;
        this.currFeed = currFeed;
        this.interactorNumber = interactorNumber;
    }

    @Override
    public void onDataReceived(Object object, int callCode, boolean b) {
        if (b) {
            currFeed.getOpinionList().setHatsoff(true);
            if (currFeed.getNumActivities() != null) {
                // A value such as "12" is stored and shown as "13"; a non-numeric value throws
                // NumberFormatException here.
                currFeed.setNumActivities(Long.toString(Long.parseLong(currFeed.getNumActivities()) + 1));
                interactorNumber.setText(Long.toString(Long.parseLong(currFeed.getNumActivities())));
            }
        }
    }
}
