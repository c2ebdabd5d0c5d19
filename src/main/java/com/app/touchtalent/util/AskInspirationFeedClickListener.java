/*
 * Shows a feed item's inspiration text in a dialog and lets the user ask the server for one when
 * none exists. onClick closes the popup that held the trigger, inflates the confirmation layout
 * into an AlertDialog and fills its text view from the Feed. It adds an "Ask Inspiration" button
 * only when that text is null or empty. That button posts to the item's askInspiration endpoint
 * and reports the outcome with a toast.
 */
package com.app.touchtalent.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.app.touchtalent.R;
import com.app.touchtalent.interfaces.DataReceiver;
import com.app.touchtalent.webobject.Feed;
import com.app.touchtalent.webobject.Inspiration;
import com.app.touchtalent.webtrek.OAuthProvider;

class AskInspirationFeedClickListener implements View.OnClickListener {
    private final PopupWindow popup;
    private final Context context;
    private final Feed currFeed;

    AskInspirationFeedClickListener(PopupWindow popup, Context context, Feed currFeed) {
        super();
        this.popup = popup;
        this.context = context;
        this.currFeed = currFeed;
    }

    @Override
    public void onClick(View v) {
        // The popup is closed first so that it does not stay on screen underneath the dialog built
        // below.
        popup.dismiss();

        LayoutInflater layoutInflater
                = (LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        // The view is inflated with a null root because the AlertDialog becomes its parent through
        // setView.
        View popupView = layoutInflater.inflate(R.layout.popup_hire_confirmation, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

        alertDialogBuilder.setView(popupView);

        TextView inspiration = (TextView) popupView.findViewById(R.id.tv_popup_single_tv);
        // Non-empty text is parsed as HTML and right-aligned; a null or "" value falls through to
        // the fixed "No Inspiration" message.
        if(currFeed.getInspiration()!=null && currFeed.getInspiration().length()>0){
            inspiration.setText(Html.fromHtml(currFeed.getInspiration()));
            inspiration.setGravity(Gravity.RIGHT);
        }else{
            inspiration.setText("No Inspiration");
        }

        alertDialogBuilder
                .setCancelable(true)
                .setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        // This test is the exact negation of the one above, so the request button appears only
        // when "No Inspiration" is shown. An inspiration of "" gives the message plus the button,
        // while "<b>Hi</b>" shows bold "Hi" with only Cancel.
        if((currFeed.getInspiration()!=null && currFeed.getInspiration().isEmpty()) ||
                currFeed.getInspiration()==null) {
            alertDialogBuilder.setPositiveButton("Ask Inspiration", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    // The URL is built from the feed id when the button is tapped; the receiver
                    // below never reads callCode, so its behaviour does not depend on the 36
                    // passed here.
                    OAuthProvider.sendPostData(null,
                            "https://gallery.example/api/v2/arts/id/" + currFeed.getId() + "/askInspiration",
                            Inspiration.class, new DataReceiver() {
                                @Override
                                public void onDataReceived(Object object, int callCode, boolean b) {
                                    // If the success flag is set but the object is not an
                                    // Inspiration, no toast appears; only a false flag reports
                                    // failure.
                                    if (b) {
                                        if (object instanceof Inspiration) {
                                            Toast.makeText(context, "Your request has been sent", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }, 36);
                }
            });
        }

        // create alert dialog
        final AlertDialog alertDialog = alertDialogBuilder.create();

        // Returning true marks every key as handled, so the dialog's default key handling never
        // runs and Back is handled here by dismissing.
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                if(keyCode==KeyEvent.KEYCODE_BACK)
                {
                    alertDialog.dismiss();
                }
                return true;
            }
        });

        alertDialog.show();
    }
}
