/*
 * Fetches the user's notifications when the fragment is created and shows them as rows, each row
 * standing for a group of notifications. Groups are keyed by "post" plus the post id, or by the
 * action string when there is no post. Post groups are split again by action. Each row names the
 * first actor and counts the others. Data can arrive before or after the view exists: onCreate
 * starts the request, onCreateView builds rows if data is already there, and viewLoaded tells the
 * callback whether to build them itself. A group with several actors gets an overflow button. It
 * hides the row list and fills llNotificationOverflow with one follow-able row per actor until
 * back is pressed.
 */
package com.app.touchtalent.fragments;

import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.app.touchtalent.R;
import com.app.touchtalent.TTLAppController;
import com.app.touchtalent.activities.MainActivity;
import com.app.touchtalent.datatrek.TTLSharedPreference;
import com.app.touchtalent.interfaces.DataReceiver;
import com.app.touchtalent.interfaces.OnExitListener;
import com.app.touchtalent.util.DialogUtil;
import com.app.touchtalent.util.FollowArtistQ;
import com.app.touchtalent.util.TTLAppUtil;
import com.app.touchtalent.views.SqaureImageHolder;
import com.app.touchtalent.webobject.Feed;
import com.app.touchtalent.webobject.Notification;
import com.app.touchtalent.webtrek.WebApiResponseLoader;
import com.app.touchtalent.webtrek.WebConstant;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class NotificationsFragment extends TTLFragment{

	/**
	 * Receives one inflated row per group, plus spacer views after split post groups. It is hidden
	 * while the overflow list is shown.
	 */
	LinearLayout llNotificationRow;
	/**
	 * Holds tvOverflowBack as its first child, followed by the description and actor rows.
	 * clearOverflow empties it and re-adds the back text.
	 */
	LinearLayout llNotificationOverflow;
	TextView tvOverflowBack;
	ImageView progressNotification;

	LayoutInflater inflater;

	/**
	 * Latest successful response, or null until one arrives. populateUiNotification returns early
	 * while this is null or empty.
	 */
	ArrayList<Notification> notifications;
	/**
	 * A LinkedHashMap, so rows come out in the order each group's first notification appeared.
	 * Groups are added to, never cleared, by processNotificationData.
	 */
	Map<String, ArrayList<Notification>> mergedNotifications = new LinkedHashMap<String, ArrayList<Notification>>();

	/**
	 * Overflow state kept on the fragment, so a recreated view can show the same overflow list
	 * again from onCreateView.
	 */
	boolean inOverFlowMode = false;
	ArrayList<Notification> savedOverflow;
	/**
	 * Set at the end of onCreateView. The load callback builds rows only once this is true; before
	 * that, onCreateView builds them.
	 */
	boolean viewLoaded = false;

	/*** Comments dialog fields ***/
	private Dialog mCommentDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The request starts before any view exists, so the callback can come first or after
		// onCreateView.
		loadNotifications();
		
		Tracker t = TTLAppController.getInstance().getTracker();

		// Set screen name.
		t.setScreenName("notification_screen_v2");

		// Send a screen view.
		t.send(new HitBuilders.AppViewBuilder().build());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


		View rootView = inflater.inflate(R.layout.fragment_notifications, container, false);
		
		((MainActivity)getActivity()).setActionBarTitle("Notification");

		llNotificationRow = (LinearLayout)rootView.findViewById(R.id.ll_notification_items);
		llNotificationOverflow = (LinearLayout)rootView.findViewById(R.id.ll_notification_overflow_details);
		progressNotification = (ImageView)rootView.findViewById(R.id.iv_progress_notification);

		// The progress image's drawable is cast to an AnimationDrawable. If the cast or start
		// fails, the exception is only printed and the image stays still.
		try {
			AnimationDrawable frameAnimation = (AnimationDrawable) progressNotification
					.getDrawable();
			frameAnimation.start();
		} catch (Exception e) {
			e.printStackTrace();
		}

		tvOverflowBack = (TextView)rootView.findViewById(R.id.tv_notification_overflow_back);

		// Restores an overflow list that was open when the previous view was torn down, using the
		// list saved by populateOverFlow.
		if(inOverFlowMode){
			llNotificationOverflow.setVisibility(View.VISIBLE);
			populateOverFlow(savedOverflow);
			llNotificationRow.setVisibility(View.GONE);
		}

		tvOverflowBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				clearOverflow();
			}
		});

		// The inflater is kept for rows built here, later in the async callback and in overflow.
		this.inflater = inflater;
		// Does nothing until data has arrived; in that case the callback builds the rows later.
		populateUiNotification();

		// Set only after populating, so the callback does not add a second set of rows for this
		// view.
		this.viewLoaded = true;

		return rootView;
	}

	@Override
	public void onPause() {
		super.onPause();

		// On pause, FollowArtistQ.beginWork is called and the unread count is updated.
		FollowArtistQ.beginWork();
		TTLAppUtil.updateNotificationUnreadCount(true);
	}

	/**
	 * Removes every overflow child, then puts the back text back as the first child, so the next
	 * populateOverFlow appends after it.
	 */
	public void clearOverflow() {
		savedOverflow = null;
		llNotificationOverflow.setVisibility(View.GONE);
		llNotificationOverflow.removeAllViews();
		llNotificationOverflow.addView(tvOverflowBack);

		llNotificationRow.setVisibility(View.VISIBLE);
		inOverFlowMode = false;
	}

	/**
	 * The response is parsed as an ArrayList of Notification. On failure or a non-list result,
	 * nothing changes and the progress image keeps showing.
	 */
	private void loadNotifications() {

		WebApiResponseLoader.getInstance().getApiResponseListData(
				WebConstant.getNotificationsEndPoint(), (Class) ArrayList.class, (Class) Notification.class,
				new DataReceiver() {
					@Override
					public void onDataReceived(Object object, int callCode, boolean success) {
						if(success && object instanceof ArrayList){
							
							// Unchecked cast; the element type relies on the loader honouring the
							// Notification class passed above.
							notifications = (ArrayList<Notification>) object;
							processNotificationData();
							if(viewLoaded){
								populateUiNotification();
							}
							TTLAppUtil.updateNotificationUnreadCount(true);
						}
						return;
					}
				}, 29);

	}

	/**
	 * Notifications without an actor, or with actor userId 0, are skipped. Each group keeps one
	 * notification per actor, because contains compares actors only. Example: favourites on post 7
	 * by users 3 and 5, then an opinion on post 7 by user 3, give "post7" → [fav 3, fav 5]; the
	 * opinion is dropped.
	 */
	private void processNotificationData() {
		for(Notification notif: notifications){
			if(notif.actor==null || notif.actor.userId == 0l)
				continue;

			String key;
			if(notif.post != null){
				key = "post"+notif.post.postId;
			}else{
				key = notif.act;
			}

			if(mergedNotifications.containsKey(key)){
				if(!contains(mergedNotifications.get(key), notif))
					mergedNotifications.get(key).add(notif);
			}else{
				ArrayList<Notification> temp = new ArrayList<Notification>();
				temp.add(notif);
				mergedNotifications.put(key, temp);
			}

		}

	}

	/**
	 * Matches on actor userId alone, whatever the action. This relies on every stored notification
	 * having an actor, which processNotificationData ensures.
	 */
	private boolean contains(ArrayList<Notification> ns, Notification notif) {
		long id = notif.actor.userId;

		for(Notification n: ns){
			if(n.actor.userId==id)
				return true;
		}

		return false;
	}

	/**
	 * A single-notification group becomes a plain row with its post image visible (0 is
	 * View.VISIBLE). Larger groups keyed with "post" are split by action, and other larger groups
	 * get a row without the post image.
	 */
	public void populateUiNotification() {
		if(notifications==null || notifications.size()==0){
			return;
		}
		for(String key : mergedNotifications.keySet()){

			ArrayList<Notification> notifs = mergedNotifications.get(key);

			if(notifs.size()==1){
				addNotificationRow(notifs, 0);
			}else{
				if(key.contains("post")){
					addComplexPostRow(notifs);
				}else{
					addComplexMergedRow(notifs);
				}
			}
		}

		// The progress image is hidden only after all rows are added, so it stays up while data is
		// still pending.
		progressNotification.setVisibility(View.GONE);
	}


	/**
	 * Adds a row for notifications merged by action, without the post image.
	 * @param notifs
	 */
	private void addComplexMergedRow(ArrayList<Notification> notifs) {
		addNotificationRow(notifs, View.GONE);
	}

	/**
	 * showPost is a View visibility value: 0 VISIBLE, 4 INVISIBLE, 8 GONE. Only notifs.get(0) is
	 * shown; the rest are only counted. Example: three favourites give mergedCount 2, so the text
	 * reads "Ann Lee and 2 others have favourited it".
	 */
	private void addNotificationRow(final ArrayList<Notification> notifs, final int showPost) {

		final int mergedCount = notifs.size()-1;
		final Notification notification = notifs.get(0);

		String centerText = getTextUnique(notification, mergedCount, false);

		// getTextUnique returns null for actions it has no wording for, and those groups get no
		// row.
		if(TextUtils.isEmpty(centerText))//ie unknown action
			return;

		// Inflated without a parent, so the row's root layout params from XML are not applied;
		// addView gives it default params.
		View rowView = inflater.inflate(R.layout.notification_row, null);

		View actorImageHolder = rowView.findViewById(R.id.rl_notif_actor);
		NetworkImageView postImage = (NetworkImageView)rowView.findViewById(R.id.niv_notif_post_image);

		TextView notifDesc = (TextView)rowView.findViewById(R.id.tv_notif_desc);
		LinearLayout llActionHolder = (LinearLayout)rowView.findViewById(R.id.ll_notif_action);

		notifDesc.setText(centerText);

		// Tapping the actor picture opens that user's profile with their id and display name.
		if(notification.actor != null && notification.actor.userPic != null){
			SqaureImageHolder actorImage = (SqaureImageHolder)rowView.findViewById(R.id.sih_notif_actor);
			actorImage.setImageUrl(notification.actor.userPic, TTLAppController.getInstance().getImageLoader());

			actorImageHolder.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					Fragment fragment = new MyProfileFragment();
					Bundle bundle = new Bundle();
					bundle.putLong("user_id", notification.actor.userId);
					bundle.putString("user_name", TTLAppUtil.getUserName(notification.actor.firstName, notification.actor.lastName));
					fragment.setArguments(bundle);  

					((MainActivity)getActivity()).showFragment(fragment);

				}

			});
		}else{
			actorImageHolder.setVisibility(View.GONE);
		}

		// The post image holder's visibility is set only when a post exists; otherwise the
		// layout's own visibility stands.
		if(notification.post!=null){
			rowView.findViewById(R.id.rl_notif_post_image).setVisibility(showPost);
		}

		// INVISIBLE rows keep the image's space but load no image and take no clicks.
		if(showPost==View.VISIBLE && notification.post != null){
			postImage.setImageUrl(notification.post.postSmallImage, TTLAppController.getInstance().getImageLoader());
			postImage.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					PostFragment fragment = new PostFragment();
					Bundle bundle = new Bundle();
					bundle.putLong("post_id", notification.post.postId);
					fragment.setArguments(bundle);  

					((MainActivity)getActivity()).showFragment(fragment);

				}
			});
		}

		// Besides choosing the icon, this attaches the action holder's click listener. -1 means no
		// action, so the holder is hidden.
		int  actionButtonResourceId = getActionButtonResourceId(notifs, llActionHolder);

		if(actionButtonResourceId != -1){
			ImageView action = (ImageView)rowView.findViewById(R.id.iv_notif_action);
			action.setImageResource(actionButtonResourceId);
		}else{
			llActionHolder.setVisibility(View.GONE);
		}

		llNotificationRow.addView(rowView);
	}

	/**
	 * n is the number of other actors in the group; the plural phrase is added only when n > 0 and
	 * same is false. Example: n = 1 gives "First Last and 1 other have commented on it". For a
	 * single broadcast, network is tested with String.matches, so the whole string must match as a
	 * regex. "postCreation" reads nf.post.postTitle, so it needs a post.
	 */
	private String getTextUnique(Notification nf, int n, boolean same){
		StringBuilder stb = new StringBuilder();
		stb.append(nf.actor.firstName).append(" ").append(nf.actor.lastName);
		String prefix = "", suffix = "";

		if(n>0 && !same){

			if(n==1){
				prefix = " and 1 other have";
			}else{
				prefix = " and "+n+" others have";
			}
		}

		stb.append(prefix);

		if(TextUtils.equals(nf.act, "opinion")){
			return  stb.append(" commented on it").append(suffix).toString();
		}else if(TextUtils.equals(nf.act, "bid")){
			return stb.append(" placed a bid on it").append(suffix).toString();
		}else if(TextUtils.equals(nf.act, "favourite")){
			return stb.append(" favourited it").append(suffix).toString();
		}else if(TextUtils.equals(nf.act, "follow")){
			return stb.append(" followed you").append(suffix).toString();
		}else if(TextUtils.equals(nf.act, "profileView")){
			return stb.append(" viewed your profile").append(suffix).toString();
		}else if(TextUtils.equals(nf.act, "broadcast")){
			if(n==0){
				if(nf.actionDetail.network.matches("Facebook Cover Picture")){
					return stb.append(" broadcasted it on Facebook as Cover Picture.").append(suffix).toString();
				}else if(nf.actionDetail.network.matches("Facebook Profile Picture")){
					return stb.append(" broadcasted it on Facebook as Profile Picture.").append(suffix).toString();
				}else if(nf.actionDetail.network.matches("Android Wallpaper")){
					return stb.append(" started using it as Android Wallpaper.").append(suffix).toString();
				}else{
					return stb.append(" broadcasted it on ").append(nf.actionDetail.network).append(suffix).toString();
				}
			}else{
				return stb.append(" broadcasted it.").toString();
			}
		}else if (TextUtils.equals(nf.act, "postCreation")) {
			return stb.append(" has created new post ")
					.append(nf.post.postTitle).toString();
		}else{
			return null;
		}
	}

	/**
	 * Checked in order. More than one notification gives the overflow icon, whatever the action.
	 * Otherwise follow, favourite and broadcast get a follow toggle for the actor, opinion and
	 * postCreation get the comment icon, and anything else gives -1.
	 */
	private int getActionButtonResourceId(final ArrayList<Notification> notifs, final LinearLayout llActionHolder) {

		final Notification notification = notifs.get(0);
		final String act = notification.act;

		if(notifs.size()-1>0){
			// Opening the overflow swaps the two containers, then fills the overflow and flags the
			// mode for onBackPressed.
			llActionHolder.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View arg0) {
					llNotificationOverflow.setVisibility(View.VISIBLE);
					llNotificationRow.setVisibility(View.GONE);

					populateOverFlow(notifs);
					inOverFlowMode = true;
				}
			});
			return R.drawable.ic_overflow;
		}
		if(TextUtils.equals(act, "follow") ||TextUtils.equals(act, "favourite") ||TextUtils.equals(act, "broadcast")){

			llActionHolder.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {

					String userUrl = "http://www.artgallery.example/artist/"+notification.actor.userId+"/"+ notification.actor.firstName+"-"+notification.actor.lastName;

					// Unfollowing waits for confirmation. Following is applied at once: the flag
					// and icon are updated, then the change is queued.
					if(notification.actor.ifFollowing){
						showUnfollowConfirmation(notification,
								(ImageView)llActionHolder.findViewById(R.id.iv_notif_action),
								userUrl);
					}else{
						notification.actor.ifFollowing = true;
						((ImageView)llActionHolder.findViewById(R.id.iv_notif_action)).setImageResource(R.drawable.ic_btn_followed_blue);
						FollowArtistQ.add(notification.actor.userId, true, FollowArtistQ.getInstanceFollowInfo("profile_page", userUrl));
					}

				}
			});

			// The icon shows the follow state at the time the row is built; the listener changes
			// it later.
			return notification.actor.ifFollowing ? R.drawable.ic_btn_followed_blue : R.drawable.ic_follow; 
		}

		if(TextUtils.equals(act, "opinion") || TextUtils.equals(act, "postCreation")){
			llActionHolder.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					// The Feed carries only the post id. The three preference values are taken
					// from it before the comment dialog opens, and the dialog is kept so
					// dismissAnyShowingDialog can cancel it.
					Feed f = new Feed();
					f.setId(notification.post.postId);
					TTLSharedPreference.setcurrent_feed_first_name(f.getFirstName());
					TTLSharedPreference.setcurrent_feed_postId(f.getId());
					TTLSharedPreference.setcurrent_feed_userId(f.getUserId());

					mCommentDialog = DialogUtil.showCommentDialogBox(getActivity(), f, null);

				}
			});
			return R.drawable.ic_btn_comment;
		}

		return -1;
	}

	/**
	 * A null list is ignored. The list is saved so onCreateView can rebuild it. Only follow,
	 * favourite, profileView and broadcast get a description; other actions show empty text. The
	 * favourite and broadcast wording reads the first entry's post title.
	 */
	private void populateOverFlow(ArrayList<Notification> overflows) {
		if(overflows==null)
			return;
		savedOverflow = overflows;

		String act = overflows.get(0).act;
		String description = "";

		if(act.matches("follow")){
			description = "Following "+ overflows.size()+" people followed you";
		}else if(act.matches("favourite")){
			description = "Following "+ overflows.size()+" people favourited "+overflows.get(0).post.postTitle;
		}else if(act.matches("profileView")){
			description = "Following "+ overflows.size()+" people viewed your profile";
		}else if(act.matches("broadcast")){
			description = "Following "+ overflows.size()+" people broadcasted "+overflows.get(0).post.postTitle;
		}

		LinearLayout.LayoutParams textParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		textParam.bottomMargin = 10;
		textParam.topMargin = 5;

		TextView tvDesc = new TextView(getActivity());
		tvDesc.setLayoutParams(textParam);
		tvDesc.setGravity(Gravity.CENTER);
		tvDesc.setText(description);

		llNotificationOverflow.addView(tvDesc);

		for(final Notification nf : overflows){

			// Reuses the notification row layout, but the text shows only the actor's name and the
			// action button is always a follow toggle.
			View convertView =inflater.inflate(R.layout.notification_row, null);

			final SqaureImageHolder profilePicture = (SqaureImageHolder)convertView.findViewById(R.id.sih_notif_actor);
			final TextView name = (TextView)convertView.findViewById(R.id.tv_notif_desc);
			final RelativeLayout pictureHolder = (RelativeLayout)convertView.findViewById(R.id.rl_notif_actor);
			final LinearLayout infoHolder = (LinearLayout)convertView.findViewById(R.id.ll_notif_desc);
			LinearLayout llActionHolder = (LinearLayout)convertView.findViewById(R.id.ll_notif_action);
			final String username = TTLAppUtil.getUserName(nf.actor.firstName, nf.actor.lastName);

			// The picture and the name area both open the actor's profile.
			pictureHolder.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					Fragment fragment = new MyProfileFragment();
					Bundle bundle = new Bundle();
					bundle.putLong("user_id", nf.actor.userId);
					bundle.putString("user_name", username);
					fragment.setArguments(bundle);  

					((MainActivity)getActivity()).showFragment(fragment);

				}

			});

			infoHolder.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					Fragment fragment = new MyProfileFragment();
					Bundle bundle = new Bundle();
					bundle.putLong("user_id", nf.actor.userId);
					bundle.putString("user_name", username);
					fragment.setArguments(bundle);  

					((MainActivity)getActivity()).showFragment(fragment);

				}

			});

			// Shown when the actor's picture fails to load.
			profilePicture.setErrorImageResId(R.drawable.ic_splash_logo);
			profilePicture.setImageUrl(nf.actor.userPic, TTLAppController.getInstance().getImageLoader());
			name.setText(username);
			final ImageView ivFollow = (ImageView)convertView.findViewById(R.id.iv_notif_action);
			if (nf.actor.ifFollowing) {
				ivFollow.setImageResource(R.drawable.ic_btn_followed_blue);
			} else {
				ivFollow.setImageResource(R.drawable.ic_follow);
			}

			// Same follow toggle as in the main list, but the queued change is tagged
			// "notification_page".
			llActionHolder.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					String userUrl = "http://www.artgallery.example/artist/"+nf.actor.userId+"/"+ nf.actor.firstName+"-"+nf.actor.lastName;

					if(nf.actor.ifFollowing){
						showUnfollowConfirmation(nf, ivFollow, userUrl);
					}else{
						ivFollow.setImageResource(R.drawable.ic_btn_followed_blue);
						nf.actor.ifFollowing = true;

						FollowArtistQ.add(nf.actor.userId, true, FollowArtistQ.getInstanceFollowInfo("notification_page", userUrl));
					}
				}
			});

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

			convertView.setLayoutParams(layoutParams);

			llNotificationOverflow.addView(convertView);
		}
	}

	/**
	 * Splits a post group by action, then adds one row per action bunch. The first row shows the
	 * post image (0) and later rows use INVISIBLE (4), so the image appears once and the rows stay
	 * aligned. The bunches are in a HashMap, so which action comes first is not fixed. Example:
	 * [fav 3, fav 5, opinion 4] gives two rows.
	 */
	private void addComplexPostRow(ArrayList<Notification> arrayList) {

		HashMap<String, ArrayList<Notification>> tempBunches = secondLevelProcessing(arrayList);

		boolean addingFirstRow = false;

		for(String key : tempBunches.keySet()){
			ArrayList<Notification> notifs = tempBunches.get(key);
			if(!addingFirstRow){
				addingFirstRow = true;
				addNotificationRow(notifs, 0);
			}else{
				addNotificationRow(notifs, 4);
			}
		}
		// A 10-pixel spacer separates a split post group from the next rows.
		if(tempBunches.size()>1){
			View marginAfterView = new View(getActivity());
			marginAfterView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 10));
			llNotificationRow.addView(marginAfterView);
		}
	}

	/**
	 * Groups by action string, keeping one notification per actor in each bunch through contains.
	 */
	private HashMap<String, ArrayList<Notification>> secondLevelProcessing(ArrayList<Notification> notifs) {

		HashMap<String, ArrayList<Notification>> tempBunches = new HashMap<String, ArrayList<Notification>>();

		for(Notification notif: notifs){
			String key = notif.act;

			if(tempBunches.containsKey(key)){
				if(!contains(tempBunches.get(key), notif))
					tempBunches.get(key).add(notif);
			}else{
				ArrayList<Notification> temp = new ArrayList<Notification>();
				temp.add(notif);
				tempBunches.put(key, temp);
			}

		}

		return tempBunches;

	}

	/**
	 * Back closes the overflow list first; only outside overflow mode is it passed to the base
	 * fragment.
	 */
	@Override
	public boolean onBackPressed() {
		if(inOverFlowMode){
			clearOverflow();

			return true;
		}else{
			return super.onBackPressed();
		}
	}
	
	@Override
	public void dismissAnyShowingDialog() {
		if (mCommentDialog != null && mCommentDialog.isShowing()) {
			mCommentDialog.cancel();
		}
	}
	
	/**
	 * Only the confirm choice changes anything: it clears the flag, resets the icon and queues an
	 * unfollow tagged "profile_page", even when called from the overflow list.
	 */
	private void showUnfollowConfirmation(final Notification notification, final ImageView ivFollow, final String userUrl){
		
		DialogUtil.exitDialogConfirmation(getActivity(), "Really want to unfollow?", "UNFOLLOW", "NO", new OnExitListener() {			
			@Override
			public void onStay() {}
			
			@Override
			public void onExit() {
				try{	
					notification.actor.ifFollowing = false;
					ivFollow.setImageResource(R.drawable.ic_follow);
					FollowArtistQ.add(notification.actor.userId, false, FollowArtistQ.getInstanceFollowInfo("profile_page", userUrl));
				}catch(Exception e){}
			}
		});
	}
}
