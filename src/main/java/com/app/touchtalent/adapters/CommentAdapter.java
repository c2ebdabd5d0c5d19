/*
 * Binds Comment objects into the comment row layout, one row per comment, showing the artist's
 * avatar, first name, formatted time and text. Type 1 comments are free text rendered as HTML with
 * mention markup, while other types map to fixed phrases through getPredefinedComment. Tapping the
 * avatar area dismisses any dialog on the current TTLFragment and then opens MyProfileFragment
 * through MainActivity.
 */
package com.app.touchtalent.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.app.touchtalent.R;
import com.app.touchtalent.TTLAppController;
import com.app.touchtalent.activities.MainActivity;
import com.app.touchtalent.datatrek.TTLSharedPreference;
import com.app.touchtalent.fragments.MyProfileFragment;
import com.app.touchtalent.fragments.TTLFragment;
import com.app.touchtalent.util.CustomLinkMovementMethod;
import com.app.touchtalent.util.MyUtil;
import com.app.touchtalent.util.TTLAppUtil;
import com.app.touchtalent.webobject.Comment;

import java.util.ArrayList;
import java.util.List;

/**
 * The context must be a MainActivity for the avatar tap to work; the click handler catches and
 * prints any failure.
 */
public class CommentAdapter extends ArrayAdapter<Comment> {
    Context context;
    List<Comment> comments;

    public CommentAdapter(final Context context, ArrayList<Comment> objects) {
        super(context, R.layout.row_comment, objects);
        this.comments = objects;
        this.context = context;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A recycled row is reused; every bound field is overwritten below, so no reset step is
        // needed.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.row_comment, parent, false);

        }
        // A position past the end of the list returns the row without binding.
        if (comments != null && comments.size() > position) {
            final Comment comment = comments.get(position);
            NetworkImageView profilePicture = (NetworkImageView) convertView.findViewById(R.id.image_comment_photo);

            TextView commentAuther = (TextView) convertView.findViewById(R.id.tv_comment_username);
            final TextView commentText = (TextView) convertView.findViewById(R.id.tv_comment_commenttext);
            TextView sendTime = (TextView) convertView.findViewById(R.id.tv_comment_time);
            profilePicture.setImageUrl(comment.artist.getUserThumb(), TTLAppController.getInstance().getImageLoader());


            profilePicture.setErrorImageResId(R.drawable.ic_splash_logo);


            RelativeLayout pictureHolder = (RelativeLayout) convertView.findViewById(R.id.rl_image_holder_comment);
            final String username = TTLAppUtil.getUserName(comment.artist.getFirstName(),
                    comment.artist.getLastName());


            // Unlike the activity stream, every timestamp here goes through the date formatter
            // with no special literal.
            sendTime.setText(MyUtil.getProperDateString(comment.commentTimestamp));
            pictureHolder.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    try {
                        Fragment fragment = new MyProfileFragment();
                        Bundle bundle = new Bundle();
                        // Without a positive user id the fragment receives an empty bundle.
                        if (comment != null && comment.artist.getUserId() > 0) {
                            bundle.putLong("user_id", comment.artist.getUserId());
                            bundle.putString("user_name", username);
                        }

                        fragment.setArguments(bundle);

                        // The dialog is dismissed before the new fragment is shown, and
                        // showFragment runs once whatever the current fragment is.
                        Fragment currentFragment = ((MainActivity) getContext()).getCurrentFragment();
                        if (currentFragment instanceof TTLFragment) {
                            ((TTLFragment) currentFragment).dismissAnyShowingDialog();
                        }
                        ((MainActivity) getContext()).showFragment(fragment);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            });

            commentAuther.setText(comment.artist.getFirstName());
            // Type 1 is free text; other types are predefined comments
            if (comment.commentType == 1) {
                commentText.setText(Html.fromHtml(TTLAppUtil.getAtTheRateMentionText(comment.commentText)));
            } else if (comment.commentType == 6) {
                commentText.setText(getPredefinedComment(comment.commentType) + " " + TTLSharedPreference.getcurrent_feed_first_name());

            } else {
                // Types outside 2 to 6 give an empty string and so a blank comment line.
                commentText.setText(getPredefinedComment(comment.commentType));
            }

            try {
                // Set links clickable
                commentText.setLinksClickable(true);

                // A failure here is printed and leaves the row without custom link handling.
                CustomLinkMovementMethod movement = (CustomLinkMovementMethod) CustomLinkMovementMethod.getInstance();
                movement.setContext(context);
                commentText.setMovementMethod(movement);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return convertView;
    }


    /**
     * For example 2 gives "YOU ROCK!" and 5 gives "salutes you for this amazing work"; the default
     * leaves the empty string.
     */
    public String getPredefinedComment(int commentType) {

        String comment = "";
        switch (commentType) {
            case 2:
                comment = "YOU ROCK!";
                break;
            case 3:
                comment = "this is AWESOME!";
                break;
            case 4:
                comment = "Loved this. Waiting to see more of your works";

                break;
            case 5:
                comment = "salutes you for this amazing work";
                break;
            case 6:
                comment = "Hats Off to you";
                break;
            default:
                break;
        }

        return comment;
    }
}
