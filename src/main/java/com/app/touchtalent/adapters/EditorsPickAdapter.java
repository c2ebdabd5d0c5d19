/*
 * Binds a list of MyFeed posts to feed_item rows for a list view and wires every control on each
 * row to its action. getView reads the post at a position into the row's views and sets listeners
 * for its controls. These open profiles, full-size images, videos or text-post dialogs, and
 * comment and opinion popups. Others share to installed apps, set a wallpaper, follow the artist,
 * or favourite and unfavourite the post. Network actions first change the row's views and then
 * mutate the MyFeed item in their callback; notifyDataSetChanged then redraws the rows from the
 * items. Shared state is the adapter's Activity, the list held by reference, and two static
 * dialogs.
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

/**
 * BaseAdapter over the given list, with the list index used as both position and item id.
 */
public class EditorsPickAdapter extends BaseAdapter {
    /**
     * Host Activity, used for the inflater, package lookups, the owner check on the shared share
     * dialog and the link-share dialog; click listeners use the parent view's context instead.
     */
    private Activity activity;
    /**
     * Created lazily on the first getView call and reused for later rows.
     */
    private LayoutInflater inflater;
    /**
     * Same list object the caller passed in. Callbacks change its items in place, and rows show
     * those changes after notifyDataSetChanged.
     */
    private List<MyFeed> myfeed;
    /**
     * Holds the dialog returned when a row's comment-count area is clicked; one field for the
     * whole adapter, so it refers to the latest such dialog.
     */
    Dialog commentDialog;
    /**
     * Taken from the application controller when the adapter is built; getView fetches it again if
     * it is null.
     */
    ImageLoader imageLoader = TTLAppController.getInstance().getImageLoader();
    /**
     * Static, so one text-post dialog and one share dialog are shared by every instance of this
     * adapter. The share dialog is built from the Activity that opens it and reused until another
     * Activity opens it.
     */
    private static AlertDialog textPostDialog, ttlShareDialog;

    /**
     * Keeps both references as given; the list must be non-null before the list view asks for its
     * count.
     */
    public EditorsPickAdapter(Activity activity, List<MyFeed> myfeed) {
        this.activity = activity;
        this.myfeed = myfeed;
    }

    @Override
    public int getCount() {
        // Row count follows the list size at call time, so changes to the list appear after
        // notifyDataSetChanged.
        return myfeed.size();
    }

    @Override
    public Object getItem(int location) {
        return myfeed.get(location);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // The inflater is fetched from the adapter's Activity, not from the parent, on first use.
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflate only when there is no recycled row; a recycled row keeps whatever visibility and
        // icons its last bind left unless this method resets them.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.feed_item, null);

        if (imageLoader == null)
            imageLoader = TTLAppController.getInstance().getImageLoader();

        // Listeners below cast this context to MainActivity or Activity, so the list must be
        // hosted by one for those clicks to work.
        final Context context = parent.getContext();
        final TextView name = (TextView) convertView.findViewById(R.id.name);
        final TextView timestamp = (TextView) convertView
                .findViewById(R.id.timestamp);
        final TextView interactorName = (TextView) convertView
                .findViewById(R.id.comm_name);
        final TextView interactorText = (TextView) convertView
                .findViewById(R.id.comm_desc);
        final TextView interactorNumber = (TextView) convertView
                .findViewById(R.id.comm_number);
        final TextView favNum = (TextView) convertView
                .findViewById(R.id.tv_fav_num);

        final LinearLayout setWallpaper = (LinearLayout) convertView
                .findViewById(R.id.ll_set_wallpaper);
        final RelativeLayout layout = (RelativeLayout) convertView
                .findViewById(R.id.ll_interactor);
        final LinearLayout profileNameLayout = (LinearLayout) convertView
                .findViewById(R.id.ll_profile_name);
        final LinearLayout interactorNumberLayout = (LinearLayout) convertView
                .findViewById(R.id.ll_comm_number);
        final LinearLayout linearFav = (LinearLayout) convertView
                .findViewById(R.id.ll_fav);
        final LinearLayout linearInteractorProfile = (LinearLayout) convertView
                .findViewById(R.id.ll_interactor_profile);
        final LinearLayout llOpinion = (LinearLayout) convertView
                .findViewById(R.id.ll_opinion);

        final ImageView ivFollow = (ImageView) convertView
                .findViewById(R.id.iv_follow);

        final ImageView instagramSshare = (ImageView) convertView
                .findViewById(R.id.instagram_share);
        final ImageView whatsappShare = (ImageView) convertView
                .findViewById(R.id.whatsapp_share);
        final ImageView facebookShare = (ImageView) convertView
                .findViewById(R.id.facebook_share);
        final ImageView ttlShare = (ImageView) convertView
                .findViewById(R.id.ttl_share);
        final ImageView allShare = (ImageView) convertView
                .findViewById(R.id.all_share);
        final ImageView fav = (ImageView) convertView.findViewById(R.id.iv_fav);

        final ImageView menu = (ImageView) convertView
                .findViewById(R.id.iv_menu);
        final ImageView opinionButton = (ImageView) convertView.findViewById(R.id.ibtn_opinion_send);

        final ImageButton commentSend = (ImageButton) convertView.findViewById(R.id.ibtn_comments_send);
        final EditText userInput = (EditText) convertView.findViewById(R.id.enter_comment);
        final View viewTest = convertView.findViewById(R.id.viewtest);

        final RoundedImageView profilePic = (RoundedImageView) convertView
                .findViewById(R.id.profilePic);
        final RoundedImageView commProfilePic = (RoundedImageView) convertView
                .findViewById(R.id.iv_comm);
        final FeedImageView feedImageView = (FeedImageView) convertView
                .findViewById(R.id.feedImage);
        final MyFeed item = myfeed.get(position);

        // Activity count is a numeric string: null or "0" shows an empty label, "5" shows "5"; a
        // non-numeric string throws NumberFormatException here.
        if (item.getNumActivities() != null) {

            if (Long.parseLong(item.getNumActivities()) != 0l) {
                interactorNumber.setText(item.getNumActivities());
            } else {
                interactorNumber.setText("");
            }
        } else {
            interactorNumber.setText("");
        }
        // Favourite count is shown as stored; the favourite click handler later parses it as a
        // long.
        favNum.setText(item.getNumFavourites());
        // Icon reflects the item's stored favourite flag, which the favourite callbacks update
        // after the server answers.
        if (item.getIfFavourite()) {
            fav.setBackgroundResource(R.drawable.ic_new_feed_opinion_favorite_done);
        } else {
            fav.setBackgroundResource(R.drawable.ic_new_feed_favorite_done_small);
        }
        // Interactor name, picture and text are hidden on every bind, whatever the recycled row
        // showed.
        interactorName.setVisibility(View.GONE);
        commProfilePic.setVisibility(View.GONE);
        interactorText.setVisibility(View.GONE);

        // Opens the interactor's profile with its parsed user id and display name; getInteractor()
        // must be non-null with a numeric id when clicked.
        linearInteractorProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putLong("user_id", Long.parseLong(item.getInteractor().getUserId()));
                bundle.putString("user_name", TTLAppUtil.getUserName(item.getInteractor().getFirstName(), item.getInteractor().getLastName()));
                ((MainActivity) context).showFragmentWithData(new MyProfileFragment(), bundle);
            }
        });

        // Picks image size by network speed and media type. On a fast network a video (1) loads
        // the small image and others load the full one; on a slow network a text post (2) loads
        // the full image and others load the small one. For example, an image post (0) gets the
        // full image on a fast network and the small image on a slow one.
        if (MyUtil.isInternetFast(context)) {
            if (Long.parseLong(item.getPostMedia()) == 1l) {
                feedImageView.setImageUrl(item.getPostSmallImg(),
                        imageLoader);
                feedImageView.setVisibility(View.VISIBLE);
            } else {
                feedImageView.setImageUrl(item.getPostFullImg(),
                        imageLoader);
                feedImageView.setVisibility(View.VISIBLE);
            }

        } else {
            if (Long.parseLong(item.getPostMedia()) == 2l) {
                feedImageView.setImageUrl(item.getPostFullImg(),
                        imageLoader);
                feedImageView.setVisibility(View.VISIBLE);
            } else {
                feedImageView.setImageUrl(item.getPostSmallImg(),
                        imageLoader);
                feedImageView.setVisibility(View.VISIBLE);
            }
        }

        // Wallpaper control is offered only for image posts (media 0) and hidden for every other
        // type.
        if (Long.parseLong(item.getPostMedia()) == 0l) {
            setWallpaper.setVisibility(View.VISIBLE);
        } else {
            setWallpaper.setVisibility(View.GONE);
        }

        name.setText(TTLAppUtil.getUserName(item.getArtist().getFirstName(), item.getArtist().getLastName()));

        // Follow icon comes from the artist's stored flag, which the follow callback sets to true
        // on success.
        if (item.getArtist().getIfFollowing()) {
            ivFollow.setBackgroundResource(R.drawable.ic_new_feed_followed);
        } else {
            ivFollow.setBackgroundResource(R.drawable.ic_new_feed_follow);
        }

        // Each share icon is made visible when getPackageInfo finds its package.
        if (isPackageInstalled("com.whatsapp")) {
            whatsappShare.setVisibility(View.VISIBLE);
        }

        if (isPackageInstalled("com.instagram.android")) {
            instagramSshare.setVisibility(View.VISIBLE);
        }

        // This icon is shown only when at least one of the two packages above is missing and this
        // third package is installed. With both of the others installed it is not shown.
        if ((!isPackageInstalled("com.whatsapp")) || (!isPackageInstalled("com.instagram.android"))) {
            if (isPackageInstalled("com.facebook.katana"))
                facebookShare.setVisibility(View.VISIBLE);
        }

        // Each media branch parses the type again; a value outside 0 to 2 makes the click do
        // nothing.
        feedImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // post media: 0 = image, 1 = video, 2 = text post
                if (Long.parseLong(item.getPostMedia()) == 0l) {
                    Intent i = new Intent(context, ImageFullActivity.class);
                    i.putExtra("imageUrl", item.getPostFullImg());
                    context.startActivity(i);
                } else if (Long.parseLong(item.getPostMedia()) == 1l) {
                    // Builds the standalone player intent from the context cast to Activity and
                    // the item's video id, then starts it.
                    Intent intent = YouTubeStandalonePlayer.createVideoIntent(
                            ((Activity) context), "YOUR_YOUTUBE_API_KEY",
                            item.getYoutubeId());

                    context.startActivity(intent);
                } else if (Long.parseLong(item.getPostMedia()) == 2l) {
                    // Replaces the static text-post dialog with a new one for this item before
                    // showing it.
                    textPostDialog = DialogUtil
                            .getTextPostDialog(context, item);
                    textPostDialog.show();
                }
            }
        });

        // Stores the artist's first name, post id and artist user id in TTLSharedPreference before
        // opening the comment dialog, which also receives this row's count label. Both ids must
        // parse as longs.
        interactorNumberLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TTLSharedPreference
                        .setcurrent_feed_first_name(item.getArtist().getFirstName());
                TTLSharedPreference
                        .setcurrent_feed_postId(Long.parseLong(item.getPostId()));
                TTLSharedPreference
                        .setcurrent_feed_userId(Long.parseLong(item.getArtist().getUserId()));
                commentDialog = DialogUtil.showNewCommentDialogBox(context, item,
                        interactorNumber);
            }
        });

        // A new popup is built for this item on each click and anchored below the menu icon, 8
        // pixels down.
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupWindow popup = MyUtil.showNewPopUpSideMenu(context, item);

                popup.showAsDropDown(menu, 0, 8);
            }
        });

        // Resets the opinion icon on every bind, because a recycled row may still show the close
        // icon from an open popup.
        opinionButton.setBackgroundResource(R.drawable.ic_new_feed_comment_options_dark_h);

        // Swaps the icon to close while the popup is open; the dismiss listener puts the default
        // icon back however the popup is closed.
        llOpinion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLog.logSimpleEvent("opinion_open_v2");
                opinionButton.setBackgroundResource(R.drawable.ic_close);
                PopupWindow popup = MyUtil.showOpinionPopUp(context, item,
                        interactorNumber);
                popup.showAsDropDown(viewTest, 10, 0);
                popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        opinionButton.setBackgroundResource(R.drawable.ic_new_feed_comment_options_dark_h);
                    }
                });
            }
        });

        // Sends the typed text as a comment on this post. The keyboard is hidden first, and blank
        // input does nothing more.
        commentSend.setOnClickListener(new View.OnClickListener()
                                       {
                                           @Override
                                           public void onClick(View v) {
                                               AppLog.logSimpleEvent("comment_from_card_bottom_v2");
                                               String comment = userInput.getText().toString();
                                               MyUtil.hideKeyboard(context, userInput);
                                               if (comment != null && !TextUtils.isEmpty(comment)) {
                                                   // Shows a spinner in place of the send icon and
                                                   // disables the button, so a second send cannot start
                                                   // until the callback runs.
                                                   commentSend.setImageResource(R.drawable.spin_animation);
                                                   // The cast needs spin_animation to be an
                                                   // animation-list drawable, otherwise getDrawable is
                                                   // not an AnimationDrawable.
                                                   AnimationDrawable frameAnimation = (AnimationDrawable) commentSend.getDrawable();
                                                   frameAnimation.start();
                                                   commentSend.setEnabled(false);

                                                   // Request code 12 identifies this call to the
                                                   // receiver; the comment text is passed as the last
                                                   // argument.
                                                   WebClosedApiCall.addComment(Long.parseLong(item.getPostId()), CommentResponse.class, 12, new DataReceiver() {
                                                       @Override
                                                       public void onDataReceived(Object object, int callCode, boolean success) {
                                                           // Button and icon are restored for both outcomes
                                                           // before the result is checked.
                                                           commentSend.setEnabled(true);
                                                           commentSend.setImageResource(R.drawable.ic_comment_post);
                                                           if (success) {
                                                               try {
                                                                   userInput.setText("");
                                                                   Toast.makeText(context, "Comment Successful", Toast.LENGTH_LONG).show();
                                                               } catch (Exception e) {
                                                                   e.printStackTrace();
                                                               }
                                                           } else {
                                                               // A failure payload that is a String containing
                                                               // "duplicateComment" gets its own message; any other
                                                               // failure shows a generic one. The typed text stays
                                                               // in the field after a failure.
                                                               if (object instanceof String && ((String) object).contains("duplicateComment"))
                                                                   Toast.makeText(context, "Duplicate Comment", Toast.LENGTH_LONG).show();
                                                               else Toast.makeText(context, "Comment Failed", Toast.LENGTH_LONG).show();
                                                           }
                                                       }
                                                   }, comment);
                                               }
                                           }
                                       }

        );

        ttlShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String postId = item.getPostId();
                // Sets the static post id on CommonShareHandler before the dialog opens; the last
                // click from any row sets the value.
                CommonShareHandler.POSTID = Long.parseLong(postId);
                // Reuses the shared dialog while it belongs to this adapter's activity and avoids
                // calling show() again while it is already visible.
                if (ttlShareDialog != null && ttlShareDialog.getOwnerActivity() == activity) {
                    // A reused dialog that is already showing is left as it is, so show() is not
                    // called twice.
                    if (!ttlShareDialog.isShowing())
                        ttlShareDialog.show();
                } else {
                    // No dialog yet, or one owned by another Activity, so a new one is built from
                    // this adapter's Activity and stored in the static field.
                    ttlShareDialog = DialogUtil.getTtlDialog(activity);
                    ttlShareDialog.show();
                }
            }
        });

        // Name and picture clicks both open the artist's profile with the parsed artist user id
        // and display name.
        profileNameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putLong("user_id", Long.parseLong(item.getArtist().getUserId()));
                bundle.putString("user_name", TTLAppUtil.getUserName(item.getArtist().getFirstName(), item.getArtist().getLastName()));
                ((MainActivity) context).showFragmentWithData(new MyProfileFragment(), bundle);
            }
        });

        profilePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putLong("user_id", Long.parseLong(item.getArtist().getUserId()));
                bundle.putString("user_name", TTLAppUtil.getUserName(item.getArtist().getFirstName(), item.getArtist().getLastName()));
                ((MainActivity) context).showFragmentWithData(new MyProfileFragment(), bundle);
            }
        });

        allShare.setOnClickListener(new View.OnClickListener()

                                    {
                                        @Override
                                        public void onClick(View v) {
                                            // Hands the whole item to the general share handler,
                                            // with null as the third argument.
                                            CommonShareHandler.onNewShareClick(context, item, null);
                                        }
                                    }

        );

        whatsappShare.setOnClickListener(new View.OnClickListener()

                                         {
                                             @Override
                                             public void onClick(View v) {
                                                 // Targets this package and activity class directly
                                                 // through CommonShareHandler.shareNewImage, with the
                                                 // item and a null last argument.
                                                 String packageName = "com.whatsapp";
                                                 String className = "com.whatsapp.ContactPicker";
                                                 CommonShareHandler.shareNewImage(context,
                                                         packageName, className, item, null);
                                             }
                                         }

        );

        instagramSshare.setOnClickListener(new View.OnClickListener()

                                           {
                                               @Override
                                               public void onClick(View v) {
                                                   // Same direct share as above, aimed at this
                                                   // package's activity class.
                                                   String packageName = "com.instagram.android";
                                                   String className = "com.instagram.android.activity.MainTabActivity";
                                                   CommonShareHandler.shareNewImage(context,
                                                           packageName, className, item, null);
                                               }
                                           }

        );

        facebookShare.setOnClickListener(new View.OnClickListener()

                                         {
                                             @Override
                                             public void onClick(View v) {
                                                 // Builds a link share from the post URL, using the
                                                 // adapter's Activity rather than the row context;
                                                 // the title is fixed.
                                                 ShareDialog shareDialog = new ShareDialog(activity);

                                                 ShareLinkContent content = new ShareLinkContent.Builder()
                                                         .setContentTitle("Touchtalent")
                                                         .setContentUrl(
                                                                 Uri.parse(item.getPostUrl()))
                                                         .build();

                                                 shareDialog.show(content);
                                             }
                                         }

        );

        setWallpaper.setOnClickListener(new View.OnClickListener()

                                        {
                                            @Override
                                            public void onClick(View v) {
                                                // Passes the full image URL, a source tag and the
                                                // parsed post id to the wallpaper helper.
                                                MyUtil.setWallPaper(item.getPostFullImg(),
                                                        "from_my_feed_block", Long.parseLong(item.getPostId()));
                                                // Raises the local activity count by one, for
                                                // example "4" to "5", then redraws; a null count is
                                                // left null and no request updates it.
                                                if (item.getNumActivities() != null) {
                                                    item.setNumActivities(Long.toString(Long.parseLong(item.getNumActivities()) + 1));
                                                }
                                                notifyDataSetChanged();
                                            }
                                        }

        );

        // Follows the artist only when online and not already following; clicking while following
        // does nothing. The followed icon is set before the request. On success the flag is stored
        // and the list redraws. On failure the redraw rebinds the row from the unchanged flag,
        // which puts the follow icon back. Request code 13 identifies the call.
        ivFollow.setOnClickListener(new View.OnClickListener()

                                    {
                                        @Override
                                        public void onClick(View v) {
                                            if (MyUtil.isInternetConnected(context)) {
                                                if (!item.getArtist().getIfFollowing()) {
                                                    ivFollow.setBackgroundResource(R.drawable.ic_new_feed_followed);
                                                    AppLog.logSimpleEvent("follow_v2");
                                                    WebApiResponseLoader.getInstance().getPostApiResponse(WebConstant.getFollowArtistEndPoint(Long.parseLong(item.getArtist()
                                                                    .getUserId())), FollowResponse.class, new DataReceiver() {
                                                                @Override
                                                                public void onDataReceived(Object object, int callCode, boolean success) {
                                                                    if (success) {
                                                                        item.getArtist().setIfFollowing(true);
                                                                        notifyDataSetChanged();
                                                                    } else {
                                                                        notifyDataSetChanged();
                                                                        Toast.makeText(context, "Something went wrong", Toast.LENGTH_LONG).show();
                                                                    }
                                                                }
                                                            }

                                                            , 13, null);
                                                }
                                            } else Toast.makeText(context, "Sorry,No Internet Connection", Toast.LENGTH_LONG).show();
                                        }
                                    }

        );

        // Favourites or unfavourites the post, only when online. Both paths change the icon and
        // count label at once but change the item only in the server callback.
        linearFav.setOnClickListener(new View.OnClickListener() {
                                         @Override
                                         public void onClick(View v) {
                                             if (MyUtil.isInternetConnected(context)) {
                                                 if (!item.getIfFavourite()) {

                                                     // Example: a stored count of "7" shows "8" now. On
                                                     // success the item becomes "8" and the activity
                                                     // count rises by one. On failure the redraw rebinds
                                                     // from the item and shows "7" again.
                                                     fav.setBackgroundResource(R.drawable.ic_new_feed_opinion_favorite_done);
                                                     favNum.setText("" + (Long.parseLong(item.getNumFavourites()) + 1));
                                                     AppLog.logSimpleEvent("favourite_v2");
                                                     // Request code 11 identifies the favourite call.
                                                     WebApiResponseLoader.getInstance().getPostApiResponse(WebConstant.getMakeFavouriteEndPoint(Long.parseLong(item.getPostId())), WebBaseResponse.class, new DataReceiver() {
                                                                 @Override
                                                                 public void onDataReceived(Object object, int callCode, boolean success) {
                                                                     if (success) {
                                                                         item.setIfFavourite(true);
                                                                         item.setNumFavourites(Long.toString(Long.parseLong(item.getNumFavourites()) + 1));
                                                                         if (item.getNumActivities() != null) {
                                                                             item.setNumActivities(Long.toString(Long.parseLong(item.getNumActivities()) + 1));
                                                                         }
                                                                         notifyDataSetChanged();
                                                                     } else {
                                                                         notifyDataSetChanged();
                                                                         Toast.makeText(context, "Something went wrong", Toast.LENGTH_LONG).show();
                                                                     }
                                                                 }
                                                             }

                                                             , 11, null);

                                                 } else {
                                                     // Removing a favourite needs confirmation; declining
                                                     // through onStay leaves everything unchanged.
                                                     DialogUtil.exitDialogConfirmation(
                                                             context,
                                                             "Really want to unfavorite?",
                                                             "UNFAVORITE",
                                                             "NO", new OnExitListener() {
                                                                 @Override
                                                                 public void onStay() {
                                                                 }

                                                                 @Override
                                                                 public void onExit() {
                                                                     // Mirrors the favourite path in reverse. "8" shows
                                                                     // "7" at once, the item is decremented only on
                                                                     // success, and on failure the redraw restores the
                                                                     // stored values. Request code 31.
                                                                     fav.setBackgroundResource(R.drawable.ic_new_feed_favorite_done_small);
                                                                     AppLog.logSimpleEvent("un_favourite_v2");
                                                                     favNum.setText("" + (Long.parseLong(item.getNumFavourites()) - 1));
                                                                     WebApiResponseLoader.getInstance().getPostApiResponse(WebConstant.getRemoveFromFavouritesEndPoint(Long.parseLong(item.getPostId())), WebBaseResponse.class, new DataReceiver() {
                                                                                 @Override
                                                                                 public void onDataReceived(Object object, int callCode, boolean success) {

                                                                                     if (success) {
                                                                                         item.setIfFavourite(false);

                                                                                         item.setNumFavourites(Long.toString(Long.parseLong(item.getNumFavourites()) - 1));
                                                                                         if (item.getNumActivities() != null) {
                                                                                             item.setNumActivities(Long.toString(Long.parseLong(item.getNumActivities()) - 1));
                                                                                         }
                                                                                         notifyDataSetChanged();
                                                                                     } else {
                                                                                         notifyDataSetChanged();
                                                                                         Toast.makeText(context, "Something went wrong", Toast.LENGTH_LONG).show();
                                                                                     }
                                                                                 }
                                                                             }

                                                                             , 31, null);
                                                                 }
                                                             });
                                                 }
                                             } else
                                                 Toast.makeText(context, "Sorry,No Internet Connection", Toast.LENGTH_LONG).show();
                                         }
                                     }

        );

        // The timestamp view is filled with the post title.
        timestamp.setText(item.getPostTitle());
        // Artist picture is loaded through the shared Volley image loader, after all listeners are
        // set.
        profilePic.setImageUrl(item.getArtist().getUserPic(), imageLoader);
        return convertView;
    }

    /**
     * Reports whether a package exists by asking the PackageManager for its info:
     * NameNotFoundException means absent, any successful lookup means present. getView calls this
     * up to five times per row, and each call repeats the lookup.
     */
    private boolean isPackageInstalled(String packagename) {

        PackageManager packageManager = activity.getPackageManager();
        boolean installed = true;
        try {
            packageManager.getPackageInfo(packagename,
                    PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

}
