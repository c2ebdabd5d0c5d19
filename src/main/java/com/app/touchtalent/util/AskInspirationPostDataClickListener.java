/*
 * Presents a PostData item's inspiration in a dialog and lets the user request one when none is
 * set. onClick closes the calling popup and inflates the confirmation layout as the dialog's view.
 * It fills the single text view from the item and adds an "Ask Inspiration" button only for a null
 * or empty inspiration. Tapping that button posts to the askInspiration endpoint for the item's
 * post id, and the reply is shown as a toast.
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
import com.app.touchtalent.postdata.PostData;
import com.app.touchtalent.webobject.Inspiration;
import com.app.touchtalent.webtrek.OAuthProvider;

class AskInspirationPostDataClickListener implements View.OnClickListener {
    private final PopupWindow popup;
    private final Context context;
    private final PostData currFeed;

    AskInspirationPostDataClickListener(PopupWindow popup, Context context, PostData currFeed) {
        super();
        this.popup = popup;
        this.context = context;
        this.currFeed = currFeed;
    }

    @Override
    public void onClick(View v) {
        // The popup is closed first so it is not left behind the new dialog.
        popup.dismiss();

        LayoutInflater layoutInflater
                = (LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent since the AlertDialog attaches the view when setView is
        // called.
        View popupView = layoutInflater.inflate(R.layout.popup_hire_confirmation, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

        alertDialogBuilder.setView(popupView);

        TextView inspiration = (TextView) popupView.findViewById(R.id.tv_popup_single_tv);
        // Non-empty inspiration is shown as HTML, right-aligned; null or "" leaves the fixed "No
        // Inspiration" text.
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
        // The negation of the check above, so the request button is offered exactly when the
        // placeholder text is shown. With an inspiration of "", the dialog has "No Inspiration"
        // and both buttons; with "Thanks", it has the text and only Cancel.
        if((currFeed.getInspiration()!=null && currFeed.getInspiration().isEmpty()) ||
                currFeed.getInspiration()==null) {
            alertDialogBuilder.setPositiveButton("Ask Inspiration", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    // getPostId is parsed as a long each time the button is tapped, so "0042"
                    // becomes 42 in the path, and a null or non-numeric id throws
                    // NumberFormatException before the request goes out.
                    OAuthProvider.sendPostData(null,
                            "https://gallery.example/api/v2/arts/id/" + Long.parseLong(currFeed.getPostId()) + "/askInspiration",
                            Inspiration.class, new DataReceiver() {
                                @Override
                                public void onDataReceived(Object object, int callCode, boolean b) {
                                    // The success toast needs both a set flag and an Inspiration
                                    // object; a set flag with any other object shows no message.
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

        // Because true is returned for every key, the dialog's own key handling is skipped and
        // Back closes it through dismiss.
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
