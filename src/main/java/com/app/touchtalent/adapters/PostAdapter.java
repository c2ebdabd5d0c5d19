/*
 * Binds a list of PostData items to a feed row layout and wires each row's actions: opening the
 * media, commenting, opinions, following, favouriting, sharing and setting a wallpaper. getView
 * finds the row's views, fills them from the item at that position, then attaches listeners that
 * capture that item and those views as final locals. Callbacks write results back into the same
 * PostData objects and call notifyDataSetChanged, so the list redraws from the updated model
 * rather than from the views. The list passed to the constructor is kept by reference, and two
 * static dialog fields are shared by all adapter instances.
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
import com.app.touchtalent.postdata.PostData;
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

public class PostAdapter extends BaseAdapter {
	
	/**
	 * Used for the inflater, package lookups, the owner check on the shared share dialog and the
	 * link share dialog, so it has to stay the activity that hosts this list.
	 */
	private Activity activity;
    private LayoutInflater inflater;
    private List<PostData> postData;
    /**
     * Taken from the application controller singleton when the adapter is built; getView fetches
     * it again if it is still null.
     */
    ImageLoader imageLoader = TTLAppController.getInstance().getImageLoader();
    /**
     * Static, so one share dialog is shared by every adapter instance and every row. The click
     * handler below reuses it while it belongs to the adapter's activity and builds it again from
     * the activity otherwise.
     */
    private static AlertDialog ttlShareDialog;
    /**
     * Replaced with a newly built dialog on every tap of a text post, so only the most recent one
     * is held.
     */
    private static AlertDialog textPostDialog;
    
    /**
     * The caller's list is used directly; adding to or removing from it afterwards only shows
     * after notifyDataSetChanged.
     */
    public PostAdapter(Activity activity, List<PostData> postData) {
        this.activity = activity;
        this.postData = postData;
    }

    @Override
    public int getCount() {
        return postData.size();
    }

    @Override
    public Object getItem(int location) {
        return postData.get(location);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids describe slots in the list, not particular posts,
        // and shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Created once on first use and reused for every later row.
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A recycled row arrives with the images, texts and listeners of an earlier post, and
        // everything below rebinds it. With no parent passed, the layout root gets no LayoutParams
        // from a parent.
        if (convertView == null) 
            convertView = inflater.inflate(R.layout.post_detail, null);
        
        if (imageLoader == null)
            imageLoader = TTLAppController.getInstance().getImageLoader();
        
        // Later cast to Activity and to MainActivity, so this list must be shown inside a
        // MainActivity or the profile and video taps throw ClassCastException.
        final Context context = parent.getContext();
        TextView name = (TextView) convertView.findViewById(R.id.name);
        TextView timestamp = (TextView) convertView
                .findViewById(R.id.timestamp);
        TextView interactorNumber = (TextView) convertView
                .findViewById(R.id.comm_number);
        TextView favNum = (TextView) convertView.findViewById(R.id.tv_fav_num);
        LinearLayout setWallpaper = (LinearLayout) convertView
                .findViewById(R.id.ll_set_wallpaper);
        RelativeLayout interactor = (RelativeLayout) convertView
                .findViewById(R.id.ll_interactor);
        LinearLayout profileNameLayout = (LinearLayout) convertView
                .findViewById(R.id.ll_profile_name);
        LinearLayout interactorNumberLayout = (LinearLayout) convertView
                .findViewById(R.id.ll_comm_number);
        LinearLayout linearFav = (LinearLayout) convertView
                .findViewById(R.id.ll_fav);
        LinearLayout layout = (LinearLayout) convertView
                .findViewById(R.id.ll_interactor_profile);

        ImageView ivFollow = (ImageView) convertView
                .findViewById(R.id.iv_follow);

        ImageView instagramSshare = (ImageView) convertView
                .findViewById(R.id.instagram_share);
        ImageView whatsappShare = (ImageView) convertView
                .findViewById(R.id.whatsapp_share);
        ImageView facebookShare = (ImageView) convertView
                .findViewById(R.id.facebook_share);
        ImageView ttlShare = (ImageView) convertView
                .findViewById(R.id.ttl_share);
        ImageView allShare = (ImageView) convertView
                .findViewById(R.id.all_share);
        ImageView fav = (ImageView) convertView
                .findViewById(R.id.iv_fav);
        ImageView menu = (ImageView) convertView
                .findViewById(R.id.iv_menu);
        
        // Final because the opinion listener and its dismiss callback change this icon after
        // getView has returned.
        final ImageView opinionButton = (ImageView) convertView
                .findViewById(R.id.ibtn_opinion_send);
        
        // The send button, the input field and the anchor view are final so the comment and
        // opinion listeners can reach them.
        final ImageButton commentSend=(ImageButton) convertView.findViewById(R.id.ibtn_comments_send);
        final EditText userInput=(EditText)convertView.findViewById(R.id.enter_comment);
        final View viewTest=(View)convertView.findViewById(R.id.viewtest);
        
        LinearLayout llOpinion = (LinearLayout) convertView
                .findViewById(R.id.ll_opinion);

        RoundedImageView profilePic = (RoundedImageView) convertView
                .findViewById(R.id.profilePic);
        FeedImageView feedImageView = (FeedImageView) convertView
                .findViewById(R.id.feedImage);

       
        // Every listener captures this item. A callback that fires after the row has been recycled
        // still updates this post's data, not the post now shown in the row.
        final PostData item = postData.get(position);
        favNum.setText(item.getNumFavourites());
       
        // A null activity count clears the text. Otherwise the raw string is shown whenever it
        // parses to a non-zero value, and "0" clears the text as well.
        if (item.getNumActivities() != null) {
            // Long.parseLong throws NumberFormatException if the server sends a value that is not
            // a whole number. The same holds for every parse of counts and ids below.
            if (Long.parseLong(item.getNumActivities()) != 0) {
                interactorNumber.setText(item.getNumActivities());
                
            }
            else if (Long.parseLong(item.getNumActivities()) == 1) {
                interactorNumber.setText(item.getNumActivities());
               
            } else {
                interactorNumber.setText("");
            }
        } else {
            interactorNumber.setText("");
        }

        // The favourite icon follows the model flag on every bind, which is how
        // notifyDataSetChanged undoes the optimistic icon change after a failed request.
        if(item.getIfFavourite()){
            fav.setBackgroundResource(R.drawable.ic_new_feed_opinion_favorite_done);
        }else {
            fav.setBackgroundResource(R.drawable.ic_new_feed_favorite_done_small);
        }

        interactor.setVisibility(View.VISIBLE);

        // The click handler treats media code 0 as a full image, 1 as a video and 2 as a text
        // post. Only images (code 0) get the wallpaper option.
        if (Long.parseLong(item.getPostMedia()) == 0) {
            setWallpaper.setVisibility(View.VISIBLE);
        } else {
            setWallpaper.setVisibility(View.GONE);
        }

        // Picks the image URL from connection speed and media code. On a fast connection a video
        // (1) uses the small image and the others use the full image. On a slow one only a text
        // post (2) uses the full image and the others use the small one. For example, an image
        // post (0) loads the full image on a fast link and the small one on a slow link.
        if (MyUtil.isInternetFast(context)) {
        	 if (Long.parseLong(item.getPostMedia()) == 1) {
        		 feedImageView.setImageUrl(item.getPostSmallImg(),imageLoader);
                 feedImageView.setVisibility(View.VISIBLE);
             } else {
                 feedImageView.setImageUrl(item.getPostFullImg(), imageLoader);
                 feedImageView.setVisibility(View.VISIBLE);
             }
        } else {
        	 if (Long.parseLong(item.getPostMedia()) == 2) {
        		feedImageView.setImageUrl(item.getPostFullImg(), imageLoader);
                feedImageView.setVisibility(View.VISIBLE);
        	 }
        	 else{
        		 feedImageView.setImageUrl(item.getPostSmallImg(),imageLoader);
                 feedImageView.setVisibility(View.VISIBLE);
        	 }
        }
        
        name.setText(TTLAppUtil.getUserName(item.getArtist().getFirstName(),
                item.getArtist().getLastName()));

        // The follow icon comes from the artist's following flag. A failed follow request leaves
        // that flag false, and the redraw restores the unfollowed icon.
        if (item.getArtist().getIfFollowing()) {
            ivFollow.setBackgroundResource(R.drawable.ic_new_feed_followed);
        } else {
            ivFollow.setBackgroundResource(R.drawable.ic_new_feed_follow);
        }

        // The share icons are only ever made visible here and never hidden in this method.
        // isPackageInstalled asks the PackageManager again on each call, up to five times per
        // bind.
        if (isPackageInstalled("com.whatsapp"))
        {
            whatsappShare.setVisibility(View.VISIBLE);
        }
        if (isPackageInstalled("com.instagram.android"))
        {
            instagramSshare.setVisibility(View.VISIBLE);
        }
        // The link share icon appears when its app is installed and at least one of the two
        // packages above is missing. If both are installed, it stays as the layout defines it.
        if (!isPackageInstalled("com.whatsapp")||!isPackageInstalled("com.instagram.android"))
        {
            if (isPackageInstalled("com.facebook.katana"))
            {
                facebookShare.setVisibility(View.VISIBLE);
            }
        }
      

        // Reads the media code when tapped, not when bound, and does nothing for codes other than
        // 0, 1 and 2.
        feedImageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (Long.parseLong(item.getPostMedia()) == 0) {
                    Intent i = new Intent(context, ImageFullActivity.class);
                    i.putExtra("imageUrl", item.getPostFullImg());
                    context.startActivity(i);
                } else if (Long.parseLong(item.getPostMedia()) == 1) {

                    // The standalone player needs an Activity, which is one reason the context
                    // must be the hosting activity.
                    Intent intent = YouTubeStandalonePlayer.createVideoIntent((Activity) context,
                            "YOUR_YOUTUBE_API_KEY",
                            item.getYoutubeId());
                    context.startActivity(intent);

                }else if (Long.parseLong(item.getPostMedia()) == 2) {

                    // The text dialog gets a MyFeed holding only the title and the inspiration
                    // text.
                    MyFeed currFeed = new MyFeed();
                    currFeed.setPostTitle(item.getPostTitle());
                    currFeed.setInspiration(item.getInspiration());
                    
                    textPostDialog = DialogUtil.getTextPostDialog(context, currFeed);
                    textPostDialog.show();

                }

            }

        });

        // Stores the author's first name, the post id and the author's user id in
        // TTLSharedPreference first. It then opens the comment dialog with a MyFeed holding the
        // post id and opinion count, and hands over this row's activity counter view.
        interactorNumberLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                TTLSharedPreference.setcurrent_feed_first_name(item.getArtist().getFirstName());
                TTLSharedPreference.setcurrent_feed_postId(Long.parseLong(item.getPostId()));
                TTLSharedPreference.setcurrent_feed_userId(Long.parseLong(item.getArtist().getUserId()));

                MyFeed currFeed = new MyFeed();
                currFeed.setPostId(item.getPostId());
                currFeed.setNumOpinions(item.getNumOpinions());
                // The returned dialog replaces any previous one in commentDialog, so only the last
                // opened dialog is held.
                commentDialog = DialogUtil.showNewCommentDialogBox(context, currFeed, interactorNumber);
            }
        });

        menu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                PopupWindow popup = MyUtil.showNewPopUpPostPageSideMenu(context,item);
                // Anchored below the menu icon, offset 8 pixels down.
                popup.showAsDropDown(menu, 0, 8);
            }
        });

        // Resets the icon on every bind, because a recycled row may still show the close icon from
        // an opinion popup that was open on another post.
        opinionButton.setBackgroundResource(R.drawable.ic_new_feed_comment_options_dark_h);

        // The popup edits a copy of the five opinion counts in a new MyFeed. The counts reach the
        // item only when the popup is dismissed, when they are copied back and the list is
        // redrawn; until then the model keeps its old counts.
        llOpinion.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

                AppLog.logSimpleEvent("opinion_open_v2");
                opinionButton.setBackgroundResource(R.drawable.ic_close);
                MyFeed currFeed = new MyFeed();
                currFeed.setPostId(item.getPostId());
                currFeed.getOpinionList().setAwesome(item.getOpinionList().getAwesome());
                currFeed.getOpinionList().setLove(item.getOpinionList().getLove());
                currFeed.getOpinionList().setHatsoff(item.getOpinionList().getHatsoff());
                currFeed.getOpinionList().setSalute(item.getOpinionList().getSalute());
                currFeed.getOpinionList().setRock(item.getOpinionList().getRock());
                PopupWindow popup = MyUtil.showOpinionPopUp(context, currFeed, interactorNumber);
                // Shown below the anchor view, offset 10 pixels right. The dismiss listener is set
                // after showing, and it also puts the opinion icon back.
                popup.showAsDropDown(viewTest, 10, 0);
                popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        opinionButton.setBackgroundResource(R.drawable.ic_new_feed_comment_options_dark_h);
                        item.getOpinionList().setAwesome(currFeed.getOpinionList().getAwesome());
                        item.getOpinionList().setLove(currFeed.getOpinionList().getLove());
                        item.getOpinionList().setHatsoff(currFeed.getOpinionList().getHatsoff());
                        item.getOpinionList().setSalute(currFeed.getOpinionList().getSalute());
                        item.getOpinionList().setRock(currFeed.getOpinionList().getRock());
                        notifyDataSetChanged();
                    }
                });
            }
		});

        commentSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Editable.toString() never returns null, so only the emptiness check decides
                // whether an empty input does nothing.
                String comment=userInput.getText().toString();
                MyUtil.hideKeyboard(context, userInput);
                AppLog.logSimpleEvent("comment_from_card_bottom_v2");
                if(comment!=null && !TextUtils.isEmpty(comment)) {
                    // The button shows a spinning animation and is disabled until the callback,
                    // which blocks a second send. The callback re-enables it and restores the icon
                    // whether the request succeeded or failed.
                    commentSend.setImageResource(R.drawable.spin_animation);
                    AnimationDrawable frameAnimation = (AnimationDrawable) commentSend.getDrawable();
                    frameAnimation.start();
                    commentSend.setEnabled(false);

                    // Sent with call code 12. On success the input is cleared. On failure, a
                    // String response containing "duplicateComment" gives a duplicate-comment
                    // message; any other failure gives a generic one.
                    WebClosedApiCall.addComment(Long.parseLong(item.getPostId()),
                            CommentResponse.class,
                            12,
                            new DataReceiver() {
                                @Override
                                public void onDataReceived(Object object, int callCode, boolean success) {
                                    commentSend.setEnabled(true);
                                    commentSend.setImageResource(R.drawable.ic_comment_post);
                                    if (success) {
                                        try {
                                            userInput.setText("");
                                            Toast.makeText(context, "Comment Successfull", Toast.LENGTH_SHORT).show();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    else if(object instanceof String){
                                        if(((String) object).contains("duplicateComment")){
                                            Toast.makeText(context, "Duplicate Comment", Toast.LENGTH_SHORT).show();
                                        }else{
                                            Toast.makeText(context, "Comment Failed", Toast.LENGTH_LONG).show();
                                        }
                                    }else{
                                        Toast.makeText(context, "Comment Failed", Toast.LENGTH_LONG).show();
                                    }
                                }
                            },
                            comment);
                }
            }
        });

        ttlShare.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                String postIdString = item.getPostId();
                // The dialog is built from the activity alone, so the post id is placed in this
                // static field before the dialog is shown.
                CommonShareHandler.POSTID = Long.parseLong(postIdString);
                // Reuses the static dialog only if it belongs to this adapter's activity, and
                // leaves it alone if it is already showing. A dialog left from another activity is
                // replaced.
                if (ttlShareDialog != null && ttlShareDialog.getOwnerActivity() == activity) {
                    if (!ttlShareDialog.isShowing()) {
                        ttlShareDialog.show();
                    }
                } else {
                    ttlShareDialog = DialogUtil.getTtlDialog(activity);
                    ttlShareDialog.show();
                }
            }
        });

        // The name and the picture both open MyProfileFragment with the same bundle: the author's
        // numeric user_id and display name. The fragment is shown through MainActivity.
        profileNameLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                Bundle bundle = new Bundle();
                bundle.putLong("user_id", Long.parseLong(item.getArtist().getUserId()));
                bundle.putString("user_name", TTLAppUtil.getUserName(item.getArtist().getFirstName(), item.getArtist().getLastName()));
                ((MainActivity) context).showFragmentWithData(new MyProfileFragment(), bundle);

            }
        });

        profilePic.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                Bundle bundle = new Bundle();
                bundle.putLong("user_id",Long.parseLong(item.getArtist().getUserId()));
                bundle.putString("user_name", TTLAppUtil.getUserName(item.getArtist().getFirstName(), item.getArtist().getLastName()));
                ((MainActivity) context).showFragmentWithData(new MyProfileFragment(), bundle);

            }
        });


        allShare.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The general share goes through CommonShareHandler with this post and a null last
                // argument.
                CommonShareHandler.onNewSharePostPageClick(context, item, null);
            }
        });

        whatsappShare.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Names both the target package and the activity class, so the share goes to that
                // one screen and not to a chooser.
                String packageName="com.whatsapp";
                String activity="com.whatsapp.ContactPicker";
                CommonShareHandler.shareNewImagePostPage(context, packageName, activity, item, null);
            }
        });
        instagramSshare.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                String packageName="com.instagram.android";
                String activity="com.instagram.android.activity.MainTabActivity";
                CommonShareHandler.shareNewImagePostPage(context, packageName, activity, item, null);
            }
        });
        facebookShare.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // A new share dialog is built on each tap, tied to the adapter's activity, and
                // shares the post URL with a fixed title.
                ShareDialog shareDialog = new ShareDialog(activity);
                ShareLinkContent content = new ShareLinkContent.Builder()
                        .setContentTitle("Touchtalent")
                        .setContentUrl(Uri.parse(item.getPostUrl()))
                        .build();

                shareDialog.show(content);
            }
        });

        setWallpaper.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The wallpaper is set from the full image URL with a source tag and the post id.
                MyUtil.setWallPaper(item.getPostFullImg(), "from_my_feed_block", Long.parseLong(item.getPostId()));
                if (item.getNumActivities() != null) {
                        // Adds one to the local activity count with no confirmation in this code,
                        // for example "4" becomes "5". The redraw then shows the new value.
                        item.setNumActivities(Long.toString((Long.parseLong(item.getNumActivities()) + 1)));
                    }
                    notifyDataSetChanged();
                }
        });

        // Acts only when the artist is not yet followed, so tapping an already-followed artist
        // does nothing. The icon changes at once. On success the model flag is set; on failure the
        // redraw restores the icon from the unchanged flag. Call code 13.
        ivFollow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                if (MyUtil.isInternetConnected(context)) {
                    if (!item.getArtist().getIfFollowing()) {
                        AppLog.logSimpleEvent("follow_v2");
                        ivFollow.setBackgroundResource(R.drawable.ic_new_feed_followed);
                        WebApiResponseLoader.getInstance().getPostApiResponse(
                                WebConstant.getFollowArtistEndPoint(Long.parseLong(item.getArtist().getUserId())),
                                FollowResponse.class,
                                new DataReceiver() {
                                    @Override
                                    public void onDataReceived(Object object, int callCode, boolean success) {
                                        if (success){
                                            item.getArtist().setIfFollowing(true);
                                            notifyDataSetChanged();
                                        }else{
                                            notifyDataSetChanged();
                                            Toast.makeText(context, "Something went wrong",
                                                    Toast.LENGTH_LONG).show();
                                        }
                                    }
                                },
                                13,
                                null);
                    }
                } else {
                    Toast.makeText(context, "Sorry,No Internet Connection",
                            Toast.LENGTH_LONG).show();
                }
            }
        });

        // Favouriting shows the new icon and count at once. Only a successful response updates the
        // model, for example "7" is shown as "8" right away and stored as "8" on success. On
        // failure the redraw puts back the old icon and count. Call code 11.
        linearFav.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                if (MyUtil.isInternetConnected(context)) {
                    if (!item.getIfFavourite()){
                        fav.setBackgroundResource(R.drawable.ic_new_feed_opinion_favorite_done);
                        favNum.setText(""+(Long.parseLong(item.getNumFavourites()) + 1));
                        AppLog.logSimpleEvent("favourite_v2");
                        WebApiResponseLoader.getInstance().getPostApiResponse(
                                WebConstant.getMakeFavouriteEndPoint(Long.parseLong(item.getPostId())),
                                WebBaseResponse.class,
                                new DataReceiver() {
                                    @Override
                                    public void onDataReceived(Object object, int callCode, boolean success) {
                                        if (success){
                                            item.setIfFavourite(true);
                                            item.setNumFavourites(Long.toString((Long.parseLong(item.getNumFavourites()) + 1)));
                                            notifyDataSetChanged();
                                        } else {
                                            notifyDataSetChanged();
                                            Toast.makeText(context, "Something went wrong",
                                                    Toast.LENGTH_LONG).show();
                                        }
                                    }
                                },
                                11,
                                null);
                    }else{
                        // Removing a favourite asks for confirmation first. Choosing to stay does
                        // nothing.
                        DialogUtil.exitDialogConfirmation(context,
                                "Really want to unfavorite?",
                                "UNFAVORITE",
                                "NO",
                                new OnExitListener() {
                                    @Override
                                    public void onStay() {

                                    }

                                    @Override
                                    public void onExit() {
                                        // Mirrors the favourite path with one subtracted, using
                                        // call code 31. For example "8" shows "7" right away and
                                        // is stored as "7" only on success.
                                        fav.setBackgroundResource(R.drawable.ic_new_feed_favorite_done_small);
                                        AppLog.logSimpleEvent("un_favourite_v2");
                                        favNum.setText(""+(Long.parseLong(item.getNumFavourites()) - 1));
                                        WebApiResponseLoader.getInstance().getPostApiResponse(
                                                WebConstant.getRemoveFromFavouritesEndPoint(Long.parseLong(item.getPostId())),
                                                WebBaseResponse.class,
                                                new DataReceiver() {
                                                    @Override
                                                    public void onDataReceived(Object object, int callCode, boolean success) {
                                                        if (success){
                                                            item.setIfFavourite(false);
                                                            item.setNumFavourites(Long.toString((Long.parseLong(item.getNumFavourites()) - 1)));
                                                            notifyDataSetChanged();
                                                        } else {
                                                            notifyDataSetChanged();
                                                            Toast.makeText(context, "Something went wrong",
                                                                    Toast.LENGTH_LONG).show();
                                                        }
                                                    }
                                                },
                                                31,
                                                null
                                        );
                                    }
                                });
                    }
                } else {
                    Toast.makeText(context, "Sorry,No Internet Connection",
                            Toast.LENGTH_LONG).show();
                }
            }
        });


        // The timestamp view is filled with the post title.
        timestamp.setText(item.getPostTitle());

        // user profile pic
        profilePic.setImageUrl(item.getArtist().getUserPic(), imageLoader);

        return convertView;
    }
    /**
     * Holds the last dialog returned when the comment counter was tapped.
     */
    Dialog commentDialog;

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, and that
     * exception is what produces false.
     */
    private boolean isPackageInstalled(String packagename) {
        PackageManager pm = activity.getPackageManager();
        boolean installed = false;
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }


}
