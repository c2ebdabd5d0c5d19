/*
 * Shows a MyFeed item's inspiration in a dialog and offers to request one when it is missing.
 * onClick dismisses the triggering popup, builds an AlertDialog around the confirmation layout and
 * sets its text from the item. It shows an "Ask Inspiration" button only when there is no
 * inspiration text. That button sends a POST for the item's post id and reports success or failure
 * with a toast.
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
import com.app.touchtalent.myfeeddata.MyFeed;
import com.app.touchtalent.webobject.Inspiration;
import com.app.touchtalent.webtrek.OAuthProvider;

class AskInspirationMyFeedClickListener implements View.OnClickListener {
    private final PopupWindow popup;
    private final Context context;
    private final MyFeed currFeed;

    AskInspirationMyFeedClickListener(PopupWindow popup, Context context, MyFeed currFeed) {
        super();
        this.popup = popup;
        this.context = context;
        this.currFeed = currFeed;
    }

    @Override
    public void onClick(View v) {
        // The popup is dismissed before the dialog is built, so only the dialog remains visible.
        popup.dismiss();

        LayoutInflater layoutInflater
                = (LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        // A null root is passed because setView below supplies the dialog as the parent.
        View popupView = layoutInflater.inflate(R.layout.popup_hire_confirmation, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

        alertDialogBuilder.setView(popupView);

        TextView inspiration = (TextView) popupView.findViewById(R.id.tv_popup_single_tv);
        // Present text is rendered as HTML and right-aligned; null or an empty string shows "No
        // Inspiration" instead.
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
        // True exactly when the branch above chose "No Inspiration", so the request button and the
        // placeholder message always appear together. For example, an inspiration of null yields
        // both, while any non-empty string yields only Cancel.
        if((currFeed.getInspiration()!=null && currFeed.getInspiration().isEmpty()) ||
                currFeed.getInspiration()==null) {
            alertDialogBuilder.setPositiveButton("Ask Inspiration", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    // The post id string is parsed to a long, so "0042" becomes 42 in the URL, and
                    // a null or non-numeric id throws NumberFormatException inside this tap
                    // handler before any request is sent.
                    OAuthProvider.sendPostData(null,
                            "https://gallery.example/api/v2/arts/id/" + Long.parseLong(currFeed.getPostId()) + "/askInspiration",
                            Inspiration.class, new DataReceiver() {
                                @Override
                                public void onDataReceived(Object object, int callCode, boolean b) {
                                    // A set flag with an object that is not an Inspiration shows
                                    // nothing; a false flag shows the failure toast.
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

        // Every key returns true, so all keys are treated as handled by this listener and Back is
        // turned into a dismiss.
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
