/*
 * Binds a list of MyFeed items to feed_item rows and wires each row's buttons to network calls,
 * dialogs, popups and share targets. getView looks up the row's child views, fills them from the
 * item at that position, and attaches click listeners that capture that item. Several listeners
 * change the row's views at once and then wait for a network reply. On success they write the new
 * state into the MyFeed item and call notifyDataSetChanged; on failure they only call
 * notifyDataSetChanged, so the rows are redrawn from the unchanged item. The activity and the item
 * list come from the constructor, while the share and text-post dialogs are static and shared by
 * every adapter instance.
 */
package com.app.touchtalent.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.app.touchtalent.R;
import com.app.touchtalent.TTLAppController;
import com.app.touchtalent.activities.ImageFullActivity;
import com.app.touchtalent.activities.MainActivity;
import com.app.touchtalent.datatrek.TTLSharedPreference;
import com.app.touchtalent.flowdata.CommonShareHandler;
import com.app.touchtalent.fragments.MyProfileFragment;
import com.app.touchtalent.interfaces.DataReceiver;
import com.app.touchtalent.interfaces.OnExitListener;
import com.app.touchtalent.myfeeddata.MyFeed;
import com.app.touchtalent.util.AppLog;
import com.app.touchtalent.util.DialogUtil;
import com.app.touchtalent.util.MyUtil;
import com.app.touchtalent.util.TTLAppUtil;
import com.app.touchtalent.views.FeedImageView;
import com.app.touchtalent.views.RoundedImageView;
import com.app.touchtalent.webobject.WebBaseResponse;
import com.app.touchtalent.webobject.response.post.CommentResponse;
import com.app.touchtalent.webobject.response.post.FollowResponse;
import com.app.touchtalent.webtrek.WebApiResponseLoader;
import com.app.touchtalent.webtrek.WebClosedApiCall;
import com.app.touchtalent.webtrek.WebConstant;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.youtube.player.YouTubeStandalonePlayer;

import java.util.List;

public class MyFeedAdapter extends BaseAdapter {

    /**
     * Static, so one dialog is shared by every adapter and row. It is built with the adapter's
     * activity and shown again until that activity changes, when it is built anew.
     */
    private static AlertDialog ttlShareDialog;
    /**
     * Used for package lookups, the Facebook share dialog and as the owner of the shared share
     * dialog; row listeners otherwise use the parent's context.
     */
    private Activity activity;
    /**
     * Created lazily on the first getView call and then kept for later rows.
     */
    private LayoutInflater inflater;
    /**
     * The list is kept by reference, so changes made to it or to its items show up on the next
     * rebind.
     */
    private List<MyFeed> myfeed;
    /**
     * Taken from the app controller singleton; getView fetches it again if it is still null.
     */
    ImageLoader imageLoader = TTLAppController.getInstance().getImageLoader();
    Dialog commentDialog;
    /**
     * Static and overwritten each time a text post is opened, so it always refers to the text-post
     * dialog built most recently.
     */
    private static AlertDialog textPostDialog;

    /**
     * The inflater is not built here; getView creates it on first use from this activity.
     */
    public MyFeedAdapter(Activity activity, List<MyFeed> myfeed) {
        this.activity = activity;
        this.myfeed = myfeed;
    }

    @Override
    public int getCount() {
        return myfeed.size();
    }

    @Override
    public Object getItem(int location) {
        return myfeed.get(location);
    }

    /**
     * Uses the position as the id, so ids are not stable when items are inserted or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (inflater == null)
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates only when no recycled row is passed in, so all the lookups below may run
        // against a row that showed another item.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.feed_item, null);

        if (imageLoader == null)
            imageLoader = TTLAppController.getInstance().getImageLoader();


        final Context context = parent.getContext();
        TextView name = (TextView) convertView.findViewById(R.id.name);
        TextView timestamp = (TextView) convertView.findViewById(R.id.timestamp);
        final TextView interactorName = (TextView) convertView.findViewById(R.id.comm_name);
        TextView interactorText = (TextView) convertView.findViewById(R.id.comm_desc);
        final TextView interactorNumber = (TextView) convertView.findViewById(R.id.comm_number);
        final TextView favNum = (TextView) convertView.findViewById(R.id.tv_fav_num);

        final LinearLayout setWallpaper = (LinearLayout) convertView.findViewById(R.id.ll_set_wallpaper);

        RelativeLayout interactor = (RelativeLayout) convertView.findViewById(R.id.ll_interactor);
        final LinearLayout profileNameLayout = (LinearLayout) convertView.findViewById(R.id.ll_profile_name);
        final LinearLayout interactorNumberLayout = (LinearLayout)convertView.findViewById(R.id.ll_comm_number);
        final LinearLayout linearFav = (LinearLayout) convertView.findViewById(R.id.ll_fav);
        final LinearLayout linearInteractorProfile = (LinearLayout) convertView.findViewById(R.id.ll_interactor_profile);
        LinearLayout llOpinion = (LinearLayout) convertView.findViewById(R.id.ll_opinion);

        final ImageView ivFollow = (ImageView)convertView.findViewById(R.id.iv_follow);
        ImageView instagramSshare = (ImageView) convertView.findViewById(R.id.instagram_share);
        ImageView whatsappShare = (ImageView) convertView.findViewById(R.id.whatsapp_share);
        ImageView facebookShare = (ImageView) convertView.findViewById(R.id.facebook_share);
        ImageView ttlShare = (ImageView) convertView.findViewById(R.id.ttl_share);
        ImageView allShare = (ImageView) convertView.findViewById(R.id.all_share);
        final ImageView fav = (ImageView) convertView.findViewById(R.id.iv_fav);
        final ImageView menu = (ImageView) convertView.findViewById(R.id.iv_menu);

        final ImageView opinionButton = (ImageView)convertView.findViewById(R.id.ibtn_opinion_send);
        final ImageButton commentSend = (ImageButton) convertView.findViewById(R.id.ibtn_comments_send);
        final EditText userInput = (EditText)convertView.findViewById(R.id.enter_comment);
        final View viewTest = (View)convertView.findViewById(R.id.viewtest);

        RoundedImageView profilePic = (RoundedImageView) convertView.findViewById(R.id.profilePic);
        final RoundedImageView commProfilePic = (RoundedImageView) convertView.findViewById(R.id.iv_comm);
        final FeedImageView feedImageView = (FeedImageView) convertView.findViewById(R.id.feedImage);

        // Final so that every listener created in this call refers to this row's item, not to the
        // position.
        final MyFeed item = myfeed.get(position);

        //comment number
        if (item.getNumActivities() != null) {
            if (Long.parseLong(item.getNumActivities()) != 0) {
                interactorNumber.setText(item.getNumActivities());
            } else
                if(Long.parseLong(item.getNumActivities()) == 1){
                  interactorNumber.setText(item.getNumActivities());
              } else {
                  interactorNumber.setText("");
              }
        }
        else {
            interactorNumber.setText("");
        }


        //Favourite number
        favNum.setText(item.getNumFavourites());

        if (item.getIfFavourite()) {
            fav.setBackgroundResource(R.drawable.ic_new_feed_opinion_favorite_done);
        } else {
            fav.setBackgroundResource(R.drawable.ic_new_feed_favorite_done_small);
        }

        // Resets the follow icon to visible, because a recycled row may still have it hidden from
        // an earlier self-created post.
        ivFollow.setVisibility(View.VISIBLE);

        //interactor text
        if (item.getType().compareTo("interaction") == 0) {
            interactor.setVisibility(View.VISIBLE);
            interactorName.setVisibility(View.VISIBLE);
            commProfilePic.setVisibility(View.VISIBLE);
            interactorText.setVisibility(View.VISIBLE);
            interactorName.setText(item.getInteractor().getFirstName());
            commProfilePic.setImageUrl(item.getInteractor().getUserThumb(), imageLoader);
            if (item.getSubtype().compareTo("comment") == 0) {
                interactorText.setText(" commented on the post");
            }
            if (item.getSubtype().compareTo("favourite") == 0) {
                interactorText.setText(" favorited the post");
            }
            if (item.getSubtype().compareTo("broadcast") == 0) {
                interactorText.setText(" broadcasted the post");
            }
        } else {
            if (item.getType().compareTo("newpost") == 0) {
                if (item.getSubtype().compareTo("selfCreation") != 0) {
                    interactorText.setVisibility(View.VISIBLE);
                    interactorName.setVisibility(View.GONE);
                    commProfilePic.setVisibility(View.GONE);
                    interactorText.setText(" New creativity ");
                } else {
                    interactorText.setVisibility(View.VISIBLE);
                    interactorName.setVisibility(View.GONE);
                    commProfilePic.setVisibility(View.GONE);
                    ivFollow.setVisibility(View.GONE);
                    interactorText.setText(" Congrats your work is now visible to world");
                }

            } else {
                interactor.setVisibility(View.GONE);
                interactorName.setVisibility(View.GONE);
                commProfilePic.setVisibility(View.GONE);
                interactorText.setVisibility(View.GONE);
            }
        }
        // Opens the profile of the user who interacted, passing user_id and a full name built from
        // first and last name. This relies on the item having an interactor and a numeric user id.
        linearInteractorProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putLong("user_id", Long.parseLong(item.getInteractor().getUserId()));
                String name = TTLAppUtil.getUserName(item.getInteractor().getFirstName(), item.getInteractor().getLastName());
                bundle.putString("user_name", name);
                ((MainActivity) context).showFragmentWithData(new MyProfileFragment(), bundle);
            }
        });


        //post image, chosen by connection speed and media type

        if(MyUtil.isInternetFast(context)){
            if (Long.parseLong(item.getPostMedia()) == 1){
                feedImageView.setImageUrl(item.getPostSmallImg(), imageLoader);
                feedImageView.setVisibility(View.VISIBLE);
            }
            else {
                feedImageView.setImageUrl(item.getPostFullImg(), imageLoader);
                feedImageView.setVisibility(View.VISIBLE);
            }

        }else if(Long.parseLong(item.getPostMedia()) == 2){
            feedImageView.setImageUrl(item.getPostFullImg(),imageLoader);
            feedImageView.setVisibility(View.VISIBLE);
        }
        else{
            feedImageView.setImageUrl(item.getPostSmallImg(),imageLoader);
            feedImageView.setVisibility(View.VISIBLE);
        }

        // Only media type 0, which opens full screen on tap, offers setting the wallpaper. Both
        // branches set the visibility so that recycled rows are reset.
        if(Long.parseLong(item.getPostMedia()) == 0) {
            setWallpaper.setVisibility(View.VISIBLE);
        } else {
            setWallpaper.setVisibility(View.GONE);
        }
        name.setText( TTLAppUtil.getUserName(item.getArtist().getFirstName(), item.getArtist().getLastName()));



        // The icon comes from the artist's follow flag, which is also what the follow listener's
        // rebind falls back to after a failed request.
        if (item.getArtist().getIfFollowing()) {
            ivFollow.setBackgroundResource(R.drawable.ic_new_feed_followed);
        } else {
            ivFollow.setBackgroundResource(R.drawable.ic_new_feed_follow);
        }

        // Each isPackageInstalled call is a separate package manager lookup, run on every bind.
        if (isPackageInstalled("com.whatsapp"))
            whatsappShare.setVisibility(View.VISIBLE);

        if (isPackageInstalled("com.facebook.katana"))
            facebookShare.setVisibility(View.VISIBLE);

        // Instagram is offered only when WhatsApp or Facebook is missing
        if (isPackageInstalled("com.whatsapp") && isPackageInstalled("com.facebook.katana")) {

        }
        else if (isPackageInstalled("com.instagram.android")) {
            instagramSshare.setVisibility(View.VISIBLE);
        }

        // The media type picks the action: 0 opens the full image in ImageFullActivity, 1 plays
        // the YouTube id in the standalone player, and 2 shows the text-post dialog. Other values
        // do nothing.
        feedImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Long.parseLong(item.getPostMedia()) == 0) {
                    Intent i = new Intent(context, ImageFullActivity.class);
                    i.putExtra("imageUrl", item.getPostFullImg());
                    context.startActivity(i);
                } else if(Long.parseLong(item.getPostMedia()) == 1) {
                    Intent intent = YouTubeStandalonePlayer.createVideoIntent(((Activity) context), "YOUR_YOUTUBE_API_KEY", item.getYoutubeId());
                    context.startActivity(intent);
                }else if (Long.parseLong(item.getPostMedia()) == 2){

                    textPostDialog = DialogUtil.getTextPostDialog(context, item);
                    textPostDialog.show();

                }


            }
        });


        // Saves the artist's first name, the post id and the artist id into TTLSharedPreference
        // before opening the comment dialog. The dialog is also given this row's count view.
        interactorNumberLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TTLSharedPreference.setcurrent_feed_first_name(item.getArtist().getFirstName());
                TTLSharedPreference.setcurrent_feed_postId(Long.parseLong(item.getPostId()));
                TTLSharedPreference.setcurrent_feed_userId(Long.parseLong(item.getArtist().getUserId()));
                commentDialog = DialogUtil.showNewCommentDialogBox(context, item, interactorNumber);
            }
        });

        // The popup is built for this item on each tap and dropped 8 pixels below the menu icon.
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupWindow popup = MyUtil.showNewPopUpSideMenu(context, item);
                popup.showAsDropDown(menu, 0, 8);
            }
        });


        // Restores the default opinion icon, because a recycled row may still show the close icon
        // from an open popup.
        opinionButton.setBackgroundResource(R.drawable.ic_new_feed_comment_options_dark_h);

        llOpinion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The icon shows a close mark only while the popup is open; the dismiss listener
                // below switches it back.
                opinionButton.setBackgroundResource(R.drawable.ic_close);
                AppLog.logSimpleEvent("opinion_open_v2");
                PopupWindow popup = MyUtil.showOpinionPopUp(context, item,interactorNumber);
                popup.showAsDropDown(viewTest, 10, 0);
                popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        opinionButton.setBackgroundResource(R.drawable.ic_new_feed_comment_options_dark_h);
                    }
                });

            }
        });

        // Sends the comment typed into the row's input box. Input with no text is ignored.
        // Otherwise the button shows a spinner and is disabled until the reply comes back, so the
        // same text cannot be sent twice while a request is in flight.
        commentSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLog.logSimpleEvent("comment_from_card_bottom_v2");
                String comment = userInput.getText().toString();
                MyUtil.hideKeyboard(context, userInput);

                if (comment != null && !TextUtils.isEmpty(comment)) {
                    commentSend.setImageResource(R.drawable.spin_animation);
                    AnimationDrawable frameAnimation = (AnimationDrawable) commentSend.getDrawable();
                    frameAnimation.start();
                    commentSend.setEnabled(false);
                    // The post id is parsed from its string form, and the call code 12 is passed
                    // back to the receiver.
                    WebClosedApiCall.addComment(Long.parseLong(item.getPostId()), CommentResponse.class, 12, new DataReceiver() {
                        @Override
                        public void onDataReceived(Object object, int callCode, boolean success) {
                            // Re-enabled and reset to the post icon on both success and failure,
                            // before the result is checked.
                            commentSend.setEnabled(true);
                            commentSend.setImageResource(R.drawable.ic_comment_post);
                            if (success) {
                                try {
                                    userInput.setText("");
                                    Toast.makeText(context, "Comment Successful", Toast.LENGTH_SHORT).show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // A failure whose payload is a String containing
                                // "duplicateComment" gets its own message; every other failure
                                // reports a general error.
                                if (object instanceof String && ((String) object).contains("duplicateComment")) {
                                    Toast.makeText(context, "Duplicate Comment", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(context, "Comment Failed", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }, comment);
                }
            }
        });

        ttlShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String postId = item.getPostId();
                // Written into a static field on every tap, so it always holds the id of the post
                // whose share icon was tapped last, even when the dialog is reused rather than
                // rebuilt.
                CommonShareHandler.POSTID = Long.parseLong(postId);
                // set the alert dialog
                if (ttlShareDialog != null && ttlShareDialog.getOwnerActivity() == activity) {
                    // Avoids calling show again on a dialog that is already visible.
                    if (!ttlShareDialog.isShowing()) {
                        ttlShareDialog.show();
                    }
                } else {
                    ttlShareDialog = DialogUtil.getTtlDialog(activity);
                    ttlShareDialog.show();
                }

            }
        });

        // Both the name block and the profile picture open the artist's profile with the same
        // user_id and user_name bundle.
        profileNameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putLong("user_id", Long.parseLong(item.getArtist().getUserId()));
                String name = TTLAppUtil.getUserName(item.getArtist().getFirstName(), item.getArtist().getLastName());
                bundle.putString("user_name", name);
                ((MainActivity) context).showFragmentWithData(new MyProfileFragment(), bundle);
            }
        });


        profilePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putLong("user_id", Long.parseLong(item.getArtist().getUserId()));
                String name = TTLAppUtil.getUserName(item.getArtist().getFirstName(), item.getArtist().getLastName());
                bundle.putString("user_name", name);
                ((MainActivity) context).showFragmentWithData(new MyProfileFragment(), bundle);
            }
        });

        allShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes null as the last argument, as the single-app shares below also do.
                CommonShareHandler.onNewShareClick(context, item,null);
            }
        });


        whatsappShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The package name and activity class name tell the share handler which app and
                // screen receive the image.
                String packages = "com.whatsapp";
                String mainActivity = "com.whatsapp.ContactPicker";
                CommonShareHandler.shareNewImage(context, packages, mainActivity, item,null);
            }
        });

        instagramSshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String packages = "com.instagram.android";
                String mainActivity = "com.instagram.android.activity.MainTabActivity";
                CommonShareHandler.shareNewImage(context, packages, mainActivity, item,null);
            }
        });

        facebookShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the post URL as link content titled Touchtalent, using this adapter's
                // activity.
                ShareDialog shareDialog = new ShareDialog(activity);
                ShareLinkContent linkContent = new ShareLinkContent.Builder()
                        .setContentTitle("Touchtalent")
                        .setContentUrl(Uri.parse(item.getPostUrl()))
                        .build();
                shareDialog.show(linkContent);
            }
        });

        setWallpaper.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {

                  // After the wallpaper request starts, the activity count goes up by one when it
                  // is known, and the rows are redrawn. For example, a count of "4" is shown as 5.
                  MyUtil.setWallPaper(item.getPostFullImg(), "from_my_feed_block", Long.parseLong(item.getPostId()));
                  if (item.getNumActivities() != null) {
                      item.setNumActivities(Long.toString(Long.parseLong(item.getNumActivities()) + 1));
                  }
                  notifyDataSetChanged();
              }

        });


        // Handles follow only; tapping an artist who is already followed does nothing. The
        // followed icon is shown at once. On success the artist's flag is set and the list
        // rebinds. On failure the rebind restores the follow icon from the unchanged flag.
        ivFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a connection no request is made and the icon is left as it was.
                if (MyUtil.isInternetConnected(context)) {
                    if (!item.getArtist().getIfFollowing()) {
                        ivFollow.setBackgroundResource(R.drawable.ic_new_feed_followed);
                        AppLog.logSimpleEvent("follow_v2");
                        WebApiResponseLoader.getInstance().getPostApiResponse(WebConstant.getFollowArtistEndPoint(Long.parseLong(item.getArtist().getUserId())), FollowResponse.class, new DataReceiver() {
                            @Override
                            public void onDataReceived(Object object, int callCode, boolean success) {
                                if (success) {
                                    item.getArtist().setIfFollowing(true);
                                    notifyDataSetChanged();
                                } else {
                                    notifyDataSetChanged();
                                    Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }, 13, null);
                    }

                } else {
                    Toast.makeText(context, "Sorry,No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Toggles the favourite. Adding one updates the icon and count at once. Removing one first
        // asks for confirmation, where choosing NO does nothing.
        linearFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyUtil.isInternetConnected(context)) {
                    AppLog.logSimpleEvent("favourite_v2");
                    if (!item.getIfFavourite()) {
                        AppLog.logSimpleEvent("favourite_v2");
                        fav.setBackgroundResource(R.drawable.ic_new_feed_opinion_favorite_done);
                        // Display only: with numFavourites "5", the row shows 6 while the item
                        // still holds 5, so a failed request rebinds back to 5.
                        favNum.setText("" + (Long.parseLong(item.getNumFavourites()) + 1));
                        WebApiResponseLoader.getInstance().getPostApiResponse(WebConstant.getMakeFavouriteEndPoint(Long.parseLong(item.getPostId())), WebBaseResponse.class, new DataReceiver() {
                            @Override
                            public void onDataReceived(Object object, int callCode, boolean success) {
                                if (success) {
                                    item.setIfFavourite(true);
                                    // The count is stored only after success, so for "5" the item
                                    // becomes "6" and matches what was already shown. The activity
                                    // count is raised too when it is known.
                                    item.setNumFavourites(Long.toString(Long.parseLong(item.getNumFavourites()) + 1));
                                    if(item.getNumActivities() != null){
                                        item.setNumActivities(Long.toString(Long.parseLong(item.getNumActivities()) + 1));
                                    }
                                      notifyDataSetChanged();
                                } else {
                                    notifyDataSetChanged();
                                    Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }, 11, null);
                    } else {
                        // onExit runs the removal; onStay is intentionally empty, leaving the
                        // favourite unchanged.
                        DialogUtil.exitDialogConfirmation(context, "Really want to unfavorite?", "UNFAVORITE", "NO", new OnExitListener() {
                            @Override
                            public void onStay() {

                            }

                            @Override
                            public void onExit() {
                                fav.setBackgroundResource(R.drawable.ic_new_feed_favorite_done_small);
                                AppLog.logSimpleEvent("un_favourite_v2");
                                // The mirror of adding: "5" shows as 4 at once, and the item is
                                // set to "4" only if the removal call succeeds.
                                favNum.setText("" + (Long.parseLong(item.getNumFavourites()) - 1));
                                WebApiResponseLoader.getInstance().getPostApiResponse(WebConstant.getRemoveFromFavouritesEndPoint(Long.parseLong(item.getPostId())), WebBaseResponse.class, new DataReceiver() {
                                    @Override
                                    public void onDataReceived(Object object, int callCode, boolean success) {
                                        if (success) {
                                            item.setIfFavourite(false);
                                            item.setNumFavourites(Long.toString(Long.parseLong(item.getNumFavourites()) - 1));
                                            if(item.getNumActivities() != null){
                                                item.setNumActivities(Long.toString(Long.parseLong(item.getNumActivities()) - 1));
                                            }
                                               notifyDataSetChanged();
                                        } else {
                                            notifyDataSetChanged();
                                            Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }, 31, null);

                            }
                        });

                    }
                } else {
                    Toast.makeText(context, "Sorry,No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The timestamp view is filled with the post title rather than a time.
        timestamp.setText(item.getPostTitle());
        profilePic.setImageUrl(item.getArtist().getUserPic(), imageLoader);


        return convertView;
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is absent, and that exception
     * is turned into false.
     */
    private boolean isPackageInstalled(String packagename) {
        PackageManager pm = activity.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

}
