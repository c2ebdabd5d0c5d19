/*
 * Binds a post's activity entries (comments, favourites, shares, hashtags and mentions) into the
 * shared comment row layout, one row per ActivityStream. getView fills avatar, name, time and a
 * sentence chosen from the entry's action and detail strings. It also wires a profile tap that
 * opens MyProfileFragment through MainActivity. A delete button appears only on comment rows; it
 * confirms, posts a delete request and removes the entry from the backing list once the server
 * reports success. The current user id and the current feed's post id, owner id and first name are
 * all read from TTLSharedPreference, so they must match the post being shown.
 */
package com.app.touchtalent.adapters;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.app.touchtalent.R;
import com.app.touchtalent.TTLAppController;
import com.app.touchtalent.activities.MainActivity;
import com.app.touchtalent.datatrek.TTLSharedPreference;
import com.app.touchtalent.fragments.MyProfileFragment;
import com.app.touchtalent.fragments.TTLFragment;
import com.app.touchtalent.interfaces.DataReceiver;
import com.app.touchtalent.interfaces.OnExitListener;
import com.app.touchtalent.util.CustomLinkMovementMethod;
import com.app.touchtalent.util.DialogUtil;
import com.app.touchtalent.util.MyUtil;
import com.app.touchtalent.util.TTLAppUtil;
import com.app.touchtalent.webobject.ActivityStream;
import com.app.touchtalent.webtrek.OAuthProvider;
import com.app.touchtalent.webtrek.WebConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Rows are recycled by the list, so every view property set conditionally in getView is first
 * reset to a default for the new entry.
 */
public class ActivityStreamAdapter extends ArrayAdapter<ActivityStream> {
    Context context;
    /**
     * The same list handed to the superclass, so removing from it here also changes what the
     * adapter reports as its items.
     */
    List<ActivityStream> activityStreams;

    public ActivityStreamAdapter(final Context context, ArrayList<ActivityStream> objects) {
        super(context, R.layout.row_comment, objects);
        this.activityStreams = objects;
        this.context = context;

    }

    /**
     * The context must be a MainActivity for the profile tap to work; any other context makes the
     * cast throw, and the click handler catches and prints that.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Inflates only when the list offers no recycled row; otherwise the existing row's views
        // are rebound.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.row_comment, parent, false);

        }
        // Guards against a position past the end of the list, in which case the row is returned
        // unbound.
        if (activityStreams != null && activityStreams.size() > position) {
            final ActivityStream activityStream = activityStreams.get(position);
            NetworkImageView profilePicture = (NetworkImageView) convertView.findViewById(R.id.image_comment_photo);

            TextView commentAuther = (TextView) convertView.findViewById(R.id.tv_comment_username);
            final TextView commentText = (TextView) convertView.findViewById(R.id.tv_comment_commenttext);
            TextView sendTime = (TextView) convertView.findViewById(R.id.tv_comment_time);
            LinearLayout deleteComment = (LinearLayout) convertView.findViewById(R.id.ll_comment_delete);
            profilePicture.setImageUrl(activityStream.actor.userThumb, TTLAppController.getInstance().getImageLoader());
            profilePicture.setErrorImageResId(R.drawable.ic_splash_logo);
            // Hidden by default so a recycled row that showed the button for an earlier comment
            // does not keep it.
            deleteComment.setVisibility(View.GONE);

            RelativeLayout pictureHolder = (RelativeLayout) convertView.findViewById(R.id.rl_image_holder_comment);
            final String username = TTLAppUtil.getUserName(activityStream.actor.firstName,
                    activityStream.actor.lastName);


            // A timestamp of exactly "Just Now" is shown as is rather than passed to the date
            // formatter.
            if (activityStream.actionDetail.actionTimestamp.compareTo("Just Now") == 0) {
                sendTime.setText("Just Now");
            } else {
                sendTime.setText(MyUtil.getProperDateString(activityStream.actionDetail.actionTimestamp));
            }

            // The comment's author and the post's owner may delete a comment
            if (activityStream.action.compareTo("comment") == 0) {
                if (activityStream.actor.userId == TTLSharedPreference.getMyUserId()) {
                    deleteComment.setVisibility(View.VISIBLE);

                }
                // Comparing the current user with the feed owner lets the post's owner delete
                // anyone's comment on it.
                if (TTLSharedPreference.getMyUserId() == TTLSharedPreference.getcurrent_feed_userId()) {
                    deleteComment.setVisibility(View.VISIBLE);

                }
            }


            // Set on every bind so the listener captures this row's entry, not the one the
            // recycled view last held.
            deleteComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtil.exitDialogConfirmation(context, "Really want to delete?", "YES", "NO", new OnExitListener() {

                        @Override
                        public void onStay() {

                        }

                        @Override
                        public void onExit() {
                            ConnectivityManager cm = (ConnectivityManager) context
                                    .getSystemService(Context.CONNECTIVITY_SERVICE);

                            // Only the presence of an active network is checked; with none, a
                            // toast is shown and no request is sent.
                            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

                            if (activeNetwork != null) {

                                // The post id comes from shared preferences, not from the entry,
                                // so it names whichever feed post was last stored.
                                final long postId = TTLSharedPreference.getcurrent_feed_postId();


                                // On failure nothing is shown and the row stays; on success the
                                // entry is removed by object, so it still works if positions
                                // changed while the request was pending.
                                DataReceiver deleteCommentReceiver = new DataReceiver() {

                                    @Override
                                    public void onDataReceived(Object object, int callType, boolean callSuccessful) {
                                        if (callSuccessful) {
                                            activityStreams.remove(activityStream);
                                            notifyDataSetChanged();

                                            Toast.makeText(context, "Deleted Successfully", Toast.LENGTH_LONG).show();
                                        }

                                    }
                                };
                                HashMap<String, String> data = new HashMap<String, String>();
                                // The request body carries only the comment's action id; 81 is
                                // passed as the call type, which this receiver does not check.
                                data.put("commentId", String.valueOf(activityStream.actionDetail.actionId));
                                OAuthProvider.sendPostData(data, WebConstant.getDeleteCommentEndPoint(postId), String.class,
                                        deleteCommentReceiver, 81);

                            } else {
                                Toast.makeText(context, "Sorry,No Connection", Toast.LENGTH_LONG).show();
                            }

                        }
                    });

                }
            });

            pictureHolder.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    try {
                        Fragment fragment = new MyProfileFragment();
                        Bundle bundle = new Bundle();
                        // With no positive user id the bundle is left empty and the profile
                        // fragment gets no user arguments.
                        if (activityStream != null && activityStream.actor.userId > 0) {
                            bundle.putLong("user_id", activityStream.actor.userId);
                            bundle.putString("user_name", username);
                        }

                        fragment.setArguments(bundle);
                        ((MainActivity) getContext()).showFragment(fragment);

                        Fragment currentFragment = ((MainActivity) getContext()).getCurrentFragment();
                        if (currentFragment instanceof TTLFragment) {
                            ((TTLFragment) currentFragment).dismissAnyShowingDialog();
                            ((MainActivity) getContext()).showFragment(fragment);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            });

            // Only the first name is shown here, while the profile bundle gets the full name built
            // above.
            commentAuther.setText(activityStream.actor.firstName);

            if (activityStream.action.compareTo("favourite") == 0) {
                commentText.setText("added this post in favourites");

            } else if (activityStream.action.compareTo("broadcast") == 0) {

                // The share sentence is picked by exact, case-sensitive match on the broadcast
                // type; an unmatched type sets no text.
                if (activityStream.actionDetail.broadcastType.compareTo("Wallpaper") == 0) {
                    commentText.setText("has set this image as Android Wallpaper.");

                } else if (activityStream.actionDetail.broadcastType.compareTo("Facebook") == 0) {
                    commentText.setText("shared this post on Facebook.");
                } else if (activityStream.actionDetail.broadcastType.compareTo("WhatsApp") == 0) {
                    commentText.setText("shared this post on WhatsApp.");
                } else if (activityStream.actionDetail.broadcastType.compareTo("Touchtalent") == 0) {
                    commentText.setText("shared this post on Touchtalent.");
                } else if (activityStream.actionDetail.broadcastType.compareTo("Facebook Cover") == 0) {
                    commentText.setText("has set this image as Facebook cover picture.");
                } else if (activityStream.actionDetail.broadcastType.compareTo("Instagram") == 0) {
                    commentText.setText("shared this post on Instagram.");
                } else if (activityStream.actionDetail.broadcastType.compareTo("Twitter") == 0) {
                    commentText.setText("shared this post in Twitter.");
                } else if (activityStream.actionDetail.broadcastType.compareTo("Pinterest") == 0) {
                    commentText.setText("shared this post on Pinterest.");
                } else if (activityStream.actionDetail.broadcastType.compareTo("Google+") == 0) {
                    commentText.setText("shared this post on Google+.");
                } else if (activityStream.actionDetail.broadcastType.compareTo("Linkedin") == 0) {
                    commentText.setText("shared this post on Linkedin.");
                }
            } else if (activityStream.action.compareTo("comment") == 0) {


                // A smiley value of "comment" marks free text, which is rendered as HTML after
                // mention markup is added; any other value maps to a fixed phrase.
                if (activityStream.actionDetail.commentSmiley.compareTo("comment") == 0) {
                    commentText.setText(Html.fromHtml(TTLAppUtil.getAtTheRateMentionText(activityStream.actionDetail.commentText)));
                } else if (activityStream.actionDetail.commentSmiley.compareTo("comment") != 0) {


                    if (activityStream.actionDetail.commentSmiley.compareTo("Awesome!") == 0) {
                        commentText.setText("this is AWESOME!");


                    } else if (activityStream.actionDetail.commentSmiley.compareTo("Loved it!") == 0) {

                        commentText.setText("Loved this. Waiting to see more of your works");


                    } else if (activityStream.actionDetail.commentSmiley.compareTo("You Rock!") == 0) {

                        commentText.setText("YOU ROCK!");

                    } else if (activityStream.actionDetail.commentSmiley.compareTo("Hats Off!") == 0) {


                        // The phrase ends with the first name of the feed's owner from shared
                        // preferences, not the commenter's name.
                        commentText.setText("Hats Off to you " + TTLSharedPreference.getcurrent_feed_first_name());
                    } else if (activityStream.actionDetail.commentSmiley.compareTo("Saluted") == 0) {
                        commentText.setText("salutes you for this amazing work");

                    }
                }
            } else if (activityStream.action.compareTo("hashtag") == 0) {


                String tempString = activityStream.actionDetail.hashtag;

                commentText.setText("added #" + tempString + " to this post");

            } else if (activityStream.action.compareTo("mention") == 0) {
                if (activityStream.actionDetail.tagType.compareTo("touchtalent") == 0) {

                    // For mentions of site users, an anchor is built to the mentioned user's
                    // artist page from their id and slug, followed by " check this out!!".
                    String test = "<html> <a href=";
                    // The slug and, below, the display name are HTML-escaped so characters like
                    // quotes, angle brackets or ampersands cannot break the anchor markup.
                    test = test.concat("\"" + "http://www.artgallery.example/artist/" + activityStream.actionDetail.user.userId
                            + "/" + TextUtils.htmlEncode(String.valueOf(activityStream.actionDetail.user.userSlug)) + "/" + "\"" + ">");

                    test = test.concat(TextUtils.htmlEncode(activityStream.actionDetail.user.firstName + " " + activityStream.actionDetail.user.lastName) +
                            "</a> </html>" + " check this out!!");

                    commentText.setText(Html.fromHtml(test));
                } else {
                    // Other tag types show the mentioned user's name as plain text with no link.
                    commentText.setText(activityStream.actionDetail.user.firstName + " " +
                            activityStream.actionDetail.user.lastName + " check this out!!");
                }
            }


            // Link handling is applied to every row type; if getting or casting the movement
            // method fails, the exception is printed and the text stays without it.
            try {

                commentText.setLinksClickable(true);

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
     * Maps a numeric comment type to its fixed phrase, for example 6 gives "Hats Off to you";
     * types 1 and anything outside 2 to 6 give an empty string.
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
